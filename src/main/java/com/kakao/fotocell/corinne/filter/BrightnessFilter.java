/*
 * Maps an integer brightness in -150..150 to a float from a fixed 301-entry table, and pairs the
 * brightness shader with a ContrastUniform renderer. setBrightness, or the "brightness" parameter,
 * clamps and stores the value. getGamma turns the stored value into a table entry by offsetting it
 * by 150. createRenderer looks up the u_gamma location once per program and passes it, along with
 * this filter, to the renderer.
 */
package com.kakao.fotocell.corinne.filter;

import com.kakao.fotocell.corinne.FilterAssetManager;
import com.kakao.fotocell.corinne.gl.EglCore;
import com.kakao.fotocell.corinne.gl.FrameBuffer;
import com.kakao.fotocell.corinne.gl.ShaderProgram;
import com.kakao.fotocell.corinne.core.BaseFilter;

/**
 * 명도 필터.
 */
public class BrightnessFilter extends BaseFilter {
    /**
     * 301 entries, one per brightness step, indexed by brightness + 150: index 0 is for -150,
     * index 150 for 0 and index 300 for 150. Changing the entry count breaks this mapping unless
     * the clamp range in setBrightness changes with it.
     */
    private static final float[] gammaTable = new float[] {
            0.274204f, 0.274204f, 0.277553f, 0.279024f, 0.279024f,
            0.284258f, 0.286457f, 0.289693f, 0.289693f, 0.289693f,
            0.292831f, 0.292831f, 0.299945f, 0.299945f, 0.299945f,
            0.303219f, 0.309794f, 0.309794f, 0.309794f, 0.313288f,
            0.316861f, 0.317163f, 0.320415f, 0.324153f, 0.324153f,
            0.328088f, 0.332783f, 0.332783f, 0.336591f, 0.340371f,
            0.340371f, 0.344001f, 0.345307f, 0.352488f, 0.352488f,
            0.352488f, 0.361666f, 0.361666f, 0.366302f, 0.372164f,
            0.372164f, 0.376224f, 0.381389f, 0.381389f, 0.388199f,
            0.392773f, 0.398724f, 0.399361f, 0.404530f, 0.412370f,
            0.418233f, 0.426074f, 0.427348f, 0.434025f, 0.435537f,
            0.443259f, 0.443259f, 0.443259f, 0.453922f, 0.453922f,
            0.453922f, 0.460612f, 0.468817f, 0.468817f, 0.474377f,
            0.479379f, 0.479379f, 0.485901f, 0.491151f, 0.491151f,
            0.496762f, 0.501999f, 0.506064f, 0.508897f, 0.512811f,
            0.518663f, 0.525477f, 0.525477f, 0.532472f, 0.536760f,
            0.542879f, 0.542879f, 0.548538f, 0.554622f, 0.554622f,
            0.562738f, 0.562738f, 0.568820f, 0.575697f, 0.581049f,
            0.585472f, 0.590659f, 0.594169f, 0.599872f, 0.601315f,
            0.607895f, 0.614243f, 0.615377f, 0.621111f, 0.628528f,
            0.634108f, 0.635721f, 0.642667f, 0.648923f, 0.655731f,
            0.655731f, 0.663124f, 0.668890f, 0.676584f, 0.677960f,
            0.684457f, 0.692995f, 0.699295f, 0.707709f, 0.707709f,
            0.715815f, 0.722017f, 0.729923f, 0.732060f, 0.745708f,
            0.747381f, 0.754144f, 0.762773f, 0.770413f, 0.779421f,
            0.779421f, 0.788020f, 0.796177f, 0.804504f, 0.813669f,
            0.814995f, 0.824402f, 0.832639f, 0.841043f, 0.849618f,
            0.859108f, 0.867304f, 0.877195f, 0.885742f, 0.888102f,
            0.897669f, 0.907445f, 0.916595f, 0.926789f, 0.936335f,
            0.946976f, 0.956944f, 0.967125f, 0.977525f, 0.988151f,
            0.999010f, 1.010110f, 1.015238f, 1.027759f, 1.034136f,
            1.044942f, 1.057092f, 1.068386f, 1.079923f, 1.090522f,
            1.102546f, 1.114837f, 1.126136f, 1.137666f, 1.140261f,
            1.153413f, 1.164154f, 1.177867f, 1.190486f, 1.201933f,
            1.215077f, 1.227004f, 1.230023f, 1.243792f, 1.256292f,
            1.270659f, 1.283708f, 1.295347f, 1.298712f, 1.310627f,
            1.326271f, 1.340493f, 1.353191f, 1.369874f, 1.369874f,
            1.386974f, 1.398612f, 1.412440f, 1.430626f, 1.443013f,
            1.447189f, 1.461999f, 1.474937f, 1.494780f, 1.494780f,
            1.510585f, 1.524402f, 1.543221f, 1.557644f, 1.562511f,
            1.577298f, 1.589837f, 1.607728f, 1.612915f, 1.628676f,
            1.644748f, 1.652904f, 1.666678f, 1.683513f, 1.700692f,
            1.706496f, 1.721182f, 1.721182f, 1.748263f, 1.760575f,
            1.779371f, 1.801813f, 1.801813f, 1.818193f, 1.841632f,
            1.841632f, 1.862209f, 1.886804f, 1.901152f, 1.901152f,
            1.926794f, 1.949329f, 1.964648f, 1.976296f, 1.992043f,
            2.012084f, 2.012084f, 2.036671f, 2.036671f, 2.083345f,
            2.087694f, 2.109716f, 2.132207f, 2.136763f, 2.159838f,
            2.192994f, 2.202654f, 2.202654f, 2.257347f, 2.257347f,
            2.257347f, 2.304158f, 2.304158f, 2.341931f, 2.347429f,
            2.392355f, 2.392355f, 2.433100f, 2.469146f, 2.506276f,
            2.506276f, 2.544539f, 2.583989f, 2.617810f, 2.659584f,
            2.659584f, 2.688181f, 2.724804f, 2.754829f, 2.785524f,
            2.801129f, 2.832869f, 2.865337f, 2.906984f, 2.906984f,
            2.906984f, 2.941184f, 2.967366f, 3.003010f, 3.003010f,
            3.048787f, 3.086426f, 3.086426f, 3.154579f, 3.154579f,
            3.154579f, 3.154579f, 3.236250f, 3.236250f, 3.236250f,
            3.300334f, 3.333337f, 3.333337f, 3.378381f, 3.412972f,
            3.412972f, 3.412972f, 3.448278f, 3.508773f, 3.521128f,
            3.584230f, 3.584230f, 3.584230f, 3.636364f, 3.636364f,
            3.690036f,
    };

