package com.path;

import android.net.Uri;

import com.path.base.App;
import com.path.base.BaseWebServiceClient;
import com.path.base.UserSession;
import com.path.base.util.BaseImageUtils.ImageException;
import com.path.base.util.ModelUtils;
import com.path.base.util.MyHttpRequest;
import com.path.common.util.Bug;
import com.path.common.util.FileUtils2;
import com.path.common.util.LocalFile;
import com.path.common.util.Ln;
import com.path.common.util.ObjectUtil;
import com.path.common.util.guava.ImmutableMap;
import com.path.common.util.guava.Joiner;
import com.path.common.util.guava.Lists;
import com.path.common.util.guava.Maps;
import com.path.model.UserModel;
import com.path.server.google.response.GoogleFriendsResponse;
import com.path.server.path.model2.Comment;
import com.path.server.path.model2.EmotionType;
import com.path.server.path.model2.Location;
import com.path.server.path.model2.Nudge;
import com.path.server.path.model2.PendingMessageCount;
import com.path.server.path.model2.PeopleRecomendationsResponse;
import com.path.server.path.model2.User;
import com.path.server.path.request.MomentData;
import com.path.server.path.response.SearchContactsResponse;
import com.path.server.path.response2.ActivityListResponse;
import com.path.server.path.response2.BaseSettingsResponse;
import com.path.server.path.response2.FriendGroup;
import com.path.server.path.response2.FriendSuggestionsResponse;
import com.path.server.path.response2.MomentSeenItResponse;
import com.path.server.path.response2.MomentUpdateResponse;
import com.path.server.path.response2.PostMomentResponse;
import com.path.server.path.response2.Response;
import com.path.server.path.response2.SearchPeopleResponse;
import com.path.server.path.response2.SearchResponse;
import com.path.server.path.response2.SettingsResponse;
import com.path.server.twitter.response.TwitterFriendsResponse;
import com.path.util.KirbyImageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.entity.mime.content.FileBody;

/**
 * Class that handles interaction with the server api.
 */
@Singleton
public class KirbyWebServiceClient extends BaseWebServiceClient {


    @Inject public KirbyWebServiceClient(final UserSession userSession) {
        super(userSession);
    }

    @Override
    public String getAppId() {
        return "shr";
    }

    @Override
    protected String getApiPath() {
        return "sharing";
    }

    @Override
    protected Class<? extends BaseSettingsResponse> getSettingsResponseClass() {
        return SettingsResponse.class;
    }

    // Friends/Contacts/Groups
    /**
     * Add a collection of users to a friend group
     *
     * @param listId list identifier
     * @param userIds user identifiers
     * @return FriendGroup
     */
    public FriendGroup addFriendsToList(final String listId, final String... userIds) {
        final MyHttpRequest request = createAuthenticatedRequest(
            MyHttpRequest.Method.POST, MyHttpRequest.Version.V3, "user/friends/list_add");
        // The payload is keyed by the list id: a map of listId to a map holding the user array
        // under "users".
        request.addParam("data", ImmutableMap.of(
                    listId, ImmutableMap.of(
                            "users", userIds)));
        return (FriendGroup) executeRequest(request, FriendGroup.class);
    }

    /** send a friend request to an existing path user
     *
     * @param userId user receiving friend request
     */
    public void addFriendRequest(final String userId) {
        // A single request is sent as a one-element list, so both methods share one endpoint.
        addFriendRequests(Lists.newArrayList(userId));
    }

    public void addFriendRequests(final List<String> userId) {
        final MyHttpRequest httpRequest = createAuthenticatedRequest(
            MyHttpRequest.Method.POST, MyHttpRequest.Version.V3, "friend_request/add");
        httpRequest.addParam("user_ids", userId);
        executeRequest(httpRequest);
    }

    /**
     * cancel a friend request to an existing path user, that I previously submitted
     *
     * @param userId user I want to cancel my friend request
     */
    public void cancelFriendRequest(final String userId) {
        executeRequest(createAuthenticatedRequest(
            MyHttpRequest.Method.POST, MyHttpRequest.Version.V3, "friend_request/cancel")
            .addParam("user_id", userId));
    }

