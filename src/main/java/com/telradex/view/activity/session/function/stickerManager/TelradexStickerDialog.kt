/*
 * Shows a full-window bottom dialog of GIF stickers in a 4-column grid, with a horizontal label
 * strip and a search box, and loads all data through GifPresenter. Label taps, search text, and
 * the clear and search buttons reset page and hasChangeType, then call fetchHotGif,
 * realSearchGifByKey or loadGifLabels. Each of these builds a parameter map and passes it to
 * loadGifServer, which sends a URL-encoded JSON payload along with an md5 signature. The presenter
 * answers through success or error, where type 1 is hot gifs, 2 is labels and 3 is search results.
 * page and hasChangeType are shared across these callbacks, and show must run to attach this view
 * to the presenter.
 */
package com.telradex.view.activity.session.function.stickerManager

import android.content.Context
import android.content.DialogInterface
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.telradex.R
import com.telradex.data.config.Config
import com.telradex.extension.addSimpleTextChange
import com.telradex.extension.gone
import com.telradex.extension.md5
import com.telradex.extension.toast
import com.telradex.extension.visible
import com.telradex.library.recyclerView.refreshLoad.LoadRefreshRecyclerView
import com.telradex.mvp.contract.GifContract
import com.telradex.mvp.model.GifWrapper
import com.telradex.mvp.presenter.GifPresenter
import com.telradex.view.adapter.GifAdapter
import com.telradex.view.adapter.GifLabelsAdapter
import com.telradex.view.widget.dialog.base.Dialog
import com.telradex.view.widget.emojiPanel.EmojiPanelHelper
import com.telradex.view.widget.miquan.CommonTextLoadView

import java.net.URLEncoder
import java.util.Date
import java.util.SortedMap

class TelradexStickerDialog(val context: Context): View.OnClickListener, DialogInterface.OnDismissListener, GifContract.View {

    /**
     * Created on first use, attached in show, and detached in dismiss and by the close button.
     */
    private val gifPresenter: GifPresenter by lazy { GifPresenter() }
    private lateinit var mDialog: Dialog
    /**
     * Backing list shared with gifAdapter; pages are appended to it, and it is cleared when a new
     * label or query starts.
     */
    private val gifs: MutableList<GifWrapper.Gif> = ArrayList()
    private lateinit var rcv: LoadRefreshRecyclerView
    private lateinit var rcvLabels: RecyclerView
    private lateinit var clearIcon: RelativeLayout
    private lateinit var searchControl: RelativeLayout
    private lateinit var searchIcon: RelativeLayout
    private lateinit var searchContent: EditText
    /**
     * Shared with gifLabelsAdapter, which serves both the horizontal strip and the rcv grid while
     * the search box is empty.
     */
    val gifLabels: MutableList<String> = ArrayList()
    /**
     * Next page to request: reset to 1 by each new query or refresh, and incremented after every
     * non-empty type 1 or 3 result.
     */
    private var page :Int = 1
    /**
     * When true, the next non-empty gif result replaces gifs instead of extending it; that result
     * resets the flag to false.
     */
    private var hasChangeType :Boolean = false

    /**
     * Tapping a label starts a fresh search for that label from page 1.
     */
    private val gifLabelsAdapter by lazy {
        GifLabelsAdapter(context,gifLabels){
            hasChangeType = true
            page = 1
            searchGifByKey(it)
        }
    }

    /**
     * A tapped gif goes to the listener held by EmojiPanelHelper; nothing happens if either
     * safe-call step yields null.
     */
    private val gifAdapter by lazy {
        GifAdapter(context,gifs){
            EmojiPanelHelper.emojiPanelOnClickListener?.get()?.onGifClick(it)
        }
    }

    /**
     * Building the dialog also requests the first hot page and the labels, so loading starts at
     * construction, before show.
     */
    init {
        initDialog()
    }

    override fun dismissLoading() {

    }

    /**
     * The type is the request code given to loadGifServer; types 1 and 3 end the load-more
     * indicator and show a toast, and other types are ignored.
     */
    override fun error(type: Int, data: Any) {

        when(type){
            1 -> {
                rcv.onLoadComplete("", 0L)
                context.toast("表情包数据获取失败")
            }

            3 -> {
                rcv.onLoadComplete("", 0L)
                context.toast("没有获取到更多数据...")

            }
        }
    }

    override fun showLoading() {
    }

