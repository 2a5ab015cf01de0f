/*
 * Declares one private field for each of a list of application types, from session and preference
 * classes through pools, caches, views and sync helpers to server model and response types. The
 * class declares no constructor or methods. Because each field names its type by full path, this
 * package compiles only while every listed type, including nested ones written as Outer.Inner,
 * exists and is accessible from here.
 */
package com.path.android.processor.generated;

public class UnhandledClasses {
    /**
     * Session, preference and authentication types; Credentials and UserSessionException are
     * nested in UserSession.
     */
    private com.path.base.PathSharedPreferences pathSharedPreferences;
    private com.path.base.UserSession userSession;
    private com.path.base.UserSession.Credentials userSessionCredentials;
    private com.path.base.UserSession.UserSessionException userSessionException;
    private com.path.base.activities.composers.MomentTypeStub momentTypeStub;
    private com.path.base.authentication.AuthenticatorHelper authenticatorHelper;
    private com.path.base.authentication.UserSessionHelper userSessionHelper;
    private com.path.base.events.user.UpdatedUserEvent updatedUserEvent;
    private com.path.base.events.user.UpdatingUserEvent updatingUserEvent;
    /**
     * Pool types; the field named httpImageListenerPoolTag is declared as the top-level ImageTag
     * class, not a type nested in the pool.
     */
    private com.path.base.pools.HttpImageListenerPool httpImageListenerPool;
    private com.path.base.pools.ImageTag httpImageListenerPoolTag;
    private com.path.base.pools.ReusableStringBuilderPool reusableStringBuilderPool;
    /**
     * ReusableStringBuilder is nested in its pool class, so the pool's name is part of the path.
     */
    private com.path.base.pools.ReusableStringBuilderPool.ReusableStringBuilder reusableStringBuilder;
    private com.path.base.util.BaseViewUtils.Thumbnail baseViewUtilsThumbnail;
    private com.path.base.util.BitmapMemoryCache bitmapMemoryCache;
    private com.path.base.util.ManagedTempFileUtil managedTempFileUtil;
    private com.path.base.util.ManagedTempFileUtil.ManagedTempFile managedTempFile;
    private com.path.base.util.MyMediaPlayer myMediaPlayer;
    /**
     * DownloadRequest is reached through CachedDownloadUtil, which has no field of its own here.
     */
    private com.path.base.util.network.CachedDownloadUtil.DownloadRequest cachedDownloadUtilDownloadRequest;
    private com.path.base.util.network.DownloadUtil downloadUtil;
    private com.path.base.util.network.HttpCachedImageLoader httpCachedImageLoader;
    private com.path.base.util.network.HttpDiskCache httpDiskCache;
    private com.path.base.views.OverlayPlayerView overlayPlayerView;
    /**
     * Clock.Value is nested, while the field clockValueCurrent has the separate top-level type
     * CurrentTimeValue.
     */
    private com.path.base.views.helpers.Clock.Value clockValue;
    private com.path.base.views.helpers.CurrentTimeValue clockValueCurrent;
    private com.path.base.views.helpers.OverlayPlayer overlayPlayer;
    /**
     * Joiner and its nested MapJoiner are declared under the application's
     * com.path.common.util.guava package.
     */
    private com.path.common.util.guava.Joiner joiner;
    private com.path.common.util.guava.Joiner.MapJoiner joinerMapJoiner;
    private com.path.common.util.sync.NamedLockPool namedLockPool;
    private com.path.common.util.sync.PriorityExecutor priorityExecutor;
    /**
     * The field named priorityExecutorRunnableWrapper is declared as PriorityTask.
     */
    private com.path.common.util.sync.PriorityTask priorityExecutorRunnableWrapper;
    private com.path.events.user.FriendListUpdatedEvent friendListUpdatedEvent;
    private com.path.model.BaseUserModel baseUserModel;
    private com.path.model.JabberIdCache jabberIdCache;
    /**
     * Server model classes from model2; FoursquarePlace and Workout appear only through their
     * nested types.
     */
    private com.path.server.path.model2.Actor actor;
    private com.path.server.path.model2.Artist artist;
    private com.path.server.path.model2.Author author;
    private com.path.server.path.model2.City city;
    private com.path.server.path.model2.Cover cover;
    private com.path.server.path.model2.Features features;
    private com.path.server.path.model2.FoursquarePlace.ResultComparator foursquarePlaceResultComparator;
    private com.path.server.path.model2.GeoData geoData;
    private com.path.server.path.model2.LocationSnapshot locationSnapshot;
    private com.path.server.path.model2.PendingMessageCount pendingMessageCount;
    private com.path.server.path.model2.PeopleDatum peopleDatum;
    private com.path.server.path.model2.Product product;
    private com.path.server.path.model2.Purchase purchase;
    private com.path.server.path.model2.ServerLeaderBoardItem serverLeaderBoardItem;
    private com.path.server.path.model2.Workout.TimePixelPoint workoutTimePixelPoint;
    /**
     * Contact.Method is taken from the model package rather than model2.
     */
    private com.path.server.path.model.Contact.Method contactMethod;
    /**
     * Response types nested in BaseResponse, BaseSettingsResponse and FeedPurchase, plus
     * MomentSeenItResponse.
     */
    private com.path.server.path.response2.BaseResponse.SeenIt baseResponseSeenIt;
    private com.path.server.path.response2.BaseSettingsResponse.UserNetworks baseSettingsResponseUserNetworks;
    private com.path.server.path.response2.FeedPurchase.FeedProduct feedPurchaseFeedProduct;
    private com.path.server.path.response2.MomentSeenItResponse momentSeenItResponse;
    /**
     * Twitter model and response types; the User here is nested in TwitterFollowStatusResponse,
     * separate from model2.User.
     */
    private com.path.server.twitter.model.TwitterUser twitterUser;
    private com.path.server.twitter.response.TwitterFollowStatusResponse.User twitterFollowStatusResponseUser;
}
