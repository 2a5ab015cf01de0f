/*
 * Filter that holds the state its OldTimeUniform renderer reads and updates on each draw: a random
 * source, a frame counter and a lookup texture that the renderer creates on first use. The five
 * uniform locations are looked up once, when the renderer is built, and the texture is deleted
 * when the filter is released.
 */
package com.kakao.fotocell.corinne.filter;

import com.kakao.fotocell.corinne.FilterAssetManager;
import com.kakao.fotocell.corinne.gl.EglCore;
import com.kakao.fotocell.corinne.gl.FrameBuffer;
import com.kakao.fotocell.corinne.gl.GLTexture;
import com.kakao.fotocell.corinne.gl.ShaderProgram;
import com.kakao.fotocell.corinne.core.BaseFilter;

import java.util.Random;

public class OldTimeFilter extends BaseFilter {

    Random random = new Random();
    /**
     * Starts at a random value in 0..100 inclusive; the renderer advances it by 4 per draw and
     * wraps it after it passes 100.
     */
    int frameIndex = random.nextInt(101);

    /**
     * Null until the first draw loads it; owned by this filter, which deletes it in release.
     */
    GLTexture randomTexture;

    public OldTimeFilter(EglCore eglCore) {
        super(eglCore, "oldTime");
    }

    @Override
    public String[] getProgramNames() {
        return FilterAssetManager.getInstance().getShaderSources("oldTime");
    }

    @Override
    protected FrameBuffer createRenderer(ShaderProgram parent) {
        // Each lookup throws IllegalArgumentException if the linked program has no active uniform
        // of that name.
        int randomCoord1Location = parent.getUniformLocation("randomCoord1");
        int randomCoord2Location = parent.getUniformLocation("randomCoord2");
        int frameCounterLocation = parent.getUniformLocation("frameCounter");
        int scratchFactorLocation = parent.getUniformLocation("scratchFactor");
        int lookupLocation = parent.getUniformLocation("lookup");
        return new OldTimeUniform(this, parent, randomCoord1Location,
                randomCoord2Location, frameCounterLocation, scratchFactorLocation, lookupLocation);
    }

    @Override
    public void release() {
        super.release();

        // Stays null if no frame was ever drawn, in which case there is nothing to delete.
        if (randomTexture != null) {
            randomTexture.delete();
        }
    }
}