    /**
     *  ignore a friend request from an existing path user
     *
     * @param userId user whose friend request is ignored
     */
    public void ignoreFriendRequest(final String userId) {
        executeRequest(createAuthenticatedRequest(
            MyHttpRequest.Method.POST, MyHttpRequest.Version.V3, "friend_request/ignore")
            .addParam("user_id", userId));
    }

    /* accept a friend request from an existing path user
     *
     * @param userId user whose friend request is accepted
     */
    public void acceptFriendRequest(final String userId) {
        executeRequest(createAuthenticatedRequest(
            MyHttpRequest.Method.POST, MyHttpRequest.Version.V3, "friend_request/accept")
            .addParam("user_id", userId));
    }

    /**
     * Remove a collection of users from a friend group
     *
     * @param listId list identifier
     * @param userIds user identifiers
     * @return FriendGroup
     */
    public FriendGroup removeFriendsFromList(final String listId, final String... userIds) {
        final MyHttpRequest req = createAuthenticatedRequest(
            MyHttpRequest.Method.POST, MyHttpRequest.Version.V3, "user/friends/list_remove");
        // Same shape as addFriendsToList, so both calls build their payload the same way.
        req.addParam("data", ImmutableMap.of(
            listId, ImmutableMap.of(
                "users", userIds)));
        return (FriendGroup) executeRequest(req, FriendGroup.class);
    }

    /**
     * Remove a friend
     *
     * @param userId of user to be removed
     */
    public void removeFriend(final String userId) {
        executeRequest(createAuthenticatedRequest(
            MyHttpRequest.Method.POST, MyHttpRequest.Version.V3, "friend/remove")
            .addParam("user_id", userId));
    }

    /**
     * tell the server to post the user's share-path-twitter-promo
     */
    public void promoteOnTwitter() {
        // All three promote calls hit the same endpoint and differ only in which network flag is
        // set to true.
        final MyHttpRequest req =
            createAuthenticatedRequest(MyHttpRequest.Method.GET, MyHttpRequest.Version.V3, "growth/promote_my_path");
        req.addParam("twitter", true);
        executeRequest(req);
    }

    /**
     * tell the server to post the user's share-path-facebook-promo
     */
    public void promoteOnFacebook() {
        final MyHttpRequest req =
            createAuthenticatedRequest(MyHttpRequest.Method.GET, MyHttpRequest.Version.V3, "growth/promote_my_path");
        req.addParam("facebook", true);
        executeRequest(req);
    }

    /**
     * tell the server to post the user's share-path-tumblr-promo
     */
    public void promoteOnTumblr() {
        final MyHttpRequest req =
            createAuthenticatedRequest(MyHttpRequest.Method.GET, MyHttpRequest.Version.V3, "growth/promote_my_path");
        req.addParam("tumblr", true);
        executeRequest(req);
    }

    /**
     * tell the server to promote the user's path, without naming a network
     */
    public void promoteMyPath() {
        // Sends no network flag, unlike the three network-specific promote calls.
        executeRequest(createAuthenticatedRequest(MyHttpRequest.Method.GET, MyHttpRequest.Version.V3, "growth/promote_my_path"));
    }

    // Moments/Feed
    // Feed endpoints

    /**
     * Get a specific user's feed
     *
     * @param userId user identifier
     * @param newerThan moments newer than this moment id, or null
     * @param olderThan moments older than this moment id, or null
     * @param limit maximum number of moments
     * @return Response
     */
    public Response getUserFeed(final String userId, final String newerThan,
                                final String olderThan, final int limit) {
        final Map<String, Object> map = Maps.newLinkedHashMap();
        map.put("user_id", userId);
        map.put("limit", limit);
        if (newerThan != null) {
            map.put("newer_than", newerThan);
        }
        if (olderThan != null) {
            map.put("older_than", olderThan);
        }
        // gs=1 is also sent by the home feed, search and single-moment requests, which all parse
        // the same Response type.
        map.put("gs", "1");
        Response response = (Response) executeRequest(createAuthenticatedRequest(
            MyHttpRequest.Method.GET, MyHttpRequest.Version.V3, "moment/feed")
            .addParams(map),
            Response.class);
        // Each feed fetch also refreshes the session user's photo, gender and cover fields as a
        // side effect.
        updateUserFromResponse(response);
        return response;
    }


