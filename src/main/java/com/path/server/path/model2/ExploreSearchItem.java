/*
 * One entry in an Explore search result. parse fills whichever of the hashtag, user, moment or
 * banner payloads the JSON carries, plus the paging offset. searchType, searchSource, the section
 * title, the counts and the position across sections are not read from JSON here. isSameItem
 * compares two entries by type and key.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.io.Serializable;

public class ExploreSearchItem implements JsonSerializable, Serializable {
    public int indexInAllSection;
    public ExploreSearchType searchType;

    public ExploreSearchSource searchSource;
    public String sectionTitle;
    public int totalMomentCount;
    public boolean moreable;
    public int offset;

    public User user;
    public ExploreSearchHashTag hashTag;
    public Moment moment;
    public ExploreData banner;

    @Override
    public boolean parse(Parser parser) {
        // Each key fills its own field, and any payload not present stays null. Unknown keys
        // return false.
        switch(parser.getName()) {
            case "hashtag":
                hashTag = parser.readObject(ExploreSearchHashTag.class);
                return true;
            case "user":
                user = parser.readObject(User.class);
                return true;
            case "moment":
                moment = parser.readObject(Moment.class);
                return true;
            case "banner":
                banner = parser.readObject(ExploreData.class);
                return true;
            case "offset":
                offset = parser.getInt();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        // The type, source, title and position fields do not go into the JSON, so an item that is
        // written and then parsed again has them at their defaults.
        unparser
                .writeField("hashtag", hashTag)
                .writeField("user", user)
                .writeField("moment", moment)
                .writeField("offset", offset);

    }

    /**
     * Two items match when they have the same type and are either users with equal ids or hashtags
     * with equal names. Items of any other type never match, even when identical. Each item must
     * carry the payload for its type, because that payload's id or name is dereferenced.
     */
    public boolean isSameItem(ExploreSearchItem item) {
        if (searchType != item.searchType) return false;

        if (item.searchType == ExploreSearchType.user && user.id.equals(item.user.id)) return true;
        if (item.searchType == ExploreSearchType.hashtag && hashTag.name.equals(item.hashTag.name)) return true;

        return false;
    }
}
