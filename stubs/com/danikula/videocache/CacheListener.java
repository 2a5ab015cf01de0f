/*
 * Stand-in for com.danikula:videocache (not served): the listener a video proxy tells how much of a video is
 * cached.
 */
package com.danikula.videocache;

import java.io.File;

public interface CacheListener {
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
