/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2, not served here): the default renderers; this stand-in has none that decode.
 */
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory implements RenderersFactory {
    public DefaultRenderersFactory(Context context) {
    }
}
