/*
 * Lookup table of resource ids for one presence location, filled by
 * AmbientPresenceUtil.buildStyle. getIcon and getColor unbox the stored value, so the type must
 * have an entry. getLocationBackground instead falls back to R.color.clear.
 */
package com.path.talk.util;

import com.path.R;
import com.path.common.util.guava.Maps;
import com.path.messagebase.extensions.presence.AmbientType;

import java.util.HashMap;

class PresenceStyle {
    int dayBackground;
    int nightBackground;
    int hotBackground;
    int nearbyBackground;
    int nearbyIcon;

    final HashMap<AmbientType, Integer> locationBackgrounds = Maps.newHashMap();
    final HashMap<AmbientType, Integer> colors = Maps.newHashMap();
    final HashMap<AmbientType, Integer> icons = Maps.newHashMap();

    final int getIcon(AmbientType type) {
        return icons.get(type);
    }

    final int getColor(AmbientType type) {
        return colors.get(type);
    }

    final int getLocationBackground(AmbientType type) {
        return locationBackgrounds.containsKey(type) ? locationBackgrounds.get(type) : R.color.clear;
    }
}
