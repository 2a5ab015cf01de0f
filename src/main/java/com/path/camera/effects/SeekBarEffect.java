package com.path.camera.effects;

import android.content.Context;
import android.view.View;

import com.path.R;
import com.path.camera.CameraSeekBar;

/**
 * An effect driven by one seek bar in minValue..maxValue. value is the live setting, and
 * previousValue is the snapshot that apply() stores and cancel() goes back to.
 */
public abstract class SeekBarEffect extends PhotoEffect {

    private final int layoutRes;

    final int minValue;
    final int maxValue;
    private final int defaultValue;
    private final int normalOffset;

    protected int value;
    protected int previousValue;

    protected CameraSeekBar seekBar;

    public SeekBarEffect(Context context, FilterHost listener, int layoutRes, int minValue, int maxValue, int defaultValue, int normalOffset, CharSequence title, int iconRes) {
        super(context, listener, title, iconRes);
        this.layoutRes = layoutRes;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.value = defaultValue;
        this.previousValue = defaultValue;
        this.defaultValue = defaultValue;
        this.normalOffset = normalOffset;
    }

    @Override
    public View getView() {
        if (view == null) {
            view = inflateView(layoutRes);
            seekBar = (CameraSeekBar) view.findViewById(R.id.seekbar);
            // Seek bar events go to VideoMetadataReader, which writes value back here and notifies
            // the host.
            seekBar.setCallback(new VideoMetadataReader(this));
            seekBar.setOffset(defaultValue);
            seekBar.setNormalOffset(normalOffset);
        }

        return view;
    }

    @Override
    public void apply() {
        previousValue = value;
    }

    @Override
    public void cancel() {
        // Restores the value saved by apply(). seekBar exists only after getView() has run.
        if (previousValue != value) {
            value = previousValue;
            seekBar.setOffset(value);
            listener.onEffectChanged(this);
        }
    }

    @Override
    public String toString() {
        return value + "%";
    }

    @Override
    public void reset() {
        value = defaultValue;
        previousValue = defaultValue;

        // reset may run before the view has been inflated.
        if (seekBar != null) {
            seekBar.setOffset(defaultValue);
        }
    }
}
