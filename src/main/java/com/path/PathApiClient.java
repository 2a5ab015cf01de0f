package com.path;

import com.path.base.UserSession;
import com.path.base.util.MyHttpRequest;
import com.path.base.util.MyHttpRequest.Method;
import com.path.base.util.MyHttpRequest.Version;
import com.path.common.util.ObjectUtil;
import com.path.messagebase.payloads.PayloadWithFile;
import com.path.server.foursquare.FoursquareResponse;
import com.path.server.path.model2.ExploreSearchItem;
import com.path.server.path.model2.ExploreSearchType;
import com.path.server.path.model2.FoursquarePlace;
import com.path.server.path.model2.InHouseAd;
import com.path.server.path.model2.Location;
import com.path.server.path.model2.Message;
import com.path.server.path.model2.Moment;
import com.path.server.path.model2.Reaction;
import com.path.server.path.model2.UrlPreview;
import com.path.server.path.model2.User;
import com.path.server.path.request.CoverStoryData;
import com.path.server.path.request.MomentData;
import com.path.server.path.response2.AccuseResponse;
import com.path.server.path.response2.ActivityListResponse;
import com.path.server.path.response2.BackupResponse;
import com.path.server.path.response2.BaseResponse;
import com.path.server.path.response2.BlockedUsersResponse;
import com.path.server.path.response2.ContactsResponse;
import com.path.server.path.response2.CoverStoriesResponse;
import com.path.server.path.response2.CoverStoryResponse;
import com.path.server.path.response2.CoverstoryEmotionsResponse;
import com.path.server.path.response2.FeedHomeResponse;
import com.path.server.path.response2.FriendStoriesResponse;
import com.path.server.path.response2.EditMomentResponse;
import com.path.server.path.response2.ExploreSearchResponse;
import com.path.server.path.response2.FindAndAddContactsResponse;
import com.path.server.path.response2.FriendSuggestionsResponse;
import com.path.server.path.response2.IntegratedUserSearchResponse;
import com.path.server.path.response2.MessageablesResponse;
import com.path.server.path.response2.MomentCaptionResponse;
import com.path.server.path.response2.MomentSuggestionsResponse;
import com.path.server.path.response2.MomentUpdateResponse;
import com.path.server.path.response2.PagedCommentResponse;
import com.path.server.path.response2.PhotoOfFriendsResponse;
import com.path.server.path.response2.PlaceVisitInfoResponse;
import com.path.server.path.response2.PostMomentResponse;
import com.path.server.path.response2.RecentVisitsResponse;
import com.path.server.path.response2.Response;
import com.path.server.path.response2.SearchPeopleResponse;
import com.path.server.path.response2.SearchResponse;
import com.path.server.path.response2.SentencesResponse;
import com.path.server.path.response2.SettingsResponse;
import com.path.server.path.response2.SimpleResponse;
import com.path.server.path.response2.SmsResetResponse;
import com.path.server.path.response2.SuggestionsResponse;
import com.path.server.path.response2.UserListResponse;
import com.path.server.path.response2.UserMappingResponse;
import com.path.server.path.response2.UserWithCoverListResponse;
import com.path.server.path.response2.VoucherResponse;
import com.path.server.path.model2.SmsVerificationSent;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.HttpResponseException;
import org.apache.http.entity.mime.content.FileBody;

/**
 * The client the app calls everywhere: the Kirby client plus the calls the screens and jobs make
 * under their own names. One instance, created on first use for the current session.
 */
public class PathApiClient extends KirbyWebServiceClient {
    private static PathApiClient instance;

    public static synchronized PathApiClient getInstance() {
        if (instance == null) {
            instance = new PathApiClient(UserSession.getInstance());
        }
        return instance;
    }

    public PathApiClient(UserSession userSession) {
        super(userSession);
    }

    private MyHttpRequest get(String path) {
        return createAuthenticatedRequest(Method.GET, Version.V3, path);
    }

    private MyHttpRequest post(String path) {
        return createAuthenticatedRequest(Method.POST, Version.V3, path);
    }

    // session

