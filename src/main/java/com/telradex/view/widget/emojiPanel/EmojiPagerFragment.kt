/*
 * Shows one page of emoji items inside an EmojiPager, using values passed through the fragment's
 * arguments Bundle. newInstance packs the category name, column count and item list. onCreate
 * reads them back into fields, and onViewCreated hands them to the inflated pager, so the fields
 * are set before the view uses them.
 */
package com.telradex.view.widget.emojiPanel

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.telradex.R
import java.io.Serializable

class EmojiPagerFragment : Fragment() {
    private var categoryName: String? = null
    private var column: Int = 0
    private var pagerDatas: List<Serializable>? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            categoryName = arguments!!.getString("categoryName")
            column = arguments!!.getInt("column", 0)
            // The cast is unchecked, so a missing key or a non-List value fails here; bundles
            // built by newInstance always carry a list.
            pagerDatas =
                arguments!!.getSerializable("pagerDatas") as List<Serializable>
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_emoji_pager, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews()
    }

    private fun initViews() {
        // Each line looks the pager up again by id; categoryName and pagerDatas must be non-null,
        // which holds when arguments came from newInstance.
        view!!.findViewById<EmojiPager>(R.id.mEmojiPager).setCategoryName(categoryName!!)
        view!!.findViewById<EmojiPager>(R.id.mEmojiPager).setColumnCount(column)
        view!!.findViewById<EmojiPager>(R.id.mEmojiPager).addPagerDatas(pagerDatas!!)
    }

    companion object {
        fun newInstance(categoryName: String, column: Int, pagerDatas: List<Serializable>) =
            EmojiPagerFragment().apply {
                arguments = Bundle().apply {
                    putString("categoryName", categoryName)
                    putInt("column", column)
                    // The list must itself be Serializable at runtime (for example an ArrayList),
                    // or this cast throws.
                    putSerializable("pagerDatas", pagerDatas as Serializable)
                }
            }
    }
}
