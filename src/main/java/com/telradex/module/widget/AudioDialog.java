/*
 * Builds a dialog that shows the animated AudioView bars in a square window. The Builder inflates
 * the audio layout, configures the view (its colour call also starts the animation), adds it as
 * content, then sizes the window to 40% of the screen width on each side. The Builder's context
 * must be an Activity because of the cast used for that sizing.
 */
package com.telradex.module.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.telradex.R;

public class AudioDialog extends Dialog {

    public AudioDialog(Context context) {
        super(context);
    }

    /**
     * Always applies the AudioDialog style; the themeResId argument is not used.
     */
    public AudioDialog(Context context, int themeResId) {
        super(context, R.style.AudioDialog);
    }


    public static class Builder {
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public AudioDialog create() {
            final LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final AudioDialog dialog = new AudioDialog(context, R.style.AudioDialog);

            dialog.setCanceledOnTouchOutside(false);
            View layout = inflater.inflate(R.layout.audio_dialog, null);

            AudioView audio = (AudioView) layout.findViewById(R.id.audio);

            audio.setLineHeight();
            // Affects only the drawn bar envelope; the animator's range and duration were set from
            // PiNum at construction.
            audio.setPiNum(4);
            // Passing 1 keeps the view's default bar colour; this call is what starts the bar
            // animation.
            audio.setColor(1);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));

            Window dialogWindow = dialog.getWindow();
            WindowManager m = ((Activity) context).getWindowManager();
            Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
            WindowManager.LayoutParams p = dialogWindow.getAttributes();  //获取对话框当前的参数值
            // Height is also taken from the screen width, so the window is square: a 1080 px wide
            // screen gives 432 x 432.
            p.width = (int) (d.getWidth() * 0.4);
            p.height = (int) (d.getWidth() * 0.4);

            dialogWindow.setAttributes(p);

            return dialog;
        }
    }
}