    public void logout(String oauthToken, String gcmToken, boolean logApiCall) {
        MyHttpRequest req = createTokenRequest(Method.POST, Version.V3, "user/logout", oauthToken);
        if (gcmToken != null) {
            req.addParam("token", gcmToken);
        }
        // A stale token must not start the unauthorized-user flow while logging out.
        executeRequest(req, null, logApiCall);
    }

    public void validatePassword(String login, String password) {
        executeRequest(createUnauthenticatedRequest(Method.POST, Version.V3, "user/password/validate")
                .addParam("login", login)
                .addParam("password", password), null, false);
    }

    public void deleteAccount(String password) {
        deleteUser(password);
    }

    public void disableAccount() {
        disableUser();
    }

    public SmsVerificationSent sendSmsVerification(String phone, byte[] signingKey) throws UnsupportedEncodingException, HttpResponseException {
        return sendPhoneVerification(phone, signingKey);
    }

    public SmsResetResponse sendSmsResetCode(String phone, byte[] signingKey) throws UnsupportedEncodingException, HttpResponseException {
        return sendPasswordResetSms(phone, signingKey);
    }

    public SettingsResponse getSharingSettings() {
        return getSettings();
    }

    public SettingsResponse updateSharingSettings(SettingsResponse.Settings settings) {
        return (SettingsResponse) updateSettings(settings);
    }

    public void updateSharingPassword(String oldPassword, String newPassword) {
        updatePassword(oldPassword, newPassword);
    }

    public String getUserHash(String userId) {
        UserMappingResponse response = executeRequest(get("user/mapping").addParam("user_id", userId), UserMappingResponse.class);
        return response == null ? null : response.userHash;
    }

    public String getUserIdFromHash(String userHash) {
        UserMappingResponse response = executeRequest(get("user/mapping").addParam("user_hash", userHash), UserMappingResponse.class);
        return response == null ? null : response.userId;
    }

    public BackupResponse requestBackup(String email) {
        return executeRequest(post("user/backup").addParam("email", email), BackupResponse.class);
    }

    public BackupResponse getBackup(String email) {
        return executeRequest(get("user/backup").addParam("email", email), BackupResponse.class);
    }

    public BackupResponse getBackupHistory() {
        return executeRequest(get("user/backup/history"), BackupResponse.class);
    }

    // users and friends

    public BaseResponse getFriendsOfUser(String userId) {
        return getFriends(userId);
    }

    public Response getFriendsWithRequests() {
        return getFriends();
    }

    public void sendFriendRequest(String userId) {
        addFriendRequest(userId);
    }

    public void sendFriendRequests(List<String> userIds) {
        addFriendRequests(userIds);
    }

    public void cancelAllFriendRequests() {
        executeRequest(post("friend_request/cancel_all"));
    }

    public void addUsersToFriendList(String listId, String... userIds) {
        addFriendsToList(listId, userIds);
    }

    public void removeUsersFromFriendList(String listId, String... userIds) {
        removeFriendsFromList(listId, userIds);
    }

    public SearchPeopleResponse searchFriends(String query) {
        return executeRequest(get("user/friends/search").addParam("query", query), SearchPeopleResponse.class);
    }

    public IntegratedUserSearchResponse searchIntegratedUsers(String query, int offset, int limit, boolean friendsOnly) {
        return executeRequest(get("people/integrated_search")
                .addParam("query", query)
                .addParam("offset", offset)
                .addParam("limit", limit)
                .addParam("friends_only", friendsOnly ? 1 : 0), IntegratedUserSearchResponse.class);
    }

    public FriendSuggestionsResponse getFriendSuggestions() {
        return getSuggestions();
    }

    public Response getFriendSuggestionUsers(String userId) {
        return getFriendSuggestions(userId);
    }

    public UserWithCoverListResponse getFriendRecommendations(String cursor, String include, int limit, String googleAccessToken) {
        MyHttpRequest req = get("people/nux_recommendations")
                .addParam("cursor", cursor)
                .addParam("include", include)
                .addParam("limit", limit);
        if (googleAccessToken != null) {
            req.addParam("google_access_token", googleAccessToken);
        }
        return executeRequest(req, UserWithCoverListResponse.class);
    }

    public void ignoreFriendRecommendation(String userId) {
        executeRequest(post("people/recommendations/ignore").addParam("user_id", userId));
    }