    /**
     * Stays within -150..150 because setBrightness clamps it, which keeps getGamma's index in
     * bounds. The default 0 selects the middle entry, index 150.
     */
    private int brightness = 0;

    public BrightnessFilter(EglCore eglCore) {
        super(eglCore, "brightness");
    }

    public void setBrightness(int brightness) {
        // This clamp is what keeps gammaTable[brightness + 150] in range, e.g. 200 is stored as
        // 150 (index 300) and -999 as -150 (index 0).
        if (brightness < -150) {
            brightness = -150;
        } else if (brightness > 150) {
            brightness = 150;
        }

        this.brightness = brightness;
    }

    @Override
    public void setParameter(String name, Object value) {
        // toInt converts the value; other names and null values are ignored.
        if ("brightness".equals(name) && value != null) {
            setBrightness(toInt(value));
        }
    }

    @Override
    protected String[] getProgramNames() {
        return FilterAssetManager.getInstance().getShaderSources("brightness");
    }

    @Override
    protected FrameBuffer createRenderer(ShaderProgram program) {
        // The uniform location is looked up once per program and kept by the renderer, not looked
        // up again on each draw.
        int gammaLoc = program.getUniformLocation("u_gamma");
        return new ContrastUniform(this, program, gammaLoc);
    }

    /**
     * Example: brightness 30 reads gammaTable[180] and brightness -150 reads gammaTable[0]. The
     * method is package-private, so code in this package can read the value for the current
     * setting.
     */
    final float getGamma() {
        return gammaTable[brightness + 150];
    }
}
