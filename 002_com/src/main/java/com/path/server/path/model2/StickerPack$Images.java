package com.path.server.path.model2;

import com.path.base.util.BaseViewUtils;
import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.util.Logger;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds one image set per Android density bucket. Only the set for the current device density
 * counts for validation.
 */
public class StickerPack$Images implements JsonSerializable, ValidateIncoming, Serializable {
    private static final long serialVersionUID = 1L;

    private StickerPack$StickerImageSet xxhdpi;
    private StickerPack$StickerImageSet xhdpi;
    private StickerPack$StickerImageSet hdpi;
    private StickerPack$StickerImageSet mdpi;

    /**
     * Picks the set for the device's density; any other density falls back to hdpi. This can
     * return null when that bucket was not sent.
     */
    public StickerPack$StickerImageSet getProperImageSet() {
        switch (BaseViewUtils.getDensityDpi()) {
            case xxhdpi:
                return xxhdpi;
            case xhdpi:
                return xhdpi;
            case hdpi:
                return hdpi;
            case mdpi:
                return mdpi;
            default:
                return hdpi;
        }
    }

    /**
     * A pack is valid here when the current density's set is present and valid; other buckets are
     * never checked.
     */
    @Override
    public boolean validate() {
        StickerPack$StickerImageSet stickerImageSet = getProperImageSet();
        return stickerImageSet != null && stickerImageSet.validate();
    }

    @Override
    public boolean parse(Parser g) throws IOException {
        switch (g.getName()) {
            // Only the "android" object is read. Unknown density keys are logged and dropped, and
            // a repeated key keeps the last value.
            case "android":
                for (Map.Entry<String, StickerPack$StickerImageSet> entry : g.readObjectMap(StickerPack$StickerImageSet.class).entrySet()) {
                    if ("xxhdpi".equals(entry.getKey())) {
                        this.xxhdpi = entry.getValue();
                    } else if ("xhdpi".equals(entry.getKey())) {
                        this.xhdpi = entry.getValue();
                    } else if ("hdpi".equals(entry.getKey())) {
                        this.hdpi = entry.getValue();
                    } else if ("mdpi".equals(entry.getKey())) {
                        this.mdpi = entry.getValue();
                    } else {
                        Logger.warn("unknown field in android image %s", entry.getKey());
                    }
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Null buckets are left out, so a set that was absent stays absent after a round trip.
     */
    @Override
    public void unparse(Unparser u) throws IOException {
        Map<String, StickerPack$StickerImageSet> extras = new HashMap<>();
        if (xxhdpi != null) {
            extras.put("xxhdpi", xxhdpi);
        }
        if (xhdpi != null) {
            extras.put("xhdpi", xhdpi);
        }
        if (hdpi != null) {
            extras.put("hdpi", hdpi);
        }
        if (mdpi != null) {
            extras.put("mdpi", mdpi);
        }
        u.writeField("android", extras);
    }
}
