/*
 * Builds a non-cancelable dialog for changing a password: it inflates the
 * custom_dialog_account_safe layout with the ExitDialog style and reads an old and a new password
 * from two text fields. The confirm handler goes through the OnCustomDialogClick interface, which
 * receives the dialog and both field texts. Cancel uses a plain DialogInterface.OnClickListener
 * with BUTTON_NEGATIVE. A button is wired only when both its label and its listener were given,
 * the label is not shown on the button, and the builder never dismisses the dialog.
 */
package com.telradex.module.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.telradex.R;

public class CustomDialogSafeofAccount extends Dialog {
    public CustomDialogSafeofAccount(Context context) {
        super(context);
    }

    public CustomDialogSafeofAccount(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;
        private String doorName;
        private String positiveButtonText;
        private String cancelButtonText;
        /**
         * The confirm listener uses the local interface so it can receive both password strings.
         */
        private CustomDialogSafeofAccount.OnCustomDialogClick positiveButtonClickListener;
        private OnClickListener cancelButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDoorName(String doorName) {
            this.doorName = doorName;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, OnCustomDialogClick listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }
        public Builder setCancelButton(String cancelButtonText, OnClickListener listener) {
            this.cancelButtonText = cancelButtonText;
            this.cancelButtonClickListener = listener;
            return this;
        }
        public CustomDialogSafeofAccount create(){
            final LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomDialogSafeofAccount dialog = new CustomDialogSafeofAccount(context, R.style.ExitDialog);
            dialog.setCancelable(false);
            View layout = inflater.inflate(R.layout.custom_dialog_account_safe, null);

            // Final so the click handler can read them; their text is taken at click time, not
            // when the dialog is built.
            final EditText opwd=(EditText) layout.findViewById(R.id.opwd);
            final EditText npwd=(EditText) layout.findViewById(R.id.npwd);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));

            if (positiveButtonText != null) {
                Button positiveBtn = (Button) layout.findViewById(R.id.dialog_confirm);
                if (positiveButtonClickListener != null) {
                    positiveBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the raw field text, which may be empty; no validation happens
                            // before the listener runs.
                            positiveButtonClickListener.onClick(dialog, opwd.getText().toString(),npwd.getText().toString());
                        }
                    });
                }
            }
            // Cancel reports BUTTON_NEGATIVE through the standard dialog listener and does not see
            // the field text.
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
    /**
     * Callback for the confirm button, given the dialog and the old and new password text as
     * typed.
     */
    public interface OnCustomDialogClick{
        void onClick(Dialog dialog,String oldpassword,String newpassword);
    }

}
