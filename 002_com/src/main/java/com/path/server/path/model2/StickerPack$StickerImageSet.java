package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.util.guava.Preconditions;

import java.io.IOException;
import java.io.Serializable;

/**
 * URLs and images for a sticker pack's buttons at one density.
 */
public class StickerPack$StickerImageSet implements JsonSerializable, ValidateIncoming, Serializable {
    private static final long serialVersionUID = 1L;

    private String baseUrl;
    public PhotoInfo$FileInfo buttonImageUrl;
    public PhotoInfo$FileInfo buttonSelectedImageUrl;
    public PhotoInfo$FileInfo buttonImageUnowned;

    public String getFullUrl(String relUrl) {
        return baseUrl + "/" + relUrl;
    }

    /**
     * All three button images must be present and valid; any Throwable ends in false.
     */
    @Override
    public boolean validate() {
        try {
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
        switch (g.getName()) {
            case "baseURL":
                baseUrl = g.getString();
                return true;
            case "buttonImageURL":
                buttonImageUrl = g.readObject(PhotoInfo$FileInfo.class);
                return true;
            case "buttonSelectedImageURL":
                buttonSelectedImageUrl = g.readObject(PhotoInfo$FileInfo.class);
                return true;
            // The lowercase key "buttonimageunowned" differs in case from its sibling keys, and
            // unparse writes it the same way.
            case "buttonimageunowned":
                buttonImageUnowned = g.readObject(PhotoInfo$FileInfo.class);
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
}
