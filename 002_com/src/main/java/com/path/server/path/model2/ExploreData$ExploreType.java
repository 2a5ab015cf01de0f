package com.path.server.path.model2;

/**
 * Names must match the server's type values.
 */
public enum ExploreData$ExploreType {
    user, music, photo, video, place, hashtag
}
