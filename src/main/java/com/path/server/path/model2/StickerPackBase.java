/*
 * Holds the sticker pack fields that StickerPack reads and writes, and merges another pack into
 * this one through updateNotNull. The merge copies only the fields that are non-null in the other
 * pack, so a null there means the current value is kept.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.server.path.response.RequiresPostProcessing;

import java.io.Serializable;
import java.util.List;

public abstract class StickerPackBase implements JsonSerializable, Product.InfoProvider, SupportsUpdateNotNull<StickerPack>, ValidateIncoming, RequiresPostProcessing, Serializable {
    public String id;
    public String title;
    public String subTitle;
    public Integer orderIndex;
    public String productId;
    public Boolean featured;
    public String artistUrl;
    public String fullBackgroundUrl;
    public List<Product.Description> descriptions;
    public StickerPack.Images images;

    public StickerPackBase() {
    }

    public StickerPackBase(String id) {
        this.id = id;
    }

    /**
     * Stores each argument as given, nulls included; no field is checked here.
     */
    public StickerPackBase(String id, String title, String subTitle, Integer orderIndex, String productId, Boolean featured, String artistUrl, String fullBackgroundUrl, List<Product.Description> descriptions, StickerPack.Images images) {
        this.id = id;
        this.title = title;
        this.subTitle = subTitle;
        this.orderIndex = orderIndex;
        this.productId = productId;
        this.featured = featured;
        this.artistUrl = artistUrl;
        this.fullBackgroundUrl = fullBackgroundUrl;
        this.descriptions = descriptions;
        this.images = images;
    }

    @Override
    public void updateNotNull(StickerPack another) {
        if (this == another) {
            return;
        }
        if (another.id != null) {
            this.id = another.id;
        }
        if (another.title != null) {
            this.title = another.title;
        }
        if (another.subTitle != null) {
            this.subTitle = another.subTitle;
        }
        if (another.orderIndex != null) {
            this.orderIndex = another.orderIndex;
        }
        if (another.productId != null) {
            this.productId = another.productId;
        }
        if (another.featured != null) {
            this.featured = another.featured;
        }
        if (another.artistUrl != null) {
            this.artistUrl = another.artistUrl;
        }
        if (another.fullBackgroundUrl != null) {
            this.fullBackgroundUrl = another.fullBackgroundUrl;
        }
        if (another.descriptions != null) {
            this.descriptions = another.descriptions;
        }
        if (another.images != null) {
            this.images = another.images;
        }
    }

    /**
     * Does nothing here, and StickerPack does not override it.
     */
    public void onBeforeSave() {
    }
}
