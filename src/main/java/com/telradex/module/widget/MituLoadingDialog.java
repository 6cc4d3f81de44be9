/*
 * Shows and hides an app-wide GIF loading dialog held in static fields. Each showloading call
 * first dismisses the previous dialog if its Activity is still alive. It then builds a new dialog
 * from the dialog_loading layout, sizes its panel, loads the animated drawable with Glide and
 * shows it; the second overload also sets a hint text. dismissloading closes whichever dialog is
 * current after a 100 ms delay. isValid guards every show and dismiss by checking that the
 * dialog's Activity is not finishing.
 */
package com.telradex.module.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telradex.R;
import com.telradex.utils.DensityUtils;

/*
*描述：加载框
*/
public class MituLoadingDialog {
    /**
     * One shared dialog for the whole app; each show call dismisses and replaces it, so dismissloading only
     * reaches the most recent one.
     */
    static Dialog dialog;
    /**
     * Image view of the latest dialog; Glide plays the GIF into it, and it is replaced on each
     * show.
     */
    static ImageView loading;

    /**
     * 显示dialog
     *
     * @param mContext
     */
    public static void showloading(Context mContext) {
        if (isValid() && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new Dialog(mContext,R.style.Dialog_loading);
        // The context must be an Activity, or this cast throws. The panel is the window width
        // minus 100 px wide and 360 px tall, e.g. a 1080 px window gives 980×360.
        int width = DensityUtils.getWindowWidth((Activity) mContext);
        View view = View.inflate(mContext, R.layout.dialog_loading,
                null);
        LinearLayout linearLayout = (LinearLayout) view
                .findViewById(R.id.dialog_loading);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                width - 100, 360);
        linearLayout.setLayoutParams(params);
        loading = (ImageView) view.findViewById(R.id.loading);
        // A Glide failure is swallowed, so the dialog still appears, only without the animation.
        try {
            Glide.with(mContext)
                    .load(R.drawable.telradex_loading)
                    .asGif()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(loading);
        } catch (Exception e) {
        }
        dialog.addContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setCanceledOnTouchOutside(false);
        // isValid now checks the new dialog's own Activity, so nothing is shown when that Activity
        // is finishing.
        if (isValid() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 显示dialog
     *
     * @param mContext
     */
    public static void showloading(Context mContext, String hint) {
        if (isValid() && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new Dialog(mContext, R.style.Dialog_loading);
        int width = DensityUtils.getWindowWidth((Activity) mContext);
        View view = View.inflate(mContext, R.layout.dialog_loading,
                null);
        TextView tvHint = (TextView) view.findViewById(R.id.tv_hint);
        tvHint.setText(hint);
        LinearLayout linearLayout = (LinearLayout) view
                .findViewById(R.id.dialog_loading);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                width - 100, 360);
        linearLayout.setLayoutParams(params);
        loading = (ImageView) view.findViewById(R.id.loading);
        try {
            Glide.with(mContext)
                    .load(R.drawable.telradex_loading)
                    .asGif()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(loading);
        } catch (Exception e) {
        }
        dialog.addContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setCanceledOnTouchOutside(false);
        if (isValid() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 隐藏dialog
     */
    public static void dismissloading() {

        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one. The runnable reads the static field when it fires, so a dialog shown
        // within the 100 ms is closed too.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (isValid()) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        }, 100);
    }

    /**
     * 获取Context安全的判断方法
     *
     * @return true:dialog所属的Activity存在且未销毁 false:其他情况
     */
    public static boolean isValid() {
        if (null != dialog) {
            Context safeContext = dialog.getContext();
            // A Dialog built with a theme wraps its context in a ContextThemeWrapper, so one layer
            // is unwrapped to reach the Activity; any other context type gives false.
            if (safeContext instanceof ContextWrapper) {
                safeContext = ((ContextWrapper) safeContext).getBaseContext();
            }
            if (safeContext instanceof Activity) {
                if (!((Activity) safeContext).isFinishing()) {
                    return true;
                }
            }
        }
        return false;
    }


}
