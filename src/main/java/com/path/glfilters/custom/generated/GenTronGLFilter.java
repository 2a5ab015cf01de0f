/*
 * Selects edge_shader and, when the program is ready, computes nine texture-coordinate offsets
 * forming a 3 by 3 grid one texel apart and centred on zero. They are stored as x,y pairs, which
 * onBeforeDraw sends as the tc_offset vec2 array.
 */
package com.path.glfilters.custom.generated;

import android.opengl.GLES20;

import com.path.base.R;
import com.path.glfilters.custom.BaseCustomGLFilter;

import java.nio.FloatBuffer;

public class GenTronGLFilter extends BaseCustomGLFilter {
    private FloatBuffer texOffsets;
    int texOffsetLocation;

    public GenTronGLFilter() {
        super(R.string.camera_filter_thegrid, R.drawable.filters_grid, "PTTronFilter");
    }

    @Override
    protected int getFragmentShaderResId() {
        return R.raw.edge_shader;
    }


    @Override
    protected void onProgramReady() {
        texOffsetLocation = GLES20.glGetUniformLocation(program, "tc_offset");

        // Allocated on the first call only; later calls overwrite the same 18 floats in place by
        // absolute index, so the position stays at 0 for the upload.
        if (texOffsets == null) {
            texOffsets = FloatBuffer.allocate(9 * 2); // 9 offsets, 2 components each
        }

        double texelWidth = 1.0 / width;
        double texelHeight = 1.0 / height;

        // With height 480, i=1 and j=2 land at index 10 with x = 0 and y = 1/480; the centre entry
        // i=1, j=1 is (0, 0) at index 8.
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                int index = (i * 3 + j) * 2;
                texOffsets.put(index, (float)((-1.0 * texelWidth) + i * texelWidth));
                texOffsets.put(index + 1, (float)((-1.0 * texelHeight) + j * texelHeight));
            }
        }
    }

    @Override
    protected void onBeforeDraw() {
        // Sends all 9 vec2 offsets; this relies on onProgramReady having run first, or the
        // buffer is still null.
        GLES20.glUniform2fv(texOffsetLocation, 9, texOffsets);
    }
}
