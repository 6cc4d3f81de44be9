/*
 * Builds a non-cancelable confirmation dialog from a prompt text and optional confirm and cancel
 * handlers. The Builder collects settings through chained setters. create inflates the
 * custom_dialog layout with the ExitDialog style, shows the prompt in its title view and attaches
 * click handlers. A button gets a handler only when both its label and its listener were set, and
 * the label text is never applied to the button, so it acts only as a switch. The builder never
 * dismisses the dialog, so each listener must close it.
 */
package com.telradex.module.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telradex.R;

public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;
        private String doorName;
        private String tips;
        private String positiveButtonText;
        private String cancelButtonText;
        private OnClickListener positiveButtonClickListener;
        private OnClickListener cancelButtonClickListener;

        public Builder(Context context) {
            // Default prompt asking to confirm deleting files, used unless setTips replaces it.
            tips = "您确定要删除这些文件吗";
            this.context = context;
        }

        public Builder setDoorName(String doorName) {
            this.doorName = doorName;
            return this;
        }

        public Builder setTips(String tips){
            this.tips=tips;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }
        public Builder setCancelButton(String cancelButtonText, OnClickListener listener) {
            this.cancelButtonText = cancelButtonText;
            this.cancelButtonClickListener = listener;
            return this;
        }
        public CustomDialog create(){
            final LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomDialog dialog = new CustomDialog(context, R.style.ExitDialog);
            // The back key and outside touches do not close it; only the button listeners can.
            dialog.setCancelable(false);
            View layout = inflater.inflate(R.layout.custom_dialog, null);
            TextView dialog_title = (TextView) layout.findViewById(R.id.dialog_title);
            // A null prompt from setTips shows as empty text.
            dialog_title.setText(tips);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));

            // Without a label the confirm button stays in the layout but has no click handler.
            if (positiveButtonText != null) {
                Button positiveBtn = (Button) layout.findViewById(R.id.dialog_confirm);
                if (positiveButtonClickListener != null) {
                    positiveBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the dialog itself and BUTTON_POSITIVE, following
                            // DialogInterface.OnClickListener's contract.
                            positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            }
            if (cancelButtonText != null) {
                Button cancelBtn = (Button) layout.findViewById(R.id.dialog_cancel);
                if (cancelButtonClickListener != null) {
                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            }

            return dialog;
        }
    }
}
