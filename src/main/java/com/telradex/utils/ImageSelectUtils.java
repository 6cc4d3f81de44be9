/*
 * Shows a bottom-sheet dialog for choosing an image source. select stores the callback in a static
 * field, then inflates the dialog layout through DialogMaker. The default row is visible only when
 * type is 1, and it passes "default" straight to the callback. The camera and local-upload rows
 * both start ImagePickerActivity with identical arguments, and only the default row calls callBack
 * directly.
 */
package com.telradex.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.telradex.R;
import com.telradex.view.activity.general.media.ImagePickerActivity;

import java.util.ArrayList;
import com.telradex.module.widget.BottomDialog;
import com.telradex.im.nim.common.ui.dialog.DialogMaker;

public class ImageSelectUtils {
    private static ImageSelectUtils instance = null;
    private static int REQUEST_CODE_CAMERA = 1000;
    private static int REQUEST_CODE_GALLERY = 1001;
    /**
     * Overwritten on every select call, so it holds only the most recent callback.
     */
    static ImageCallBack listener;

    public void o() {


    }

    Fragment fragment;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static ImageSelectUtils getInstance() {
        if (instance == null) {
            instance = new ImageSelectUtils();
        }
        return instance;
    }

    public interface ImageCallBack {
        void onSelect(String id);
    }


    public static void select(final Activity context, final int type, final ImageCallBack callBack) {
        listener = callBack;


        DialogMaker.showBottomDialog(context, R.layout.layout_bottom_dialog_2, new BottomDialog.ViewListener() {
            @Override
            public void setAllViewListener(View rootView, final Dialog dialog) {
                View ll_default = rootView.findViewById(R.id.ll_default);

                // A type of 1 is the only value that shows the default option; any other value
                // hides the row with GONE, so it takes no space in the layout.
                if (type == 1) {
                    ll_default.setVisibility(View.VISIBLE);
                    ll_default.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callBack.onSelect("default");
                        }
                    });
                } else {
                    ll_default.setVisibility(View.GONE);
                }


                View ll_camera = rootView.findViewById(R.id.ll_camera);
                ll_camera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starts the picker with request code 256, a limit of one item, the local
                        // type, an empty preselection list and a true flag. The local-upload row
                        // makes exactly the same call.
                        ImagePickerActivity.Companion.start(context, 256, 1, ImagePickerActivity.Companion.getTYPE_LOCAL(), new ArrayList<String>(), true);
                    }
                });
                View ll_localUpload = rootView.findViewById(R.id.ll_local_upload);
                ll_localUpload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImagePickerActivity.Companion.start(context, 256, 1, ImagePickerActivity.Companion.getTYPE_LOCAL(), new ArrayList<String>(), true);
                    }
                });
            }
        });

    }


}