    public UserWithCoverListResponse getOpenAccountSuggestions(String userId, String from) {
        MyHttpRequest req = get("open_account/suggestions").addParam("from", from);
        if (userId != null) {
            req.addParam("user_id", userId);
        }
        return executeRequest(req, UserWithCoverListResponse.class);
    }

    public void ignoreOpenAccountSuggestion(String userId) {
        executeRequest(post("open_account/suggestions/ignore").addParam("user_id", userId));
    }

    public void followOpenAccount(String userId, boolean follow, String suggestionBucket) {
        MyHttpRequest req = post(follow ? "open_account/follow" : "open_account/unfollow").addParam("user_id", userId);
        if (suggestionBucket != null) {
            req.addParam("suggestion_bucket", suggestionBucket);
        }
        executeRequest(req);
    }

    public UserListResponse getOpenAccountList(String userId, boolean followers, int page, String cursor) {
        MyHttpRequest req = get(followers ? "open_account/followers" : "open_account/followings")
                .addParam("user_id", userId)
                .addParam("page", page);
        if (cursor != null) {
            req.addParam("cursor", cursor);
        }
        return executeRequest(req, UserListResponse.class);
    }

    public SimpleResponse confirmOpenId(String openId) {
        return executeRequest(get("open_account/open_id/check").addParam("open_id", openId), SimpleResponse.class);
    }

    public User activateOpenAccount(String openId) {
        return executeRequest(post("open_account/activate").addParam("open_id", openId), User.class);
    }

    public User deactivateOpenAccount() {
        return executeRequest(post("open_account/deactivate"), User.class);
    }

    public BlockedUsersResponse getBlockedUsers(String cursor, Integer limit) {
        MyHttpRequest req = get("user/blocked");
        if (cursor != null) {
            req.addParam("cursor", cursor);
        }
        if (limit != null) {
            req.addParam("limit", limit);
        }
        return executeRequest(req, BlockedUsersResponse.class);
    }

    public SimpleResponse addBlockedUsers(String[] userIds) {
        return executeRequest(post("user/blocked/add").addParam("user_ids", Arrays.asList(userIds)), SimpleResponse.class);
    }

    public SimpleResponse removeBlockedUsers(String[] userIds) {
        return executeRequest(post("user/blocked/remove").addParam("user_ids", Arrays.asList(userIds)), SimpleResponse.class);
    }

    public AccuseResponse getAccuseReasons() {
        return executeRequest(get("accuse/reasons"), AccuseResponse.class);
    }

    public AccuseResponse accuseUser(String type, String reporterId, String reporteeId, String momentId, String itemId, int reasonCode) {
        return executeRequest(post("accuse/add")
                .addParam("type", type)
                .addParam("reporter_id", reporterId)
                .addParam("reportee_id", reporteeId)
                .addParam("moment_id", momentId)
                .addParam("item_id", itemId)
                .addParam("reason", reasonCode), AccuseResponse.class);
    }

    public SimpleResponse addToWhiteContentPool(String momentId) {
        return executeRequest(post("moment/white_pool/add").addParam("moment_id", momentId), SimpleResponse.class);
    }

    public FoursquareResponse getFoursquareUser(String foursquareAccessToken) throws FoursquareResponse.InvalidResponseException, UnsupportedEncodingException {
        return getFoursquareUserInfo(foursquareAccessToken);
    }

    public MessageablesResponse getMessageables(Collection<String> messagingUserIds) {
        return lookupMessageables(messagingUserIds);
    }

    public ContactsResponse getMessagingContacts(boolean contactsOnly, String lastSync) {
        return executeRequest(get("messaging/contacts")
                .addParam("contacts_only", contactsOnly ? 1 : 0)
                .addParam("since", lastSync), ContactsResponse.class);
    }

    public FindAndAddContactsResponse findAndAddContacts(List<String> phoneNumbers) {
        return executeRequest(post("messaging/contacts/find_and_add").addParam("phone_numbers", phoneNumbers),
                FindAndAddContactsResponse.class);
    }

