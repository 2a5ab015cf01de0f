/*
 * Describes a shop item (a lens or a sticker pack) that is read from and written to JSON, checked
 * after loading, and then asked about price, free status, purchase state and images. Parsing fills
 * the fields, and validate() then decides whether the item is usable; for sticker packs it also
 * copies a background URL into the pack. Free status comes from comparing the Google Play id with
 * SKUs derived from the product id. Image lookups pick the set matching the screen density, and
 * the sticker pack is loaded lazily from StickerPackCache when only its id is known. The nested
 * types are the JSON pieces the product is made of.
 */
package com.path.server.path.model2;

import com.path.common.util.guava.ImmutableMap;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.ModelUtils;
import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.camera.FilterManager;
import com.path.common.util.CommonsViewUtils;
import com.path.common.util.HmacSha1Util;
import com.path.common.util.Logger;
import com.path.common.util.guava.Lists;
import com.path.common.util.guava.Sets;
import com.path.common.util.guava.Preconditions;
import com.path.model.PurchaseModel;
import com.path.model.StickerPackCache;
import com.path.paymentv3.AppFeature;
import com.path.paymentv3.PaymentControllerV3;
import com.path.paymentv3.base.IabItemType;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class Product extends ProductBase {

    /**
     * Both lens and sticker-pack products map to the same single feature, so isIncludedInFeature
     * answers true only for that feature and only for these two types.
     */
    private static final Map<ProductType, Set<AppFeature>> typeToFeatureMap =
            ImmutableMap.of(ProductType.lens, Sets.newHashSet(new AppFeature[]{AppFeature.all_stickers_filters}),
                 ProductType.stickerPack, Sets.newHashSet(new AppFeature[]{AppFeature.all_stickers_filters}));
    private static final String GOOGLE_PLAY_SKU_FREE_AUTO_DOWNLOAD = "com_path_shop_free_auto_download";
    private static final String GOOGLE_PLAY_SKU_FREE_TAP_TO_DOWNLOAD = "com_path_shop_free_tap_to_download";

    /**
     * Filled either by parsing, by setStickerPack, or lazily by getStickerPack from stickerPackId;
     * read the pack through getStickerPack so the cache fallback is applied.
     */
    protected StickerPack stickerPack;
    public Product() {
    }

    public Product(String id) {
        super(id);
    }

    public Product(String id, ProductType type, Boolean _freeTapToDownload, Integer version, Boolean enabled, Boolean isNew, ProductStatus productStatus, String amazonStoreId, String googlePlayId, String title, Images images, Integer displayIndex, Lens lens, PaymentInfo paymentInfo, String stickerPackId, String privacySummary, Boolean featuredInMessaging) {
        super(id, type, _freeTapToDownload, version, enabled, isNew, productStatus, amazonStoreId, googlePlayId, title, images, displayIndex, lens, paymentInfo, stickerPackId, privacySummary, featuredInMessaging);
    }

    public boolean isPurchased() {
        // Only the product id is looked up, so purchase state is always read fresh from
        // PurchaseModel and never stored on this object.
        return PurchaseModel.getInstance().containsPurchase(id);
    }

    @Override
    public boolean isFree() {
        return isFreeAndShouldAutoDownload() || isFreeAndTapToDownload();
    }

    public boolean isFreeAndShouldAutoDownload() {
        // Compares the Google Play id with a SKU derived from this product's id; a null
        // googlePlayId simply gives false, because equals is called on the derived string.
        return blablaId(GOOGLE_PLAY_SKU_FREE_AUTO_DOWNLOAD).equals(getSkuForCurrentDevice());
    }

    public boolean isFreeAndTapToDownload() {
        // The parsed free_tap_to_download flag wins outright; otherwise the Google Play id must
        // equal the tap-to-download SKU derived from the id.
        return Boolean.TRUE.equals(_freeTapToDownload) || blablaId(GOOGLE_PLAY_SKU_FREE_TAP_TO_DOWNLOAD).equals(getSkuForCurrentDevice());
    }

    // product id followed by the first six characters of the hash of the given marker and the id
    private String blablaId(String blabla) {
        // The result is always the id plus exactly six hex characters, for example id "p1" gives
        // "p1" followed by six characters, so the two markers give two distinct SKUs per product.
        return id + HmacSha1Util.hexEncodeUtf8(blabla + id).substring(0, 6);
    }

    @Override
    public String getProductId() {
        return id;
    }

    @Override
    public String getSkuForCurrentDevice() {
        return googlePlayId;
    }

    @Override
    public ProductType getProductType() {
        return type;
    }

    @Override
    public int getPrice() {
        return paymentInfo.price;
    }

    @Override
    public IabItemType getIabType() {
        return IabItemType.inapp;
    }

    public boolean isIncludedInFeature(AppFeature appFeature) {
        // A type missing from the map, or an unmapped feature, yields false rather than an error.
        Set<AppFeature> features = typeToFeatureMap.get(type);
        return features != null && features.contains(appFeature);
    }

    @Override
    public boolean validate() {
        try {
            // Every checkNotNull failure throws and lands in the outer catch, which logs and
            // returns false, so one missing field rejects the whole product.
            Preconditions.checkNotNull(id);
            Preconditions.checkNotNull(title);
            Preconditions.checkNotNull(version);
            // Defaulting enabled to true here means a product with no enabled field still must
            // carry valid payment info, and the default is kept on the object afterwards.
            if (enabled == null) enabled = true;
            if (Boolean.TRUE.equals(enabled)) {
                paymentInfo.validate();
            }
            Preconditions.checkNotNull(getSkuForCurrentDevice());
            Preconditions.checkNotNull(type);
            // Runs after the SKU check because isFree() compares against getSkuForCurrentDevice().
            if (!isFree()) Preconditions.checkNotNull(PaymentControllerV3.getInstance().isGooglePlayMarket());
            switch (type) {
                case lens:
                    // A lens that fails its own validation is rejected quietly, without the error
                    // log of the outer catch.
                    try {
                        lens.validate();
                    } catch (Throwable ignored) {
                        return false;
                    }
                    // Even a valid lens is accepted only when its id is one of the asset names
                    // known to FilterManager.
                    return FilterManager.LENS_ASSET_NAMES.containsValue(id);
                case stickerPack:
                    Preconditions.checkNotNull(stickerPackId);
                    Preconditions.checkNotNull(getStickerPack());
                    try {
                        // The pack's own validate() must pass before the background URL is derived
                        // from the density-matched image set.
                        if (!getStickerPack().validate()) return false;
                        ProductImageSet stickerImageSet = getStickerImageSet();
                        if (stickerImageSet != null) {
                            // Side effect of validation: the pack gets its full background URL
                            // here, so validate() must run before the pack's background is shown;
                            // with no image set for this density the URL is left as it was.
                            getStickerPack().fullBackgroundUrl = stickerImageSet.getFullUrl(stickerImageSet.background);
                        }
                    } catch (Throwable ignored) {
                        return false;
                    }
                    break;
                default:
                    // Reached for any type other than lens or stickerPack; returning false keeps
                    // unknown products out.
                    Logger.error("unknown product type " + type);
                    return false;
            }
            return true;
        } catch (Exception e) {
            Logger.error(e, "cannot validate in app product");
        }
        return false;
    }

    public String getIcon() {
        // Returns null when there are no images, when the density set is absent, or (through
        // getFullUrl) when the pack file or base URL is missing.
        if (images == null) return null;
        ProductImageSet properDpiSet = images.getProperDpiSet();
        if (properDpiSet == null) return null;
        return properDpiSet.getFullUrl(properDpiSet.pack);
    }

    public List<String> getStoreCarouselImageUrls() {
        // Never returns null: with no images or no set for this density an empty list is returned,
        // otherwise the set's cached carousel list.
        return images != null && images.getProperDpiCarouselImages() != null ? images.getProperDpiCarouselImages() : Lists.newArrayList();
    }

    public ProductImageSet getStickerImageSet() {
        // Only sticker-pack products expose a sticker image set; lenses always get null.
        if (type != ProductType.stickerPack) return null;
        return images != null ? images.getProperDpiSet() : null;
    }

    @Override
    public void postProcess() {
        // Uses the field rather than getStickerPack(), so a pack known only by id is not fetched
        // from the cache here.
        if (stickerPack != null) {
            // Pushes the owning product id and the messaging flag into the pack before it runs its
            // own post-processing.
            stickerPack.productId = id;
            stickerPack.featured = featuredInMessaging;
            stickerPack.postProcess();
        }
    }

    public boolean isNew() {
        // A purchased product is never reported as new, whatever the parsed isNew flag says.
        return !isPurchased() && Boolean.TRUE.equals(isNew);
    }

    public boolean isDiscontinued() {
        return ProductStatus.discontinued.equals(productStatus);
    }

    public boolean isEarlyAccess() {
        return ProductStatus.earlyAccess.equals(productStatus);
    }

    public void setStickerPack(StickerPack stickerPack) {
        // Keeps stickerPackId and the pack object in step; passing null clears both, so
        // getStickerPack() will not reload an old pack.
        if (stickerPack == null) {
            stickerPackId = null;
            this.stickerPack = null;
        } else {
            stickerPackId = stickerPack.id;
            this.stickerPack = stickerPack;
        }
    }

    public StickerPack getStickerPack() {
        if (stickerPack != null) return stickerPack;
        // The cache result is stored in the field, so a hit is fetched once; a miss leaves the
        // field null and the cache is asked again on the next call.
        return stickerPackId != null ? stickerPack = StickerPackCache.getInstance().get(stickerPackId) : null;
    }

    @Override
    public void updateNotNull(Product product) {
        // An incoming product without a status clears this one's status before the base class
        // merge runs.
        if (product.productStatus == null) productStatus = null;
        super.updateNotNull(product);
    }

    @Override
    public boolean parse(Parser cursor) {
        String name;
        // Each known JSON name sets one field and returns true; an unknown name returns false so
        // the caller can deal with it.
        switch (name = cursor.getName()) {
            case "id": id = cursor.getString(); return true;
            case "googlePlayID": googlePlayId = cursor.getString(); return true;
            case "productType": type = cursor.getEnum(ProductType.class); return true;
            case "productStatus": productStatus = cursor.getEnum(ProductStatus.class); return true;
            case "free_tap_to_download": _freeTapToDownload = cursor.getBoolean(); return true;
            case "featuredInMessaging": featuredInMessaging = cursor.getBoolean(); return true;
            case "version": version = cursor.getInt(); return true;
            case "title": title = cursor.getString(); return true;
            case "enabled": enabled = cursor.getBoolean(); return true;
            case "displayIndex": displayIndex = cursor.getInt(); return true;
            case "amazonStoreID": amazonStoreId = cursor.getString(); return true;
            case "images": images = cursor.readObject(Images.class); return true;
            case "lens": lens = cursor.readObject(Lens.class); return true;
            // Goes through setStickerPack so stickerPackId is taken from the parsed pack.
            case "stickerPack": setStickerPack(cursor.readObject(StickerPack.class)); return true;
            case "isNew": isNew = cursor.getBoolean(); return true;
            case "early_google_payment_info":
            // Both payment keys fill the same field, so when both are present the one read last
            // wins.
            case "google_payment_info": paymentInfo = cursor.readObject(PaymentInfo.class); return true;
            default: return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser
                .writeField("free_tap_to_download", _freeTapToDownload)
                .writeField("enabled", enabled)
                .writeField("isNew", isNew())
                .writeField("amazonStoreID", amazonStoreId)
                .writeField("featuredInMessaging", featuredInMessaging)
                .writeField("googlePlayID", googlePlayId)
                .writeField("productType", getProductType())
                .writeField("version", version)
                .writeField("id", id)
                .writeField("title", title)
                .writeField("productStatus", productStatus)
                .writeField("displayIndex", displayIndex)
                .writeField("lens", lens)
                .writeField("early_google_payment_info", paymentInfo)
                .writeField("google_payment_info", paymentInfo)
                .writeField("images", images)
                .writeField("stickerPack", getStickerPack());
    }

    /**
     * Holds a base URL and file entries; every image URL in these types is formed by joining the
     * two.
     */
    public static class BaseProductImageSet implements JsonSerializable, Serializable {
        public String baseUrl;
        public PhotoInfo.FileInfo feedPurchased;
        public String getFullUrl(PhotoInfo.FileInfo element) {
            // Example: baseUrl "base" and a file "a.png" give "base/a.png"; a missing base URL or
            // entry gives null.
            if (element == null || baseUrl == null) return null;
            return baseUrl + "/" + element.file;
        }
        @Override
        public boolean parse(Parser cursor) {
            String name;
            switch (name = cursor.getName()) {
                case "baseURL":
                // Both the camel-case and the snake-case JSON spellings are accepted for each
                // field.
                case "base_url": baseUrl = cursor.getString(); return true;
                case "feedPurchased":
                case "feed_purchased": feedPurchased = cursor.readObject(PhotoInfo.FileInfo.class); return true;
                default: return false;
            }
        }

        @Override
        public void unparse(Unparser unparser) throws IOException {
            // Each value is written under both spellings, matching the two names parse accepts.
            unparser.writeField("baseURL", baseUrl)
                    .writeField("base_url", baseUrl)
                    .writeField("feedPurchased", feedPurchased)
                    .writeField("feed_purchased", feedPurchased);
        }

        public String getBaseUrl() {
            return baseUrl;
        }

        public void setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        public PhotoInfo.FileInfo getFeedPurchased() {
            return feedPurchased;
        }

        public void setFeedPurchased(PhotoInfo.FileInfo feedPurchased) {
            this.feedPurchased = feedPurchased;
        }

        public void setBaseUrlFromFeed(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        public void setFeedPurchasedFromFeed(PhotoInfo.FileInfo feedPurchased) {
            this.feedPurchased = feedPurchased;
        }
    }

    /**
     * One heading-and-body text block, optionally limited to a list of platforms.
     */
    public static class Description implements JsonSerializable, ValidateIncoming, Serializable {
        public String heading;
        public String body;
        private List<String> platforms;

        @Override
        public boolean validate() {
            // A description needs a non-blank heading or body; with no platform list it applies
            // everywhere, otherwise only when "android" is listed.
            if (StringUtils.isBlank(heading) && StringUtils.isBlank(body)) return false;
            if (platforms == null || platforms.size() < 1) return true;
            return platforms.contains("android");
        }

        @Override
        public boolean parse(Parser cursor) throws IOException {
            String name;
            switch (name = cursor.getName()) {
                case "body": body = cursor.getString(); return true;
                case "heading": heading = cursor.getString(); return true;
                case "platforms": platforms = cursor.readStringList(); return true;
                default: return false;
            }
        }

        @Override
        public void unparse(Unparser unparser) throws IOException {
            unparser.writeField("body", body)
                    .writeField("heading", heading)
                    .writeField("platforms", platforms);
        }

        public List<String> getPlatforms() {
            return platforms;
        }
    }

    /**
     * Holds one image set per screen density; only the set matching the device is used.
     */
    public static class Images implements JsonSerializable, Serializable {
        private static final long serialVersionUID = 1L;
        private ProductImageSet xxhdpi;
        private ProductImageSet mdpi;
        private ProductImageSet hdpi;
        private ProductImageSet xhdpi;

        public ProductImageSet getProperDpiSet() {
            CommonsViewUtils.DisplayDensityDpi densityDpi = BaseViewUtils.getDensityDpi();
            // Densities other than xxhdpi, xhdpi and hdpi fall back to the mdpi set; there is no
            // fallback when the chosen set itself is null.
            switch (densityDpi) {
                case xxhdpi: return xxhdpi;
                case xhdpi: return xhdpi;
                case hdpi: return hdpi;
                default: return mdpi;
            }
        }

        public List<String> getProperDpiCarouselImages() {
            ProductImageSet productImageSet = getProperDpiSet();
            return productImageSet == null ? null : productImageSet.getStoreCarouselUrls();
        }

        @Override
        public boolean parse(Parser cursor) throws IOException {
            String name;
            switch (name = cursor.getName()) {
                // The "android" key holds a map from density name to image set; the flat density
                // keys below set the same fields directly.
                case "android":
                    Map<String, ProductImageSet> map = cursor.readObjectMap(ProductImageSet.class);
                    for (Map.Entry<String,ProductImageSet> entry : map.entrySet()) {
                        if ("xxhdpi".equals(entry.getKey())) xxhdpi = entry.getValue();
                        else if ("xhdpi".equals(entry.getKey())) xhdpi = entry.getValue();
                        else if ("hdpi".equals(entry.getKey())) hdpi = entry.getValue();
                        else if ("mdpi".equals(entry.getKey())) mdpi = entry.getValue();
                        else Logger.warn("unknown field in ios image %s", entry.getKey());
                    }
                    return true;
                case "xxhdpi": xxhdpi = cursor.readObject(ProductImageSet.class); return true;
                case "mdpi": mdpi = cursor.readObject(ProductImageSet.class); return true;
                case "hdpi": hdpi = cursor.readObject(ProductImageSet.class); return true;
                case "xhdpi": xhdpi = cursor.readObject(ProductImageSet.class); return true;
                default: return false;
            }
        }

        @Override
        public void unparse(Unparser unparser) throws IOException {
            // Writes the flat density keys, which parse reads back through its direct cases rather
            // than the "android" map.
            unparser.writeField("xxhdpi", xxhdpi).writeField("mdpi", mdpi).writeField("hdpi", hdpi).writeField("xhdpi", xhdpi);
        }

        public ProductImageSet getMdpi() {
            return mdpi;
        }

        public ProductImageSet getHdpi() {
            return hdpi;
        }

        public ProductImageSet getXhdpi() {
            return xhdpi;
        }
    }

    /**
     * Text shown for a product: title, descriptions and an artist link.
     */
    public interface InfoProvider {
        String getTitle();
        List<Description> getDescriptions();
        String getArtistUrl();
    }

    public static class Lens implements JsonSerializable, InfoProvider, ValidateIncoming, Serializable {
        private String title;
        private List<Description> descriptions;

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public List<Description> getDescriptions() {
            return descriptions;
        }

        @Override
        public String getArtistUrl() {
            // Lenses carry no artist, so this is always null.
            return null;
        }

        @Override
        public boolean validate() {
            // Title and descriptions are required; invalid descriptions are then handed to
            // ModelUtils.removeInvalid, and the lens itself is still accepted.
            Preconditions.checkNotNull(title);
            Preconditions.checkNotNull(descriptions);
            ModelUtils.removeInvalid(descriptions);
            return true;
        }

        @Override
        public boolean parse(Parser cursor) {
            String name;
            switch (name = cursor.getName()) {
                case "title": title = cursor.getString(); return true;
                // The JSON key is the singular "description" even though it holds a list.
                case "description": descriptions = cursor.readObjectList(Description.class); return true;
                default: return false;
            }
        }

        @Override
        public void unparse(Unparser unparser) throws IOException {
            unparser.writeField("title", title)
                    .writeField("description", descriptions);
        }
    }

    /**
     * Store payment data; price is an int, so an absent price parses as 0.
     */
    public static class PaymentInfo implements JsonSerializable, ValidateIncoming, Serializable {
        private static final long serialVersionUID = 1L;
        public Type type;
        public String storeId;
        public int price;

        @Override
        public boolean validate() {
            Preconditions.checkNotNull(price);
            Preconditions.checkNotNull(storeId);
            Preconditions.checkNotNull(type);
            return true;
        }

        @Override
        public boolean parse(Parser cursor) {
            String name;
            switch (name = cursor.getName()) {
                case "type": {
                    String stringType = cursor.getString();
                    if (StringUtils.isNotBlank(stringType)) {
                        for (Type infoType : Type.values()) {
                            // Accepts either the enum name or the store key, so "in_app" and
                            // "inapp" both give in_app.
                            if (infoType.name().equals(stringType) || infoType.storeKey.equals(stringType)) {
                                type = infoType;
                                return true;
                            }
                        }
                    }
                    // A blank or unknown type string is consumed without changing type, and
                    // validate() then rejects a null type.
                    return true;
                }
                case "store_id": storeId = cursor.getString(); return true;
                case "price": price = cursor.getInt(); return true;
                default: return false;
            }
        }

        @Override
        public void unparse(Unparser unparser) throws IOException {
            unparser
                    .writeField("type", type != null ? type.storeKey : null)
                    .writeField("store_id", storeId)
                    .writeField("price", price);
        }

        public enum Type {
            subscription("subs"),
            in_app("inapp");

            public final String storeKey;

            Type(String storeKey) {
                this.storeKey = storeKey;
            }
        }
    }

    /**
     * Adds pack, artist, background and preview image entries to the base URL and feed entry, with
     * the same parse and unparse pattern.
     */
    public static class ProductImageSet extends BaseProductImageSet implements Serializable {
        private static final long serialVersionUID = 1L;
        public PhotoInfo.FileInfo pack;
        public PhotoInfo.FileInfo artistPhoto;
        private List<PhotoInfo.FileInfo> previewImages;
        public PhotoInfo.FileInfo background;

        /**
         * Built once on first use by getStoreCarouselUrls and never rebuilt, so later changes to
         * the preview images are not reflected.
         */
        private List<String> cachedCarouselUrls;

        public List<String> getStoreCarouselUrls() {
            if (cachedCarouselUrls == null) {
                if (previewImages == null || previewImages.size() < 0) return Lists.newArrayList();
                cachedCarouselUrls = new ArrayList<>(previewImages.size());
                for (PhotoInfo.FileInfo fileInfo : previewImages) {
                    // Entries that getFullUrl cannot resolve are added as null, so the list always
                    // has one slot per preview image.
                    cachedCarouselUrls.add(getFullUrl(fileInfo));
                }
            }
            return cachedCarouselUrls;
        }

        @Override
        public boolean parse(Parser cursor) {
            String name;
            switch (name = cursor.getName()) {
                case "pack": pack = cursor.readObject(PhotoInfo.FileInfo.class); return true;
                case "artistPhoto": artistPhoto = cursor.readObject(PhotoInfo.FileInfo.class); return true;
                case "background": background = cursor.readObject(PhotoInfo.FileInfo.class); return true;
                case "previewImages": previewImages = cursor.readObjectList(PhotoInfo.FileInfo.class); return true;
                // Names not handled here go to the base class so its URL and feed fields are
                // parsed too.
                default: return super.parse(cursor);
            }
        }

        @Override
        public void unparse(Unparser unparser) throws IOException {
            // The base fields are written first, then the fields of this subclass.
            super.unparse(unparser);
            unparser
                    .writeField("artistPhoto", artistPhoto)
                    .writeField("background", background)
                    .writeField("previewImages", previewImages)
                    .writeField("pack", pack);
        }

        public List<PhotoInfo.FileInfo> getPreviewImages() {
            return previewImages;
        }
    }
}
