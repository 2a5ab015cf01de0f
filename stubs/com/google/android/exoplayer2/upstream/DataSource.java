/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2, not served here): reads media bytes; only its factory is used here.
 */
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
