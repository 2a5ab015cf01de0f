/*
 * Holds one row of the shopping list. It exposes the row's view as momentView for the moment
 * header, as gridView for a grid cell, or as neither for the loading footer. For inline video it
 * reports the moment's video source, hands over the moment body as the player's holder and parent,
 * and opens a full photo dialog when played. Every VideoItem method except getUrl dereferences
 * momentView, so they assume a moment holder.
 */
package com.path.base.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.path.base.views.ShoppingGridItemView;
import com.path.base.views.ShoppingMomentItemView;
import com.path.server.path.model2.Moment;
import com.path.video.inline.PlaybackHolder;

class ShoppingViewHolder extends RecyclerView.ViewHolder implements com.path.video.inline.VideoItem {
    final ShoppingEndFragment fragment;

    public final ShoppingMomentItemView momentView;
    public final ShoppingGridItemView gridView;

    public ShoppingViewHolder(ShoppingEndFragment fragment, View view) {
        super(view);
        this.fragment = fragment;
        // At most one of the two view fields is non-null, and callers test them to decide how to
        // bind.
        if (view instanceof ShoppingMomentItemView) {
            this.momentView = (ShoppingMomentItemView) view;
            this.gridView = null;
        } else if (view instanceof ShoppingGridItemView) {
            this.gridView = (ShoppingGridItemView) view;
            this.momentView = null;
        } else {
            this.momentView = null;
            this.gridView = null;
        }
    }

    @Override
    public String getUrl() {
        if (momentView != null) {
            Moment moment = momentView.getMoment();
            // A valid local file is preferred over the server URL; with neither, null is returned.
            Moment.VideoWithPhoto localVideo = moment.getLocalVideoIfValid();
            if (localVideo != null) return localVideo.video.getLocalFilePath();
            else if (moment.serverVideoData != null) return moment.serverVideoData.video.getUrl();
        }
        return null;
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
        // Opens the moment in a photo dialog that starts from the video area, with muting enabled.
        new PhotoDialogBuilder(fragment.getContext(), momentView.body.getVideoAreaView()).forMoment(momentView.getMoment()).enableMuteMoment().show();
    }


    @Override
    public Moment getMoment() {
        return momentView.getMoment();
    }
}
