/*
 * Turns a comma-separated string of 1024 integers into 256 packed RGBA pixels, used as a 256x1
 * lookup texture. setLookup stores the string and marks it dirty. SimpleLookupBinder later calls
 * parseLookup and uploadPixels when it applies uniforms, and keeps the result in lookupTexture.
 * release deletes that texture after the base class release.
 */
package com.kakao.fotocell.corinne.filter;

import com.kakao.fotocell.corinne.FilterAssetManager;
import com.kakao.fotocell.corinne.gl.EglCore;
import com.kakao.fotocell.corinne.gl.FrameBuffer;
import com.kakao.fotocell.corinne.gl.GLTexture;
import com.kakao.fotocell.corinne.gl.ShaderProgram;
import com.kakao.fotocell.corinne.c.Logger;
import com.kakao.fotocell.corinne.core.BaseFilter;

import java.util.StringTokenizer;

/**
 * 간단한 Lookup Filter(256 * 1 texture를 활용한다.)
 */
public class SimpleLookupFilter extends BaseFilter {
    /**
     * Set when a new string arrives and cleared by SimpleLookupBinder after a successful upload.
     */
    boolean dirty;
    String lookupString;
    /**
     * Created and replaced by SimpleLookupBinder, and deleted by release.
     */
    GLTexture lookupTexture;

    public SimpleLookupFilter(EglCore eglCore) {
        super(eglCore, "simplelookup");
    }

    public void setLookup(String lookupString) {
        // An equal string leaves dirty untouched, so the same table is not parsed and uploaded
        // again.
        if (this.lookupString == null || !this.lookupString.equals(lookupString)) {
            this.lookupString = lookupString;
            dirty = true;
        }
    }

    @Override
    public String[] getProgramNames() {
        return FilterAssetManager.getInstance().getShaderSources("simplelookup");
    }

    @Override
    protected FrameBuffer createRenderer(ShaderProgram program) {
        int loc = program.getUniformLocation("lookup");
        return new SimpleLookupBinder(this, program, loc);
    }

    @Override
    public void setParameter(String name, Object value) {
        if (name == null || value == null) {
            return;
        }

        try {
            // Only String values are accepted; values of other types are ignored silently.
            if ("lookup".equals(name) && (value instanceof String)) {
                setLookup((String)value);
            }
        } catch (ClassCastException e) {
            Logger.logException(e);
        }
    }

    @Override
    public void release() {
        super.release();

        // The texture belongs to this filter even though the binder creates it, so it is deleted
        // here.
        if (lookupTexture != null) {
            lookupTexture.delete();
        }
    }

    int[] parseLookup(String lookup) {
        int[] pixels = new int[256];

        StringTokenizer toks = new StringTokenizer(lookup, ",");
        // The count must be exactly 256 pixels times 4 channels; any other count throws before any
        // pixel is filled.
        if (toks.countTokens() != 1024) {
            throw new IllegalArgumentException("Invalid simple lookup string: " + lookup);
        }

        // 4개의 값을 하위 바이트부터 차례로 하나의 픽셀로 묶는다.
        for (int i = 0; i < 256; i++) {
            int red = Integer.parseInt(toks.nextToken());
            int green = Integer.parseInt(toks.nextToken());
            int blue = Integer.parseInt(toks.nextToken());
            int alpha = Integer.parseInt(toks.nextToken());

            // For example, tokens 255,128,0,255 pack to 0xFF0080FF: red fills bits 0-7, green
            // 8-15, blue 16-23 and alpha 24-31.
            pixels[i] = red | (green << 8 | (blue << 16 | alpha << 24));
        }

        return pixels;
    }

}
