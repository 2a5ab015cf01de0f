package com.path.server.path.model2;

import com.path.base.util.ModelUtils;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.util.guava.Preconditions;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Pack model whose stickers are keyed by sticker id; each Sticker gets its id and packId from this
 * map, not from its own JSON.
 */
public class StickerPack extends StickerPackBase {
    public Map<String, Sticker> stickerMap;

    public StickerPack() {
    }

    public StickerPack(String stickerPackId) {
        super(stickerPackId);
    }

    public StickerPack(String id, String title, String subTitle, Integer orderIndex, String productId, Boolean featured, String artistUrl, String fullBackgroundUrl, List<Product$Description> descriptions, StickerPack$Images images) {
        super(id, title, subTitle, orderIndex, productId, featured, artistUrl, fullBackgroundUrl, descriptions, images);
    }

    /**
     * Returns false instead of throwing: any exception raised by the steps below, including on a
     * null stickerMap, ends in false.
     */
    @Override
    public boolean validate() {
        try {
            Preconditions.checkNotNull(id);
            Preconditions.checkNotNull(productId);
            Preconditions.checkNotNull(stickerMap);
            Preconditions.checkNotNull(images);
            Preconditions.checkNotNull(getDescriptions());
            // Prunes descriptions in place, so a pack that passes validation can still hold fewer
            // descriptions than were parsed.
            ModelUtils.removeInvalid(getDescriptions());
            Preconditions.checkNotNull(title);
            // Copies the map key and pack id into each Sticker before pruning, so the sticker
            // checks that follow see those fields set.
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
    public List<Product$Description> getDescriptions() {
        return descriptions;
    }

    @Override
    public String getArtistUrl() {
        return artistUrl;
    }

    /**
     * Same id and packId copy as in validate, for packs that skip validation; a null map is left
     * as null.
     */
    @Override
    public void postProcess() {
        if (stickerMap == null) {
            return;
        }
        for (Map.Entry<String, Sticker> entry : stickerMap.entrySet()) {
            entry.getValue().packId = this.id;
            entry.getValue().id = entry.getKey();
        }
    }

    /**
     * Returns false for unknown names so the parser can handle or skip them. productId, featured
     * and fullBackgroundUrl are not read here.
     */
    @Override
    public boolean parse(Parser g) throws IOException {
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
            // The JSON key is singular "description" but holds a list.
            case "description":
                descriptions = g.readObjectList(Product$Description.class);
                return true;
            case "images":
                images = g.readObject(StickerPack$Images.class);
                return true;
            default:
                return false;
        }
    }

    /**
     * Writes the same keys that parse reads, so a written pack can be parsed back.
     */
    @Override
    public void unparse(Unparser u) throws IOException {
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
}
