/*
 * Keeps a saturation value clamped to 0..1 and pairs the saturation shader with a SaturationBinder
 * that uploads it into u_saturation. The value can be set directly or through the "saturation"
 * parameter, which ignores other names and null values.
 */
package com.kakao.fotocell.corinne.filter;

import com.kakao.fotocell.corinne.FilterAssetManager;
import com.kakao.fotocell.corinne.gl.EglCore;
import com.kakao.fotocell.corinne.gl.FrameBuffer;
import com.kakao.fotocell.corinne.gl.ShaderProgram;
import com.kakao.fotocell.corinne.core.BaseFilter;

public class SaturationFilter extends BaseFilter {
    /**
     * Has no initializer, so it starts at 0.0 until a value is set.
     */
    float saturation;

    public SaturationFilter(EglCore eglCore) {
        super(eglCore, "saturation");
    }

    public void setSaturation(float saturation) {
        // Out-of-range input is clamped, e.g. 1.3 becomes 1.0 and -0.5 becomes 0.0.
        if (saturation > 1.0f) {
            saturation = 1.0f;
        } else if (saturation < 0.0f) {
            saturation = 0.0f;
        }

        this.saturation = saturation;
    }

    @Override
    public void setParameter(String name, Object value) {
        if ("saturation".equals(name) && value != null) {
            setSaturation(toFloat(value));
        }
    }

    @Override
    public String[] getProgramNames() {
        return FilterAssetManager.getInstance().getShaderSources("saturation");
    }

    @Override
    protected FrameBuffer createRenderer(ShaderProgram program) {
        int loc = program.getUniformLocation("u_saturation");
        return new SaturationBinder(this, program, loc);
    }
}
