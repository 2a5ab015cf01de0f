/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2, not served here): makes data sources for files, content and http urls with the given user agent.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    private final Context context;
    private final String userAgent;
    private final DefaultBandwidthMeter listener;

    public DefaultDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter listener) {
        this.context = context.getApplicationContext();
        this.userAgent = userAgent;
        this.listener = listener;
    }
}
