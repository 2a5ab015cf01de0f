/*
 * Builds the app's id-based injector map. The constructor creates one agent object per application
 * package and keeps 74 of them in public final fields. It then calls init, inherited from
 * IdBasedInjectorMap, with three arguments: an array of injectable classes, an array of agents and
 * an int. The agent array follows the order in which the fields are declared, not the numbers in
 * their names. It ends with one more agent, from com.path.fragments, that no field holds, so it
 * has 75 entries. Once the constructor returns nothing is reassigned, and each field holds the
 * same object as its slot in the agent array.
 */
package com.path.di.generated;

import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Vibrator;
import android.support.v4.app.NotificationManagerCompat;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.path.activities.ActivityFragment;
import com.path.activities.ActorFragment;
import com.path.activities.ArtistFragment;
import com.path.activities.AuthorFragment;
import com.path.activities.CityFragment;
import com.path.activities.FriendPopover;
import com.path.activities.FriendRequestsFragment;
import com.path.activities.FriendsFragment;
import com.path.activities.GoogleOauthActivity;
import com.path.activities.KirbyEntryPointActivity;
import com.path.activities.MainActivity;
import com.path.activities.MediaOwnerFragment;
import com.path.activities.NotFriendFragment;
import com.path.activities.PermalinkFragment;
import com.path.activities.PromotePathPopover;
import com.path.activities.SeenItsFragment;
import com.path.activities.composers.ComposePeopleActivity;
import com.path.activities.composers.ShareMomentActivity;
import com.path.activities.feed.PersistentFeedFragment;
import com.path.activities.friendlist.FriendsListFragment;
import com.path.activities.friendlist.ICFriendsChooserFragment;
import com.path.activities.ic.tutorial.ICTutorialPopover;
import com.path.activities.settings.AccountSettingsFragment;
import com.path.activities.settings.KirbySettingsFragment;
import com.path.activities.settings.MainSettingsFragment;
import com.path.activities.settings.NotificationsSettingsFragment;
import com.path.activities.settings.SharingSettingsFragment;
import com.path.activities.share.FriendFinderBaseActivity;
import com.path.activities.share.FriendsToolActivity;
import com.path.activities.share.ShareByContactsActivity;
import com.path.activities.share.ShareByGmailActivity;
import com.path.activities.share.SkinnyInvitePopover;
import com.path.activities.support.InvitesAndRequestsModel;
import com.path.base.App;
import com.path.base.BaseWebServiceClient;
import com.path.base.Environment;
import com.path.base.UserSession;
import com.path.base.activities.AboutPathActivity;
import com.path.base.activities.BasePhotoDialogFragment;
import com.path.base.activities.CropImageActivity;
import com.path.base.activities.MainFragment;
import com.path.base.activities.PasswordChangerPopover;
import com.path.base.activities.PeoplePickerBaseActivity;
import com.path.base.activities.StickerKeyboardDialogFragment;
import com.path.base.activities.StickerKeyboardFragment;
import com.path.base.activities.VideoActivity;
import com.path.base.activities.VideoCameraActivity;
import com.path.base.activities.announcements.BaseAnnouncementsPopover;
import com.path.base.activities.announcements.BasicAnnouncementPopover;
import com.path.base.activities.composers.BaseSearchAndComposeFragment;
import com.path.base.activities.composers.ComposeBookFragment;
import com.path.base.activities.composers.ComposeMediaActivity;
import com.path.base.activities.composers.ComposeMovieFragment;
import com.path.base.activities.composers.ComposeMusicFragment;
import com.path.base.activities.composers.ComposeTvFragment;
import com.path.base.activities.nux.NuxBaseActivity;
import com.path.base.activities.oauth.BaseOauthActivity;
import com.path.base.activities.store.PremiumFragment;
import com.path.base.activities.store.ProductActivity;
import com.path.base.activities.store.ProductListFragment;
import com.path.base.activities.store.StickerReorderFragment;
import com.path.base.activities.store.StoreActivity;
import com.path.base.activities.store.StorePremiumFragment;
import com.path.base.controllers.BaseContactAccessController;
import com.path.base.controllers.MediaController;
import com.path.base.controllers.NuxFlowController;
import com.path.base.controllers.PlaceController;
import com.path.base.controllers.SettingsController;
import com.path.base.controllers.StickerController;
import com.path.base.controllers.StoreController;
import com.path.base.controllers.VerificationController;
import com.path.base.fragments.ActionBarFragment;
import com.path.base.fragments.BaseAlphabeticalUsersListFragment;
import com.path.base.fragments.BaseDialogFragment;
import com.path.base.fragments.BasePlaceSearchMapFragment;
import com.path.base.fragments.BaseTutorialCardFragment;
import com.path.base.fragments.BaseUsersListFragment;
import com.path.base.fragments.ChoosePlaceMapFragment;
import com.path.base.fragments.MediaCardFragment;
import com.path.base.fragments.PhoneCountryChooserFragment;
import com.path.base.fragments.PlaceFragment;
import com.path.base.fragments.nux.NuxBaseFragment;
import com.path.base.fragments.nux.NuxFindFriendFragment;
import com.path.base.fragments.nux.NuxSignupCardFragment;
import com.path.base.fragments.nux.NuxSplashAlreadyLoginFragment;
import com.path.base.fragments.nux.NuxSplashScreenFragment;
import com.path.base.fragments.nux.NuxWelcomeBubbleFragment;
import com.path.base.fragments.settings.BaseSettingsFragment;
import com.path.base.fragments.settings.VerificationFragment;
import com.path.base.jobs.JobManager;
import com.birbit.android.jobqueue.PathBaseJob;
import com.path.base.jobs.announcements.ClearAnnouncementsJob;
import com.path.base.jobs.announcements.FetchAnnouncementAssetsJob;
import com.path.base.jobs.announcements.FetchAnnouncementsJob;
import com.path.base.jobs.announcements.MarkAnnouncementReadJob;
import com.path.base.jobs.application.RegisterToGcmJob;
import com.path.base.jobs.application.SendNetworkToServerJob;
import com.path.base.jobs.book.FetchBookDetailsJob;
import com.path.base.jobs.contacts.SendContactsIfNecessaryJob;
import com.path.base.jobs.messageable.FetchMessageablesJob;
import com.path.base.jobs.movie.FetchMovieDetailsJob;
import com.path.base.jobs.music.FetchMusicJob;
import com.path.base.jobs.nux.VerificationJob;
import com.path.base.jobs.place.FetchPlaceJob;
import com.path.base.jobs.place.FetchPlacesJob;
import com.path.base.jobs.store.DownloadStickerPackJob;
import com.path.base.jobs.store.DownloadStickersJob;
import com.path.base.jobs.store.ProductsPurchaseJob;
import com.path.base.jobs.store.RestorePurchasesJob;
import com.path.base.jobs.store.UpdateProductsJob;
import com.path.base.jobs.store.ViewedProductJob;
import com.path.base.jobs.tv.FetchTvShowDetailsJob;
import com.path.base.jobs.user.FetchUserCoverJob;
import com.path.base.jobs.user.FetchUserJob;
import com.path.base.jobs.user.UploadCoverJob;
import com.path.base.jobs.user.UploadProfilePhotoJob;
import com.path.base.jobs.video.VideoPostProcessJob;
import com.path.base.pools.HttpImageListenerPool;
import com.path.base.pools.HttpNativeImageListenerPool;
import com.path.base.pools.ReusableStringBuilderPool;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.BaseActivityHelper;
import com.path.base.util.BaseRichNotificationUtil;
import com.path.base.util.BitmapMemoryCache;
import com.path.base.util.CameraController;
import com.path.base.util.ContactsAccessor;
import com.path.base.util.ImageUtils;
import com.path.base.util.LocationUtils;
import com.path.base.util.ManagedTempFileUtil;
import com.path.base.util.MyMediaPlayer;
import com.path.base.util.PaymentUtil;
import com.path.base.util.StateDelegate;
import com.path.base.util.TimeUtil;
import com.path.base.util.camera.CameraPreviewView;
import com.path.base.util.camera.gl.CameraPreviewGLThread;
import com.path.base.util.FlipUtil;
import com.path.base.util.network.CachedDownloadUtil;
import com.path.base.util.network.DownloadUtil;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.util.network.HttpDiskCache;
import com.path.base.util.network.NetworkStatsUtil;
import com.path.base.views.camera.CameraStickersOverlayView;
import com.path.base.views.widget.PhoneCountrySelectorFragment;
import com.path.controllers.ActivityController;
import com.path.controllers.FeedController;
import com.path.di.library.IdBasedDIAgent;
import com.path.di.library.util.IdBasedInjectorMap;
import com.path.fragments.nux.KirbyNuxTutorialCardFragment;
import com.path.gcm.GcmIntentService;
import com.path.gcm.GcmNotifier;
import com.path.gcm.GcmPrefs;
import com.path.internaluri.providers.MediaUri;
import com.path.internaluri.providers.app.LaunchAppScreenUri;
import com.path.internaluri.providers.messages.MessageableUri;
import com.path.internaluri.providers.users.UserUri;
import com.path.jobs.activity.FetchActivitiesJob;
import com.path.jobs.activity.MarkActivitiesForMomentAsReadJob;
import com.path.jobs.activity.MarkAllActivitiesAsReadJob;
import com.path.jobs.invites.SendFriendInviteJob;
import com.path.jobs.moment.DeleteMomentJob;
import com.path.jobs.moment.FetchMomentJob;
import com.path.jobs.moment.FetchMomentsJob;
import com.path.jobs.moment.FetchSeenItsJob;
import com.path.jobs.moment.MomentUpdateJob;
import com.path.jobs.moment.MuteMomentJob;
import com.path.jobs.moment.PostMomentJob;
import com.path.jobs.moment.PostSeenItsJob;
import com.path.jobs.place.FetchFoursquareUserDetailsJob;
import com.path.jobs.place.PostAmbientLocationJob;
import com.path.jobs.search.AddBookmarkJob;
import com.path.jobs.search.FetchBookmarksJob;
import com.path.jobs.search.FetchSearchTypingResultJob;
import com.path.jobs.search.RemoveBookmarkJob;
import com.path.jobs.twitter.FetchTwitterUserDetailsJob;
import com.path.jobs.user.AcceptFriendRequestJob;
import com.path.jobs.user.CancelFriendRequestJob;
import com.path.jobs.user.DeleteFriendJob;
import com.path.jobs.user.EditInnerCircleJob;
import com.path.jobs.user.FetchFriendsJob;
import com.path.jobs.user.FetchMyFriendsJob;
import com.path.jobs.user.GetGoogleContactsJob;
import com.path.jobs.user.PromoteMyPathJob;
import com.path.jobs.user.RejectFriendRequestJob;
import com.path.jobs.user.SendFriendRequestJob;
import com.path.jobs.video.PrepareMomentForUploadJob;
import com.path.messagebase.payloads.StickerPayload;
import com.path.model.ActivityModel;
import com.path.model.BaseModel;
import com.path.model.BookModel;
import com.path.model.FeedModel;
import com.path.model.MomentModel;
import com.path.model.MovieModel;
import com.path.model.ProductModel;
import com.path.model.PurchaseModel;
import com.path.model.SharedLoadQueue;
import com.path.model.UserModel;
import com.path.paymentv3.PaymentControllerV3;
import com.path.server.path.response2.BaseSettingsResponse;
import com.path.server.path.response2.FriendSuggestionsResponse;
import com.path.server.path.response2.SettingsResponse;
import com.path.services.PersistentWorkQueue;
import com.path.services.UploadService;
import com.path.stickers.GenericSticker;
import com.path.talk.activities.ChatListActivity;
import com.path.base.activities.test.DebugActivity;
import com.path.talk.controllers.AmbientPresenceController;
import com.path.talk.controllers.NewTabController;
import com.path.talk.controllers.message.MessageController;
import com.path.talk.fragments.ChatConversationFragment;
import com.path.talk.fragments.ConversationListFragment;
import com.path.talk.fragments.InviteContactCard;
import com.path.talk.fragments.nux.PaperboyNuxTutorialCardFragment;
import com.path.talk.fragments.status.AmbientCardFragment;
import com.path.talk.jobs.FetchUsersByJabberIdJob;
import com.path.talk.jobs.PaperboyBaseJob;
import com.path.talk.jobs.contacts.FetchContactsJob;
import com.path.talk.jobs.contacts.FindAndAddContactsJob;
import com.path.talk.jobs.contacts.HideContactsJob;
import com.path.talk.jobs.messaging.BaseChatJob;
import com.path.talk.jobs.messaging.ChatJob;
import com.path.talk.jobs.messaging.CleanLocalPhotoFileJob;
import com.path.talk.jobs.messaging.ClearConversationsJob;
import com.path.talk.jobs.messaging.CreateConversationOnServerJob;
import com.path.talk.jobs.messaging.FetchConversationHistoryJob;
import com.path.talk.jobs.messaging.FetchConversationJob;
import com.path.talk.jobs.messaging.HandleConversationSettingsChangesJob;
import com.path.talk.jobs.messaging.HandleIncomingMessageJob;
import com.path.talk.jobs.messaging.PostMediaMessagePayloadJob;
import com.path.talk.jobs.messaging.SendMessageJob;
import com.path.talk.jobs.messaging.SendNodeEntryPingJob;
import com.path.talk.jobs.messaging.SendPendingMessageUpdatesJob;
import com.path.talk.jobs.messaging.SendPendingMessagesJob;
import com.path.talk.jobs.messaging.UpdateAmbientPresenceJob;
import com.path.talk.util.AmbientPresenceUtil;
import com.path.util.RichNotificationUtil;
import com.path.util.WorkoutMapFactory;
import com.path.util.cpp.NativeUtil;
import com.path.views.helpers.MomentViewBinder;
import com.path.views.widget.fast.layout.MomentMediaPartialLayout;

