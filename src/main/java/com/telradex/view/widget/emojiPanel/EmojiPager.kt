/*
 * Shows one page of emoji or sticker thumbnails as a grid inside a FrameLayout, built in code from
 * a RecyclerView with a GridLayoutManager. The pager and its adapter hold the same ArrayList, so
 * addPagerDatas refills the list and notifies the adapter. Binding picks how to draw each item
 * from its runtime type: an Int, a String, or a Sticker. Remote sticker bitmaps are cached in the
 * maps on App, keyed by URL. Clicks go to the listener held by EmojiPanelHelper, along with the
 * category name set beforehand.
 */
package com.telradex.view.widget.emojiPanel

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.telradex.R
import com.telradex.base.android.App
import com.telradex.data.entity.Sticker
import com.telradex.extension.cropCenterBitmap
import com.telradex.extension.dp2px
import com.telradex.extension.exception
import com.telradex.library.DisplayManager
import com.telradex.view.activity.session.customMsgAttachment.data.StickerData
import com.telradex.view.activity.session.function.stickerManager.EmojiManager

import java.io.Serializable

class EmojiPager : FrameLayout {

    /**
     * Starting column count. It sets the grid span, and the adapter receives it once at
     * construction, where it chooses the cell layout.
     */
    private var mColumnCount = 4

    private lateinit var mRecyclerView: RecyclerView

    /**
     * The adapter holds this same list instance, so it must be changed in place. Assigning a new
     * list here would leave the adapter showing the old one.
     */
    private var mDatas: java.util.ArrayList<java.io.Serializable> = ArrayList<java.io.Serializable>()

    /**
     * A quarter of the screen width in pixels, set in init. For example, a 1080 px screen gives
     * 270.
     */
    private var eachEmoji_4_width = 0
    private lateinit var mAdapter: EmojiOnePagerAdapter

    @JvmOverloads
    constructor(context: android.content.Context?, attrs: android.util.AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * Builds the grid, which fills this view and is centered in it. The adapter is created before
     * it is attached, so mAdapter is ready when init returns.
     */
    private fun init() {
        mRecyclerView = RecyclerView(context)
        eachEmoji_4_width = DisplayManager.getScreenWidth() / 4
        val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        lp.gravity = Gravity.CENTER
        mRecyclerView.layoutParams = lp
        mAdapter = EmojiOnePagerAdapter(context, mDatas, mColumnCount, eachEmoji_4_width)
        val gridLayoutManager = GridLayoutManager(context, mColumnCount)
        mRecyclerView.layoutManager = gridLayoutManager
        mRecyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        mRecyclerView.adapter = mAdapter
        addView(mRecyclerView)
    }

    fun setCategoryName(categoryName: String) {
        mAdapter.bindCategoryName(categoryName)
    }

    /**
     * Replaces the page contents in place and returns this so calls can be chained. The list is
     * cleared and notified before it is refilled, so an empty input leaves an empty page.
     */
    fun addPagerDatas(datas: List<Serializable>): EmojiPager {
        mDatas.clear()
        mAdapter.notifyDataSetChanged()

        for (data in datas) {
            mDatas.add(data)
        }
        mAdapter.notifyDataSetChanged()
        return this
    }

    /**
     * Changes only the span count of the existing GridLayoutManager. The adapter keeps the
     * columnCount it was built with, and that value still decides the item layout in
     * createItemView.
     */
    fun setColumnCount(columnCount: Int) {
        this.mColumnCount = columnCount

        val gridLayoutManager = mRecyclerView.layoutManager as GridLayoutManager
        gridLayoutManager.spanCount = mColumnCount
    }

    /**
     * 点击某个Emoji或者Sticker之后的回调接口
     */
    interface OnItemClickListener {
        /**
         * 点击某个Emoji或者Sticker后触发
         *
         * @param position 点击的位置
         * @param imageUri emoji或者是Sticker
         * @see [.onItemClick]
         */
        fun onItemClick(position: Int, imageUri: Any)
    }

    /**
     * Holds references to the pager's list and its sizes. eachWidth is the screen-quarter width in
     * pixels.
     */
    internal class EmojiOnePagerAdapter(val context: android.content.Context,
                                        val datas: java.util.ArrayList<java.io.Serializable>,
                                        val columnCount: Int, val eachWidth: Int)
        : RecyclerView.Adapter<EmojiOnePagerAdapter.ViewHolder>() {
        /**
         * Must be set through bindCategoryName before any non-delete item is clicked, because the
         * click handler reads it.
         */
        private lateinit var categoryName: String

        fun bindCategoryName(categoryName: String) {
            this.categoryName = categoryName
        }

        override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): EmojiOnePagerAdapter.ViewHolder {
            val itemView = createItemView()
            return ViewHolder(itemView)
        }

        private fun createItemView(): android.view.View {
            val view = android.widget.ImageView(context)
            // With 4 columns, the cell fills its column width and wraps its height. Any other
            // count gives a fixed eachWidth by eachWidth square.
            val p = if (columnCount == 4) android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT) else android.widget.LinearLayout.LayoutParams(eachWidth, eachWidth)

            view.layoutParams = p
            view.scaleType = android.widget.ImageView.ScaleType.CENTER
            return view
        }

