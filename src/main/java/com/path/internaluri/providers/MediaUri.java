/*
 * Describes a media item by type, id, iTunes id and title, each mapped to a segment of the
 * mediatype template. createFor fills all four fields. getFragmentClass chooses the fragment from
 * mediaType, and each branch hosts its fragment in FragmentActivity.
 */
package com.path.internaluri.providers;

import android.app.Activity;

import com.path.activities.ActorFragment;
import com.path.activities.ArtistFragment;
import com.path.activities.AuthorFragment;
import com.path.base.activities.FragmentActivity;
import com.path.internaluri.BaseInternalUriProvider;
import com.path.internaluri.InternalUri;
import com.path.internaluri.UriClass;
import com.path.internaluri.UriParam;

@UriClass(internalUri = "mediatype/{mediaType}/media/{mediaId}/itunes/{itunesId}/title/{title}", internalWithScheme = true)
public class MediaUri extends BaseInternalUriProvider {

    public enum MediaType {
        AUTHOR, ARTIST, ACTOR, MOVIE;
    }

    @UriParam
    MediaType mediaType;
    @UriParam
    String mediaId;
    @UriParam
    String itunesId;
    @UriParam
    String title;

    /**
     * Sets the fields directly with no checks. A null mediaType given here later makes
     * getFragmentClass throw NullPointerException at its switch.
     */
    public static MediaUri createFor(MediaType mediaType, String mediaId, String itunesId, String title) {
        MediaUri mediaUri = new MediaUri();
        mediaUri.mediaType = mediaType;
        mediaUri.mediaId = mediaId;
        mediaUri.itunesId = itunesId;
        mediaUri.title = title;

        return mediaUri;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getItunesId() {
        return itunesId;
    }

    public String getTitle() {
        return title;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    @Override
    public void getFragmentClass(Activity activity, InternalUri.FragmentClassCallback fragmentClassCallback, boolean realIntent) {
        // ACTOR and MOVIE share ActorFragment, AUTHOR gets AuthorFragment and ARTIST gets
        // ArtistFragment. For example, an instance created with MediaType.MOVIE opens
        // ActorFragment.
        switch (mediaType) {
            case ACTOR:
            case MOVIE:
                fragmentClassCallback.handleProviderFragment(this, FragmentActivity.class, ActorFragment.class, realIntent);
                break;
            case AUTHOR:
                fragmentClassCallback.handleProviderFragment(this, FragmentActivity.class, AuthorFragment.class, realIntent);
                break;
            case ARTIST:
                fragmentClassCallback.handleProviderFragment(this, FragmentActivity.class, ArtistFragment.class, realIntent);
                break;
        }
    }
}