    /**
     * Get a user's home feed
     *
     * @param newerThan moments newer than this moment id, or null
     * @param olderThan moments older than this moment id, or null
     * @param limit maximum number of moments
     * @param suggestionsOnly whether to only include moments from the inner circle
     * @return Response
     */
    public Response getHomeFeed(final String newerThan, final String olderThan,
                                final int limit, final boolean suggestionsOnly) {
        final Map<String, Object> map = Maps.newLinkedHashMap();
        map.put("limit", limit);
        if (newerThan != null) {
            map.put("newer_than", newerThan);
        }
        if (olderThan != null) {
            map.put("older_than", olderThan);
        }
        // When suggestionsOnly is false no filter is sent and the server returns the full home
        // feed.
        if (suggestionsOnly) {
            map.put("filter", "inner_circle");
        }
        map.put("gs", "1");
        Response response = (Response) executeRequest(createAuthenticatedRequest(
            MyHttpRequest.Method.GET, MyHttpRequest.Version.V3, "moment/feed/home")
            .addParams(map),
            Response.class);
        updateUserFromResponse(response);
        return response;
    }

    /**
     * Search for moments
     *
     * @return Response
     */
    public Response searchMoments(final String query, final Location searchCoords,
                                  final boolean local, final String userId, int limit,
                                  final String olderThan) {
        final Map<String, Object> map = Maps.newLinkedHashMap();
        map.put("query", query);
        // nearby is sent on every search, independently of whether coordinates are supplied.
        map.put("nearby", local);
        map.put("feed_user_id", userId);
        map.put("limit", limit);
        // Coordinates and the fixed distance of 200 are sent together or not at all; without
        // searchCoords the search is not radius-bounded by this client.
        if (searchCoords != null) {
            map.put("lat", searchCoords.lat);
            map.put("lng", searchCoords.lng);
            map.put("distance", 200);
        }
        if (olderThan != null) {
            map.put("older_than", olderThan);
        }
        map.put("gs", "1");
        Response response = (Response) executeRequest(createAuthenticatedRequest(
            MyHttpRequest.Method.POST, MyHttpRequest.Version.V3, "moment/search")
            .addParams(map),
            Response.class);
        updateUserFromResponse(response);
        return response;
    }

    private void updateUserFromResponse(Response response) {
        // Without a logged-in user id there is nothing to refresh; a null response is also
        // tolerated so callers need not check.
        if (response == null || session == null || StringUtils.isBlank(session.getUserId())) {
            return;
        }

        // Photo and gender fields are refreshed from the local user model, not from this response,
        // so they reflect whatever that model has cached at this point.
        final User user = UserModel.getInstance().findById(session.getUserId());
        if (user != null) {
            session.setPhotoUrl(user.smallUrl);
            session.setPhotoUrlMedium(user.mediumUrl);
            // hasPhoto is derived from the small photo URL alone; a blank small URL counts as no
            // photo even if a medium URL is present.
            session.setHasPhoto(StringUtils.isNotBlank(user.smallUrl));
            session.setGender(user.getGender());
        }
        // The cover is only copied when it belongs to the session user, so viewing another user's
        // feed never overwrites the session's own cover URLs.
        if (response.cover != null && response.cover.id.equals(session.getUserId())){

            session.setCoverUrlSmall(response.cover.smallUrl);
            session.setCoverUrlMedium(response.cover.mediumUrl);
        }
    }


