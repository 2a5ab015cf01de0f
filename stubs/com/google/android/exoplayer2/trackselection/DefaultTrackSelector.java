/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2, not served here): the default track choice. This stand-in never reads any media, so there are never track groups
 * to choose from.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroupArray;

public class DefaultTrackSelector extends TrackSelector {

    public static final class Parameters {
        private Parameters() {
        }
    }

    private final TrackSelection.Factory adaptiveTrackSelectionFactory;

    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
        this.adaptiveTrackSelectionFactory = adaptiveTrackSelectionFactory;
    }

    /** The audio track to play, or null for none: with no media read there is no audio track. */
    protected TrackSelection selectAudioTrack(TrackGroupArray groups, int[][] formatSupport, Parameters params,
                                              TrackSelection.Factory adaptiveTrackSelectionFactory) {
        return null;
    }
}
