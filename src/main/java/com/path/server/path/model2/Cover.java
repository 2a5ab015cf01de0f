/*
 * Models a user's cover as a JSON-backed record: parse() reads server fields into the CoverBase
 * fields, unparse() writes most of them back, and onBeforeSave() stamps local timestamps before
 * persistence. The cover's identity is the user id, so getUser() lazily resolves and caches the
 * User through UserModel, and validate() depends on that lookup succeeding. Nested CoverUser and
 * Moments objects exist only to match the JSON shape; parse() reduces them to a single id or
 * count.
 */
package com.path.server.path.model2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.util.ObjectUtil;
import com.path.common.util.guava.Preconditions;
import com.path.model.UserModel;

import java.io.IOException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class Cover extends CoverBase {
    /**
     * Not copied by clone() and not read by parse() or unparse().
     */
    public List<Coverstory> coverstories;
    /**
     * Filled lazily by getUser() or directly by setUser(); changing id afterwards does not clear
     * it.
     */
    private User cachedUser;


    public Cover() { }

    public Cover(String id) {
        super(id);
    }

    public Cover(String id, String smallUrl, String mediumUrl, Integer commonFriends, Integer totalMoments, ServerProcessingState state, Long localCreatedNanotime, Long localUpdatedMillis) {
        super(id, smallUrl, mediumUrl, commonFriends, totalMoments, state, localCreatedNanotime, localUpdatedMillis);
    }

    /**
     * Only the id and a pending state are set; counts and URLs stay null.
     */
    public static Cover createDefaultCover(String id) {
        Cover cover = new Cover(id);
        cover.state = ServerProcessingState.pending;
        return cover;
    }

    public int getCommonFriends() {
        // Null means the count was never received, and reads as 0.
        return commonFriends != null ? commonFriends : 0;
    }

    public int getTotalMoments() {
        return totalMoments != null ? totalMoments : 0;
    }

    @Override
    public boolean validate() {
        // Any failed check throws, skipping the assignment, so the method reports false rather
        // than propagating.
        boolean result = false;
        try {
            Preconditions.checkNotNull(id);
            Preconditions.checkNotNull(state);
            // May trigger a UserModel lookup, so a cover whose user cannot be resolved is invalid.
            Preconditions.checkNotNull(getUser());
            result = true;
        } catch (RuntimeException e) {
            //ignore
        }

        return result;
    }

    public User getUser() {
        // A null lookup result is not cached, so later calls retry the lookup.
        if(cachedUser == null && StringUtils.isNotBlank(id))
            cachedUser = UserModel.getInstance().get(id);
        return cachedUser;
    }

    public void setUser(User user) {
        this.cachedUser = user;
        // The user must be non-null because its id becomes the cover id.
        this.id = user.getId();
    }

    @Override
    public void onBeforeSave() {
        super.onBeforeSave();

        // The creation time is set on the first save only; the update time is refreshed on every
        // save, after the base class hook has run.
        if (localCreatedNanotime == null) {
            localCreatedNanotime = System.nanoTime();
        }
        localUpdatedMillis = System.currentTimeMillis();
    }

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "state":
                state = parser.getEnum(ServerProcessingState.class);
                return true;
            case "common_friends":
                commonFriends = parser.getInt();
                return true;
            case "user":
                // The nested user object is parsed whole but only its id is kept.
                id = parser.readObject(CoverUser.class).id;
                return true;
            case "photo":
                // The photo object is split into its two URL fields.
                PhotoInfo info = parser.readObject(PhotoInfo.class);
                mediumUrl = info.getMediumUrl();
                smallUrl = info.getSmallUrl();
                return true;
            case "moments":
                totalMoments = parser.readObject(Moments.class).total;
                return true;
            default:
                // Unknown field names are reported as not handled.
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        // The id and moment count are wrapped back into the nested shapes parse() reads; the
        // create helpers return null when their input is null.
        unparser
                .writeField("state", state)
                .writeField("common_friends", commonFriends)
                .writeField("user", CoverUser.create(id))
                .writeField("moments", Moments.create(totalMoments));
    }

    /**
     * Compares id, small URL and both counts; medium URL, state and timestamps are ignored, and a
     * null count only matches another null.
     */
    public boolean isTheSame(Cover cover){

        if(cover==null) return false;

        if(ObjectUtil.equal(cover.id, id)
                && ObjectUtil.equal(cover.smallUrl,smallUrl)){

                if(integerEqual(commonFriends, cover.commonFriends) && integerEqual(totalMoments,cover.totalMoments)) return true;
        }
        return false;
    }

    @Override
    public Cover clone(){
        // Copies the base fields but leaves coverstories and the cached user unset.
        return new Cover(id, smallUrl, mediumUrl, commonFriends, totalMoments, state, localCreatedNanotime, localUpdatedMillis);
    }

    private boolean integerEqual(Integer i,Integer i2){
        // Same reference, including both null, is equal; otherwise a null first value never
        // matches, and a null second value fails equals().
        if(i==i2) return true;
        if(i == null && i2 != null) return false;
        return i.equals(i2);
    }

    public static class CoverUser implements JsonSerializable {
        public String id;
        public String joined;

        public static CoverUser create(String userId) {
            if (userId != null) {
                CoverUser coverUser = new CoverUser();
                coverUser.id = userId;
                return coverUser;
            }
            return null;
        }

        @Override
        public boolean parse(Parser parser) {
            switch (parser.getName()) {
                case "id":
                    id = parser.getString();
                    return true;
                case "joined":
                    joined = parser.getString();
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void unparse(Unparser unparser) throws IOException {
            unparser
                    .writeField("id", id)
                    .writeField("joined", joined);
        }
    }

    public static class Moments implements JsonSerializable {
        public int total;

        /**
         * A null count yields no object at all, so no moments value is written.
         */
        public static Moments create(Integer momentsCount) {
            if (momentsCount != null) {
                Moments moments = new Moments();
                moments.total = momentsCount;
                return moments;
            }
            return null;
        }

        @Override
        public boolean parse(Parser parser) {
            switch (parser.getName()) {
                case "total":
                    // The primitive field reads as 0 when "total" is absent.
                    total = parser.getInt();
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void unparse(Unparser unparser) throws IOException {
            unparser.writeField("total", total);
        }
    }

}
