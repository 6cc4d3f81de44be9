package com.telradex.view.widget.videomanager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Video view played through {@link GSYVideoManager2}: a thumbnail with a start button until the
 * video runs, a top bar (back button, title) and a bottom bar (full-screen button).
 */
public class StandardGSYVideoPlayer2 extends FrameLayout implements TextureView.SurfaceTextureListener {

    protected TextureView mTextureView;
    protected FrameLayout mThumbContainer;
    protected View mThumbImageView;
    protected ImageView mStartButton;
    protected LinearLayout mTopContainer;
    protected LinearLayout mBottomContainer;
    protected ImageView mBackButton;
    protected ImageView mFullscreenButton;
    protected TextView mTitleTextView;

    protected String mUrl;
    protected boolean mCacheWithPlay;
    protected boolean mIfCurrentIsFullscreen;

    private Surface mSurface;
    private boolean mStartWhenSurfaceReady;

    public StandardGSYVideoPlayer2(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag != null && fullFlag;
        init(context);
    }

    public StandardGSYVideoPlayer2(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.BLACK);
        int barHeight = (int) (48 * getResources().getDisplayMetrics().density);

        mTextureView = new TextureView(context);
        mTextureView.setSurfaceTextureListener(this);
        addView(mTextureView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        mThumbContainer = new FrameLayout(context);
        addView(mThumbContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mStartButton = new ImageView(context);
        mStartButton.setImageResource(android.R.drawable.ic_media_play);
        mStartButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startPlayLogic();
            }
        });
        addView(mStartButton, new LayoutParams(barHeight, barHeight, Gravity.CENTER));

        mTopContainer = new LinearLayout(context);
        mTopContainer.setGravity(Gravity.CENTER_VERTICAL);
        mBackButton = new ImageView(context);
        mBackButton.setImageResource(android.R.drawable.ic_menu_revert);
        mBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = findActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });
        mTopContainer.addView(mBackButton, new LinearLayout.LayoutParams(barHeight, barHeight));
        mTitleTextView = new TextView(context);
        mTitleTextView.setTextColor(Color.WHITE);
        mTopContainer.addView(mTitleTextView);
        addView(mTopContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight, Gravity.TOP));

        mBottomContainer = new LinearLayout(context);
        mBottomContainer.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        mFullscreenButton = new ImageView(context);
        mFullscreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
        mFullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFullscreen();
            }
        });
        mBottomContainer.addView(mFullscreenButton, new LinearLayout.LayoutParams(barHeight, barHeight));
        addView(mBottomContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight, Gravity.BOTTOM));
    }

    /**
     * The video to play; cacheWithPlay tells whether the url is one the app caches while playing.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        mCacheWithPlay = cacheWithPlay;
        mTitleTextView.setText(title);
        mThumbContainer.setVisibility(VISIBLE);
        return url != null && !url.isEmpty();
    }

    public void startPlayLogic() {
        if (mUrl == null) {
            return;
        }
        if (mSurface == null) {
            mStartWhenSurfaceReady = true;
            return;
        }
        mStartWhenSurfaceReady = false;
        mStartButton.setVisibility(GONE);
        GSYVideoManager2.instance().play(this, mUrl, mSurface);
    }

    /** A view (usually an ImageView) shown until the video runs. */
    public void setThumbImageView(View view) {
        mThumbImageView = view;
        if (view.getParent() != mThumbContainer) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            mThumbContainer.removeAllViews();
            mThumbContainer.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** Hides the bars and the start button, leaving the video (or its thumbnail) alone. */
    protected void hideAllWidget() {
        mTopContainer.setVisibility(GONE);
        mBottomContainer.setVisibility(GONE);
        mStartButton.setVisibility(GONE);
    }

    void onPrepared() {
        mThumbContainer.setVisibility(GONE);
    }

    void onCompletion() {
        mThumbContainer.setVisibility(VISIBLE);
    }

    void onReleased() {
        mThumbContainer.setVisibility(VISIBLE);
    }

    private void toggleFullscreen() {
        Activity activity = findActivity();
        if (activity == null) {
            return;
        }
        mIfCurrentIsFullscreen = !mIfCurrentIsFullscreen;
        activity.setRequestedOrientation(mIfCurrentIsFullscreen
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private Activity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        if (mStartWhenSurfaceReady) {
            startPlayLogic();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        GSYVideoManager2.instance().onSurfaceDestroyed(this);
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
