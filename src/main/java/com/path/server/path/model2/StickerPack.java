/*
 * Reads and writes a sticker pack as a JSON object, one field name at a time, and keeps its
 * stickers in a map keyed by sticker id. Both validate and postProcess copy each map key and the
 * pack id into the stickers, and validate also rejects the pack when a required field is null. The
 * nested Images holds per-density image sets read from an "android" object and returns the set
 * that matches the device's screen density. Each StickerImageSet joins relative image paths onto
 * its base URL.
 */
package com.path.server.path.model2;

import com.path.base.util.ModelUtils;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.util.guava.Preconditions;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.json.JsonSerializable;
import com.path.common.util.Logger;
import java.io.Serializable;
import java.util.HashMap;

public class StickerPack extends StickerPackBase {
    /**
     * Stickers keyed by sticker id as read from the "stickers" JSON object; validate and
     * postProcess copy the key into each Sticker's id, overwriting whatever id the Sticker held.
     */
    public Map<String, Sticker> stickerMap;

    public StickerPack() {
    }

    public StickerPack(String stickerPackId) {
        super(stickerPackId);
    }

    public StickerPack(String id, String title, String subTitle, Integer orderIndex, String productId, Boolean featured, String artistUrl, String fullBackgroundUrl, List<Product.Description> descriptions, StickerPack.Images images) {
        super(id, title, subTitle, orderIndex, productId, featured, artistUrl, fullBackgroundUrl, descriptions, images);
    }