    /** The message's file goes as the part its payload names (photo, audio, video), beside the message's id. */
    public void uploadMessageMedia(Message message) {
        PayloadWithFile payload = (PayloadWithFile) message.payload;
        executeRequest(post("message/media/add").addParam("message_id", message.id)
                .addParam(payload.getType().name(), new FileBody(payload.getPostFile())));
    }

    // places

    public FoursquarePlace getVenueInfo(String venueId, String messagingUserId, boolean includeHours) {
        return fetchVenue(venueId, messagingUserId, includeHours);
    }

    public PhotoOfFriendsResponse getPhotosOfFriends(String placeId, String olderThan, int limit) {
        MyHttpRequest req = get("place/moments").addParam("place_id", placeId).addParam("limit", limit);
        if (olderThan != null) {
            req.addParam("older_than", olderThan);
        }
        return executeRequest(req, PhotoOfFriendsResponse.class);
    }

    public PlaceVisitInfoResponse getPlaceVisitInfo(String placeId, String userId) {
        MyHttpRequest req = get("place/visit_info").addParam("place_id", placeId);
        if (userId != null) {
            req.addParam("user_id", userId);
        }
        return executeRequest(req, PlaceVisitInfoResponse.class);
    }

    public UserListResponse getVisitedFriends(String placeId, int offset, int limit) {
        return executeRequest(get("place/visitors")
                .addParam("place_id", placeId)
                .addParam("offset", offset)
                .addParam("limit", limit), UserListResponse.class);
    }

    public RecentVisitsResponse getRecentVisits(String userId, String olderThan) {
        MyHttpRequest req = get("place/recent_visits").addParam("user_id", userId);
        if (olderThan != null) {
            req.addParam("older_than", olderThan);
        }
        return executeRequest(req, RecentVisitsResponse.class);
    }

    // media info

    public BaseResponse getActorInfo(String actorId) {
        return getActor(actorId);
    }

    public BaseResponse getArtistInfo(String artistId, String iTunesId) {
        return getArtist(artistId, iTunesId);
    }

    public BaseResponse getAuthorInfo(String authorId) {
        return getAuthor(authorId);
    }

    public UrlPreview getUrlPreview(String url) {
        return executeRequest(get("url/preview").addParam("url", url), UrlPreview.class);
    }

    public InputStream fetchStream(String url) {
        return openUrl(url);
    }

    // moments

