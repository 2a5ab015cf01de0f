/*
 * Models one feed-style server response: parse maps each known JSON key onto a field and hands
 * unknown keys to the inherited parser, and unparse writes them back under the same keys.
 * _postProcessBeforeValidate then links the parsed pieces to one another and to local models.
 * Applications go into the shared application cache, purchases get their products, seen-its and
 * ambient people are resolved through UserModel, and moments pick up locations, stickers and
 * purchases from inherited and sibling maps. _validate drops invalid moments, comments and friend
 * groups, and _cache precomputes comment view data. The nested static classes are small JSON
 * wrappers for the seen-it, emotion and search payloads.
 */
package com.path.server.path.response2;

import com.path.base.UserSession;
import com.path.base.controllers.StoreController;
import com.path.base.util.ModelUtils;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.util.guava.Lists;
import com.path.model.ApplicationCache;
import com.path.model.UserModel;
import com.path.model.ProductModel;
import com.path.server.path.model2.Application;
import com.path.server.path.model2.Comment;
import com.path.server.path.model2.ExploreSection;
import com.path.server.path.model2.Invite;
import com.path.server.path.model2.ItunesMusic;
import com.path.server.path.model2.LocationSnapshot;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.PersonMetadata;
import com.path.server.path.model2.User;
import com.path.stickers.GenericSticker;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import com.path.base.util.json.JsonSerializable;
import com.path.server.path.model2.Emotion;
import java.io.Serializable;

/**
 * Fields hold raw parsed data until post-processing. Several maps are keyed by id so that moments
 * and purchases can look up their related objects.
 */
public class Response extends BaseResponse {
    public Map<String, Application> applications;
    public Map<String, GenericSticker> stickers;
    public List<Moment> moments;
    public List<String> deletedMoments;
    public Map<String, String> updatedMoments;
    public Map<String, Integer> unseenMomentCounts;
    public Map<String, List<String>> usersRecentMomentTypes;
    public Map<String, List<Comment>> comments;
    /**
     * Keyed by group id; each group's own id field is filled from these keys during
     * post-processing.
     */
    public Map<String, FriendGroup> friendListMap;
    public Map<String, Integer> viewCountMap;
    public Map<String, FeedPurchase.FeedProduct> feedProducts;
    public Map<String, FeedPurchase> feedPurchases;
    public List<String> sortedUserIds;
    public List<ExploreSection> exploreSectionList;
    public String momentId;
    public String notiStatus;

    /**
     * Filled from either the flat seenIts list or the nested seen_its object, whose
     * feed_views.users list is unwrapped.
     */
    public List<BaseResponse.SeenIt> seenIts;
    public Response.Search search;

    public Invite invite;

