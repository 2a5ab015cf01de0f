/*
 * Describes the mutable data of a moment being composed: its type, one item for each media kind
 * and a place, a sticker and the stickers used. Because the type extends Serializable,
 * implementations need serializable fields to be written out.
 */
package com.path.base.activities.composers;

import com.path.base.controllers.StickerController;
import com.path.common.IgnoreProguard;
import com.path.common.stickers.StickerProvider;
import com.path.server.path.model2.Book;
import com.path.server.path.model2.FoursquarePlace;
import com.path.server.path.model2.ItunesMusic;
import com.path.server.path.model2.Movie;
import com.path.server.path.model2.TvItem;

import java.io.Serializable;
import java.util.Collection;

@IgnoreProguard
public interface MomentDataStub extends Serializable {
    /**
     * Callers set the type together with the matching item, as the music and TV fragments do in
     * applyMoment.
     */
    MomentTypeStub getMomentType();
    void setMomentType(MomentTypeStub momentType);

    ItunesMusic getMusic();
    void setMusic(ItunesMusic music);

    Movie getMovie();
    void setMovie(Movie movie);

    Book getBook();
    void setBook(Book book);

    TvItem getTv();
    void setTv(TvItem tv);

    FoursquarePlace getPlace();
    void setPlace(FoursquarePlace place);

    StickerProvider getSticker();
    void setSticker(StickerProvider sticker);

    Collection<StickerController.StickerSerializableInfo> getStickersUsed();
    void setStickersUsed(Collection<StickerController.StickerSerializableInfo> serializableInfo);

}
