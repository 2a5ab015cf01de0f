package com.path.video;

import com.path.server.path.model2.Coverstory;
import com.path.server.path.model2.PhotoInfo;

/**
 * A player for one person's cover stories: it shows a story's photo until its video plays, and the
 * emotions friends send while it plays.
 */
public interface PhotoStoryPlayer extends PlainVideoPlayer {
    void playStory(Coverstory oldStory, Coverstory newStory, String filePath, boolean seeking);

    void setPhoto(PhotoInfo photo);

    Coverstory getCoverstory();

    void showEmotion(StoryEmotionType emotionType);
}
