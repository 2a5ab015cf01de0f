/*
 * Keeps a playback position in milliseconds for each video id in one static map shared across the
 * process; the singleton instance holds no state of its own, since both accessors are static.
 */
package com.path.server.path.model2;

import java.util.HashMap;
import java.util.Map;

public class YoutubePlayInfo {
    static Map<String, Integer> playedTimeMills = new HashMap<>();

    private static final YoutubePlayInfo sInstance = new YoutubePlayInfo();

    public static YoutubePlayInfo getInstance() {
        return sInstance;
    }

    public static void setCurrentTimeMills(String videoId, int currentTimeMs) {
        playedTimeMills.put(videoId, currentTimeMs);
    }

    /**
     * A video with no stored position reads as 0.
     */
    public static int getCurrentTimeMills(String videoId) {
        if (playedTimeMills.get(videoId) != null) {
            return playedTimeMills.get(videoId);
        }
        return 0;
    }
}