    /**
     * Validates the momentData
     * @param momentData the moment to check for the fields its type requires
     */
    private void validateMomentData(final MomentData momentData) {
        // Must run before the switch: the switch reads the type as normalized by this call, so a
        // moment with both a thought and a sticker is checked under its normalized type.
        MomentData.ensureThoughtAndStickerType(momentData);

        // Every type must carry the payload it names; a missing one is a programming error and
        // throws Bug rather than posting an empty moment. Ambient is the only type that needs no
        // payload.
        switch (momentData.getMomentType()) {
            case ambient:
                break;
            case thought:
                // A thought moment must have text and must not carry a sticker; the sticker case
                // is expected to be normalized to the sticker type by the call above.
                if (ObjectUtil.isEmpty(momentData.thought) || momentData.getSticker() != null) {
                    throw new Bug();
                }
                break;
            case video:
                if (momentData.localVideoUri == null) {
                    throw new Bug();
                }
                break;
            case photo:
                // A multi-photo moment carries its photos in multiPhotoFiles instead.
                if (momentData.localImageUri == null && (momentData.multiPhotoFiles == null || momentData.multiPhotoFiles.isEmpty())) {
                    throw new Bug();
                }
                break;
            case sticker:
                if (momentData.getSticker() == null) {
                    throw new Bug();
                }
                break;
            case music:
                // Assumes getMusic() is non-null for a music moment; only the track id is checked.
                if (ObjectUtil.isEmpty(momentData.getMusic().trackId)) {
                    throw new Bug();
                }
                break;
            case people:
                if (momentData.people == null || momentData.people.isEmpty()) {
                    throw new Bug();
                }
                break;
            case place:
                if (momentData.getPlace() == null) {
                    throw new Bug();
                }
                break;
            case book:
                if (momentData.getBook() == null) {
                    throw new Bug();
                }
                break;
            case movie:
                if (momentData.getMovie() == null) {
                    throw new Bug();
                }
                break;
            case tv:
                if (momentData.getTv() == null) {
                    throw new Bug();
                }
                break;
            // Any moment type added later must get its own case here, or posting it will throw
            // Bug.
            default:
                throw new Bug();
        }
    }

    /**
     * Posts a moment to the server
     *
     * @param momentData the moment to post
     * @return PostMomentResponse
     */
    public PostMomentResponse postMoment(final MomentData momentData, final boolean withViralJson) throws ImageException {
        // Rejects a malformed moment before any image scaling or network work begins, so a bad
        // type/field combination costs nothing and never reaches the server.
        validateMomentData(momentData);

        // Stays null when the moment has no local image; the finally block below must tolerate
        // that null.
        LocalFile photoFile = null;
        if (momentData.localImageUri != null) {
            // The scaled copy is a new file distinct from the user's source image, and it is
            // removed in the finally block whether the upload succeeds or throws.
            photoFile = KirbyImageUtils.prepareImage(App.getInstance(), Uri.parse(momentData.localImageUri),
                    1080);
        }
        // The try starts after scaling so that clearQuietly only runs once a file may exist; if
        // scaling itself throws ImageException there is nothing to clean up here.
        final List<LocalFile> multiPhotos = new ArrayList<>();
        try {
            final MyHttpRequest httpRequest = createAuthenticatedRequest(
                    MyHttpRequest.Method.POST, MyHttpRequest.Version.V3, "moment/add");
            if (photoFile != null) {
                httpRequest.addFilePart("photo", new FileBody(photoFile.file));
            }
            // A multi-photo moment's photos go as photo, photo1, photo2 ..., in the order of the
            // filter list its fields send.
            if (momentData.multiPhotoFiles != null) {
                for (int i = 0; i < momentData.multiPhotoFiles.size(); i++) {
                    LocalFile photo = KirbyImageUtils.prepareImage(App.getInstance(), Uri.parse(momentData.multiPhotoFiles.get(i).file), 1080);
                    multiPhotos.add(photo);
                    httpRequest.addFilePart(i == 0 ? "photo" : "photo" + i, new FileBody(photo.file));
                }
            }

            // A video whose file no longer exists on disk is silently left out and the moment is
            // still posted with the remaining fields, instead of failing the whole request.
            if (momentData.localVideoUri != null) {
                Uri uri = Uri.parse(momentData.localVideoUri);
                if (uri != null) {
                    File videoFile = new File(uri.getPath());
                    if (videoFile.exists()) {
                        httpRequest.addVideo(new FileBody(videoFile));
                    }
                }
            }

            // The moment's own fields go in after the file parts; the response is parsed before
            // the finally block deletes the scaled photo, so the upload has finished reading it by
            // then.
            httpRequest.addParams(momentData.toPath2JsonableObject(withViralJson));
            return (PostMomentResponse) executeRequest(httpRequest, PostMomentResponse.class);
        } finally {
            // Runs on success and on any exception, so a failed post never leaves scaled image
            // files behind.
            FileUtils2.releaseLocalFile(photoFile);
            for (LocalFile each : multiPhotos) {
                FileUtils2.releaseLocalFile(each);
            }
        }
    }

