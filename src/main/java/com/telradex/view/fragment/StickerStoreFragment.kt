package com.telradex.view.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.telradex.R
import com.telradex.base.android.BaseFragment
import com.telradex.base.reduce.State
import com.telradex.view.adapter.StickerStoreAdapter
import java.io.Serializable

/**
 * 贴纸库的一页：一个分类下的各组贴纸，选中后交给宿主 Activity（StickerSelectListener）
 */
class StickerStoreFragment : BaseFragment() {

    /** One group of stickers: type is its name, folder its directory under Stickers/. */
    data class StickerItem(val type: String = "", val folder: String = "", val stickers: ArrayList<String> = ArrayList()) : Serializable

    interface StickerSelectListener {
        fun onStickerSelect(subType: String, fileName: String)
    }

    private val mStickers = ArrayList<StickerItem>()

    override fun getLayoutRes(): Int = R.layout.include_rcv_wrap_content

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("UNCHECKED_CAST")
        (arguments?.getSerializable("stickers") as? ArrayList<StickerItem>)?.let { mStickers.addAll(it) }
    }

    override fun initViews(view: View) {
        view.findViewById<RecyclerView>(R.id.mRecyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = StickerStoreAdapter(context, mStickers) { type, url ->
                (activity as? StickerSelectListener)?.onStickerSelect(type, url)
            }
        }
    }

    override fun onStateChange(state: State) {
    }

    companion object {
        fun newInstance(stickers: ArrayList<StickerItem>): StickerStoreFragment = StickerStoreFragment().apply {
            arguments = Bundle().apply { putSerializable("stickers", stickers) }
        }
    }
}