        override fun getItemCount(): Int {
            return datas.size
        }

        /**
         * Chooses rendering by the item's type. An Int is a drawable resource id. A String is
         * either a bundled emoji file or a sticker location for Glide. A Sticker is either a local
         * resource or a remote image with caching. The click listener is set again on every bind.
         */
        override fun onBindViewHolder(vh: EmojiOnePagerAdapter.ViewHolder, position: Int) {

            val data = datas[position]
            if (data is Int) {
                vh.mEmojiImage.scaleType = android.widget.ImageView.ScaleType.CENTER_CROP
                vh.mEmojiImage.setImageResource(data as Int)
            } else if (data is String) {
                // The emoji cell is half the base width. For example, 270 / 2 = 135 px square,
                // with a 15 dp top margin.
                if (data.startsWith("emoji") && data.endsWith("png")) {
                    //emoji
                    vh.mEmojiImage.scaleType = android.widget.ImageView.ScaleType.CENTER
                    val p = android.widget.LinearLayout.LayoutParams(eachWidth / 2, eachWidth / 2)
                    p.setMargins(0, vh.mEmojiImage.context.dp2px(15), 0, 0)
                    vh.mEmojiImage.layoutParams = p
                    var bitmap: Bitmap
                    // Regular emoji are looked up by name through EmojiManager. The delete key
                    // instead decodes its own drawable and scales it to 65 by 65 pixels.
                    if (data != "emoji_delete.png") {
                        bitmap = EmojiManager.getEmojiBitmap(this.context, EmojiManager.getPositionByEmojiName(data))
                    } else {
                        bitmap = BitmapFactory.decodeResource(this.context.resources, R.drawable.emoji_delete)
                        bitmap = Bitmap.createScaledBitmap(bitmap, 65, 65, true)
                    }
                    vh.mEmojiImage.setImageBitmap(bitmap)
                } else {
                    //stickers
                    val p = android.widget.LinearLayout.LayoutParams(eachWidth, eachWidth)
                    p.setMargins(0, vh.mEmojiImage.context.dp2px(10), 0, 0)
                    vh.mEmojiImage.layoutParams = p
                    vh.mEmojiImage.scaleType = ImageView.ScaleType.CENTER_INSIDE
                    // Any other String is handed straight to Glide as the load source, with source
                    // disk caching.
                    com.bumptech.glide.Glide.with(this.context).load(data).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(vh.mEmojiImage)
                }
            } else if (data is Sticker) {
                exception {
                    // A Sticker with an empty sid stores a drawable resource id in url, so url is
                    // parsed as an Int.
                    if ((datas[position] as Sticker).sid.length == 0) {
                        val p = android.widget.LinearLayout.LayoutParams(eachWidth, eachWidth)
                        p.setMargins(0, vh.mEmojiImage.context.dp2px(10), 0, 0)
                        vh.mEmojiImage.layoutParams = p
                        vh.mEmojiImage.scaleType = android.widget.ImageView.ScaleType.CENTER_CROP
                        vh.mEmojiImage.setImageResource((datas[position] as Sticker).url.toInt())
                    } else {
                        //stickers
                        val p = android.widget.LinearLayout.LayoutParams(eachWidth, eachWidth)
                        p.setMargins(0, vh.mEmojiImage.context.dp2px(10), 0, 0)
                        vh.mEmojiImage.layoutParams = p
                        vh.mEmojiImage.scaleType = android.widget.ImageView.ScaleType.CENTER_CROP
                        vh.mEmojiImage.setPadding(0, 0, 0, 0)

                        // The cached bitmap is used only when both the bitmap map and the size map
                        // already hold this URL.
                        if (App.customEmojiBitmap.containsKey((data as Sticker).url)
                                && App.customEmojiSize.containsKey((data as Sticker).url)) {
                            vh.mEmojiImage.setImageBitmap(App.customEmojiBitmap.get((data as Sticker).url))
                        } else {
                            // On a cache miss, Glide decodes the image at eachWidth by eachWidth
                            // with result caching. The callback fills both App maps, storing the
                            // bitmap after cropCenterBitmap.
                            com.bumptech.glide.Glide.with(this.context).load((data as Sticker).url)
                                    .asBitmap().override(eachWidth, eachWidth).diskCacheStrategy(DiskCacheStrategy.RESULT).into(object : SimpleTarget<Bitmap>() {
                                override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                                    if (resource == null) {
                                        return
                                    }
                                    exception {
                                        App.customEmojiSize.put((data as Sticker).url, StickerData("", "", "", resource.width.toDouble(), resource.height.toDouble()))
                                        App.customEmojiBitmap.put((data as Sticker).url, cropCenterBitmap(resource))
                                        val bitmap = App.customEmojiBitmap.get((data as Sticker).url)
                                        // The holder may have been recycled while the load ran.
                                        // The bitmap is set only if the holder is still at this
                                        // position and the list still holds this same object.
                                        if (bitmap != null && vh.adapterPosition == position && datas.getOrNull(position) === data) {
                                            val originWidth = bitmap.width
                                            val originHeight = bitmap.height

                                            // The cached bitmap is scaled to 200 by 200 pixels.
                                            // For example, a 100 by 50 bitmap gets scale factors
                                            // 2.0 and 4.0.
                                            val w = 200f
                                            val h = 200f
                                            val scaleX = w / bitmap.width
                                            val scaleY = h / bitmap.height
                                            val matrix = Matrix()
                                            matrix.postScale(scaleX, scaleY)
                                            vh.mEmojiImage.setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, originWidth, originHeight, matrix, true))
                                        }
                                    }
                                }
                            })
                        }
                    }
                }
            }

            // Uses the data captured at bind time. The "emoji_delete.png" entry triggers
            // onEmojiDelete, and every other item triggers onStickerClick with the category name.
            // Nothing happens when the listener reference or its target is null.
            vh.itemView.setOnClickListener {
                if (data == "emoji_delete.png") {
                    if (EmojiPanelHelper.emojiPanelOnClickListener?.get() != null) {
                        EmojiPanelHelper.emojiPanelOnClickListener?.get()?.onEmojiDelete()
                    }
                } else {
                    if (EmojiPanelHelper.emojiPanelOnClickListener?.get() != null) {
                        EmojiPanelHelper.emojiPanelOnClickListener?.get()?.
                                onStickerClick(categoryName, data)
                    }
                }
            }
        }

        internal class ViewHolder(itemView: android.view.View) : RecyclerView.ViewHolder(itemView) {
            val mEmojiImage: android.widget.ImageView


            init {
                // The item view is always the ImageView made by createItemView, so this cast holds
                // for this adapter.
                this.mEmojiImage = itemView as android.widget.ImageView
                // square the cell once it has been measured and pad the image to half the cell width
                itemView.post {
                    val layoutParams = mEmojiImage.layoutParams
                    layoutParams.height = mEmojiImage.width
                    mEmojiImage.layoutParams = layoutParams
                    val width = itemView.width
                    val imgWidth = width / 2
                    // After layout, for example a 270 px wide cell: imgWidth = 135, padding = (270
                    // - 135) / 4 = 33 by integer division, applied on all four sides. This runs
                    // once per holder, not on each bind.
                    val padding = (width - imgWidth) / 4
                    mEmojiImage.setPadding(padding, padding, padding, padding)
                }
            }
        }
    }

}