    /**
     * Get notifications/activities
     *
     * @param maxId upper bound for the creation time of the activities to retrieve
     * @return ActivityListResponse
     */
    public ActivityListResponse getActivities(final Long maxId) throws IOException {
        final MyHttpRequest httpRequest = createAuthenticatedRequest(
            MyHttpRequest.Method.GET, MyHttpRequest.Version.V4, "activity");
        // Each page returns at most 150 activities; maxId bounds the creation time, so paging
        // passes an older bound on each call.
        httpRequest.addParam("limit", 150);
        // A null maxId is passed through as is; what the request does with a null value depends on
        // addParam.
        httpRequest.addParam("max_created", maxId);
        ActivityListResponse response = (ActivityListResponse) executeRequest(
            httpRequest, ActivityListResponse.class);
        // Activities are processed before the response is returned, so callers receive an already
        // processed list; a null response would throw here.
        ModelUtils.removeInvalid(response.activities);
        return response;
    }

    /**
     * Mark all unread activities as read
     */
    public void markActivitiesRead() {
        executeRequest(createAuthenticatedRequest(
            MyHttpRequest.Method.PUT, MyHttpRequest.Version.V3, "activity")
            .addParam("read", "true"));
    }

    // Moment/Comments
    /**
     * Add a comment to a moment
     *
     * @return MomentUpdateResponse
     */
    public MomentUpdateResponse addComment(final Comment comment) {
        final Map<String, Object> map = Maps.newLinkedHashMap();
        map.put("moment_id", comment.momentId);
        // A blank custom id is omitted instead of sent as an empty string.
        if (StringUtils.isNotBlank(comment.customId)) {
            map.put("comment_custom_id", comment.customId);
        }
        // Body and sticker are each optional here; nothing in this method requires at least one of
        // them.
        if (comment.body != null) {
            map.put("body", comment.body);
        }
        if (comment.sticker != null) {
            map.put("sticker", comment.sticker);
        }
        if (comment.created != null) {
            // Date.getTime() is milliseconds; dividing by 1000 sends whole seconds, e.g. 1500 ms
            // becomes 1.
            map.put("created", comment.created.getTime() / 1000);
        }
        final Location commentCoordinates = comment.getLocation();
        if (commentCoordinates != null) {
            map.put("location", commentCoordinates);
        }
        return (MomentUpdateResponse) executeRequest(createAuthenticatedRequest(
            MyHttpRequest.Method.POST, MyHttpRequest.Version.V3, "moment/comments/add")
            .addParams(map),
            MomentUpdateResponse.class);
    }

    /**
     * Delete a comment from a moment
     *
     * @return MomentUpdateResponse
     */
    public MomentUpdateResponse deleteComment(final String momentId, final String commentId ) {
        return (MomentUpdateResponse) executeRequest(createAuthenticatedRequest(
            MyHttpRequest.Method.POST, MyHttpRequest.Version.V3, "moment/comments/delete")
            .addParam("moment_id", momentId)
            .addParam("comment_id", commentId),
            MomentUpdateResponse.class);
    }

    /**
     * Get multiple moments at once
     *
     * @param momentIds momentIds to get
     */
    public Response getMomentsMulti(final Collection<String> momentIds) {
        return (Response) executeRequest(createAuthenticatedRequest(
            MyHttpRequest.Method.GET, MyHttpRequest.Version.V3, "moment/multi")
            .addParam("ids", StringUtils.join(momentIds, ","))
            .addParam("emotions", "1")
            .addParam("comments", "1")
            .addParam("seenits", "1"),
            Response.class);
    }

    /**
     * Get a specific moment
     *
     * @param momentId The id of the moment you want to retrieve
     * @return Response
     */
    public Response getMoment(final String momentId, final boolean markSeen) {
        MyHttpRequest req = createAuthenticatedRequest(MyHttpRequest.Method.GET,
            MyHttpRequest.Version.V3, "moment").addParam("id", momentId);
        // Seen is the server default; the flag is only sent to suppress marking the moment as
        // seen.
        if (!markSeen) {
            req.addParam("seen", "0");
        }
        req.addParam("gs", "1");

        return (Response) executeRequest(req, Response.class);
    }

