/*
 * Read-only view of an emotion: its type, the reacting user's id and an image URL.
 */
package com.path.server.path.model2;

public interface EmotionData {
    EmotionType getEmotionType();
    String getUserId();
    String getImageUrl();
}
