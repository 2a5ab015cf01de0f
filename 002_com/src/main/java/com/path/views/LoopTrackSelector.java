package com.path.views;

/**
 * Track selector for the loop player that is built from a factory but never picks any track.
 */
class LoopTrackSelector extends com.google.android.exoplayer2.b.f {
    final ExoCoverstoryLoopPlayer player;

    LoopTrackSelector(ExoCoverstoryLoopPlayer player, com.google.android.exoplayer2.b.o trackSelectionFactory) {
        super(trackSelectionFactory);
        this.player = player;
    }

    // Selects no track.
    @Override
    protected com.google.android.exoplayer2.b.n a(com.google.android.exoplayer2.source.as trackGroups, int[][] formatSupport,
            com.google.android.exoplayer2.b.i params, com.google.android.exoplayer2.b.o trackSelectionFactory) {
        // Returning null selects no track for any renderer of this group.
        return null;
    }
}
