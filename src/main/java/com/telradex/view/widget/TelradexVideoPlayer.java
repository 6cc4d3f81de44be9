/*
 * Video player built on StandardGSYVideoPlayer2. Every constructor hides all the parent's widgets
 * and its back and fullscreen buttons. loadThumble loads a rounded thumbnail with a placeholder
 * through Glide into the parent's thumb view. When forceReflush is true, both the disk cache and
 * the memory cache are skipped.
 */
package com.telradex.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telradex.R;
import com.telradex.view.widget.glide.GlideRoundManager;
import com.telradex.view.widget.videomanager.StandardGSYVideoPlayer2;

public class TelradexVideoPlayer extends StandardGSYVideoPlayer2 {


    public TelradexVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);

        /**
         * 隐藏父控件上下两栏的UI
         */
        hiddenParentUI();
    }

    public TelradexVideoPlayer(Context context) {
        super(context);

        /**
         * 隐藏父控件上下两栏的UI
         */
        hiddenParentUI();
    }

    public TelradexVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);

        /**
         * 隐藏父控件上下两栏的UI
         */
        hiddenParentUI();
    }

    /**
     * 隐藏父控件UI
     */
    private void hiddenParentUI() {
        hideAllWidget();
        // These two buttons belong to the parent and are hidden here on top of hideAllWidget.
        mBackButton.setVisibility(GONE);
        mFullscreenButton.setVisibility(GONE);
    }

    /**
     *  新加载thumble图
     * @param thumbImageUrl 缩略图地址
     * @param forceReflush 是否跳过缓存
     */
    public void loadThumble(String thumbImageUrl, Boolean forceReflush) {
        // The existing thumb view is reused; a new ImageView is made only when none exists, and
        // the later cast requires it to be an ImageView.
        if (mThumbImageView == null) {
            mThumbImageView = new ImageView(getContext());
        }
        setThumbImageView(mThumbImageView);
        // With forceReflush true nothing is read from or kept in either cache; otherwise the
        // transformed result is cached on disk.
        Glide.with(getContext()).load(thumbImageUrl)
                .placeholder(R.drawable.telradex_replace)
                .diskCacheStrategy(getDiskCacheStrategy(forceReflush))
                .skipMemoryCache(forceReflush)
                .transform(GlideRoundManager.INSTANCE.getGlideRoundTransform(getContext(), 10, forceReflush, 16))
                .into((ImageView) mThumbImageView);
    }

    private DiskCacheStrategy getDiskCacheStrategy(Boolean forceReflush) {
        if (forceReflush) {
            return DiskCacheStrategy.NONE;
        }

        // RESULT keeps the transformed image on disk, not the source.
        return DiskCacheStrategy.RESULT;
    }

}