    @Override
    public boolean validate() {
        // Each checkNotNull throws on null and the catch turns that into false, so the first null
        // among id, productId, stickerMap, images, descriptions and title rejects the pack; any
        // other exception, such as a null sticker value in the map, also yields false.
        try {
            Preconditions.checkNotNull(id);
            Preconditions.checkNotNull(productId);
            Preconditions.checkNotNull(stickerMap);
            Preconditions.checkNotNull(images);
            Preconditions.checkNotNull(getDescriptions());
            // This runs before the title check, so it takes effect even when a null title then
            // makes validate return false.
            ModelUtils.removeInvalid(getDescriptions());
            Preconditions.checkNotNull(title);
            // Ids are written onto every sticker before removeInvalidValues runs, so each sticker
            // already carries its map key and this pack's id when the map is filtered.
            for (Map.Entry<String, Sticker> entry : stickerMap.entrySet()) {
                entry.getValue().id = entry.getKey();
                entry.getValue().packId = this.id;
            }
            ModelUtils.removeInvalidValues(stickerMap);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public List<Product.Description> getDescriptions() {
        return descriptions;
    }

    @Override
    public String getArtistUrl() {
        return artistUrl;
    }

    @Override
    public void postProcess() {
        // Same id copying as in validate but with no checks; a pack without a sticker map is left
        // as it is.
        if (stickerMap == null) {
            return;
        }
        for (Map.Entry<String, Sticker> entry : stickerMap.entrySet()) {
            entry.getValue().packId = this.id;
            entry.getValue().id = entry.getKey();
        }
    }

    @Override
    public boolean parse(Parser g) throws IOException {
        // Called once per JSON field name; true marks the field as consumed and false leaves the
        // name unhandled, which includes productId, featured and fullBackgroundUrl.
        switch (g.getName()) {
            case "id":
                id = g.getString();
                return true;
            case "subTitle":
                subTitle = g.getString();
                return true;
            case "title":
                title = g.getString();
                return true;
            case "artistUrl":
                artistUrl = g.getString();
                return true;
            case "orderIndex":
                orderIndex = g.getInt();
                return true;
            case "stickers":
                stickerMap = g.readObjectMap(Sticker.class);
                return true;
            // The JSON key is the singular "description" even though it holds a list; unparse
            // writes the same key, so its output reads back here.
            case "description":
                descriptions = g.readObjectList(Product.Description.class);
                return true;
            case "images":
                images = g.readObject(StickerPack.Images.class);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser u) throws IOException {
        // Writes the same keys that parse accepts, so the output parses back into these fields;
        // productId, featured and fullBackgroundUrl are not written.
        u
            .writeField("id", id)
            .writeField("subTitle", subTitle)
            .writeField("title", getTitle())
            .writeField("artistUrl", getArtistUrl())
            .writeField("orderIndex", orderIndex)
            .writeField("stickers", stickerMap)
            .writeField("description", getDescriptions())
            .writeField("images", images);
    }

/**
 * Holds one image set per screen density, read from and written to an "android" object keyed by
 * density name.
 */
public static class Images implements JsonSerializable, ValidateIncoming, Serializable {
    private static final long serialVersionUID = 1L;

    private StickerPack.StickerImageSet xxhdpi;
    private StickerPack.StickerImageSet xhdpi;
    private StickerPack.StickerImageSet hdpi;
    private StickerPack.StickerImageSet mdpi;

    /**
     * Picks the set for the density that BaseViewUtils reports; any density without its own case
     * falls back to hdpi, and the result is null when the JSON had no set for that density.
     */
    public StickerPack.StickerImageSet getProperImageSet() {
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

    @Override
    public boolean validate() {
        // Only the set for the current density is checked, so a pack whose other density sets are
        // missing or invalid still passes.
        StickerPack.StickerImageSet stickerImageSet = getProperImageSet();
        return stickerImageSet != null && stickerImageSet.validate();
    }

    @Override
    public boolean parse(Parser g) throws IOException {
        switch (g.getName()) {
            case "android":
                // Each key of the "android" object fills the field of the same name, and unknown
                // keys are logged and dropped; any other top-level name returns false.
                for (Map.Entry<String, StickerPack.StickerImageSet> entry : g.readObjectMap(StickerPack.StickerImageSet.class).entrySet()) {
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

    @Override
    public void unparse(Unparser u) throws IOException {
        // Only non-null sets are put, so a density that was absent on input is also absent on
        // output; if all four are null, an empty "android" object is written.
        Map<String, StickerPack.StickerImageSet> extras = new HashMap<>();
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

/**
 * Holds a base URL plus three button image file descriptions for one density.
 */
public static class StickerImageSet implements JsonSerializable, ValidateIncoming, Serializable {
    private static final long serialVersionUID = 1L;

    private String baseUrl;
    public PhotoInfo.FileInfo buttonImageUrl;
    public PhotoInfo.FileInfo buttonSelectedImageUrl;
    public PhotoInfo.FileInfo buttonImageUnowned;

    /**
     * Joins the two parts with a single slash: base "a/pack" and "btn.png" give "a/pack/btn.png".
     * A null baseUrl puts the text "null" in front.
     */
    public String getFullUrl(String relUrl) {
        return baseUrl + "/" + relUrl;
    }

    @Override
    public boolean validate() {
        try {
            // Any null field throws and the catch returns false; after that, all three file infos
            // must pass their own validate.
            Preconditions.checkNotNull(baseUrl);
            Preconditions.checkNotNull(buttonImageUrl);
            Preconditions.checkNotNull(buttonSelectedImageUrl);
            Preconditions.checkNotNull(buttonImageUnowned);
            return buttonImageUrl.validate() && buttonSelectedImageUrl.validate() && buttonImageUnowned.validate();
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean parse(Parser g) {
        // The JSON keys spell "URL" in capitals and the unowned button key is all lowercase;
        // unparse writes the identical keys.
        switch (g.getName()) {
            case "baseURL":
                baseUrl = g.getString();
                return true;
            case "buttonImageURL":
                buttonImageUrl = g.readObject(PhotoInfo.FileInfo.class);
                return true;
            case "buttonSelectedImageURL":
                buttonSelectedImageUrl = g.readObject(PhotoInfo.FileInfo.class);
                return true;
            case "buttonimageunowned":
                buttonImageUnowned = g.readObject(PhotoInfo.FileInfo.class);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser u) throws IOException {
        u
                .writeField("baseURL", baseUrl)
                .writeField("buttonImageURL", buttonImageUrl)
                .writeField("buttonSelectedImageURL", buttonSelectedImageUrl)
                .writeField("buttonimageunowned", buttonImageUnowned);
    }

    public String getBaseUrl() {
        return baseUrl;
    }
}
}
