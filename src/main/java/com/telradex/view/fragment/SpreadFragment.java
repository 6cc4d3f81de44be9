/*
 * Shows the spread page and opens the spread screen when its share text is tapped. onCreateView
 * inflates the layout once and reuses it, while onViewCreated looks up the share view and attaches
 * the click handler each time the view is created.
 */
package com.telradex.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telradex.R;
import com.telradex.view.activity.profile.SpreadActivity;

public class SpreadFragment extends Fragment{
    TextView onShare;
    View view;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        if(view == null){
            view =  inflater.inflate(R.layout.fragment_spread, null);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Setting the listener again on the reused view replaces the previous one, so repeated
        // calls leave a single handler.
        onShare = (TextView) view.findViewById(R.id.onShare);
        onShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spread page shows the spread QR code and shares it.
                SpreadActivity.Companion.start(getContext());
            }
        });
    }
}