import de.greenrobot.event.EventBus;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * Subclass of IdBasedInjectorMap with no methods of its own; all of its work happens in the
 * constructor. The class array given to init mixes Android system service types such as
 * AlarmManager, ConnectivityManager and TelephonyManager with java.util.concurrent Executor and
 * ExecutorService, greenrobot's EventBus and the app's own activities, fragments, jobs,
 * controllers and models. Each agent field is typed by its package's own GeneratedDIAgent class.
 * Because all of them go into an IdBasedDIAgent[] array, each of those classes must be assignable
 * to IdBasedDIAgent, or the constructor would not compile.
 */
public class GeneratedIdBasedInjectorProvider extends IdBasedInjectorMap {

    /**
     * Agent from com.path.talk.activities.test. No non-null entry of the class array comes from
     * that package; DebugActivity in the array belongs to com.path.base.activities.test instead.
     */
    public final com.path.talk.activities.test.GeneratedDIAgent group1;
    /**
     * Agent from com.path.talk.data. No non-null entry in the class array comes from this package.
     * Like every group field it is public and final, so it can be read from outside but never
     * replaced after construction.
     */
    public final com.path.talk.data.GeneratedDIAgent group2;
    /**
     * Agent from com.path.talk.controllers.message. MessageController and its nested
     * MessageController.CheckConnectionJob, both in the class array, come from that package.
     */
    public final com.path.talk.controllers.message.GeneratedDIAgent group3;
    /**
     * Agent from com.path.base.util.camera.gl. CameraPreviewGLThread is the one class-array entry
     * from that package.
     */
    public final com.path.base.util.camera.gl.GeneratedDIAgent group4;
    /**
     * Agent from com.path.server.path.response2. SettingsResponse, SettingsResponse.Settings,
     * BaseSettingsResponse.BaseSettings and FriendSuggestionsResponse in the class array all come
     * from that package.
     */
    public final com.path.server.path.response2.GeneratedDIAgent group5;
    /**
     * Agent from com.path.talk.views.messaging. No non-null entry of the class array belongs to
     * this package.
     */
    public final com.path.talk.views.messaging.GeneratedDIAgent group6;
    /**
     * Agent from com.path.base.jobs.store. The class array lists six jobs from it,
     * DownloadStickerPackJob, DownloadStickersJob, ProductsPurchaseJob, RestorePurchasesJob,
     * UpdateProductsJob and ViewedProductJob, though several appear more than once.
     */
    public final com.path.base.jobs.store.GeneratedDIAgent group7;
    /**
     * Agent from com.path.activities.composers, the package of ShareMomentActivity,
     * ComposePeopleActivity, KirbyComposeHelper and com.path.activities.composers.ComposeHelper.
     * That ComposeHelper is a different class from the one in com.path.base.activities.composers.
     */
    public final com.path.activities.composers.GeneratedDIAgent group8;
    /**
     * Agent from com.path.base.util.media. No non-null class-array entry belongs to this package.
     */
    public final com.path.base.util.media.GeneratedDIAgent group9;
    /**
     * Agent from com.path.base.util.camera, the package of CameraPreviewView. Keep it apart from
     * group4, whose package is the nested camera.gl.
     */
    public final com.path.base.util.camera.GeneratedDIAgent group10;
    /**
     * Agent from com.path.activities.feed. PersistentFeedFragment and FeedAdapter3 in the class
     * array come from this package.
     */
    public final com.path.activities.feed.GeneratedDIAgent group11;
    /**
     * Agent from com.path.base.activities.composers, home of BaseSearchAndComposeFragment,
     * ComposeMediaActivity, the Book, Movie, Music and Tv compose fragments, and the base
     * ComposeHelper.
     */
    public final com.path.base.activities.composers.GeneratedDIAgent group12;
    /**
     * Agent from com.path.activities.friendlist, the package of FriendsListFragment and
     * ICFriendsChooserFragment; the class array names ICFriendsChooserFragment twice.
     */
    public final com.path.activities.friendlist.GeneratedDIAgent group13;
    /**
     * Agent from com.path.talk.jobs, the package of FetchUsersByJabberIdJob and PaperboyBaseJob.
     * It is declared before group16, group15 and group14, and that declaration order is the order
     * used in the agent array.
     */
    public final com.path.talk.jobs.GeneratedDIAgent group17;
    /**
     * Agent from com.path.base.jobs.nux; VerificationJob is its one class in the class array. It
     * is declared between group17 and group15.
     */
    public final com.path.base.jobs.nux.GeneratedDIAgent group16;
    /**
     * Agent from com.path.talk.controllers, the package of AmbientPresenceController and
     * NewTabController. It is a different package from group3's talk.controllers.message.
     */
    public final com.path.talk.controllers.GeneratedDIAgent group15;
    /**
     * Agent from com.path.views.widget.fast.layout, the package of MomentMediaPartialLayout. It is
     * the last of the four fields declared in descending number order, group17 down to group14.
     */
    public final com.path.views.widget.fast.layout.GeneratedDIAgent group14;
    /**
     * Agent from com.path.jobs.moment, which supplies the moment jobs in the class array:
     * DeleteMomentJob, FetchMomentJob, FetchMomentsJob, FetchSeenItsJob, MomentUpdateJob,
     * MuteMomentJob, PostMomentJob and PostSeenItsJob.
     */
    public final com.path.jobs.moment.GeneratedDIAgent group18;
    /**
     * Agent from com.path.base.jobs.place, the package of FetchPlaceJob and FetchPlacesJob. It is
     * separate from group74's com.path.jobs.place.
     */
    public final com.path.base.jobs.place.GeneratedDIAgent group19;
    /**
     * Agent from com.path.util. That package supplies KirbyPathLinkify, OutOfMemoryHandler,
     * RichNotificationUtil, WorkoutMapFactory and its nested DrawMapJob, KirbyGoogleMapHelper,
     * KirbyImageUtils, KirbyActivityHelper, AmbientLocationHandler and
     * KirbyAppMarketReviewPromptUtil.
     */
    public final com.path.util.GeneratedDIAgent group20;
    /**
     * Agent from com.path.jobs.search, the package of AddBookmarkJob, FetchBookmarksJob,
     * FetchSearchTypingResultJob and RemoveBookmarkJob. It is declared, and placed in the agent
     * array, before group21.
     */
    public final com.path.jobs.search.GeneratedDIAgent group22;
    /**
     * Agent from com.path.util.tasks. No non-null class-array entry belongs to this package.
     */
    public final com.path.util.tasks.GeneratedDIAgent group21;
    /**
     * Agent from com.path.controllers, the package of FeedController, ActivityController,
     * MomentController, SearchController, FriendController, PaperboyController, the Kirby-prefixed
     * controllers and com.path.controllers.SettingsController. That SettingsController is a
     * different class from the imported com.path.base.controllers.SettingsController.
     */
    public final com.path.controllers.GeneratedDIAgent group23;
    /**
     * Agent from com.path.jobs.user, the package of the friend jobs: AcceptFriendRequestJob,
     * CancelFriendRequestJob, DeleteFriendJob, EditInnerCircleJob, FetchFriendsJob,
     * FetchMyFriendsJob, GetGoogleContactsJob, PromoteMyPathJob, RejectFriendRequestJob and
     * SendFriendRequestJob.
     */
    public final com.path.jobs.user.GeneratedDIAgent group24;
    /**
     * Agent from com.path.talk.fragments.status; AmbientCardFragment is its class-array entry.
     */
    public final com.path.talk.fragments.status.GeneratedDIAgent group25;
    /**
     * Agent from com.path.base.activities.announcements, the package of BaseAnnouncementsPopover
     * and BasicAnnouncementPopover.
     */
    public final com.path.base.activities.announcements.GeneratedDIAgent group26;
    /**
     * Agent from com.path.fragments.nux, the package of KirbyNuxTutorialCardFragment and
     * NuxFindFriendsCardFragment. It is a different package from group69's
     * com.path.base.fragments.nux.
     */
    public final com.path.fragments.nux.GeneratedDIAgent group27;
    /**
     * Agent from com.path.views.helpers, the package of MomentViewBinder, PermalinkSeenItPopulator
     * and KirbyActionBarHelper.
     */
    public final com.path.views.helpers.GeneratedDIAgent group28;
    /**
     * Agent from com.path.base.controllers, the largest controller package in the class array. It
     * includes PlaceController, StickerController, StoreController, VerificationController,
     * NuxFlowController, MediaController, BaseContactAccessController, BaseUserController, the
     * media-type controllers and com.path.base.controllers.SettingsController.
     */
    public final com.path.base.controllers.GeneratedDIAgent group29;
    /**
     * Agent from com.path.base.jobs.messageable, the package of FetchMessageablesJob and
     * FetchMessageableJob.
     */
    public final com.path.base.jobs.messageable.GeneratedDIAgent group30;
    /**
     * Agent from com.path.jobs.twitter; FetchTwitterUserDetailsJob is its class-array entry.
     */
    public final com.path.jobs.twitter.GeneratedDIAgent group31;
    /**
     * Agent from com.path.base.data. No class-array entry belongs to this package.
     */
    public final com.path.base.data.GeneratedDIAgent group32;
    /**
     * Agent from com.path.talk.jobs.contacts, the package of FetchContactsJob,
     * FindAndAddContactsJob and HideContactsJob. It is separate from group50's
     * com.path.base.jobs.contacts.
     */
    public final com.path.talk.jobs.contacts.GeneratedDIAgent group33;
    /**
     * Agent from com.path.base.jobs.video, the package of VideoPostProcessJob.
     * PrepareMomentForUploadJob lives in group56's com.path.jobs.video instead.
     */
    public final com.path.base.jobs.video.GeneratedDIAgent group34;
    /**
     * Agent from com.path.talk.fragments, the package of ChatConversationFragment,
     * ConversationListFragment and InviteContactCard.
     */
    public final com.path.talk.fragments.GeneratedDIAgent group35;
    /**
     * Agent from com.path.base.activities.oauth, the package of BaseOauthActivity.
     * GoogleOauthActivity sits in com.path.activities, group53's package.
     */
    public final com.path.base.activities.oauth.GeneratedDIAgent group36;
    /**
     * Agent from com.path.talk.jobs.messaging, which supplies the messaging jobs in the class
     * array. These include BaseChatJob, ChatJob, SendMessageJob, SendPendingMessagesJob,
     * SendPendingMessageUpdatesJob, HandleIncomingMessageJob, FetchConversationJob,
     * FetchConversationHistoryJob and UpdateAmbientPresenceJob.
     */
    public final com.path.talk.jobs.messaging.GeneratedDIAgent group37;
    /**
     * Agent from com.path.activities.share, the package of FriendFinderBaseActivity,
     * FriendsToolActivity, ShareByContactsActivity, ShareByGmailActivity and SkinnyInvitePopover.
     */
    public final com.path.activities.share.GeneratedDIAgent group38;
    /**
     * Agent from com.path.base.fragments.settings, the package of BaseSettingsFragment and
     * VerificationFragment. The concrete settings screens live in group68's
     * com.path.activities.settings.
     */
    public final com.path.base.fragments.settings.GeneratedDIAgent group39;
    /**
     * Agent from com.path.base.jobs.book; FetchBookDetailsJob is its class-array entry.
     */
    public final com.path.base.jobs.book.GeneratedDIAgent group40;
    /**
     * Agent from com.path.base.util. It covers many helpers in the class array, among them
     * AnalyticsReporter, BitmapMemoryCache, CameraController, ContactsAccessor, ImageUtils,
     * LocationUtils, MyMediaPlayer, PaymentUtil, StateDelegate, TimeUtil, FlipUtil,
     * NavigationHelper and VideoUtils.
     */
    public final com.path.base.util.GeneratedDIAgent group41;
    /**
     * Agent from com.path.base.jobs.tv; FetchTvShowDetailsJob is its class-array entry.
     */
    public final com.path.base.jobs.tv.GeneratedDIAgent group42;
    /**
     * Agent from com.path.services, the package of UploadService, PersistentWorkQueue and
     * MusicTrackingServiceClient.
     */
    public final com.path.services.GeneratedDIAgent group43;
    /**
     * Agent from com.path.base.views.widget, the package of PhoneCountrySelectorFragment.
     * PhoneCountryChooserFragment belongs to group71's com.path.base.fragments.
     */
    public final com.path.base.views.widget.GeneratedDIAgent group44;
    /**
     * Agent from com.path.activities.ic.tutorial; ICTutorialPopover is its class-array entry.
     */
    public final com.path.activities.ic.tutorial.GeneratedDIAgent group45;
    /**
     * Agent from com.path.gcm, the package of GcmIntentService, GcmNotifier, GcmPrefs,
     * KirbyGcmPrefs, GcmPathServerRegistrar and GcmRegistrar.
     */
    public final com.path.gcm.GeneratedDIAgent group46;
    /**
     * Agent from com.path.talk.activities, the package of ChatListActivity. It is declared before
     * group47 and group48, so in the agent array it comes right after group46.
     */
    public final com.path.talk.activities.GeneratedDIAgent group49;
    /**
     * Agent from com.path.model, the package of most model classes in the class array. These
     * include UserModel, MomentModel, FeedModel, ActivityModel, BaseModel, ProductModel,
     * PurchaseModel, SharedLoadQueue, DataStore and the Kirby-prefixed models.
     */
    public final com.path.model.GeneratedDIAgent group47;
    /**
     * Agent from com.path.base.views.camera; CameraStickersOverlayView is its class-array entry.
     */
    public final com.path.base.views.camera.GeneratedDIAgent group48;
    /**
     * Agent from com.path.base.jobs.contacts; SendContactsIfNecessaryJob is its class-array entry.
     */
    public final com.path.base.jobs.contacts.GeneratedDIAgent group50;
    /**
     * Agent from com.path.base.activities.store. That package supplies StoreActivity,
     * ProductActivity, ProductListFragment and its nested PromotionsPagerAdapter, PremiumFragment,
     * StorePremiumFragment, StickerReorderFragment, StickerReorderAdapter, ProductAdapter and
     * PurchasesFragment.
     */
    public final com.path.base.activities.store.GeneratedDIAgent group51;
    /**
     * Agent from com.path.base, the package of App, Environment, UserSession, BaseWebServiceClient
     * and PushNotificationRegistrationHelper.
     */
    public final com.path.base.GeneratedDIAgent group52;
    /**
     * Agent from com.path.activities. Its package holds the profile and friend screens in the
     * class array, such as ActivityFragment, ActorFragment, FriendsFragment, PermalinkFragment,
     * MainActivity, KirbyEntryPointActivity and the Nux activities.
     */
    public final com.path.activities.GeneratedDIAgent group53;
    /**
     * Agent from com.path.jobs.activity, the package of FetchActivitiesJob,
     * MarkActivitiesForMomentAsReadJob and MarkAllActivitiesAsReadJob. It is declared ahead of
     * group54.
     */
    public final com.path.jobs.activity.GeneratedDIAgent group55;
    /**
     * Agent from com.path.di.generated, the same package as this provider. No class-array entry
     * comes from this package.
     */
    public final com.path.di.generated.GeneratedDIAgent group54;
    /**
     * Agent from com.path.jobs.video; PrepareMomentForUploadJob is its class-array entry.
     */
    public final com.path.jobs.video.GeneratedDIAgent group56;
    /**
     * Agent from com.path.base.jobs.music; FetchMusicJob is its class-array entry.
     */
    public final com.path.base.jobs.music.GeneratedDIAgent group57;
    /**
     * Agent from com.path.base.jobs.announcements, the package of ClearAnnouncementsJob,
     * FetchAnnouncementAssetsJob, FetchAnnouncementsJob and MarkAnnouncementReadJob. It is
     * declared before group58.
     */
    public final com.path.base.jobs.announcements.GeneratedDIAgent group59;
    /**
     * Agent from com.path.views.cover; DashboardCoverView is its class-array entry.
     */
    public final com.path.views.cover.GeneratedDIAgent group58;
    /**
     * Agent from com.path.base.jobs.application, the package of RegisterToGcmJob,
     * SendNetworkToServerJob and DeleteGcmTokenFromServerJob.
     */
    public final com.path.base.jobs.application.GeneratedDIAgent group60;
    /**
     * Agent from com.path.base.jobs.movie; FetchMovieDetailsJob is its class-array entry.
     */
    public final com.path.base.jobs.movie.GeneratedDIAgent group61;
    /**
     * Agent from com.path.base.jobs. That package holds JobManager, BaseJobManagerImpl and its
     * nested PathDependencyInjector and PathNetworkUtil. It is declared before group62.
     */
    public final com.path.base.jobs.GeneratedDIAgent group63;
    /**
     * Agent from com.path.jobs.invites; SendFriendInviteJob is its class-array entry.
     */
    public final com.path.jobs.invites.GeneratedDIAgent group62;
    /**
     * Agent from com.path.activities.support; InvitesAndRequestsModel is its class-array entry,
     * despite the model-like name.
     */
    public final com.path.activities.support.GeneratedDIAgent group64;
    /**
     * Agent from com.path.base.activities.nux; NuxBaseActivity is its class-array entry.
     */
    public final com.path.base.activities.nux.GeneratedDIAgent group65;
    /**
     * Agent from com.path.talk.fragments.nux; PaperboyNuxTutorialCardFragment is its class-array
     * entry.
     */
    public final com.path.talk.fragments.nux.GeneratedDIAgent group66;
    /**
     * Agent from com.path.base.util.network, the package of CachedDownloadUtil, DownloadUtil,
     * HttpCachedImageLoader, HttpDiskCache and NetworkStatsUtil.
     */
    public final com.path.base.util.network.GeneratedDIAgent group67;
    /**
     * Agent from com.path.activities.settings, the package of AccountSettingsFragment,
     * KirbySettingsFragment, MainSettingsFragment, NotificationsSettingsFragment and
     * SharingSettingsFragment.
     */
    public final com.path.activities.settings.GeneratedDIAgent group68;
    /**
     * Agent from com.path.base.fragments.nux. It covers the Nux card and screen fragments in the
     * class array, such as NuxBaseFragment, NuxSignupCardFragment, NuxSplashScreenFragment,
     * NuxWelcomeBubbleFragment and BaseCardFragment.
     */
    public final com.path.base.fragments.nux.GeneratedDIAgent group69;
    /**
     * Agent from com.path.base.fragments, the package of BaseFragment, BaseDialogFragment,
     * ActionBarFragment, PlaceFragment, MediaCardFragment, BaseUsersListFragment and related
     * bases. It is declared before group70.
     */
    public final com.path.base.fragments.GeneratedDIAgent group71;
    /**
     * Agent from com.path.base.activities, the package of AboutPathActivity, CropImageActivity,
     * VideoActivity, VideoCameraActivity, MainFragment, PeoplePickerBaseActivity,
     * BaseEntryPointActivity and the sticker keyboard fragments.
     */
    public final com.path.base.activities.GeneratedDIAgent group70;
    /**
     * Agent from com.path.base.common. No non-null class-array entry belongs to this package. It
     * is declared before group72.
     */
    public final com.path.base.common.GeneratedDIAgent group73;
    /**
     * Agent from com.path.base.jobs.user, the package of FetchUserJob, FetchUserCoverJob,
     * UploadCoverJob and UploadProfilePhotoJob. The friend-request jobs come from group24's
     * com.path.jobs.user instead.
     */
    public final com.path.base.jobs.user.GeneratedDIAgent group72;
    /**
     * Agent from com.path.jobs.place, the package of FetchFoursquareUserDetailsJob and
     * PostAmbientLocationJob. It is the last field, and it sits at index 73 of the agent array,
     * just before the unnamed com.path.fragments agent at index 74.
     */
    public final com.path.jobs.place.GeneratedDIAgent group74;

