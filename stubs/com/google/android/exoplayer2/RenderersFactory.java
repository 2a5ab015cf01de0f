/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2, not served here): makes a player's renderers.
 */
package com.google.android.exoplayer2;

public interface RenderersFactory {
}
