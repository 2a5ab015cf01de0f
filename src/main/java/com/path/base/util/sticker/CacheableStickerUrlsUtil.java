/*
 * Builds, for one sticker, a URL for each distinct sticker location prefix. The constructor
 * reduces the given locations to one per prefix, and getStickerUrls asks the sticker for its full
 * URL at each remaining location. The returned array's length therefore equals the number of
 * distinct prefixes.
 */
package com.path.base.util.sticker;

import com.path.common.stickers.StickerProvider;
import com.path.server.path.model2.Sticker;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Singleton;

@Singleton
public class CacheableStickerUrlsUtil {
    private StickerProvider.StickerLocation[] stickerLocations;

    public CacheableStickerUrlsUtil(StickerProvider.StickerLocation[] stickerLocations) {
        // Iterating a HashMap's values gives no set order, so the URL order in getStickerUrls need
        // not match the constructor array's order.
        Map<String, StickerProvider.StickerLocation> stickerLocationsMap = new HashMap<String, StickerProvider.StickerLocation>(); // keep only one location per url prefix
        for (StickerProvider.StickerLocation stickerLocation : stickerLocations) {
            // The first location seen for a prefix wins. For example, prefixes A, B, A keep the
            // first A and B, giving two URLs per sticker.
            if (!stickerLocationsMap.containsKey(stickerLocation.getPrefix())) {
                stickerLocationsMap.put(stickerLocation.getPrefix(), stickerLocation);
            }
        }
        this.stickerLocations = stickerLocationsMap.values().toArray(new StickerProvider.StickerLocation[stickerLocationsMap.size()]);
    }

    public String[] getStickerUrls(Sticker sticker) {
        // A new array is built on each call, sized by the deduplicated locations.
        String[] stickerUrls = new String[stickerLocations.length];

        int i = 0;
        for (StickerProvider.StickerLocation stickerLocation : stickerLocations) {
            stickerUrls[i++] = sticker.getFullUrl(stickerLocation);
        }

        return stickerUrls;
    }
}
