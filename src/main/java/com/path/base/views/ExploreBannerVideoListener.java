/*
 * Player callbacks for a banner page's video that react only to failures. On a player error or a
 * video error, the page falls back to its still state: the thumbnail, name, stats, play button and
 * user photo are shown again, and the player view is hidden if one exists. Every other callback
 * does nothing.
 */
package com.path.base.views;

import android.view.View;

import com.path.video.youtubeview.player.YouTubePlayerListener;

class ExploreBannerVideoListener implements YouTubePlayerListener {
    final ExploreBannerDataView dataView;

    ExploreBannerVideoListener(ExploreBannerDataView dataView) {
        this.dataView = dataView;
    }

    @Override
    public void onReady() {

    }

    @Override
    public void onPlayerError(int i, int i1) {
        // show the thumbnail and info again and hide the player
        dataView.thumbnail.setVisibility(View.VISIBLE);
        dataView.nameText.setVisibility(View.VISIBLE);
        dataView.statText.setVisibility(View.VISIBLE);
        dataView.playButton.setVisibility(View.VISIBLE);
        dataView.userPhoto.setVisibility(View.VISIBLE);
        // The player view may not have been created, hence the null check. The still-state views
        // are assumed to exist.
        if (dataView.youTubePlayerView != null) {
            dataView.youTubePlayerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onVideoLoaded(String s) {

    }

    /**
     * Same fallback as onPlayerError, applied when the video itself fails rather than the player.
     */
    @Override
    public void onVideoError(int i) {
        // show the thumbnail and info again and hide the player
        dataView.thumbnail.setVisibility(View.VISIBLE);
        dataView.nameText.setVisibility(View.VISIBLE);
        dataView.statText.setVisibility(View.VISIBLE);
        dataView.playButton.setVisibility(View.VISIBLE);
        dataView.userPhoto.setVisibility(View.VISIBLE);
        if (dataView.youTubePlayerView != null) {
            dataView.youTubePlayerView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onPlaybackStarted() {

    }

    @Override
    public void onPlaybackEnded() {

    }

    @Override
    public void onProgressChanged(int i, boolean b) {

    }

    @Override
    public void onStateChanged(int i) {

    }
}
