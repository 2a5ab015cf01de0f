/*
 * Models one comment on a moment. It resolves its author lazily through UserModel, checks incoming
 * data in validate, and reads and writes its JSON fields in parse and unparse. It also turns the
 * body into styled text for the feed, the headline, the detail view and a "time ago" label. Each
 * styled form is computed on first request and held in a transient field, so Java serialization
 * leaves it out and it is rebuilt on demand afterwards. Measured StaticLayouts are kept per view
 * id and dropped whenever the text they were measured from is rebuilt. A comment made on this
 * device starts with id equal to customId and createdLocally set, and onBeforeSave clears the flag
 * once the id no longer matches.
 */
package com.path.server.path.model2;

import static com.path.common.util.guava.Preconditions.checkNotNull;

import android.text.StaticLayout;
import android.text.format.DateUtils;
import android.util.SparseArray;

import com.path.R;
import com.path.base.App;
import com.path.base.UserSession;
import com.path.base.util.DatedText;
import com.path.base.util.TimeUtil;
import com.path.base.util.UrlPreviewHelper;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.base.views.widget.MentionHelper;
import com.path.common.util.view.HtmlSpanner;
import com.path.common.util.view.SpannableCache;
import com.path.model.UserModel;
import com.path.stickers.GenericSticker;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

public class Comment extends CommentBase {
    /**
     * Feed body layouts keyed by view id. The map is created on first store with room for two
     * entries, and prepareLinkCache sets it back to null because rebuilt feed text makes the old
     * layouts stale.
     */
    private transient SparseArray<StaticLayout> cachedFeedLayoutMap;

    private transient CharSequence feedBodyHtml;
    private transient CharSequence headlineHtml;
    private transient CharSequence detailBodyHtml;

    /**
     * timeAgoHtml is reused only while timeAgoValidUntil, in epoch milliseconds, is still in the
     * future.
     */
    private transient CharSequence timeAgoHtml;
    private transient long timeAgoValidUntil;

    /**
     * Layouts for the time-ago label, keyed by view id; cleared each time getTimeAgoForFeed
     * recomputes the label.
     */
    private transient SparseArray<StaticLayout> cachedFeedTimeAgoLayoutMap;

    public Comment() {

    }

    public Comment(String id) {
        super(id);
    }

    public Comment(
            String id, String momentId, String customId, String locationId, String userId, String body,
            LocationSnapshot locationSnapshot, SpannableCache linkCache, Date created, Boolean createdLocally,
            Boolean deleted, GenericSticker sticker, List<Mention> mentioned_people, UrlPreview urlPreview, User user) {
        super(id, momentId, customId, locationId, userId, body, locationSnapshot, linkCache, created, createdLocally,
                deleted, sticker, mentioned_people, urlPreview, user);
    }

    /**
     * Fills user from UserModel the first time it is asked for, when only userId is known. When
     * userId is also null the field is returned as it stands, so this never calls getUserId and
     * the two getters cannot loop.
     */
    public User getUser() {
        if (user == null && userId != null) {
            user = UserModel.getInstance().get(userId);
        }
        return user;
    }

    /**
     * The reverse of getUser: derives userId from the resolved user when only the user object is
     * present.
     */
    public String getUserId() {
        if (userId == null && getUser() != null) {
            userId = getUser().id;
        }
        return userId;
    }

    // the created flag is set locally when user creates a comment that hasnt been synced to the server yet.
    // we want our id and customId to be same.
    public boolean isCreatedLocally() {
        // True only while the flag is set and the id still equals customId. Once a different
        // server id is stored, this returns false even before onBeforeSave clears the flag.
        return createdLocally != null && createdLocally && customId != null && id.equals(customId);
    }

    @Override
    public boolean validate() {
        try {
            checkNotNull(id);
            checkNotNull(getUserId());
            checkNotNull(getUser());
            checkNotNull(momentId);

            if (sticker != null && !sticker.validate()) {
                throw new RuntimeException("Sticker in comment not validated");
            }

            if (sticker == null && body == null) {
                throw new RuntimeException("sticker or body in comment missing");
            }

            // An invalid location does not reject the comment; the snapshot is dropped and
            // validation goes on.
            if (locationSnapshot != null && locationSnapshot.location != null && !locationSnapshot.location.validate()) {
                locationSnapshot = null;
            }
        } catch (RuntimeException e) {
            return false;
        }

        return true;
    }

