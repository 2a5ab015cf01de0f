/*
 * Activity lifecycle hook that unloads the given sounds each time onStop is called.
 */
package com.path.base.util;

class SoundReleaseTask extends ActivityLifecycleAdapter {
    final Sounds sounds;
    SoundReleaseTask(Sounds sounds) {
        super();
        this.sounds = sounds;
    }

    @Override
    public void onStop() {
        sounds.unload();
    }
}