    @Override
    public void _postProcessBeforeValidate() {
        super._postProcessBeforeValidate();
        final ApplicationCache applicationCache = ApplicationCache.getInstance();
        final UserModel userModel = UserModel.getInstance();
        UserSession.getInstance().getUserId();

        // Set when any parsed product is unknown locally, so only one store update is requested
        // however many products are missing.
        boolean needsProductsUpdate = false;
        if (applications != null) {
            // Invalid applications are removed first, so only valid ones reach the shared cache.
            ModelUtils.removeInvalidValues(applications);
            applicationCache.saveAll(applications.values());
        }
        // Applications are dropped after caching, so once processed they are read from
        // ApplicationCache rather than from this response, and unparse sees null here.
        applications = null;

        if (feedProducts != null) {
            ModelUtils.removeInvalidValues(feedProducts);
            for (FeedPurchase.FeedProduct product : feedProducts.values()) {
                // One unknown product is enough, because the loop breaks on the first miss: with
                // products A and B where A is unknown, B is never looked up.
                if (ProductModel.getInstance().getById(product.id) == null) {
                    // turn on the flag to update the products
                    needsProductsUpdate = true;
                    break;
                }
            }
            if (needsProductsUpdate) {
                StoreController.getInstance().requestProductUpdate(true);
            }
        }
        if (feedPurchases != null) {
            ModelUtils.removeInvalidValues(feedPurchases);
            for (final FeedPurchase purchase : feedPurchases.values()) {
                // Links each purchase to its product by productId. A purchase whose product was
                // not sent, or was removed as invalid above, gets a null product.
                purchase.product = feedProducts.get(purchase.productId);
            }
        }

        if (this.seenIts != null) {
            for (BaseResponse.SeenIt seenIt : this.seenIts) {
                // Resolves the viewer from the local user model; an id the model doesn't know
                // leaves user null.
                seenIt.user = userModel.get(seenIt.userId);
            }
        }

        if (moments != null) {
            for (Moment moment : moments) {
                // locations is inherited. A comment keeps its snapshot unset when either the map
                // or its locationId is missing.
                for (Comment comment : moment.getComments()) {
                    if (this.locations != null && comment.locationId != null) comment.locationSnapshot = locations.get(comment.locationId);
                }
                if (moment.ambient != null) {
                    // For distance moments the destination's location is copied from its snapshot;
                    // an unknown destinationId leaves ambient.location as it was.
                    if (moment.ambient.subtype == Moment.SubType.distance && locations != null) {
                        LocationSnapshot snapshot = locations.get(moment.ambient.destinationId);
                        if (snapshot != null) {
                            moment.ambient.location = snapshot.location;
                        }
                    }
                    // Friend, friend-request and follow moments all list their people the same
                    // way.
                    final boolean isFriendsOrFriendRequest = moment.ambient.subtype == Moment.SubType.friend ||
                            moment.ambient.subtype == Moment.SubType.friend_request || moment.ambient.subtype == Moment.SubType.follow;
                    if (isFriendsOrFriendRequest && moment.ambient.peopleMetadata != null) {
                        // Only users known locally are kept, so the list can be shorter than the
                        // metadata: three entries with one unknown id give two people.
                        final List<User> people = Lists.newArrayList();
                        for (PersonMetadata metadata : moment.ambient.peopleMetadata) {
                            User user = userModel.get(metadata.id);
                            if (user != null) {
                                people.add(user);
                            }
                        }
                        moment.ambient.setPeople(people);
                    }
                    // Requires a non-blank purchase id. The purchase comes from the feedPurchases
                    // map, which was linked to its products above.
                    if (moment.ambient.subtype == Moment.SubType.shop_purchase && StringUtils.isNotBlank(moment.ambient.feedPurchaseId)
                            && feedPurchases != null) {
                        moment.ambient.feedPurchase = feedPurchases.get(moment.ambient.feedPurchaseId);
                    }
                }
                if (moment.getStickerId() != null && stickers != null) {
                    GenericSticker sticker = stickers.get(moment.getStickerId());
                    // A sticker that fails validation is ignored, and the moment keeps whatever
                    // sticker it had.
                    if (sticker != null && sticker.validate()) {
                        moment.sticker = sticker;
                    }
                }
                //Convert videos to photos if they aren't playable
                if (moment.type == Moment.MomentType.video && moment.serverVideoData != null &&
                        moment.serverVideoData.photo != null && moment.serverVideoData.video != null &&
                        !moment.serverVideoData.video.isPlayable()) {
                    //Convert content type
                    moment.type = Moment.MomentType.photo;
                    // The new photo data reuses the video's photo. serverVideoData is left in
                    // place; only the type and serverPhotoData change.
                    Moment.Photo photo = new Moment.Photo();
                    photo.photo = moment.serverVideoData.photo;
                    moment.serverPhotoData = photo;
                }
                // music is inherited and keyed by the moment's current musicId. A match replaces
                // that id with the track id, and a miss leaves it unchanged.
                if (moment.type == Moment.MomentType.music && moment.musicId != null) {
                    String key = moment.musicId;
                    ItunesMusic itunesMusic = music.get(key);
                    if (itunesMusic != null) {
                        moment.musicId = itunesMusic.trackId;
                    }
                }
            }
        }
        if(comments != null) {
            // Standalone comments, held as one list per key, get the same location linking as
            // comments inside moments.
            for(String key : comments.keySet()) {
                for (Comment comment : comments.get(key)) {
                    if (this.locations != null && comment.locationId != null) comment.locationSnapshot = locations.get(comment.locationId);
                }
            }
        }
        if (friendListMap != null) {
            for(Map.Entry<String, FriendGroup> entry: friendListMap.entrySet()) {
                // The map key becomes the group id, overwriting any id parsed from the group
                // payload.
                entry.getValue().id = entry.getKey();
            }
        }
    }

