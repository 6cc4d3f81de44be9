/*
 * Builds a text-input dialog through static methods that keep the builder and the shown dialog in
 * static fields. Call openInputDialog first, optionally setTitle, then showDialog. setTitle and
 * showDialog throw NullPointerException if openInputDialog has not run, and closeDialog does the
 * same if showDialog has not run. The Yes button passes the entered text to callBack.onFinished
 * with true, and No dismisses the dialog.
 */
package com.telradex.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telradex.R;
import com.telradex.im.nim.network.CallBack;

public class InputDialog extends AlertDialog {
    /**
     * Both fields are replaced on each open or show, so only the latest dialog can be reached.
     */
    static AlertDialog.Builder builder = null;
    static AlertDialog alertDialog = null;

    public InputDialog(Context context) {
        super(context);
    }


    public static AlertDialog.Builder openInputDialog(Context context, final CallBack callBack) {
        builder = new AlertDialog.Builder(context);
        final View view = View.inflate(context, R.layout.input_dialog, null);
        Button yes = (Button) view.findViewById(R.id.yes);
        Button no = (Button) view.findViewById(R.id.no);

        // "Server" is the default title, which setTitle can replace before showDialog.
        builder.setTitle("Server").setIcon(android.R.drawable.ic_dialog_info).setView(view);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the text at click time and leaves the dialog open; the caller closes it
                // with closeDialog.
                callBack.onFinished(true, ((EditText) view.findViewById(R.id.message)).getText().toString(), null);
            }
        });


        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputDialog.closeDialog();
            }
        });


        return builder;
    }

    public static AlertDialog.Builder setTitle(String name) {
        builder.setTitle(name);
        return builder;
    }

    public static AlertDialog.Builder showDialog() {
        alertDialog = builder.show();
        return builder;
    }

    public static void closeDialog() {
        alertDialog.dismiss();
    }

    public static AlertDialog getAlertDialog() {
        return alertDialog;
    }
}
