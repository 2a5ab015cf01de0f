/*
 * Player listener whose every callback does nothing, for player setups that require a listener but
 * react to no events; the private constructor makes the companion's shared instance the only one.
 */
package com.path.base.views

import com.path.video.youtubeview.listener.YouTubePlayerListener

internal class NoOpYoutubePlayerListener private constructor() : YouTubePlayerListener {
  override fun onPlayerStateChange(state: Int) {

  }

  override fun onPlayerError(errorCode: Int) {

  }

  override fun onPlaybackProgress(position: Int, duration: Int) {

  }

  override fun onPlayerReady() {

  }

  override fun onVideoStarted() {

  }

  override fun onVideoEnded() {

  }

  override fun onBufferingChange(percent: Int, buffering: Boolean) {

  }

  override fun onVideoIdChange(videoId: String) {

  }

  companion object {
    val instance = NoOpYoutubePlayerListener()
  }
}