    public void setCreatedInSeconds(String createdInSecString) {
        // the server sends the creation time in seconds with a fractional part; convert it to millis
        Double createdInSeconds = Double.parseDouble(createdInSecString);
        // Example: "1400000000.1234" gives 1400000000123.4, which is floored to 1400000000123 ms,
        // so the sub-millisecond part is lost. A non-numeric string makes parseDouble throw
        // NumberFormatException.
        createdInSeconds = Math.floor(createdInSeconds * 1000);
        this.created = new Date(createdInSeconds.longValue());
    }

    public Comment withId(String id) {
        this.id = id;
        return this;
    }

    public Comment withMomentId(String momentId) {
        this.momentId = momentId;
        return this;
    }

    public Comment withCustomId(String customId) {
        this.customId = customId;
        return this;
    }

    public Comment withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    /**
     * Only userId is taken from the given user. The user field keeps its old value until getUser
     * or cacheViewData resolves it from UserModel.
     */
    public Comment withUser(User user) {
        this.userId = user.getId();
        return this;
    }

    public Comment withCreatedDateTime(Date c) {
        this.created = c;
        return this;
    }

    public Comment withBody(String body) {
        this.body = body;
        return this;
    }

    public Comment withCreatedLocally(boolean isCreatedLocally) {
        this.createdLocally = isCreatedLocally;
        return this;
    }

    public Comment withCreatedInSeconds(String createdInSecString) {
        setCreatedInSeconds(createdInSecString);
        return this;
    }

    /**
     * Replaces any existing snapshot with a new one that holds just this location.
     */
    public Comment withLocation(Location location) {
        LocationSnapshot newLocation = new LocationSnapshot();
        newLocation.location = location;
        locationSnapshot = newLocation;
        return this;
    }

    public Comment withUrlPreview(UrlPreview urlPreview) {
        this.urlPreview = urlPreview;
        return this;
    }

    /**
     * Warms the feed text and time-ago caches. It then replaces the cached user with the model's
     * current copy when the model has one; a null from the model keeps the old user.
     */
    public void cacheViewData() {
        getBodyForFeed();
        getTimeAgoForFeed();

        // refresh the cached user from the model
        User user = UserModel.getInstance().get(userId);
        if (user != null) {
            this.user = user;
        }
        if (getUser() != null) {
            getUser().getPhotoUrlBitmapRequest();
        }
    }

    public StaticLayout getCachedFeedLayout(int viewId) {
        return cachedFeedLayoutMap != null ? cachedFeedLayoutMap.get(viewId) : null;
    }

    /**
     * Passing null removes the entry for that view rather than storing null.
     */
    public void setCachedFeedLayout(int viewId, StaticLayout cachedFeedLayout) {
        if (cachedFeedLayoutMap == null) {
            cachedFeedLayoutMap = new SparseArray<>(2);
        }
        if (cachedFeedLayout == null) {
            cachedFeedLayoutMap.remove(viewId);
        } else {
            cachedFeedLayoutMap.put(viewId, cachedFeedLayout);
        }
    }

    /**
     * Once built, the feed text is returned unchanged on later calls. It is null when the body,
     * the user or the user's first name is missing.
     */
    public CharSequence getBodyForFeed() {
        if (feedBodyHtml != null) {
            return feedBodyHtml;
        }

        if (body != null && getUser() != null && getUser().getFirstName() != null) {
            SpannableCache feedBodyLinkCache;
            // The stored linkCache is reused only when its key matches the author's current first
            // name, because the feed text embeds that name. Otherwise prepareLinkCache rebuilds
            // it, which also replaces linkCache and clears the feed layouts.
            if (linkCache == null || !linkCache.hasUniqueKey(getUser().getFirstName())) {
                feedBodyLinkCache = prepareLinkCache();
            } else {
                feedBodyLinkCache = linkCache;
            }
            feedBodyHtml = UrlPreviewHelper.getInstance().buildSpannable(feedBodyLinkCache);
            feedBodyHtml = MentionHelper.getInstance().styleMentions(this, feedBodyHtml);
            return feedBodyHtml;
        }

        return null;
    }

    /**
     * Unlike the feed and detail forms, the headline needs only a body, not a user. It carries no
     * author name, and its mentions are styled rather than linked.
     */
    public CharSequence getBodyForHeadline() {
        if (headlineHtml != null) {
            return headlineHtml;
        }

        if (body == null) {
            return null;
        }

        // Follows the same parse, extract and merge steps as the feed and detail caches, but over
        // the raw body.
        SpannableCache headlineCache = HtmlSpanner.parseCache(body, false);
        UrlPreviewHelper.getInstance().extractEntities(headlineCache);
        headlineCache.mergePendingSpans();
        headlineHtml = UrlPreviewHelper.getInstance().buildSpannable(headlineCache);
        headlineHtml = MentionHelper.getInstance().styleMentions(this, headlineHtml);
        return headlineHtml;
    }

