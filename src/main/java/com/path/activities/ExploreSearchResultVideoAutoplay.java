/*
 * Uses the decoration draw pass, which runs each time the list redraws, to start playback for
 * whichever visible moment straddles the screen's vertical midline. Each child is cast to
 * OpenMomentItemView, so the list must hold only those views. A row on the midline hides its
 * overlay and, when its moment has a streamable server video or a valid local video, hands its
 * holder to the fragment's media player. Rows elsewhere show their overlay and give up the shared
 * player view if they hold it.
 */
package com.path.activities;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.path.base.views.OpenMomentItemView;
import com.path.common.util.CommonsViewUtils;
import com.path.server.path.model2.Moment;

// Plays the video of the item crossing the vertical middle of the screen.
public class ExploreSearchResultVideoAutoplay extends RecyclerView.ItemDecoration {
    final ExploreSearchResultFragment fragment;

    public ExploreSearchResultVideoAutoplay(ExploreSearchResultFragment fragment) {
        this.fragment = fragment;
        // The midline is computed once from the screen height, so 1920 gives 960; it is compared
        // with window coordinates from getLocationInWindow.
        midline = CommonsViewUtils.getScreenHeight(fragment.getContext()) / 2;
    }

    /**
     * Reused buffer for window positions, so drawing allocates no array per child.
     */
    int[] loc = new int[]{0,0};
    int midline;

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            OpenMomentItemView view = (OpenMomentItemView)parent.getChildAt(i);
            view.getLocationInWindow(loc);
            // A view with its top at 900 and a height of 200 spans 900 to 1100 and contains a
            // midline at 960; a top exactly on the line counts, but a bottom exactly on it does
            // not.
            if(loc[1] <= midline && loc[1] + view.getHeight() > midline) {
                view.setOverlayVisible(false);
                Moment moment = view.getMoment();
                if(moment != null && moment.type == Moment.MomentType.video && ((moment.serverVideoData != null && moment.serverVideoData.video != null && moment.serverVideoData.video.streamable) || moment.getLocalVideoIfValid() != null)) {
                    // This cast requires the list's holders to be ExploreSearchResultVideoHolder
                    // instances.
                    fragment.mediaPlayer.startPlayback((ExploreSearchResultVideoHolder)parent.getChildViewHolder(view));
                }
            } else {
                // The player is detached only when setOverlayVisible returns true and the player
                // view's parent is this row's body, so a row that never held the player leaves it
                // alone.
                if(view.setOverlayVisible(true)) {
                    ViewGroup after = (ViewGroup) fragment.mediaPlayer;
                    if(after.getParent() == view.body) {
                        view.body.detachPlaybackView();
                    }
                }
            }
        }
    }
}
