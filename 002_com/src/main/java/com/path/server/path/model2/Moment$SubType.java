package com.path.server.path.model2;

/**
 * Moment subtypes; unknown is the fallback used when a value from JSON is not recognized.
 */
public enum Moment$SubType {
        joined,
        asleep,
        awake,
        distance,
        api,
        friend,
        friend_request,
        cover,
        profile_photo,
        shop_purchase,
        promote_my_path,
        shop_premium_v1,
        joined_promote_my_path,
        joined_find_my_friends,
        follow,
        custom,
        connected,
        start,
        end,
        shopping,
        event_winner,
        unknown
    }
