/*
 * Models a feed record: a string id, a local id, creation and last-access times, and the last
 * moment id seen from the server. Static helpers build feed ids by prefixing, with "u_" for user
 * feeds and "s_" plus the app start time and a random suffix for search feeds. parse and unparse
 * move the same five fields under matching JSON keys, so a round trip restores them. onBeforeSave
 * overwrites the access time just before storage.
 */
package com.path.server.path.model2;

import com.path.base.App;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;

import java.io.IOException;
import java.util.UUID;

public class Feed extends FeedBase {
    public static final String USER_FEED_PREFIX = "u_";
    public static final String SEARCH_FEED_PREFIX = "s_";
    public static final String MIXED_FEED_ID = "mixed_feed";
    public static final String FRIENDS_ONLY_FEED_ID = "friends_only_feed";
    public static final String INNER_CIRCLE_FEED_ID = "inner_circle_feed";

    public Feed() {
        super();
    }

    public Feed(Long localId) {
        super(localId);
    }

    public Feed(Long localId, String id, Long createdMillis, Long lastAccessedMillis, String lastFeedMomentIdFromServer) {
        super(localId, id, createdMillis, lastAccessedMillis, lastFeedMomentIdFromServer);
    }

    /**
     * Example: userId "42" gives "u_42"; a null userId gives "u_null" through string
     * concatenation.
     */
    public static String createFeedIdForUser(String userId) {
        return USER_FEED_PREFIX + userId;
    }

    public static String getSearchFeedPrefixForCurrentSession() {
        return SEARCH_FEED_PREFIX + App.getInstance().getStartTime();
    }

    /**
     * Keeps the first 10 characters of the 36-character UUID text, which include the hyphen at
     * index 8, so the result is the session prefix followed by exactly 10 more characters.
     */
    public static String createFeedIdForSearch() {
        return getSearchFeedPrefixForCurrentSession() + UUID.randomUUID().toString().substring(0, 10);
    }

    @Override
    public void onBeforeSave() {
        // Stamps the current wall-clock time, replacing any lastAccessedMillis set earlier by
        // parse or updateNotNull.
        lastAccessedMillis = System.currentTimeMillis();
    }

    public boolean isMixedFeed() {
        return MIXED_FEED_ID.equals(id);
    }

    @Override
    public boolean parse(Parser parser) {
        // A key not listed here returns false and leaves every field untouched.
        switch (parser.getName()) {
            case "localId":
                localId = parser.getLong();
                return true;
            case "id":
                id = parser.getString();
                return true;
            case "createdMillis":
                createdMillis = parser.getLong();
                return true;
            case "lastAccessedMillis":
                lastAccessedMillis = parser.getLong();
                return true;
            case "lastFeedMomentIdFromServer":
                lastFeedMomentIdFromServer = parser.getString();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser
                .writeField("id", id)
                .writeField("localId", localId)
                .writeField("createdMillis", createdMillis)
                .writeField("lastFeedMomentIdFromServer", lastFeedMomentIdFromServer)
                .writeField("lastAccessedMillis", lastAccessedMillis)
        ;
    }

    @Override
    public boolean validate() {
        return true;
    }
}
