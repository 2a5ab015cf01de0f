package com.path.video;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.path.common.util.Logger;

/**
 * Plays the YouTube video named by the url extra. Playback is done by an outside player, so the
 * url is handed on to whatever app views it and this screen closes.
 */
public class YoutubePlayerActivity extends Activity {
    public static final String youtubeUrlExtraKey = "youtube_url";
    public static final String priorityExtraKey = "youtube_priority";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(youtubeUrlExtraKey);
        if (url != null) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                Logger.warn("no app for %s", url);
            }
        }
        finish();
    }
}
