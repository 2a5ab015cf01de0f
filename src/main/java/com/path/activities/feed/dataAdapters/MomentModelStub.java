/*
 * Snapshots what the feed needs from a Moment or an AdCard: ids, type, client and server times,
 * the local flag, view priority, layout and a clock value. Ad stubs get ids prefixed with ad_,
 * both times taken from the ad's creation time, and no user. Equality and the cached hash both
 * come from one string built from the stable id, both times and the local flag. As a result, two
 * stubs can be equal even when their other fields differ. updateStub copies another stub in place
 * and clears the hash cache.
 */
package com.path.activities.feed.dataAdapters;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.path.activities.feed.FeedAdBinder;
import com.path.activities.feed.FeedMomentRow;
import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.base.views.helpers.Clock;
import com.path.server.path.model2.AdCard;
import com.path.server.path.model2.Moment;
import com.path.util.GoogleNativeAdManager;
import com.path.views.helpers.KirbyViewHelper;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

public class MomentModelStub implements TimedItem, JsonSerializable {
    private String stableUniqueId;
    private String momentId;
    private Moment.MomentType momentType;
    private long createdDateTime;
    private String createdDateTimeInSec;
    private long createdOnServerDateTime;
    private String createdOnServerDateTimeInSec;
    private boolean isLocal;
    private int momentViewType;
    private boolean seenByMe;
    private String userId;
    private Clock.Value clock;
    private int feedLayoutType;
    private boolean hashComputed = false;
    /**
     * Cached lazily by hashCode(); updateStub clears hashComputed so the value is rebuilt from the
     * copied fields.
     */
    int hashCode = 0;
    private static final boolean USE_DYNAMIC_CLOCK = false;

    public MomentModelStub (FeedMomentRow feedMomentRow){
        // A FeedAdBinder row is described by its AdCard; any other row is described by its Moment.
        if ( feedMomentRow instanceof FeedAdBinder)
            initWithAdCard(((FeedAdBinder) feedMomentRow).adCard);
        else
            initWithMoment(feedMomentRow.getMoment());
    }

    public MomentModelStub(Moment moment) {
        initWithMoment(moment);
    }

    private void initWithAdCard(AdCard ad) {
        this.stableUniqueId = "ad_" + ad.id;
        this.momentId = "ad_" + ad.id;

        // The ad's demand source picks the moment type, with each listed source mapping to exactly
        // one type.
        switch(ad.dspId) {
            // in house ad campaign
            case "inhouse":
                momentType = Moment.MomentType.inhouse_ad;
                break;
            // google content or app install
            case "google_dfp":
                // Google ads are split on the first ad. If GoogleNativeAdManager holds a
                // NativeContentAd for its id, the stub is a content ad. Otherwise, including when
                // the list is null or empty, it is an app install ad.
                if ( ad.ads != null && !ad.ads.isEmpty() && GoogleNativeAdManager.getInstance().get(ad.ads.get(0).id) instanceof NativeContentAd)
                    momentType = Moment.MomentType.google_content_ad;
                else
                    momentType = Moment.MomentType.google_app_install_ad;
                break;
            // facebook
            case "facebook_an":
                momentType = Moment.MomentType.facebook_ad;
                break;
            case "inmobi_native":
                momentType = Moment.MomentType.inmobi_native;
                break;
            case "inmobi_video":
                momentType = Moment.MomentType.inmobi_video;
                break;
            case "path_pymk":
                momentType = Moment.MomentType.pymk;
                break;
            case "path_pamk":
                momentType = Moment.MomentType.pamk;
                break;
        }

        this.createdDateTime = ad.createdAt;
        // Integer division truncates the seconds: 1999 ms gives "1".
        this.createdDateTimeInSec = String.valueOf(ad.createdAt / 1000);

        // Ads have a single creation time, so client and server times are equal and sorting by
        // either gives the same order.
        this.createdOnServerDateTime = ad.createdAt;
        this.createdOnServerDateTimeInSec = String.valueOf(ad.createdAt / 1000);
        isLocal = false;

        // For ads, priority and layout come from KirbyViewHelper's per-type tables. For moments,
        // they come from the moment itself.
        momentViewType =  KirbyViewHelper.momentTypePriorities.get(momentType);
        feedLayoutType = KirbyViewHelper.momentTypeLayouts.get(momentType);
        seenByMe = false;
        userId = null;
        clock = getClock(createdDateTime);
    }

