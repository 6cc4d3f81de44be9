/*
 * Builds a non-cancelable dialog holding one text field plus confirm and cancel buttons,
 * configured through a fluent Builder whose setters only store values until create() applies them.
 * create() inflates the layout, applies the hint and an optional length limit, and wires each
 * button's click handler only when both its text and its listener were set. The confirm handler
 * receives the field's current text, and the cancel handler receives the dialog as a
 * DialogInterface.
 */
package com.telradex.module.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.telradex.R;

public class CustomDialogWithEdit extends Dialog {

    public CustomDialogWithEdit(Context context) {
        super(context);
    }

    public CustomDialogWithEdit(Context context, int theme) {
        super(context, theme);
    }

    public interface OnCustomDialogClick {
        /**
         * vale holds the field's text at the moment of the click; create() never dismisses the
         * dialog, so closing it is left to the listener.
         */
        public void onClick(Dialog dialog, String vale);
    }

    public static class Builder {
        private Context context;
        private String doorName ;
        private String hintText;
        /**
         * Zero means no limit: create() adds a LengthFilter only for nonzero values.
         */
        private int maxLength = 0;
        private String positiveButtonText;
        private String cancelButtonText;
        private OnCustomDialogClick positiveButtonClickListener;
        private DialogInterface.OnClickListener cancelButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }



        public Builder setDoorName(String doorName) {
            this.doorName = doorName;
            return this;
        }

        public Builder setHints(String hintText) {
            this.hintText = hintText;
            return this;
        }

        /**
         * For example, setMaxLength(8) stops typing at 8 characters, while 0 leaves the field
         * unlimited.
         */
        public Builder setMaxLength(int length){
            maxLength = length;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         OnCustomDialogClick listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setCancelButton(String cancelButtonText,
                                       DialogInterface.OnClickListener listener) {
            this.cancelButtonText = cancelButtonText;
            this.cancelButtonClickListener = listener;
            return this;
        }

        public CustomDialogWithEdit create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomDialogWithEdit dialog = new CustomDialogWithEdit(context, R.style.ExitDialog);
            // Back presses and outside touches cannot close the dialog, so the wired buttons are
            // the intended way out.
            dialog.setCancelable(false);
            // Inflated without a parent; the layout params are supplied afterwards by
            // addContentView.
            View layout = inflater.inflate(R.layout.custom_dialog_with_edit, null);
            final EditText editText = (EditText)layout.findViewById(R.id.dialog_edit);
            editText.setHint(hintText);
            if (maxLength != 0)
                editText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(maxLength)});
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // set the confirm button
            if (positiveButtonText != null) {
                final Button positiveBtn = ((Button) layout
                        .findViewById(R.id.dialog_confirm));
                if (positiveButtonClickListener != null) {
                    positiveBtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The text is read when the button is clicked, not when create() runs.
                            positiveButtonClickListener.onClick(dialog,editText.getText().toString());
                        }
                    });
                }
            }
            if (cancelButtonText != null) {
                final Button cancelBtn = ((Button) layout
                        .findViewById(R.id.dialog_cancel));
                if (cancelButtonClickListener != null) {
                    // Mirrors the standard DialogInterface callback, so existing OnClickListener
                    // code can be reused.
                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // -2 is DialogInterface.BUTTON_NEGATIVE
                            cancelButtonClickListener.onClick(dialog, -2);
                        }
                    });
                }
            }
            // The dialog is returned unshown; the caller must call show().
            return dialog;
        }
    }
}
