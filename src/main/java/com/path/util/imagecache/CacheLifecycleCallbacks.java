/*
 * Forwards activity lifecycle events to the owning cache's LoadController. A new intent or a stop
 * calls pause, and onPause calls resume.
 */
package com.path.util.imagecache;

import com.path.base.util.ActivityLifecycleAdapter;

class CacheLifecycleCallbacks extends ActivityLifecycleAdapter {

    final ImageResourceCache owner;

    CacheLifecycleCallbacks(ImageResourceCache cache) {
        this.owner = cache;
    }

    @Override
    public void onNewIntent() {
        owner.listener.pause();
    }

    @Override
    public void onStop() {
        owner.listener.pause();
    }

    @Override
    public void onPause() {
        owner.listener.resume();
    }
}