    private void initWithMoment(Moment moment) {
        this.stableUniqueId = moment.getStableUniqueId();
        this.momentId = moment.id;
        this.momentType = moment.type;
        this.createdDateTime = moment.getCreatedDateTime().getTime();
        // The seconds strings are copied from the moment rather than derived from the millisecond
        // values, as they are for ads.
        this.createdDateTimeInSec = moment.createdInSeconds;
        this.createdOnServerDateTime = moment.getCreatedOnServerDateTime().getTime();
        this.createdOnServerDateTimeInSec = moment.createdOnServerInSeconds;
        this.isLocal = moment.isLocal();
        momentViewType =  KirbyViewHelper.getMomentPriority(moment);
        feedLayoutType = KirbyViewHelper.getMomentLayout(moment);
        seenByMe = moment.isSeenByMe();
        userId = moment.userId;
        clock = getClock(createdDateTime);
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        // Writes only the ids, type, view type, layout and user, not the times or the clock.
        unparser.writeField("moment_id", momentId).writeField("moment_type", momentType).writeField("moment_view_type", momentViewType)
                .writeField("feed_layout_type", feedLayoutType).writeField("user_id", userId)
                .writeField("stable_id", stableUniqueId);
    }

    @Override
    public boolean parse(Parser parser) {
        return false;
    }

    private Clock.Value getClock(long createdDateTime) {
        return Clock.Value.of(createdDateTime);
    }

    /**
     * Copies every field from another stub and resets the cached hashCode.
     */
    public void updateStub(MomentModelStub moment) {
        this.stableUniqueId = moment.stableUniqueId;
        this.momentId = moment.momentId;
        this.momentType = moment.momentType;
        this.createdDateTime = moment.createdDateTime;
        this.createdDateTimeInSec = moment.createdDateTimeInSec;
        this.createdOnServerDateTime = moment.createdOnServerDateTime;
        this.createdOnServerDateTimeInSec = moment.createdOnServerDateTimeInSec;
        this.isLocal = moment.isLocal;
        this.momentViewType = moment.momentViewType;
        this.feedLayoutType = moment.feedLayoutType;
        this.seenByMe = moment.seenByMe;
        this.userId = moment.userId;
        this.clock = moment.clock;
        this.hashComputed = false;
    }

    @Override
    public long getCreatedOnServerDateTimeInMs() {
        return createdOnServerDateTime;
    }

    @Override
    public long getCreatedDateTimeInMs() {
        return createdDateTime;
    }

    public String getStableUniqueId() {
        return stableUniqueId;
    }

    public String getMomentId() {
        return momentId;
    }

    public String getCreatedDateTimeInSec() {
        return createdDateTimeInSec;
    }

    public String getCreatedOnServerDateTimeInSec() {
        return createdOnServerDateTimeInSec;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public int getMomentViewType() {
        return momentViewType;
    }

    public boolean isSeenByMe() {
        return seenByMe;
    }

    public String getUserId() {
        return userId;
    }

    public int getFeedLayoutType() {
        return feedLayoutType;
    }

    public Moment.MomentType getMomentType() {
        return momentType;
    }

    @Override
    public int hashCode() {
        if (!hashComputed) {
            // Computed on the first call and reused until updateStub clears hashComputed.
            // updateStub is the only place the fields change after construction.
            hashCode = getStringRepresentation().hashCode();
            hashComputed = true;
        }
        return hashCode;
    }

    private String getStringRepresentation() {
        // Example: stable id m1, server time 1000, client time 2000 and not local give
        // "m110002000false".
        return stableUniqueId + createdOnServerDateTime + createdDateTime + isLocal ;
    }

    @Override
    public boolean equals(Object o) {
        if(o == null || !(o instanceof MomentModelStub))
            return false;
        // Compares the same string that hashCode uses, so equal stubs always have equal hashes.
        return getStringRepresentation().equals(((MomentModelStub) o).getStringRepresentation());
    }

    public static boolean equals(MomentModelStub stub, String id) {
        // Matches when the id equals either the moment id or the stable id. A null stub or a null
        // id never matches.
        if(stub == null || id == null)
            return false;
        else if(StringUtils.equals(stub.getMomentId(), id) || StringUtils.equals(stub.getStableUniqueId(), id))
            return true;
        return  false;
    }

    public Clock.Value getClockValue() {
        return clock;
    }

    // rough estimate of the memory taken by this stub, in bytes
    public long getSize(){
        // Counts each character at two bytes, the size of a Java char, plus fixed amounts. A null
        // string adds its four-character text "null".
        return (getStableUniqueId() + getMomentId() + getCreatedDateTimeInSec() + getCreatedOnServerDateTimeInSec() + getUserId()).length() * 2 + 36 + ((getClockValue().getTimeLabel() + getClockValue().getDateLabel()).length() * 2 + 12);
    }

    public boolean isAd() {
        // Relies on the ad_ prefix that initWithAdCard sets.
        return momentId != null && momentId.startsWith("ad_");
    }
}
