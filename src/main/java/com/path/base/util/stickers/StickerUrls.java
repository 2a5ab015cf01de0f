/*
 * Builds, once at class load, an array holding one sticker location per distinct prefix.
 * getAllUrls then asks the sticker for its full URL at each of those locations.
 */
package com.path.base.util.stickers;

import com.path.common.stickers.StickerProvider;
import com.path.server.path.model2.Sticker;

import java.util.HashMap;
import java.util.Map;

public class StickerUrls {

    /**
     * Set only by the static initializer and only read by getAllUrls afterwards.
     */
    private static final StickerProvider.StickerLocation[] locations;

    static {
        // keep only the first location for each distinct url key
        Map<Object, StickerProvider.StickerLocation> idMap = new HashMap<Object, StickerProvider.StickerLocation>();
        for (StickerProvider.StickerLocation location : new StickerProvider.StickerLocation[]{
                StickerProvider.StickerLocation.GENERIC,
                StickerProvider.StickerLocation.NOTIFICATION,
                StickerProvider.StickerLocation.PERMALINK,
                StickerProvider.StickerLocation.ON_PHOTO,
                StickerProvider.StickerLocation.COMMENT,
                StickerProvider.StickerLocation.FEED_COMMENT,
                StickerProvider.StickerLocation.FEED,
                StickerProvider.StickerLocation.COMPOSER,
                StickerProvider.StickerLocation.ACTIVITY
        }) {
            // When two listed locations share a prefix, the one listed first is kept.
            if (!idMap.containsKey(location.getPrefix())) {
                idMap.put(location.getPrefix(), location);
            }
        }
        // The array order follows HashMap iteration, not the listing order above.
        locations = idMap.values().toArray(new StickerProvider.StickerLocation[idMap.size()]);
    }

    /**
     * Returns one URL for each distinct prefix, in the same order as the locations array.
     */
    public static String[] getAllUrls(Sticker sticker) {
        String[] out = new String[locations.length];
        int i = 0;
        for (StickerProvider.StickerLocation l : locations) {
            out[i++] = sticker.getFullUrl(l);
        }
        return out;
    }

}
