/*
 * Shows a single media item full screen, either as a zoomable photo or as a looping video. The URL
 * comes in through the fragment arguments from newInstance, is read in onCreate, and is examined
 * in onActivityCreated once the view exists. That step picks the photo or video path and toggles
 * which of the two views is visible. Playback is stopped in onDestroy.
 */
package com.telradex.view.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.bm.library.PhotoView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.telradex.R
import com.telradex.base.android.App
import com.telradex.base.android.BaseFragment
import com.telradex.base.reduce.State
import com.telradex.extension.exception
import com.telradex.extension.gone
import com.telradex.extension.visible
import com.telradex.module.imp.OssImp
import com.sprylab.android.widget.TextureVideoView

class ImageDetailFragment : BaseFragment(), View.OnLongClickListener {

    /**
     * Set from the "url" argument in onCreate and dereferenced with !! in onActivityCreated, so
     * newInstance must be used to create the fragment.
     */
    private var mImageUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mImageUrl = arguments?.getString("url")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The part after "#!" is played as video unless it starts with "format"
        val split = if (mImageUrl!!.contains("#!")) {
            // The video view is shown before the check; showPhoto switches back if the item turns
            // out to be a photo.
            showTextureVideoView()
            val ss = TextUtils.split(mImageUrl, "#!")
            if (ss.size != 2 || ss[1].startsWith("format")) {
                showPhoto()
                return
            }
            ss[1]
        } else {
            if (!mImageUrl!!.endsWith("mp4")) {
                showPhoto()
                return
            }
            showTextureVideoView()
            mImageUrl!!
        }
        showVideo(split)
    }

    private fun showPhoto() {
        val photo = view!!.findViewById<PhotoView>(R.id.photo_view)
        hiddenTextureVideoView()
        photo.enable()
        photo.scaleType = ImageView.ScaleType.FIT_CENTER
        // Loads the full mImageUrl, including any "#!" suffix. The size is capped at the screen
        // divided by 2.5, so a 1080×1920 screen decodes to at most 432×768. RESULT caches that
        // resized output on disk.
        Glide.with(this)
                .load(OssImp.getCompableUrl(mImageUrl ?: "", false, -1, -1))
                .override((photo.resources.displayMetrics.widthPixels / 2.5f).toInt(), (photo.resources.displayMetrics.heightPixels / 2.5).toInt())
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(photo)
    }

    private fun showVideo(videoUrl: String) {
        view!!.findViewById<TextureVideoView>(R.id.textureVideoView).apply {
            // The source is routed through the app's proxy URL rather than handed to the player
            // directly.
            setVideoPath(App.getProxy(context).getProxyUrl(OssImp.getCompableUrl(videoUrl)))
            // Restarts playback when the video ends and sets looping, so the clip repeats.
            setOnCompletionListener {
                exception {
                    it.start()
                    it.isLooping = true
                }
            }
            // Returning true marks every playback error as handled, so nothing further is done
            // with it.
            setOnErrorListener { _, _, _ -> true }

            setOnPreparedListener {
                exception {
                    view!!.findViewById<TextureVideoView>(R.id.textureVideoView).start()
                }
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // The view may already be gone here, hence the safe calls, and any exception is swallowed.
        exception {
            view?.findViewById<TextureVideoView>(R.id.textureVideoView)?.stopPlayback()
        }
    }

    private fun hiddenTextureVideoView() {
        view!!.findViewById<View>(R.id.textureVideoView).gone()
        view!!.findViewById<View>(R.id.photo_view).visible()
    }

    private fun showTextureVideoView() {
        view!!.findViewById<View>(R.id.textureVideoView).visible()
        view!!.findViewById<View>(R.id.photo_view).gone()
    }

    override fun getLayoutRes(): Int {
        return R.layout.image_detail_fragment
    }

    override fun initViews(view: View) {
    }

    override fun onStateChange(state: State) {
    }

    override fun onLongClick(v: View): Boolean {
        return true
    }

    companion object {
        fun newInstance(imageUrl: String): ImageDetailFragment {
            val fragment = ImageDetailFragment()
            val bundle = Bundle()
            bundle.putString("url", imageUrl)
            fragment.arguments = bundle
            return fragment
        }
    }
}
