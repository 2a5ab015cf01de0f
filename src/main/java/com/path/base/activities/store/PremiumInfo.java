package com.path.base.activities.store;

import com.path.paymentv3.AppFeature;
import com.path.server.path.model2.PremiumSubscription;
import com.path.server.path.model2.User;

import java.util.HashMap;
import java.util.Map;

/**
 * What the premium popover shows: the subscription, the user, and the server's texts for its
 * features (a missing text falls back to the feature's own string).
 */
class PremiumInfo {
    PremiumSubscription subscription;
    User user;
    final Map<AppFeature, String> featureTitles = new HashMap<>();
    final Map<AppFeature, String> featureDescriptions = new HashMap<>();
}
