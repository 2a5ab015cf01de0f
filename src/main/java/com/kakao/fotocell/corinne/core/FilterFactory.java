/*
 * Turns adjustment nodes from a filter graph into concrete filters that share one EglCore. create
 * builds the filter named by the node, then passes each entry of the node's value map to
 * setParameter. This is how the key/value arguments given to FilterGraphBuilder.addAdjustment
 * become the filter's starting settings. createFilter maps a fixed set of exact name strings to
 * filter classes and throws RuntimeException for any other name.
 */
package com.kakao.fotocell.corinne.core;

import com.kakao.fotocell.corinne.filter.AlphaBlendFilter;
import com.kakao.fotocell.corinne.filter.BasicFilter;
import com.kakao.fotocell.corinne.filter.BrightnessFilter;
import com.kakao.fotocell.corinne.filter.CartoonFilter;
import com.kakao.fotocell.corinne.filter.ContrastFilter;
import com.kakao.fotocell.corinne.filter.CurveFilter;
import com.kakao.fotocell.corinne.filter.GridFilter;
import com.kakao.fotocell.corinne.filter.LightenBlendFilter;
import com.kakao.fotocell.corinne.filter.LokoFilter;
import com.kakao.fotocell.corinne.filter.LookupFilter;
import com.kakao.fotocell.corinne.filter.OldTimeFilter;
import com.kakao.fotocell.corinne.filter.OverlayFilter;
import com.kakao.fotocell.corinne.filter.Rgb3dFilter;
import com.kakao.fotocell.corinne.filter.SaturationFilter;
import com.kakao.fotocell.corinne.filter.ScreenBlendFilter;
import com.kakao.fotocell.corinne.filter.SimpleLookupFilter;
import com.kakao.fotocell.corinne.filter.SketchFilter;
import com.kakao.fotocell.corinne.filter.TransformFilter;
import com.kakao.fotocell.corinne.filter.UnsharpFilter;
import com.kakao.fotocell.corinne.filter.VignetteColorBurnFilter;
import com.kakao.fotocell.corinne.filter.VignetteFilter;
import com.kakao.fotocell.corinne.filter.VignetteMultiplyFilter;
import com.kakao.fotocell.corinne.filter.VignetteOverlayFilter;
import com.kakao.fotocell.corinne.filter.VignetteSoftLightFilter;
import com.kakao.fotocell.corinne.gl.EglCore;

import java.util.Map;
import java.util.Set;

public class FilterFactory {

    private final EglCore context;

    public FilterFactory(EglCore context) {
        this.context = context;
    }

    /**
     * Input and param nodes carry non-map values, so they get no parameters. The keys are cast to
     * String, and parameters are applied in the map's iteration order, which HashMap does not
     * define. Filters must therefore not depend on the order in which parameters arrive.
     */
    public BaseFilter create(FilterInfoNode node) {
        BaseFilter adjustment = createFilter(node.name);
        if (adjustment != null && node.value instanceof Map) {
            Map valueMap = (Map) node.value;
            Set<String> keys = valueMap.keySet();
            for (String key : keys) {
                adjustment.setParameter(key, valueMap.get(key));
            }
        }
        return adjustment;
    }

	/**
	 * Matching is exact and case-sensitive, and some names differ from their class names: "OES"
	 * gives TransformFilter and "cartoon2" gives CartoonFilter. Each call builds a new instance,
	 * and each new instance fetches its program through the BaseFilter constructor. A null name
	 * throws NullPointerException at the first equals call.
	 */
	public BaseFilter createFilter(String name) {
		BaseFilter filter;
		if (name.equals("basic")) {
            filter = new BasicFilter(context);
		} else if (name.equals("alphablend")) {
			filter = new AlphaBlendFilter(context);
		} else if (name.equals("cartoon2")) {
			filter = new CartoonFilter(context);
		} else if (name.equals("curve")) {
            filter = new CurveFilter(context);
		} else if (name.equals("grid")) {
            filter = new GridFilter(context);
		} else if (name.equals("loko")) {
			filter = new LokoFilter(context);
		} else if (name.equals("lookup")) {
			filter = new LookupFilter(context);
		} else if (name.equals("simplelookup")) {
			filter = new SimpleLookupFilter(context);
		} else if (name.equals("OES")) {
            filter = new TransformFilter(context);
		} else if (name.equals("oldTime")) {
			filter = new OldTimeFilter(context);
		} else if (name.equals("overlay")) {
            filter = new OverlayFilter(context);
		} else if (name.equals("rgb3d")) {
            filter = new Rgb3dFilter(context);
		} else if (name.equals("sketch")) {
			filter = new SketchFilter(context);
		} else if (name.equals("unsharp")) {
			filter = new UnsharpFilter(context);
		} else if (name.equals("vignette_colorburn")) {
            filter = new VignetteColorBurnFilter(context);
		} else if (name.equals("vignette")) {
            filter = new VignetteFilter(context);
		} else if (name.equals("vignette_multiply")) {
            filter = new VignetteMultiplyFilter(context);
		} else if (name.equals("vignette_overlay")) {
            filter = new VignetteOverlayFilter(context);
		} else if (name.equals("vignette_softlight")) {
            filter = new VignetteSoftLightFilter(context);
		} else if (name.equals("lightenblend")) {
            filter = new LightenBlendFilter(context);
		} else if (name.equals("screenblend")) {
            filter = new ScreenBlendFilter(context);
        } else if (name.equals("saturation")) {
			filter = new SaturationFilter(context);
        } else if (name.equals("brightness")) {
            filter = new BrightnessFilter(context);
        } else if (name.equals("contrast")) {
            filter = new ContrastFilter(context);
        } else {
			// Throwing here means callers never receive null for an unknown name; the message
			// quotes the name that was asked for.
			throw new RuntimeException("no module \"" + name + "\"");
		}
		return filter;
	}
}
