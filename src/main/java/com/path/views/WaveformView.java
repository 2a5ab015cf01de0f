package com.path.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.path.R;

/**
 * The waveform drawn while music is being recognised: one bar per amplitude sample, left to
 * right. Once the view is full it accepts no more samples, which ends the recording.
 */
public class WaveformView extends View {
    /**
     * The recogniser ticks 320 times over the estimated recognition time.
     */
    private static final int SAMPLES = 320;

    private final float[] amplitudes = new float[SAMPLES];
    private int count;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WaveformView(Context context) {
        this(context, null);
    }

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.white));
    }

    public void reset() {
        count = 0;
        invalidate();
    }

    /**
     * Adds a sample (0 to 1); false once the waveform is full.
     */
    public boolean acceptsAmplitude(float amplitude) {
        if (count >= SAMPLES) {
            return false;
        }
        amplitudes[count++] = Math.max(0f, Math.min(1f, amplitude));
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float barWidth = (float) getWidth() / SAMPLES;
        float centerY = getHeight() / 2f;
        paint.setStrokeWidth(Math.max(1f, barWidth));
        for (int i = 0; i < count; i++) {
            float x = i * barWidth + barWidth / 2f;
            // A silent sample still shows as a one pixel line.
            float half = Math.max(0.5f, amplitudes[i] * centerY);
            canvas.drawLine(x, centerY - half, x, centerY + half, paint);
        }
    }
}