    public CharSequence getBodyForDetail() {
        if (detailBodyHtml != null) {
            return detailBodyHtml;
        }

        if (body != null && getUser() != null && getUser().getFirstName() != null) {
            SpannableCache detailLinkCache = getDetailLinkCache();
            detailBodyHtml = UrlPreviewHelper.getInstance().buildSpannable(detailLinkCache);
            // Detail text links mentions, where the feed and headline forms only style them.
            detailBodyHtml = MentionHelper.getInstance().linkMentions(this, detailBodyHtml);
            return detailBodyHtml;
        }

        return null;
    }

    /**
     * The cache is keyed by the body text itself. Returns null when there is no user or no body.
     */
    private SpannableCache getDetailLinkCache() {
        if (getUser() == null || body == null) {
            return null;
        }
        // built fresh each time, not stored on the comment
        SpannableCache detailCache = HtmlSpanner.parseCache(body, false);
        UrlPreviewHelper.getInstance().extractEntities(detailCache);
        detailCache.mergePendingSpans();
        detailCache.setUniqueKey(body);
        return detailCache;
    }

    /**
     * Formats a string resource with the author's first name and the body, and keys the result by
     * that first name. It stores the result as linkCache and drops feed layouts measured from the
     * older text. Returns null and changes nothing when the user or body is missing; past that
     * check, user is non-null because getUser has filled it.
     */
    private SpannableCache prepareLinkCache() {
        if (getUser() == null || body == null) {
            return null;
        }
        String displayBody = App.getInstance().getString(R.string.comments_body_for_feed, user.getFirstName(), body);
        SpannableCache feedCache = HtmlSpanner.parseCache(displayBody, false);
        UrlPreviewHelper.getInstance().extractEntities(feedCache);
        feedCache.mergePendingSpans();
        // we might need to replace the username in the feed. if comment is updated and username is changed, we want to rebuild a new spannable
        feedCache.setUniqueKey(user.getFirstName());
        linkCache = feedCache;
        cachedFeedLayoutMap = null;
        return feedCache;
    }

    public StaticLayout getCachedFeedTimeAgoLayout(int viewId) {
        return cachedFeedTimeAgoLayoutMap != null ? cachedFeedTimeAgoLayoutMap.get(viewId) : null;
    }

    public void setCachedFeedTimeAgoLayout(int viewId, StaticLayout cachedFeedTimeAgoLayout) {
        if (cachedFeedTimeAgoLayoutMap == null) {
            cachedFeedTimeAgoLayoutMap = new SparseArray<>(2);
        }
        if (cachedFeedTimeAgoLayout == null) {
            cachedFeedTimeAgoLayoutMap.remove(viewId);
        } else {
            cachedFeedTimeAgoLayoutMap.put(viewId, cachedFeedTimeAgoLayout);
        }
    }

    /**
     * The label is reused until timeAgoValidUntil passes. It is then rebuilt from created against
     * the current time, using the location's time context when a snapshot exists.
     */
    public CharSequence getTimeAgoForFeed() {
        if (timeAgoHtml != null && timeAgoValidUntil > System.currentTimeMillis()) {
            return timeAgoHtml;
        }

        if (created == null) {
            return null;
        }

        Date now = new Date();
        DatedText datedText;
        if (locationSnapshot != null) {
            datedText = TimeUtil.formatAgeAt(App.getInstance(), created, now, locationSnapshot.location);
        } else {
            datedText = TimeUtil.formatAgeDefault(App.getInstance(), created, now);
        }
        timeAgoHtml = datedText.text;
        // update age every minute if created within last hour, set the recalculate age for a day from now if needed.
        if (datedText.dateDiff.getYearsBetween() > 0 || datedText.dateDiff.getMonthsBetween() > 0 || datedText.dateDiff.getDaysBetween() > 0) {
            timeAgoValidUntil = System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS;
        } else if (datedText.dateDiff.getHoursBetween() > 0) {
            // If getMinutesBetween() % 60 is 15, the label stays valid for 60 − 15 = 45 more
            // minutes.
            timeAgoValidUntil = System.currentTimeMillis() + DateUtils.HOUR_IN_MILLIS - (60 * 1000 * (datedText.dateDiff.getMinutesBetween() % 60));
        } else if (datedText.dateDiff.getMinutesBetween() > 0) {
            // With getSecondsBetween() % 60 at 20, the label stays valid for 40 more seconds.
            timeAgoValidUntil = System.currentTimeMillis() + DateUtils.MINUTE_IN_MILLIS - (1000 * (datedText.dateDiff.getSecondsBetween() % 60));
        } else {
            // Under a minute old: the expiry equals now, so the strict comparison at the top fails
            // and the next call recomputes.
            timeAgoValidUntil = System.currentTimeMillis();
        }
        // The new label may have a different width, so layouts built for the previous one are
        // dropped.
        cachedFeedTimeAgoLayoutMap = null;
        return timeAgoHtml;
    }

