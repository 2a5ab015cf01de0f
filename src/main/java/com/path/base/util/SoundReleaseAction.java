/*
 * Lifecycle action that unloads the given sounds when onDestroy is called.
 */
package com.path.base.util;

class SoundReleaseAction extends SoundAction {
    final Sounds sounds;
    SoundReleaseAction(Sounds sounds) {
        super();
        this.sounds = sounds;
    }

    @Override
    public void onDestroy() {
        sounds.unload();
    }
}
