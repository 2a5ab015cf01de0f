/*
 * Bridges a CameraSeekBar's callbacks to its SeekBarEffect. setSelection writes the effect's
 * value, and the other callbacks forward change, seek-start and seek-stop events to the effect's
 * host.
 */
package com.path.camera.effects;

import com.path.camera.SeekBarListener;

/*package*/ class VideoMetadataReader implements SeekBarListener {

    final SeekBarEffect owner;

    VideoMetadataReader(SeekBarEffect owner) {
        this.owner = owner;
    }

    @Override
    public int getMode() {
        return owner.minValue;
    }

    @Override
    public int getSelection() {
        return owner.maxValue;
    }

    @Override
    public void setSelection(int i) {
        // The field is written before the host is notified, so the host reads the new setting
        // inside onEffectChanged.
        owner.value = i;
        owner.listener.onEffectChanged(owner);
    }

    @Override
    public void reset() {
        owner.listener.onSeekStart(owner);
    }

    @Override
    public void release() {
        owner.listener.onSeekStop(owner);
    }

    @Override
    public String getLabel(int i) {
        return null;
    }
}
