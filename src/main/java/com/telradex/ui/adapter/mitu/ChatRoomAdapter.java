package com.telradex.ui.adapter.mitu;

import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telradex.R;
import com.telradex.sdk.entities.ChatRoomModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The tiles of a multi-person video room, one per member (the user's id is the key): the member's
 * video surface when it shows, else the member's avatar. Cells are square, cellSize to a row.
 */
public class ChatRoomAdapter extends RecyclerView.Adapter<ChatRoomAdapter.TileHolder> {

    private final List<ChatRoomModel> models = new ArrayList<>();
    private int cellSize = 2;
    private boolean bgHidden;
    private onClicCalllback listener;

    public interface onClicCalllback {
        void onItemClick(ChatRoomModel c);
    }

    public void setListener(onClicCalllback listener) {
        this.listener = listener;
    }

    public void setCellSize(int cellSize) {
        this.cellSize = cellSize;
        notifyDataSetChanged();
    }

    /**
     * Hides the avatars behind the tiles while one tile's video is shown full screen.
     */
    public void hiddenBg(boolean hidden) {
        bgHidden = hidden;
        notifyDataSetChanged();
    }

    /**
     * Adds the members not yet shown, after those that are.
     */
    public void initAdapter(List<ChatRoomModel> list) {
        for (ChatRoomModel m : list) {
            if (indexOf(m) < 0) {
                models.add(m);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The member's tile at position: moved there if shown elsewhere.
     */
    public void refresh(int position, ChatRoomModel m) {
        int i = indexOf(m);
        if (i >= 0) {
            models.remove(i);
        }
        models.add(Math.min(position, models.size()), m);
        notifyDataSetChanged();
    }

    /**
     * The member's tile takes the new state in place, or is added at the end.
     */
    public void refresh(ChatRoomModel m) {
        int i = indexOf(m);
        if (i >= 0) {
            models.set(i, m);
        } else {
            models.add(m);
        }
        notifyDataSetChanged();
    }

    public void refresh(List<ChatRoomModel> list) {
        for (ChatRoomModel m : list) {
            refresh(m);
        }
    }

    public void removeAll() {
        models.clear();
        notifyDataSetChanged();
    }

    private int indexOf(ChatRoomModel m) {
        for (int i = 0; i < models.size(); i++) {
            if (models.get(i).user.id.equals(m.user.id)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public TileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.adapter_chat_room, null);
        int side = parent.getResources().getDisplayMetrics().widthPixels / cellSize;
        view.setLayoutParams(new RecyclerView.LayoutParams(side, side));
        return new TileHolder(view);
    }

    @Override
    public void onBindViewHolder(TileHolder holder, int position) {
        final ChatRoomModel m = models.get(position);
        int side = holder.itemView.getResources().getDisplayMetrics().widthPixels / cellSize;
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null && (lp.width != side || lp.height != side)) {
            lp.width = side;
            lp.height = side;
            holder.itemView.setLayoutParams(lp);
        }
        holder.video.removeAllViews();
        SurfaceView surface = m.surfaceView;
        // A surface shown full screen stays there until the screen gives it back.
        if (surface != null && (surface.getParent() == null || ((View) surface.getParent()).getId() == R.id.chat_room_video)) {
            if (surface.getParent() != null) {
                ((ViewGroup) surface.getParent()).removeView(surface);
            }
            holder.video.addView(surface);
        }
        holder.avatar.setVisibility(bgHidden || surface != null ? View.INVISIBLE : View.VISIBLE);
        Glide.with(holder.avatar.getContext()).load(m.user.heading).placeholder(R.drawable.avatar_default_contacts).into(holder.avatar);
        holder.itemView.setOnClickListener(surface == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(m);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    static class TileHolder extends RecyclerView.ViewHolder {
        final FrameLayout video;
        final ImageView avatar;

        TileHolder(View itemView) {
            super(itemView);
            video = (FrameLayout) itemView.findViewById(R.id.chat_room_video);
            avatar = (ImageView) itemView.findViewById(R.id.chat_room_avatar);
        }
    }
}
