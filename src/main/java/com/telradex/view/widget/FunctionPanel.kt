/*
 * Shows a grid of image-and-label items inside a FrameLayout by wrapping a RecyclerView that uses
 * a GridLayoutManager and a private adapter. Items are added to mList, which the adapter holds as
 * the same list instance, so adding to it and notifying the adapter refreshes the grid. The
 * chainable setters return the panel and store style values in the adapter. Text color, size and
 * padding are applied only when item views are created, so they should be set before items first
 * appear. Image size is chosen at bind time.
 */
package com.telradex.view.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide

class FunctionPanel : FrameLayout {

    private lateinit var mRecyclerView: RecyclerView

    private lateinit var mAdapter: FunctionAdapter

    /**
     * Assigned in the constructor before init() runs, because init() passes this same list to the
     * adapter.
     */
    private val mList: ArrayList<FuncModel>

    /**
     * Read once by init() to build the GridLayoutManager. Later changes go through setColumnCount.
     */
    private var mColumnCount: Int = 3

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mList = ArrayList()
        init()
    }

    fun addFunction(funcImageUri: Any, functionName: String):FunctionPanel {
        mList.add(FuncModel(funcImageUri, functionName))
        mAdapter.notifyDataSetChanged()
        return this
    }

    /**
     * Clears the list and refills it in map iteration order, so grid order follows the
     * LinkedHashMap's insertion order. Each entry then triggers its own notifyDataSetChanged
     * through addFunction.
     */
    fun addFunctions(functions:LinkedHashMap<Any, String>):FunctionPanel {
        mList.clear()
        mAdapter.notifyDataSetChanged()
        functions.forEach {
            addFunction(it.key, it.value)
        }
        return this
    }

    fun setColumnCount(columnCount: Int):FunctionPanel {
        mColumnCount = columnCount
        // The cast holds because init() always installs a GridLayoutManager.
        val layoutManager = mRecyclerView.layoutManager as GridLayoutManager
        layoutManager.spanCount = this.mColumnCount
        return this
    }

    /** set the item view's image width as a fraction of the item view's width */
    fun setImageWidthPercent(imagePercent: Float): FunctionPanel {
        mAdapter.setImageWidthPercent(imagePercent)
        return this
    }

    /**
     * Locks every image to a square of screen width divided by divisor, using integer division.
     * For example, 1080 px / 4 gives 270 px. Once set, this overrides the width percent.
     */
    fun lockedImageSizeByDisplayWidth(divisor: Int) : FunctionPanel {
        val displayWidth = context.resources.displayMetrics.widthPixels
        val imageSize = displayWidth / divisor
        mAdapter.setImageLockedSize(imageSize)
        return this
    }

    fun setTextColor(color: Int) : FunctionPanel {
        mAdapter.setTextColor(color)
        return this
    }

    fun setTextSize(size: Float) : FunctionPanel {
        mAdapter.setTextSize(size)
        return this
    }

    /**
     * The dp value is converted to px now and later used as the label's bottom padding in newly
     * created item views.
     */
    fun setRowMargin(dp: Int):FunctionPanel {
        mAdapter.setItemViewRowMargin(dp)
        return this
    }

    /**
     * The value becomes the label's left and right padding, and only reaches item views created
     * afterwards.
     */
    fun setColumnMargin(dp: Int): FunctionPanel{
        mAdapter.setItemViewColumnMargin(dp)
        return this
    }

    /**
     * Replaces the CENTER gravity that init() gives the RecyclerView inside this FrameLayout.
     */
    fun setFunctionsGravity(gravity: Int):FunctionPanel {
        val params = mRecyclerView.layoutParams as LayoutParams
        params.gravity = gravity
        mRecyclerView.layoutParams = params
        return this
    }

    fun setOnItemClickListener(listener: OnItemClickListener): FunctionPanel {
        mAdapter.setOnItemClickListener(listener)
        return this
    }

    private fun init() {
        mRecyclerView = RecyclerView(context)
        val params = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        params.gravity = Gravity.CENTER
        mRecyclerView.layoutParams = params
        mAdapter = FunctionAdapter(context, mList)
        mRecyclerView.layoutManager = GridLayoutManager(context, mColumnCount)
        mRecyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        mRecyclerView.adapter = mAdapter
        addView(mRecyclerView)
    }

    private class FunctionAdapter(val context: Context, val list: ArrayList<FuncModel>) : RecyclerView.Adapter<FunctionAdapter.ViewHolder>() {
        private var mImageWidthPercent = 0.5f
        private var mTextColor = Color.BLACK
        private var mTextSize = 13.toFloat()
        private var mRowMargin = 0
        private var mColumnMargin = 0
        /**
         * -1 means no locked size, so onBindViewHolder falls back to item width times
         * mImageWidthPercent.
         */
        private var mImageLockedSize: Int = -1
        private var mListener:OnItemClickListener? = null

        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var mFuncImage: ImageView
            var mFuncText: TextView

            init {
                // Depends on createItemView adding the ImageView at index 0 and the TextView at
                // index 1.
                val mLayout = itemView as ViewGroup
                mFuncImage = mLayout.getChildAt(0) as ImageView
                mFuncText = mLayout.getChildAt(1) as TextView
            }
        }

        fun setImageWidthPercent(imagePercent: Float) {
            mImageWidthPercent = imagePercent
        }

        fun setOnItemClickListener(listener: OnItemClickListener?) {
            mListener = listener
        }

        /**
         * Truncates the result toward zero. For example, 5 dp at density 2.0 gives 10 px.
         */
        fun dp2px(dip: Int): Int {
            val resources = context.resources
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip.toFloat(), resources.displayMetrics).toInt()
        }

        fun setTextColor(color: Int) {
            mTextColor = color
        }

        fun setTextSize(size: Float) {
            mTextSize = size
        }

        fun setImageLockedSize(imageLockedSize: Int) {
            mImageLockedSize = imageLockedSize
        }

        fun setItemViewRowMargin(dp: Int) {
            mRowMargin = dp2px(dp)
        }

        fun setItemViewColumnMargin(dp: Int) {
            mColumnMargin = dp2px(dp)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FunctionAdapter.ViewHolder {
            return ViewHolder(createItemView())
        }

        private fun createItemView(): View {
            val itemLayout = LinearLayout(context)
            val itemLayoutParam = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            itemLayout.layoutParams = itemLayoutParam
            itemLayout.orientation = LinearLayout.VERTICAL
            itemLayout.gravity = Gravity.CENTER

            val functionImage = ImageView(context)
            val mFuncImageParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            functionImage.layoutParams = mFuncImageParams
            itemLayout.addView(functionImage,0)

            val functionText = TextView(context)
            val mFuncTextParams = ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            functionText.layoutParams = mFuncTextParams
            // The top gap is fixed at 5 dp. Side and bottom padding use the margins as they stand
            // when this view is built.
            functionText.setPadding(mColumnMargin, dp2px(5), mColumnMargin, mRowMargin)
            functionText.setTextColor(mTextColor)
            functionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize)
            functionText.gravity = Gravity.CENTER
            itemLayout.addView(functionText, 1)

            return itemLayout
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(vh: FunctionAdapter.ViewHolder, position: Int) {
            val model = list[position]
            val imageTarget: ImageView = vh.mFuncImage
            // A locked size is known up front, so the image loads immediately.
            if ( mImageLockedSize != -1) {
                val actualImageSize = mImageLockedSize
                loadFunctionImage(vh.mFuncImage, actualImageSize, model.funcImageUri)
            } else {
                // the item width is only known after layout
                imageTarget.post {
                    // With the item 300 px wide and percent 0.5, the image is sized to 150 px.
                    val actualImageSize = (vh.itemView.width * mImageWidthPercent).toInt()
                    loadFunctionImage(vh.mFuncImage, actualImageSize, model.funcImageUri)
                }
            }

            val text: TextView = vh.mFuncText
            // A blank name hides the label, so only the image shows.
            text.visibility = if (model.funcName.isNullOrEmpty()) View.GONE else View.VISIBLE
            if (text.visibility == View.VISIBLE) {
                text.text = model.funcName
            }

            // The listener is read when the click happens, so a listener set after binding still
            // receives clicks. The position passed is the one captured at bind time.
            vh.itemView.setOnClickListener{
                mListener?.onFunctionPanelItemClick(vh.itemView, model.funcName, position)
            }
        }

        fun loadFunctionImage(target: ImageView, targetSize: Int, uri: Any?) {
            // An Int is treated as a drawable resource id, then decoded and scaled to a targetSize
            // square. Any other value is cast to String and handed to Glide, which ignores
            // targetSize.
            if (uri is Int) {
                target.setImageBitmap(Bitmap.createScaledBitmap(
                        BitmapFactory.decodeResource(target.resources, uri),
                        targetSize, targetSize, true))
            } else {
                Glide.with(target.context).load(uri as String).into(target)
            }
        }
    }

    /**
     * Holds the image source, either an Int resource id or a String for Glide, together with the
     * label text.
     */
    data class FuncModel(var funcImageUri: Any, var funcName: String)

    /**
     * Receives the clicked item view, its name and its adapter position.
     */
    interface OnItemClickListener {
        fun onFunctionPanelItemClick(v: View, itemName: String, position: Int)
    }
}
