/*
 * Maps five fixed emotion keys to drawable resource ids, built once when the class loads;
 * getEmotionId looks up a key in it.
 */
package com.path.util;

import com.path.R;
import com.path.common.util.guava.ImmutableMap;
import com.path.common.util.guava.Maps;

import java.util.Map;

public final class EmotionHelper {
    private EmotionHelper() {
    }

    /**
     * A key that is not listed here makes getEmotionId return null.
     */
    private static final Map<String, Integer> emotionIds = ImmutableMap.of(
            "happy", R.drawable.emo_happy_2,
            "sad", R.drawable.emo_sad_2,
            "surprise", R.drawable.emo_surprise_2,
            "love", R.drawable.emo_love_2,
            "laugh", R.drawable.emo_laugh_2
    );

    /**
     * Returns null for any id other than the five keys; matching is case-sensitive.
     */
    public static Integer getEmotionId(String id) {
        return emotionIds.get(id);
    }
}
