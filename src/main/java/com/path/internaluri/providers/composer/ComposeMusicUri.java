/*
 * Opens the media composer as a search prefilled with a song title and artist. These come either
 * from the two-argument constructor or from the uri.
 */
package com.path.internaluri.providers.composer;

import android.app.Activity;
import android.content.Intent;

import com.path.base.activities.composers.ComposeMediaActivity;
import com.path.internaluri.InternalUri;
import com.path.internaluri.UriClass;
import com.path.internaluri.UriParam;

@UriClass(
    internalUri = "path://compose_music/1/music_title/{title}/music_artist/{artist}",
    serverRegex = "path://compose/music(?:/([^\\s/]+)(?:/([^\\s/]+))?)?")
public class ComposeMusicUri extends ComposersInternalUriProvider {
    public ComposeMusicUri() {
        super (ComposersInternalUriProvider.ComposerType.MUSIC);
    }

    public ComposeMusicUri(String title, String artist) {
        super (ComposersInternalUriProvider.ComposerType.MUSIC);

        this.title = title;
        this.artist = artist;
    }

    @UriParam(group = 1)
    String title;

    public String getTitle() {
        return title;
    }

    @UriParam(group = 2)
    String artist;

    public String getArtist() {
        return artist;
    }

    @Override
    public void getFragmentClass(Activity activity, InternalUri.FragmentClassCallback callback, boolean finish) {
        Intent intent = ComposeMediaActivity.createSearchIntent(activity, title, artist);
        callback.handleIntent(intent, finish);
    }
}
