/*
 * Models a book read from and written to JSON, with a cover URL resized for card display and a
 * local creation time stamped on save. parse maps one JSON key per call onto the public fields
 * inherited from BookBase, and unparse writes them back. validate accepts an incoming record only
 * when both title and author are set. The card picture asks ITunesUtil for a sized cover and falls
 * back to the stored cover URL.
 */
package com.path.server.path.model2;

import com.path.base.App;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.util.guava.Lists;
import com.path.common.util.guava.Preconditions;
import com.path.server.itunes.ITunesUtil;

import java.io.IOException;
import java.util.List;

public class Book extends BookBase {
    public Book() {
    }

    public Book(String id) {
        super(id);
    }

    public Book(Long localCreatedTimeMillis, String id, String author, String cover, Integer published, String title, Boolean fromFeed, String description, String authorId, Integer totalReads, List<String> genres) {
        super(localCreatedTimeMillis, id, author, cover, published, title, fromFeed, description, authorId, totalReads, genres);
    }

    public String getLargerCover() {
        return getLargerCover(450);
    }

    @Override
    public String getCardPictureUrl() {
        // Large screens request size 600; other screens use the 450 passed by getLargerCover().
        return BaseViewUtils.isLargeScreen(App.getInstance()) ? getLargerCover(600) : getLargerCover();
    }

    private String getLargerCover(int size) {
        if (cover == null) {
            return null;
        }
        // When ITunesUtil returns null, the method falls back to the unchanged cover, so a
        // non-null cover never yields null here.
        String dynamicThumbnailUrl = ITunesUtil.getDynamicThumbnailUrl(cover, size);
        return dynamicThumbnailUrl != null ? dynamicThumbnailUrl : cover;
    }

    @Override
    public boolean validate() {
        try {
            // checkNotNull throws on null, and the catch below turns that into false, so a record
            // that lacks a title or an author is rejected.
            Preconditions.checkNotNull(title);
            Preconditions.checkNotNull(author);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Override
    public String toString() {
        return title;
    }

    @Override
    public void onBeforeSave() {
        super.onBeforeSave();
        // Every save overwrites any earlier timestamp with wall-clock milliseconds.
        localCreatedTimeMillis = System.currentTimeMillis();
    }

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "id":
                id = parser.getString();
                return true;
            case "author":
                author = parser.getString();
                return true;
            case "cover":
            // Both key spellings fill the same field, and unparse writes the value under both
            // keys.
            case "cover_url":
                cover = parser.getString();
                return true;
            case "title":
                title = parser.getString();
                return true;
            case "description":
                description = parser.getString();
                return true;
            case "author_id":
                authorId = parser.getString();
                return true;
            case "genre":
                // The JSON carries a single genre, so the list is replaced by a one-element list
                // rather than appended to.
                genres = Lists.newArrayList(parser.getString());
                return true;
            case "published":
                published = parser.getInt();
                return true;
            case "total_reads":
                totalReads = parser.getInt();
                return true;
            default:
                // Returning false tells the parser this key is not handled here; fromFeed is
                // not written by unparse, so it does not round-trip through JSON.
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        // Only the first genre is written, or null when genres is null or empty, so any further
        // genres are lost on a write and read cycle.
        unparser
            .writeField("id", id)
            .writeField("author", author)
            .writeField("title", title)
            .writeField("cover", cover)
            .writeField("cover_url", cover)
            .writeField("description", description)
            .writeField("author_id", authorId)
            .writeField("genre", genres != null && genres.size() > 0 ? genres.get(0) : null)
            .writeField("published", published)
            .writeField("total_reads", totalReads)
        ;
    }

	public boolean isFromFeed() {
		// A null fromFeed counts as false.
		return Boolean.TRUE.equals(fromFeed);
	}

    public void setCoverUrl(String coverUrl) {
        this.cover = coverUrl;
    }

    public void setGenre(String genre) {
        // Uses the same one-element replacement as the genre key in parse.
        genres = Lists.newArrayList(genre);
    }

    /**
     * Reads and writes the same localCreatedTimeMillis field that onBeforeSave fills with
     * milliseconds.
     */
    public Long getLocalCreatedNanotime() {
        return localCreatedTimeMillis;
    }

    public void setLocalCreatedNanotime(Long localCreatedNanotime) {
        this.localCreatedTimeMillis = localCreatedNanotime;
    }

    public String getYearString() {
        // For an Integer argument the compiler chooses String.valueOf(Object), so a null year
        // yields the text "null".
        return String.valueOf(published);
    }
}
