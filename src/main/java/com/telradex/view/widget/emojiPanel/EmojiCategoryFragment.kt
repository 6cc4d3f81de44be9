/*
 * Fragment that wraps an EmojiCategory view. Its category name, column count and item list are
 * stored in arguments by newInstance and read back in onCreate. Once the view exists, they are
 * pushed into the EmojiCategory in the order that view requires. reset later swaps in a new item
 * list.
 */
package com.telradex.view.widget.emojiPanel

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.telradex.R
import java.io.Serializable

/**
 * @see EmojiCategory
 */
class EmojiCategoryFragment : Fragment() {
    private var totalDatas: List<Serializable>? = null
    private var column: Int = 0
    private var categoryName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are expected from newInstance; a missing totalDatas entry makes the non-null
        // cast throw.
        arguments?.apply {
            column = this.getInt("column", 0)
            categoryName = this.getString("categoryName", "")
            @Suppress("UNCHECKED_CAST")
            totalDatas = this.getSerializable("totalDatas") as List<Serializable>
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_emoji_category, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews()
    }

    /**
     * The adapter is bound first, because bindEmojiDatas clears through it, and the name before
     * the data so every page gets it.
     */
    private fun initViews() {
        requireView().findViewById<EmojiCategory>(R.id.mCategoryEntry).bindCategoryFragment(this)
        categoryName?.let { requireView().findViewById<EmojiCategory>(R.id.mCategoryEntry).bindCategoryName(it) }
        totalDatas?.let { requireView().findViewById<EmojiCategory>(R.id.mCategoryEntry).bindEmojiDatas(it, column) }
    }

    /**
     * Keeps the column from the arguments; the view must exist, or requireView throws.
     */
    fun reset(imageURIs: List<Serializable>) {
        requireView().findViewById<EmojiCategory>(R.id.mCategoryEntry).bindEmojiDatas(imageURIs, column)
    }

    // support 27's Fragment has no requireView
    private fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")

    //======================================= Static =======================================
    companion object {
        fun newInstance(categoryName: String, column: Int, totalDatas: List<Serializable>): EmojiCategoryFragment {
            return EmojiCategoryFragment().apply {
                arguments = Bundle().apply {
                    putInt("column", column)
                    putString("categoryName", categoryName)
                    // The list must be Serializable at runtime, or this cast throws.
                    putSerializable("totalDatas", totalDatas as Serializable)
                }
            }
        }
    }
}
