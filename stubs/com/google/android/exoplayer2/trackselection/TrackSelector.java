/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2, not served here): chooses the tracks a player's renderers play.
 */
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