    /**
     * Get a specific moment by the short form of the id
     *
     * @param shortHash short hash of the moment
     * @return Response
     */
    public Response getMomentByShortHash(final String shortHash, final boolean markSeen) {
        final MyHttpRequest req = createAuthenticatedRequest(
            MyHttpRequest.Method.GET, MyHttpRequest.Version.V3, "moment")
            .addParam("short_hash", shortHash);

        // Unlike getMoment, this request does not send gs=1.
        if (!markSeen) {
            req.addParam("seen", "0");
        }
        return (Response) executeRequest(req, Response.class);
    }


    // Moment/Emotions
    /**
     * Add emotion to a moment
     *
     * @param momentId the moment
     * @param emotionType the emotion
     * @return MomentUpdateResponse
     */
    public MomentUpdateResponse addEmotion(final String momentId, final EmotionType emotionType,
                                           final Location location) {
        final Map<String, Object> map = Maps.newLinkedHashMap();
        map.put("moment_id", momentId);
        map.put("emotion_type", emotionType);
        if (location != null) {
            map.put("location", location);
        }

        return (MomentUpdateResponse) executeRequest(createAuthenticatedRequest(
            MyHttpRequest.Method.POST, MyHttpRequest.Version.V3, "moment/emotion/add")
            .addParams(map),
            MomentUpdateResponse.class);
    }
    // Moment/Nudges

    /**
     * Nudge a User
     *
     * @param momentId the moment
     * @param nudgeType the nudge
     * @param location location the device is at
     * @return MomentUpdateResponse
     */
    public MomentUpdateResponse addNudge(final String momentId, final Nudge.NudgeType nudgeType,
                                           final Location location) {
        final Map<String, Object> map = Maps.newLinkedHashMap();
        map.put("moment_id", momentId);
        map.put("nudge_type", nudgeType);
        if (location != null) {
            map.put("location", location);
        }
        return (MomentUpdateResponse) executeRequest(createAuthenticatedRequest(
            MyHttpRequest.Method.POST, MyHttpRequest.Version.V3, "moment/nudge/add")
            .addParams(map),
            MomentUpdateResponse.class);
    }


    /**
     * Mute notifications for a moment.
     *
     * @param momentId the id of the moment to mute.
     */
    public void muteMoment(final String momentId) {
        executeRequest(createAuthenticatedRequest(
            MyHttpRequest.Method.POST, MyHttpRequest.Version.V3, "moment/mute")
            .addParam("moment_id", momentId));
    }

    /**
     * Update the user's location on the server
     *
     * @param latitude new latitude
     * @param longitude new longitude
     * @param altitude new altitude
     * @param horizontalAccuracy new horizontal accuracy
     */
    public void updateLocation(final double latitude, final double longitude,
                               final Double altitude, final Float horizontalAccuracy) {
        final Map<String, Object> location = Maps.newLinkedHashMap();
        location.put("lat", latitude);
        location.put("lng", longitude);
        // Accuracy and altitude are optional and are omitted when null; latitude and longitude are
        // always sent.
        if (horizontalAccuracy != null) {
            location.put("accuracy", horizontalAccuracy);
        }
        if (altitude != null) {
            location.put("elevation", altitude);
        }
        final MyHttpRequest httpRequest = createAuthenticatedRequest(
            MyHttpRequest.Method.POST, MyHttpRequest.Version.V3, "location/update");
        httpRequest.addParams(location);
        executeRequest(httpRequest);
    }

    public void updateSleep(final boolean isSleeping, final Location sleepCoordinates) {
        final Map<String, Object> sleepMap = Maps.newLinkedHashMap();
        // The boolean maps to the two states the server accepts for this call: true sends
        // "asleep", false sends "awake".
        sleepMap.put("state", isSleeping ? "asleep" : "awake");
        if (sleepCoordinates != null) {
            sleepMap.put("location", sleepCoordinates);
        }
        executeRequest(createAuthenticatedRequest(
            MyHttpRequest.Method.POST, MyHttpRequest.Version.V3, "sleep")
            .addParams(sleepMap));
    }

    /**
     * Get the user's friends
     *
     * @return Response
     */
    public Response getFriends() {
        return (com.path.server.path.response2.Response) executeRequest(
            createAuthenticatedRequest(MyHttpRequest.Method.GET, MyHttpRequest.Version.V3, "user/friends")
            .addParam("friend_requests", "1"), Response.class
        );
    }

