package com.path.server.path.response2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.server.path.model2.Sticker;
import com.path.server.path.model2.StickerPack;

import java.io.IOException;
import java.util.List;

/**
 * The sticker packs and the stickers of a response; a key that is not sent stays null.
 */
public class StickersResponse implements JsonSerializable {
    public List<StickerPack> stickerPacks;
    public List<Sticker> stickers;

    public List<StickerPack> getStickerPacks() {
        return stickerPacks;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "stickerPacks":
                stickerPacks = parser.readObjectList(StickerPack.class);
                return true;
            case "stickers":
                stickers = parser.readObjectList(Sticker.class);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("stickerPacks", stickerPacks)
                .writeField("stickers", stickers);
    }
}
