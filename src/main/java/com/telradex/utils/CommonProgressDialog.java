/*
 * Shows a loading-styled AlertDialog that inflates a progress layout and hands its progress bar
 * and background-download row to the caller through the Getprogressbar callback. The caller then
 * drives progress updates and button behavior on those views. The callback runs inside onCreate,
 * so the views exist only after the dialog is first shown.
 */
package com.telradex.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telradex.R;

public class CommonProgressDialog extends AlertDialog {
    private static final String TAG = "MainActivity";
    private ProgressBar progress;
    Getprogressbar getprogressbar;
    LinearLayout backgroundDownload;
    private ProgressBar mProgress;
    private TextView mProgressMessage;
    private AppCompatButton btn_download;
    Context mContext;
    private LocalBroadcastManager bManager;
    public static final String MESSAGE_PROGRESS = "message_progress";

    private Handler mViewUpdateHandler;

    private TextView progress_text;

    /**
     * The dialog uses the Dialog_loading style. getprogressbar is stored and invoked during
     * onCreate, so it must be non-null by the time the dialog is shown.
     */
    public CommonProgressDialog(Context context, Getprogressbar getprogressbar) {
        super(context, R.style.Dialog_loading);
        this.getprogressbar = getprogressbar;
        mContext = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_progress_dialog);
        progress = (ProgressBar) findViewById(R.id.progress);
        backgroundDownload = (LinearLayout) findViewById(R.id.backgroundDownload);
        // This call must come after setContentView and the findViewById lookups; before that, the
        // views passed here would be null.
        getprogressbar.sendProgressbar(progress, backgroundDownload);
    }

    /**
     * Implemented by the code that opens the dialog to receive the views once they have been
     * inflated.
     */
    public interface Getprogressbar {
        void sendProgressbar(ProgressBar progressbar, LinearLayout backgroundDownload);
    }

}
