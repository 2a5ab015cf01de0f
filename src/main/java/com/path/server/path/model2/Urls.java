/*
 * Holds one image URL per screen density, read from and written to JSON under the keys "1x",
 * "1.5x", "2x" and "3x". parse fills the four fields, validate requires all four, and getScaledUrl
 * picks the one matching the device and caches it, so field changes after that first successful
 * pick are not seen.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.util.CommonsViewUtils;
import com.path.common.util.CommonsViewUtils.DisplayDensityDpi;
import com.path.common.util.guava.Preconditions;

import java.io.IOException;
import java.io.Serializable;

public class Urls implements JsonSerializable, ValidateIncoming, Serializable {
    private static final long serialVersionUID = 1l;
    private String mdpi, hdpi, xhdpi, xxhdpi;

    private String scaledUrl;

    /**
     * Picks by the density bucket that CommonsViewUtils reports: xhdpi, xxhdpi and hdpi use their
     * own field and any other value falls back to mdpi. If the chosen field is null the cache
     * stays null, so the lookup runs again on the next call.
     */
    public String getScaledUrl() {
        if (scaledUrl == null) {
            DisplayDensityDpi densityDpi = CommonsViewUtils.getDensityDpi();
            switch (densityDpi) {
                case xhdpi:
                    scaledUrl = xhdpi;
                    break;
                case xxhdpi:
                    scaledUrl = xxhdpi;
                    break;
                case hdpi:
                    scaledUrl = hdpi;
                    break;
                default:
                    scaledUrl = mdpi;
                    break;
            }
        }

        return scaledUrl;
    }

    @Override
    public boolean validate() {
        // Each check throws on null; any RuntimeException becomes false, so one missing density
        // fails the whole object.
        try {
            Preconditions.checkNotNull(mdpi);
            Preconditions.checkNotNull(hdpi);
            Preconditions.checkNotNull(xhdpi);
            Preconditions.checkNotNull(xxhdpi);
        } catch (RuntimeException e) {
            return false;
        }
        return true;
    }


    @Override
    public boolean parse(Parser parser) {
        // Returns true only for the four density keys; any other name gives false and leaves every
        // field unchanged.
        switch (parser.getName()) {
            case "1x":
                mdpi = parser.getString();
                return true;
            case "1.5x":
                hdpi = parser.getString();
                return true;
            case "2x":
                xhdpi = parser.getString();
                return true;
            case "3x":
                xxhdpi = parser.getString();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("1x", mdpi)
                .writeField("1.5x", hdpi)
                .writeField("2x", xhdpi)
                .writeField("3x", xxhdpi);

    }
}
