/*
 * Holds an alpha in 0..1 and a lookup bitmap for the vignette shader, and builds a VignetteBinder
 * with the alpha and lookup uniform locations. setLookup records the bitmap and sets dirty. The
 * binder uploads it into lookupTexture on its next uniform pass and clears the flag. Subclasses
 * pass their own name to the protected constructor and override getProgramNames to choose their
 * shader.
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
 * 비네트 필터.
 */
public class VignetteFilter extends BaseFilter {
    /**
     * Compared by reference in setLookup, not by pixel content.
     */
    Bitmap lookupBitmap;
    GLTexture lookupTexture;

    float alpha;
    /**
     * True from setLookup until VignetteBinder has uploaded the bitmap.
     */
    boolean dirty;

    public VignetteFilter(EglCore eglCore) {
        super(eglCore, "vignette");
        reset();
    }

    /**
     * Used by subclasses; both constructors call reset, so alpha starts at 1.0 and nothing is
     * pending upload.
     */
    protected VignetteFilter(EglCore eglCore, String name) {
        super(eglCore, name);
        reset();
    }

    private void reset() {
        alpha = 1.0f;
        dirty = false;
    }

    public void setAlpha(float alpha) {
        if (alpha < 0.0f) {
            alpha = 0.0f;
        } else if (alpha > 1.0f) {
            alpha = 1.0f;
        }

        this.alpha = alpha;
    }

    public void setLookup(Bitmap bitmap) {
        // The same reference means no re-upload, so changing the pixels of the current bitmap in
        // place is not picked up; passing a different Bitmap object forces an upload.
        if (this.lookupBitmap == bitmap) {
            return;
        }

        this.lookupBitmap = bitmap;
        dirty = true;
    }

    @Override
    public String[] getProgramNames() {
        return FilterAssetManager.getInstance().getShaderSources("vignette");
    }

    @Override
    protected FrameBuffer createRenderer(ShaderProgram program) {
        int alphaLocation = program.getUniformLocation("alpha");
        int lookupLocation = program.getUniformLocation("lookup");
        return new VignetteBinder(this, program, alphaLocation, lookupLocation);
    }

    @Override
    public void setParameter(String name, Object value) {
        if (name == null || value == null) {
            return;
        }

        try {
            if ("alpha".equals(name)) {
                setAlpha(toFloat(value));
            } else if ("lookup".equals(name)) {
                Bitmap bitmap = toBitmap(value);
                if (bitmap != null) {
                    setLookup(bitmap);
                }
            }
        } catch (ClassCastException e) {
            Logger.logException(e);
        }
    }

    @Override
    public void release() {
        super.release();

        // lookupTexture is created by VignetteBinder but belongs to this filter and is deleted
        // here.
        if (lookupTexture != null) {
            lookupTexture.delete();
        }
    }
}