    /**
     * A null or empty list is ignored, which leaves page unchanged and the load indicator open.
     */
    override fun success(type: Int, data: Any) {

        when(type){
            1 -> {
                //热门表情包
                val list = data as? List<GifWrapper.Gif>
                if (list != null && list.isNotEmpty()) {

                    if(hasChangeType) {
                        hasChangeType = false
                        gifs.clear()
                        gifAdapter.notifyDataSetChanged()
                    }
                    gifs.addAll(list)
                    // Example: with 24 items shown and 24 arriving, the list grows to 48 and
                    // insertion is reported at 24 for 24; after a clear, the start is 0.
                    gifAdapter.notifyItemRangeInserted(gifs.size-list.size, list.size)

                    rcv.onLoadComplete("", 0L)
                    // Advances so the next load-more asks for the following page.
                    page++
                }

            }

            2 -> {
                //热门表情包标签
                val labels = data as? List<String>

                if (labels != null && labels.isNotEmpty()) {
                    gifLabels.addAll(labels)
                    // Labels are requested only once, from initDialog, so the list starts empty
                    // and the range begins at 0.
                    gifLabelsAdapter.notifyItemRangeInserted(0, labels.size)
                    rcv.onLoadComplete("", 0L)
                }
            }

            // Search results use the same replace-or-append rule as hot gifs.
            3 -> {
                val list = data as? List<GifWrapper.Gif>
                if (list != null && list.isNotEmpty()) {

                    if(hasChangeType) {
                        hasChangeType = false
                        gifs.clear()
                        gifAdapter.notifyDataSetChanged()
                    }
                    gifs.addAll(list)
                    gifAdapter.notifyItemRangeInserted(gifs.size-list.size, list.size)
                    rcv.onLoadComplete("", 0L)
                    page++
                }
            }

        }
    }

    override fun onClick(v: View?) {

    }

    override fun onDismiss(dialog: DialogInterface?) {

    }

    private fun initDialog() {
        // Full-window, cancelable and animated from the bottom; this class is the dismiss
        // listener, but its onDismiss does nothing.
        mDialog = Dialog.Builder(context)
                .setContentView(R.layout.dialog_gif_layout)
                .setWindowSize(1f, 1f)
                .setOnDismissListener(this)
                .setCancelable(true)
                .addAnimation(R.style.DialogAnimBottom)
                .create()

        // Detaches the presenter and clears Glide's memory cache before dismissing; dismiss then
        // detaches again.
        mDialog.getView<RelativeLayout>(R.id.iv_close).setOnClickListener {
            gifPresenter.detachView()
            Glide.get(context).clearMemory()
            System.gc()
            dismiss()
        }

        //设置recyleview
        rcv= mDialog.findViewById<LoadRefreshRecyclerView>(R.id.wrv)

        // Starts on the hot-gif grid, where load-more fetches the next hot page.
        setupHomeRcv()

        rcvLabels = mDialog.findViewById<RecyclerView>(R.id.rcv_labels)
        rcvLabels.layoutManager = LinearLayoutManager(rcvLabels.context, LinearLayoutManager.HORIZONTAL, false)
        rcvLabels.adapter = gifLabelsAdapter

        searchIcon = mDialog.findViewById<RelativeLayout>(R.id.rl_search)
        searchControl = mDialog.findViewById<RelativeLayout>(R.id.rl_gif_label_search_control)
        searchContent = mDialog.findViewById<EditText>(R.id.et_search_content)
        clearIcon = mDialog.findViewById<RelativeLayout>(R.id.rl_clear)

        // Hides the search bar and returns to hot gifs from page 1, with the flag set so the list
        // is replaced.
        clearIcon.setOnClickListener {
            searchControl.gone()
            hasChangeType = true
            page = 1
            setupHomeRcv()
            fetchHotGif(true)
        }

        // Non-empty text searches from page 1, and empty text swaps the grid back to the label
        // list.
        searchContent.addSimpleTextChange{
            if(it.isNotEmpty()){
                hasChangeType = true
                page = 1
                searchGifByKey(it)
            } else{
                showDefaultLabelsForSearch()
            }
        }

        // Opening search shows the labels inside rcv and sets the flag, so the next gif results
        // replace the old list.
        searchIcon.setOnClickListener {
            searchControl.visible()
            page = 1
            hasChangeType = true
            showDefaultLabelsForSearch()
        }

        fetchHotGif(true)
        loadGifLabels()
    }

    /**
     * Each call installs a new layout manager, adapter and load-view creator, switching rcv's
     * content and its load-more action.
     */
    private fun setupHomeRcv(){
        rcv.layoutManager = GridLayoutManager(rcv.context,4)
        rcv.adapter = gifAdapter
        rcv.addLoadViewCreator(object : CommonTextLoadView(false) {
            override fun doLoading() {
                fetchHotGif(false)
            }
        })
    }

