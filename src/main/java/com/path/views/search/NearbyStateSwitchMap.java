/*
 * Lookup table indexed by nearby-state ordinal: DISABLED maps to 1, and every other state stays at
 * 0.
 */
package com.path.views.search;

import com.path.util.FeedSearchUtil;

class NearbyStateSwitchMap {
    static final int[] nearbyStateMap = new int[FeedSearchUtil.SearchNearbyState.values().length];

    static {
        try {
            nearbyStateMap[FeedSearchUtil.SearchNearbyState.DISABLED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }

    }
}
