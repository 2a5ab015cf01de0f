/*
 * Callbacks through which an effect reports value changes, visibility changes and the start and
 * stop of a seek to its host.
 */
package com.path.camera.effects;

public interface FilterHost {

    void onEffectChanged(PhotoEffect effect);

    void onEffectShown(PhotoEffect effect);

    void onEffectHidden(PhotoEffect effect);

    void onSeekStart(PhotoEffect photoEffect);

    void onSeekStop(PhotoEffect photoEffect);

    void onEffectsUpdated();
}
