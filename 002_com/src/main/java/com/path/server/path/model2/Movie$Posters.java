package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

public class Movie$Posters implements JsonSerializable, Serializable {

    private static final long serialVersionUID = 0x1;
    private String profile;
    private String thumbnail;
    String original;
    private String detailed;

    /**
     * Turns placeholder poster URLs into null so firstNotBlank skips them; a null link is passed
     * straight to the matcher.
     */
    static String pruneDefault(String link) {
        return Movie.NO_POSTER.matcher(link).matches() ? null : link;
    }

    public String getSmallest() {
        // Order runs from smallest to largest size, ending in the default URL, so the result is
        // never null.
        return firstNotBlank(thumbnail, profile, detailed, original, Movie.defaultPosterUrl);
    }

    public String getBiggest() {
        return firstNotBlank(original, detailed, profile, thumbnail, Movie.defaultPosterUrl);
    }

    public String getMediumBiggest() {
        // Leaves out original, so the full-size image is never picked here.
        return firstNotBlank(detailed, profile, thumbnail, Movie.defaultPosterUrl);
    }

    /**
     * Returns the first argument that is not null, empty or whitespace, or null if none is.
     */
    private String firstNotBlank(String... s) {
        for (String str : s) {
            if (StringUtils.isNotBlank(str)) {
                return str;
            }
        }
        return null;
    }

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "profile" :
                profile = pruneDefault(parser.getString());
                return true;

            case "thumbnail" :
                thumbnail = pruneDefault(parser.getString());
                return true;

            case "original" :
                original = pruneDefault(parser.getString());
                return true;

            case "detailed" :
                detailed = pruneDefault(parser.getString());
                return true;

        }
        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser
            .writeField("original", original)
            .writeField("thumbnail", thumbnail)
            .writeField("profile", profile)
            .writeField("detailed", detailed);
    }
}
