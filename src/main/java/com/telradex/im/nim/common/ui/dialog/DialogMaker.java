package com.telradex.im.nim.common.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;

import com.telradex.R;
import com.telradex.module.widget.BottomDialog;

/**
 * Shows the common dialogs: a bottom sheet built from a layout, and the one progress dialog with its
 * loading message.
 */
public class DialogMaker {

    private static ProgressDialog progressDialog;

    public static BottomDialog showBottomDialog(Context context, int layoutId, BottomDialog.ViewListener listener) {
        BottomDialog dialog = new BottomDialog(context, R.style.BottomDialog, layoutId);
        dialog.setAllChildViewListener(listener);
        dialog.show();
        return dialog;
    }

    public static void updateLoadingMessage(String message) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage(message);
        }
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
