/*
 * Holds the data of a place: identity, contact and address text, category, coordinates, counters,
 * two leader boards, opening hours, time zone, a check-in and several flags, all as nullable
 * references. updateNotNull merges another FoursquarePlace into this one, copying every non-null
 * field except jabberId, which follows its own rule. The all-args constructor assigns the 27
 * fields in declaration order. Many neighbouring parameters share a type, such as the seven
 * strings from id to formattedPhone, so swapped arguments still compile.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;

import java.io.Serializable;
import java.util.Map;

public abstract class FoursquarePlaceBase implements JsonSerializable, Messageable, SupportsUpdateNotNull<FoursquarePlace>, ValidateIncoming, Serializable {
    public String id;
    public String jabberId;
    public String name;
    public String address;
    public String phone;
    public String formattedAddress;
    public String formattedPhone;
    public Boolean isMessageable;
    public String categoryName;
    public FoursquarePlace.Category.Icon categoryIcon;
    /**
     * A null coordinate leaves the current value in place during updateNotNull, so latitude and
     * longitude can be updated independently.
     */
    public Float lat;
    public Float lng;
    public Integer seenItTotal;
    public Boolean preferred;
    public Long localCreatedNanotime;
    /**
     * Each map goes from a string key to an Integer. updateNotNull replaces the whole map
     * reference rather than merging entries, so keys absent from the incoming map are dropped.
     */
    public Map<String, Integer> friendLeaderBoard;
    public Map<String, Integer> globalLeaderBoard;
    public RecordStatus recordStatus;
    public String lastRequestId;
    public Boolean fromFeed;
    public FoursquarePlace.Hours hours;
    public String timeZone;
    public Boolean hoursFetched;
    public Boolean pathOnly;
    public String sampleQuestion;
    public FoursquarePlace.CheckIn checkin;
    public String rootCategoryId;

    public FoursquarePlaceBase() {
        super();
    }

    /**
     * Sets only id and leaves every other field null, so updateNotNull from such an object changes
     * nothing but id.
     */
    public FoursquarePlaceBase(String id) {
        this.id = id;
    }

    public FoursquarePlaceBase(String id, String jabberId, String name, String address, String phone, String formattedAddress, String formattedPhone, Boolean isMessageable, String categoryName, FoursquarePlace.Category.Icon categoryIcon, Float lat, Float lng, Integer seenItTotal, Boolean preferred, Long localCreatedNanotime, Map<String, Integer> friendLeaderBoard, Map<String, Integer> globalLeaderBoard, RecordStatus recordStatus, String lastRequestId, Boolean fromFeed, FoursquarePlace.Hours hours, String timeZone, Boolean hoursFetched, Boolean pathOnly, String sampleQuestion, FoursquarePlace.CheckIn checkin, String rootCategoryId) {
        this.id = id;
        this.jabberId = jabberId;
        this.name = name;
        this.address = address;
        this.phone = phone;
        this.formattedAddress = formattedAddress;
        this.formattedPhone = formattedPhone;
        this.isMessageable = isMessageable;
        this.categoryName = categoryName;
        this.categoryIcon = categoryIcon;
        this.lat = lat;
        this.lng = lng;
        this.seenItTotal = seenItTotal;
        this.preferred = preferred;
        this.localCreatedNanotime = localCreatedNanotime;
        this.friendLeaderBoard = friendLeaderBoard;
        this.globalLeaderBoard = globalLeaderBoard;
        this.recordStatus = recordStatus;
        this.lastRequestId = lastRequestId;
        this.fromFeed = fromFeed;
        this.hours = hours;
        this.timeZone = timeZone;
        this.hoursFetched = hoursFetched;
        this.pathOnly = pathOnly;
        this.sampleQuestion = sampleQuestion;
        this.checkin = checkin;
        this.rootCategoryId = rootCategoryId;
    }

    /**
     * Apart from jabberId, a field is replaced only when that holds a non-null value. For example,
     * an incoming place with name "Cafe" and lat 1.5 and nothing else changes just those two
     * fields. Because the jabberId test reads this rather than that, a null jabberId here takes
     * that.jabberId even when it is also null, and a set one is never replaced. Passing this
     * itself returns immediately.
     */
    @Override
    public void updateNotNull(FoursquarePlace that) {
        if (this == that)
            return;

        if (that.id != null)
            this.id = that.id;

        // jabberId is only taken over when this place has none yet
        if (this.jabberId == null)
            this.jabberId = that.jabberId;

        if (that.name != null)
            this.name = that.name;

        if (that.address != null)
            this.address = that.address;

        if (that.phone != null)
            this.phone = that.phone;

        if (that.formattedAddress != null)
            this.formattedAddress = that.formattedAddress;

        if (that.formattedPhone != null)
            this.formattedPhone = that.formattedPhone;

        if (that.isMessageable != null)
            this.isMessageable = that.isMessageable;

        if (that.categoryName != null)
            this.categoryName = that.categoryName;

        if (that.categoryIcon != null)
            this.categoryIcon = that.categoryIcon;

        if (that.lat != null)
            this.lat = that.lat;

        if (that.lng != null)
            this.lng = that.lng;

        if (that.seenItTotal != null)
            this.seenItTotal = that.seenItTotal;

        if (that.preferred != null)
            this.preferred = that.preferred;

        if (that.localCreatedNanotime != null)
            this.localCreatedNanotime = that.localCreatedNanotime;

        if (that.friendLeaderBoard != null)
            this.friendLeaderBoard = that.friendLeaderBoard;

        if (that.globalLeaderBoard != null)
            this.globalLeaderBoard = that.globalLeaderBoard;

        if (that.recordStatus != null)
            this.recordStatus = that.recordStatus;

        if (that.lastRequestId != null)
            this.lastRequestId = that.lastRequestId;

        if (that.fromFeed != null)
            this.fromFeed = that.fromFeed;

        // hours, categoryIcon and checkin are assigned by reference, so after a merge this and
        // that share the same objects, and a change to one shows in the other.
        if (that.hours != null)
            this.hours = that.hours;

        if (that.timeZone != null)
            this.timeZone = that.timeZone;

        if (that.hoursFetched != null)
            this.hoursFetched = that.hoursFetched;

        if (that.pathOnly != null)
            this.pathOnly = that.pathOnly;

        if (that.sampleQuestion != null)
            this.sampleQuestion = that.sampleQuestion;

        if (that.checkin != null)
            this.checkin = that.checkin;

        if (that.rootCategoryId != null)
            this.rootCategoryId = that.rootCategoryId;
    }

    /**
     * Does nothing here. It is not final, so a subclass can override it to adjust fields before
     * saving.
     */
    public void onBeforeSave() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLastRequestId() {
        return lastRequestId;
    }

    public void setLastRequestId(String lastRequestId) {
        this.lastRequestId = lastRequestId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getPreferred() {
        return preferred;
    }

    public void setPreferred(Boolean preferred) {
        this.preferred = preferred;
    }
}
