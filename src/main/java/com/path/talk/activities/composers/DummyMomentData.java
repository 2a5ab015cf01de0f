/*
 * Holds what a moment composer collects: an optional book, place, music, TV item, movie, sticker,
 * the stickers used, privacy and the moment type, each behind the MomentDataStub getters and
 * setters. The setters store the value without checks. Only the privately shared people list goes
 * through JSON, read in parse and written in unparse.
 */
package com.path.talk.activities.composers;

import com.path.base.activities.composers.BaseMomentType;
import com.path.base.activities.composers.MomentDataStub;
import com.path.base.activities.composers.MomentTypeStub;
import com.path.base.controllers.StickerController;
import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.stickers.StickerProvider;
import com.path.server.path.model2.Book;
import com.path.server.path.model2.FoursquarePlace;
import com.path.server.path.model2.ItunesMusic;
import com.path.server.path.model2.Movie;
import com.path.server.path.model2.PeopleDatum;
import com.path.server.path.model2.TvItem;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

public class DummyMomentData implements MomentDataStub, JsonSerializable {

    public DummyMomentData() {}

    private Book book;
    private FoursquarePlace foursquarePlace;
    private ItunesMusic itunesMusic;
    private TvItem tvItem;
    private Movie movie;
    private StickerProvider stickerProvider;
    private Collection<StickerController.StickerSerializableInfo> stickersUsed;

    /**
     * Boxed, so it stays null until setPrivate is called; it is not written by unparse, so it is
     * lost in a JSON round trip.
     */
    private Boolean isPrivate;
    private List<PeopleDatum> privatelySharedPeople;

    private MomentTypeStub momentTypeStub;

    @Override
    public void setMomentType(MomentTypeStub momentTypeStub) {
        this.momentTypeStub = momentTypeStub;
    }

    @Override
    public BaseMomentType getMomentType() {
        // The stored stub is cast on every read, so a stub that is not a BaseMomentType throws
        // ClassCastException here rather than in setMomentType; an unset type returns null.
        return ((BaseMomentType) momentTypeStub);
    }

    @Override
    public void setMusic(ItunesMusic music) {
        this.itunesMusic = music;
    }

    @Override
    public ItunesMusic getMusic() {
        return this.itunesMusic;
    }

    @Override
    public void setBook(Book book) {
        this.book = book;
    }

    @Override
    public Book getBook() {
        return this.book;
    }

    @Override
    public void setMovie(Movie movie) {
        this.movie = movie;
    }

    @Override
    public Movie getMovie() {
        return movie;
    }

    @Override
    public void setTv(TvItem tv) {
        tvItem = tv;
    }

    @Override
    public TvItem getTv() {
        return tvItem;
    }

    @Override
    public void setSticker(StickerProvider sticker) {
        stickerProvider = sticker;
    }

    @Override
    public StickerProvider getSticker() {
        return stickerProvider;
    }

    @Override
    public void setPlace(FoursquarePlace place) {
        this.foursquarePlace = place;
    }

    @Override
    public FoursquarePlace getPlace() {
        return foursquarePlace;
    }

    @Override
    public void setStickersUsed(Collection<StickerController.StickerSerializableInfo> stickersUsed) {
        this.stickersUsed = stickersUsed;
    }

    @Override
    public Collection<StickerController.StickerSerializableInfo> getStickersUsed() {
        return stickersUsed;
    }

    public void setPrivate(boolean isPrivate, List<PeopleDatum> privatelySharedPeople) {
        this.isPrivate = isPrivate;

        // The people list is kept only for a private moment; setPrivate(false, people) drops the
        // passed list and stores null, so a public moment never carries recipients.
        if (this.isPrivate) {
            this.privatelySharedPeople = privatelySharedPeople;
        } else {
            this.privatelySharedPeople = null;
        }
    }

    /*
     * begin json deserialization
     */
    @Override
    public boolean parse(Parser parser) {
        // Only the privately_shared_people field is consumed and answered with true; every other
        // field name returns false and leaves the parser untouched.
        switch (parser.getName()) {
            case "privately_shared_people":
                privatelySharedPeople = parser.readObjectList(PeopleDatum.class);
                return true;
            default:
                return false;
        }
    }

    /*
     * begin json serialization
     */
    @Override
    public void unparse(Unparser unparser) throws IOException {
        // The people list is the only field written, so every other value set on this object must
        // be carried some other way.
        unparser.writeField("privately_shared_people", privatelySharedPeople);
    }
}