    @Override
    protected void _validate() {
        super._validate();
        // The raw Collection cast lets the generic removeInvalid helper take typed lists. Moments,
        // each comment list and the friend-group values are filtered, and other fields are left to
        // the base class.
        if(moments != null) ModelUtils.removeInvalid((Collection) moments);
        if(comments != null) {
            for (String key : comments.keySet()) {
                ModelUtils.removeInvalid((Collection) comments.get(key));
            }
        }
        if (friendListMap != null)
            ModelUtils.removeInvalidValues(friendListMap);
    }

    @Override
    protected void _cache() {
        super._cache();
        if(comments != null) {
            for(String key : comments.keySet()) {
                for(Comment comment : comments.get(key)) {
                    // Only the standalone comment lists are visited by this loop; comments held
                    // inside moments are not.
                    comment.cacheViewData();
                }
            }
        }
    }

    /**
     * Applies the bucket only to open moments that are already parsed. If suggestion_bucket comes
     * before moments in the JSON, moments is null and the value is not kept anywhere. Null or
     * empty values are ignored.
     */
    private void setSuggestionBucket(String suggestionBucket) {
        if (StringUtils.isNotEmpty(suggestionBucket) && moments != null) {
            for (Moment moment : moments) {
                if (moment != null && moment.isOpenMoment()) {
                    moment.suggestionBucket = suggestionBucket;
                }
            }
        }
    }

    /**
     * Same rule as the bucket: only open moments already parsed get the source, and null or empty
     * values are ignored.
     */
    private void setSuggestionSource(String suggestionSource) {
        if (StringUtils.isNotEmpty(suggestionSource) && moments != null) {
            for (Moment moment : moments) {
                if (moment != null && moment.isOpenMoment()) {
                    moment.suggestionSource = suggestionSource;
                }
            }
        }
    }

    @Override
    public boolean parse(Parser parser) throws IOException {
        String name = parser.getName();
        switch(name) {
            case "moments": moments = parser.readObjectList(Moment.class); break;
            case "stickers": stickers = parser.readObjectMap(GenericSticker.class); break;
            case "products": feedProducts = parser.readObjectMap(FeedPurchase.FeedProduct.class); break;
            case "purchases": feedPurchases = parser.readObjectMap(FeedPurchase.class); break;
            // The snake_case and camelCase keys fill the same map, so either spelling of the
            // payload parses.
            case "friend_lists": friendListMap = parser.readObjectMap(FriendGroup.class); break;
            case "friendListMap": friendListMap = parser.readObjectMap(FriendGroup.class); break;
            case "applications": applications = parser.readObjectMap(Application.class); break;
            case "unseen_moment_counts": unseenMomentCounts = parser.readIntegerMap(); break;
            case "users_recent_moment_types": usersRecentMomentTypes = parser.readStringListMap(); break;
            case "comments": comments = parser.readObjectListMap(Comment.class); break;
            case "deleted_moments": deletedMoments = parser.readStringList(); break;
            case "updated_moments": updatedMoments = parser.readStringMap(); break;
            case "sorted_user_ids": sortedUserIds = parser.readStringList(); break;
            case "moment_id": momentId = parser.getString(); break;
            // The snake_case form nests the list as seen_its.feed_views.users and is unwrapped
            // straight to the flat list.
            case "seen_its": seenIts = parser.readObject(Response.SeenIts.class).feedViews.users; break;
            case "seenIts": seenIts = parser.readObjectList(BaseResponse.SeenIt.class); break;
            case "search": search = parser.readObject(Response.Search.class); break;
            case "invite": invite = parser.readObject(Invite.class); break;
            case "view_counts": viewCountMap = parser.readIntegerMap(); break;
            // These two keys write into moments instead of a field, so they only affect moments
            // parsed earlier in the same object.
            case "suggestion_bucket": setSuggestionBucket(parser.getString()); break;
            case "suggestion_source": setSuggestionSource(parser.getString()); break;
            case "sections": exploreSectionList = parser.readObjectList(ExploreSection.class); break;
            case "noti_status": notiStatus = parser.getString(); break;
            default: return super.parse(parser);
        }
        return true;
    }

