package com.path.video;

/**
 * The emotions a friend can send on a cover story.
 */
public enum StoryEmotionType {
    love
}
