/*
 * Shows the music options as clip tiles in a RecyclerView and keeps one selected position, which
 * starts at 0. A tap rebinds the old and the new selected rows and tells the activity's editing
 * preview to switch to that sound.
 */
package com.path.camera;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

class MusicClipAdapter extends RecyclerView.Adapter<MusicClipViewHolder> {

    final CoverStoryCameraActivity activity;
    private int selectedPosition = 0;
    private View.OnClickListener clickListener;

    MusicClipAdapter(CoverStoryCameraActivity activity) {
        this.activity = activity;
        clickListener = this::onClipClicked;
    }

    private void onClipClicked(View v) {
        MusicClipItemView clip = (MusicClipItemView) v;
        // The tapped view is looked up in the activity's clip list; if no holder is found, the tap
        // is ignored.
        RecyclerView.ViewHolder holder = activity.editingMusicClipsView.getChildViewHolder(clip);
        if (holder == null) {
            return;
        }
        int position = holder.getAdapterPosition();
        // Tapping the clip that is already selected returns early, without rebinding or calling
        // selectSound again.
        if (selectedPosition == position) {
            return;
        }
        int lastPosition = selectedPosition;
        selectedPosition = position;
        // Both rows are rebound so that one loses the selected look and the other gains it.
        notifyItemChanged(lastPosition);
        notifyItemChanged(selectedPosition);
        activity.editingPreview.selectSound(selectedPosition);
    }

    @Override
    public MusicClipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MusicClipViewHolder(new MusicClipItemView(activity.getContext2(), clickListener));
    }

    @Override
    public void onBindViewHolder(MusicClipViewHolder holder, int position) {
        ((MusicClipItemView) holder.itemView).bindClip(position, position == selectedPosition);
    }

    @Override
    public int getItemCount() {
        return CoverStoryCameraActivity.musicOptions.length;
    }
}
