/*
 * Dialog using the Dialog_loading style that inflates the updata layout and then passes its cancel
 * and confirm text views to the supplied UpDataLoding callback, so the caller wires the buttons
 * itself.
 */
package com.telradex.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.telradex.R;

public class UpdataManagerDialog extends Dialog {
    public UpDataLoding upDataLoding;

    public UpdataManagerDialog(@NonNull Context context, UpDataLoding upDataLoding) {
        super(context, R.style.Dialog_loading);
        this.upDataLoding = upDataLoding;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.updata);
        TextView updata_cancel = (TextView) findViewById(R.id.updata_cancel);
        TextView updata_determine = (TextView) findViewById(R.id.updata_determine);
        // Runs only after setContentView, since the views are looked up here; a null callback
        // would throw.
        upDataLoding.send(updata_cancel, updata_determine);
    }

    /**
     * Implemented by the caller to attach click behaviour to both buttons.
     */
    public interface UpDataLoding {
        void send(TextView updata_cancel, TextView updata_determine);
    }
}