    public Location getLocation() {
        // Null when there is no snapshot, and also when the snapshot holds no location.
        return locationSnapshot == null ? null : locationSnapshot.location;
    }

    public boolean isDeleted() {
        // A null flag counts as not deleted.
        return deleted != null && deleted;
    }

    @Override
    public void onBeforeSave() {
        // Boxed flags are set to false before saving, so a saved comment carries false rather than
        // null for them.
        if (createdLocally == null) {
            createdLocally = false;
        }

        if (createdLocally) {
            // Without a customId there is nothing to match the server id against, so the comment
            // is not treated as pending.
            if (customId == null) {
                createdLocally = false;
            } else if (id != null && !id.equals(customId)) {
                // server assigned id, and its not the id we set, so no longer in queue to be created by server
                createdLocally = false;
            }
        }

        if (deleted == null) {
            deleted = false;
        }

        // Builds the feed link cache before saving if none exists; this does nothing when the user
        // or body is missing.
        if (linkCache == null) {
            prepareLinkCache();
        }

        super.onBeforeSave();
    }

    @Override
    public String getEqualityHash() {
        // Equality is keyed on id alone, so a local comment and its server copy compare different
        // until the id is replaced.
        return this.id;
    }

    public static Comment createNewLocalComment(String momentId) {
        return createNewLocalComment(momentId, null);
    }

    /**
     * A null, empty or whitespace-only customId is replaced by a random UUID. id and customId get
     * the same value so isCreatedLocally holds, and the author is the session's current user.
     */
    public static Comment createNewLocalComment(String momentId, String customId) {
        if (StringUtils.isBlank(customId)) {
            customId = UUID.randomUUID().toString();
        }
        return new Comment().withId(customId).withCustomId(customId).withMomentId(momentId)
                .withCreatedLocally(true).withUserId(UserSession.getInstance().getUserId());
    }

    @Override
    public boolean parse(Parser parser) {
        // Returns true for a key it consumed and false for any other, leaving unknown keys to the
        // caller. The keys match those that unparse writes; createdLocally, deleted and linkCache
        // are not part of this JSON form.
        switch (parser.getName()) {
            case "id":
                id = parser.getString();
                return true;
            case "body":
                body = parser.getString();
                return true;
            case "created":
                // created arrives as a seconds string and goes through setCreatedInSeconds.
                setCreatedInSeconds(parser.getString());
                return true;
            case "user_id":
                this.userId = parser.getString();
                return true;
            case "moment_id":
                this.momentId = parser.getString();
                return true;
            case "custom_id":
                customId = parser.getString();
                return true;
            case "location_id":
                this.locationId = parser.getString();
                return true;
            case "locationSnapshot":
                this.locationSnapshot = parser.readObject(LocationSnapshot.class);
                return true;
            case "sticker":
                this.sticker = parser.readObject(GenericSticker.class);
                return true;
            case "mentioned_people":
                this.mentioned_people = parser.readObjectList(Mention.class);
                return true;
            case "url_preview":
                this.urlPreview = parser.readObject(UrlPreview.class);
                return true;
            case "user":
                this.user = parser.readObject(User.class);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        // created is written as seconds with a fraction. For example, 1400000000123 ms becomes
        // "1.400000000123E9", a form that Double.parseDouble in setCreatedInSeconds reads back.
        unparser
            .writeField("id", id)
            .writeField("body", body)
            .writeField("created", created == null ? null : String.valueOf(created.getTime() / 1000.0d))
            .writeField("user_id", userId)
            .writeField("moment_id", momentId)
            .writeField("custom_id", customId)
            .writeField("location_id", locationId)
            .writeField("locationSnapshot", locationSnapshot)
            .writeField("sticker", sticker)
            .writeField("mentioned_people", mentioned_people)
            .writeField("url_preview", urlPreview)
            .writeField("user", user)
        ;
    }
}
