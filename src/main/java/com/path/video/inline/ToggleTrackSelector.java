/*
 * Default ExoPlayer track selection with audio switched by a flag: when allowSelection is false,
 * selectAudioTrack returns null, so no audio track is chosen and the video plays muted.
 * InlineVideoView passes its isEnabledControlView value, so only views with controls have sound.
 */
package com.path.video.inline;

import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.source.TrackGroupArray;

class ToggleTrackSelector extends com.google.android.exoplayer2.trackselection.DefaultTrackSelector {
    final boolean allowSelection;
    final InlineVideoView parent;

    ToggleTrackSelector(InlineVideoView parent, TrackSelection.Factory bandwidthMeter, boolean isAllowSelection){
        super(bandwidthMeter);
        this.parent = parent;
        this.allowSelection = isAllowSelection;
    }

    @Override
    protected TrackSelection selectAudioTrack(TrackGroupArray trackGroups, int[][] formatSupport, com.google.android.exoplayer2.trackselection.DefaultTrackSelector.Parameters selectionParameters, TrackSelection.Factory bandwidthMeter) {
        return this.allowSelection ? super.selectAudioTrack(trackGroups, formatSupport, selectionParameters, bandwidthMeter) : null;
    }
}