    /**
     * The order of work matters here. Every field is assigned before init is called because the
     * agent array reads the fields by simple name, and Java's definite-assignment rule rejects
     * reading a blank final field before it is assigned, so moving the init call above these
     * assignments will not compile. Adding an agent takes three coordinated edits: a field
     * declaration, one assignment here and an entry in the agent array at the matching place. A
     * field left out of that array is still constructed but is never passed to init.
     */
    public GeneratedIdBasedInjectorProvider() {
        // Each agent is built with its package's no-argument constructor. This reference becomes
        // index 0 of the agent array.
        this.group1 = new com.path.talk.activities.test.GeneratedDIAgent();
        // Placed at index 1 of the agent array. Java requires each final field to be assigned
        // exactly once on every path through the constructor, so these lines cannot be made
        // conditional.
        this.group2 = new com.path.talk.data.GeneratedDIAgent();
        // Placed at index 2 of the agent array.
        this.group3 = new com.path.talk.controllers.message.GeneratedDIAgent();
        // Placed at index 3 of the agent array.
        this.group4 = new com.path.base.util.camera.gl.GeneratedDIAgent();
        // Placed at index 4 of the agent array.
        this.group5 = new com.path.server.path.response2.GeneratedDIAgent();
        // Placed at index 5 of the agent array.
        this.group6 = new com.path.talk.views.messaging.GeneratedDIAgent();
        // Placed at index 6 of the agent array.
        this.group7 = new com.path.base.jobs.store.GeneratedDIAgent();
        // Placed at index 7 of the agent array.
        this.group8 = new com.path.activities.composers.GeneratedDIAgent();
        // Placed at index 8 of the agent array.
        this.group9 = new com.path.base.util.media.GeneratedDIAgent();
        // Placed at index 9 of the agent array.
        this.group10 = new com.path.base.util.camera.GeneratedDIAgent();
        // Placed at index 10 of the agent array.
        this.group11 = new com.path.activities.feed.GeneratedDIAgent();
        // Placed at index 11 of the agent array.
        this.group12 = new com.path.base.activities.composers.GeneratedDIAgent();
        // Placed at index 12 of the agent array. Up to here each field's number minus one equals
        // its index.
        this.group13 = new com.path.activities.friendlist.GeneratedDIAgent();
        // From here the name and the index drift apart: group17 sits at index 13, group16 at 14,
        // group15 at 15 and group14 at 16. Reordering these lines does not move anything, because
        // only the agent array's own order decides the index.
        this.group17 = new com.path.talk.jobs.GeneratedDIAgent();
        // Placed at index 14 of the agent array.
        this.group16 = new com.path.base.jobs.nux.GeneratedDIAgent();
        // Placed at index 15 of the agent array.
        this.group15 = new com.path.talk.controllers.GeneratedDIAgent();
        // Placed at index 16 of the agent array. The sequence runs in order again from group18 at
        // index 17.
        this.group14 = new com.path.views.widget.fast.layout.GeneratedDIAgent();
        // Placed at index 17 of the agent array, so number minus one equals index again.
        this.group18 = new com.path.jobs.moment.GeneratedDIAgent();
        // Placed at index 18 of the agent array.
        this.group19 = new com.path.base.jobs.place.GeneratedDIAgent();
        // Placed at index 19 of the agent array.
        this.group20 = new com.path.util.GeneratedDIAgent();
        // Placed at index 20 of the agent array, ahead of group21 at index 21.
        this.group22 = new com.path.jobs.search.GeneratedDIAgent();
        // Placed at index 21 of the agent array.
        this.group21 = new com.path.util.tasks.GeneratedDIAgent();
        // Placed at index 22 of the agent array.
        this.group23 = new com.path.controllers.GeneratedDIAgent();
        // Placed at index 23 of the agent array.
        this.group24 = new com.path.jobs.user.GeneratedDIAgent();
        // Placed at index 24 of the agent array.
        this.group25 = new com.path.talk.fragments.status.GeneratedDIAgent();
        // Placed at index 25 of the agent array.
        this.group26 = new com.path.base.activities.announcements.GeneratedDIAgent();
        // Placed at index 26 of the agent array.
        this.group27 = new com.path.fragments.nux.GeneratedDIAgent();
        // Placed at index 27 of the agent array.
        this.group28 = new com.path.views.helpers.GeneratedDIAgent();
        // Placed at index 28 of the agent array.
        this.group29 = new com.path.base.controllers.GeneratedDIAgent();
        // Placed at index 29 of the agent array.
        this.group30 = new com.path.base.jobs.messageable.GeneratedDIAgent();
        // Placed at index 30 of the agent array.
        this.group31 = new com.path.jobs.twitter.GeneratedDIAgent();
        // Placed at index 31 of the agent array.
        this.group32 = new com.path.base.data.GeneratedDIAgent();
        // Placed at index 32 of the agent array.
        this.group33 = new com.path.talk.jobs.contacts.GeneratedDIAgent();
        // Placed at index 33 of the agent array.
        this.group34 = new com.path.base.jobs.video.GeneratedDIAgent();
        // Placed at index 34 of the agent array.
        this.group35 = new com.path.talk.fragments.GeneratedDIAgent();
        // Placed at index 35 of the agent array.
        this.group36 = new com.path.base.activities.oauth.GeneratedDIAgent();
        // Placed at index 36 of the agent array.
        this.group37 = new com.path.talk.jobs.messaging.GeneratedDIAgent();
        // Placed at index 37 of the agent array.
        this.group38 = new com.path.activities.share.GeneratedDIAgent();
        // Placed at index 38 of the agent array.
        this.group39 = new com.path.base.fragments.settings.GeneratedDIAgent();
        // Placed at index 39 of the agent array.
        this.group40 = new com.path.base.jobs.book.GeneratedDIAgent();
        // Placed at index 40 of the agent array.
        this.group41 = new com.path.base.util.GeneratedDIAgent();
        // Placed at index 41 of the agent array.
        this.group42 = new com.path.base.jobs.tv.GeneratedDIAgent();
        // Placed at index 42 of the agent array.
        this.group43 = new com.path.services.GeneratedDIAgent();
        // Placed at index 43 of the agent array.
        this.group44 = new com.path.base.views.widget.GeneratedDIAgent();
        // Placed at index 44 of the agent array.
        this.group45 = new com.path.activities.ic.tutorial.GeneratedDIAgent();
        // Placed at index 45 of the agent array.
        this.group46 = new com.path.gcm.GeneratedDIAgent();
        // Placed at index 46 of the agent array, directly after group46. This moves group47 to
        // index 47 and group48 to index 48.
        this.group49 = new com.path.talk.activities.GeneratedDIAgent();
        // Placed at index 47 of the agent array.
        this.group47 = new com.path.model.GeneratedDIAgent();
        // Placed at index 48 of the agent array.
        this.group48 = new com.path.base.views.camera.GeneratedDIAgent();
        // Placed at index 49 of the agent array.
        this.group50 = new com.path.base.jobs.contacts.GeneratedDIAgent();
        // Placed at index 50 of the agent array.
        this.group51 = new com.path.base.activities.store.GeneratedDIAgent();
        // Placed at index 51 of the agent array.
        this.group52 = new com.path.base.GeneratedDIAgent();
        // Placed at index 52 of the agent array.
        this.group53 = new com.path.activities.GeneratedDIAgent();
        // Placed at index 53 of the agent array, one slot before group54 at index 54.
        this.group55 = new com.path.jobs.activity.GeneratedDIAgent();
        // Placed at index 54 of the agent array. It is the agent from this provider's own package.
        this.group54 = new com.path.di.generated.GeneratedDIAgent();
        // Placed at index 55 of the agent array.
        this.group56 = new com.path.jobs.video.GeneratedDIAgent();
        // Placed at index 56 of the agent array.
        this.group57 = new com.path.base.jobs.music.GeneratedDIAgent();
        // Placed at index 57 of the agent array, ahead of group58 at index 58.
        this.group59 = new com.path.base.jobs.announcements.GeneratedDIAgent();
        // Placed at index 58 of the agent array.
        this.group58 = new com.path.views.cover.GeneratedDIAgent();
        // Placed at index 59 of the agent array.
        this.group60 = new com.path.base.jobs.application.GeneratedDIAgent();
        // Placed at index 60 of the agent array.
        this.group61 = new com.path.base.jobs.movie.GeneratedDIAgent();
        // Placed at index 61 of the agent array, ahead of group62 at index 62.
        this.group63 = new com.path.base.jobs.GeneratedDIAgent();
        // Placed at index 62 of the agent array.
        this.group62 = new com.path.jobs.invites.GeneratedDIAgent();
        // Placed at index 63 of the agent array.
        this.group64 = new com.path.activities.support.GeneratedDIAgent();
        // Placed at index 64 of the agent array.
        this.group65 = new com.path.base.activities.nux.GeneratedDIAgent();
        // Placed at index 65 of the agent array.
        this.group66 = new com.path.talk.fragments.nux.GeneratedDIAgent();
        // Placed at index 66 of the agent array.
        this.group67 = new com.path.base.util.network.GeneratedDIAgent();
        // Placed at index 67 of the agent array.
        this.group68 = new com.path.activities.settings.GeneratedDIAgent();
        // Placed at index 68 of the agent array.
        this.group69 = new com.path.base.fragments.nux.GeneratedDIAgent();
        // Placed at index 69 of the agent array, ahead of group70 at index 70.
        this.group71 = new com.path.base.fragments.GeneratedDIAgent();
        // Placed at index 70 of the agent array.
        this.group70 = new com.path.base.activities.GeneratedDIAgent();
        // Placed at index 71 of the agent array, ahead of group72 at index 72.
        this.group73 = new com.path.base.common.GeneratedDIAgent();
        // Placed at index 72 of the agent array.
        this.group72 = new com.path.base.jobs.user.GeneratedDIAgent();
        // Placed at index 73 of the agent array and the last assignment. The agent at index 74 is
        // created inline inside the array and never stored in a field, so only the map that
        // receives it can reach it.
        this.group74 = new com.path.jobs.place.GeneratedDIAgent();

        // Injectable classes; the map assigns ids by position in this array.
        init(new Class[]{
                MomentUpdateJob.class,
                com.path.controllers.KirbyStoreController.class,
                com.path.dialogs.MediaActionDialogHelper.class,
                MarkAnnouncementReadJob.class,
                com.path.base.fragments.nux.BaseCardFragment.class,
                com.path.activities.NuxSignUpActivity.class,
                null, // com.path.common.AppConfig: named only here, exists nowhere
                com.path.util.KirbyPathLinkify.class,
                com.path.model.KirbyUserModel.class,
                SettingsResponse.Settings.class,
                com.path.KirbyWebServiceClient.class,
                GenericSticker.class,
                NuxBaseActivity.class,
                FetchAnnouncementsJob.class,
                com.path.base.activities.store.StickerReorderAdapter.class,
                com.path.util.OutOfMemoryHandler.class,
                ClearAnnouncementsJob.class,
                UserUri.class,
                com.path.base.controllers.TvController.class,
                StoreActivity.class,
                com.path.base.util.NavigationHelper.class,
                BaseDialogFragment.class,
                com.path.views.helpers.PermalinkSeenItPopulator.class,
                com.path.base.controllers.AnnouncementController.class,
                com.path.model.KirbyFoursquarePlaceModel.class,
                ClipboardManager.class,
                NuxSplashScreenFragment.class,
                BaseOauthActivity.class,
                UploadProfilePhotoJob.class,
                com.path.model.KirbyITunesMusicModel.class,
                BaseSettingsFragment.class,
                MuteMomentJob.class,
                StickerKeyboardDialogFragment.class,
                PrepareMomentForUploadJob.class,
                HttpImageListenerPool.class,
                AboutPathActivity.class,
                BasePlaceSearchMapFragment.class,
                ProductModel.class,
                com.path.util.KirbyPathLinkify.class,
                PlaceController.class,
                com.path.base.util.db.DbHelper.class,
                com.path.services.MusicTrackingServiceClient.class,
                com.path.base.controllers.ArtistController.class,
                ExecutorService.class,
                com.path.base.fragments.FakeDialogFragment.class,
                null, // com.path.model.AnnouncementModel: named only here, exists nowhere
                SkinnyInvitePopover.class,
                com.path.base.jobs.application.DeleteGcmTokenFromServerJob.class,
                HttpImageListenerPool.class,
                GoogleOauthActivity.class,
                FetchUserJob.class,
                com.path.model.KirbyMovieModel.class,
                FriendPopover.class,
                MessageableUri.class,
                com.path.controllers.FriendsProgressController.class,
                com.path.model.CoverModel.class,
                RichNotificationUtil.class,
                com.path.fragments.DownloadPaperboyCardFragment.class,
                null, // com.path.base.controllers.ContactsController: named only here, exists nowhere
                DownloadUtil.class,
                LaunchAppScreenUri.class,
                com.path.base.activities.BaseEntryPointActivity.class,
                com.path.model.KirbyMovieModel.class,
                com.path.model.SearchResultModel.class,
                ComposeMovieFragment.class,
                com.path.common.util.bugs.BugReportingUtil.class,
                com.path.internaluri.providers.KirbyConversationByNodeIdUri.class,
                ActivityManager.class,
                KirbyEntryPointActivity.class,
                com.path.base.authentication.UserSessionHelper.class,
                SettingsResponse.class,
                FeedModel.class,
                com.path.views.listeners.KirbyProfilePhotoClickUtil.class,
                CameraPreviewView.class,
                ActionBarFragment.class,
                com.path.util.WorkoutMapFactory.DrawMapJob.class,
                com.path.controllers.KirbyNuxFlowController.class,
                FetchTvShowDetailsJob.class,
                CancelFriendRequestJob.class,
                RemoveBookmarkJob.class,
                Application.class,
                EditInnerCircleJob.class,
                ShareMomentActivity.class,
                com.path.base.jobs.BaseJobManagerImpl.PathDependencyInjector.class,
                com.path.fragments.nux.NuxFindFriendsCardFragment.class,
                Environment.class,
                Vibrator.class,
                com.path.controllers.KirbyContactAccessController.class,
                null, // com.path.model.MusicModel: named only here, exists nowhere
                com.path.views.cover.DashboardCoverView.class,
                com.path.base.jobs.BaseJobManagerImpl.class,
                com.path.activities.DeutscheTelekomDialogPopover.class,
                Executor.class,
                SendFriendRequestJob.class,
                FetchMyFriendsJob.class,
                FriendsListFragment.class,
                com.path.authentication.KirbyAccountAuthenticator.class,
                com.path.base.activities.composers.ComposeHelper.class,
                com.path.activities.KirbyPhotoDialogFragment.class,
                com.path.base.fragments.nux.NuxSignupFullNameCardFragment.class,
                BasicAnnouncementPopover.class,
                ComposeMusicFragment.class,
                com.path.base.adapters.ContactSearchAdapter.class,
                VerificationJob.class,
                PathBaseJob.class,
                KirbySettingsFragment.class,
                StorePremiumFragment.class,
                com.path.model.ActorModel.class,
                com.path.base.util.ConfigurationChangeInjector.class,
                SharingSettingsFragment.class,
                com.path.base.controllers.ActorController.class,
                NativeUtil.class,
                com.path.model.TvModel.class,
                com.path.base.controllers.InviteController.class,
                com.path.controllers.KirbyNuxTutorialCardController.class,
                FeedController.class,
                Vibrator.class,
                NotFriendFragment.class,
                NotificationManager.class,
                CameraPreviewGLThread.class,
                HttpNativeImageListenerPool.class,
                com.path.base.controllers.AuthorController.class,
                MediaOwnerFragment.class,
                CachedDownloadUtil.class,
                PersistentFeedFragment.class,
                UploadService.class,
                MomentMediaPartialLayout.class,
                VideoActivity.class,
                NuxSplashAlreadyLoginFragment.class,
                com.path.util.KirbyGoogleMapHelper.class,
                JobManager.class,
                ICFriendsChooserFragment.class,
                com.path.model.BaseDbHelper.class,
                PhoneCountrySelectorFragment.class,
                BaseAnnouncementsPopover.class,
                UserSession.class,
                CityFragment.class,
                FetchMomentJob.class,
                ComposeTvFragment.class,
                AcceptFriendRequestJob.class,
                FetchSeenItsJob.class,
                RejectFriendRequestJob.class,
                com.path.model.ObjectCacheModel.class,
                com.path.model.CityModel.class,
                MainFragment.class,
                com.path.base.fragments.nux.NuxPostLoginVerificationCardFragment.class,
                MediaCardFragment.class,
                com.path.activities.composers.KirbyComposeHelper.class,
                SharedLoadQueue.class,
                NetworkStatsUtil.class,
                com.path.base.fragments.SimpleColoredCardFragment.class,
                com.path.base.controllers.BaseUserController.class,
                FetchTwitterUserDetailsJob.class,
                null, // com.path.base.jobs.JobPersistence: named only here, exists nowhere
                com.path.mocks.KirbyMock.class,
                DownloadStickersJob.class,
                PromotePathPopover.class,
                com.path.base.tasks.UITaskExecutor.class,
                com.path.views.listeners.KirbyProfilePhotoClickUtil.class,
                AddBookmarkJob.class,
                CropImageActivity.class,
                ICFriendsChooserFragment.class,
                BitmapMemoryCache.class,
                com.path.util.KirbyImageUtils.class,
                com.path.model.CommentModel.class,
                com.path.util.bitmap.PathCacheHelper.class,
                BaseModel.class,
                PostAmbientLocationJob.class,
                FetchMessageablesJob.class,
                MainActivity.class,
                com.path.controllers.SearchController.class,
                BaseSearchAndComposeFragment.class,
                com.path.model.ArtistModel.class,
                com.path.base.jobs.messageable.FetchMessageableJob.class,
                AccountSettingsFragment.class,
                com.path.base.fragments.nux.NuxPostLoginVerificationCardFragment.class,
                NuxBaseFragment.class,
                com.path.activities.KirbyPhotoDialogFragment.class,
                FetchBookmarksJob.class,
                NuxWelcomeBubbleFragment.class,
                GcmNotifier.class,
                FetchMomentsJob.class,
                com.path.model.KirbyUserModel.class,
                ComposeBookFragment.class,
                com.path.model.KirbyBookModel.class,
                FetchActivitiesJob.class,
                com.path.controllers.KirbyStoreController.class,
                HttpDiskCache.class,
                MainSettingsFragment.class,
                NuxFindFriendFragment.class,
                com.path.KirbyWebServiceClient.class,
                EventBus.class,
                com.path.model.ApplicationModel.class,
                CameraStickersOverlayView.class,
                com.path.base.fragments.BasePopoverFragment.class,
                com.path.dialogs.LowFriendsDialog.class,
                com.path.activities.NuxInviteFriendsActivity.class,
                ProductListFragment.class,
                com.path.model.StickerPackModel.class,
                PostMomentJob.class,
                SendContactsIfNecessaryJob.class,
                com.path.base.controllers.PhoneCountryCodeController.class,
                GcmNotifier.class,
                BaseTutorialCardFragment.class,
                ManagedTempFileUtil.class,
                PasswordChangerPopover.class,
                NuxBaseFragment.class,
                com.path.abtesting.AbTestController.class,
                WorkoutMapFactory.class,
                NuxWelcomeBubbleFragment.class,
                VerificationController.class,
                com.path.base.activities.ScaleAnimDialogFragment.class,
                com.path.base.jobs.BaseJobManagerImpl.PathNetworkUtil.class,
                MediaUri.class,
                com.path.activities.NuxAddFriendBaseActivity.class,
                DownloadStickerPackJob.class,
                MessageableUri.class,
                StickerKeyboardFragment.class,
                PremiumFragment.class,
                GetGoogleContactsJob.class,
                FetchAnnouncementAssetsJob.class,
                ShareByGmailActivity.class,
                FetchBookDetailsJob.class,
                com.path.controllers.KirbyNuxFlowController.class,
                NotificationManagerCompat.class,
                ProductActivity.class,
                ReusableStringBuilderPool.class,
                DeleteFriendJob.class,
                StickerReorderFragment.class,
                ChoosePlaceMapFragment.class,
                com.path.model.KirbyITunesMusicModel.class,
                ActivityFragment.class,
                HttpNativeImageListenerPool.class,
                ProductListFragment.PromotionsPagerAdapter.class,
                FriendsToolActivity.class,
                com.path.model.PersistentMomentModel.class,
                com.path.base.adapters.PlaceAdapter.class,
                com.path.base.fragments.BaseFragment.class,
                LaunchAppScreenUri.class,
                KirbyNuxTutorialCardFragment.class,
                ICTutorialPopover.class,
                com.path.base.controllers.CoverController.class,
                com.path.base.controllers.BookController.class,
                com.path.base.util.sticker.CacheableStickerUrlsUtil.class,
                com.path.base.adapters.BasePeoplePickerAdapter.class,
                SeenItsFragment.class,
                CameraController.class,
                com.path.util.KirbyActivityHelper.class,
                ActivityController.class,
                App.class,
                WindowManager.class,
                VideoPostProcessJob.class,
                AccountManager.class,
                com.path.base.util.AppMarketReviewPromptUtil.class,
                ActorFragment.class,
                FetchMovieDetailsJob.class,
                StickerController.class,
                HttpCachedImageLoader.class,
                com.path.model.SearchTermModel.class,
                PermalinkFragment.class,
                com.path.activities.feed.FeedAdapter3.class,
                com.path.base.PushNotificationRegistrationHelper.class,
                FriendRequestsFragment.class,
                com.path.util.AmbientLocationHandler.class,
                com.path.util.KirbyAppMarketReviewPromptUtil.class,
                BaseAlphabeticalUsersListFragment.class,
                AlarmManager.class,
                DeleteMomentJob.class,
                com.path.base.controllers.MusicController.class,
                UserUri.class,
                com.path.model.AuthorModel.class,
                FetchMusicJob.class,
                com.path.base.fragments.nux.NuxSignupVerificationFragment.class,
                PostSeenItsJob.class,
                com.path.base.controllers.CityController.class,
                com.path.model.FriendListModel.class,
                ComposePeopleActivity.class,
                UpdateProductsJob.class,
                VideoCameraActivity.class,
                NuxSignupCardFragment.class,
                ViewedProductJob.class,
                PlaceFragment.class,
                VideoPostProcessJob.class,
                SendNetworkToServerJob.class,
                com.path.model.KirbyBookModel.class,
                com.path.base.playservices.GoogleApiClientWrapper.GoogleApiClientProvider.class,
                com.path.util.KirbyGoogleMapHelper.class,
                PromoteMyPathJob.class,
                com.path.controllers.MomentController.class,
                com.path.model.SearchBookmarkModel.class,
                com.path.controllers.SettingsController.class,
                com.path.controllers.SettingsController.class,
                FetchUserCoverJob.class,
                FetchSearchTypingResultJob.class,
                com.path.base.fragments.nux.NuxAlertCardFragment.class,
                UploadCoverJob.class,
                com.path.base.fragments.nux.NuxLoginResetPasswordFragment.class,
                FriendFinderBaseActivity.class,
                PaymentControllerV3.class,
                com.path.model.StickerModel.class,
                com.path.controllers.ICTutorialController.class,
                SettingsResponse.Settings.class,
                com.path.model.KirbyFoursquarePlaceModel.class,
                com.path.base.fragments.nux.NuxLoginScreenCardFragment.class,
                FetchPlacesJob.class,
                MarkActivitiesForMomentAsReadJob.class,
                com.path.base.authentication.AuthenticatorHelper.class,
                FetchFoursquareUserDetailsJob.class,
                com.path.util.KirbyImageUtils.class,
                GcmIntentService.class,
                com.path.mocks.BaseMock.class,
                com.path.base.util.VideoUtils.class,
                InvitesAndRequestsModel.class,
                SendFriendInviteJob.class,
                com.path.base.controllers.MovieController.class,
                RegisterToGcmJob.class,
                com.path.base.fragments.nux.NuxDimmingOnActivityBgCard.class,
                com.path.model.BaseMessageableModel.class,
                PeoplePickerBaseActivity.class,
                RichNotificationUtil.class,
                ContactsAccessor.class,
                com.path.controllers.KirbyUserController.class,
                com.path.authentication.KirbyAccountAuthenticator.class,
                com.path.base.activities.store.ProductAdapter.class,
                PersistentWorkQueue.class,
                com.path.controllers.PaperboyController.class,
                com.path.base.dialogs.PasswordConfirmationDialog.class,
                RestorePurchasesJob.class,
                PurchaseModel.class,
                com.path.base.fragments.nux.NuxDimmedAlertCardFragment.class,
                com.path.base.fragments.nux.NuxBaseCardFragment.class,
                com.path.jobs.KirbyJobManagerImpl.class,
                FetchFriendsJob.class,
                ArtistFragment.class,
                FetchPlaceJob.class,
                com.path.controllers.PaperboyController.class,
                MediaUri.class,
                ShareByContactsActivity.class,
                InputMethodManager.class,
                AudioManager.class,
                com.path.views.helpers.KirbyActionBarHelper.class,
                ComposeMediaActivity.class,
                com.path.base.activities.store.PurchasesFragment.class,
                ActivityModel.class,
                com.path.internaluri.providers.KirbyConversationByNodeIdUri.class,
                NotificationsSettingsFragment.class,
                PhoneCountryChooserFragment.class,
                TelephonyManager.class,
                BaseUsersListFragment.class,
                MyMediaPlayer.class,
                LocationManager.class,
                MarkAllActivitiesAsReadJob.class,
                com.path.controllers.KirbyContactAccessController.class,
                ConnectivityManager.class,
                FriendsFragment.class,
                com.path.gcm.KirbyGcmPrefs.class,
                AuthorFragment.class,
                ProductsPurchaseJob.class,
                com.path.gcm.KirbyGcmPrefs.class,
                com.path.gcm.GcmPathServerRegistrar.class,
                com.path.base.fragments.nux.NuxDimmedAlertCardFragment.class,
                com.path.base.fragments.nux.NuxBaseCardFragment.class,
                com.path.jobs.KirbyJobManagerImpl.class,
                FetchFriendsJob.class,
                ArtistFragment.class,
                FetchPlaceJob.class,
                StickerPayload.class,
                null, // com.path.model.NotificationModel: named only here, exists nowhere
                ShareByContactsActivity.class,
                PaymentUtil.class,
                null, // com.path.base.activities.store.StickerPackAdapter: named only here and in StickerReorderHelper, exists nowhere
                com.path.views.helpers.KirbyActionBarHelper.class,
                MomentModel.class,
                com.path.base.activities.store.PurchasesFragment.class,
                ActivityModel.class,
                null, // com.path.base.common.PrefsStore: named only here, exists nowhere
                NotificationsSettingsFragment.class,
                PhoneCountryChooserFragment.class,
                LaunchAppScreenUri.class,
                BaseUsersListFragment.class,
                null, // com.path.base.controllers.PhotoController: named only here, exists nowhere
                ChatListActivity.class,
                MarkAllActivitiesAsReadJob.class,
                null, // com.path.base.util.text.TextFormatter: named only here, exists nowhere
                null, // com.path.base.common.CacheStore: named only here, exists nowhere
                FriendsFragment.class,
                CameraController.class,
                AuthorFragment.class,
                ProductsPurchaseJob.class,
                FetchConversationJob.class,
                null, // com.path.util.LocaleUtil: named only here, exists nowhere
                App.class,
                SendNodeEntryPingJob.class,
                WindowManager.class,
                AccountManager.class,
                null, // com.path.base.util.DeviceUtil: named only here, exists nowhere
                PaperboyNuxTutorialCardFragment.class,
                StickerController.class,
                UpdateAmbientPresenceJob.class,
                null, // com.path.talk.views.messaging.MessageViewBinder: named only here, exists nowhere
                HttpCachedImageLoader.class,
                null, // com.path.activities.feed.FeedAdapter: named only here, exists nowhere
                null, // com.path.base.BaseAppConfig: named only here, exists nowhere
                null, // com.path.util.MapUtil: named only here, exists nowhere
                AlarmManager.class,
                null, // com.path.base.controllers.VideoController: named only here, exists nowhere
                UserUri.class,
                null, // com.path.model.InviteModel: named only here, exists nowhere
                null, // com.path.base.fragments.nux.NuxPasswordFragment: named only here, exists nowhere
                com.path.base.controllers.BaseUserController.class,
                null, // com.path.model.FriendRequestModel: named only here, exists nowhere
                null, // com.path.talk.data.ContactStore: named only here, exists nowhere
                PlaceFragment.class,
                null, // com.path.base.util.FileUtil: named only here, exists nowhere
                null, // com.path.talk.data.PresenceStore: named only here, exists nowhere
                BookModel.class,
                null, // com.path.controllers.SeenItsController: named only here, exists nowhere
                null, // com.path.model.LocationModel: named only here, exists nowhere
                null, // com.path.base.controllers.NetworkController: named only here, exists nowhere
                null, // com.path.controllers.NotificationController: named only here, exists nowhere
                null, // com.path.base.fragments.nux.NuxEmailFragment: named only here, exists nowhere
                null, // com.path.base.fragments.nux.NuxNameFragment: named only here, exists nowhere
                HandleIncomingMessageJob.class,
                PaymentControllerV3.class,
                null, // com.path.base.BaseAppState: named only here, exists nowhere
                null, // com.path.model.SearchModel: named only here, exists nowhere
                null, // com.path.controllers.CoverPhotoController: named only here, exists nowhere
                SettingsResponse.Settings.class,
                com.path.model.BookmarkModel.class,
                null, // com.path.base.fragments.nux.NuxPhotoFragment: named only here, exists nowhere
                null, // com.path.base.authentication.AuthTokenStore: named only here, exists nowhere
                null, // com.path.talk.fragments.ChatStickerFragment: named only here, exists nowhere
                FlipUtil.class,
                AmbientPresenceUtil.class,
                MyMediaPlayer.class,
                HideContactsJob.class,
                null, // com.path.base.fragments.nux.NuxInviteFragment: named only here, exists nowhere
                null, // com.path.model.VideoModel: named only here, exists nowhere
                NewTabController.class,
                BaseRichNotificationUtil.class,
                HandleConversationSettingsChangesJob.class,
                null, // com.path.talk.activities.composers.ComposeMessageHelper: named only here, exists nowhere
                ContactsAccessor.class,
                com.path.controllers.InnerCircleTutorialController.class,
                null, // com.path.base.authentication.AccountAuthenticator: named only here, exists nowhere
                null, // com.path.base.activities.store.ProductListAdapter: named only here, exists nowhere
                null, // com.path.talk.data.AttachmentStore: named only here, exists nowhere
                PersistentWorkQueue.class,
                com.path.model.DataStore.class,
                com.path.talk.cache.AmbientPresenceModel.class,
                null, // com.path.base.fragments.nux.NuxContactsFragment: named only here, exists nowhere
                null, // com.path.base.fragments.nux.NuxCountryFragment: named only here, exists nowhere
                null, // com.path.jobs.PathJobHelper: named only here, exists nowhere
                FindAndAddContactsJob.class,
                MediaUri.class,
                InputMethodManager.class,
                AudioManager.class,
                null, // com.path.views.helpers.FeedViewHelper: named only here, exists nowhere
                ComposeMediaActivity.class,
                null, // com.path.base.activities.store.StickerPreviewFragment: named only here, exists nowhere
                null, // com.path.model.WorkoutModel: named only here, exists nowhere
                FetchContactsJob.class,
                FetchConversationHistoryJob.class,
                TelephonyManager.class,
                SendMessageJob.class,
                MyMediaPlayer.class,
                LocationManager.class,
                FetchUsersByJabberIdJob.class,
                null, // com.path.controllers.SearchResultsController: named only here, exists nowhere
                ConnectivityManager.class,
                GcmPrefs.class,
                // Served by no agent under an id of their own; the container builds them with their no-argument constructors.
                StoreController.class,
                null, // com.path.base.fragments.nux.NuxLoginFragment: named only here, exists nowhere
                AnalyticsReporter.class,
                BaseSettingsResponse.BaseSettings.class,
                BaseWebServiceClient.class,
                ChatJob.class,
                null, // com.path.base.activities.store.StoreProductAdapter: named only here, exists nowhere
                LocationUtils.class,
                null, // com.path.base.util.KeyboardUtil: named only here, exists nowhere
                null, // com.path.base.fragments.BaseListFragment: named only here, exists nowhere
                MomentViewBinder.class,
                null, // com.path.base.util.SoundUtil: named only here, exists nowhere
                null, // com.path.talk.fragments.ChatInputFragment: named only here, exists nowhere
                InviteContactCard.class,
                DebugActivity.class,
                CleanLocalPhotoFileJob.class,
                UserModel.class,
                null, // com.path.base.util.media.MediaScanner: named only here, exists nowhere
                null, // com.path.talk.controllers.ConversationController: named only here, exists nowhere
                FriendSuggestionsResponse.class,
                MovieModel.class,
                com.path.controllers.FriendController.class,
                VerificationFragment.class,
                PaperboyBaseJob.class,
                ChatConversationFragment.class,
                null, // com.path.talk.TalkSession: named only here, exists nowhere
                ClearConversationsJob.class,
                CreateConversationOnServerJob.class,
                com.path.gcm.GcmRegistrar.class,
                NuxFlowController.class,
                PostMediaMessagePayloadJob.class,
                null, // com.path.fragments.nux.NuxTutorialHelper: named only here, exists nowhere
                BaseContactAccessController.class,
                null, // com.path.util.ShareUtil: named only here, exists nowhere
                TimeUtil.class,
                null, // com.path.views.cover.CoverViewHelper: named only here, exists nowhere (the old feed helper com.path.activities.feed.CoverViewHelper is another class)
                AmbientCardFragment.class,
                null, // com.path.base.activities.composers.ComposeMediaHelper: named only here, exists nowhere
                null, // com.path.activities.NavigationHelper: named only here, exists nowhere
                null, // com.path.base.fragments.nux.NuxProfileFragment: named only here, exists nowhere
                null, // com.path.talk.jobs.contacts.ContactSyncHelper: named only here, exists nowhere
                StateDelegate.class,
                MediaController.class,
                BaseChatJob.class,
                SendPendingMessageUpdatesJob.class,
                AmbientPresenceController.class,
                null, // com.path.base.views.helpers.ViewAnimationHelper: named only here, exists nowhere
                MessageController.CheckConnectionJob.class,
                null, // com.path.base.activities.BaseActivityTracker: named only here, exists nowhere
                MessageController.class,
                null, // com.path.base.fragments.nux.NuxPhoneFragment: named only here, exists nowhere
                com.path.activities.composers.ComposeHelper.class,
                null, // com.path.base.fragments.BaseMapFragment: named only here, exists nowhere
                com.path.base.util.database.DatabaseHelper.class,
                null, // com.path.talk.jobs.messaging.AddContactJob: named only here, exists nowhere
                SendPendingMessagesJob.class,
                null, // com.path.util.tasks.BackgroundTaskRunner: named only here, exists nowhere
                null, // com.path.talk.data.ConversationStore: named only here, exists nowhere
                BaseActivityHelper.class,
                BasePhotoDialogFragment.class,
                null, // com.path.base.fragments.BaseWebFragment: named only here, exists nowhere
                null, // com.path.talk.data.MessageStore: named only here, exists nowhere
                SettingsController.class,
                ImageUtils.class,
                null, // com.path.base.util.ViewUtil: named only here, exists nowhere
                ConversationListFragment.class,
                com.path.activities.store.SubscribeToPremiumWithFriendsPopupActivity.class,
        }, new IdBasedDIAgent[] {
                group1,
                group2,
                group3,
                group4,
                group5,
                group6,
                group7,
                group8,
                group9,
                group10,
                group11,
                group12,
                group13,
                group17,
                group16,
                group15,
                group14,
                group18,
                group19,
                group20,
                group22,
                group21,
                group23,
                group24,
                group25,
                group26,
                group27,
                group28,
                group29,
                group30,
                group31,
                group32,
                group33,
                group34,
                group35,
                group36,
                group37,
                group38,
                group39,
                group40,
                group41,
                group42,
                group43,
                group44,
                group45,
                group46,
                group49,
                group47,
                group48,
                group50,
                group51,
                group52,
                group53,
                group55,
                group54,
                group56,
                group57,
                group59,
                group58,
                group60,
                group61,
                group63,
                group62,
                group64,
                group65,
                group66,
                group67,
                group68,
                group69,
                group71,
                group70,
                group73,
                group72,
                group74,
                new com.path.fragments.GeneratedDIAgent(), // DownloadPaperboyCardFragment's bubble views
        }, 129);


    }

}