    /**
     * rcv shows the label adapter in four columns, while load-more still fetches hot gifs.
     */
    private fun showDefaultLabelsForSearch(){
        rcv.layoutManager = GridLayoutManager(rcv.context,4)
        rcv.adapter = gifLabelsAdapter
        rcv.addLoadViewCreator(object : CommonTextLoadView(false) {
            override fun doLoading() {
                fetchHotGif(false)
            }
        })
    }

    /**
     * Binds load-more to this tag so later pages continue the same query, then fetches the current
     * page.
     */
    fun searchGifByKey(tag:String){

        rcv.layoutManager = GridLayoutManager(rcv.context,4)
        rcv.adapter = gifAdapter
        rcv.addLoadViewCreator(object : CommonTextLoadView(false) {
            override fun doLoading() {
                realSearchGifByKey(tag)
            }
        })

        realSearchGifByKey(tag)
    }

    /**
     * page is read at call time, so a caller starting a new query must reset it to 1 first.
     */
    fun realSearchGifByKey(tag:String){
        val map = hashMapOf<String, Any>()
        map["url"] = "/gif/list"
        map["timestamp"] = Date().time
        map["tag"] = tag
        map["page"] = page

        loadGifServer(3, map)
    }

    private fun loadGifLabels() {
        val map = hashMapOf<String, Any>()
        map["url"] = "/tag/hot"
        map["timestamp"] = Date().time
        map["page"] = 1

        loadGifServer(2, map)
    }

    /**
     * true restarts at page 1; false asks for the current page, which success has already
     * advanced.
     */
    fun fetchHotGif(refresh:Boolean){

        if(refresh){
            page = 1
        }

        val map = hashMapOf<String, Any>()
        map["page"] = page
        map["timestamp"] = Date().time
        map["url"] = "/gif/hot"
        map["page"] = page

        loadGifServer(1, map)
    }

    /**
     * Signature map: the secret and a pageSize of 24 go in first, and the caller's entries
     * override equal keys.
     */
    private fun generateTokenMap(map: HashMap<String, Any>): HashMap<String, Any> {
        val urlMap = hashMapOf<String, Any>()
        urlMap["appSecret"] = Config.GIF_51_APP_SECRET
        urlMap["pageSize"] = 24

        map.iterator().forEach {
            urlMap[it.key] = it.value
        }

        return urlMap
    }

    /**
     * The sent payload carries appKey instead of the secret, so the secret only enters the hashed
     * signature.
     */
    private fun generateUrlMap(map: HashMap<String, Any>): HashMap<String, Any> {
        val urlMap = hashMapOf<String, Any>()
        urlMap["appKey"] = Config.GIF_51_APP_KEY
        urlMap["pageSize"] = 24

        map.iterator().forEach {
            urlMap[it.key] = it.value
        }

        return urlMap
    }

    /**
     * The request code picks the presenter call and comes back as the type in success or error.
     */
    private fun loadGifServer(request: Int, map: HashMap<String, Any>) {
        val urlMap = generateUrlMap(map)
        val token = generateEncryptParamStr(generateTokenMap(map)).md5()

        when (request) {
            1 -> gifPresenter.fetchHotGif(token, URLEncoder.encode(Gson().toJson(urlMap), "UTF-8"))
            2 -> gifPresenter.fetchGifLabels(token, URLEncoder.encode(Gson().toJson(urlMap), "UTF-8"))
            3 -> gifPresenter.searchGif(token, URLEncoder.encode(Gson().toJson(urlMap), "UTF-8"))
        }
    }

    /**
     * Keys are sorted in String order and joined as key=value with & between them and none
     * trailing, e.g. "appSecret=…&page=2&pageSize=24&timestamp=…&url=/gif/hot". A map of three or
     * fewer entries gives an empty string, but every caller here passes at least five.
     */
    private fun generateEncryptParamStr(map: HashMap<String, Any>): String {
        var encryptStr = ""
        val sortedMap: SortedMap<String, Any> = map.toSortedMap()

        if (sortedMap.size > 3) {
            sortedMap.toList().forEachIndexed { index, pair ->
                encryptStr += pair.first.toString()
                encryptStr += "="
                encryptStr += pair.second

                if (index != sortedMap.size - 1) {
                    encryptStr += "&"
                }
            }
        }

        return encryptStr
    }

    /**
     * Attaches after showing so the presenter's results reach this dialog.
     */
    fun show() {
        mDialog.show()
        gifPresenter.attachView(this)
    }

    /**
     * The presenter is detached before the window closes.
     */
    fun dismiss() {
        gifPresenter.detachView()

        mDialog.dismiss()
    }

}
