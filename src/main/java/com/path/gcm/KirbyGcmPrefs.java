/*
 * Supplies the GCM sender id and a feature map keyed by each feature's server key, with TV and
 * STICKER both set to 1.
 */
package com.path.gcm;

import com.path.common.util.guava.Maps;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class KirbyGcmPrefs extends GcmPrefs {

    @Inject
    public KirbyGcmPrefs() {
    }

    @Override
    public String getSenderId() {
        return "YOUR_GCM_SENDER_ID";
    }

    @Override
    public Map<String, Integer> getEnabledFeatures() {
        // Each call builds a new map, so a caller can change it without affecting later calls.
        Map<String,Integer> enabledFeatures = Maps.newHashMap();
        enabledFeatures.put(GcmFeature.TV.getServerKey(), 1);
        enabledFeatures.put(GcmFeature.STICKER.getServerKey(), 1);
        return enabledFeatures;
    }
}
