/*
 * RecyclerView adapter showing moments in OpenMomentItemView rows, with stable ids taken from the
 * hash of each moment's id. Each new holder's play button is wired to start inline playback
 * through the fragment's video host when the bound moment has a playable video. Adding, setting or
 * updating moments only changes the backing list; none of these methods notify the RecyclerView,
 * so callers must.
 */
package com.path.base.activities;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.path.base.views.OpenMomentItemView;
import com.path.server.path.model2.Moment;

import java.util.ArrayList;
import java.util.List;

public class OpenMomentAdapter extends RecyclerView.Adapter<OpenMomentViewHolder> {
    final OpenMomentDetailFragment fragment;
    private List<Moment> moments = new ArrayList<>();
    private final Context context;

    public OpenMomentAdapter(OpenMomentDetailFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
        setHasStableIds(true);
    }

    public void addMoment(Moment moment) {
        this.moments.add(moment);
    }

    public void setMoments(List<Moment> moments) {
        // Exactly one existing moment is dropped before appending; with zero, or two or more, the
        // new moments are added after the existing ones.
        if (this.moments.size() == 1) {
            this.moments.clear();
        }
        this.moments.addAll(moments);
    }

    public int updateMoment(Moment newMoment) {
        if (newMoment == null) {
            return -1;
        }
        else {
            for (int i = 0; i < moments.size(); i++) {
                if (newMoment.id.equals(moments.get(i).id)) {
                    // Carries the old user's following flag onto the replacement, then returns its
                    // index; no id match, or a null moment, gives -1.
                    newMoment.getUser().isFollowing = moments.get(i).getUser().isFollowing();
                    moments.set(i, newMoment);
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public long getItemId(int position) {
        return this.moments.get(position).id.hashCode();
    }

    @Override
    public OpenMomentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        OpenMomentViewHolder holder = new OpenMomentViewHolder(fragment, new OpenMomentItemView(context));
        holder.momentView.body.playButton.setOnClickListener((View v) -> onPlayClicked(holder, v));
        return holder;
    }

    private void onPlayClicked(OpenMomentViewHolder holder, View v) {
        if (v.getVisibility() == View.VISIBLE) {
            Moment moment = holder.momentView.getMoment();
            if (moment != null) {
                // Playable means a video moment whose server video is present and streamable, or
                // which has a valid local video.
                if (moment.type == Moment.MomentType.video && (moment.serverVideoData != null && moment.serverVideoData.video != null && moment.serverVideoData.video.streamable || moment.getLocalVideoIfValid() != null)) {
                    fragment.videoHost.startPlayback(holder);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(OpenMomentViewHolder holder, int position) {
        // A position past the list or a null moment leaves the holder's previous content in place.
        if (this.moments.size() > position) {
            if (this.moments.get(position) != null) {
                holder.momentView.setData(this.moments.get(position));
            }
        }
    }

    @Override
    public int getItemCount() {
        if (this.moments.size() > 0) {
            return this.moments.size();
        }
        return 0;
    }
}
