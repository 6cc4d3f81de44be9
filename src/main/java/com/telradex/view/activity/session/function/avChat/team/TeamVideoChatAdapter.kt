/*
 * Binds each group video participant to a list row. The avatar is loaded asynchronously by uid.
 * The row shows either a white loading indicator or the participant's SurfaceView. TeamData pairs
 * a uid with an optional render view, so setting render and rebinding the row switches it from
 * loading to video. The SurfaceView itself is moved between rows, so each bind re-parents it into
 * the current frame.
 */
package com.telradex.view.activity.session.function.avChat.team

import android.content.Context
import android.graphics.Color
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.telradex.R
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder
import com.telradex.view.widget.StatusView
import com.telradex.view.widget.UserMainInfo

class TeamVideoChatAdapter(context: Context?, data: MutableList<TeamData>?)
    : CommonRecyclerAdapter<TeamVideoChatAdapter.TeamData>(context, data) {

    override fun convert(holder: CommonViewHolder, data: TeamData, position: Int) {

        val loadingContainer = holder.getView<FrameLayout>(R.id.loading_container)
        val comingStatus = holder.getView<StatusView>(R.id.coming_status)
        val chatFrame = holder.getView<FrameLayout>(R.id.chat_frame)

        holder.setImageUri(R.id.iv_member_avatar, object :CommonViewHolder.HolderImageLoader {
            override fun displayImage(context: Context?, imageView: ImageView?) {
                // The avatar URL arrives in a callback, so Glide loads it only once fetchAvatar
                // answers; the callback's first argument is ignored.
                UserMainInfo.fetchAvatar(data.uid){
                    _, url ->
                    Glide.with(context)
                            .load(url)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .into(imageView)
                }
            }
        })

        // No video stream yet: show the loading state until the render view arrives
        if(data.render == null) {
            // Clearing the frame drops any render view left over from a recycled row that was
            // bound to another member.
            chatFrame.removeAllViews()
            comingStatus.setLoadingColor(Color.WHITE)
            comingStatus.setCurrentStatus(StatusView.Status.LOADING)
            loadingContainer.visibility = View.VISIBLE
            return
        }

        comingStatus.setCurrentStatus(StatusView.Status.SUCCESS)
        loadingContainer.visibility = View.GONE
        data.render!!.run {
            // Media-overlay Z-order draws this surface above ordinary SurfaceViews while keeping
            // it under the window.
            setZOrderMediaOverlay(true)
            // A render view can only have one parent, so detach it from the previous frame first
            if (parent != null) {
                (parent as ViewGroup).removeView(this)
            }
            // Clears whatever else the recycled frame still holds, so only this render remains.
            chatFrame.removeAllViews()
            chatFrame.addView(this)
        }

    }

    override fun getLayoutRes(data: TeamData?, position: Int): Int {
        return R.layout.item_activity_team_video_chat
    }


    data class TeamData(var uid :String, var render : SurfaceView? = null)

}
