package com.path.video.inline;

import com.google.android.exoplayer2.b.n;
import com.google.android.exoplayer2.b.o;
import com.google.android.exoplayer2.source.as;

/**
 * Track selector that selects no tracks when selection is disabled, which happens when there is no
 * control view.
 */
class ToggleTrackSelector extends com.google.android.exoplayer2.b.f {
    final boolean allowSelection;
    final InlineVideoView parent;

    ToggleTrackSelector(InlineVideoView parent, o bandwidthMeter, boolean isAllowSelection){
        super(bandwidthMeter);
        this.parent = parent;
        this.allowSelection = isAllowSelection;
    }

    @Override
    protected n a(as trackGroups, int[][] formatSupport, com.google.android.exoplayer2.b.i selectionParameters, o bandwidthMeter) {
        return this.allowSelection ? super.a(trackGroups, formatSupport, selectionParameters, bandwidthMeter) : null;
    }
}
