package com.telradex.extension

import android.graphics.Bitmap
import android.graphics.Canvas
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.telradex.R
import java.io.File

fun View.gone() {
    visibility = View.GONE
}

@JvmName("goneOf")
fun gone(view: View) = view.gone()

fun View.visible() {
    visibility = View.VISIBLE
}

@JvmName("visibleOf")
fun visible(view: View) = view.visible()

/**
 * VISIBLE when show holds, GONE otherwise.
 */
fun View.shouldVisible(show: Boolean) {
    visibility = if (show) View.VISIBLE else View.GONE
}

@JvmName("shouldVisibleOf")
fun shouldVisible(view: View, show: Boolean) = view.shouldVisible(show)

/**
 * Calls block with the whole new text after every change.
 */
fun TextView.addSimpleTextChange(block: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) = block(s?.toString() ?: "")
    })
}

/**
 * The typed text without surrounding blanks.
 */
fun TextView.getInput(): String = text.toString().trim()

fun TextView.getTextArea(): String = text.toString()

/**
 * Raises the number shown in the text by one (likes count).
 */
fun TextView.inc() {
    text = ((text.toString().trim().toIntOrNull() ?: 0) + 1).toString()
}

/**
 * Lowers the number shown in the text by one, not below 0.
 */
fun TextView.dec() {
    text = maxOf((text.toString().trim().toIntOrNull() ?: 0) - 1, 0).toString()
}

/**
 * The like flag: the selected heart when parsed, the plain one otherwise.
 */
fun View.showParse(parsed: Boolean) {
    setBackgroundResource(if (parsed) R.drawable.home_icon_like_sel else R.drawable.home_icon_like_nor)
}

fun resetWidthAndHeight(view: View, width: Int, height: Int) {
    val params = view.layoutParams ?: return
    params.width = width
    params.height = height
    view.layoutParams = params
}

/**
 * What the view draws, at its current size; null before it has been laid out.
 */
fun View.getBitmapFromView(): Bitmap? {
    if (width <= 0 || height <= 0) return null
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    draw(Canvas(bitmap))
    return bitmap
}

/**
 * The elapsed time shown by the chronometer ("mm:ss" or "h:mm:ss") in seconds, as text.
 */
fun Chronometer.getChronometerSeconds(): String {
    val parts = text.toString().trim().split(":").map { it.trim().toIntOrNull() ?: 0 }
    return parts.fold(0) { total, part -> total * 60 + part }.toString()
}

/**
 * Loads url as a round image of width x height dp.
 */
fun ImageView.displayCircleImage(url: String, width: Int, height: Int) {
    Glide.with(context).load(url).asBitmap()
            .override(context.dp2px(width), context.dp2px(height))
            .centerCrop()
            .into(object : BitmapImageViewTarget(this) {
                override fun setResource(resource: Bitmap?) {
                    if (resource == null) return super.setResource(null)
                    val round = RoundedBitmapDrawableFactory.create(view.resources, resource)
                    round.isCircular = true
                    view.setImageDrawable(round)
                }
            })
}

fun ImageView.displayFromInternet(url: String) {
    Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.RESULT).into(this)
}

/**
 * Loads a local file, cropped to width x height dp.
 */
fun ImageView.displayFromLocal(path: String, width: Int, height: Int) {
    Glide.with(context).load(File(path))
            .override(context.dp2px(width), context.dp2px(height))
            .centerCrop()
            .into(this)
}

@JvmName("displayFromLocalOf")
fun displayFromLocal(view: ImageView, path: String, width: Int, height: Int) = view.displayFromLocal(path, width, height)

/**
 * Plays an animated GIF from url; sizeMultiplier scales the decoded frames.
 */
fun ImageView.displayGif(url: String, sizeMultiplier: Float = 1f, skipMemoryCache: Boolean = false) {
    Glide.with(context).load(url).asGif()
            .sizeMultiplier(sizeMultiplier)
            .skipMemoryCache(skipMemoryCache)
            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .into(this)
}

@JvmName("displayGifOf")
fun displayGif(view: ImageView, url: String, sizeMultiplier: Float, skipMemoryCache: Boolean) =
        view.displayGif(url, sizeMultiplier, skipMemoryCache)