    /**
     * Get the list of users who have seen a given moment
     */
    public List<User> getMomentSeenIts(final String momentId) {
        return ((MomentSeenItResponse) executeRequest(createAuthenticatedRequest(
            MyHttpRequest.Method.GET, MyHttpRequest.Version.V3, "moment/seen_it")
            .addParam("moment_id", momentId), MomentSeenItResponse.class)
        ).seenIts;
    }

    /**
     * Mark moment(s) as seen
     */
    public void markMomentsSeenIt(final List<String> momentIds) {
        executeRequest(createAuthenticatedRequest(
            MyHttpRequest.Method.POST, MyHttpRequest.Version.V3, "moment/seenit")
            .addParam("moment_ids", momentIds));
    }

    /**
     * Get friend recommendations
     *
     * @return the recommended users
     */
    public List<User> getNuxRecommendations() {
        final MyHttpRequest request = createAuthenticatedRequest(
            MyHttpRequest.Method.GET, MyHttpRequest.Version.V3, "people/nux_recommendations");
        final PeopleRecomendationsResponse response = (PeopleRecomendationsResponse)
            executeRequest(request, PeopleRecomendationsResponse.class);
        // Throws if the parsed response is null; callers get the list as the server returned it.
        return response.getPeopleList();
    }

    /**
     * Get tag recommendations
     */
    public List<User> getTagRecommendations() {
        final MyHttpRequest request = createAuthenticatedRequest(
            MyHttpRequest.Method.GET, MyHttpRequest.Version.V3, "people/tag_recommendations");
        final PeopleRecomendationsResponse response = (PeopleRecomendationsResponse)
            executeRequest(request, PeopleRecomendationsResponse.class);
        return response.getPeopleList();
    }

    /**
     * Search for people matching query, limited to friends of friends
     */
    public SearchPeopleResponse searchPeople(final String query) {
        final MyHttpRequest request = createAuthenticatedRequest(
            MyHttpRequest.Method.GET, MyHttpRequest.Version.V3, "people/search");
        // Results are always restricted to friends of friends; no caller can widen the search.
        request.addParam("friends_of_friends_only", "1");
        request.addParam("query", query);
        final SearchPeopleResponse response = (SearchPeopleResponse) executeRequest(
            request, SearchPeopleResponse.class);
        return response;
    }

    /**
     * Search for people to tag matching query, limited to friends of friends
     */
    public SearchPeopleResponse searchTags(final String query) {
        final MyHttpRequest request = createAuthenticatedRequest(
            MyHttpRequest.Method.GET, MyHttpRequest.Version.V3, "people/tag_search");
        // Same friends-of-friends restriction as searchPeople, on the tag search endpoint.
        request.addParam("friends_of_friends_only", "1");
        request.addParam("query", query);
        final SearchPeopleResponse response = (SearchPeopleResponse) executeRequest(
            request, SearchPeopleResponse.class);
        return response;
    }

    /**
     * Get friend suggestions
     *
     * @return Response
     */
    public Response getFriendSuggestions(final String onBehalfOf) {
        final MyHttpRequest request = createAuthenticatedRequest(
            MyHttpRequest.Method.GET, MyHttpRequest.Version.V3, "friend_suggestions/users");
        // The suggestions are requested for the given user id, not for the session user.
        request.addParam("user_id", onBehalfOf);
        return (com.path.server.path.response2.Response) executeRequest(
            request, com.path.server.path.response2.Response.class);
    }

    // search/bookmarks
    public SearchResponse getSearchBookmarks() {
        final MyHttpRequest request = createAuthenticatedRequest(
            MyHttpRequest.Method.GET, MyHttpRequest.Version.V3, "moment/search/bookmarks");
        return (SearchResponse) executeRequest(request, SearchResponse.class);
    }

    public void addSearchBookmark(final String query) {
        final MyHttpRequest httpRequest = createAuthenticatedRequest(
            MyHttpRequest.Method.POST, MyHttpRequest.Version.V3, "moment/search/bookmarks/add");
        httpRequest.addParam("query", query);
        executeRequest(httpRequest);
    }

    public void deleteSearchBookmark(final String query) {
        final MyHttpRequest httpRequest = createAuthenticatedRequest(
            MyHttpRequest.Method.POST, MyHttpRequest.Version.V3, "moment/search/bookmarks/delete");
        httpRequest.addParam("query", query);
        executeRequest(httpRequest);
    }

