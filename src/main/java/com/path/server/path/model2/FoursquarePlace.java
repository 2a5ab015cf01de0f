/*
 * Models a place as a participant in messaging, and reads and writes its JSON record while keeping
 * the data in flat fields inherited from FoursquarePlaceBase. parse takes nested objects such as
 * location, contact, categories and seen_its apart into those flat fields. unparse rebuilds small
 * nested objects from the fields through the static create helpers, so a read followed by a write
 * keeps only what the fields hold. Leaderboards exist both as score maps in the base fields and as
 * leader lists in leaderBoards: buildLeaderBoards turns the maps into lists, and fill turns the
 * lists back into maps. The category icon doubles as the place's picture, and ResultComparator
 * orders places by preference and then by distance from a point.
 */
package com.path.server.path.model2;

import com.path.base.util.BaseViewUtils;
import com.path.base.util.ModelUtils;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.util.CommonsViewUtils;
import com.path.common.util.guava.Maps;
import com.path.common.util.guava.Preconditions;
import com.path.model.UserModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import com.path.base.util.json.JsonSerializable;
import java.io.Serializable;
import com.path.server.path.BaseItemLeader;
import com.path.common.util.guava.Joiner;
import com.path.common.util.ObjectUtil;
import java.util.Comparator;

/**
 * As a participant it has no last name, is never a contact and is never unknown, and its first
 * name, full name and toString are all the place name.
 */
public class FoursquarePlace extends FoursquarePlaceBase {

    /**
     * getFullUrl appends this suffix after the id; no URL encoding is applied to the id between
     * BASE_URL and this suffix.
     */
    private static final String ATTRIBUTION = "?ref=YOUR_FOURSQUARE_CLIENT_ID";
    private static final String BASE_URL="https://foursquare.com/v/";

    /**
     * Stays null until parse reads "leaderboards" or buildLeaderBoards runs; fill, validate and
     * unparse all accept the null case.
     */
    public FoursquarePlace.LeaderBoards leaderBoards;

    /**
     * Memoized by getFullUrl; it is never reset, so changing the id after the first call leaves
     * the old link in place.
     */
    private String url;
    //messageable needs a photo, so use the category icon for that
    private transient Map<Messageable.PictureSize, Map<CommonsViewUtils.DisplayDensityDpi, String>> iconUrls;

    public FoursquarePlace() {}

    public FoursquarePlace(String id) {
        super(id);
    }

