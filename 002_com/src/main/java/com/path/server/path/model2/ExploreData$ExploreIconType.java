package com.path.server.path.model2;

/**
 * Names must match the server's icon_type values.
 */
public enum ExploreData$ExploreIconType {
    photo, video, place, shopping, gif, youtube
}