    // search/suggestions
    public SearchResponse getSearchSuggestions(final String userId) {
        final MyHttpRequest request = createAuthenticatedRequest(
            MyHttpRequest.Method.GET, MyHttpRequest.Version.V3, "moment/search/suggestions");
        request.addParam("feed_user_id", userId);
        return (SearchResponse) executeRequest(request, SearchResponse.class);
    }

    // autocomplete/search
    public SearchResponse autocompleteSearch(final String query, final String userId) {
        final MyHttpRequest request = createAuthenticatedRequest(
            MyHttpRequest.Method.GET, MyHttpRequest.Version.V3, "autocomplete/search");
        request.addParam("query", query);
        request.addParam("feed_user_id", userId);
        return (SearchResponse) executeRequest(request, SearchResponse.class);
    }

    /**
     * Delete a moment by id
     *
     * @param id the id of the moment
     */
    public void deleteMoment(final String id) {
        final MyHttpRequest request = createAuthenticatedRequest(
            MyHttpRequest.Method.POST, MyHttpRequest.Version.V3, "moment/delete");
        request.addParam("moment_id", id);
        executeRequest(request);
    }

    /**
     * get all the comments for the current list of moments that are rendered on the screen.
     * @return MomentUpdateResponse, of comments rendered on across all moments on the screen.
     */
    public MomentUpdateResponse getMomentComments(final Collection<String> onscreenMomentIds) {
        // Same comma format as getMomentsMulti, e.g. ids x and y become "x,y".
        final String momentIdString = Joiner.on(',').join(onscreenMomentIds);
        return (MomentUpdateResponse) executeRequest(createAuthenticatedRequest(
            MyHttpRequest.Method.GET, MyHttpRequest.Version.V3, "moment/comments")
            .addParam("moment_ids", momentIdString),
            MomentUpdateResponse.class);
    }

    public TwitterFriendsResponse getTwitterFriends() {
        Ln.i("twit- sending http request for twitter friends");
        return (TwitterFriendsResponse) executeRequest(createAuthenticatedRequest(
            MyHttpRequest.Method.GET, MyHttpRequest.Version.V3, "user/twitter/friend_finder"),
            TwitterFriendsResponse.class);
    }

    public GoogleFriendsResponse getGoogleFriends(final String accessToken) {
        return (GoogleFriendsResponse) executeRequest(createAuthenticatedRequest(
            MyHttpRequest.Method.GET, MyHttpRequest.Version.V3, "user/google/friend_finder")
            .addParam("access_token", accessToken),
            GoogleFriendsResponse.class);
    }

    /**
     * Mark an existing moment played by myself.
     */
    public void addMomentPlayed(final String momentId) {
        executeRequest(createAuthenticatedRequest(
            MyHttpRequest.Method.POST, MyHttpRequest.Version.V3, "moment/played/add")
            .addParam("moment_id", momentId));
    }

    /**
     * Search user's address book
     */
    public SearchContactsResponse searchAddressBook() {
        return (SearchContactsResponse) executeRequest(createAuthenticatedRequest(MyHttpRequest.Method.GET,
            MyHttpRequest.Version.V3, "address_book/search"),SearchContactsResponse.class);
    }

    //friend_suggestions/add
    public void addFriendSuggestions(final String onBehalfOf, final List<String> suggestedIds) {
        executeRequest(createAuthenticatedRequest(
            MyHttpRequest.Method.POST, MyHttpRequest.Version.V3, "friend_suggestions/add")
            .addParam("user_id", onBehalfOf)
            .addParam("suggested_ids", suggestedIds));
    }

    //GET friend_suggestions
    public FriendSuggestionsResponse getSuggestions() {
        return (FriendSuggestionsResponse) executeRequest(createAuthenticatedRequest(
            MyHttpRequest.Method.GET, MyHttpRequest.Version.V3, "friend_suggestions"),
            FriendSuggestionsResponse.class);
    }

    /**
     * Get the number of unread messages in my inbox
     * GET message/unread
     * 
     * @return the pending message count
     */
    public PendingMessageCount getUnreadMessageCount() {
        return (PendingMessageCount) executeRequest(createAuthenticatedRequest(
            MyHttpRequest.Method.GET, MyHttpRequest.Version.V3, "message/unread"), PendingMessageCount.class);
    }

}