    /**
     * Hands every value straight to the base class with no checks; url, iconUrls and leaderBoards
     * stay null until first use.
     */
    public FoursquarePlace(String id, String jid, String formattedAddress, String address, String formattedPhone, String phone, String name, Boolean isMessageable, String categoryName, FoursquarePlace.Category.Icon categoryIcon, Float lat, Float lng, Integer seenItTotal, Boolean pathOnly, Long localCreatedNanotime, Map<String, Integer> friendLeaderBoard, Map<String, Integer> globalLeaderBoard, RecordStatus status, String categoryId, Boolean preferred, FoursquarePlace.Hours hours, String sampleQuestion, Boolean isPwaReady, Boolean canBeAnonymous, String lastRequestId, FoursquarePlace.CheckIn checkin, String timeZone) {
        super(id, jid, formattedAddress, address, formattedPhone, phone, name, isMessageable, categoryName, categoryIcon, lat, lng, seenItTotal, pathOnly, localCreatedNanotime, friendLeaderBoard, globalLeaderBoard, status, categoryId, preferred, hours, sampleQuestion, isPwaReady, canBeAnonymous, lastRequestId, checkin, timeZone);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getLastName() {
        return null;
    }

    @Override
    public String getJabberId() {
        return jabberId;
    }

    @Override
    public boolean isContact() {
        return false;
    }

    /**
     * Expects a non-null location. formattedAddress takes the multi-line text from
     * Location.toString, which may be null. The double coordinates are narrowed to float, which
     * keeps only about seven significant digits, so 37.7749295 is stored near 37.77493.
     */
    public void setLocation(FoursquarePlace.Location location) {
        this.formattedAddress = location.toString();
        this.address = location.address;
        this.lat = (float)location.lat;
        this.lng = (float)location.lng;
    }

    public boolean isMessageable() {
        // A null flag counts as not messageable.
        return Boolean.TRUE.equals(this.isMessageable);
    }

    @Override
    public boolean isUnknown() {
        return false;
    }

    /**
     * Builds BASE_URL, then the id, then ATTRIBUTION on the first call and returns that same
     * string on later calls.
     */
    public String getFullUrl() {
        if (this.url == null) {
            this.url = BASE_URL + getId() + ATTRIBUTION;
        }
        return this.url;
    }

    /**
     * Replaces any existing leaderBoards, including one read from JSON, with lists built from the
     * friendLeaderBoard and globalLeaderBoard score maps. Users are resolved through the UserModel
     * singleton.
     */
    public void buildLeaderBoards() {
        leaderBoards = new FoursquarePlace.LeaderBoards();
        UserModel userModel = UserModel.getInstance();
        leaderBoards.friendsLeaderBoard = ModelUtils.toItemLeaders(friendLeaderBoard, userModel, User.class);
        leaderBoards.globalLeaderBoard = ModelUtils.toItemLeaders(globalLeaderBoard, userModel, User.class);
    }

    /**
     * Does nothing when leaderBoards is null. Otherwise it fills both lists against the given
     * model first and only then rewrites both score maps from the filled lists, so the flat fields
     * end up matching the lists.
     */
    public void fill(UserModel userModel) {
        if (leaderBoards != null) {
            BaseLeaderboards.fillItemLeaders(leaderBoards.friendsLeaderBoard, userModel, User.class);
            BaseLeaderboards.fillItemLeaders(leaderBoards.globalLeaderBoard, userModel, User.class);
            friendLeaderBoard = ModelUtils.toScoreMap(leaderBoards.friendsLeaderBoard);
            globalLeaderBoard = ModelUtils.toScoreMap(leaderBoards.globalLeaderBoard);
        }
    }

    /**
     * A null id or name makes checkNotNull throw, and a leaderboard that fails to validate throws
     * too; every RuntimeException here turns into a false result instead of escaping.
     */
    @Override
    public boolean validate() {
        try {
            Preconditions.checkNotNull(getId());
            Preconditions.checkNotNull(name);
            if (leaderBoards != null && !leaderBoards.validate()) {
                throw new RuntimeException("could not validate leaderboards");
            }
            // Reached only after the checks above pass: a place with no timeZone loses its hours,
            // and validate still returns true.
            if (timeZone == null) {
                hours = null;
            }
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Override
    public void onBeforeSave() {
        // The base hook runs first. Each save then overwrites the stamp, so it holds the time of
        // the most recent save, and nanoTime values can only be compared within one running
        // process.
        super.onBeforeSave();
        localCreatedNanotime = System.nanoTime();
    }

    /* FROM INTERFACES */

    @Override
    public String toString() {
        return name;
    }

    @Override
    public String getFirstName() {
        return name;
    }

    @Override
    public String getFullName() {
        return name;
    }

    @Override
    public String getPhotoUrl(Messageable.PictureSize size) {
        // Without a category icon there is no picture, and no cache maps are created.
        if (categoryIcon == null) return null;
        // A null size is treated as SMALL, so it shares SMALL's cache entry.
        if (size == null) {
            size = Messageable.PictureSize.SMALL;
        }
        if (iconUrls == null) {
            iconUrls = Maps.newHashMap();
        }
        Map<CommonsViewUtils.DisplayDensityDpi, String> sizeUrls;
        // iconUrls is a two-level cache, size then density; the inner map for a size is created on
        // its first request.
        if (iconUrls .containsKey(size)) {
            sizeUrls = iconUrls.get(size);
        } else {
            sizeUrls = Maps.newHashMap();
            iconUrls.put(size, sizeUrls);
        }
        // The density is read on every call, so a display with a different density gets its own
        // entry rather than a stale URL.
        CommonsViewUtils.DisplayDensityDpi density = BaseViewUtils.getDensityDpi();
        if (sizeUrls.containsKey(density)) {
            return sizeUrls.get(density);
        }
        String url;
        // Only SMALL and MEDIUM are built from the icon. Other sizes, such as LARGE, give null,
        // which is never cached and so is recomputed on each call.
        switch (size) {
            case SMALL:
            case MEDIUM:
                url = categoryIcon.getUrlForDensityAndSize(density, size);
                break;
            default:
                url = null;
                break;
        }
        // Only non-null URLs are stored; for example, a second SMALL request at the same density
        // returns the string built by the first.
        if (url != null) {
            sizeUrls.put(density, url);
        }
        return url;
    }

    @Override
    public int getCoverDefaultColor() {
        return 0;
    }

    @Override
    public Messageable.Type getType() {
        return Messageable.Type.PLACE;
    }

    /* FROM JSON */

    @Override
    public boolean parse(Parser parser) {
        // Returns true for each name it consumes and false for any other name, leaving that value
        // to the caller.
        switch (parser.getName()) {
            case "id":
                id = parser.getString();
                return true;
            case "name":
                name = parser.getString();
                return true;
            case "messaging_user_id":
                jabberId = parser.getString();
                return true;
            case "is_messageable":
                isMessageable = parser.getBoolean();
                return true;
            case "categories":
                // Only the first category is kept. validate drops an icon that is not usable, and
                // an empty list leaves the earlier category values untouched.
                List<FoursquarePlace.Category> categories = parser.readObjectList(FoursquarePlace.Category.class);
                if (!categories.isEmpty()) {
                    FoursquarePlace.Category category = categories.get(0);
                    category.validate();//coerce :)
                    categoryName = category.name;
                    categoryIcon = category.icon;
                    rootCategoryId = category.rootId;
                }
                return true;
            case "leaderboards":
                leaderBoards = parser.readObject(FoursquarePlace.LeaderBoards.class);
                return true;
            case "seen_its":
                // Only the total survives from the seen_its object.
                seenItTotal = parser.readObject(LeaderBoardSeenIts.class).total;
                return true;
            case "location":
                // Overwrites address, formattedAddress, lat and lng. City, state, postal code and
                // country survive only inside the formattedAddress text.
                setLocation(parser.readObject(FoursquarePlace.Location.class));
                return true;
            case "contact":
                // Expects a contact object; only its two phone strings are copied, not the object
                // itself.
                FoursquarePlace.Contact contact = parser.readObject(FoursquarePlace.Contact.class);
                formattedPhone = contact.formattedPhone;
                phone = contact.phone;
                return true;
            case "sample_question":
                sampleQuestion = parser.getString();
                return true;
            case "hours":
                hours = parser.readObject(FoursquarePlace.Hours.class);
                return true;
            case "checkin":
                checkin = parser.readObject(FoursquarePlace.CheckIn.class);
                return true;
            case "timeZone":
                timeZone = parser.getString();
                return true;
            case "path_only":
                pathOnly = parser.getBoolean();
                return true;
            case "preferred":
                preferred = parser.getBoolean();
                return true;
            case "_lastRequestId":
                lastRequestId = parser.getString();
                return true;
            default:
                return false;
        }
    }

    /* TO JSON */

    @Override
    public void unparse(Unparser unparser) throws IOException {
        // Writes the keys parse reads, rebuilding nested objects from the flat fields.
        // Location.create returns null without an address, so coordinates alone are not written.
        // Contact.create returns null when both phones are null. Category.create carries the name
        // and icon but not rootId.
        unparser
                .writeField("messaging_user_id", getJabberId())
                .writeField("seen_its", LeaderBoardSeenIts.create(seenItTotal))
                .writeField("location", FoursquarePlace.Location.create(address, lat, lng))
                .writeField("sample_question", sampleQuestion)
                .writeField("hours", hours)
                .writeField("timeZone",timeZone)
                .writeField("path_only", pathOnly)
                .writeField("preferred", preferred)
                .writeField("contact", FoursquarePlace.Contact.create(phone, formattedPhone))
                .writeField("_lastRequestId", lastRequestId)
                .writeField("id", getId())
                .writeField("name", name)
                .writeField("categories", FoursquarePlace.Category.create(categoryName, categoryIcon))
                .writeField("leaderboards", leaderBoards)
                .writeField("checkin", checkin);
    }

    /** The place's short link, as the generated (de)serializers read and write it under "shortUrl". */
    public String shortUrl;

    public String getShortUrl() {
        return shortUrl;
    }

    public void setShortUrl(String shortUrl) {
        this.shortUrl = shortUrl;
    }

public static class Category implements JsonSerializable, ValidateIncoming, Serializable {

    /**
     * Java serialization checks this value, so changing it makes previously serialized categories
     * unreadable.
     */
    private static final long serialVersionUID = 3L;

    public String name;
    public FoursquarePlace.Category.Icon icon;
    public String rootId;
    /** The ids of the parent categories, as the generated (de)serializers read and write them under "parents". */
    public List<String> parents;

    /**
     * Returns null when both name and icon are null, so a place with no category writes a null
     * "categories" value; rootId and parents stay null.
     */
    public static FoursquarePlace.Category create(String name, FoursquarePlace.Category.Icon icon) {
        if (name == null && icon == null) return null;
        FoursquarePlace.Category category = new FoursquarePlace.Category();
        category.name = name;
        category.icon = icon;
        return category;
    }

    /**
     * Always reports success: an icon that fails its own check is replaced by null, which makes
     * getPhotoUrl on the place return null rather than build a broken URL.
     */
    @Override
    public boolean validate() {
        if (icon != null && !icon.validate()) {
            //is not fatal, so let's just drop the icon
            icon = null;
        }
        return true;
    }

    /* FROM JSON */

    @Override
    public boolean parse(Parser parser) {
        // Reads only name, path_icon and root_id; any other name returns false.
        switch (parser.getName()) {
            case "name":
                name = parser.getString();
                return true;
            case "path_icon":
                icon = parser.readObject(FoursquarePlace.Category.Icon.class);
                return true;
            case "root_id":
                rootId = parser.getString();
                return true;
            default:
                return false;
        }
    }

    /* TO JSON */

    @Override
    public void unparse(Unparser unparser) throws IOException {
        // Writes the same three keys parse reads, so a category round-trips through this pair.
        unparser
                .writeField("name", name)
                .writeField("path_icon", icon)
                .writeField("root_id", rootId);
    }

    public List<String> getParents() {
        return parents;
    }

    public void setParents(List<String> parents) {
        this.parents = parents;
    }

/**
 * Builds icon URLs as prefix, then one size token chosen by density, then suffix.
 */
public static class Icon implements JsonSerializable, ValidateIncoming, Serializable {

    private static final long serialVersionUID = 1L;

    public String prefix;
    public List<String> sizes;
    public List<String> sizesBig;
    public String suffix;

    @Override
    public boolean validate() {
        // Usable only with a non-empty prefix and suffix and at least one entry in sizes; sizesBig
        // is optional.
        return !ObjectUtil.isEmpty(prefix) && !ObjectUtil.isEmpty(suffix) && sizes != null && sizes.size() > 0;
    }

    /**
     * Returns a URL or null. The density's enum ordinal picks a size token; for example, ordinal 3
     * with sizes holding two tokens is clamped to index 1, giving prefix, the second token and
     * suffix.
     */
    public String getUrlForDensityAndSize(CommonsViewUtils.DisplayDensityDpi density, Messageable.PictureSize size) {
        int sizeIndex;
        // An unknown density borrows hdpi's position in the list.
        if (density == CommonsViewUtils.DisplayDensityDpi.unknown) {
            sizeIndex = CommonsViewUtils.DisplayDensityDpi.hdpi.ordinal();
        } else {
            sizeIndex = density.ordinal();
        }
        List<String> sizes;
        switch (size) {
            case LARGE:
            case MEDIUM:
                // MEDIUM and LARGE prefer sizesBig whenever it is non-null, even if it is empty,
                // in which case the result below is null.
                if (sizesBig != null) {
                    sizes = sizesBig;
                } else {
                    sizes = this.sizes;
                }
                break;
            default:
                sizes = this.sizes;
                break;
        }
        // Higher densities than the list covers fall back to its last, largest-index token.
        if (sizes.size() <= sizeIndex) {
            sizeIndex = sizes.size() - 1;
        }
        String url;
        // The index is negative only when the chosen list is empty.
        if (sizeIndex >= 0) {
            url = prefix + sizes.get(sizeIndex) + suffix;
        } else {
            url = null;
        }
        return url;
    }

    /* FROM JSON */

    @Override
    public boolean parse(Parser parser) throws IOException {
        // Unrecognized names fall through to false.
        switch (parser.getName()) {
            case "prefix":
                prefix = parser.getString();
                return true;
            case "sizes":
                sizes = parser.readStringList();
                return true;
            case "sizes_big":
                sizesBig = parser.readStringList();
                return true;
            case "suffix":
                suffix = parser.getString();
                return true;
        }
        return false;
    }

    /* TO JSON */

    @Override
    public void unparse(Unparser unparser) throws IOException {
        // Writes the same four keys parse reads, in a different order.
        unparser
                .writeField("sizes", sizes)
                .writeField("sizes_big", sizesBig)
                .writeField("suffix", suffix)
                .writeField("prefix", prefix);
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public List<String> getSizes() {
        return sizes;
    }

    public void setSizes(List<String> sizes) {
        this.sizes = sizes;
    }

    public List<String> getSizesBig() {
        return sizesBig;
    }

    public void setSizesBig(List<String> sizesBig) {
        this.sizesBig = sizesBig;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }
}

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

/**
 * Check-in counts. formattedTotalCount is kept as sent and is not derived from totalCount.
 */
public static class CheckIn implements JsonSerializable, Serializable {

    private static final long serialVersionUID = 1L;

    public int myCount;

    public long totalCount;

    public String formattedTotalCount;


    /* FROM JSON */

    @Override
    public boolean parse(Parser parser) {
        // Reads the three count fields; other names return false.
        switch (parser.getName()) {
            case "my_count":
                myCount = parser.getInt();
                return true;
            case "total_count":
                totalCount = parser.getLong();
                return true;
            case "formatted_total_count":
                formattedTotalCount = parser.getString();
                return true;
            default:
                return false;
        }
    }

    /* TO JSON */

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser
                .writeField("my_count", myCount)
                .writeField("total_count", totalCount)
                .writeField("formatted_total_count", formattedTotalCount);
    }
}

/**
 * The phone fields are package-private so FoursquarePlace.parse and setContact can read them
 * directly.
 */
public static class Contact implements JsonSerializable, Serializable {

    private static final long serialVersionUID = 1L;

    String phone;
    String formattedPhone;

    /**
     * Returns null when both phones are null, so a place with no phone writes a null "contact".
     */
    public static FoursquarePlace.Contact create(String phone, String formattedPhone) {
        if (phone == null && formattedPhone == null) return null;
        FoursquarePlace.Contact contact = new FoursquarePlace.Contact();
        contact.phone = phone;
        contact.formattedPhone = formattedPhone;
        return contact;
    }

    /* FROM JSON */

    @Override
    public boolean parse(Parser parser) {
        // The key formattedPhone is camel-case here, unlike most keys in this file.
        switch (parser.getName()) {
            case "phone":
                phone = parser.getString();
                return true;
            case "formattedPhone":
                formattedPhone = parser.getString();
                return true;
            default:
                return false;
        }
    }

    /* TO JSON */

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser
                .writeField("phone", phone)
                .writeField("formattedPhone", formattedPhone);
    }

    public String getFormattedPhone() {
        return formattedPhone;
    }

    public void setFormattedPhone(String formattedPhone) {
        this.formattedPhone = formattedPhone;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}

/**
 * Opening hours as a list of timeframes; parse and unparse use the single key "timeframes".
 */
public static class Hours implements JsonSerializable, Serializable {

    private static final long serialVersionUID = 1L;

    public List<FoursquarePlace.TimeFrame> timeframes;

    /* FROM JSON */

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "timeframes":
                timeframes = parser.readObjectList(FoursquarePlace.TimeFrame.class);
                return true;
            default:
                return false;
        }
    }

    /* TO JSON */

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("timeframes", timeframes);
    }

    public List<FoursquarePlace.TimeFrame> getTimeframes() {
        return timeframes;
    }

    /**
     * Arrays.asList returns a fixed-size list backed by the array: set works, but add and remove
     * throw UnsupportedOperationException, and later writes to the array show through.
     */
    public void setTimeframes(FoursquarePlace.TimeFrame[] timeframes) {
        this.timeframes = Arrays.asList(timeframes);
    }
}

/**
 * Both lists hold BaseItemLeader<User> entries produced by prepare from ServerLeaderBoardItem
 * entries, whichever of parse or the setters supplies them.
 */
public static class LeaderBoards extends BaseLeaderboards implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<BaseItemLeader<User>> friendsLeaderBoard;
    public List<BaseItemLeader<User>> globalLeaderBoard;

    @Override
    public boolean validate() {
        // Any Throwable from pruning, including an Error, becomes a false result.
        try {
            pruneInvalidModels(friendsLeaderBoard, globalLeaderBoard);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /* FROM JSON */

    @Override
    public boolean parse(Parser parser) {
        // The JSON keys are "friends" and "global"; other names return false.
        switch (parser.getName()) {
            case "friends":
                friendsLeaderBoard = prepare(parser.readObjectList(ServerLeaderBoardItem.class));
                return true;
            case "global":
                globalLeaderBoard = prepare(parser.readObjectList(ServerLeaderBoardItem.class));
                return true;
            default:
                return false;
        }
    }

    public List<BaseItemLeader<User>> getFriends() {
        return friendsLeaderBoard;
    }

    /**
     * Routes through prepare so the setter stores the same form parse does.
     */
    public void setFriends(List<ServerLeaderBoardItem> friends) {
        friendsLeaderBoard = prepare(friends);
    }

    public List<BaseItemLeader<User>> getGlobal() {
        return globalLeaderBoard;
    }

    /**
     * Same conversion as setFriends, for the global list.
     */
    public void setGlobal(List<ServerLeaderBoardItem> global) {
        globalLeaderBoard = prepare(global);
    }
}

public static class Location implements JsonSerializable, Serializable {

    private static final long serialVersionUID = 2L;

    /**
     * Joins the locality parts with a comma and a space and skips null parts; empty strings are
     * still joined.
     */
    private static final Joiner JOINER = Joiner.on(", ").skipNulls();

    public String postalCode;
    public String address;
    public String state;
    public double lng;
    public String cc;
    public double lat;
    public String city;
    public String country;

    /**
     * Returns null without an address, even when coordinates are given; only address, lat and lng
     * are copied.
     */
    public static FoursquarePlace.Location create(String address, double lat, double lng) {
        if (address == null) return null;
        FoursquarePlace.Location loc = new FoursquarePlace.Location();
        loc.address = address;
        loc.lat = lat;
        loc.lng = lng;
        return loc;
    }

    /**
     * Street line first, then the locality line. For example, address "1 Main St", city
     * "Springfield", state null, postalCode "12345" and country "US" give "1 Main St\nSpringfield,
     * 12345, US".
     */
    @Override
    public String toString() {
        String streetAddress = address;
        String privLoc = JOINER.join(city, state, postalCode, country);

        if (ObjectUtil.isEmpty(streetAddress)) {
            // When every locality part is null the joiner yields an empty string, so a location
            // with neither part becomes null.
            return ObjectUtil.isEmpty(privLoc) ? null : privLoc;
        } else {
            if (ObjectUtil.isEmpty(privLoc)) {
                return streetAddress;
            }

            return streetAddress + "\n" + privLoc;
        }
    }

    /* FROM JSON */

    @Override
    public boolean parse(Parser parser) {
        // Reads each address part and the two coordinates; other names return false.
        switch (parser.getName()) {
            case "address":
                address = parser.getString();
                return true;
            case "postalCode":
                postalCode = parser.getString();
                return true;
            case "state":
                state = parser.getString();
                return true;
            case "city":
                city = parser.getString();
                return true;
            case "country":
                country = parser.getString();
                return true;
            case "lat":
                lat = parser.getDouble();
                return true;
            case "lng":
                lng = parser.getDouble();
                return true;
            case "cc":
                cc = parser.getString();
                return true;
            default:
                return false;
        }
    }

    /* TO JSON */

    @Override
    public void unparse(Unparser unparser) throws IOException {
        // Writes every field parse reads, including cc, which toString leaves out.
        unparser
                .writeField("postalCode", postalCode)
                .writeField("address", address)
                .writeField("state", state)
                .writeField("lng", lng)
                .writeField("cc", cc)
                .writeField("lat", lat)
                .writeField("city", city)
                .writeField("country", country);
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}

/**
 * One opening interval; start and end are kept as the strings read, with no time parsing.
 */
public static class OpenHours implements JsonSerializable, Serializable {

    private static final long serialVersionUID = 1L;

    public String start;
    public String end;

    /* FROM JSON */

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "start":
                start = parser.getString();
                return true;
            case "end":
                end = parser.getString();
                return true;
            default:
                return false;
        }
    }

    /* TO JSON */

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser
                .writeField("start", start)
                .writeField("end", end);
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }
}

/**
 * Orders places for a result list: preferred places first when requested, then the nearest first.
 */
public static class ResultComparator implements Comparator<FoursquarePlace> {

