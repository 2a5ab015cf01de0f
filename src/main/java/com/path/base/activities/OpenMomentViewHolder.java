/*
 * Row holder that adapts an OpenMomentItemView to the inline player's VideoItem contract. The
 * player gets the URL, the body view as both playback holder and parent, and the bound moment from
 * the wrapped view; play opens a photo dialog for the moment with muting enabled.
 */
package com.path.base.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.path.base.views.OpenMomentItemView;
import com.path.server.path.model2.Moment;
import com.path.video.inline.PlaybackHolder;
import com.path.video.inline.VideoItem;

class OpenMomentViewHolder extends RecyclerView.ViewHolder implements VideoItem {
    public final OpenMomentItemView momentView;
    final OpenMomentDetailFragment fragment;

    public OpenMomentViewHolder(OpenMomentDetailFragment fragment, View itemView) {
        super(itemView);
        this.fragment = fragment;
        // The passed view must be an OpenMomentItemView, or this cast throws.
        this.momentView = (OpenMomentItemView) itemView;
    }

    @Override
    public String getUrl() {
        Moment moment = momentView.getMoment();
        Moment.VideoWithPhoto localVideo = moment.getLocalVideoIfValid();
        // A valid local video's file path wins; otherwise the server video URL is used, which
        // needs server video data to be present.
        return localVideo != null ? localVideo.video.getLocalFilePath() : moment.serverVideoData.video.getUrl();
    }

    @Override
    public PlaybackHolder getPlaybackHolder() {
        return momentView.body;
    }

    @Override
    public ViewGroup getPlaybackParent() {
        return momentView.body;
    }

    @Override
    public void play() {
        new PhotoDialogBuilder(fragment.getContext(), momentView.body.getVideoAreaView()).forMoment(momentView.getMoment()).enableMuteMoment().show();
    }

    @Override
    public Moment getMoment() {
        return momentView.getMoment();
    }
}
