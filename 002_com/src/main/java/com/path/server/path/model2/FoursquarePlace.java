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
import java.util.List;
import java.util.Map;

/**
 * A place shown as a messageable party in conversations; it has no first/last split, so the name
 * serves as first and full name.
 */
public class FoursquarePlace extends FoursquarePlaceBase {

    private static final String ATTRIBUTION = "?ref=YOUR_FOURSQUARE_CLIENT_ID";
    private static final String BASE_URL="https://foursquare.com/v/";

    public FoursquarePlace$LeaderBoards leaderBoards;

    private String url;
    //messageable needs a photo, so use the category icon for that
    private transient Map<Messageable$PictureSize, Map<CommonsViewUtils.DisplayDensityDpi, String>> iconUrls;

    public FoursquarePlace() {}

    public FoursquarePlace(String id) {
        super(id);
    }

    public FoursquarePlace(String id, String jid, String formattedAddress, String address, String formattedPhone, String phone, String name, Boolean isMessageable, String categoryName, FoursquarePlace$Category$Icon categoryIcon, Float lat, Float lng, Integer seenItTotal, Boolean pathOnly, Long localCreatedNanotime, Map<String, Integer> friendLeaderBoard, Map<String, Integer> globalLeaderBoard, RecordStatus status, String categoryId, Boolean preferred, FoursquarePlace$Hours hours, String sampleQuestion, Boolean isPwaReady, Boolean canBeAnonymous, String lastRequestId, FoursquarePlace$CheckIn checkin, String timeZone) {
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

    public void setLocation(FoursquarePlace$Location location) {
        this.formattedAddress = location.toString();
        this.address = location.address;
        this.lat = (float)location.lat;
        this.lng = (float)location.lng;
    }

    public boolean isMessageable() {
        return Boolean.TRUE.equals(this.isMessageable);
    }

    @Override
    public boolean isUnknown() {
        return false;
    }

    /**
     * Built once and cached; an id of "abc" gives BASE_URL + "abc" + ATTRIBUTION. A later id
     * change is not reflected.
     */
    public String getFullUrl() {
        if (this.url == null) {
            this.url = BASE_URL + getId() + ATTRIBUTION;
        }
        return this.url;
    }

    /**
     * Replaces any parsed leaderboards with ones rebuilt from the stored score maps.
     */
    public void buildLeaderBoards() {
        leaderBoards = new FoursquarePlace$LeaderBoards();
        UserModel userModel = UserModel.getInstance();
        leaderBoards.friendsLeaderBoard = ModelUtils.toItemLeaders(friendLeaderBoard, userModel, User.class);
        leaderBoards.globalLeaderBoard = ModelUtils.toItemLeaders(globalLeaderBoard, userModel, User.class);
    }

    /**
     * Fills users into the leaderboards, then rewrites the score maps from them so both stay in
     * step. Does nothing when no leaderboards were built or parsed.
     */
    public void fill(UserModel userModel) {
        if (leaderBoards != null) {
            BaseLeaderboards.fillItemLeaders(leaderBoards.friendsLeaderBoard, userModel, User.class);
            BaseLeaderboards.fillItemLeaders(leaderBoards.globalLeaderBoard, userModel, User.class);
            friendLeaderBoard = ModelUtils.toScoreMap(leaderBoards.friendsLeaderBoard);
            globalLeaderBoard = ModelUtils.toScoreMap(leaderBoards.globalLeaderBoard);
        }
    }

    @Override
    public boolean validate() {
        try {
            Preconditions.checkNotNull(getId());
            Preconditions.checkNotNull(name);
            if (leaderBoards != null && !leaderBoards.validate()) {
                throw new RuntimeException("could not validate leaderboards");
            }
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
        super.onBeforeSave();
        // Stamped on every save, so this is the last save time, not first creation.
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
    public String getPhotoUrl(Messageable$PictureSize size) {
        // No icon means no photo, before any cache is made.
        if (categoryIcon == null) return null;
        if (size == null) {
            size = Messageable$PictureSize.SMALL;
        }
        if (iconUrls == null) {
            iconUrls = Maps.newHashMap();
        }
        Map<CommonsViewUtils.DisplayDensityDpi, String> sizeUrls;
        if (iconUrls .containsKey(size)) {
            sizeUrls = iconUrls.get(size);
        } else {
            sizeUrls = Maps.newHashMap();
            iconUrls.put(size, sizeUrls);
        }
        // Density is read on each call, so a density change gets its own cache entry.
        CommonsViewUtils.DisplayDensityDpi density = BaseViewUtils.getDensityDpi();
        if (sizeUrls.containsKey(density)) {
            return sizeUrls.get(density);
        }
        String url;
        switch (size) {
            case SMALL:
            case MEDIUM:
                url = categoryIcon.getUrlForDensityAndSize(density, size);
                break;
            default:
                url = null;
                break;
        }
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
    public Messageable$Type getType() {
        return Messageable$Type.PLACE;
    }

    /* FROM JSON */

    @Override
    public boolean parse(Parser parser) {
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
                // Only the first category is kept; an empty list leaves the category fields
                // unchanged.
                List<FoursquarePlace$Category> categories = parser.readObjectList(FoursquarePlace$Category.class);
                if (!categories.isEmpty()) {
                    FoursquarePlace$Category category = categories.get(0);
                    // validate() drops an invalid icon instead of rejecting the category.
                    category.validate();//coerce :)
                    categoryName = category.name;
                    categoryIcon = category.icon;
                    rootCategoryId = category.rootId;
                }
                return true;
            case "leaderboards":
                leaderBoards = parser.readObject(FoursquarePlace$LeaderBoards.class);
                return true;
            case "seen_its":
                // Only the total survives parsing.
                seenItTotal = parser.readObject(LeaderBoardSeenIts.class).total;
                return true;
            case "location":
                // Location is flattened into address, formatted address and float coordinates;
                // city, state and the rest are not kept except inside the formatted address.
                setLocation(parser.readObject(FoursquarePlace$Location.class));
                return true;
            case "contact":
                FoursquarePlace$Contact contact = parser.readObject(FoursquarePlace$Contact.class);
                formattedPhone = contact.formattedPhone;
                phone = contact.phone;
                return true;
            case "sample_question":
                sampleQuestion = parser.getString();
                return true;
            case "hours":
                hours = parser.readObject(FoursquarePlace$Hours.class);
                return true;
            case "checkin":
                checkin = parser.readObject(FoursquarePlace$CheckIn.class);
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
        unparser
                .writeField("messaging_user_id", getJabberId())
                .writeField("seen_its", LeaderBoardSeenIts.create(seenItTotal))
                .writeField("location", FoursquarePlace$Location.create(address, lat, lng))
                .writeField("sample_question", sampleQuestion)
                .writeField("hours", hours)
                .writeField("timeZone",timeZone)
                .writeField("path_only", pathOnly)
                .writeField("preferred", preferred)
                .writeField("contact", FoursquarePlace$Contact.create(phone, formattedPhone))
                .writeField("_lastRequestId", lastRequestId)
                .writeField("id", getId())
                .writeField("name", name)
                .writeField("categories", FoursquarePlace$Category.create(categoryName, categoryIcon))
                .writeField("leaderboards", leaderBoards)
                .writeField("checkin", checkin);
    }
}
