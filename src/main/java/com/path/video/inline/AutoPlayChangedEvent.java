/*
 * Carries a new auto-play mode and a connection flag; InlineVideoView receives it through EventBus
 * and stops playback the mode disallows.
 */
package com.path.video.inline;

import com.path.server.path.response2.AutoPlayMode;

public class AutoPlayChangedEvent {
    public final AutoPlayMode mode;
    public final boolean flag;

    public AutoPlayChangedEvent(AutoPlayMode mode, boolean connectionOnline) {
        this.mode = mode;
        flag = connectionOnline;
    }
}
