/*
 * Wraps an adapter item view and exposes it as a VideoItem. Only an OpenMomentItemView yields a
 * moment, url, playback holder or playback parent; for any other view these are null and play does
 * nothing.
 */
package com.path.base.activities

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.path.base.views.OpenMomentItemView
import com.path.server.path.model2.Moment
import com.path.video.inline.PlaybackHolder
import com.path.video.inline.VideoItem

class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), VideoItem {

    override val moment: Moment?
        get() = when (itemView){
            is OpenMomentItemView -> (itemView as OpenMomentItemView).moment
            else -> null
        }

    /**
     * Prefers the local file path when localVideoIfValid returns a video; otherwise it uses the
     * server video url.
     */
    override val url: String?
        get() = when (itemView){
            is OpenMomentItemView -> {
                val originalMoment = (itemView as OpenMomentItemView).moment

                val localVideo = originalMoment.localVideoIfValid
                if (localVideo != null) localVideo.video.localFilePath else originalMoment.serverVideoData.video.url
}
            else -> null
        }

    override val playbackHolder: PlaybackHolder?
        get() = when (itemView) {
            is OpenMomentItemView -> {
                val openMomentItemView = itemView as OpenMomentItemView
                openMomentItemView.body
            }
            else -> null
        }


    /**
     * Playing an item opens the moment dialog, anchored to the video area with muting enabled,
     * instead of starting playback here.
     */
    override fun play() = showMomentMenu()

    fun showMomentMenu() {
        when (itemView){
            is OpenMomentItemView -> {
                val view = itemView as OpenMomentItemView
                val m = view.moment
                val ctx = view.context
                PhotoDialogBuilder(ctx, view.body.videoAreaView)
                        .forMoment(m)
                        .enableMuteMoment()
                        .show()
            }
        }
    }

    override val playbackParent: ViewGroup?
        get() = when (itemView) {
            is OpenMomentItemView -> (itemView as OpenMomentItemView).body
            else -> null
        }
}
