/*
 * Maps a TV season record between JSON and the fields held in TvBase, where JSON keys such as
 * collectionId, title and artworkUrl100 fill itunesId, showName and thumbnailUrl. Getters expose
 * those fields under TvItem names; the largest thumbnail serves as both card picture and poster,
 * and getSubTitle builds a display line from the season number and genre. onBeforeSave stamps the
 * creation time, and validate requires id, showName and itunesId.
 */
package com.path.server.path.model2;

import com.path.R;
import com.path.base.App;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.util.guava.Strings;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

public class Tv extends TvBase {
    /**
     * Cached display subtitle, built on the first getSubTitle call; it is transient, so Java
     * serialization skips it and it is built again after deserialization.
     */
    transient String subTitle;

    public Tv() {
    }

    public Tv(String id) {
        super(id);
    }

    public Tv(Long localCreatedTimeMillis, String id, String itunesId, String showName, String thumbnailUrl, String largestThumbnailUrl, String seasonNumber, String description, String type, String seasonName, String seasonUrl, String rated, String countryCode, String genre, String year, Boolean fromFeed) {
        super(localCreatedTimeMillis, id, itunesId, showName, thumbnailUrl, largestThumbnailUrl, seasonNumber, description, type, seasonName, seasonUrl, rated, countryCode, genre, year, fromFeed);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    @Override
    public String getCardPictureUrl() {
        return largestThumbnailUrl;
    }

    @Override
    public boolean validate() {
        // isNotBlank fails on null, empty or whitespace-only text, so any of those in id, showName
        // or itunesId rejects the item.
        return StringUtils.isNotBlank(id) && StringUtils.isNotBlank(showName) && StringUtils.isNotBlank(itunesId);
    }

    @Override
    public void onBeforeSave() {
        super.onBeforeSave();
        // Overwrites any time that was parsed or passed to a constructor, so the stored value
        // records when the item was last saved.
        localCreatedTimeMillis = System.currentTimeMillis();
    }

    @Override
    public String getItemTitle() {
        return showName;
    }

    @Override
    public String getSubTitle() {
        // Computed only once; an empty string marks "nothing to show" so the cache is not rebuilt
        // on each call, and later changes to seasonNumber or genre are not picked up.
        if (subTitle == null) {
            if (!Strings.isNullOrEmpty(seasonNumber) && !Strings.isNullOrEmpty(genre)) {
                // With both values present, the tv_subtitle string resource formats them; for
                // example, season "2" and genre "Drama" are passed as its two arguments. With only
                // one value present, that value is used as is.
                subTitle = App.getAppContext().getResources().getString(R.string.tv_subtitle, seasonNumber, genre);
            } else if (!Strings.isNullOrEmpty(seasonNumber)) {
                subTitle = seasonNumber;
            } else if (!Strings.isNullOrEmpty(genre)) {
                subTitle = genre;
            } else {
                subTitle = "";
            }
        }
        // An empty cached value is returned as null.
        return subTitle.length() == 0 ? null : subTitle;
    }

    @Override
    public String getPosterUrl() {
        return largestThumbnailUrl;
    }

    @Override
    public String getThirdPartyId() {
        return itunesId;
    }

    @Override
    public boolean parse(Parser g) {
        // Each JSON key fills one TvBase field, and any other name returns false; fromFeed has no
        // key here.
        switch (g.getName()) {
            case "collectionId":
                this.itunesId = g.getString();
                return true;
            case "title":
                this.showName = g.getString();
                return true;
            case "collectionViewUrl":
                this.seasonUrl = g.getString();
                return true;
            case "artworkUrl100":
                this.thumbnailUrl = g.getString();
                return true;
            case "artworkUrlLarge":
                this.largestThumbnailUrl = g.getString();
                return true;
            case "collectionName":
                this.seasonName = g.getString();
                return true;
            case "countryCode":
                this.countryCode = g.getString();
                return true;
            case "contentAdvisoryRating":
                this.rated = g.getString();
                return true;
            case "longDescription":
                this.description = g.getString();
                return true;
            case "collectionType":
                this.type = g.getString();
                return true;
            case "season":
                this.seasonNumber = g.getString();
                return true;
            case "year":
                this.year = g.getString();
                return true;
            case "genre":
                this.genre = g.getString();
                return true;
            case "localCreatedTimeMillis":
                this.localCreatedTimeMillis = g.getLong();
                return true;
            case "id":
                this.id = g.getString();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser u) throws IOException {
        // Writes the same keys that parse reads, so the output parses back into the same fields;
        // fromFeed and the cached subtitle are not written.
        u
                .writeField("genre", this.genre)
                .writeField("collectionType", this.type)
                .writeField("collectionId", this.itunesId)
                .writeField("countryCode", this.countryCode)
                .writeField("collectionViewUrl", this.seasonUrl)
                .writeField("localCreatedTimeMillis", this.localCreatedTimeMillis)
                .writeField("id", this.getId())
                .writeField("title", this.showName)
                .writeField("season", this.seasonNumber)
                .writeField("longDescription", this.description)
                .writeField("artworkUrlLarge", this.largestThumbnailUrl)
                .writeField("year", this.year)
                .writeField("contentAdvisoryRating", this.rated)
                .writeField("artworkUrl100", this.getThumbnailUrl())
                .writeField("collectionName", this.seasonName);
    }
}
