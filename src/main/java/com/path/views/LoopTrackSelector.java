/*
 * A track selector for ExoCoverstoryLoopPlayer that behaves as DefaultTrackSelector except that it
 * never chooses an audio track.
 */
package com.path.views;

class LoopTrackSelector extends com.google.android.exoplayer2.trackselection.DefaultTrackSelector {
    final ExoCoverstoryLoopPlayer player;

    /**
     * The factory is passed to DefaultTrackSelector for the selections it still makes.
     */
    LoopTrackSelector(ExoCoverstoryLoopPlayer player, com.google.android.exoplayer2.trackselection.TrackSelection.Factory trackSelectionFactory) {
        super(trackSelectionFactory);
        this.player = player;
    }

    // Selects no track.
    @Override
    protected com.google.android.exoplayer2.trackselection.TrackSelection selectAudioTrack(com.google.android.exoplayer2.source.TrackGroupArray trackGroups, int[][] formatSupport,
            com.google.android.exoplayer2.trackselection.DefaultTrackSelector.Parameters params, com.google.android.exoplayer2.trackselection.TrackSelection.Factory trackSelectionFactory) {
        // A null selection leaves the audio renderer with no track, so audio is never decoded.
        return null;
    }
}
