/*
 * Declares the server operations the app calls: searches, moment and comment changes, follow,
 * block and friend actions, sign-up and login, device registration, settings, photo and contact
 * uploads, music and place lookups, and clearing of local data. As an interface it holds no state
 * and fixes no call order; implementations choose transport, threading and caching. Results come
 * back either as a typed model or response class or as the generic Response, while the void
 * methods give the caller nothing to inspect. Only a few methods declare checked exceptions, so
 * callers must handle those in particular.
 */
package com.path;

import android.net.Uri;

import com.path.server.path.model2.PathJsonInvites;
import com.path.activities.support.NuxSession;
import com.path.base.UserSession;
import com.path.exceptions.ServerResponseException;
import com.path.server.path.model.Contact;
import com.path.server.path.model2.Book;
import com.path.server.path.model2.Comment;
import com.path.server.path.model2.CoverInfo;
import com.path.server.path.model2.EmotionType;
import com.path.server.path.model2.Features;
import com.path.server.path.model2.FoursquarePlace;
import com.path.server.path.model2.Invite.Method;
import com.path.server.path.model2.ItunesMusic;
import com.path.server.path.model2.ItunesMusic.IxdavanCoverSize;
import com.path.server.path.model2.Location;
import com.path.server.path.model2.Message;
import com.path.server.path.model2.Movie;
import com.path.server.path.model2.Nudge.NudgeType;
import com.path.server.path.response2.SearchPeopleResponse;
import com.path.server.path.model2.User;
import com.path.server.path.request.FriendListUpdateRequest;
import com.path.server.path.request.MomentData;
import com.path.server.path.response.GetSearchFacebookResponse;
import com.path.server.path.response.SearchContactsResponse;
import com.path.server.path.response2.AuthFromFacebookResponse;
import com.path.server.path.response2.AuthResponse;
import com.path.server.path.response2.FamilyFriendsResponse;
import com.path.server.path.response2.InAppProductsResponse;
import com.path.server.path.response2.LifeImportProgressResponse;
import com.path.server.path.response2.MomentUpdateResponse;
import com.path.server.path.response2.Response;
import com.path.server.path.response2.ReverseGeocodeResponse;
import com.path.server.path.response2.SearchResponse;
import com.path.server.path.response2.SettingsResponse;
import com.path.server.path.response2.SettingsResponse.Settings;
import com.path.server.path.response2.StoreCatalogResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public interface WebServiceClient {

    /**
     * The meaning of the type string is set by the implementation; searchAll takes a query alone.
     */
    SearchResponse search(String query, String type);
    SearchResponse searchAll(String query);
    List<Movie> searchMovies(String query);
    Movie getMovie(String movieId);
    List<Book> searchBooks(String query);
    /**
     * A book is looked up by a URL string, whereas getMovie takes an id.
     */
    Book getBook(String bookUrl);
    SearchPeopleResponse searchPeople(String query);
    GetSearchFacebookResponse getFacebookFriends();
    SearchContactsResponse searchContacts();

    /**
     * Returns a raw byte stream rather than a parsed model; whoever receives it holds the stream
     * and should close it.
     */
    InputStream get(String url);

    /**
     * Comments, emotions and nudges all return a MomentUpdateResponse, and each takes an optional
     * location that may be null.
     */
    MomentUpdateResponse addComment(Comment comment,@Nullable Location location);

    MomentUpdateResponse addEmotion(String momentId, EmotionType type, @Nullable Location location);

    MomentUpdateResponse sendNudge(String momentId, NudgeType nudgeType, @Nullable Location location);

    MomentUpdateResponse updateMoment(String momentId, String text);

    MomentUpdateResponse updateMoments(Collection<String> text);

    Response sendInvites(PathJsonInvites pathJsonInvites);

    Response getPage(Integer position);

    /**
     * Declares IOException, as do getMoments, getInAppProducts, findFoursquarePlace and
     * findItunesMusic, so callers of these five must catch or propagate it.
     */
    Response getMomentById(@Nullable Long id) throws IOException;

    User signUpUser(NuxSession session);

    List<User> getFollowers(String userId);

    List<User> getFollowings(String userId);

    Response blockUser(String userId);

    /**
     * Only userId is required; the invite method, nickname, address and sender name may each be
     * null.
     */
    Response inviteUser(String userId,@Nullable Method method,@Nullable String nickname,@Nullable String address,@Nullable String senderVisibleName);

    void removeBlock(String userId);

    Response followUser(String userId);

    Response unfollowUser(String userId);

    Response reportUser(String userId);

    void reportMoment(String momentId);

    void hideMoment(String momentId);

    /**
     * A null timestamp is allowed; what range a null asks for is up to the implementation.
     */
    Response getMoments(@Nullable Long timestamp) throws IOException;

    Response getInbox();

    Response getNotifications();

    void requestFamilyFriends(String facebookUserId);

    FamilyFriendsResponse getFamilyFriends();

    Response getUserProfile(String name);

    Response deleteMoment(String momentId);

    void deleteMoments(List<String> ids);

    void deleteComment(String commentId);

    void updateVisibility(String momentId,boolean isHidden);

    Response updateMomentPrivacy(String momentId, boolean isPublic);

    Response setPrivate(String mentionInfo,boolean isPrivate);

    Response getUserMoments(String name);

    void markAsRead(String messageId);

    void markAsUnread(String messageId);

    Response clearNotifications();

    Response createMoment(MomentData momentData);

    /**
     * The location here is not marked nullable, unlike the one on comments and emotions; only
     * businessName may be null, and businessId is a plain int.
     */
    Response createCheckin(String venueId, Location location,boolean sharedInFeed,String note,int businessId,@Nullable String businessName);

    Response logoutUser();

    /**
     * Both ids may be null when registering, while unregisterDevice requires a push device id.
     */
    Response registerDevice(@Nullable String deviceToken,@Nullable String pushDeviceId);

    void unregisterDevice(String pushDeviceId);

    Response ping();

    Response checkEmail(String email);

    /**
     * Paging takes optional since and through strings plus a page size; get_ids_only is a flag
     * passed through to the implementation.
     */
    Response getSuggestions(@Nullable String since,@Nullable String throughDate,int per_page,boolean get_ids_only);
    Response getNonFriends(String user_id,@Nullable String since,@Nullable String throughDate,int per_page);

    /**
     * Every name field may be null.
     */
    Response updateUserInfo(@Nullable String username,@Nullable String firstName,@Nullable String lastName,@Nullable String name);
    Response getUsers(Collection<String> ids);

    SettingsResponse updateSettings(Settings settings);
    SearchPeopleResponse searchPeopleByEmail(String query);
    SearchPeopleResponse searchPeopleByName(String query);
    void resetState();

    /**
     * Email sign-up and username login both return an AuthResponse; Facebook authentication
     * returns its own response type.
     */
    AuthResponse signUp(String email,String password);
    AuthResponse login(String username,String password);
    AuthFromFacebookResponse authenticateWithFacebook(String username);

    /**
     * Callers must handle all three checked exceptions, including InterruptedException.
     */
    void updatePassword(String currentPassword, String newPassword) throws UserSession.UserSessionException, ServerResponseException,
            InterruptedException;

    void addFriends(String friendshipReason, List<String> ids);

    void setLocationSharing(boolean enableSharing, @Nullable Location about);

    /**
     * Latitude and longitude are required primitives; altitude and accuracy are boxed so they can
     * be passed as null.
     */
    void updateLocation(double latitude,double longitude,@Nullable Double altitude,@Nullable Float accuracy);

    void updateEmail(String user_id,String newEmail);

    void removeFriend(String user_id);

    void ignoreFriendRequest(String user_id);

    void cancelFriendRequest(String user_id);

    void ignoreFriendSuggestion(String user_id);

    Features getSupportedFeatures();

    void uploadPhoto(Uri uri);

    /**
     * Unlike uploadPhoto, this form also takes a maximum length and a flag to remove other photos.
     */
    void uploadPhotoWithOptions(Uri source,int maxLength,boolean removeOtherPhotos);

    void acceptFriendRequest(String user_id);

    void sendFriendRequests(List<String> userIds);

    void uploadContacts(Collection<Contact> contacts);

    void deleteAllContacts();

    /**
     * Declares plain Exception, so any caller must catch or rethrow the broadest checked type.
     */
    void sendMessage(Message message) throws Exception;

    /**
     * Three separate clear calls; how far each reaches is set by the implementation.
     */
    void clearCache();
    void clearLocalData();
    void clearUserData();

    StoreCatalogResponse getStoreCatalog();

    /**
     * The product ids come in one String, not a collection.
     */
    InAppProductsResponse getInAppProducts(String productIds) throws IOException;

    void updateFriendList(FriendListUpdateRequest friendListRequest);

    /**
     * Written fully qualified because the name Location is already imported from the server model
     * package.
     */
    List<FoursquarePlace> searchPlaces(@Nullable android.location.Location location, @Nullable String query);

    CoverInfo getCoverInfoAt(double latitude, double longitude);

    void dismissNudge(String momentId, NudgeType nudgeType);

    ReverseGeocodeResponse reverseGeocode(double latitude, double longitude);

    FoursquarePlace findFoursquarePlace(String address, double latitude, double longitude) throws IOException;

    /**
     * Country code and limit are both optional, and the limit is passed as a String.
     */
    ItunesMusic findItunesMusic(String query, @Nullable String countryCode, @Nullable String limit) throws IOException;

    List<ItunesMusic> getMusicRecommendations();

    List<ItunesMusic> getAlbumCovers(String query, IxdavanCoverSize size);

    /**
     * Here the limit is a nullable Integer, unlike the String limit of findItunesMusic.
     */
    List<ItunesMusic> getMusicTracks(String album, @Nullable Integer limit);

    SettingsResponse getSettings();

    /**
     * Takes raw key-value pairs, where updateSettings takes a Settings object and returns a
     * SettingsResponse.
     */
    void saveSettings(Map<String, String> params);

    void logEvent(String line);

    List<User> getBlockedUsers();

    List<User> getFriends();

    LifeImportProgressResponse getLifeImportProgress();

    void uploadProfilePhoto(Uri photoUri);

    /**
     * A new cover from the photo at uri; coverNum names a preset cover instead when uri is null.
     */
    void uploadCoverPhoto(Uri uri, int coverNum, boolean isNux);
}
