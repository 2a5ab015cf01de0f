/*
 * Wraps an OpenMomentItemView as a RecyclerView holder that gives the inline player its VideoItem
 * data: the video URL, the moment, and the row body used as both playback holder and parent. play
 * opens a photo dialog for the moment, with mute enabled, on the body's video area.
 */
package com.path.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.path.base.activities.PhotoDialogBuilder;
import com.path.base.views.OpenMomentItemView;
import com.path.server.path.model2.Moment;
import com.path.video.inline.PlaybackHolder;
import com.path.video.inline.VideoItem;

class ExploreSearchResultVideoHolder extends RecyclerView.ViewHolder implements VideoItem {
    public OpenMomentItemView momentView;
    ExploreSearchResultFragment fragment;

    /**
     * Returns the local file path when getLocalVideoIfValid yields data and the server URL
     * otherwise; the server branch needs serverVideoData and its video to be set, which the
     * autoplay check confirms before it starts playback.
     */
    @Override public String getUrl() {
        Moment moment = momentView.getMoment();
        Moment.VideoWithPhoto localData = moment.getLocalVideoIfValid();
        if(localData != null) {
            return localData.video.getLocalFilePath();
        }
        return moment.serverVideoData.video.getUrl();
    }

    @Override public PlaybackHolder getPlaybackHolder() {
        return momentView.body;
    }

    @Override public ViewGroup getPlaybackParent() {
        return momentView.body;
    }

    @Override public void play() {
        new PhotoDialogBuilder(fragment.getContext(), momentView.body.getVideoAreaView())
                .forMoment(momentView.getMoment())
                .enableMuteMoment()
                .show();
    }

    @Override public Moment getMoment() {
        return momentView.getMoment();
    }

    protected ExploreSearchResultVideoHolder(ExploreSearchResultFragment fragment, View itemView) {
        super(itemView);
        this.fragment = fragment;
        // The cast means this holder accepts only OpenMomentItemView rows.
        this.momentView = (OpenMomentItemView) itemView;
    }
}
