package com.path.base.util;

import com.path.common.IgnoreProguard;

/**
 * Callbacks keyed by the resourceId passed to play.
 */
@IgnoreProguard
public interface MyMediaPlayer$StateChangeHandler {
    public void onPrepared(Object resourceId);
    public void onComplete(Object resourceId);
    public void onUnbind(Object resourceId);
    public void onError(Object resourceId);
}
