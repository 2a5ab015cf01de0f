/*
 * On each draw of the moment list, finds the child that spans the fixed visibleTop line, hides its
 * overlay and starts video playback if it is a playable video moment. Every other child shows its
 * overlay and gives up the shared playback view if that view sits in its body. A pending photo
 * index is applied once to the first child and then cleared. childLocation is a reused two-slot
 * buffer, so no array is allocated per frame.
 */
package com.path.base.activities;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.path.base.views.OpenMomentItemView;
import com.path.internaluri.providers.moments.OpenMomentUri;
import com.path.server.path.model2.Moment;

class MomentVisibilityDecoration extends RecyclerView.ItemDecoration {
    final OpenMomentDetailFragment fragment;
    final int[] childLocation;
    final int visibleTop;
    final OpenMomentUri photoIndexHolder;

    MomentVisibilityDecoration(OpenMomentDetailFragment fragment, int[] childLocation, int visibleTop, OpenMomentUri photoIndexHolder) {
        this.fragment = fragment;
        this.childLocation = childLocation;
        this.visibleTop = visibleTop;
        this.photoIndexHolder = photoIndexHolder;
    }

    @Override
    public void onDraw(Canvas cnvs, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            // Every child is cast to OpenMomentItemView, so the list may hold only that view type.
            OpenMomentItemView momentItemView = (OpenMomentItemView) parent.getChildAt(i);
            // Index 1 holds the child's top edge in window coordinates.
            momentItemView.getLocationInWindow(childLocation);

            // The item crossing visibleTop gets the video player, the others lose it
            if (childLocation[1] <= visibleTop && childLocation[1] + momentItemView.getHeight() > visibleTop) {
                momentItemView.setOverlayVisible(false);
                Moment moment = momentItemView.getMoment();
                // A video plays when the server copy is streamable or a valid local copy exists.
                if (moment != null && moment.type == Moment.MomentType.video && ((moment.serverVideoData != null && moment.serverVideoData.video != null &&
                    moment.serverVideoData.video.streamable) || moment.getLocalVideoIfValid() != null)) {

                    OpenMomentViewHolder holder = (OpenMomentViewHolder) parent.getChildViewHolder(momentItemView);
                    fragment.videoHost.startPlayback(holder);
                }
            } else if (momentItemView.setOverlayVisible(true)) {
                ViewGroup body = (ViewGroup) fragment.videoHost.getPlaybackView();

                if (body.getParent() == momentItemView.body) {
                    momentItemView.body.detachPlaybackView();
                }
            }
            // The index is applied once to the first child and then cleared, so later frames do
            // not reset the photo the user is viewing.
            if (i == 0 && photoIndexHolder.photoIndex != null) {
                int photoIndex = photoIndexHolder.photoIndex;
                momentItemView.setPhotoIndex(photoIndex);
                photoIndexHolder.photoIndex = null;
            }
        }
    }
}
