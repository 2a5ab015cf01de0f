/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2, not served here): decoder statistics; this stand-in has no decoders.
 */
package com.google.android.exoplayer2.decoder;

public final class DecoderCounters {
    private DecoderCounters() {
    }
}
