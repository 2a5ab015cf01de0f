/*
 * Maps a purchase record to and from JSON. parse is called once per field name, fills the matching
 * field and returns false for names it does not know, and unparse writes the same names back. The
 * nested FeedProduct and Images types follow the same pattern, so reading a purchase goes down
 * through purchase, product and images via parser.readObject. Images holds up to one image set per
 * screen density, which can arrive as flat fields or grouped under an "android" map, and
 * getProperDpiSet picks one for the current device. FeedPurchase and FeedProduct each validate
 * only their own fields.
 */
package com.path.server.path.response2;

import com.path.base.util.BaseViewUtils;
import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.util.Logger;
import com.path.common.util.guava.Strings;
import com.path.server.path.model2.Product.BaseProductImageSet;
import com.path.server.path.model2.ValidateIncoming;

import java.io.IOException;
import java.io.Serializable;
import java.util.Map;

/**
 * A purchase is valid with a non-empty id, productId and productName; the nested product is not
 * checked here.
 */
public class FeedPurchase implements JsonSerializable, ValidateIncoming, Serializable {
    public String id;
    public String productId;
    public String productName;
    /**
     * Stays null when no "product" key is parsed.
     */
    public FeedProduct product;

    @Override
    public boolean validate() {
        // Strings.isNullOrEmpty treats null and "" alike, so a field sent as an empty string fails
        // just as a missing one does.
        return !Strings.isNullOrEmpty(productId) && !Strings.isNullOrEmpty(id) && !Strings.isNullOrEmpty(productName);
    }

