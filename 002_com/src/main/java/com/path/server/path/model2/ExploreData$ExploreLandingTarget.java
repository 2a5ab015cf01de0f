package com.path.server.path.model2;

/**
 * Names must match the server's landing_target values.
 */
public enum ExploreData$ExploreLandingTarget {
    video, youtube, user, music, moment, hashtag, shopping, inappweb, custom, place
}
