/*
 * Shows an image chat message as a frame in which a fixed loading placeholder sits under a sized
 * image view. Until the attachment has a URL, the placeholder spins and the image stays hidden.
 * Once it has one, a rounded, center-cropped bitmap is loaded, and the placeholder is stopped and
 * the image revealed when that bitmap arrives. GIFs are also preloaded and marked with a badge,
 * and a tap switches between playing the animation and opening the gallery viewer. createView and
 * bindImageUrls must both run before bindData or onMsgStatusChanged, because the rebind reads
 * their lateinit fields.
 */
package com.telradex.view.activity.session.messageView

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.telradex.R
import com.telradex.module.imp.LogImp
import com.telradex.utils.BitmapManager
import com.telradex.view.activity.general.media.ImageWatcherActivity
import com.telradex.view.activity.session.messageView.support.MessageView
import com.telradex.view.widget.ImageLoadView
import com.telradex.view.widget.glide.GlideRoundTransform
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.model.IMMessage

class ImageMessageView(c: Context) : MessageView(c) {
  private lateinit var mLoadView: ImageLoadView
  private lateinit var mIvMsg: MsgImageView
  private lateinit var mImageUrls: ArrayList<String>

  override fun createView(c: Context, parent: ViewGroup): View {
    val frameLayout = FrameLayout(c)
    frameLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    mLoadView = ImageLoadView(c)
    // The placeholder is a fixed 100 dp square, while the image view wraps the size computed for
    // each attachment.
    mLoadView.layoutParams = ViewGroup.LayoutParams(dp2px(100).toInt(), dp2px(100).toInt())
    frameLayout.addView(mLoadView)
    mIvMsg = MsgImageView(c)
    mIvMsg.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    // Returning true consumes the long press, so the tap handler in MsgImageView does not also
    // open the viewer.
    mIvMsg.setOnLongClickListener {
      toggleMsgMenu(it)
      true
    }
    frameLayout.addView(mIvMsg)
    return frameLayout
  }

  /**
   * The list is kept by reference and handed to every later display call, where it supplies the
   * gallery for the viewer.
   */
  override fun bindImageUrls(imageUrls: ArrayList<String>): MessageView {
    mImageUrls = imageUrls
    return this
  }

  override fun bindData(c: Context, view: View, message: IMMessage) {
    rebindImageMessage(message)
  }

  override fun onMsgStatusChanged(c: Context, view: View, message: IMMessage) {
    rebindImageMessage(message)
  }

  /**
   * First binds and status updates both come here. A null or non-image attachment leaves both
   * views as they were.
   */
  infix private fun rebindImageMessage(message: IMMessage) {
    if (message.attachment != null) {
      val imageAttachment = message.attachment as? ImageAttachment
      if (imageAttachment != null) {
        if (imageAttachment.url.isNullOrEmpty()) {
          mLoadView.startLoading()
          mIvMsg.visibility = View.INVISIBLE
        } else {
          mIvMsg.display(imageAttachment, mImageUrls) {
            mLoadView.stopLoading {
              mIvMsg.visibility = View.VISIBLE
            }
          }
        }
      }
    }
  }

  class MsgImageView : AppCompatImageView, View.OnClickListener {
    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
      setOnClickListener(this)
    }

    private val mImageSizeArray = IntArray(2)
    private var mIsGif: Boolean = false
    private lateinit var mOriginUri: String
    private var mThumbUri: String? = null
    private lateinit var mImageUrls: ArrayList<String>
    private var mGifIsShowing = false

    /**
     * The size is computed first because every Glide load below overrides to mImageSizeArray.
     */
    fun display(attachment: ImageAttachment, imageUrls: ArrayList<String>, block: () -> Unit) {
      adjustImageSize(context, attachment.width, attachment.height, mImageSizeArray)
      mOriginUri = attachment.url
      mThumbUri = attachment.thumbPath
      mImageUrls = imageUrls

      try {
        // An exception here is only logged, and display goes on with whatever mIsGif already
        // holds.
        mIsGif = attachment.extension.contains("gif") or attachment.url.endsWith(".gif")
        if (mIsGif) {
          // The suffixed string is what the GIF loads use, and onClick also looks it up in
          // mImageUrls.
          mOriginUri = "$mOriginUri#!format=gif"
        }
      } catch (e: Exception) {
        LogImp.logThrowable(e)
      }

      // Preloading fills the cache for the later tap-to-play, and invalidate redraws so onDraw can
      // paint the GIF badge.
      if (mIsGif) {
        preloadGif()
        invalidate()
      }
      displayBitmap(block)
    }