    public Response getMoments(String newerThan, String olderThan, int limit, String usecase, String hash) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("limit", limit);
        if (newerThan != null) {
            params.put("newer_than", newerThan);
        }
        if (olderThan != null) {
            params.put("older_than", olderThan);
        }
        if (usecase != null) {
            params.put("usecase", usecase);
        }
        if (hash != null) {
            params.put("hash", hash);
        }
        params.put("gs", "1");
        return executeRequest(get("moment/feed/home").addParams(params), FeedHomeResponse.class);
    }

    public Response getMomentFeed(String userId, String newerThan, String olderThan, int limit) {
        return getUserFeed(userId, newerThan, olderThan, limit);
    }

    public Response getMoment(String momentId, boolean markSeen, int commentCount) {
        MyHttpRequest req = get("moment").addParam("id", momentId).addParam("comment_count", commentCount);
        if (!markSeen) {
            req.addParam("seen", "0");
        }
        req.addParam("gs", "1");
        return executeRequest(req, Response.class);
    }

    public Response getMultipleMoments(Collection<String> momentIds) {
        return getMomentsMulti(momentIds);
    }

    public Response getTimehopMoments(long at) {
        return executeRequest(get("moment/timehop").addParam("at", at), Response.class);
    }

    public Response getMomentSeenIt(String momentId) {
        return executeRequest(get("moment/seen_it").addParam("moment_id", momentId), Response.class);
    }

    public PostMomentResponse postSleepMoment(String customId, boolean asleep, Location location) {
        MyHttpRequest req = post("moment/add")
                .addParam("custom_id", customId)
                .addParam("type", "ambient")
                .addParam("subtype", asleep ? "asleep" : "awake");
        if (location != null) {
            req.addParam("location", location);
        }
        return executeRequest(req, PostMomentResponse.class);
    }

    public EditMomentResponse updateMoment(MomentData momentData) {
        return executeRequest(post("moment/edit")
                .addParam("moment_id", momentData.momentId)
                .addParams(momentData.toPath2JsonableObject(false)), EditMomentResponse.class);
    }

    public MomentCaptionResponse getMomentCaption(String momentId) {
        return executeRequest(get("moment/caption").addParam("moment_id", momentId), MomentCaptionResponse.class);
    }

    public void setMomentMuted(String momentId, boolean mute) {
        executeRequest(post("moment/mute").addParam("moment_id", momentId).addParam("mute", mute ? 1 : 0));
    }

    public void markMomentPlayed(String momentId) {
        addMomentPlayed(momentId);
    }

    public void markVideoPlayed(String momentId) {
        executeRequest(post("video/played/add").addParam("moment_id", momentId));
    }

    public void reportYoutubeError(String momentId, String videoId, String errorReason) {
        executeRequest(post("video/youtube/error")
                .addParam("moment_id", momentId)
                .addParam("video_id", videoId)
                .addParam("reason", errorReason));
    }

    public PagedCommentResponse getComments(String momentId, String olderThanCommentId, String momentUserId, Moment.MomentType momentType, int limit) {
        return executeRequest(get("moment/comments/page")
                .addParam("moment_id", momentId)
                .addParam("older_than", olderThanCommentId)
                .addParam("moment_user_id", momentUserId)
                .addParam("moment_type", momentType)
                .addParam("limit", limit), PagedCommentResponse.class);
    }

    public MomentUpdateResponse getEmotionList(String momentId, String cursor, String sort, int limit) {
        MyHttpRequest req = get("moment/emotions").addParam("moment_id", momentId).addParam("limit", limit);
        if (cursor != null) {
            req.addParam("cursor", cursor);
        }
        if (sort != null) {
            req.addParam("sort", sort);
        }
        return executeRequest(req, MomentUpdateResponse.class);
    }

    public MomentUpdateResponse addEmotion(String momentId, Reaction.ReactionType emotionType, Location location) {
        return addEmotionWithSuggestion(momentId, emotionType, location, null, null);
    }

    public MomentUpdateResponse addEmotionWithSuggestion(Moment moment, Reaction.ReactionType emotionType, Location location,
                                                         String suggestionBucket, String suggestionSource) {
        return addEmotionWithSuggestion(moment.id, emotionType, location, suggestionBucket, suggestionSource);
    }

    private MomentUpdateResponse addEmotionWithSuggestion(String momentId, Reaction.ReactionType emotionType, Location location,
                                                          String suggestionBucket, String suggestionSource) {
        MyHttpRequest req = post("moment/emotion/add")
                .addParam("moment_id", momentId)
                .addParam("emotion_type", emotionType);
        if (location != null) {
            req.addParam("location", location);
        }
        if (suggestionBucket != null) {
            req.addParam("suggestion_bucket", suggestionBucket);
        }
        if (suggestionSource != null) {
            req.addParam("suggestion_source", suggestionSource);
        }
        return executeRequest(req, MomentUpdateResponse.class);
    }

    public MomentUpdateResponse addNudge(String momentId, Reaction.ReactionType nudgeType, Location location) {
        MyHttpRequest req = post("moment/nudge/add")
                .addParam("moment_id", momentId)
                .addParam("nudge_type", nudgeType);
        if (location != null) {
            req.addParam("location", location);
        }
        return executeRequest(req, MomentUpdateResponse.class);
    }

    public ActivityListResponse getActivityList(Long maxCreated, boolean birthday, boolean timehop, boolean birthdayCollection) {
        MyHttpRequest req = createAuthenticatedRequest(Method.GET, Version.V4, "activity")
                .addParam("limit", 150)
                .addParam("birthday", birthday ? 1 : 0)
                .addParam("timehop", timehop ? 1 : 0)
                .addParam("birthday_collection", birthdayCollection ? 1 : 0);
        if (maxCreated != null) {
            req.addParam("max_created", maxCreated);
        }
        return executeRequest(req, ActivityListResponse.class);
    }

    // search and explore

    public SearchResponse getMomentBookmarks() {
        return getSearchBookmarks();
    }

    public void addMomentBookmark(String query) {
        addSearchBookmark(query);
    }

    public void deleteMomentBookmark(String query) {
        deleteSearchBookmark(query);
    }

    public SearchResponse getMomentSearchSuggestions(String feedUserId) {
        return getSearchSuggestions(feedUserId);
    }

    public Response getExplorePage(int page, String cursor) {
        MyHttpRequest req = get("explore").addParam("page", page);
        if (cursor != null) {
            req.addParam("cursor", cursor);
        }
        return executeRequest(req, Response.class);
    }

    public Response getExploreVideo() {
        return executeRequest(get("explore/video"), Response.class);
    }

    public ExploreSearchResponse getExploreSuggestions(ExploreSearchType type) {
        return executeRequest(get("explore/search/suggestions").addParam("type", type.name()), ExploreSearchResponse.class);
    }

    public ExploreSearchResponse searchExploreAll(ExploreSearchType type, String query, int offset) {
        return executeRequest(get("explore/search")
                .addParam("type", type.name())
                .addParam("query", query)
                .addParam("offset", offset), ExploreSearchResponse.class);
    }

    public ExploreSearchResponse searchExploreMoments(ExploreSearchType type, String query, int offset, boolean list,
                                                      int section, String referer) {
        MyHttpRequest req = get("explore/search/moments")
                .addParam("type", type.name())
                .addParam("query", query)
                .addParam("offset", offset)
                .addParam("list", list ? 1 : 0);
        if (section >= 0) {
            req.addParam("section", section);
        }
        if (referer != null) {
            req.addParam("referer", referer);
        }
        return executeRequest(req, ExploreSearchResponse.class);
    }

    public ExploreSearchResponse searchExploreVideos(String query, int offset, String referer) {
        return executeRequest(get("explore/search/videos")
                .addParam("query", query)
                .addParam("offset", offset)
                .addParam("referer", referer), ExploreSearchResponse.class);
    }

    public SimpleResponse addUserSearchHistory(String userId) {
        return executeRequest(post("explore/search/history/add").addParam("user_id", userId), SimpleResponse.class);
    }

    public SimpleResponse deleteSearchHistory(ExploreSearchItem item) {
        MyHttpRequest req = post("explore/search/history/delete");
        if (item != null && item.searchType != null) {
            req.addParam("type", item.searchType.name());
        }
        if (item != null && item.user != null) {
            req.addParam("user_id", item.user.id);
        }
        return executeRequest(req, SimpleResponse.class);
    }

    public MomentSuggestionsResponse getMomentSuggestions(String momentId, String suggestionBucket, String suggestionSource) {
        return executeRequest(suggestionRequest("moment/suggestions", momentId, suggestionBucket, null, suggestionSource),
                MomentSuggestionsResponse.class);
    }

    public MomentSuggestionsResponse getShoppingPage(String momentId, String suggestionBucket, String refererTab, String suggestionSource) {
        return executeRequest(suggestionRequest("shopping/page", momentId, suggestionBucket, refererTab, suggestionSource),
                MomentSuggestionsResponse.class);
    }

    public MomentSuggestionsResponse getVideoPage(String query, String suggestionBucket, String refererTab, String suggestionSource) {
        MyHttpRequest req = get("video/page").addParam("query", query);
        addSuggestionParams(req, suggestionBucket, refererTab, suggestionSource);
        return executeRequest(req, MomentSuggestionsResponse.class);
    }

    private MyHttpRequest suggestionRequest(String path, String momentId, String suggestionBucket, String refererTab, String suggestionSource) {
        MyHttpRequest req = get(path).addParam("moment_id", momentId);
        addSuggestionParams(req, suggestionBucket, refererTab, suggestionSource);
        return req;
    }

    private static void addSuggestionParams(MyHttpRequest req, String suggestionBucket, String refererTab, String suggestionSource) {
        if (suggestionBucket != null) {
            req.addParam("suggestion_bucket", suggestionBucket);
        }
        if (refererTab != null) {
            req.addParam("referer_tab", refererTab);
        }
        if (suggestionSource != null) {
            req.addParam("suggestion_source", suggestionSource);
        }
    }

    public SimpleResponse viewShoppingReactions(String[] activityIds) {
        return executeRequest(post("shopping/reactions/view").addParam("activity_ids", Arrays.asList(activityIds)), SimpleResponse.class);
    }

    public SimpleResponse clickShoppingReaction(String momentId, String responseId) {
        return executeRequest(post("shopping/reactions/click")
                .addParam("moment_id", momentId)
                .addParam("response_id", responseId), SimpleResponse.class);
    }

    public SentencesResponse getSentences() {
        return executeRequest(get("sentences"), SentencesResponse.class);
    }

    public void hideContacts(List<String> userIds) {
        executeRequest(post("messaging/contacts/hide").addParam("user_ids", userIds));
    }

    public SuggestionsResponse getTagSuggestions() {
        return executeRequest(get("tag/suggestions"), SuggestionsResponse.class);
    }

    // cover stories

    public FriendStoriesResponse getFriendStories() {
        return executeRequest(get("coverstory/friends"), FriendStoriesResponse.class);
    }

    public CoverStoriesResponse getCoverStories(List<String> userIds) {
        return executeRequest(get("coverstory/users").addParam("user_ids", ObjectUtil.join(",", userIds)), CoverStoriesResponse.class);
    }

    public CoverStoryResponse getCoverStory(String coverstoryId) {
        return executeRequest(get("coverstory").addParam("id", coverstoryId), CoverStoryResponse.class);
    }

    public CoverStoryResponse addCoverStory(CoverStoryData coverStoryData) {
        return executeRequest(post("coverstory/add").addParam("coverstory", coverStoryData.toMap()), CoverStoryResponse.class);
    }

    public void deleteCoverStory(String coverstoryId, String customId) {
        MyHttpRequest req = post("coverstory/delete");
        if (coverstoryId != null) {
            req.addParam("id", coverstoryId);
        }
        if (customId != null) {
            req.addParam("custom_id", customId);
        }
        executeRequest(req);
    }

    public SimpleResponse addCoverstoryPlayed(List<?> played) {
        return executeRequest(post("coverstory/played/add").addParam("played", played), SimpleResponse.class);
    }

    public SimpleResponse addCoverStoryEmotion(String userId, String coverstoryId, Enum<?> emotionType, int count) {
        return executeRequest(post("coverstory/emotion/add")
                .addParam("user_id", userId)
                .addParam("coverstory_id", coverstoryId)
                .addParam("emotion_type", emotionType.name())
                .addParam("count", count), SimpleResponse.class);
    }

    public CoverstoryEmotionsResponse getCoverstoryEmotions(String userId, String emotionType, String olderThan, int limit) {
        MyHttpRequest req = get("coverstory/emotions")
                .addParam("user_id", userId)
                .addParam("emotion_type", emotionType)
                .addParam("limit", limit);
        if (olderThan != null) {
            req.addParam("older_than", olderThan);
        }
        return executeRequest(req, CoverstoryEmotionsResponse.class);
    }

    // ads: the ad server gives the full URL and the HTTP method to use

    public InHouseAd getInHouseAd(String url, Method method) {
        return executeRequest(MyHttpRequest.newV1Request(method, url), InHouseAd.class);
    }

    public UserWithCoverListResponse getUserWithCoverListByMethod(String url, Method method) {
        return executeRequest(MyHttpRequest.newV1Request(method, url), UserWithCoverListResponse.class);
    }

    public UserWithCoverListResponse getUserWithCoverListForMethod(String url, Method method) {
        return getUserWithCoverListByMethod(url, method);
    }

    public void sendAdFeedback(String url, String feedbackPayload, int eventTime, Map<String, Object> device,
                               Map<String, Object> externalAdResult) {
        MyHttpRequest req = MyHttpRequest.newV1Request(Method.POST, url)
                .addParam("payload", feedbackPayload)
                .addParam("event_time", eventTime)
                .addParam("device", device);
        if (externalAdResult != null) {
            req.addParam("external_ad_result", externalAdResult);
        }
        executeRequest(req);
    }

    // store

    public void sendPurchases(List<Map<String, Object>> purchases) {
        submitPurchases(purchases);
    }

    public VoucherResponse redeemVoucher(String code) {
        return executeRequest(post("voucher/redeem").addParam("code", code), VoucherResponse.class);
    }
}
