/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2, not served here): a choice among the tracks of a group, and the factory that makes one.
 */
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    interface Factory {
    }
}
