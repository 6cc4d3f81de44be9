/*
 * Shows one image full screen and animates it between a thumbnail rectangle given in the intent
 * and its full laid-out size. onCreate picks the image source from the "net" extra, then waits for
 * the first layout pass to work out the scale and translation that make the view cover the origin
 * rectangle, and animates from there back to identity. The origin, target, scale and translation
 * fields are written once in that pass and read by both closing paths. After a drag, onExit slides
 * the view back to the origin centre; a tap or back press reverses the enter animation. Both paths
 * end in finish with no window transition.
 */
package com.telradex.ui.activity.common;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ViewTreeObserver;

import com.bumptech.glide.Glide;
import com.telradex.R;
import com.telradex.module.widget.DragPhotoView;

import java.io.File;

/**
 * Registered as both the exit and the tap listener of the DragPhotoView, so the view's gestures
 * choose which closing animation runs.
 */
public class PhotoShowActivity extends AppCompatActivity implements DragPhotoView.OnExitListener, DragPhotoView.OnTapListener {

    /**
     * Used for loading and logging; it stays null in the avatar case (net == 2).
     */
    private String filePath;

    private DragPhotoView photoView;
    private int isNet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_show);
        photoView = (DragPhotoView) findViewById(R.id.drag_photo);
        // "net" selects the source: 1 loads fileName as a Glide address, 2 loads the avatar for
        // the "account" extra, and any other value, including the -1 default, is a file name in
        // the app's folder on external storage.
        isNet = getIntent().getIntExtra("net", -1);
        if (isNet == 1) {
            filePath = getIntent().getStringExtra("fileName");
            Glide.with(this).load(filePath).crossFade().into(photoView);
        }else if(isNet==2){
            photoView.loadBuddyAvatar(getIntent().getStringExtra("account"));
        } else {
            // Example: fileName "a.jpg" gives <external storage>/telradex/Fileimages/a.jpg, which
            // setImageURI reads straight from disk.
            filePath = Environment.getExternalStorageDirectory().getPath() + "/telradex/Fileimages/" + getIntent().getStringExtra("fileName");
            photoView.setImageURI(Uri.fromFile(new File(filePath)));
        }
        Log.i("ds", "onCreate: " + filePath);
        // View size and screen position are only known after layout, so the starting transform is
        // computed in the first global layout callback rather than here.
        photoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed at once so that later layout passes do not reset the
                // transform and restart the enter animation.
                photoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // A missing extra defaults to 0; a zero width or height gives a scale of 0, so the
                // image grows from a point.
                mOriginLeft = getIntent().getIntExtra("left", 0);
                mOriginTop = getIntent().getIntExtra("top", 0);
                mOriginHeight = getIntent().getIntExtra("height", 0);
                mOriginWidth = getIntent().getIntExtra("width", 0);
                mOriginCenterX = mOriginLeft + mOriginWidth / 2;
                mOriginCenterY = mOriginTop + mOriginHeight / 2;
                int[] location = new int[2];
                photoView.getLocationOnScreen(location);
                mTargetHeight = photoView.getHeight();
                mTargetWidth = photoView.getWidth();
                // This scale shrinks the full view to the thumbnail size; for example, a 200 px
                // thumbnail in a 1080 px wide view gives mScaleX of about 0.185.
                mScaleX = (float) mOriginWidth / mTargetWidth;
                mScaleY = (float) mOriginHeight / mTargetHeight;
                // Both centres are in screen coordinates, and scaling about the default centre
                // pivot keeps the view's centre fixed. Example: left 100 and width 200 give an
                // origin centre of 200; a view at x 0 with width 1080 has its centre at 540, so
                // mTranslationX is -340.
                final float mTargetCenterX = location[0] + mTargetWidth / 2f;
                final float mTargetCenterY = location[1] + mTargetHeight / 2f;
                mTranslationX = mOriginCenterX - mTargetCenterX;
                mTranslationY = mOriginCenterY - mTargetCenterY;
                // The transform is applied before the animation starts, so the first drawn frame
                // already matches the thumbnail.
                photoView.setTranslationX(mTranslationX);
                photoView.setTranslationY(mTranslationY);
                photoView.setScaleX(mScaleX);
                photoView.setScaleY(mScaleY);
                performEnterAnimation();
            }
        });
        photoView.setOnExitListener(this);
        photoView.setOnTapListener(this);

    }

    /**
     * These fields are filled only in the layout callback and read by both closing animations, so
     * they still hold 0 if a closing animation runs before the first layout.
     */
    int mOriginCenterX;//进场动画起点x坐标
    int mOriginCenterY;//进场动画起点y坐标
    private float mTargetHeight;//图片实际高度
    int mOriginLeft;
    int mOriginTop;
    int mOriginHeight;
    int mOriginWidth;
    private float mTranslationY;
    private float mTranslationX;
    private float mScaleX;
    private float mScaleY;
    private float mTargetWidth;

    /**
     * The DragPhotoView calls this when a drag ends in an exit; x and y become the offsets l and t
     * in performExitAnimation.
     */
    @Override
    public void onExit(DragPhotoView dragPhotoView, float x, float y, float w, float h) {
        Log.i("onExit", "onExit: " + x + "v1" + y + "v2" + w + "v3" + h);
        performExitAnimation(dragPhotoView, x, y, w, h);
    }
    /**
     * A single tap closes with the same reverse animation as the back key.
     */
    @Override
    public void onTap(DragPhotoView dragPhotoView) {
        Log.i("onTap", "onTap: ");
        finishWithAnimation();
    }

    /**
     * Places the view at the dragged offset, then moves it on X and Y for 300 ms until its centre
     * meets the origin centre. Only the Y animator carries the listener that finishes the
     * activity, which works because both animators have the same duration.
     */
    private void performExitAnimation(final DragPhotoView view, float l, float t, float touchregion_w, float touchregion_h) {
        //图片是否被操作过,被操作过要根据滑动的距离取消掉上一次操作
        view.finishAnimationCallBack();
        //图片当前中心店 = 中心坐标+偏移量-图片操作后的宽度/2
        float l_temp = mTargetWidth / 2 + l - mTargetWidth * mScaleX / 2;
        // As for X, the offset is corrected by half the size lost to scaling. Example:
        // mTargetHeight 1920, mScaleY 0.1 and t 500 give 960 + 500 - 96 = 1364.
        float t_temp = mTargetHeight / 2 + t - mTargetHeight * mScaleY / 2;
        view.setX(l_temp);
        view.setY(t_temp);
        // The image centre is taken as the view position plus half the origin size; its distance
        // from the origin centre sets how far each animator travels.
        float x = view.getX() + mOriginWidth / 2;
        float y = view.getY() + mOriginHeight / 2;
        float x_distance = mOriginCenterX - x;
        float y_distance = mOriginCenterY - y;
        ValueAnimator mAnimatorX = ValueAnimator.ofFloat(view.getX(), view.getX() + x_distance);
        mAnimatorX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setX((Float) animation.getAnimatedValue());
            }
        });
        mAnimatorX.setDuration(300);
        mAnimatorX.start();
        ValueAnimator mAnimatorY = ValueAnimator.ofFloat(view.getY(), view.getY() + y_distance);
        mAnimatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setY((Float) animation.getAnimatedValue());
            }
        });
        mAnimatorY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animation.removeAllListeners();
                finish();
                // Passing 0, 0 removes the system closing animation, because the view has already
                // been moved onto the thumbnail.
                overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mAnimatorY.setDuration(300);
        mAnimatorY.start();
    }


    /**
     * Reverses the enter animation over 300 ms. The position animators run from 0 to the stored
     * translations and the scale animators from 1 to the stored scales, all four starting
     * together. Only the X scale animator finishes the activity.
     */
    private void finishWithAnimation() {
        ValueAnimator mAnimatorTranslateX = ValueAnimator.ofFloat(0, mTranslationX);
        mAnimatorTranslateX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                photoView.setX((Float) animation.getAnimatedValue());
            }
        });
        mAnimatorTranslateX.setDuration(300);
        mAnimatorTranslateX.start();
        ValueAnimator mAnimatorTranslateY = ValueAnimator.ofFloat(0, mTranslationY);
        mAnimatorTranslateY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                photoView.setY((Float) animation.getAnimatedValue());

            }
        });
        mAnimatorTranslateY.setDuration(300);
        mAnimatorTranslateY.start();
        ValueAnimator mAnimatorScaleY = ValueAnimator.ofFloat(1, mScaleY);
        mAnimatorScaleY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                photoView.setScaleY((Float) animation.getAnimatedValue());
            }
        });
        mAnimatorScaleY.setDuration(300);
        mAnimatorScaleY.start();
        ValueAnimator mAnimatorScaleX = ValueAnimator.ofFloat(1, mScaleX);
        mAnimatorScaleX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                photoView.setScaleX((Float) animation.getAnimatedValue());
            }
        });
        mAnimatorScaleX.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animation.removeAllListeners();
                finish();
                overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mAnimatorScaleX.setDuration(300);
        mAnimatorScaleX.start();
    }

    /**
     * Runs four 300 ms animators in parallel from the transform set in the layout callback: the X
     * and Y positions move toward 0 and both scales toward 1.
     */
    private void performEnterAnimation() {
        // getX equals the layout left plus translationX, so this starts at the offset applied
        // before the animation.
        ValueAnimator mAnimatorTranslateX = ValueAnimator.ofFloat(photoView.getX(), 0);
        mAnimatorTranslateX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                photoView.setX((Float) animation.getAnimatedValue());
            }
        });

        mAnimatorTranslateX.setDuration(300);
        mAnimatorTranslateX.start();
        ValueAnimator mAnimatorTranslateY = ValueAnimator.ofFloat(photoView.getY(), 0);
        mAnimatorTranslateY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                photoView.setY((Float) animation.getAnimatedValue());
            }
        });

        mAnimatorTranslateY.setDuration(300);
        mAnimatorTranslateY.start();
        ValueAnimator mAnimatorScaleY = ValueAnimator.ofFloat(mScaleY, 1);
        mAnimatorScaleY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                photoView.setScaleY((Float) animation.getAnimatedValue());
            }
        });

        mAnimatorScaleY.setDuration(300);
        mAnimatorScaleY.start();
        ValueAnimator mAnimatorScaleX = ValueAnimator.ofFloat(mScaleX, 1);
        mAnimatorScaleX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                photoView.setScaleX((Float) animation.getAnimatedValue());
            }
        });
        mAnimatorScaleX.setDuration(300);
        mAnimatorScaleX.start();
    }

    /**
     * Back press goes through the closing animation instead of finishing at once.
     */
    @Override
    public void onBackPressed() {
        finishWithAnimation();
    }
}
