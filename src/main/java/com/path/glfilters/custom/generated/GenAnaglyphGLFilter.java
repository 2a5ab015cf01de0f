/*
 * Sets up an anaglyph camera filter that draws with its own fragment shader and four float
 * uniforms, giving the left and right eyes separate offsets on each axis. The constructor
 * registers all four at zero. Once the program exists, onProgramReady registers them again with
 * values picked from the inherited rotation field.
 */
package com.path.glfilters.custom.generated;

import com.path.base.R;
import com.path.glfilters.custom.BaseCustomGLFilter;
import com.path.glfilters.helpers.Uniform1fSetter;

public class GenAnaglyphGLFilter extends BaseCustomGLFilter {

    public GenAnaglyphGLFilter() {
        super(R.string.camera_filter_anaglyph, R.drawable.filters_3d, "PTAnaglyphFilter");
        // All four offsets start at zero, so no colour split shows until onProgramReady picks
        // values for a rotation.
        addUniformSetter(new Uniform1fSetter("leftEyeOffsetX", 0.0));
        addUniformSetter(new Uniform1fSetter("rightEyeOffsetX", 0.0));
        addUniformSetter(new Uniform1fSetter("leftEyeOffsetY", 0.0));
        addUniformSetter(new Uniform1fSetter("rightEyeOffsetY", 0.0));
    }

    @Override
    protected int getFragmentShaderResId() {
        return R.raw.shader_anaglyph_fragment;
    }

    /**
     * Each handled case gives the two eyes opposite offsets of 0.01 on one axis and zero on the
     * other, so they sit 0.02 apart. Rotation 0 puts left at -0.01 and right at +0.01 on X, and
     * 180 swaps those signs. Rotation 90 moves the pair to Y with left at -0.01, and 270 swaps
     * that.
     */
    @Override
    protected void onProgramReady() {
        // Eye offsets follow the rotation so the colour split stays horizontal on screen
        switch (rotation) {
            case 0:
                addUniformSetter(new Uniform1fSetter("leftEyeOffsetX", -0.01f));
                addUniformSetter(new Uniform1fSetter("rightEyeOffsetX", 0.01f));
                addUniformSetter(new Uniform1fSetter("leftEyeOffsetY", 0.0));
                addUniformSetter(new Uniform1fSetter("rightEyeOffsetY", 0.0));
                break;
            case 90:
                addUniformSetter(new Uniform1fSetter("leftEyeOffsetX", 0f));
                addUniformSetter(new Uniform1fSetter("rightEyeOffsetX", 0.0f));
                addUniformSetter(new Uniform1fSetter("leftEyeOffsetY", -0.01f));
                addUniformSetter(new Uniform1fSetter("rightEyeOffsetY", 0.01f));
                break;
            case 180:
                addUniformSetter(new Uniform1fSetter("leftEyeOffsetX", 0.01f));
                addUniformSetter(new Uniform1fSetter("rightEyeOffsetX", -0.01f));
                addUniformSetter(new Uniform1fSetter("leftEyeOffsetY", 0.0));
                addUniformSetter(new Uniform1fSetter("rightEyeOffsetY", 0.0));
                break;
            case 270:
                addUniformSetter(new Uniform1fSetter("leftEyeOffsetX", 0f));
                addUniformSetter(new Uniform1fSetter("rightEyeOffsetX", 0.0f));
                addUniformSetter(new Uniform1fSetter("leftEyeOffsetY", 0.01f));
                addUniformSetter(new Uniform1fSetter("rightEyeOffsetY", -0.01f));
                break;
            // Any rotation other than these four multiples of 90 adds no setters here, leaving the
            // zero offsets from the constructor in place.
            default:
                break;
        }
    }
}