    private final double lat;
    private final double lng;
    private final boolean promotePreferredPlaces;
    /**
     * Reused by every distance computation; each call overwrites element 0 before reading it.
     */
    private final float[] tempResult = new float[1];
    /**
     * getDistance looks here before computing; destroy empties it.
     */
    private final Map<FoursquarePlace, Float> distances;

    public ResultComparator(double lat, double lng, boolean promotePreferredPlaces) {
        this.distances = Maps.newHashMap();
        this.lat = lat;
        this.lng = lng;
        this.promotePreferredPlaces = promotePreferredPlaces;
    }

    public void destroy() {
        distances.clear();
    }

    @Override
    public int compare(FoursquarePlace lhs, FoursquarePlace rhs) {
        // A null preferred flag counts as not preferred.
        boolean isLhsPreferred = lhs.preferred != null && lhs.preferred;
        boolean isRhsPreferred = rhs.preferred != null && rhs.preferred;
        // Preference decides only when exactly one of the two places is preferred and promotion is
        // on. For example, a preferred place 5 km away sorts before a plain one 100 m away;
        // otherwise distance decides.
        if (promotePreferredPlaces && ((isLhsPreferred && !isRhsPreferred) || (!isLhsPreferred && isRhsPreferred))) {
            if (isLhsPreferred) {
                return -1;
            } else {
                return 1;
            }
        } else {
            return compareByDistance(lhs, rhs);
        }
    }

