package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.util.CommonsViewUtils;
import com.path.common.util.ObjectUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

/**
 * Icon URL parts: prefix + one size token + suffix.
 */
public class FoursquarePlace$Category$Icon implements JsonSerializable, ValidateIncoming, Serializable {

    private static final long serialVersionUID = 1L;

    public String prefix;
    public List<String> sizes;
    public List<String> sizesBig;
    public String suffix;

    @Override
    public boolean validate() {
        // An icon needs prefix, suffix and at least one size to build any URL.
        return !ObjectUtil.isEmpty(prefix) && !ObjectUtil.isEmpty(suffix) && sizes != null && sizes.size() > 0;
    }

    public String getUrlForDensityAndSize(CommonsViewUtils.DisplayDensityDpi density, Messageable$PictureSize size) {
        // The density ordinal is used as an index into the size list, so list order must match the
        // density enum order; unknown density falls back to hdpi.
        int sizeIndex;
        if (density == CommonsViewUtils.DisplayDensityDpi.unknown) {
            sizeIndex = CommonsViewUtils.DisplayDensityDpi.hdpi.ordinal();
        } else {
            sizeIndex = density.ordinal();
        }
        List<String> sizes;
        switch (size) {
            case LARGE:
            case MEDIUM:
                if (sizesBig != null) {
                    sizes = sizesBig;
                } else {
                    sizes = this.sizes;
                }
                break;
            default:
                sizes = this.sizes;
                break;
        }
        // Clamps to the last entry: with 3 sizes and index 4, index 2 is used. An empty list gives
        // -1 and a null URL.
        if (sizes.size() <= sizeIndex) {
            sizeIndex = sizes.size() - 1;
        }
        String url;
        if (sizeIndex >= 0) {
            url = prefix + sizes.get(sizeIndex) + suffix;
        } else {
            url = null;
        }
        return url;
    }

    /* FROM JSON */

    @Override
    public boolean parse(Parser parser) throws IOException {
        switch (parser.getName()) {
            case "prefix":
                prefix = parser.getString();
                return true;
            case "sizes":
                sizes = parser.readStringList();
                return true;
            case "sizes_big":
                sizesBig = parser.readStringList();
                return true;
            case "suffix":
                suffix = parser.getString();
                return true;
        }
        return false;
    }

    /* TO JSON */

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser
                .writeField("sizes", sizes)
                .writeField("sizes_big", sizesBig)
                .writeField("suffix", suffix)
                .writeField("prefix", prefix);
    }
}