    @Override
    public void unparse(Unparser io) throws IOException {
        super.unparse(io);
        // Writes the keys parse reads, with seenIts and the friend lists each under both
        // spellings. seen_its is rebuilt through SeenIts.create, so either parse path can read it
        // back.
        io.writeField("moments", moments).writeField("stickers", stickers).writeField("products", feedProducts)
                .writeField("purchases", feedPurchases).writeField("friend_lists", friendListMap).writeField("friendListMap", friendListMap)
                .writeField("applications", applications).writeField("unseen_moment_counts", unseenMomentCounts)
                .writeField("users_recent_moment_types", usersRecentMomentTypes)
                .writeField("comments", comments).writeField("deleted_moments", deletedMoments)
                .writeField("updated_moments", updatedMoments).writeField("sorted_user_ids", sortedUserIds)
                .writeField("moment_id", momentId).writeField("seenIts", seenIts).writeField("seen_its", Response.SeenIts.create(seenIts))
                .writeField("search", search).writeField("invite", invite).writeField("view_counts", viewCountMap);
    }

/**
 * Innermost layer of the seen_its payload, holding the users list; unknown keys return false.
 */
public static class FeedViews implements JsonSerializable {
        public List<BaseResponse.SeenIt> users;

        @Override
        public boolean parse(Parser parser) {
            String name = parser.getName();
            switch(name) {
                case "users": users = parser.readObjectList(BaseResponse.SeenIt.class); break;
                default: return false;
            }
            return true;
        }

        @Override
        public void unparse(Unparser io) throws IOException {
            io.writeField("users", users);
        }

        public List<BaseResponse.SeenIt> getUsers() {
            return users;
        }

        public void setUsers(List<BaseResponse.SeenIt> users) {
            this.users = users;
        }
    }

/**
 * Emotion summary for a moment: the total count, the list of reacting users and the current user's
 * own emotion.
 */
public static class OMEmotion implements JsonSerializable, Serializable {
        private static final long serialVersionUID = 1L;

        public int totalEmotionCount;
        public List<Emotion> users;
        public Emotion current;

        /**
         * Builds a Moment.Emotions, not an OMEmotion, wrapping the given list; a null list gives
         * null.
         */
        public static Moment.Emotions create(List<Emotion> users) {
            if (users != null) {
                Moment.Emotions emotions = new Moment.Emotions();
                emotions.users = users;
                return emotions;
            } else {
                return null;
            }
        }
        /**
         * Attaches the local user from UserModel to the emotion, so the parsed current entry is
         * tied to the viewer. A null emotion passes through unchanged.
         */
        public static Emotion setUserToCurrent(Emotion emotion) {
            if (emotion != null) {
                emotion.withUser(UserModel.getInstance().getMe());
            }
            return emotion;
        }

        @Override
        public boolean parse(Parser parser) {
            String name = parser.getName();
            switch (name) {
                case "total": totalEmotionCount = parser.getInt(); break;
                case "users": users = parser.readObjectList(Emotion.class); break;
                // users and emotions are two names for the same list, and whichever key comes last
                // wins.
                case "emotions": users = parser.readObjectList(Emotion.class); break;
                case "current": current = setUserToCurrent(parser.readObject(Emotion.class)); break;
                default: return false;
            }
            return true;
        }

        @Override
        public void unparse(Unparser io) throws IOException {
            io.writeField("current", current).writeField("users", users);
        }
    }

/**
 * Holds only the total result count of a search, read from num_total_results.
 */
public static class Search implements JsonSerializable {
        public int totalResults;
        @Override
        public boolean parse(Parser parser) {
            String name = parser.getName();
            switch (name) {
                case "num_total_results": totalResults = parser.getInt(); break;
                default: return false;
            }
            return true;
        }

