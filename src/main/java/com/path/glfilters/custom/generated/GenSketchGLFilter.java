/*
 * Registers a curves ramp and, once the program is built, fills a 3 by 3 grid of
 * texture-coordinate offsets one texel apart and centred on zero. onBeforeDraw uploads these as
 * the tc_offset vec2 array before each draw.
 */
package com.path.glfilters.custom.generated;

import android.opengl.GLES20;

import com.path.base.R;
import com.path.glfilters.custom.BaseCustomGLFilter;

import java.nio.FloatBuffer;

public class GenSketchGLFilter extends BaseCustomGLFilter {
    private FloatBuffer texOffsets;
    private int texOffsetLocation;

    public GenSketchGLFilter() {
        super(R.string.camera_filter_sketch, R.drawable.filters_sketch, "PTSketchFilter");
        addUniformTuple(R.raw.sketch_curves, "curvesRamp");
    }

    @Override
    protected int getFragmentShaderResId() {
        return R.raw.shader_sketch_fragment;
    }


    @Override
    protected void onProgramReady() {
        texOffsetLocation = GLES20.glGetUniformLocation(program, "tc_offset");

        // The buffer is made once and reused; absolute puts leave its position at 0, which is
        // where glUniform2fv starts reading.
        if (texOffsets == null) {
            texOffsets = FloatBuffer.allocate(9 * 2); // 9 offsets, 2 components each
        }

        double texelWidth = 1.0 / width;
        double texelHeight = 1.0 / height;

        // Entry (i, j) sits at index (i*3+j)*2 and holds ((i-1)/width, (j-1)/height). With width
        // 640, i=2 and j=0 give index 12, x = 1/640 and y = -1/height.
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
        GLES20.glUniform2fv(texOffsetLocation, 9, texOffsets);
    }
}