    private fun displayBitmap(block: () -> Unit = {}) {
      // The thumbnail is preferred, and the original is used only when thumbPath is null or empty.
      val uri = if (mThumbUri.isNullOrEmpty()) mOriginUri else mThumbUri
      Glide.with(context)
          .load(uri)
          .asBitmap()
          .override(mImageSizeArray[0], mImageSizeArray[1])
          .diskCacheStrategy(DiskCacheStrategy.SOURCE)
          .transform(CenterCrop(context), GlideRoundTransform(context))
          .into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
              setImageBitmap(resource)
              // Runs after every delivered bitmap, but the calls from onClick pass the default
              // empty block, so only display reveals the view.
              block()
            }
          })
    }

    private fun displayGif() {
      Glide.with(context)
          .load(mOriginUri)
          .asGif()
          .override(mImageSizeArray[0], mImageSizeArray[1])
          .diskCacheStrategy(DiskCacheStrategy.SOURCE)
          .into(this)
    }

    private fun preloadGif() {
      Glide.with(context)
          .load(mOriginUri)
          .asGif()
          .override(mImageSizeArray[0], mImageSizeArray[1])
          .diskCacheStrategy(DiskCacheStrategy.SOURCE)
          .preload()
    }

    /**
     * Scales so the longer side falls between a fifth and half of the screen width, keeping the
     * aspect ratio. For example, with 1080 px: a 1600x900 image gives 540x303, a 100x300 image
     * stays 100x300, and a 100x50 image grows to 216x108. Square images take the else branch.
     */
    private fun adjustImageSize(context: Context, originWidth: Int, originHeight: Int, array: IntArray) {
      var widthMax = context.resources.displayMetrics.widthPixels / 2
      var heightMin = context.resources.displayMetrics.widthPixels / 5
      var resultWidth: Int
      var resultHeight: Int
      if (originWidth > originHeight) {
        resultWidth = if (originWidth > widthMax) {
          // if its width larger than max, reduce width to the max
          widthMax
        } else if (originWidth < heightMin) {
          // if its width lower than min, increase width to min
          heightMin
        } else {
          originWidth
        }
        resultHeight = (resultWidth.toFloat() / originWidth * originHeight).toInt()
      } else {
        resultHeight = if (originHeight > widthMax) {
          // if its height larger than max, reduce height to the max
          widthMax
        } else if (originHeight < heightMin) {
          // if its height lower than min, increase height to min
          heightMin
        } else {
          originHeight
        }

        resultWidth = (resultHeight.toFloat() / originHeight * originWidth).toInt()
      }

      array[0] = resultWidth
      array[1] = resultHeight
    }

    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
    override fun onDraw(canvas: Canvas) {
      super.onDraw(canvas)
      // The badge shows only while the GIF is not animating. Its right and bottom edges sit half a
      // badge size inside the view's corner.
      if (mIsGif && !mGifIsShowing) {
        val bitmap = BitmapManager.getBitmapByResId(context, R.drawable.gif_icon)
        canvas.drawBitmap(bitmap,
            (measuredWidth - 1.5 * bitmap.width).toFloat(),
            (measuredHeight - 1.5 * bitmap.height).toFloat(),
            Paint())
      }
    }

    private fun Int.dp2px() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), context.resources.displayMetrics)
    /**
     * For a GIF, the first tap plays it in place. The next tap opens the viewer and restores the
     * static bitmap, and the flag flip plus invalidate toggles the badge. A non-GIF image opens
     * the viewer directly.
     */
    override fun onClick(view: View) {
      if (mIsGif) {
        if (!mGifIsShowing) {
          displayGif()
        } else {
          // The lookup uses mOriginUri with any GIF suffix. If it is not found, the viewer opens
          // on a one-item list at index 0; otherwise it opens the full list at this image's
          // position.
          if (mImageUrls.indexOf(mOriginUri) == -1) {
            ImageWatcherActivity.start(view.context, arrayListOf(mOriginUri), 0, true, true, true)
          } else {
            ImageWatcherActivity.start(view.context, mImageUrls, mImageUrls.indexOf(mOriginUri), true, true, true)
          }
          displayBitmap()
        }
        mGifIsShowing = !mGifIsShowing
        invalidate()
      } else {
        if (mImageUrls.indexOf(mOriginUri) == -1) {
          ImageWatcherActivity.start(view.context, arrayListOf(mOriginUri), 0, true, true, true)
        } else {
          ImageWatcherActivity.start(view.context, mImageUrls, mImageUrls.indexOf(mOriginUri), true, true, true)
        }
      }
    }
  }
}