        @Override
        public void unparse(Unparser io) throws IOException {
            io.writeField("num_total_results", totalResults);
        }

        public int getNumTotalResults() {
            return totalResults;
        }

        public void setNumTotalResults(int numTotalResults) {
            this.totalResults = numTotalResults;
        }
    }

public static class SeenIts implements JsonSerializable {
        public Response.FeedViews feedViews;
        /**
         * Wraps a flat list back into the feed_views.users nesting used by seen_its. A null list
         * gives null instead of an empty wrapper.
         */
        public static Response.SeenIts create(List<BaseResponse.SeenIt> users) {
            if (users != null) {
                Response.SeenIts output = new Response.SeenIts();
                output.feedViews = new Response.FeedViews();
                output.feedViews.users = users;
                return output;
            } else {
                return null;
            }
        }

        @Override
        public boolean parse(Parser parser) {
            String name = parser.getName();
            switch(name) {
                case "feed_views": feedViews = parser.readObject(Response.FeedViews.class); break;
                default: return false;
            }
            return true;
        }

        @Override
        public void unparse(Unparser io) throws IOException {
            io.writeField("feed_views", feedViews);
        }

        public Response.FeedViews getFeedViews() {
            return feedViews;
        }

        public void setFeedViews(Response.FeedViews feedViews) {
            this.feedViews = feedViews;
        }
    }

    public void setApplications(Map<String, Application> applications) {
        this.applications = applications;
    }

    public List<String> getDeletedMoments() {
        return deletedMoments;
    }

    public void setDeletedMoments(List<String> deletedMoments) {
        this.deletedMoments = deletedMoments;
    }

    public void setFeedProducts(Map<String, FeedPurchase.FeedProduct> feedProducts) {
        this.feedProducts = feedProducts;
    }

    public void setFeedPurchases(Map<String, FeedPurchase> feedPurchases) {
        this.feedPurchases = feedPurchases;
    }

    public Map<String, FriendGroup> getFriendListMap() {
        return friendListMap;
    }

    public void setFriendListMap(Map<String, FriendGroup> friendListMap) {
        this.friendListMap = friendListMap;
    }

    public Invite getInvite() {
        return invite;
    }

    public void setInvite(Invite invite) {
        this.invite = invite;
    }

    public String getMomentId() {
        return momentId;
    }

    public void setMomentId(String momentId) {
        this.momentId = momentId;
    }

    public List<Moment> getMoments() {
        return moments;
    }

    public void setMoments(List<Moment> moments) {
        this.moments = moments;
    }

    public Response.Search getSearch() {
        return search;
    }

    public void setSeenIts(List<BaseResponse.SeenIt> seenIts) {
        this.seenIts = seenIts;
    }

    public List<String> getSortedUserIds() {
        return sortedUserIds;
    }

    public void setSortedUserIds(List<String> sortedUserIds) {
        this.sortedUserIds = sortedUserIds;
    }

    public void setUnseenMomentCounts(Map<String, Integer> unseenMomentCounts) {
        this.unseenMomentCounts = unseenMomentCounts;
    }

    public void setComments(Map<String, List<Comment>> comments) {
        this.comments = comments;
    }

    public void setUsersRecentMomentTypes(Map<String, List<String>> usersRecentMomentTypes) {
        this.usersRecentMomentTypes = usersRecentMomentTypes;
    }

    /**
     * Sets the same field as setFriendListMap.
     */
    public void setFriendLists(Map<String, FriendGroup> friendLists) {
        this.friendListMap = friendLists;
    }

    public void setSearch(Response.Search search) {
        this.search = search;
    }

    public void setSeenits(Response.SeenIts seenits) {
        // Unwraps the nested form, so seenits and its feedViews must both be non-null, unlike the
        // null-tolerant SeenIts.create.
        this.seenIts = seenits.feedViews.users;
    }
}
