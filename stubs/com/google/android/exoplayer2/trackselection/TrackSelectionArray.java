/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2, not served here): the tracks chosen for each renderer; this stand-in never has any.
 */
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
    private TrackSelectionArray() {
    }
}
