/*
 * Holds one leaderboard entry, made of a score and the id of the user, music, movie or book it
 * ranks, mapped to snake_case JSON names by parse and unparse.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

public class ServerLeaderBoardItem implements JsonSerializable, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Primitive, so it stays 0 on a new item when no score field is parsed.
     */
    public int score;
    public String userId;
    public String musicId;
    public String movieId;
    public String bookId;

    /**
     * Picks the id in the fixed order music, book, movie, user, which differs from the order the
     * JSON fields are written in.
     */
    public String getId() {
        return firstNotNull(musicId, bookId, movieId, userId);
    }

    /**
     * Blank values are skipped as well as null ones. With musicId "" and bookId "b7" the result is
     * "b7", and if all four are blank the result is null.
     */
    private String firstNotNull(String ... ptr) {
        for (String val : ptr) {
            if (StringUtils.isNotBlank(val)) {
                return val;
            }
        }
        return null;
    }

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "score":
                score = parser.getInt();
                return true;
            case "user_id":
                userId = parser.getString();
                return true;
            case "movie_id":
                movieId = parser.getString();
                return true;
            case "music_id":
                musicId = parser.getString();
                return true;
            case "book_id":
                bookId = parser.getString();
                return true;
        }
        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("score", score)
                .writeField("user_id", userId)
                .writeField("movie_id", movieId)
                .writeField("music_id", musicId)
                .writeField("book_id", bookId);
    }
}
