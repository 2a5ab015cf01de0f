package com.path.server.path.model2;

/**
 * Names must match the server's landing_preference values.
 */
public enum ExploreData$YoutubePlayType {
    sdk, webview
}
