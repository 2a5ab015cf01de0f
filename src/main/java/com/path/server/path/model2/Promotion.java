/*
 * Holds a promotion record that is read from and written to JSON through the Parser and Unparser
 * callbacks, with its banner images grouped by screen density. parse is called once per field name
 * and stores the value if it knows the name, and unparse writes the same names back. validate
 * checks the required fields and fills defaults for enabled and orderIndex. It then defers to
 * Images.validate, which calls PromotionImage.validate on each of the four densities. For display,
 * Images.getProperDpiSet picks one PromotionImage for the device density, and getBannerFullUrl
 * builds its banner address.
 */
package com.path.server.path.model2;

import com.path.base.util.BaseViewUtils;
import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.util.CommonsViewUtils;
import com.path.common.util.Logger;
import com.path.common.util.guava.Preconditions;

import java.io.IOException;
import java.io.Serializable;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class Promotion implements JsonSerializable, ValidateIncoming, Serializable {
    public String id;
    public Boolean enabled;
    public String subTitle;
    public String title;
    public Integer orderIndex;
    public String productId;
    public Integer version;
    public Images images;

    /**
     * validate changes the object as well as checking it. Defaults are filled in only after all
     * five required fields pass their null checks, so a rejected promotion keeps enabled and
     * orderIndex exactly as parsed. Any exception, including a failed null check, is logged and
     * turned into false instead of being thrown.
     */
    @Override
    public boolean validate() {
        try {
            Preconditions.checkNotNull(id);
            Preconditions.checkNotNull(title);
            Preconditions.checkNotNull(version);
            Preconditions.checkNotNull(productId);
            Preconditions.checkNotNull(images);

            if (enabled == null) {
                enabled = true;
            }
            if (orderIndex == null) {
                // With no index given, the promotion takes the largest possible int as its
                // position.
                orderIndex = Integer.MAX_VALUE;
            }

            // A promotion whose image set fails validation is rejected.
            return images.validate();
        } catch (Exception ex) {
            Logger.error(ex, "cannot validate promotion");
            return false;
        }
    }

    /**
     * Returns true only for the eight names it stores. Any other name yields false and leaves
     * every field unchanged.
     */
    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "id":
                id = parser.getString();
                return true;
            case "enabled":
                enabled = parser.getBoolean();
                return true;
            case "subTitle":
                subTitle = parser.getString();
                return true;
            case "title":
                title = parser.getString();
                return true;
            case "orderIndex":
                orderIndex = parser.getInt();
                return true;
            case "productId":
                productId = parser.getString();
                return true;
            case "version":
                version = parser.getInt();
                return true;
            case "images":
                // images is read as a nested object, which may use either the direct density keys
                // or an android map.
                images = parser.readObject(Images.class);
                return true;
        }
        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("id", id)
                .writeField("enabled", enabled)
                .writeField("subTitle", subTitle)
                .writeField("title", title)
                .writeField("orderIndex", orderIndex)
                .writeField("productId", productId)
                .writeField("version", version)
                .writeField("images", images);
    }

    /**
     * Four density variants of one promotion image. All four must be present and valid for
     * validation to pass.
     */
    public static class Images implements JsonSerializable, ValidateIncoming, Serializable {
        private PromotionImage xxhdpi;
        private PromotionImage xhdpi;
        private PromotionImage hdpi;
        private PromotionImage mdpi;

        /**
         * Maps the current device density to a variant. xxhdpi, xhdpi and hdpi each get their own
         * image, and every other density, including mdpi, falls back to mdpi. The result is null
         * if that variant was never parsed.
         */
        public PromotionImage getProperDpiSet() {
            CommonsViewUtils.DisplayDensityDpi densityDpi = BaseViewUtils.getDensityDpi();

            switch (densityDpi) {
                case xxhdpi:
                    return xxhdpi;
                case xhdpi:
                    return xhdpi;
                case hdpi:
                    return hdpi;
            }

            return mdpi;
        }

        /**
         * Each density must be non-null and valid, and the first missing or invalid one
         * short-circuits to false. For example, a set that lacks hdpi fails even when the other
         * three are valid.
         */
        @Override
        public boolean validate() {
            return !(xxhdpi == null || !xxhdpi.validate()) &&
                    !(xhdpi == null || !xhdpi.validate()) &&
                    !(hdpi == null || !hdpi.validate()) &&
                    !(mdpi == null || !mdpi.validate());
        }

        @Override
        public boolean parse(Parser parser) throws IOException {
            switch (parser.getName()) {
                case "xxhdpi": {
                    xxhdpi = parser.readObject(PromotionImage.class);
                    return true;
                }

                case "xhdpi": {
                    xhdpi = parser.readObject(PromotionImage.class);
                    return true;
                }

                case "hdpi": {
                    hdpi = parser.readObject(PromotionImage.class);
                    return true;
                }

                case "mdpi": {
                    mdpi = parser.readObject(PromotionImage.class);
                    return true;
                }

                // Both the flat keys above and this nested form write the same four fields, so
                // whichever is parsed later overwrites the earlier value. Keys other than the four
                // densities are logged and skipped.
                case "android": {
                    // images nested in a map keyed by density name
                    Map<String, PromotionImage> images = parser.readObjectMap(PromotionImage.class);
                    for (Map.Entry<String, PromotionImage> entry : images.entrySet()) {
                        if ("xxhdpi".equals(entry.getKey())) {
                            xxhdpi = entry.getValue();
                        } else if ("xhdpi".equals(entry.getKey())) {
                            xhdpi = entry.getValue();
                        } else if ("hdpi".equals(entry.getKey())) {
                            hdpi = entry.getValue();
                        } else if ("mdpi".equals(entry.getKey())) {
                            mdpi = entry.getValue();
                        } else {
                            Logger.warn("unknown field in android image %s", entry.getKey());
                        }
                    }
                    return true;
                }
            }
            return false;
        }

        @Override
        public void unparse(Unparser unparser) throws IOException {
            unparser.writeField("xxhdpi", xxhdpi)
                    .writeField("xhdpi", xhdpi)
                    .writeField("hdpi", hdpi)
                    .writeField("mdpi", mdpi);
        }
    }

    /**
     * One density's banner: a base address plus file info whose file name is appended to it.
     */
    public static class PromotionImage implements JsonSerializable, ValidateIncoming, Serializable {
        public String baseURL;
        public PhotoInfo.FileInfo banner;

        /**
         * Joins the two parts with a single slash: baseURL "img/p1" and banner file "b.png" give
         * "img/p1/b.png". Returns null if either object is missing; the file name itself is not
         * checked.
         */
        public String getBannerFullUrl() {
            if (banner == null || baseURL == null) {
                return null;
            }

            return baseURL + "/" + banner.file;
        }

        /**
         * Requires a non-blank base address and a banner object; the banner's contents are not
         * inspected.
         */
        @Override
        public boolean validate() {
            return StringUtils.isNotBlank(baseURL) && banner != null;
        }

        @Override
        public boolean parse(Parser parser) {
            switch (parser.getName()) {
                case "baseURL":
                    baseURL = parser.getString();
                    return true;
                case "banner":
                    banner = parser.readObject(PhotoInfo.FileInfo.class);
                    return true;
            }
            return false;
        }

        @Override
        public void unparse(Unparser unparser) throws IOException {
            unparser.writeField("baseURL", baseURL)
                    .writeField("banner", banner);
        }
    }
}
