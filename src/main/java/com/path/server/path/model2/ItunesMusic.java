/*
 * Models an iTunes track, with fields inherited from ItunesMusicBase. parse reads the search
 * result keys, keeps only the first four characters of the release date, and turns the track
 * length in milliseconds into a display string. unparse writes the fields back under the same
 * keys, but not the track time. Thumbnail URLs are resized through ITunesUtil, with the size
 * picked by screen density. The media type is taken from the preview URL. validate requires six
 * fields, and IxdavanCoverSize maps a minimum pixel width to a fixed cover size.
 */
package com.path.server.path.model2;

import com.path.base.App;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.util.guava.Preconditions;
import com.path.server.itunes.ITunesUtil;

import java.io.IOException;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class ItunesMusic extends ItunesMusicBase {
    public ItunesMusic() {}

    public ItunesMusic(String trackId) {
        super(trackId);
    }

    public ItunesMusic(String trackId,String trackName,String artistId,String artistName,
                       String collectionName,String previewUrl,String thumbnailUrl,String genre,String releaseYear,
                       String formattedTime,Long localCreatedTimeMillis,String country,Boolean fromFeed) {
        super(trackId,trackName,artistId,artistName,collectionName,previewUrl,thumbnailUrl,genre,releaseYear,
                formattedTime,localCreatedTimeMillis,country,fromFeed);
    }

    public String getLargerThumbnail() {
        return getDynamicThumbnail(400);
    }

    /**
     * Returns a 600-pixel thumbnail on screens above mdpi and a 400-pixel one otherwise.
     */
    @Override
    public String getCardPictureUrl() {
        if(BaseViewUtils.isAboveMdpi(App.getInstance())) {
            return getDynamicThumbnail(600);
        } else {
            return getLargerThumbnail();
        }

    }

    /**
     * Returns null when there is no thumbnail. If ITunesUtil gives no resized URL, the original
     * URL is returned unchanged.
     */
    private String getDynamicThumbnail(int quality) {
        if(thumbnailUrl == null) {
            return null;
        }
        String result = ITunesUtil.getDynamicThumbnailUrl(thumbnailUrl,quality);
        return result == null ? thumbnailUrl : result;
    }

    @Override
    public void onBeforeSave() {
        super.onBeforeSave();
        this.localCreatedTimeMillis = System.currentTimeMillis();
    }

    @Override
    public boolean validate() {
        // The first null field makes checkNotNull throw, which is caught and returned as false.
        // Collection, preview URL, genre and country may be null.
        try {
            Preconditions.checkNotNull(trackId);
            Preconditions.checkNotNull(trackName);
            Preconditions.checkNotNull(artistName);
            Preconditions.checkNotNull(artistId);
            Preconditions.checkNotNull(thumbnailUrl);
            Preconditions.checkNotNull(releaseYear);
        } catch (RuntimeException e) {
            return false;
        }
        return true;
    }

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "trackId":
                trackId = parser.getString();
                return true;
            // "2012-05-01T07:00:00Z" is cut to "2012"; a string of four characters or fewer is
            // kept whole.
            case "releaseDate":
                String releaseDate = parser.getString();
                if(releaseDate.length() > 4) {
                    releaseYear = releaseDate.substring(0,4);
                } else {
                    releaseYear = releaseDate;
                }
                return true;
            case "artistId":
                artistId = parser.getString();
                return true;
            case "primaryGenreName":
                genre = parser.getString();
                return true;
            // Only the formatted string is stored; the raw millisecond value is dropped.
            case "trackTimeMillis":
                formattedTime = generateFormattedTime(parser.getFloat());
                return true;
            case "trackName":
                trackName = parser.getString();
                return true;
            case "artistName":
                artistName = parser.getString();
                return true;
            case "artworkUrl100":
                thumbnailUrl = parser.getString();
                return true;
            case "collectionName":
                collectionName = parser.getString();
                return true;
            case "previewUrl":
                previewUrl = parser.getString();
                return true;
            case "country":
                country = parser.getString();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        // releaseYear is written under releaseDate, so parsing the output again yields the same
        // year. Track time, formatted time and local creation time are not written, so they do not
        // survive a round trip.
        unparser.writeField("trackId", trackId)
                .writeField("releaseDate", releaseYear)
                .writeField("artistId", artistId)
                .writeField("primaryGenreName", genre)
                .writeField("trackName", trackName)
                .writeField("artistName", artistName)
                .writeField("artworkUrl100", thumbnailUrl)
                .writeField("collectionName", collectionName)
                .writeField("previewUrl", previewUrl)
                .writeField("country", country);
    }

    /**
     * Truncates to whole milliseconds, then splits into hours, minutes and seconds, padding
     * minutes and seconds to two digits. For example, 245000 ms gives "4:05" and 3725000 ms gives
     * "1:02:05". The default locale can change which digits are printed.
     */
    private String generateFormattedTime(float milliseconds) {
        int nonfractionalTime = (int)milliseconds;
        int hours = nonfractionalTime / 1000 / 60 / 60;
        int minutes = nonfractionalTime / 1000 / 60 % 60;
        int seconds = nonfractionalTime / 1000 % 60;
        String result;
        if(hours > 0) {
            result = String.format(Locale.getDefault(),"%d:%02d:%02d", hours, minutes, seconds);
        } else {
            result = String.format(Locale.getDefault(),"%d:%02d", minutes, seconds);
        }
        return result;
    }

    public ItunesMusic.Type getType() {
        // The type is taken from the preview URL's file extension; anything else, or no URL, gives
        // null.
        if(previewUrl != null) {
            // endsWith is case-sensitive, so ".M4V" or ".M4A" gives null.
            if(previewUrl.endsWith(".m4v")) {
                return ItunesMusic.Type.VIDEO;
            } else if(previewUrl.endsWith(".m4a")) {
                return ItunesMusic.Type.AUDIO;
            }
        }
        return null;
    }

    public boolean hasValidPreviewUrl() {
        // Null, empty and whitespace-only URLs all count as invalid.
        return StringUtils.isNotBlank(previewUrl);
    }

public enum Type {
    VIDEO,AUDIO
}

    public void setTrackTimeMillis(float trackTimeMillis) {
        // Stores only the formatted string, as parse does.
        formattedTime = generateFormattedTime(trackTimeMillis);
    }

    public void setReleaseDate(String releaseDate) {
        // Same four-character cut as parse; a null argument throws NullPointerException.
        if (releaseDate.length() > 4) {
            releaseYear = releaseDate.substring(0, 4);
        } else {
            releaseYear = releaseDate;
        }
    }

    /**
     * Cover art sizes, in pixels per side, that a music identification asks for; smallest first.
     */
    public enum IxdavanCoverSize {
        SMALL(100), MEDIUM(200), LARGE(400), XLARGE(600);

        public final int pixels;

        IxdavanCoverSize(int pixels) {
            this.pixels = pixels;
        }

        /**
         * The smallest size at least minPixels wide, or the largest size when none is.
         */
        public static IxdavanCoverSize getMinSize(int minPixels) {
            // values() follows declaration order, which is ascending, so the first match is the
            // smallest fit. For example, 250 gives LARGE, 0 gives SMALL, and 700 falls through to
            // XLARGE.
            for (IxdavanCoverSize size : values()) {
                if (size.pixels >= minPixels) {
                    return size;
                }
            }
            return XLARGE;
        }
    }
}
