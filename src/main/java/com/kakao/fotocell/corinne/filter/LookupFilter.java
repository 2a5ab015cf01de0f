/*
 * Holds an intensity clamped to 0..1, starting at 1, and a lookup bitmap supplied by the caller,
 * and draws through a LookupPass. Setting a new bitmap only records it and raises lookupDirty; the
 * pass uploads it through uploadBitmap at its next draw, and release deletes the resulting
 * texture.
 */
package com.kakao.fotocell.corinne.filter;

import android.graphics.Bitmap;

import com.kakao.fotocell.corinne.FilterAssetManager;
import com.kakao.fotocell.corinne.gl.EglCore;
import com.kakao.fotocell.corinne.gl.FrameBuffer;
import com.kakao.fotocell.corinne.gl.GLTexture;
import com.kakao.fotocell.corinne.gl.ShaderProgram;
import com.kakao.fotocell.corinne.c.Logger;
import com.kakao.fotocell.corinne.core.BaseFilter;

/**
 * Filter that applies a 2D lookup-table bitmap through a shader program.
 */
public class LookupFilter extends BaseFilter {
    /** Range is between 0 and 1. */
    float intensity;
    /**
     * Stored by reference from setLookupBitmap or the "lookup" parameter.
     */
    Bitmap lookupBitmap;
    GLTexture lookupTexture;
    /**
     * Set when the bitmap changes and cleared by LookupPass after it uploads, so the upload
     * happens during a draw, where the GL calls are made.
     */
    boolean lookupDirty;

    public LookupFilter(EglCore eglCore) {
        super(eglCore, "lookup");
        this.intensity = 1.0f;
    }

    /**
     * Sets intensity for the 2D lookup-table filter.
     * @param value The range should be between 0 and 1.
     */
    public void setIntensity(float value) {
        // Clamped: 1.3 stores 1 and -0.1 stores 0.
        if (value > 1) {
            value = 1;
        } else if (value < 0) {
            value = 0;
        }
        this.intensity = value;
    }

    public void setLookupBitmap(Bitmap bitmap) {
        // Compares by reference, so passing the same Bitmap object after changing its pixels does
        // not mark it dirty.
        if (this.lookupBitmap != bitmap) {
            this.lookupBitmap = bitmap;
            this.lookupDirty = true;
        }
    }

    @Override
    public String[] getProgramNames() {
        return FilterAssetManager.getInstance().getShaderSources("lookup");
    }

    @Override
    protected FrameBuffer createRenderer(ShaderProgram program) {
        final int intensityLocation = program.getUniformLocation("intensity");
        final int lookupLocation = program.getUniformLocation("lookup");
        return new LookupPass(this, program, intensityLocation, lookupLocation);
    }

    @Override
    public void setParameter(String name, Object object) {
        if (name == null || object == null) {
            return;
        }

        try {
            if ("intensity".equals(name)) {
                setIntensity(toFloat(object));
            } else if ("lookup".equals(name)) {
                Bitmap bitmap = toBitmap(object);
                // A null result leaves the current bitmap in place.
                if (bitmap != null) {
                    setLookupBitmap(bitmap);
                }
            }
        } catch (ClassCastException ex) {
            Logger.logException(ex);
        }
    }

    @Override
    public void release() {
        super.release();
        // Only the GL texture is deleted; lookupBitmap is not recycled here.
        if (lookupTexture != null) {
            lookupTexture.delete();
        }
    }
}
