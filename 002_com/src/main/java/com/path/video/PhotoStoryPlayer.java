package com.path.video;

import android.media.MediaPlayer;

import com.path.server.path.model2.Coverstory;
import com.path.server.path.model2.PhotoInfo;
import com.path.util.ProgressListener;

/**
 * A player for one person's cover stories: it shows a story's photo until its video plays, and the
 * emotions friends send while it plays.
 */
public interface PhotoStoryPlayer {
    void playStory(Coverstory oldStory, Coverstory newStory, String filePath, boolean seeking);

    void load(String url, boolean shouldResetPlayer);

    void setOnCompletionListener(MediaPlayer.OnCompletionListener completionListener);

    void setOnInfoListener(MediaPlayer.OnInfoListener listener);

    void pause();

    void start();

    void setVolume(float volume);

    void setProgressListener(ProgressListener progressListener);

    void prepare();

    void release();

    void setPhoto(PhotoInfo photo);

    Coverstory getCoverstory();

    void showEmotion(StoryEmotionType emotionType);
}
