package com.path.base.events;

import android.net.Uri;

import com.path.base.activities.composers.BaseMomentType;
import com.path.server.path.model2.Book;
import com.path.server.path.model2.FoursquarePlace;
import com.path.server.path.model2.ItunesMusic;
import com.path.server.path.model2.Movie;
import com.path.server.path.model2.TvItem;

/**
 * Posted sticky to send a photo or a moment's media as a chat message; the chat picker takes it up.
 */
public class SendAsMessageEvent {
    private final BaseMomentType type;
    private final Object media;
    private final Uri uri;

    private SendAsMessageEvent(BaseMomentType type, Object media, Uri uri) {
        this.type = type;
        this.media = media;
        this.uri = uri;
    }

    public SendAsMessageEvent(Uri photoUri) {
        this(BaseMomentType.PHOTO, null, photoUri);
    }

    public SendAsMessageEvent(ItunesMusic music) {
        this(BaseMomentType.MUSIC, music, null);
    }

    public SendAsMessageEvent(Book book) {
        this(BaseMomentType.BOOK, book, null);
    }

    public SendAsMessageEvent(Movie movie) {
        this(BaseMomentType.MOVIE, movie, null);
    }

    public SendAsMessageEvent(TvItem tv) {
        this(BaseMomentType.TV, tv, null);
    }

    public SendAsMessageEvent(FoursquarePlace place) {
        this(BaseMomentType.PLACE, place, null);
    }

    public BaseMomentType getType() {
        return type;
    }

    public Object getMedia() {
        return media;
    }

    public Uri getUri() {
        return uri;
    }
}