    private int compareByDistance(FoursquarePlace lhs, FoursquarePlace rhs) {
        return Float.compare(getDistance(lhs), getDistance(rhs));
    }

    private float getDistance(FoursquarePlace place) {
        // A null place sorts after any real place.
        if (place == null) return Float.MAX_VALUE;
        Float distance = distances.get(place);
        if (distance == null) {
            // Android's distanceBetween writes the distance in meters into tempResult[0]; the
            // place's float coordinates are widened to double for the call.
            android.location.Location.distanceBetween(lat, lng, place.lat, place.lng, tempResult);
            distance = tempResult[0];
        }
        return distance;
    }
}

/**
 * A set of weekday numbers paired with the opening intervals that apply on those days.
 */
public static class TimeFrame implements JsonSerializable, Serializable {
    private static final long serialVersionUID = 1L;

    public List<Integer> days;
    public List<FoursquarePlace.OpenHours> openHours;

    /**
     * Expects days to be set; scans it linearly, unboxing each entry to compare with day.
     */
    public boolean isTimeframeFor(int day) {
        for(Integer d : days) {
            if (d == day) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean parse(Parser parser) throws IOException {
        // "open" fills openHours; other names return false.
        switch(parser.getName()) {
            case "days": days = parser.readIntegerList(); return true;
            case "open": openHours = parser.readObjectList(FoursquarePlace.OpenHours.class); return true;
            default: return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("days", days).writeField("open", openHours);
    }

    public List<Integer> getDays() {
        return days;
    }

    public List<FoursquarePlace.OpenHours> getOpenHours() {
        return openHours;
    }

    public void setDays(int[] days) {
        // Copies into a growable ArrayList, unlike the array-backed list built by setOpenHours.
        this.days = new ArrayList<>(days.length);
        for (int day : days) {
            this.days.add(day);
        }
    }

    public void setOpenHours(FoursquarePlace.OpenHours[] openHours) {
        // The fixed-size list view shares the caller's array.
        this.openHours = Arrays.asList(openHours);
    }
}

    public FoursquarePlace.LeaderBoards getLeaderBoards() {
        return leaderBoards;
    }

    public void setLeaderBoards(FoursquarePlace.LeaderBoards leaderBoards) {
        this.leaderBoards = leaderBoards;
    }

    /**
     * Expects a non-null contact; copies both phone strings into the flat fields and does not keep
     * the Contact.
     */
    public void setContact(FoursquarePlace.Contact contact) {
        formattedPhone = contact.formattedPhone;
        phone = contact.phone;
    }

    /**
     * Only the total is kept.
     */
    public void setSeenIts(LeaderBoardSeenIts seenIts) {
        seenItTotal = seenIts.total;
    }

    /**
     * Same handling as the "categories" branch of parse: only the first entry counts, an invalid
     * icon is dropped, and an empty list changes nothing.
     */
    public void setCategories(List<FoursquarePlace.Category> categories) {
        if (!categories.isEmpty()) {
            FoursquarePlace.Category category = categories.get(0);
            category.validate();
            categoryName = category.name;
            categoryIcon = category.icon;
            rootCategoryId = category.rootId;
        }
    }

    /**
     * The parent categories this model keeps: the root category of the place's category, or null when none was read.
     */
    public List<String> getCategoryParents() {
        // Collections.singletonList is immutable, so callers cannot add to the returned list.
        return rootCategoryId == null ? null : java.util.Collections.singletonList(rootCategoryId);
    }
}
