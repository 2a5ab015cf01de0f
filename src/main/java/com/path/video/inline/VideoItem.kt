package com.path.video.inline

import android.view.ViewGroup
import com.path.server.path.model2.Moment

/**
 * An item whose moment's video can play inline: the video's url, the view that holds the playback
 * and the parent the player is attached to.
 */
interface VideoItem {
    val moment: Moment?
    val url: String?
    val playbackHolder: PlaybackHolder?
    val playbackParent: ViewGroup?

    /**
     * The play button of the video's controls was tapped: the holder plays the video.
     */
    fun play() {
        playbackHolder?.onVideoClicked()
    }
}
