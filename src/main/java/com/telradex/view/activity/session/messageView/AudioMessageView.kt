/*
 * Renders a voice-message row and toggles its playback through the shared MediaPlayManager player.
 * createView fills the view fields, so it must run before bindData, which binds one audio
 * attachment per call. The wave view's tag holds the bound attachment path, and both bindData and
 * toggleChecked compare it. The companion fields are shared by every instance and point at the row
 * that last started playback, so starting a clip with a different tag first stops that row.
 */
package com.telradex.view.activity.session.messageView

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaPlayer
import android.support.design.widget.CheckableImageButton
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.telradex.R
import com.telradex.extension.exception
import com.telradex.library.WaveWrapView
import com.telradex.module.tools.MediaPlayManager
import com.telradex.view.activity.session.messageView.support.MessageView
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.model.IMMessage

class AudioMessageView(context: Context) : MessageView(context) {
    private var mAudioContainer: ViewGroup? = null
    private var mBtnPlay: CheckableImageButton? = null
    /**
     * Its tag is the bound attachment path, and it is compared by identity with lastPlayerWaveView
     * to find the row that is playing.
     */
    internal var mWaveWrapView: WaveWrapView? = null
    private var mTvDuration: TextView? = null

    override fun createView(context: Context, parent: ViewGroup): View {
        return LayoutInflater.from(context).inflate(R.layout.item_msg_view_audio, parent, false).apply {
            mAudioContainer = findViewById(R.id.audio_container)
            mWaveWrapView = findViewById(R.id.wave_warp_view)
            mBtnPlay = findViewById(R.id.play_button)
            mTvDuration = findViewById(R.id.tv_duration)
        }
    }

    @SuppressLint("RestrictedApi", "WrongConstant", "SetTextI18n")
    override fun bindData(context: Context, view: View, message: IMMessage) {
        // A message without an audio attachment makes the safe cast yield null, so bindData
        // changes nothing in the row.
        val attachment = message.attachment as? AudioAttachment
        if (attachment != null) {
            // A recycled row bound to a different file drops the play state shown for its previous message.
            if (mWaveWrapView?.tag != attachment.path) {
                // The shared state is cleared only when this recycled row was the last one to
                // play; playback started by another row stays tracked.
                if (lastPlayerWaveView === mWaveWrapView) {
                    resetLastState()
                }
                mWaveWrapView?.stop()
                mBtnPlay?.isChecked = false
                mWaveWrapView?.tag = attachment.path
            }
            // The listener is set again on each bind so that it captures the attachment now shown
            // rather than the one bound before.
            mBtnPlay?.setOnClickListener { toggleChecked(mBtnPlay!!, attachment) }
            mWaveWrapView?.setWaveMaxHeightPercent(0.8f)
            // Incoming messages mirror the container right-to-left, and outgoing ones are laid out
            // left-to-right.
            mAudioContainer?.layoutDirection = if (message.direct == MsgDirectionEnum.In) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
            // Integer division truncates, so a duration of 2500 is shown as "2".
            mTvDuration?.text = "${attachment.duration / 1000}"
        }
    }

    @SuppressLint("RestrictedApi")
    private fun toggleChecked(btnChecked: CheckableImageButton, attachment: AudioAttachment) {
        // The branch order matters: a checked button always stops playback, and an unchecked
        // button starts it only when the path is non-null, so a click with a null path does
        // nothing.
        when {
            btnChecked.isChecked -> {
                btnChecked.isChecked = false
                mWaveWrapView!!.stop()
                MediaPlayManager.stop()
            }
            attachment.path != null -> {
                exception {
                    mWaveWrapView?.tag = attachment.path

                    btnChecked.isChecked = true
                    mWaveWrapView!!.start()

                    // Stop the previously playing message if it is a different file
                    lastPlayerWaveView?.let {
                        // When the tags match, the last player is this same clip, so nothing is
                        // stopped and the shared fields are simply overwritten below.
                        if (it.tag != mWaveWrapView!!.tag) {
                            it.stop()
                            lastBtn?.isChecked = false
                            MediaPlayManager.stop()
                            resetLastState()
                        }
                    }

                    // When playback finishes, the wave stops, the button unchecks and the shared
                    // references are cleared, so a later start finds no previous row to stop.
                    MediaPlayManager.playSound(attachment.path, MediaPlayer.OnCompletionListener {
                        mWaveWrapView!!.stop()
                        btnChecked.isChecked = false
                        resetLastState()
                    })

                    // These are recorded after playSound so that the next start from any row can
                    // stop this one.
                    lastPlayerWaveView = mWaveWrapView
                    lastBtn = btnChecked
                }
            }
        }
    }

    /**
     * Only the shared references are cleared; no view or player state is changed.
     */
    internal fun resetLastState() {
        lastPlayerWaveView = null
        lastBtn = null
    }

    companion object {
        /**
         * This companion state holds view references that stay alive after their row stops showing
         * them.
         */
        var lastBtn: CheckableImageButton? = null
        var lastPlayerWaveView: WaveWrapView? = null
    }
}
