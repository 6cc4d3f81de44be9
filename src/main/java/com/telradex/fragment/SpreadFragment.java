package com.telradex.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telradex.R;
import com.telradex.utils.ShareDialogUtil;

public class SpreadFragment extends Fragment{
    TextView onShare;
    View view;
    RelativeLayout linearLayout;
    ShareDialogUtil dialog;
    private Window window;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The inflated view is kept in a field and returned again on later calls. It is inflated
        // with no parent, so the root's layout params from XML are not applied here.
        if(view == null){
            view =  inflater.inflate(R.layout.fragment_spread, null);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // The share button is looked up on every onViewCreated, because the view may be the cached
        // one from an earlier creation.
        onShare = (TextView) view.findViewById(R.id.onShare);
        onShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDialogUtil.ShareLayoutEnd shareLayoutEnd = new ShareDialogUtil.ShareLayoutEnd(){
                    @Override
                    public void getShareLayoutEnd(RelativeLayout layout) {
                        // The dialog hands back its layout through this callback. Tapping that
                        // layout dismisses the dialog. If the layout is null, no dismiss-on-tap is
                        // installed.
                        linearLayout = layout;
                        if(linearLayout != null){
                            linearLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    }
                };

                // A new dialog is built on every tap and stored in the field, so the dismiss
                // listener above always closes the most recently shown dialog.
                dialog = new ShareDialogUtil(getContext(), shareLayoutEnd);

                window = dialog.getWindow();
                dialog.show();
                // The gravity and the full-width, content-height size are applied after show(), so
                // they override whatever size and position the dialog window took when it was
                // shown.
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);


            }
        });
    }
}
