/*
 * A full-width drop-down popup, half the screen tall, that lists folders from a
 * FileFolderSelectAdapter in a vertical RecyclerView. The constructor registers the popup itself
 * as the adapter's selection listener, so a tapped item reaches onFolderItemSelect here, which
 * dismisses the popup and forwards the position to the listener given through
 * setFolderItemSelectListener. If no outer listener is set, a tap neither dismisses nor forwards
 * anything.
 */
package com.telradex.view.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.telradex.R;
import com.telradex.view.adapter.FileFolderSelectAdapter;

public class TopPopView extends PopupWindow implements FileFolderSelectAdapter.OnFolderItemSelectListener {

    Context ctx;
    FileFolderSelectAdapter adapter;

    FileFolderSelectAdapter.OnFolderItemSelectListener folderItemSelectListener;

    public void setFolderItemSelectListener(FileFolderSelectAdapter.OnFolderItemSelectListener folderItemSelectListener) {
        this.folderItemSelectListener = folderItemSelectListener;
    }

    public void setAdapter(FileFolderSelectAdapter adapter) {
        this.adapter = adapter;
    }

    public TopPopView(Context ctx, FileFolderSelectAdapter adapter) {
        super(ctx);
        this.ctx = ctx;
        View contentView = LayoutInflater.from(this.ctx).inflate(R.layout.popwindow_top, null);
        RecyclerView rvTopPop = (RecyclerView) contentView.findViewById(R.id.rv_top_pop);
        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Half the screen height by a right shift; e.g. 1920 >> 1 = 960 pixels.
        setHeight(this.ctx.getResources().getDisplayMetrics().heightPixels >> 1);
        setFocusable(true);
        setAnimationStyle(R.style.AnimTop);
        // 0xFFFFFF as an int has zero alpha, so the background drawable is fully transparent.
        setBackgroundDrawable(new ColorDrawable(0xFFFFFF));

        this.adapter = adapter;
        // The adapter passed in must be non-null; its selections are routed to this popup.
        this.adapter.setFolderItemSelectListener(this);
        rvTopPop.setLayoutManager(new LinearLayoutManager(this.ctx));
        rvTopPop.setAdapter(this.adapter);

    }

    public void show(View anchor) {
        // Shown directly below the anchor with no horizontal or vertical offset.
        showAsDropDown(anchor, 0, 0);
    }

    @Override
    public void onFolderItemSelect(int pos) {
        if (folderItemSelectListener != null) {
            // Dismisses before forwarding so the popup is already closing when the outer listener
            // acts on the position.
            dismiss();
            folderItemSelectListener.onFolderItemSelect(pos);
        }
    }
}