    @Override
    public boolean parse(Parser parser) {
        // Matches the JSON key exactly. "product_id" fills productId, and a key that appears twice
        // overwrites the earlier value.
        switch (parser.getName()) {
            case "id":
                id = parser.getString();
                return true;

            case "product_id":
                productId = parser.getString();
                return true;

            case "product_name":
                productName = parser.getString();
                return true;

            case "product":
                product = parser.readObject(FeedProduct.class);
                return true;

            // Returning false tells the caller that this key was not consumed here.
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        // These keys mirror the ones parse accepts, so what unparse writes can be read back by
        // parse into the same fields.
        unparser.writeField("id", id);
        unparser.writeField("product_id", productId);
        unparser.writeField("product_name", productName);
        unparser.writeField("product", product);
    }

    /**
     * Valid only with a non-empty id and a non-null images object; the individual density sets
     * inside may still be null.
     */
    public static class FeedProduct implements JsonSerializable, ValidateIncoming, Serializable {
        public String id;
        public Images images;

        @Override
        public boolean validate() {
            // An images object whose four densities are all null still passes, so callers of
            // getProperDpiSet must still handle null.
            return !Strings.isNullOrEmpty(id) && images != null;
        }

        @Override
        public boolean parse(Parser parser) {
            switch (parser.getName()) {
                case "id":
                    id = parser.getString();
                    return true;

                case "images":
                    images = parser.readObject(Images.class);
                    return true;

                default:
                    return false;
            }
        }

        @Override
        public void unparse(Unparser unparser) throws IOException {
            unparser.writeField("id", id);
            unparser.writeField("images", images);
        }
    }

    /**
     * Each density set stays null until its key is parsed or its setter is called.
     */
    public static class Images implements JsonSerializable, Serializable {
        private static final long serialVersionUID = 1L;
        private BaseProductImageSet hdpi;
        private BaseProductImageSet mdpi;
        private BaseProductImageSet xhdpi;
        private BaseProductImageSet xxhdpi;

        /**
         * Any density other than xxhdpi, xhdpi and hdpi falls back to mdpi. The result is null
         * when the server sent no set for that density.
         */
        public BaseProductImageSet getProperDpiSet() {
            // Example: a device that reports xhdpi gets the xhdpi field even if only mdpi was
            // sent, so the result is null; there is no fallback to another density.
            switch (BaseViewUtils.getDensityDpi()) {
                case xxhdpi:
                    return xxhdpi;
                case xhdpi:
                    return xhdpi;
                case hdpi:
                    return hdpi;
                default:
                    return mdpi;
            }
        }

        @Override
        public boolean parse(Parser parser) throws IOException {
            // Flat density keys are read directly. The same four names may also arrive inside
            // "android", and the later one overwrites the earlier.
            switch (parser.getName()) {
                case "xxhdpi":
                    xxhdpi = parser.readObject(BaseProductImageSet.class);
                    return true;

                case "xhdpi":
                    xhdpi = parser.readObject(BaseProductImageSet.class);
                    return true;

                case "hdpi":
                    hdpi = parser.readObject(BaseProductImageSet.class);
                    return true;

                case "mdpi":
                    mdpi = parser.readObject(BaseProductImageSet.class);
                    return true;

                // "android" carries the density sets as a nested map. Each known key overwrites
                // the flat field of the same name, so whichever form is parsed later wins. Unknown
                // keys are logged and skipped.
                case "android":
                    // readObjectMap reads the whole nested object into a map from key to image set
                    // before the loop assigns any field.
                    for (Map.Entry<String, BaseProductImageSet> imageSet : parser.readObjectMap(BaseProductImageSet.class)
                            .entrySet()) {

                        if ("xxhdpi".equals(imageSet.getKey())) {
                            xxhdpi = imageSet.getValue();
                        } else if ("xhdpi".equals(imageSet.getKey())) {
                            xhdpi = imageSet.getValue();
                        } else if ("hdpi".equals(imageSet.getKey())) {
                            hdpi = imageSet.getValue();
                        } else if ("mdpi".equals(imageSet.getKey())) {
                            mdpi = imageSet.getValue();
                        } else {
                            Logger.warn("unknown field in ios image %s", imageSet.getKey());
                        }
                    }

                    // Returns true even when every nested key was unknown, because the "android"
                    // key itself was consumed.
                    return true;

                default:
                    return false;
            }
        }

        /**
         * Always writes the flat density fields, so sets read from an "android" group are written
         * back flat.
         */
        @Override
        public void unparse(Unparser unparser) throws IOException {
            unparser.writeField("xxhdpi", xxhdpi);
            unparser.writeField("xhdpi", xhdpi);
            unparser.writeField("hdpi", hdpi);
            unparser.writeField("mdpi", mdpi);
        }

        /**
         * Applies the same key-to-field mapping as the "android" case in parse, but to a map built
         * outside the parser. Densities missing from the map keep their current values, and
         * unlisted keys are only logged. Change both places together so the two paths keep
         * agreeing.
         */
        public void setAndroid(Map<String, BaseProductImageSet> android) {
            for (Map.Entry<String, BaseProductImageSet> imageSet : android.entrySet()) {
                if ("xxhdpi".equals(imageSet.getKey())) {
                    xxhdpi = imageSet.getValue();
                } else if ("xhdpi".equals(imageSet.getKey())) {
                    xhdpi = imageSet.getValue();
                } else if ("hdpi".equals(imageSet.getKey())) {
                    hdpi = imageSet.getValue();
                } else if ("mdpi".equals(imageSet.getKey())) {
                    mdpi = imageSet.getValue();
                } else {
                    Logger.warn("unknown field in ios image %s", imageSet.getKey());
                }
            }
        }

        /**
         * These getters and setters let code outside the parser read or replace a single density
         * set. Passing null to a setter clears that density, and getProperDpiSet will then return
         * null for it.
         */
        public BaseProductImageSet getHdpi() {
            return hdpi;
        }

        public void setHdpi(BaseProductImageSet hdpi) {
            this.hdpi = hdpi;
        }

        public BaseProductImageSet getMdpi() {
            return mdpi;
        }

        public void setMdpi(BaseProductImageSet mdpi) {
            this.mdpi = mdpi;
        }

        public BaseProductImageSet getXhdpi() {
            return xhdpi;
        }

        public void setXhdpi(BaseProductImageSet xhdpi) {
            this.xhdpi = xhdpi;
        }

        public BaseProductImageSet getXxhdpi() {
            return xxhdpi;
        }

        public void setXxhdpi(BaseProductImageSet xxhdpi) {
            this.xxhdpi = xxhdpi;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public FeedProduct getProduct() {
        return product;
    }

    /**
     * Replacing the product does not run validate. Callers that need a checked product must call
     * validate themselves.
     */
    public void setProduct(FeedProduct product) {
        this.product = product;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
