/*
 * Answers dependency requests that are keyed by integer class ids: injectViaId returns an
 * instance, injectMembersViaId fills the fields of an existing object, and injectViewsViaId binds
 * views. init must run first, because it stores the DIMaster, keeps the injector map when it is a
 * GeneratedIdBasedInjectorProvider, and creates the two custom agents that many getters forward
 * to. Most get methods build their object on the first call and cache it, each behind its own
 * CountDownLatch and an AtomicLong that records which thread is building it, so concurrent first
 * callers wait and later callers read the field directly. Methods named create build a new object
 * on every call, and getters that forward to a custom agent or to a static getInstance keep
 * nothing here. Constructor arguments come from other getters of this class, so the first request
 * for one object can build a chain of others.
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

import com.path.KirbyPathCustomDIAgent;
import com.path.KirbyWebServiceClient;
import com.path.PathCustomDIAgent;
import com.path.activities.KirbyPhotoDialogFragment;
import com.path.activities.composers.KirbyComposeHelper;
import com.path.activities.settings.KirbySettingsFragment;
import com.path.authentication.KirbyAccountAuthenticator;
import com.path.base.App;
import com.path.base.Environment;
import com.path.base.PushNotificationRegistrationHelper;
import com.path.base.activities.MainFragment;
import com.path.base.activities.ScaleAnimDialogFragment;
import com.path.base.activities.composers.ComposeHelper;
import com.path.base.authentication.AuthenticatorHelper;
import com.path.base.authentication.UserSessionHelper;
import com.path.base.controllers.ActorController;
import com.path.base.controllers.AnnouncementController;
import com.path.base.controllers.ArtistController;
import com.path.base.controllers.AuthorController;
import com.path.base.controllers.BaseUserController;
import com.path.base.controllers.BookController;
import com.path.base.controllers.CityController;
import com.path.base.controllers.CoverController;
import com.path.base.controllers.MovieController;
import com.path.base.controllers.MusicController;
import com.path.base.controllers.PhoneCountryCodeController;
import com.path.base.controllers.PlaceController;
import com.path.base.controllers.StickerController;
import com.path.base.controllers.TvController;
import com.path.base.controllers.VerificationController;
import com.path.base.fragments.ActionBarFragment;
import com.path.base.fragments.BasePopoverFragment;
import com.path.base.fragments.FakeDialogFragment;
import com.path.base.fragments.PlaceFragment;
import com.path.base.fragments.nux.BaseCardFragment;
import com.path.base.fragments.nux.NuxDimmingOnActivityBgCard;
import com.path.base.jobs.BaseJobManagerImpl;
import com.path.base.jobs.JobManager;
import com.path.base.playservices.GoogleApiClientWrapper;
import com.path.base.pools.HttpImageListenerPool;
import com.path.base.pools.HttpNativeImageListenerPool;
import com.path.base.pools.ReusableStringBuilderPool;
import com.path.base.tasks.UITaskExecutor;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.AppMarketReviewPromptUtil;
import com.path.base.util.BitmapMemoryCache;
import com.path.base.util.CameraController;
import com.path.base.util.ConfigurationChangeInjector;
import com.path.base.util.ContactsAccessor;
import com.path.base.util.ManagedTempFileUtil;
import com.path.base.util.MyMediaPlayer;
import com.path.base.util.NavigationHelper;
import com.path.util.OutOfMemoryHandler;
import com.path.base.util.VideoUtils;
import com.path.base.util.db.DbHelper;
import com.path.base.util.network.CachedDownloadUtil;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.util.network.HttpDiskCache;
import com.path.base.util.network.NetworkStatsUtil;
import com.path.base.util.sticker.CacheableStickerUrlsUtil;
import com.path.common.util.bugs.BugReportingUtil;
import com.path.controllers.ActivityController;
import com.path.controllers.FeedController;
import com.path.controllers.FriendsProgressController;
import com.path.controllers.ICTutorialController;
import com.path.controllers.KirbyContactAccessController;
import com.path.controllers.KirbyNuxFlowController;
import com.path.controllers.KirbyNuxTutorialCardController;
import com.path.controllers.KirbyStoreController;
import com.path.controllers.PaperboyController;
import com.path.controllers.SearchController;
import com.path.controllers.SettingsController;
import com.path.di.library.DIMaster;
import com.path.di.library.IdBasedDIAgent;
import com.path.di.library.IdBasedViewInjector;
import com.path.di.library.InjectViewProvider;
import com.path.di.library.util.IdBasedInjectorMap;
import com.path.dialogs.LowFriendsDialog;
import com.path.dialogs.MediaActionDialogHelper;
import com.path.gcm.GcmPathServerRegistrar;
import com.path.gcm.GcmNotifier;
import com.path.gcm.KirbyGcmNotifier;
import com.path.gcm.KirbyGcmPrefs;
import com.path.internaluri.providers.KirbyConversationByNodeIdUri;
import com.path.internaluri.providers.MediaUri;
import com.path.internaluri.providers.app.LaunchAppScreenUri;
import com.path.internaluri.providers.messages.MessageableUri;
import com.path.internaluri.providers.users.UserUri;
import com.path.jobs.KirbyJobManagerImpl;
import com.path.mocks.BaseMock;
import com.path.mocks.KirbyMock;
import com.path.model.ActorModel;
import com.path.model.ApplicationModel;
import com.path.model.BookmarkModel;
import com.path.model.MomentModel;
import com.path.model.ArtistModel;
import com.path.model.AuthorModel;
import com.path.model.BaseDbHelper;
import com.path.model.BaseMessageableModel;
import com.path.model.BaseUserModel;
import com.path.model.BookModel;
import com.path.model.CityModel;
import com.path.model.CommentModel;
import com.path.model.FeedModel;
import com.path.model.FoursquarePlaceModel;
import com.path.model.FriendListModel;
import com.path.model.KirbyBookModel;
import com.path.model.KirbyFoursquarePlaceModel;
import com.path.model.KirbyITunesMusicModel;
import com.path.model.KirbyMovieModel;
import com.path.model.KirbyUserModel;
import com.path.model.MovieModel;
import com.path.model.ObjectCacheModel;
import com.path.model.PersistentMomentModel;
import com.path.model.ProductModel;
import com.path.model.SearchBookmarkModel;
import com.path.model.SearchResultModel;
import com.path.model.SearchTermModel;
import com.path.model.StickerModel;
import com.path.model.TvModel;
import com.path.paymentv3.PaymentControllerV3;
import com.path.server.path.response2.SettingsResponse;
import com.path.services.MusicTrackingServiceClient;
import com.path.services.PersistentWorkQueue;
import com.path.stickers.GenericSticker;
import com.path.util.AmbientLocationHandler;
import com.path.util.KirbyAppMarketReviewPromptUtil;
import com.path.util.KirbyGoogleMapHelper;
import com.path.util.KirbyImageUtils;
import com.path.util.KirbyPathLinkify;
import com.path.util.RichNotificationUtil;
import com.path.util.cpp.NativeUtil;
import com.path.views.helpers.PermalinkSeenItPopulator;
import com.path.views.listeners.KirbyProfilePhotoClickUtil;

import de.greenrobot.event.EventBus;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Implements both the instance and the view interfaces, so one object answers instance, member and
 * view requests that share the same id space.
 */
public class GeneratedDIAgent implements IdBasedDIAgent, IdBasedViewInjector{
    /**
     * Ids reported by getInjectableClassIds, and the ids injectViaId dispatches on. The static
     * final array itself is handed out, not a copy, so anything a caller writes into it is seen by
     * every later caller.
     */
    private static final int[] injectableClassIds = { 85, 86, 87, 1, 186, 187, 2, 190, 191, 4, 192, 7, 8, 92, 9, 194, 195, 10, 11, 281, 96, 97, 98, 15, 284, 285, 286, 289, 17, 18, 201, 290, 202, 291, 105, 107, 108, 111, 110, 20, 112, 204, 206, 22, 298, 23, 299, 209, 24, 300, 210, 211, 301, 302, 306, 114, 25, 115, 116, 308, 310, 311, 212, 213, 314, 216, 118, 316, 120, 317, 29, 319, 121, 123, 34, 223, 224, 320, 226, 230, 129, 130, 37, 38, 39, 40, 41, 42, 132, 235, 43, 238, 44, 241, 322, 45, 242, 324, 325, 243, 51, 142, 53, 143, 144, 54, 331, 56, 246, 147, 149, 151, 248, 153, 249, 154, 60, 62, 335, 63, 336, 157, 338, 158, 65, 339, 66, 250, 67, 162, 163, 252, 164, 253, 344, 69, 70, 256, 71, 170, 347, 72, 258, 257, 172, 74, 261, 76, 349, 263, 350, 264, 266, 175, 268, 269, 270, 80, 177, 352, 353, 355, 180, 274, 182, 275, 358, 83, 184, 359 };
    /**
     * Ids reported by getMembersInjectableClassIds, returned the same uncopied way.
     * injectMembersViaId has a case for only some of these ids, and the others fall to its default
     * and do nothing.
     */
    private static final int[] membersInjectableClassIds = { 87, 186, 187, 2, 190, 4, 192, 7, 8, 9, 194, 195, 10, 11, 96, 98, 15, 284, 286, 289, 17, 18, 201, 202, 291, 105, 107, 108, 111, 110, 20, 112, 204, 206, 22, 298, 23, 299, 209, 24, 300, 210, 211, 301, 302, 306, 114, 115, 116, 308, 311, 212, 213, 314, 216, 316, 120, 317, 319, 121, 123, 34, 223, 320, 226, 230, 129, 37, 38, 39, 41, 42, 132, 235, 238, 44, 241, 322, 45, 242, 324, 325, 51, 142, 53, 143, 144, 54, 331, 56, 246, 147, 149, 151, 248, 153, 154, 60, 62, 335, 63, 336, 158, 66, 162, 163, 164, 344, 69, 70, 256, 71, 170, 72, 258, 257, 172, 74, 261, 349, 263, 264, 268, 269, 270, 352, 355, 180, 274, 182, 275, 358, 83, 184, 359 };
    /**
     * Set by init. Apart from init, it is used only by the two injectViaId cases that construct a
     * fragment directly and then have it fill that fragment's members.
     */
    private DIMaster diMaster;
    /**
     * Package-private and assigned only by init, and only when the incoming map has this concrete
     * type. Most injection paths and several getters read its group fields, so they depend on that
     * assignment having happened.
     */
    GeneratedIdBasedInjectorProvider map;

     /**
      * Created in init from the DIMaster. getJobManager, getDbHelper, getComposeHelper,
      * getPlaceFragment and several others forward to it.
      */
     private KirbyPathCustomDIAgent kirbyPathCustomDIAgent;
     /**
      * Created in init next to the other custom agent. System services, the EventBus, executors,
      * the App and the Application are all obtained through it.
      */
     private PathCustomDIAgent pathCustomDIAgent;

    /**
     * Must run before any getter, because the forwarding getters dereference the custom agents and
     * many others dereference map. A second call replaces both custom agents but leaves every
     * already-built singleton cached, since its latch has already reached zero.
     */
    @Override
    public IdBasedDIAgent init(DIMaster diMaster, IdBasedInjectorMap map) {
        this.diMaster = diMaster;
        // A map of any other IdBasedInjectorMap type is not stored, so this.map keeps its earlier
        // value, which is null on a new agent.
        if (map instanceof GeneratedIdBasedInjectorProvider) {
            this.map = (GeneratedIdBasedInjectorProvider) map;
        }
                // Both agents receive the same DIMaster. They are rebuilt on every init call, so
                // objects fetched from an earlier pair are not replaced.
                kirbyPathCustomDIAgent = new KirbyPathCustomDIAgent(diMaster);
        pathCustomDIAgent = new PathCustomDIAgent(diMaster);

        // Returning the agent itself lets the caller chain registration and initialisation in one
        // expression.
        return this;
    }

    @Override
    public int[] getInjectableClassIds() {
        return injectableClassIds;
    }

    @Override
    public int[] getMembersInjectableClassIds() {
        return membersInjectableClassIds;
    }

    /**
     * Only id 105 binds anything; any other id returns at once with no error. For 105, the cast
     * throws ClassCastException if the object is not a KirbySettingsFragment.
     */
    @Override
    public void injectViewsViaId(InjectViewProvider provider, final int classId, final Object objectToInject) {
        switch (classId) {
            case 105:{
                KirbySettingsFragment fragment = (KirbySettingsFragment)objectToInject;
                // The work is handed to map.group39 together with the fixed key 30, which is
                // passed through unchanged, along with the caller's provider.
                map.group39.injectViewsViaId(provider, 30, fragment);
                break;
            }
        }
    }

    public void injectMembers(final TvModel tvModel) {
        // its base types hold no injected members
    }
    public void injectMembers(final ProductModel productModel) {
        // its base types hold no injected members
    }
    public void injectMembers(final CommentModel commentModel) {
        // its base types hold no injected members
    }
    public void injectMembers(final KirbyStoreController kirbyStoreController) {
        // its base types hold no injected members
    }
    public void injectMembers(final StickerModel stickerModel) {
        // its base types hold no injected members
    }
    public void injectMembers(final PersistentMomentModel persistentMomentModel) {
        // its base types hold no injected members
    }
    /**
     * The cast makes the compiler choose group54's overload for the parent type
     * FoursquarePlaceModel, so injection runs at that level of the hierarchy. injectMembersViaId
     * reaches this method for id 24.
     */
    public void injectMembers(final KirbyFoursquarePlaceModel kirbyFoursquarePlaceModel) {
        map.group54.injectMembers((FoursquarePlaceModel) kirbyFoursquarePlaceModel);
    }
    /**
     * Routed to group71's injectBaseDialogFragment, the same target that BasePopoverFragment uses
     * below. injectMembersViaId reaches this method for id 44.
     */
    public void injectMembers(final FakeDialogFragment fakeDialogFragment) {
        map.group71.injectBaseDialogFragment(fakeDialogFragment);
    }
    /**
     * Uses a distinct name instead of an injectMembers overload. injectMembersViaId calls it for
     * id 211, and it passes the fragment to group54 under its own static type.
     */
    public void injectScaleAnimDialogFragment(final ScaleAnimDialogFragment scaleAnimDialogFragment) {
        map.group54.injectMembers(scaleAnimDialogFragment);
    }
    public void injectMembers(final FoursquarePlaceModel foursquarePlaceModel) {
        // its base types hold no injected members
    }
    public void injectMembers(final FeedModel feedModel) {
        // its base types hold no injected members
    }
    public void injectMembers(final ApplicationModel applicationModel) {
        // its base types hold no injected members
    }
    /**
     * Called from injectMembersViaId for id 4. group54 receives the fragment with the static type
     * BaseCardFragment, which decides the overload it gets.
     */
    public void injectBaseCardFragment(final BaseCardFragment baseCardFragment) {
        map.group54.injectMembers(baseCardFragment);
    }
    public void injectMembers(final BaseUserModel baseUserModel) {
        // its base types hold no injected members
    }
    public void injectMembers(final SearchTermModel searchTermModel) {
        // its base types hold no injected members
    }
    public void injectMembers(final ActionBarFragment actionBarFragment) {
        // its base types hold no injected members
    }
    public void injectMembers(final ArtistModel artistModel) {
        // its base types hold no injected members
    }
    /**
     * Shares the group71 base-dialog route with FakeDialogFragment. injectMembersViaId reaches
     * this method for id 194.
     */
    public void injectMembers(final BasePopoverFragment basePopoverFragment) {
        map.group71.injectBaseDialogFragment(basePopoverFragment);
    }
    public void injectMembers(final MovieModel movieModel) {
        // its base types hold no injected members
    }
    /**
     * Injection goes through group41's AppMarketReviewPromptUtil method rather than through
     * group54. injectMembersViaId reaches it for id 264.
     */
    public void injectMembers(final KirbyAppMarketReviewPromptUtil kirbyAppMarketReviewPromptUtil) {
        map.group41.injectAppMarketReviewPromptUtil(kirbyAppMarketReviewPromptUtil);
    }
    public void injectMembers(final ObjectCacheModel objectCacheModel) {
        // its base types hold no injected members
    }
    /**
     * group70 handles fragments passed in from outside, as for id 98.
     * createKirbyPhotoDialogFragment instead sends its new fragment to group54's
     * injectKirbyPhotoDialogFragment.
     */
    public void injectKirbyPhotoDialogFragment(final KirbyPhotoDialogFragment kirbyPhotoDialogFragment) {
        map.group70.injectMembers(kirbyPhotoDialogFragment);
    }
    public void injectMembers(final CityModel cityModel) {
        // its base types hold no injected members
    }
    /**
     * The cast to ActionBarFragment makes the compiler pick group54's overload for that parent
     * type. injectMembersViaId reaches this method for id 144.
     */
    public void injectMembers(final MainFragment mainFragment) {
        map.group54.injectMembers((ActionBarFragment) mainFragment);
    }
    public void injectMembers(final BookModel bookModel) {
        // its base types hold no injected members
    }
    public void injectMembers(final AuthorModel authorModel) {
        // its base types hold no injected members
    }
    /**
     * Handed to group69 under its own static type. injectMembersViaId reaches this method for id
     * 316.
     */
    public void injectMembers(final NuxDimmingOnActivityBgCard nuxDimmingOnActivityBgCard) {
        map.group69.injectMembers(nuxDimmingOnActivityBgCard);
    }
    public void injectMembers(final KirbyJobManagerImpl kirbyJobManagerImpl) {
        // Only the user-session part goes through group63's injectUserSession.
        // getKirbyJobManagerImpl separately runs group54's injectMembers on the instance it
        // builds.
        map.group63.injectUserSession(kirbyJobManagerImpl);
    }
    public void injectMembers(final SearchBookmarkModel searchBookmarkModel) {
        // its base types hold no injected members
    }
    /**
     * group39 fills the settings members here, while view binding for the same class goes through
     * injectViewsViaId id 105. injectMembersViaId reaches this method for id 105.
     */
    public void injectKirbySettingsFragment(final KirbySettingsFragment kirbySettingsFragment) {
        map.group39.injectSettingsFragment(kirbySettingsFragment);
    }
    public void injectMembers(final SettingsController settingsController) {
        // group29's injectSettings does the work. injectMembersViaId reaches this method for id
        // 291.
        map.group29.injectSettings(settingsController);
    }
    public void injectMembers(final ActorModel actorModel) {
        // its base types hold no injected members
    }
    public void injectMembers(final KirbyNuxFlowController kirbyNuxFlowController) {
        // its base types hold no injected members
    }
    public void injectMembers(final KirbyUserModel kirbyUserModel) {
        // The cast picks group54's BaseUserModel overload. Id 182 reaches this method, while id 8
        // calls group54 directly with the KirbyUserModel static type.
        map.group54.injectMembers((BaseUserModel) kirbyUserModel);
    }
    public void injectMembers(final FriendListModel friendListModel) {
        // its base types hold no injected members
    }
    public void injectMembers(final KirbyMovieModel kirbyMovieModel) {
        // The cast picks group54's MovieModel overload. Id 62 reaches this method, while id 51
        // calls group54 directly with the KirbyMovieModel static type.
        map.group54.injectMembers((MovieModel) kirbyMovieModel);
    }
    public void injectMembers(final SearchResultModel searchResultModel) {
        // its base types hold no injected members
    }
    public void injectMembers(final KirbyBookModel kirbyBookModel) {
        // The cast picks group54's BookModel overload. Id 184 reaches this method, while id 284
        // calls group54 directly with the KirbyBookModel static type.
        map.group54.injectMembers((BookModel) kirbyBookModel);
    }
    public void injectMembers(final KirbyITunesMusicModel kirbyITunesMusicModel) {
        // group47 handles this model rather than group54. injectMembersViaId reaches this method
        // for id 230.
        map.group47.injectItunesMusicModel(kirbyITunesMusicModel);
    }


    /**
     * Sends each id to one typed injector. The cast in each case throws ClassCastException when
     * the object is of another type. An id with no case reaches default and returns without doing
     * anything, unlike injectViaId, which throws.
     */
    @Override
    public void injectMembersViaId(int classId, Object object) {
        switch (classId) {
            case 4:
                injectBaseCardFragment((BaseCardFragment) object);
                break;
            // Calls group54 with the KirbyUserModel static type, without the parent-type cast that
            // id 182 applies through this class's overload.
            case 8:
                map.group54.injectMembers((KirbyUserModel) object);
                break;
            case 24:
                    injectMembers((KirbyFoursquarePlaceModel) object);
                break;
            case 37:
                    injectMembers((ProductModel) object);
                break;
            case 44:
                    injectMembers((FakeDialogFragment) object);
                break;
            // Calls group54 with the KirbyMovieModel static type, while id 62 goes through the
            // overload above that casts to MovieModel.
            case 51:
                map.group54.injectMembers((KirbyMovieModel) object);
                break;
            case 62:
                    injectMembers((KirbyMovieModel) object);
                break;
            case 63:
                    injectMembers((SearchResultModel) object);
                break;
            case 71:
                    injectMembers((FeedModel) object);
                break;
            case 74:
                    injectMembers((ActionBarFragment) object);
                break;
            case 98:
                    injectKirbyPhotoDialogFragment((KirbyPhotoDialogFragment) object);
                break;
            case 105:
                    injectKirbySettingsFragment((KirbySettingsFragment) object);
                break;
            case 107:
                    injectMembers((ActorModel) object);
                break;
            case 112:
                    injectMembers((TvModel) object);
                break;
            case 142:
                    injectMembers((ObjectCacheModel) object);
                break;
            case 143:
                    injectMembers((CityModel) object);
                break;
            case 144:
                    injectMembers((MainFragment) object);
                break;
            case 164:
                    injectMembers((CommentModel) object);
                break;
            case 172:
                    injectMembers((ArtistModel) object);
                break;
            case 182:
                    injectMembers((KirbyUserModel) object);
                break;
            case 184:
                    injectMembers((KirbyBookModel) object);
                break;
            case 186:
                injectMembers((KirbyStoreController) object);
                break;
            case 192:
                injectMembers((ApplicationModel) object);
                break;
            case 194:
                injectMembers((BasePopoverFragment) object);
                break;
            case 211:
                injectScaleAnimDialogFragment((ScaleAnimDialogFragment) object);
                break;
            case 223:
                    injectMembers((KirbyNuxFlowController) object);
                break;
            case 230:
                    injectMembers((KirbyITunesMusicModel) object);
                break;
            case 235:
                    injectMembers((PersistentMomentModel) object);
                break;
            case 258:
                    injectMembers((SearchTermModel) object);
                break;
            case 264:
                    injectMembers((KirbyAppMarketReviewPromptUtil) object);
                break;
            case 270:
                    injectMembers((AuthorModel) object);
                break;
            case 275:
                    injectMembers((FriendListModel) object);
                break;
            // Calls group54 with the KirbyBookModel static type, while id 184 goes through the
            // overload above that casts to BookModel.
            case 284:
                map.group54.injectMembers((KirbyBookModel) object);
                break;
            case 289:
                    injectMembers((SearchBookmarkModel) object);
                break;
            case 291:
                    injectMembers((SettingsController) object);
                break;
            case 299:
                    injectMembers((StickerModel) object);
                break;
            // Calls group54 with the KirbyFoursquarePlaceModel static type, while id 24 goes
            // through the overload above that casts to FoursquarePlaceModel.
            case 302:
                map.group54.injectMembers((KirbyFoursquarePlaceModel) object);
                break;
            case 316:
                    injectMembers((NuxDimmingOnActivityBgCard) object);
                break;
            case 331:
                    injectMembers((KirbyJobManagerImpl) object);
                break;
		// Unknown ids are ignored silently here, so a caller gets no sign that nothing was
		// injected.
		default:
				break;
        }
    }


/**
 * Nothing is cached in this class; every call asks pathCustomDIAgent again, so any sharing of the
 * Environment happens inside that agent.
 */
public Environment getEnvironment() {
		return pathCustomDIAgent.getEnvironment();
	}

	/**
	 * Forwarded on every call like getEnvironment. id 86 in injectViaId resolves to this method.
	 */
	public Vibrator getVibrator() {
		return pathCustomDIAgent.getVibrator();
	}

/**
 * Cached controller for getKirbyStoreController. It stays null until the thread that claimed
 * construction assigns it. This field, its latch and its owner make up the pattern repeated for
 * every cached getter below.
 */
private KirbyStoreController kirbyStoreController;
/**
 * Starts at one and is counted down once, after construction and member injection. A count of zero
 * tells later callers the field is ready.
 */
private final CountDownLatch kirbyStoreControllerLatch = new CountDownLatch(1);
/**
 * Holds -1 until a thread claims construction, then holds that thread's id. It is never reset, so
 * the constructor runs at most once for the life of this agent.
 */
private final AtomicLong kirbyStoreControllerOwner = new AtomicLong(-1);
	/**
	 * Builds on the first call and returns the same object afterwards. Trace: thread 7 arrives
	 * first, sees a count of 1, swaps the owner from -1 to 7, builds the object and counts down.
	 * Thread 9, arriving during the build, fails the swap, sees owner 7, waits in await until the
	 * count reaches 0, and then returns the built object.
	 */
	public KirbyStoreController getKirbyStoreController() {
		if (kirbyStoreControllerLatch.getCount() == 0) {
			// always already created, avoid checks
			return kirbyStoreController;
        }

		// The thread id is stored instead of a boolean so that, when the swap fails, the code can
		// tell a re-entrant call from the owner apart from a call on another thread.
		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (kirbyStoreControllerOwner.compareAndSet(-1, currentThreadId)) {
			
        		// All six arguments come from this class's getters. The first call can therefore
        		// build the object cache model, disk cache, product model and user model first,
        		// and any of those getters may itself wait for another thread.
        		kirbyStoreController = new KirbyStoreController(getJobManager(), getEventBus(), getObjectCacheModel(), getHttpDiskCache(), getProductModel(), getKirbyUserModel());
    // Members are injected before the count-down, so a thread released from await receives an
    // instance whose injected fields are already set.
    map.group54.injectMembers(kirbyStoreController);
						// Releases every waiting thread and moves all later calls to the early
						// return at the top of the method.
						kirbyStoreControllerLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (kirbyStoreControllerOwner.get() != currentThreadId) {
				try {
					// Released by the owner's count-down. If the owner's construction throws, the
					// count stays at 1 and the owner id stays claimed, so threads waiting here are
					// not released.
					kirbyStoreControllerLatch.await();
                } catch (InterruptedException ex ) {
                    // Turns the checked InterruptedException into an unchecked exception with a
                    // fixed message, so getters need no throws clause. The original exception is
                    // not attached as the cause.
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        // Reached by the owner after building, by waiters after release, and by a re-entrant
        // owner, which may see null.
        return kirbyStoreController;
    }

/**
 * Cache for getHttpDiskCache, guarded by the same latch-and-owner pattern as the store controller.
 * getKirbyStoreController and getKirbyImageUtils both take their disk cache from this getter.
 */
private HttpDiskCache httpDiskCache;
private final CountDownLatch httpDiskCacheLatch = new CountDownLatch(1);
private final AtomicLong httpDiskCacheOwner = new AtomicLong(-1);
	public HttpDiskCache getHttpDiskCache() {
		if (httpDiskCacheLatch.getCount() == 0) {
			// always already created, avoid checks
			return httpDiskCache;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (httpDiskCacheOwner.compareAndSet(-1, currentThreadId)) {
			
        		// Stores whatever HttpDiskCache.getInstance returns the first time. Later calls to
        		// this getter return the stored reference and do not call getInstance again.
        		httpDiskCache = HttpDiskCache.getInstance();
							httpDiskCacheLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (httpDiskCacheOwner.get() != currentThreadId) {
				try {
					httpDiskCacheLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return httpDiskCache;
    }

	/**
	 * Not cached: each call builds a new helper, pulling the EventBus from pathCustomDIAgent and
	 * the cover controller from its cached getter.
	 */
	public MediaActionDialogHelper createMediaActionDialogHelper() {
		return new MediaActionDialogHelper(getEventBus(), getCoverController());
	}

/**
 * Cache for getKirbyWebServiceClient. Settings, city, contact access, activity, user and
 * messageable models and the server registrar all take this one client.
 */
private KirbyWebServiceClient kirbyWebServiceClient;
private final CountDownLatch kirbyWebServiceClientLatch = new CountDownLatch(1);
private final AtomicLong kirbyWebServiceClientOwner = new AtomicLong(-1);
	public KirbyWebServiceClient getKirbyWebServiceClient() {
		if (kirbyWebServiceClientLatch.getCount() == 0) {
			// always already created, avoid checks
			return kirbyWebServiceClient;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (kirbyWebServiceClientOwner.compareAndSet(-1, currentThreadId)) {
        		// The user session comes from map.group52 rather than from this class, so this
        		// first construction needs init to have stored map.
        		kirbyWebServiceClient = new KirbyWebServiceClient(map.group52.getUserSession());
							kirbyWebServiceClientLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (kirbyWebServiceClientOwner.get() != currentThreadId) {
				try {
					kirbyWebServiceClientLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return kirbyWebServiceClient;
    }

	/**
	 * Forwarded on every call. The many constructors that take getEventBus() receive whatever
	 * pathCustomDIAgent hands out at that moment.
	 */
	public EventBus getEventBus() {
		return pathCustomDIAgent.getEventBus();
	}

/**
 * Cache for getApplicationModel. id 192 in both injectViaId and injectMembersViaId refers to this
 * type.
 */
private ApplicationModel applicationModel;
private final CountDownLatch applicationModelLatch = new CountDownLatch(1);
private final AtomicLong applicationModelOwner = new AtomicLong(-1);
	public ApplicationModel getApplicationModel() {
		if (applicationModelLatch.getCount() == 0) {
			// always already created, avoid checks
			return applicationModel;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (applicationModelOwner.compareAndSet(-1, currentThreadId)) {
			
        		// Built from the job manager, the EventBus and the cached DbHelper. The DbHelper
        		// getter may itself run its first construction inside this call.
        		applicationModel = new ApplicationModel(getJobManager(), getEventBus(), getDbHelper());
    // Injection finishes before the latch is released, the same ordering used for every model
    // below that is injected through group54.
    map.group54.injectMembers(applicationModel);
						applicationModelLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (applicationModelOwner.get() != currentThreadId) {
				try {
					applicationModelLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return applicationModel;
    }

/**
 * Cache for getKirbyPathLinkify. It is built with no arguments, so its first call depends on no
 * other getter.
 */
private KirbyPathLinkify kirbyPathLinkify;
private final CountDownLatch kirbyPathLinkifyLatch = new CountDownLatch(1);
private final AtomicLong kirbyPathLinkifyOwner = new AtomicLong(-1);
	public KirbyPathLinkify getKirbyPathLinkify() {
		if (kirbyPathLinkifyLatch.getCount() == 0) {
			// always already created, avoid checks
			return kirbyPathLinkify;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (kirbyPathLinkifyOwner.compareAndSet(-1, currentThreadId)) {
			
        		kirbyPathLinkify = new KirbyPathLinkify();
							kirbyPathLinkifyLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (kirbyPathLinkifyOwner.get() != currentThreadId) {
				try {
					kirbyPathLinkifyLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return kirbyPathLinkify;
    }

	/**
	 * Forwarded on every call. getKirbyImageUtils and getGcmPathServerRegistrar capture whichever
	 * Executor this returns when they are first built.
	 */
	public Executor getExecutor() {
		return pathCustomDIAgent.getExecutor();
	}

/**
 * Cache for getLowFriendsDialog. getKirbyNuxFlowController passes this cached instance to its own
 * constructor.
 */
private LowFriendsDialog lowFriendsDialog;
private final CountDownLatch lowFriendsDialogLatch = new CountDownLatch(1);
private final AtomicLong lowFriendsDialogOwner = new AtomicLong(-1);
	public LowFriendsDialog getLowFriendsDialog() {
		if (lowFriendsDialogLatch.getCount() == 0) {
			// always already created, avoid checks
			return lowFriendsDialog;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (lowFriendsDialogOwner.compareAndSet(-1, currentThreadId)) {
			
        		// Needs map.group52 for the user session, so init must have stored a
        		// GeneratedIdBasedInjectorProvider first.
        		lowFriendsDialog = new LowFriendsDialog(map.group52.getUserSession());
							lowFriendsDialogLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (lowFriendsDialogOwner.get() != currentThreadId) {
				try {
					lowFriendsDialogLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return lowFriendsDialog;
    }

	/**
	 * A new sticker on every call, with no injection applied.
	 */
	public GenericSticker createGenericSticker() {
		return new GenericSticker();
	}

	/**
	 * Not cached here; each call asks kirbyPathCustomDIAgent for the PlaceFragment, so whether
	 * instances repeat depends on that agent.
	 */
	public PlaceFragment getPlaceFragment() {
		return kirbyPathCustomDIAgent.getPlaceFragment();
	}

	/**
	 * A new authenticator on every call. id 96 resolves here, while id 322 asks group54's method
	 * of the same name.
	 */
	public KirbyAccountAuthenticator createKirbyAccountAuthenticator() {
		return new KirbyAccountAuthenticator();
	}

	/**
	 * The declared type is ComposeHelper, and the object comes from kirbyPathCustomDIAgent.
	 * createKirbyComposeHelper further down builds a KirbyComposeHelper directly instead.
	 */
	public ComposeHelper getComposeHelper() {
		return kirbyPathCustomDIAgent.getComposeHelper();
	}

	/**
	 * Each call builds a new fragment and injects it through group54 before returning it, so
	 * callers never see it uninjected.
	 */
	public KirbyPhotoDialogFragment createKirbyPhotoDialogFragment() {
		KirbyPhotoDialogFragment kirbyPhotoDialogFragment = new KirbyPhotoDialogFragment();
		map.group54.injectKirbyPhotoDialogFragment(kirbyPhotoDialogFragment);
		return kirbyPhotoDialogFragment;
	}

/**
 * Cache for getOutOfMemoryHandler, built with no arguments the first time.
 */
private OutOfMemoryHandler outOfMemoryHandler;
private final CountDownLatch outOfMemoryHandlerLatch = new CountDownLatch(1);
private final AtomicLong outOfMemoryHandlerOwner = new AtomicLong(-1);
	public OutOfMemoryHandler getOutOfMemoryHandler() {
		if (outOfMemoryHandlerLatch.getCount() == 0) {
			// always already created, avoid checks
			return outOfMemoryHandler;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (outOfMemoryHandlerOwner.compareAndSet(-1, currentThreadId)) {
			
        		outOfMemoryHandler = new OutOfMemoryHandler();
							outOfMemoryHandlerLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (outOfMemoryHandlerOwner.get() != currentThreadId) {
				try {
					outOfMemoryHandlerLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return outOfMemoryHandler;
    }

	/**
	 * Forwarded to kirbyPathCustomDIAgent on every call. id 285 resolves here.
	 */
	public GoogleApiClientWrapper.GoogleApiClientProvider getGoogleApiClientProvider() {
		return kirbyPathCustomDIAgent.getGoogleApiClientProvider();
	}

/**
 * Cache for getKirbyGoogleMapHelper. Its WindowManager is captured once, at construction.
 */
private KirbyGoogleMapHelper kirbyGoogleMapHelper;
private final CountDownLatch kirbyGoogleMapHelperLatch = new CountDownLatch(1);
private final AtomicLong kirbyGoogleMapHelperOwner = new AtomicLong(-1);
	public KirbyGoogleMapHelper getKirbyGoogleMapHelper() {
		if (kirbyGoogleMapHelperLatch.getCount() == 0) {
			// always already created, avoid checks
			return kirbyGoogleMapHelper;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (kirbyGoogleMapHelperOwner.compareAndSet(-1, currentThreadId)) {
			
        		// getWindowManager is itself a forwarding call to pathCustomDIAgent, so this first
        		// build needs the custom agents that init created.
        		kirbyGoogleMapHelper = new KirbyGoogleMapHelper(getWindowManager());
							kirbyGoogleMapHelperLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (kirbyGoogleMapHelperOwner.get() != currentThreadId) {
				try {
					kirbyGoogleMapHelperLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return kirbyGoogleMapHelper;
    }

/**
 * Cache for getSearchBookmarkModel, following the same pattern of job manager, EventBus and
 * DbHelper arguments followed by group54 injection.
 */
private SearchBookmarkModel searchBookmarkModel;
private final CountDownLatch searchBookmarkModelLatch = new CountDownLatch(1);
private final AtomicLong searchBookmarkModelOwner = new AtomicLong(-1);
	public SearchBookmarkModel getSearchBookmarkModel() {
		if (searchBookmarkModelLatch.getCount() == 0) {
			// always already created, avoid checks
			return searchBookmarkModel;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (searchBookmarkModelOwner.compareAndSet(-1, currentThreadId)) {
			
        		// The DbHelper getter runs before the constructor, so a first call here may also
        		// build and cache the DbHelper.
        		searchBookmarkModel = new SearchBookmarkModel(getJobManager(), getEventBus(), getDbHelper());
    map.group54.injectMembers(searchBookmarkModel);
						searchBookmarkModelLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (searchBookmarkModelOwner.get() != currentThreadId) {
				try {
					searchBookmarkModelLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return searchBookmarkModel;
    }

/**
 * Cache for getTvController. The value comes from the class's static getInstance instead of a
 * constructor here.
 */
private TvController tvController;
private final CountDownLatch tvControllerLatch = new CountDownLatch(1);
private final AtomicLong tvControllerOwner = new AtomicLong(-1);
	public TvController getTvController() {
		if (tvControllerLatch.getCount() == 0) {
			// always already created, avoid checks
			return tvController;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (tvControllerOwner.compareAndSet(-1, currentThreadId)) {
			
        		// getInstance runs only on the first successful claim. Afterwards this class
        		// returns its stored reference, even if a later getInstance call would give
        		// something else.
        		tvController = TvController.getInstance();
							tvControllerLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (tvControllerOwner.get() != currentThreadId) {
				try {
					tvControllerLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return tvController;
    }

/**
 * Cache for getPhoneCountryCodeController, which depends only on the job manager.
 */
private PhoneCountryCodeController phoneCountryCodeController;
private final CountDownLatch phoneCountryCodeControllerLatch = new CountDownLatch(1);
private final AtomicLong phoneCountryCodeControllerOwner = new AtomicLong(-1);
	public PhoneCountryCodeController getPhoneCountryCodeController() {
		if (phoneCountryCodeControllerLatch.getCount() == 0) {
			// always already created, avoid checks
			return phoneCountryCodeController;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (phoneCountryCodeControllerOwner.compareAndSet(-1, currentThreadId)) {
			
        		phoneCountryCodeController = new PhoneCountryCodeController(getJobManager());
							phoneCountryCodeControllerLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (phoneCountryCodeControllerOwner.get() != currentThreadId) {
				try {
					phoneCountryCodeControllerLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return phoneCountryCodeController;
    }

/**
 * Cache for getSettingsController. It is built from four dependencies and then injected through
 * group54.
 */
private SettingsController settingsController;
private final CountDownLatch settingsControllerLatch = new CountDownLatch(1);
private final AtomicLong settingsControllerOwner = new AtomicLong(-1);
	public SettingsController getSettingsController() {
		if (settingsControllerLatch.getCount() == 0) {
			// always already created, avoid checks
			return settingsController;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (settingsControllerOwner.compareAndSet(-1, currentThreadId)) {
			
        		// The argument order matters for the first call: the web-service client is built
        		// first if needed, then the job manager and object cache model are fetched, then
        		// the user session from map.group52.
        		settingsController = new SettingsController(getKirbyWebServiceClient(), getJobManager(), getObjectCacheModel(), map.group52.getUserSession());
    // group54 fills the instance before other threads are let through. injectMembersViaId id 291
    // uses group29 instead, for objects passed in from outside.
    map.group54.injectMembers(settingsController);
						settingsControllerLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (settingsControllerOwner.get() != currentThreadId) {
				try {
					settingsControllerLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return settingsController;
    }

/**
 * Cache for getActorModel. id 107 in both dispatch switches refers to this type.
 */
private ActorModel actorModel;
private final CountDownLatch actorModelLatch = new CountDownLatch(1);
private final AtomicLong actorModelOwner = new AtomicLong(-1);
	public ActorModel getActorModel() {
		if (actorModelLatch.getCount() == 0) {
			// always already created, avoid checks
			return actorModel;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (actorModelOwner.compareAndSet(-1, currentThreadId)) {
			
        		actorModel = new ActorModel(getJobManager(), getEventBus(), getDbHelper());
    map.group54.injectMembers(actorModel);
						actorModelLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (actorModelOwner.get() != currentThreadId) {
				try {
					actorModelLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return actorModel;
    }

/**
 * Cache for getConfigurationChangeInjector, built with no arguments.
 */
private ConfigurationChangeInjector configurationChangeInjector;
private final CountDownLatch configurationChangeInjectorLatch = new CountDownLatch(1);
private final AtomicLong configurationChangeInjectorOwner = new AtomicLong(-1);
	public ConfigurationChangeInjector getConfigurationChangeInjector() {
		if (configurationChangeInjectorLatch.getCount() == 0) {
			// always already created, avoid checks
			return configurationChangeInjector;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (configurationChangeInjectorOwner.compareAndSet(-1, currentThreadId)) {
			
        		configurationChangeInjector = new ConfigurationChangeInjector();
							configurationChangeInjectorLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (configurationChangeInjectorOwner.get() != currentThreadId) {
				try {
					configurationChangeInjectorLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return configurationChangeInjector;
    }

/**
 * Cache for getNativeUtil, built with no arguments. Creating it here means the constructor runs
 * once for the life of this agent.
 */
private NativeUtil nativeUtil;
private final CountDownLatch nativeUtilLatch = new CountDownLatch(1);
private final AtomicLong nativeUtilOwner = new AtomicLong(-1);
	public NativeUtil getNativeUtil() {
		if (nativeUtilLatch.getCount() == 0) {
			// always already created, avoid checks
			return nativeUtil;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (nativeUtilOwner.compareAndSet(-1, currentThreadId)) {
			
        		nativeUtil = new NativeUtil();
							nativeUtilLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (nativeUtilOwner.get() != currentThreadId) {
				try {
					nativeUtilLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return nativeUtil;
    }

/**
 * Cache for getActorController, filled from the static getInstance on the first claim.
 */
private ActorController actorController;
private final CountDownLatch actorControllerLatch = new CountDownLatch(1);
private final AtomicLong actorControllerOwner = new AtomicLong(-1);
	public ActorController getActorController() {
		if (actorControllerLatch.getCount() == 0) {
			// always already created, avoid checks
			return actorController;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (actorControllerOwner.compareAndSet(-1, currentThreadId)) {
			
        		actorController = ActorController.getInstance();
							actorControllerLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (actorControllerOwner.get() != currentThreadId) {
				try {
					actorControllerLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return actorController;
    }

	/**
	 * A new NavigationHelper on every call; id 20 resolves here.
	 */
	public NavigationHelper createNavigationHelper() {
		return new NavigationHelper();
	}

/**
 * Cache for getTvModel. id 112 in both dispatch switches refers to this type.
 */
private TvModel tvModel;
private final CountDownLatch tvModelLatch = new CountDownLatch(1);
private final AtomicLong tvModelOwner = new AtomicLong(-1);
	public TvModel getTvModel() {
		if (tvModelLatch.getCount() == 0) {
			// always already created, avoid checks
			return tvModel;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (tvModelOwner.compareAndSet(-1, currentThreadId)) {
			
        		// Uses the same three-argument shape as the other database-backed models, so all
        		// of them share one DbHelper instance from getDbHelper.
        		tvModel = new TvModel(getJobManager(), getEventBus(), getDbHelper());
    map.group54.injectMembers(tvModel);
						tvModelLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (tvModelOwner.get() != currentThreadId) {
				try {
					tvModelLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return tvModel;
    }

/**
 * Cache for getManagedTempFileUtil, storing the first result of its static getInstance.
 */
private ManagedTempFileUtil managedTempFileUtil;
private final CountDownLatch managedTempFileUtilLatch = new CountDownLatch(1);
private final AtomicLong managedTempFileUtilOwner = new AtomicLong(-1);
	public ManagedTempFileUtil getManagedTempFileUtil() {
		if (managedTempFileUtilLatch.getCount() == 0) {
			// always already created, avoid checks
			return managedTempFileUtil;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (managedTempFileUtilOwner.compareAndSet(-1, currentThreadId)) {
			
        		managedTempFileUtil = ManagedTempFileUtil.getInstance();
							managedTempFileUtilLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (managedTempFileUtilOwner.get() != currentThreadId) {
				try {
					managedTempFileUtilLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return managedTempFileUtil;
    }

	/**
	 * A new populator on every call, though both of its arguments are cached singletons from this
	 * class.
	 */
	public PermalinkSeenItPopulator createPermalinkSeenItPopulator() {
		return new PermalinkSeenItPopulator(getHttpCachedImageLoader(), getKirbyProfilePhotoClickUtil());
	}

/**
 * Cache for getPaymentControllerV3, storing the first result of its static getInstance.
 */
private PaymentControllerV3 paymentControllerV3;
private final CountDownLatch paymentControllerV3Latch = new CountDownLatch(1);
private final AtomicLong paymentControllerV3Owner = new AtomicLong(-1);
	public PaymentControllerV3 getPaymentControllerV3() {
		if (paymentControllerV3Latch.getCount() == 0) {
			// always already created, avoid checks
			return paymentControllerV3;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (paymentControllerV3Owner.compareAndSet(-1, currentThreadId)) {
        		paymentControllerV3 = PaymentControllerV3.getInstance();
							paymentControllerV3Latch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (paymentControllerV3Owner.get() != currentThreadId) {
				try {
					paymentControllerV3Latch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return paymentControllerV3;
    }

/**
 * Cache for getAnnouncementController, storing the first result of its static getInstance.
 */
private AnnouncementController announcementController;
private final CountDownLatch announcementControllerLatch = new CountDownLatch(1);
private final AtomicLong announcementControllerOwner = new AtomicLong(-1);
	public AnnouncementController getAnnouncementController() {
		if (announcementControllerLatch.getCount() == 0) {
			// always already created, avoid checks
			return announcementController;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (announcementControllerOwner.compareAndSet(-1, currentThreadId)) {
			
        		announcementController = AnnouncementController.getInstance();
							announcementControllerLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (announcementControllerOwner.get() != currentThreadId) {
				try {
					announcementControllerLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return announcementController;
    }

/**
 * Cache for getStickerModel. The model is built from a constructor here, while
 * getStickerController further down uses a different static call.
 */
private StickerModel stickerModel;
private final CountDownLatch stickerModelLatch = new CountDownLatch(1);
private final AtomicLong stickerModelOwner = new AtomicLong(-1);
	public StickerModel getStickerModel() {
		if (stickerModelLatch.getCount() == 0) {
			// always already created, avoid checks
			return stickerModel;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (stickerModelOwner.compareAndSet(-1, currentThreadId)) {
			
        		stickerModel = new StickerModel(getJobManager(), getEventBus(), getDbHelper());
    map.group54.injectMembers(stickerModel);
						stickerModelLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (stickerModelOwner.get() != currentThreadId) {
				try {
					stickerModelLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return stickerModel;
    }

/**
 * Cache for getKirbyFoursquarePlaceModel. getBaseMessageableModel takes this instance as one of
 * its arguments.
 */
private KirbyFoursquarePlaceModel kirbyFoursquarePlaceModel;
private final CountDownLatch kirbyFoursquarePlaceModelLatch = new CountDownLatch(1);
private final AtomicLong kirbyFoursquarePlaceModelOwner = new AtomicLong(-1);
	public KirbyFoursquarePlaceModel getKirbyFoursquarePlaceModel() {
		if (kirbyFoursquarePlaceModelLatch.getCount() == 0) {
			// always already created, avoid checks
			return kirbyFoursquarePlaceModel;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (kirbyFoursquarePlaceModelOwner.compareAndSet(-1, currentThreadId)) {
			
        		// Takes the cached user model as a fourth argument. The first call here can
        		// therefore build the KirbyUserModel, which itself needs the web-service client
        		// and the user session.
        		kirbyFoursquarePlaceModel = new KirbyFoursquarePlaceModel(getJobManager(), getEventBus(), getDbHelper(), getKirbyUserModel());
    // group54 receives the object with its own static type. injectMembersViaId id 24 instead goes
    // through the FoursquarePlaceModel cast.
    map.group54.injectMembers(kirbyFoursquarePlaceModel);
						kirbyFoursquarePlaceModelLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (kirbyFoursquarePlaceModelOwner.get() != currentThreadId) {
				try {
					kirbyFoursquarePlaceModelLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return kirbyFoursquarePlaceModel;
    }

/**
 * Cache for getICTutorialController. Its four dependencies are fetched left to right when it is
 * first built.
 */
private ICTutorialController icTutorialController;
private final CountDownLatch icTutorialControllerLatch = new CountDownLatch(1);
private final AtomicLong icTutorialControllerOwner = new AtomicLong(-1);
	public ICTutorialController getICTutorialController() {
		if (icTutorialControllerLatch.getCount() == 0) {
			// always already created, avoid checks
			return icTutorialController;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (icTutorialControllerOwner.compareAndSet(-1, currentThreadId)) {
			
        		// Fetches the user model, the string-builder pool, the user session from
        		// map.group52 and the EventBus, in that order, before the constructor runs.
        		icTutorialController = new ICTutorialController(getKirbyUserModel(), getReusableStringBuilderPool(), map.group52.getUserSession(), getEventBus());
							icTutorialControllerLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (icTutorialControllerOwner.get() != currentThreadId) {
				try {
					icTutorialControllerLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return icTutorialController;
    }

/**
 * Cache for getVerificationController, storing the first result of its static getInstance.
 */
private VerificationController verificationController;
private final CountDownLatch verificationControllerLatch = new CountDownLatch(1);
private final AtomicLong verificationControllerOwner = new AtomicLong(-1);
	public VerificationController getVerificationController() {
		if (verificationControllerLatch.getCount() == 0) {
			// always already created, avoid checks
			return verificationController;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (verificationControllerOwner.compareAndSet(-1, currentThreadId)) {
			
        		verificationController = VerificationController.getInstance();
							verificationControllerLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (verificationControllerOwner.get() != currentThreadId) {
				try {
					verificationControllerLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return verificationController;
    }

	/**
	 * A new Settings object on every call. id 301 resolves here, while id 9 asks group54's method
	 * of the same name.
	 */
	public SettingsResponse.Settings createSettingsResponseSettings() {
		return new SettingsResponse.Settings();
	}

/**
 * Cache for getAuthenticatorHelper. getUserSessionHelper passes this cached instance to its own
 * constructor.
 */
private AuthenticatorHelper authenticatorHelper;
private final CountDownLatch authenticatorHelperLatch = new CountDownLatch(1);
private final AtomicLong authenticatorHelperOwner = new AtomicLong(-1);
	public AuthenticatorHelper getAuthenticatorHelper() {
		if (authenticatorHelperLatch.getCount() == 0) {
			// always already created, avoid checks
			return authenticatorHelper;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (authenticatorHelperOwner.compareAndSet(-1, currentThreadId)) {
			
        		authenticatorHelper = new AuthenticatorHelper();
							authenticatorHelperLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (authenticatorHelperOwner.get() != currentThreadId) {
				try {
					authenticatorHelperLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return authenticatorHelper;
    }

/**
 * Cache for getKirbyNuxTutorialCardController, built from the user session and the EventBus.
 */
private KirbyNuxTutorialCardController kirbyNuxTutorialCardController;
private final CountDownLatch kirbyNuxTutorialCardControllerLatch = new CountDownLatch(1);
private final AtomicLong kirbyNuxTutorialCardControllerOwner = new AtomicLong(-1);
	public KirbyNuxTutorialCardController getKirbyNuxTutorialCardController() {
		if (kirbyNuxTutorialCardControllerLatch.getCount() == 0) {
			// always already created, avoid checks
			return kirbyNuxTutorialCardController;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (kirbyNuxTutorialCardControllerOwner.compareAndSet(-1, currentThreadId)) {
			
        		kirbyNuxTutorialCardController = new KirbyNuxTutorialCardController(map.group52.getUserSession(), getEventBus());
							kirbyNuxTutorialCardControllerLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (kirbyNuxTutorialCardControllerOwner.get() != currentThreadId) {
				try {
					kirbyNuxTutorialCardControllerLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return kirbyNuxTutorialCardController;
    }

	/**
	 * Forwarded to pathCustomDIAgent on every call; id 25 resolves here.
	 */
	public ClipboardManager getClipboardManager() {
		return pathCustomDIAgent.getClipboardManager();
	}

/**
 * Cache for getFeedController, storing the first result of its static getInstance.
 */
private FeedController feedController;
private final CountDownLatch feedControllerLatch = new CountDownLatch(1);
private final AtomicLong feedControllerOwner = new AtomicLong(-1);
	public FeedController getFeedController() {
		if (feedControllerLatch.getCount() == 0) {
			// always already created, avoid checks
			return feedController;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (feedControllerOwner.compareAndSet(-1, currentThreadId)) {
			
        		feedController = FeedController.getInstance();
							feedControllerLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (feedControllerOwner.get() != currentThreadId) {
				try {
					feedControllerLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return feedController;
    }

	/**
	 * Returns the declared type BaseMock through kirbyPathCustomDIAgent.getMock. getKirbyMock
	 * builds its own KirbyMock separately, so the two getters do not share a field.
	 */
	public BaseMock getBaseMock() {
		return kirbyPathCustomDIAgent.getMock();
	}

/**
 * Cache for getVideoUtils. Its second argument comes from map.group67, so map must be set before
 * the first call.
 */
private VideoUtils videoUtils;
private final CountDownLatch videoUtilsLatch = new CountDownLatch(1);
private final AtomicLong videoUtilsOwner = new AtomicLong(-1);
	public VideoUtils getVideoUtils() {
		if (videoUtilsLatch.getCount() == 0) {
			// always already created, avoid checks
			return videoUtils;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (videoUtilsOwner.compareAndSet(-1, currentThreadId)) {
        		// Combines the Application from pathCustomDIAgent with map.group67.inject59().
        		// Both are read once, at this first construction.
        		videoUtils = new VideoUtils(getApplication(), map.group67.inject59());
							videoUtilsLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (videoUtilsOwner.get() != currentThreadId) {
				try {
					videoUtilsLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return videoUtils;
    }

	/**
	 * A new PathNetworkUtil on every call. getKirbyJobManagerImpl calls this once while building
	 * the job manager implementation.
	 */
	public BaseJobManagerImpl.PathNetworkUtil createBaseJobManagerImplPathNetworkUtil() {
		return new BaseJobManagerImpl.PathNetworkUtil(getEventBus());
	}

	/**
	 * A new MediaUri on every call. id 213 resolves here, while id 336 goes to group54.
	 */
	public MediaUri createKirbyMediaUri() {
		return new MediaUri();
	}

/**
 * Cache for getMovieController, storing the first result of its static getInstance.
 */
private MovieController movieController;
private final CountDownLatch movieControllerLatch = new CountDownLatch(1);
private final AtomicLong movieControllerOwner = new AtomicLong(-1);
	public MovieController getMovieController() {
		if (movieControllerLatch.getCount() == 0) {
			// always already created, avoid checks
			return movieController;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (movieControllerOwner.compareAndSet(-1, currentThreadId)) {
			
        		movieController = MovieController.getInstance();
							movieControllerLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (movieControllerOwner.get() != currentThreadId) {
				try {
					movieControllerLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return movieController;
    }

	/**
	 * Forwarded to pathCustomDIAgent on every call; id 118 resolves here.
	 */
	public NotificationManager getNotificationManager() {
		return pathCustomDIAgent.getNotificationManager();
	}

/**
 * Cache for getHttpNativeImageListenerPool, built with no arguments, so one pool serves every
 * caller of this agent.
 */
private HttpNativeImageListenerPool httpNativeImageListenerPool;
private final CountDownLatch httpNativeImageListenerPoolLatch = new CountDownLatch(1);
private final AtomicLong httpNativeImageListenerPoolOwner = new AtomicLong(-1);
	public HttpNativeImageListenerPool getHttpNativeImageListenerPool() {
		if (httpNativeImageListenerPoolLatch.getCount() == 0) {
			// always already created, avoid checks
			return httpNativeImageListenerPool;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (httpNativeImageListenerPoolOwner.compareAndSet(-1, currentThreadId)) {
			
        		httpNativeImageListenerPool = new HttpNativeImageListenerPool();
							httpNativeImageListenerPoolLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (httpNativeImageListenerPoolOwner.get() != currentThreadId) {
				try {
					httpNativeImageListenerPoolLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return httpNativeImageListenerPool;
    }

/**
 * Cache for getBaseMessageableModel. Its construction pulls in five dependencies and may build
 * several of them on the first call.
 */
private BaseMessageableModel baseMessageableModel;
private final CountDownLatch baseMessageableModelLatch = new CountDownLatch(1);
private final AtomicLong baseMessageableModelOwner = new AtomicLong(-1);
	public BaseMessageableModel getBaseMessageableModel() {
		if (baseMessageableModelLatch.getCount() == 0) {
			// always already created, avoid checks
			return baseMessageableModel;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (baseMessageableModelOwner.compareAndSet(-1, currentThreadId)) {
			
        		// The user model is fetched first and then the place model, which fetches the same
        		// user model again. The second fetch takes the latch fast path, because the first
        		// fetch has already counted it down.
        		baseMessageableModel = new BaseMessageableModel(getKirbyUserModel(), getKirbyFoursquarePlaceModel(), getKirbyWebServiceClient(), getDbHelper(), getEventBus());
							baseMessageableModelLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (baseMessageableModelOwner.get() != currentThreadId) {
				try {
					baseMessageableModelLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return baseMessageableModel;
    }

/**
 * Cache for getAuthorController, storing the first result of its static getInstance.
 */
private AuthorController authorController;
private final CountDownLatch authorControllerLatch = new CountDownLatch(1);
private final AtomicLong authorControllerOwner = new AtomicLong(-1);
	public AuthorController getAuthorController() {
		if (authorControllerLatch.getCount() == 0) {
			// always already created, avoid checks
			return authorController;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (authorControllerOwner.compareAndSet(-1, currentThreadId)) {
			
        		authorController = AuthorController.getInstance();
							authorControllerLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (authorControllerOwner.get() != currentThreadId) {
				try {
					authorControllerLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return authorController;
    }

/**
 * Cache for getCachedDownloadUtil. The Application, job manager and EventBus are captured once, at
 * construction.
 */
private CachedDownloadUtil cachedDownloadUtil;
private final CountDownLatch cachedDownloadUtilLatch = new CountDownLatch(1);
private final AtomicLong cachedDownloadUtilOwner = new AtomicLong(-1);
	public CachedDownloadUtil getCachedDownloadUtil() {
		if (cachedDownloadUtilLatch.getCount() == 0) {
			// always already created, avoid checks
			return cachedDownloadUtil;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (cachedDownloadUtilOwner.compareAndSet(-1, currentThreadId)) {
			
        		cachedDownloadUtil = new CachedDownloadUtil(getApplication(), getJobManager(), getEventBus());
							cachedDownloadUtilLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (cachedDownloadUtilOwner.get() != currentThreadId) {
				try {
					cachedDownloadUtilLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return cachedDownloadUtil;
    }

/**
 * Cache for getHttpImageListenerPool, kept apart from the native pool above.
 */
private HttpImageListenerPool httpImageListenerPool;
private final CountDownLatch httpImageListenerPoolLatch = new CountDownLatch(1);
private final AtomicLong httpImageListenerPoolOwner = new AtomicLong(-1);
	public HttpImageListenerPool getHttpImageListenerPool() {
		if (httpImageListenerPoolLatch.getCount() == 0) {
			// always already created, avoid checks
			return httpImageListenerPool;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (httpImageListenerPoolOwner.compareAndSet(-1, currentThreadId)) {
			
        		httpImageListenerPool = new HttpImageListenerPool();
							httpImageListenerPoolLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (httpImageListenerPoolOwner.get() != currentThreadId) {
				try {
					httpImageListenerPoolLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return httpImageListenerPool;
    }

/**
 * Cache for getKirbyNuxFlowController. group54 injects it after construction.
 */
private KirbyNuxFlowController kirbyNuxFlowController;
private final CountDownLatch kirbyNuxFlowControllerLatch = new CountDownLatch(1);
private final AtomicLong kirbyNuxFlowControllerOwner = new AtomicLong(-1);
	public KirbyNuxFlowController getKirbyNuxFlowController() {
		if (kirbyNuxFlowControllerLatch.getCount() == 0) {
			// always already created, avoid checks
			return kirbyNuxFlowController;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (kirbyNuxFlowControllerOwner.compareAndSet(-1, currentThreadId)) {
			
        		// Takes the cached LowFriendsDialog, so the first call here may also build that
        		// dialog, which needs the user session from map.group52.
        		kirbyNuxFlowController = new KirbyNuxFlowController(getJobManager(), getLowFriendsDialog());
    map.group54.injectMembers(kirbyNuxFlowController);
						kirbyNuxFlowControllerLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (kirbyNuxFlowControllerOwner.get() != currentThreadId) {
				try {
					kirbyNuxFlowControllerLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return kirbyNuxFlowController;
    }

	/**
	 * Forwarded to pathCustomDIAgent on every call. getKirbyGcmNotifier captures its result once,
	 * when that notifier is first built.
	 */
	public NotificationManagerCompat getNotificationManagerCompat() {
		return pathCustomDIAgent.getNotificationManagerCompat();
	}

/**
 * Cache for getContactsAccessor. getKirbyContactAccessController takes this cached instance.
 */
private ContactsAccessor contactsAccessor;
private final CountDownLatch contactsAccessorLatch = new CountDownLatch(1);
private final AtomicLong contactsAccessorOwner = new AtomicLong(-1);
	public ContactsAccessor getContactsAccessor() {
		if (contactsAccessorLatch.getCount() == 0) {
			// always already created, avoid checks
			return contactsAccessor;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (contactsAccessorOwner.compareAndSet(-1, currentThreadId)) {
			
        		// Combines the Application with the user session from map.group52; both are
        		// captured at this first construction.
        		contactsAccessor = new ContactsAccessor(getApplication(), map.group52.getUserSession());
							contactsAccessorLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (contactsAccessorOwner.get() != currentThreadId) {
				try {
					contactsAccessorLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return contactsAccessor;
    }

/**
 * Cache for getReusableStringBuilderPool, so the tutorial controller and any other caller share
 * one pool.
 */
private ReusableStringBuilderPool reusableStringBuilderPool;
private final CountDownLatch reusableStringBuilderPoolLatch = new CountDownLatch(1);
private final AtomicLong reusableStringBuilderPoolOwner = new AtomicLong(-1);
	public ReusableStringBuilderPool getReusableStringBuilderPool() {
		if (reusableStringBuilderPoolLatch.getCount() == 0) {
			// always already created, avoid checks
			return reusableStringBuilderPool;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (reusableStringBuilderPoolOwner.compareAndSet(-1, currentThreadId)) {
			
        		reusableStringBuilderPool = new ReusableStringBuilderPool();
							reusableStringBuilderPoolLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (reusableStringBuilderPoolOwner.get() != currentThreadId) {
				try {
					reusableStringBuilderPoolLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return reusableStringBuilderPool;
    }

/**
 * Cache for getKirbyITunesMusicModel. It is injected through group54 here, while
 * injectMembersViaId id 230 uses group47.
 */
private KirbyITunesMusicModel kirbyITunesMusicModel;
private final CountDownLatch kirbyITunesMusicModelLatch = new CountDownLatch(1);
private final AtomicLong kirbyITunesMusicModelOwner = new AtomicLong(-1);
	public KirbyITunesMusicModel getKirbyITunesMusicModel() {
		if (kirbyITunesMusicModelLatch.getCount() == 0) {
			// always already created, avoid checks
			return kirbyITunesMusicModel;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (kirbyITunesMusicModelOwner.compareAndSet(-1, currentThreadId)) {
			
        		kirbyITunesMusicModel = new KirbyITunesMusicModel(getJobManager(), getEventBus(), getDbHelper());
    map.group54.injectMembers(kirbyITunesMusicModel);
						kirbyITunesMusicModelLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (kirbyITunesMusicModelOwner.get() != currentThreadId) {
				try {
					kirbyITunesMusicModelLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return kirbyITunesMusicModel;
    }

	/**
	 * Not cached here. Every constructor above that calls getJobManager gets whatever
	 * kirbyPathCustomDIAgent returns at that moment.
	 */
	public JobManager getJobManager() {
		return kirbyPathCustomDIAgent.getJobManager();
	}

/**
 * Cache for getProductModel, filled from the static getInstance and then injected through group54.
 */
private ProductModel productModel;
private final CountDownLatch productModelLatch = new CountDownLatch(1);
private final AtomicLong productModelOwner = new AtomicLong(-1);
	public ProductModel getProductModel() {
		if (productModelLatch.getCount() == 0) {
			// always already created, avoid checks
			return productModel;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (productModelOwner.compareAndSet(-1, currentThreadId)) {
			
        		// Whatever getInstance returns is injected here once. A later call to this getter
        		// does not inject it again.
        		productModel = ProductModel.getInstance();
    map.group54.injectMembers(productModel);
						productModelLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (productModelOwner.get() != currentThreadId) {
				try {
					productModelLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return productModel;
    }

/**
 * Cache for getPlaceController, built from the job manager and the EventBus.
 */
private PlaceController placeController;
private final CountDownLatch placeControllerLatch = new CountDownLatch(1);
private final AtomicLong placeControllerOwner = new AtomicLong(-1);
	public PlaceController getPlaceController() {
		if (placeControllerLatch.getCount() == 0) {
			// always already created, avoid checks
			return placeController;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (placeControllerOwner.compareAndSet(-1, currentThreadId)) {
			
        		placeController = new PlaceController(getJobManager(), getEventBus());
							placeControllerLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (placeControllerOwner.get() != currentThreadId) {
				try {
					placeControllerLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return placeController;
    }

/**
 * Cache for getDbHelper. The database-backed models above and below all receive the instance
 * stored here.
 */
private DbHelper dbHelper;
private final CountDownLatch dbHelperLatch = new CountDownLatch(1);
private final AtomicLong dbHelperOwner = new AtomicLong(-1);
	public DbHelper getDbHelper() {
		if (dbHelperLatch.getCount() == 0) {
			// always already created, avoid checks
			return dbHelper;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (dbHelperOwner.compareAndSet(-1, currentThreadId)) {
			
        		// kirbyPathCustomDIAgent.getDbHelper is called only on the first claim. After
        		// that, this class's stored reference wins even if the custom agent would return
        		// another one.
        		dbHelper = kirbyPathCustomDIAgent.getDbHelper();
							dbHelperLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (dbHelperOwner.get() != currentThreadId) {
				try {
					dbHelperLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return dbHelper;
    }

/**
 * Cache for getMusicTrackingServiceClient, built with no arguments.
 */
private MusicTrackingServiceClient musicTrackingServiceClient;
private final CountDownLatch musicTrackingServiceClientLatch = new CountDownLatch(1);
private final AtomicLong musicTrackingServiceClientOwner = new AtomicLong(-1);
	public MusicTrackingServiceClient getMusicTrackingServiceClient() {
		if (musicTrackingServiceClientLatch.getCount() == 0) {
			// always already created, avoid checks
			return musicTrackingServiceClient;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (musicTrackingServiceClientOwner.compareAndSet(-1, currentThreadId)) {
			
        		musicTrackingServiceClient = new MusicTrackingServiceClient();
							musicTrackingServiceClientLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (musicTrackingServiceClientOwner.get() != currentThreadId) {
				try {
					musicTrackingServiceClientLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return musicTrackingServiceClient;
    }

/**
 * Cache for getArtistController, storing the first result of its static getInstance.
 */
private ArtistController artistController;
private final CountDownLatch artistControllerLatch = new CountDownLatch(1);
private final AtomicLong artistControllerOwner = new AtomicLong(-1);
	public ArtistController getArtistController() {
		if (artistControllerLatch.getCount() == 0) {
			// always already created, avoid checks
			return artistController;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (artistControllerOwner.compareAndSet(-1, currentThreadId)) {
			
        		artistController = ArtistController.getInstance();
							artistControllerLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (artistControllerOwner.get() != currentThreadId) {
				try {
					artistControllerLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return artistController;
    }

/**
 * Cache for getBaseDbHelper, built with its no-argument constructor. It is kept apart from the
 * DbHelper that getDbHelper obtains from the custom agent.
 */
private BaseDbHelper baseDbHelper;
private final CountDownLatch baseDbHelperLatch = new CountDownLatch(1);
private final AtomicLong baseDbHelperOwner = new AtomicLong(-1);
	public BaseDbHelper getBaseDbHelper() {
		if (baseDbHelperLatch.getCount() == 0) {
			// always already created, avoid checks
			return baseDbHelper;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (baseDbHelperOwner.compareAndSet(-1, currentThreadId)) {
			
        		baseDbHelper = new BaseDbHelper();
							baseDbHelperLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (baseDbHelperOwner.get() != currentThreadId) {
				try {
					baseDbHelperLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return baseDbHelper;
    }

/**
 * Cache, latch and owner used by getPersistentMomentModel, which follows the three uncached
 * getters declared in between.
 */
private PersistentMomentModel persistentMomentModel;
private final CountDownLatch persistentMomentModelLatch = new CountDownLatch(1);
private final AtomicLong persistentMomentModelOwner = new AtomicLong(-1);
	/**
	 * Not cached here: each call returns AnalyticsReporter.getInstance() directly, with no latch.
	 */
	public AnalyticsReporter getAnalyticsReporter() {
		return AnalyticsReporter.getInstance();
	}

	/**
	 * Reads MomentModel.getInstance() on every call, without caching or member injection.
	 */
	public MomentModel getMomentModel() {
		return MomentModel.getInstance();
	}

	/**
	 * Reads BookmarkModel.getInstance() on every call, without caching or member injection.
	 */
	public BookmarkModel getBookmarkModel() {
		return BookmarkModel.getInstance();
	}

	/**
	 * Builds and injects the model on the first claim, using the three fields declared above the
	 * uncached getters. getKirbyGcmNotifier takes this instance.
	 */
	public PersistentMomentModel getPersistentMomentModel() {
		if (persistentMomentModelLatch.getCount() == 0) {
			// always already created, avoid checks
			return persistentMomentModel;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (persistentMomentModelOwner.compareAndSet(-1, currentThreadId)) {
			
        		persistentMomentModel = new PersistentMomentModel(getJobManager(), getEventBus(), getDbHelper());
    map.group54.injectMembers(persistentMomentModel);
						persistentMomentModelLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (persistentMomentModelOwner.get() != currentThreadId) {
				try {
					persistentMomentModelLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return persistentMomentModel;
    }

	/**
	 * Forwarded to pathCustomDIAgent on every call; id 43 resolves here, separate from the plain
	 * Executor at id 92.
	 */
	public ExecutorService getExecutorService() {
		return pathCustomDIAgent.getExecutorService();
	}

/**
 * Cache for getCoverController. createMediaActionDialogHelper passes this cached controller into
 * every helper it builds.
 */
private CoverController coverController;
private final CountDownLatch coverControllerLatch = new CountDownLatch(1);
private final AtomicLong coverControllerOwner = new AtomicLong(-1);
	public CoverController getCoverController() {
		if (coverControllerLatch.getCount() == 0) {
			// always already created, avoid checks
			return coverController;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (coverControllerOwner.compareAndSet(-1, currentThreadId)) {
        		coverController = CoverController.getInstance();
							coverControllerLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (coverControllerOwner.get() != currentThreadId) {
				try {
					coverControllerLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return coverController;
    }

/**
 * Cache for getBookController, storing the first result of its static getInstance.
 */
private BookController bookController;
private final CountDownLatch bookControllerLatch = new CountDownLatch(1);
private final AtomicLong bookControllerOwner = new AtomicLong(-1);
	public BookController getBookController() {
		if (bookControllerLatch.getCount() == 0) {
			// always already created, avoid checks
			return bookController;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (bookControllerOwner.compareAndSet(-1, currentThreadId)) {
			
        		bookController = BookController.getInstance();
							bookControllerLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (bookControllerOwner.get() != currentThreadId) {
				try {
					bookControllerLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return bookController;
    }

	/**
	 * A new PersistentWorkQueue on every call; id 324 resolves here.
	 */
	public PersistentWorkQueue createPersistentWorkQueue() {
		return new PersistentWorkQueue();
	}

/**
 * Cache for getPaperboyController. It is built with only the EventBus, and id 325 resolves here
 * while id 335 goes to group54.
 */
private PaperboyController paperboyController;
private final CountDownLatch paperboyControllerLatch = new CountDownLatch(1);
private final AtomicLong paperboyControllerOwner = new AtomicLong(-1);
	public PaperboyController getPaperboyController() {
		if (paperboyControllerLatch.getCount() == 0) {
			// always already created, avoid checks
			return paperboyController;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (paperboyControllerOwner.compareAndSet(-1, currentThreadId)) {
			
        		paperboyController = new PaperboyController(getEventBus());
							paperboyControllerLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (paperboyControllerOwner.get() != currentThreadId) {
				try {
					paperboyControllerLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return paperboyController;
    }

/**
 * Cache for getCacheableStickerUrlsUtil. The value comes from
 * kirbyPathCustomDIAgent.getStickerUrlsUtil, called only on the first claim.
 */
private CacheableStickerUrlsUtil cacheableStickerUrlsUtil;
private final CountDownLatch cacheableStickerUrlsUtilLatch = new CountDownLatch(1);
private final AtomicLong cacheableStickerUrlsUtilOwner = new AtomicLong(-1);
	public CacheableStickerUrlsUtil getCacheableStickerUrlsUtil() {
		if (cacheableStickerUrlsUtilLatch.getCount() == 0) {
			// always already created, avoid checks
			return cacheableStickerUrlsUtil;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (cacheableStickerUrlsUtilOwner.compareAndSet(-1, currentThreadId)) {
			
        		cacheableStickerUrlsUtil = kirbyPathCustomDIAgent.getStickerUrlsUtil();
							cacheableStickerUrlsUtilLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (cacheableStickerUrlsUtilOwner.get() != currentThreadId) {
				try {
					cacheableStickerUrlsUtilLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return cacheableStickerUrlsUtil;
    }

/**
 * Cache for getObjectCacheModel. getKirbyStoreController and getSettingsController both take this
 * instance.
 */
private ObjectCacheModel objectCacheModel;
private final CountDownLatch objectCacheModelLatch = new CountDownLatch(1);
private final AtomicLong objectCacheModelOwner = new AtomicLong(-1);
	public ObjectCacheModel getObjectCacheModel() {
		if (objectCacheModelLatch.getCount() == 0) {
			// always already created, avoid checks
			return objectCacheModel;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (objectCacheModelOwner.compareAndSet(-1, currentThreadId)) {
			
        		// The getInstance result is injected through group54 once, before the latch opens
        		// for other threads.
        		objectCacheModel = ObjectCacheModel.getInstance();
    map.group54.injectMembers(objectCacheModel);
						objectCacheModelLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (objectCacheModelOwner.get() != currentThreadId) {
				try {
					objectCacheModelLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return objectCacheModel;
    }

	/**
	 * A new MessageableUri on every call. id 53 resolves here, while id 216 goes to group54.
	 */
	public MessageableUri createKirbyMessageableUri() {
		return new MessageableUri();
	}

/**
 * Cache for getCityModel. getCityController takes this instance.
 */
private CityModel cityModel;
private final CountDownLatch cityModelLatch = new CountDownLatch(1);
private final AtomicLong cityModelOwner = new AtomicLong(-1);
	public CityModel getCityModel() {
		if (cityModelLatch.getCount() == 0) {
			// always already created, avoid checks
			return cityModel;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (cityModelOwner.compareAndSet(-1, currentThreadId)) {
			
        		cityModel = new CityModel(getJobManager(), getEventBus(), getDbHelper());
    map.group54.injectMembers(cityModel);
						cityModelLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (cityModelOwner.get() != currentThreadId) {
				try {
					cityModelLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return cityModel;
    }

/**
 * Cache for getFriendsProgressController, which needs the EventBus, the user session and the
 * cached user model.
 */
private FriendsProgressController friendsProgressController;
private final CountDownLatch friendsProgressControllerLatch = new CountDownLatch(1);
private final AtomicLong friendsProgressControllerOwner = new AtomicLong(-1);
	public FriendsProgressController getFriendsProgressController() {
		if (friendsProgressControllerLatch.getCount() == 0) {
			// always already created, avoid checks
			return friendsProgressController;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (friendsProgressControllerOwner.compareAndSet(-1, currentThreadId)) {
			
        		// The EventBus is fetched first, then the session from map.group52, then the user
        		// model, which may run its own first construction here.
        		friendsProgressController = new FriendsProgressController(getEventBus(), map.group52.getUserSession(), getKirbyUserModel());
							friendsProgressControllerLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (friendsProgressControllerOwner.get() != currentThreadId) {
				try {
					friendsProgressControllerLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return friendsProgressController;
    }

/**
 * Cache for getKirbyJobManagerImpl. This is separate from getJobManager, which forwards to the
 * custom agent and is not read from this field.
 */
private KirbyJobManagerImpl kirbyJobManagerImpl;
private final CountDownLatch kirbyJobManagerImplLatch = new CountDownLatch(1);
private final AtomicLong kirbyJobManagerImplOwner = new AtomicLong(-1);
	public KirbyJobManagerImpl getKirbyJobManagerImpl() {
		if (kirbyJobManagerImplLatch.getCount() == 0) {
			// always already created, avoid checks
			return kirbyJobManagerImpl;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (kirbyJobManagerImplOwner.compareAndSet(-1, currentThreadId)) {
			
        		// Builds a new PathNetworkUtil and PathDependencyInjector just for this instance,
        		// through the two create methods. Those objects are not shared with other callers
        		// of those methods.
        		kirbyJobManagerImpl = new KirbyJobManagerImpl(getApplication(), createBaseJobManagerImplPathNetworkUtil(), createBaseJobManagerImplPathDependencyInjector(), getEventBus());
    // group54 injects the full instance here. injectMembersViaId id 331 goes only through
    // group63's user-session injection.
    map.group54.injectMembers(kirbyJobManagerImpl);
						kirbyJobManagerImplLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (kirbyJobManagerImplOwner.get() != currentThreadId) {
				try {
					kirbyJobManagerImplLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return kirbyJobManagerImpl;
    }

/**
 * Cache for getKirbyRichNotificationUtil. The declared type is RichNotificationUtil, and the value
 * is its static getInstance result, taken once.
 */
private RichNotificationUtil kirbyRichNotificationUtil;
private final CountDownLatch kirbyRichNotificationUtilLatch = new CountDownLatch(1);
private final AtomicLong kirbyRichNotificationUtilOwner = new AtomicLong(-1);
	public RichNotificationUtil getKirbyRichNotificationUtil() {
		if (kirbyRichNotificationUtilLatch.getCount() == 0) {
			// always already created, avoid checks
			return kirbyRichNotificationUtil;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (kirbyRichNotificationUtilOwner.compareAndSet(-1, currentThreadId)) {
			
        		kirbyRichNotificationUtil = RichNotificationUtil.getInstance();
							kirbyRichNotificationUtilLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (kirbyRichNotificationUtilOwner.get() != currentThreadId) {
				try {
					kirbyRichNotificationUtilLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return kirbyRichNotificationUtil;
    }

/**
 * Cache for getCameraController. The stored value is whatever CameraController.resetPreferences()
 * returns.
 */
private CameraController cameraController;
private final CountDownLatch cameraControllerLatch = new CountDownLatch(1);
private final AtomicLong cameraControllerOwner = new AtomicLong(-1);
	public CameraController getCameraController() {
		if (cameraControllerLatch.getCount() == 0) {
			// always already created, avoid checks
			return cameraController;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (cameraControllerOwner.compareAndSet(-1, currentThreadId)) {
			
        		// resetPreferences is called only on the first successful claim. Later calls
        		// return the stored reference and do not call it again.
        		cameraController = CameraController.resetPreferences();
							cameraControllerLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (cameraControllerOwner.get() != currentThreadId) {
				try {
					cameraControllerLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return cameraController;
    }

	public KirbyComposeHelper createKirbyComposeHelper() {
		return new KirbyComposeHelper();
	}

/**
 * Cache for getNetworkStatsUtil, built with no arguments.
 */
private NetworkStatsUtil networkStatsUtil;
private final CountDownLatch networkStatsUtilLatch = new CountDownLatch(1);
private final AtomicLong networkStatsUtilOwner = new AtomicLong(-1);
	public NetworkStatsUtil getNetworkStatsUtil() {
		if (networkStatsUtilLatch.getCount() == 0) {
			// always already created, avoid checks
			return networkStatsUtil;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (networkStatsUtilOwner.compareAndSet(-1, currentThreadId)) {
			
        		networkStatsUtil = new NetworkStatsUtil();
							networkStatsUtilLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (networkStatsUtilOwner.get() != currentThreadId) {
				try {
					networkStatsUtilLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return networkStatsUtil;
    }

/**
 * Cache for getBaseUserController, built from the user session, the EventBus and the job manager,
 * in that order.
 */
private BaseUserController baseUserController;
private final CountDownLatch baseUserControllerLatch = new CountDownLatch(1);
private final AtomicLong baseUserControllerOwner = new AtomicLong(-1);
	public BaseUserController getBaseUserController() {
		if (baseUserControllerLatch.getCount() == 0) {
			// always already created, avoid checks
			return baseUserController;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (baseUserControllerOwner.compareAndSet(-1, currentThreadId)) {
			
        		baseUserController = new BaseUserController(map.group52.getUserSession(), getEventBus(), getJobManager());
							baseUserControllerLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (baseUserControllerOwner.get() != currentThreadId) {
				try {
					baseUserControllerLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return baseUserController;
    }

/**
 * Cache for getActivityController. Its ActivityModel comes from map.group47 rather than from a
 * getter in this class.
 */
private ActivityController activityController;
private final CountDownLatch activityControllerLatch = new CountDownLatch(1);
private final AtomicLong activityControllerOwner = new AtomicLong(-1);
	public ActivityController getActivityController() {
		if (activityControllerLatch.getCount() == 0) {
			// always already created, avoid checks
			return activityController;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (activityControllerOwner.compareAndSet(-1, currentThreadId)) {
			
        		// The web-service client is the last argument, so if it has not been built yet, it
        		// is built here after the other three are fetched.
        		activityController = new ActivityController(getEventBus(), map.group47.getActivityModel(), getJobManager(), getKirbyWebServiceClient());
							activityControllerLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (activityControllerOwner.get() != currentThreadId) {
				try {
					activityControllerLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return activityController;
    }

	/**
	 * Forwarded to pathCustomDIAgent on every call; id 249 resolves here, separate from the
	 * Application at id 80.
	 */
	public App getApp() {
		return pathCustomDIAgent.getApp();
	}

/**
 * Cache for getKirbyMock, built with no arguments and kept apart from the BaseMock that
 * getBaseMock forwards to.
 */
private KirbyMock kirbyMock;
private final CountDownLatch kirbyMockLatch = new CountDownLatch(1);
private final AtomicLong kirbyMockOwner = new AtomicLong(-1);
	public KirbyMock getKirbyMock() {
		if (kirbyMockLatch.getCount() == 0) {
			// always already created, avoid checks
			return kirbyMock;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (kirbyMockOwner.compareAndSet(-1, currentThreadId)) {
			
        		kirbyMock = new KirbyMock();
							kirbyMockLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (kirbyMockOwner.get() != currentThreadId) {
				try {
					kirbyMockLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return kirbyMock;
    }

	/**
	 * A new LaunchAppScreenUri on every call. id 60 resolves here, while id 238 goes to group54.
	 */
	public LaunchAppScreenUri createLaunchKirbyAppScreenUri() {
		return new LaunchAppScreenUri();
	}

/**
 * Cache for getKirbyMovieModel. group54 injects it with its own static type, as id 51 does.
 */
private KirbyMovieModel kirbyMovieModel;
private final CountDownLatch kirbyMovieModelLatch = new CountDownLatch(1);
private final AtomicLong kirbyMovieModelOwner = new AtomicLong(-1);
	public KirbyMovieModel getKirbyMovieModel() {
		if (kirbyMovieModelLatch.getCount() == 0) {
			// always already created, avoid checks
			return kirbyMovieModel;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (kirbyMovieModelOwner.compareAndSet(-1, currentThreadId)) {
			
        		kirbyMovieModel = new KirbyMovieModel(getJobManager(), getEventBus(), getDbHelper());
    map.group54.injectMembers(kirbyMovieModel);
						kirbyMovieModelLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (kirbyMovieModelOwner.get() != currentThreadId) {
				try {
					kirbyMovieModelLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return kirbyMovieModel;
    }

/**
 * Cache for getSearchResultModel, filled from the static getInstance and injected through group54
 * once.
 */
private SearchResultModel searchResultModel;
private final CountDownLatch searchResultModelLatch = new CountDownLatch(1);
private final AtomicLong searchResultModelOwner = new AtomicLong(-1);
	public SearchResultModel getSearchResultModel() {
		if (searchResultModelLatch.getCount() == 0) {
			// always already created, avoid checks
			return searchResultModel;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (searchResultModelOwner.compareAndSet(-1, currentThreadId)) {
			
        		searchResultModel = SearchResultModel.getInstance();
    map.group54.injectMembers(searchResultModel);
						searchResultModelLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (searchResultModelOwner.get() != currentThreadId) {
				try {
					searchResultModelLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return searchResultModel;
    }

/**
 * Cache for getUITaskExecutor. pathCustomDIAgent.getUiTaskExecutor is called only on the first
 * claim, and later calls return the stored reference.
 */
private UITaskExecutor uiTaskExecutor;
private final CountDownLatch uiTaskExecutorLatch = new CountDownLatch(1);
private final AtomicLong uiTaskExecutorOwner = new AtomicLong(-1);
	public UITaskExecutor getUITaskExecutor() {
		if (uiTaskExecutorLatch.getCount() == 0) {
			// always already created, avoid checks
			return uiTaskExecutor;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (uiTaskExecutorOwner.compareAndSet(-1, currentThreadId)) {
			
        		uiTaskExecutor = pathCustomDIAgent.getUiTaskExecutor();
							uiTaskExecutorLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (uiTaskExecutorOwner.get() != currentThreadId) {
				try {
					uiTaskExecutorLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return uiTaskExecutor;
    }

	/**
	 * Forwarded to pathCustomDIAgent on every call; id 338 resolves here.
	 */
	public InputMethodManager getInputMethodManager() {
		return pathCustomDIAgent.getInputMethodManager();
	}

	/**
	 * Forwarded to pathCustomDIAgent on every call; id 65 resolves here.
	 */
	public BugReportingUtil getBugReportingUtil() {
		return pathCustomDIAgent.getBugReportingUtil();
	}

	/**
	 * Forwarded to pathCustomDIAgent on every call; id 339 resolves here.
	 */
	public AudioManager getAudioManager() {
		return pathCustomDIAgent.getAudioManager();
	}

	/**
	 * A new KirbyConversationByNodeIdUri on every call. id 66 resolves here, while id 344 goes to
	 * group54.
	 */
	public KirbyConversationByNodeIdUri createKirbyConversationByNodeIdUri() {
		return new KirbyConversationByNodeIdUri();
	}

	/**
	 * Forwarded on every call. getKirbyGoogleMapHelper captures its result once.
	 */
	public WindowManager getWindowManager() {
		return pathCustomDIAgent.getWindowManager();
	}

	/**
	 * Forwarded to pathCustomDIAgent on every call; id 67 resolves here.
	 */
	public ActivityManager getActivityManager() {
		return pathCustomDIAgent.getActivityManager();
	}

/**
 * Cache for getBitmapMemoryCache. getKirbyImageUtils passes this cached instance into its
 * constructor.
 */
private BitmapMemoryCache bitmapMemoryCache;
private final CountDownLatch bitmapMemoryCacheLatch = new CountDownLatch(1);
private final AtomicLong bitmapMemoryCacheOwner = new AtomicLong(-1);
	public BitmapMemoryCache getBitmapMemoryCache() {
		if (bitmapMemoryCacheLatch.getCount() == 0) {
			// always already created, avoid checks
			return bitmapMemoryCache;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (bitmapMemoryCacheOwner.compareAndSet(-1, currentThreadId)) {
			
        		bitmapMemoryCache = new BitmapMemoryCache();
							bitmapMemoryCacheLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (bitmapMemoryCacheOwner.get() != currentThreadId) {
				try {
					bitmapMemoryCacheLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return bitmapMemoryCache;
    }

/**
 * Cache for getKirbyImageUtils, built from the disk cache, the bitmap cache and the Executor.
 */
private KirbyImageUtils kirbyImageUtils;
private final CountDownLatch kirbyImageUtilsLatch = new CountDownLatch(1);
private final AtomicLong kirbyImageUtilsOwner = new AtomicLong(-1);
	public KirbyImageUtils getKirbyImageUtils() {
		if (kirbyImageUtilsLatch.getCount() == 0) {
			// always already created, avoid checks
			return kirbyImageUtils;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (kirbyImageUtilsOwner.compareAndSet(-1, currentThreadId)) {
			
        		// The disk cache and bitmap cache are fetched first and may be built here. The
        		// Executor is forwarded from pathCustomDIAgent and fixed for this instance from
        		// then on.
        		kirbyImageUtils = new KirbyImageUtils(getHttpDiskCache(), getBitmapMemoryCache(), getExecutor());
							kirbyImageUtilsLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (kirbyImageUtilsOwner.get() != currentThreadId) {
				try {
					kirbyImageUtilsLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return kirbyImageUtils;
    }

	/**
	 * Forwarded to pathCustomDIAgent on every call; id 252 resolves here.
	 */
	public AccountManager getAccountManager() {
		return pathCustomDIAgent.getAccountManager();
	}

/**
 * Cache for getCommentModel. id 164 in both dispatch switches refers to this type.
 */
private CommentModel commentModel;
private final CountDownLatch commentModelLatch = new CountDownLatch(1);
private final AtomicLong commentModelOwner = new AtomicLong(-1);
	public CommentModel getCommentModel() {
		if (commentModelLatch.getCount() == 0) {
			// always already created, avoid checks
			return commentModel;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (commentModelOwner.compareAndSet(-1, currentThreadId)) {
			
        		commentModel = new CommentModel(getJobManager(), getEventBus(), getDbHelper());
    map.group54.injectMembers(commentModel);
						commentModelLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (commentModelOwner.get() != currentThreadId) {
				try {
					commentModelLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return commentModel;
    }

	/**
	 * Forwarded to kirbyPathCustomDIAgent.getMarketReviewPromptUtil on every call.
	 * getKirbyAppMarketReviewPromptUtil below builds and caches its own instance, so the two
	 * getters do not share state here.
	 */
	public AppMarketReviewPromptUtil getAppMarketReviewPromptUtil() {
		return kirbyPathCustomDIAgent.getMarketReviewPromptUtil();
	}

/**
 * Cache for getUserSessionHelper, built around the cached AuthenticatorHelper.
 */
private UserSessionHelper userSessionHelper;
private final CountDownLatch userSessionHelperLatch = new CountDownLatch(1);
private final AtomicLong userSessionHelperOwner = new AtomicLong(-1);
	public UserSessionHelper getUserSessionHelper() {
		if (userSessionHelperLatch.getCount() == 0) {
			// always already created, avoid checks
			return userSessionHelper;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (userSessionHelperOwner.compareAndSet(-1, currentThreadId)) {
			
        		// A first call may build the AuthenticatorHelper too, because its getter runs
        		// before this constructor.
        		userSessionHelper = new UserSessionHelper(getAuthenticatorHelper());
							userSessionHelperLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (userSessionHelperOwner.get() != currentThreadId) {
				try {
					userSessionHelperLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return userSessionHelper;
    }

	/**
	 * A new SettingsResponse on every call; id 70 resolves here.
	 */
	public SettingsResponse createSettingsResponse() {
		return new SettingsResponse();
	}

/**
 * Cache for getStickerController. Like the camera controller, its value is the result of a static
 * resetPreferences call.
 */
private StickerController stickerController;
private final CountDownLatch stickerControllerLatch = new CountDownLatch(1);
private final AtomicLong stickerControllerOwner = new AtomicLong(-1);
	public StickerController getStickerController() {
		if (stickerControllerLatch.getCount() == 0) {
			// always already created, avoid checks
			return stickerController;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (stickerControllerOwner.compareAndSet(-1, currentThreadId)) {
        		// StickerController.resetPreferences runs only on the first successful claim.
        		// Every later call returns the stored result.
        		stickerController = StickerController.resetPreferences();
							stickerControllerLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (stickerControllerOwner.get() != currentThreadId) {
				try {
					stickerControllerLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return stickerController;
    }

/**
 * Cache for getFeedModel, filled from the static getInstance and injected through group54 before
 * release.
 */
private FeedModel feedModel;
private final CountDownLatch feedModelLatch = new CountDownLatch(1);
private final AtomicLong feedModelOwner = new AtomicLong(-1);
	public FeedModel getFeedModel() {
		if (feedModelLatch.getCount() == 0) {
			// always already created, avoid checks
			return feedModel;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (feedModelOwner.compareAndSet(-1, currentThreadId)) {
			
        		feedModel = FeedModel.getInstance();
    map.group54.injectMembers(feedModel);
						feedModelLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (feedModelOwner.get() != currentThreadId) {
				try {
					feedModelLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return feedModel;
    }

/**
 * Cache for getSearchController, storing the first result of its static getInstance.
 */
private SearchController searchController;
private final CountDownLatch searchControllerLatch = new CountDownLatch(1);
private final AtomicLong searchControllerOwner = new AtomicLong(-1);
	public SearchController getSearchController() {
		if (searchControllerLatch.getCount() == 0) {
			// always already created, avoid checks
			return searchController;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (searchControllerOwner.compareAndSet(-1, currentThreadId)) {
			
        		searchController = SearchController.getInstance();
							searchControllerLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (searchControllerOwner.get() != currentThreadId) {
				try {
					searchControllerLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return searchController;
    }

	/**
	 * Forwarded to pathCustomDIAgent on every call; id 347 resolves here.
	 */
	public TelephonyManager getTelephonyManager() {
		return pathCustomDIAgent.getTelephonyManager();
	}

/**
 * Cache for getKirbyProfilePhotoClickUtil. createPermalinkSeenItPopulator passes this cached
 * instance into every populator it builds.
 */
private KirbyProfilePhotoClickUtil kirbyProfilePhotoClickUtil;
private final CountDownLatch kirbyProfilePhotoClickUtilLatch = new CountDownLatch(1);
private final AtomicLong kirbyProfilePhotoClickUtilOwner = new AtomicLong(-1);
	public KirbyProfilePhotoClickUtil getKirbyProfilePhotoClickUtil() {
		if (kirbyProfilePhotoClickUtilLatch.getCount() == 0) {
			// always already created, avoid checks
			return kirbyProfilePhotoClickUtil;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (kirbyProfilePhotoClickUtilOwner.compareAndSet(-1, currentThreadId)) {
			
        		kirbyProfilePhotoClickUtil = new KirbyProfilePhotoClickUtil();
							kirbyProfilePhotoClickUtilLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (kirbyProfilePhotoClickUtilOwner.get() != currentThreadId) {
				try {
					kirbyProfilePhotoClickUtilLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return kirbyProfilePhotoClickUtil;
    }

/**
 * Cache for getSearchTermModel, filled from the static getInstance and injected through group54
 * once.
 */
private SearchTermModel searchTermModel;
private final CountDownLatch searchTermModelLatch = new CountDownLatch(1);
private final AtomicLong searchTermModelOwner = new AtomicLong(-1);
	public SearchTermModel getSearchTermModel() {
		if (searchTermModelLatch.getCount() == 0) {
			// always already created, avoid checks
			return searchTermModel;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (searchTermModelOwner.compareAndSet(-1, currentThreadId)) {
			
        		searchTermModel = SearchTermModel.getInstance();
    map.group54.injectMembers(searchTermModel);
						searchTermModelLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (searchTermModelOwner.get() != currentThreadId) {
				try {
					searchTermModelLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return searchTermModel;
    }

/**
 * Cache for getHttpCachedImageLoader, storing the first result of its static getInstance.
 */
private HttpCachedImageLoader httpCachedImageLoader;
private final CountDownLatch httpCachedImageLoaderLatch = new CountDownLatch(1);
private final AtomicLong httpCachedImageLoaderOwner = new AtomicLong(-1);
	public HttpCachedImageLoader getHttpCachedImageLoader() {
		if (httpCachedImageLoaderLatch.getCount() == 0) {
			// always already created, avoid checks
			return httpCachedImageLoader;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (httpCachedImageLoaderOwner.compareAndSet(-1, currentThreadId)) {
			
        		httpCachedImageLoader = HttpCachedImageLoader.getInstance();
							httpCachedImageLoaderLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (httpCachedImageLoaderOwner.get() != currentThreadId) {
				try {
					httpCachedImageLoaderLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return httpCachedImageLoader;
    }

/**
 * Cache for getArtistModel. id 172 in both dispatch switches refers to this type.
 */
private ArtistModel artistModel;
private final CountDownLatch artistModelLatch = new CountDownLatch(1);
private final AtomicLong artistModelOwner = new AtomicLong(-1);
	public ArtistModel getArtistModel() {
		if (artistModelLatch.getCount() == 0) {
			// always already created, avoid checks
			return artistModel;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (artistModelOwner.compareAndSet(-1, currentThreadId)) {
			
        		artistModel = new ArtistModel(getJobManager(), getEventBus(), getDbHelper());
    map.group54.injectMembers(artistModel);
						artistModelLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (artistModelOwner.get() != currentThreadId) {
				try {
					artistModelLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return artistModel;
    }

/**
 * Cache for getPushNotificationRegistrationHelper, built around the job manager only.
 */
private PushNotificationRegistrationHelper pushNotificationRegistrationHelper;
private final CountDownLatch pushNotificationRegistrationHelperLatch = new CountDownLatch(1);
private final AtomicLong pushNotificationRegistrationHelperOwner = new AtomicLong(-1);
	public PushNotificationRegistrationHelper getPushNotificationRegistrationHelper() {
		if (pushNotificationRegistrationHelperLatch.getCount() == 0) {
			// always already created, avoid checks
			return pushNotificationRegistrationHelper;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (pushNotificationRegistrationHelperOwner.compareAndSet(-1, currentThreadId)) {
			
        		pushNotificationRegistrationHelper = new PushNotificationRegistrationHelper(getJobManager());
							pushNotificationRegistrationHelperLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (pushNotificationRegistrationHelperOwner.get() != currentThreadId) {
				try {
					pushNotificationRegistrationHelperLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return pushNotificationRegistrationHelper;
    }

/**
 * Cache for getMyMediaPlayer, storing the first result of its static getInstance.
 */
private MyMediaPlayer myMediaPlayer;
private final CountDownLatch myMediaPlayerLatch = new CountDownLatch(1);
private final AtomicLong myMediaPlayerOwner = new AtomicLong(-1);
	public MyMediaPlayer getMyMediaPlayer() {
		if (myMediaPlayerLatch.getCount() == 0) {
			// always already created, avoid checks
			return myMediaPlayer;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (myMediaPlayerOwner.compareAndSet(-1, currentThreadId)) {
			
        		myMediaPlayer = MyMediaPlayer.getInstance();
							myMediaPlayerLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (myMediaPlayerOwner.get() != currentThreadId) {
				try {
					myMediaPlayerLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return myMediaPlayer;
    }

/**
 * Cache for getAmbientLocationHandler, built from the LocationManager, the user session and the
 * job manager.
 */
private AmbientLocationHandler ambientLocationHandler;
private final CountDownLatch ambientLocationHandlerLatch = new CountDownLatch(1);
private final AtomicLong ambientLocationHandlerOwner = new AtomicLong(-1);
	public AmbientLocationHandler getAmbientLocationHandler() {
		if (ambientLocationHandlerLatch.getCount() == 0) {
			// always already created, avoid checks
			return ambientLocationHandler;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (ambientLocationHandlerOwner.compareAndSet(-1, currentThreadId)) {
			
        		// The LocationManager is forwarded from pathCustomDIAgent and captured once, so
        		// the handler keeps the first instance it received.
        		ambientLocationHandler = new AmbientLocationHandler(getLocationManager(), map.group52.getUserSession(), getJobManager());
							ambientLocationHandlerLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (ambientLocationHandlerOwner.get() != currentThreadId) {
				try {
					ambientLocationHandlerLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return ambientLocationHandler;
    }

	/**
	 * Forwarded to pathCustomDIAgent on every call. getAmbientLocationHandler reads it only during
	 * its first construction.
	 */
	public LocationManager getLocationManager() {
		return pathCustomDIAgent.getLocationManager();
	}

/**
 * Cache for getKirbyAppMarketReviewPromptUtil. It is built here with a no-argument constructor,
 * apart from the instance getAppMarketReviewPromptUtil forwards to.
 */
private KirbyAppMarketReviewPromptUtil kirbyAppMarketReviewPromptUtil;
private final CountDownLatch kirbyAppMarketReviewPromptUtilLatch = new CountDownLatch(1);
private final AtomicLong kirbyAppMarketReviewPromptUtilOwner = new AtomicLong(-1);
	public KirbyAppMarketReviewPromptUtil getKirbyAppMarketReviewPromptUtil() {
		if (kirbyAppMarketReviewPromptUtilLatch.getCount() == 0) {
			// always already created, avoid checks
			return kirbyAppMarketReviewPromptUtil;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (kirbyAppMarketReviewPromptUtilOwner.compareAndSet(-1, currentThreadId)) {
			
        		kirbyAppMarketReviewPromptUtil = new KirbyAppMarketReviewPromptUtil();
    // group54 injects it here. injectMembersViaId id 264 instead routes through group41's
    // AppMarketReviewPromptUtil method.
    map.group54.injectMembers(kirbyAppMarketReviewPromptUtil);
						kirbyAppMarketReviewPromptUtilLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (kirbyAppMarketReviewPromptUtilOwner.get() != currentThreadId) {
				try {
					kirbyAppMarketReviewPromptUtilLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return kirbyAppMarketReviewPromptUtil;
    }

	/**
	 * Forwarded to pathCustomDIAgent on every call; id 266 resolves here.
	 */
	public AlarmManager getAlarmManager() {
		return pathCustomDIAgent.getAlarmManager();
	}

/**
 * Cache for getMusicController, storing the first result of its static getInstance.
 */
private MusicController musicController;
private final CountDownLatch musicControllerLatch = new CountDownLatch(1);
private final AtomicLong musicControllerOwner = new AtomicLong(-1);
	public MusicController getMusicController() {
		if (musicControllerLatch.getCount() == 0) {
			// always already created, avoid checks
			return musicController;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (musicControllerOwner.compareAndSet(-1, currentThreadId)) {
			
        		musicController = MusicController.getInstance();
							musicControllerLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (musicControllerOwner.get() != currentThreadId) {
				try {
					musicControllerLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return musicController;
    }

	/**
	 * A new UserUri on every call. id 269 resolves here, while id 17 goes to group54.
	 */
	public UserUri createKirbyUserUri() {
		return new UserUri();
	}

/**
 * Cache for getAuthorModel. id 270 in both dispatch switches refers to this type.
 */
private AuthorModel authorModel;
private final CountDownLatch authorModelLatch = new CountDownLatch(1);
private final AtomicLong authorModelOwner = new AtomicLong(-1);
	public AuthorModel getAuthorModel() {
		if (authorModelLatch.getCount() == 0) {
			// always already created, avoid checks
			return authorModel;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (authorModelOwner.compareAndSet(-1, currentThreadId)) {
			
        		authorModel = new AuthorModel(getJobManager(), getEventBus(), getDbHelper());
    map.group54.injectMembers(authorModel);
						authorModelLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (authorModelOwner.get() != currentThreadId) {
				try {
					authorModelLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return authorModel;
    }

	/**
	 * Forwarded to pathCustomDIAgent on every call. VideoUtils, CachedDownloadUtil,
	 * ContactsAccessor and the job manager implementation each capture it once, at their first
	 * construction.
	 */
	public Application getApplication() {
		return pathCustomDIAgent.getApplication();
	}

/**
 * Cache for getKirbyContactAccessController, built from four dependencies that include the cached
 * contacts accessor.
 */
private KirbyContactAccessController kirbyContactAccessController;
private final CountDownLatch kirbyContactAccessControllerLatch = new CountDownLatch(1);
private final AtomicLong kirbyContactAccessControllerOwner = new AtomicLong(-1);
	public KirbyContactAccessController getKirbyContactAccessController() {
		if (kirbyContactAccessControllerLatch.getCount() == 0) {
			// always already created, avoid checks
			return kirbyContactAccessController;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (kirbyContactAccessControllerOwner.compareAndSet(-1, currentThreadId)) {
			
        		// The session, EventBus and web-service client are fetched before the contacts
        		// accessor, so a first call can build both the client and the accessor in that
        		// order.
        		kirbyContactAccessController = new KirbyContactAccessController(map.group52.getUserSession(), getEventBus(), getKirbyWebServiceClient(), getContactsAccessor());
							kirbyContactAccessControllerLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (kirbyContactAccessControllerOwner.get() != currentThreadId) {
				try {
					kirbyContactAccessControllerLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return kirbyContactAccessController;
    }

	/**
	 * Forwarded to pathCustomDIAgent on every call; id 353 resolves here.
	 */
	public ConnectivityManager getConnectivityManager() {
		return pathCustomDIAgent.getConnectivityManager();
	}

/**
 * Cache for getKirbyGcmPrefs. getGcmPathServerRegistrar passes this cached instance into its
 * constructor.
 */
private KirbyGcmPrefs kirbyGcmPrefs;
private final CountDownLatch kirbyGcmPrefsLatch = new CountDownLatch(1);
private final AtomicLong kirbyGcmPrefsOwner = new AtomicLong(-1);
	public KirbyGcmPrefs getKirbyGcmPrefs() {
		if (kirbyGcmPrefsLatch.getCount() == 0) {
			// always already created, avoid checks
			return kirbyGcmPrefs;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (kirbyGcmPrefsOwner.compareAndSet(-1, currentThreadId)) {
			
        		kirbyGcmPrefs = new KirbyGcmPrefs();
							kirbyGcmPrefsLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (kirbyGcmPrefsOwner.get() != currentThreadId) {
				try {
					kirbyGcmPrefsLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return kirbyGcmPrefs;
    }

/**
 * Cache for getKirbyGcmNotifier. The field is declared as GcmNotifier but holds a
 * KirbyGcmNotifier.
 */
private GcmNotifier kirbyGcmNotifier;
private final CountDownLatch kirbyGcmNotifierLatch = new CountDownLatch(1);
private final AtomicLong kirbyGcmNotifierOwner = new AtomicLong(-1);
	public GcmNotifier getKirbyGcmNotifier() {
		if (kirbyGcmNotifierLatch.getCount() == 0) {
			// always already created, avoid checks
			return kirbyGcmNotifier;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (kirbyGcmNotifierOwner.compareAndSet(-1, currentThreadId)) {
			
        		// Needs the compat notification manager, the user session and the cached
        		// persistent moment model. The model getter may run its first construction here.
        		kirbyGcmNotifier = new KirbyGcmNotifier(getNotificationManagerCompat(), map.group52.getUserSession(), getPersistentMomentModel());
							kirbyGcmNotifierLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (kirbyGcmNotifierOwner.get() != currentThreadId) {
				try {
					kirbyGcmNotifierLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return kirbyGcmNotifier;
    }

/**
 * Cache for getCityController, built from the web-service client and the cached city model.
 */
private CityController cityController;
private final CountDownLatch cityControllerLatch = new CountDownLatch(1);
private final AtomicLong cityControllerOwner = new AtomicLong(-1);
	public CityController getCityController() {
		if (cityControllerLatch.getCount() == 0) {
			// always already created, avoid checks
			return cityController;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (cityControllerOwner.compareAndSet(-1, currentThreadId)) {
			
        		cityController = new CityController(getKirbyWebServiceClient(), getCityModel());
							cityControllerLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (cityControllerOwner.get() != currentThreadId) {
				try {
					cityControllerLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return cityController;
    }

/**
 * Cache for getKirbyUserModel. Many getters above depend on it, so its first call often runs
 * inside another object's construction.
 */
private KirbyUserModel kirbyUserModel;
private final CountDownLatch kirbyUserModelLatch = new CountDownLatch(1);
private final AtomicLong kirbyUserModelOwner = new AtomicLong(-1);
	public KirbyUserModel getKirbyUserModel() {
		if (kirbyUserModelLatch.getCount() == 0) {
			// always already created, avoid checks
			return kirbyUserModel;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (kirbyUserModelOwner.compareAndSet(-1, currentThreadId)) {
			
        		// Takes five dependencies, including the web-service client, which it may build.
        		// The model is then injected through group54 with its own static type before the
        		// latch is released.
        		kirbyUserModel = new KirbyUserModel(getJobManager(), getEventBus(), getDbHelper(), map.group52.getUserSession(), getKirbyWebServiceClient());
    map.group54.injectMembers(kirbyUserModel);
						kirbyUserModelLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (kirbyUserModelOwner.get() != currentThreadId) {
				try {
					kirbyUserModelLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return kirbyUserModel;
    }

/**
 * Cache for getFriendListModel, filled from the static getInstance and injected through group54
 * once.
 */
private FriendListModel friendListModel;
private final CountDownLatch friendListModelLatch = new CountDownLatch(1);
private final AtomicLong friendListModelOwner = new AtomicLong(-1);
	public FriendListModel getFriendListModel() {
		if (friendListModelLatch.getCount() == 0) {
			// always already created, avoid checks
			return friendListModel;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (friendListModelOwner.compareAndSet(-1, currentThreadId)) {
			
        		friendListModel = FriendListModel.getInstance();
    map.group54.injectMembers(friendListModel);
						friendListModelLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (friendListModelOwner.get() != currentThreadId) {
				try {
					friendListModelLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return friendListModel;
    }

	/**
	 * A new PathDependencyInjector on every call. getKirbyJobManagerImpl uses one during its
	 * construction, and id 83 returns another new one.
	 */
	public BaseJobManagerImpl.PathDependencyInjector createBaseJobManagerImplPathDependencyInjector() {
		return new BaseJobManagerImpl.PathDependencyInjector();
	}

/**
 * Cache for getKirbyBookModel. group54 injects it with its own static type, as id 284 does.
 */
private KirbyBookModel kirbyBookModel;
private final CountDownLatch kirbyBookModelLatch = new CountDownLatch(1);
private final AtomicLong kirbyBookModelOwner = new AtomicLong(-1);
	public KirbyBookModel getKirbyBookModel() {
		if (kirbyBookModelLatch.getCount() == 0) {
			// always already created, avoid checks
			return kirbyBookModel;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (kirbyBookModelOwner.compareAndSet(-1, currentThreadId)) {
			
        		kirbyBookModel = new KirbyBookModel(getJobManager(), getEventBus(), getDbHelper());
    map.group54.injectMembers(kirbyBookModel);
						kirbyBookModelLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (kirbyBookModelOwner.get() != currentThreadId) {
				try {
					kirbyBookModelLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return kirbyBookModel;
    }

/**
 * Cache for getGcmPathServerRegistrar, built from the cached GCM prefs, the web-service client,
 * the Executor and the job manager.
 */
private GcmPathServerRegistrar gcmPathServerRegistrar;
private final CountDownLatch gcmPathServerRegistrarLatch = new CountDownLatch(1);
private final AtomicLong gcmPathServerRegistrarOwner = new AtomicLong(-1);
	public GcmPathServerRegistrar getGcmPathServerRegistrar() {
		if (gcmPathServerRegistrarLatch.getCount() == 0) {
			// always already created, avoid checks
			return gcmPathServerRegistrar;
        }

		long currentThreadId = Thread.currentThread().getId();
		// if the ThreadId is -1 we're the first in here
		if (gcmPathServerRegistrarOwner.compareAndSet(-1, currentThreadId)) {
			
        		// The GCM prefs and the web-service client may both be built here on a first call.
        		// The Executor and the job manager are forwarded from the custom agents.
        		gcmPathServerRegistrar = new GcmPathServerRegistrar(getKirbyGcmPrefs(), getKirbyWebServiceClient(), getExecutor(), getJobManager());
							gcmPathServerRegistrarLatch.countDown();
		} else {
			// if someone else is in here, initting, wait :/
			if (gcmPathServerRegistrarOwner.get() != currentThreadId) {
				try {
					gcmPathServerRegistrarLatch.await();
                } catch (InterruptedException ex ) {
                    throw new RuntimeException("got interrupted while waiting for singleton to complete");
                }
            }
        }

        return gcmPathServerRegistrar;
    }

    /**
     * Maps an id to one getter or factory and returns its result. Cached getters return the shared
     * instance, create methods return a new object, and forwarding getters return whatever the
     * custom agent gives. An id with no case throws instead of returning null.
     */
    @Override
    public <T> T injectViaId(final int classId) {

        // Starts as null, and every case assigns it before the single cast at the end. The default
        // case throws before that cast is reached.
        Object injectedObject = null;
        switch (classId) {
                case 85:
                        injectedObject = getEnvironment();
                        break;
                case 86:
                        injectedObject = getVibrator();
                        break;
                // Answered by group54's own getter, not by this agent's cached field of the same
                // type at id 352, so the returned instance depends on that object.
                case 87:
                        injectedObject = map.group54.getKirbyContactAccessController();
                        break;
                // Served by group54, while id 186 returns this agent's own cached
                // KirbyStoreController. The two ids are not routed to the same field here.
                case 1:
                        injectedObject = map.group54.getKirbyStoreController();
                        break;
                case 186:
                        injectedObject = getKirbyStoreController();
                        break;
                case 187:
                        injectedObject = getHttpDiskCache();
                        break;
                case 2:
                        injectedObject = createMediaActionDialogHelper();
                        break;
                case 190:
                        injectedObject = getKirbyWebServiceClient();
                        break;
                case 191:
                        injectedObject = getEventBus();
                        break;
                case 192:
                        injectedObject = getApplicationModel();
                        break;
                case 7:
                        injectedObject = getKirbyPathLinkify();
                        break;
                // group54 answers this id, while id 182 reads getKirbyUserModel in this class.
                case 8:
                        injectedObject = map.group54.getKirbyUserModel();
                        break;
                case 92:
                        injectedObject = getExecutor();
                        break;
                case 9:
                        injectedObject = map.group54.createSettingsResponseSettings();
                        break;
                case 195:
                        injectedObject = getLowFriendsDialog();
                        break;
                case 10:
                        // group54 answers this id, while id 190 returns this agent's cached
                        // client.
                        injectedObject = map.group54.getKirbyWebServiceClient();
                        break;
                case 11:
                        injectedObject = createGenericSticker();
                        break;
                case 281:
                        injectedObject = getPlaceFragment();
                        break;
                case 96:
                        injectedObject = createKirbyAccountAuthenticator();
                        break;
                case 97:
                        injectedObject = getComposeHelper();
                        break;
                // Builds a new fragment through this class's factory, which injects it through
                // group54. Id 177 asks group54's factory of the same name instead.
                case 98:
                        injectedObject = createKirbyPhotoDialogFragment();
                        break;
                case 15:
                        injectedObject = getOutOfMemoryHandler();
                        break;
                case 284:
                        injectedObject = map.group54.getKirbyBookModel();
                        break;
                case 285:
                        injectedObject = getGoogleApiClientProvider();
                        break;
                case 286:
                        injectedObject = getKirbyGoogleMapHelper();
                        break;
                case 289:
                        injectedObject = getSearchBookmarkModel();
                        break;
                case 17:
                        injectedObject = map.group54.createKirbyUserUri();
                        break;
                case 18:
                        injectedObject = getTvController();
                        break;
                case 201:
                        injectedObject = getPhoneCountryCodeController();
                        break;
                // group54's getter answers this id, while id 291 returns this class's cached
                // controller built from four dependencies.
                case 290:
                        injectedObject = map.group54.getSettingsController();
                        break;
                case 202:
                        injectedObject = map.group54.getKirbyGcmNotifier();
                        break;
                case 291:
                        injectedObject = getSettingsController();
                        break;
                case 107:
                        injectedObject = getActorModel();
                        break;
                case 108:
                        injectedObject = getConfigurationChangeInjector();
                        break;
                case 111:
                        injectedObject = getNativeUtil();
                        break;
                case 110:
                        injectedObject = getActorController();
                        break;
                case 20:
                        injectedObject = createNavigationHelper();
                        break;
                case 112:
                        injectedObject = getTvModel();
                        break;
                case 204:
                        injectedObject = getManagedTempFileUtil();
                        break;
                case 22:
                        injectedObject = createPermalinkSeenItPopulator();
                        break;
                case 298:
                        injectedObject = getPaymentControllerV3();
                        break;
                case 23:
                        injectedObject = getAnnouncementController();
                        break;
                case 299:
                        injectedObject = getStickerModel();
                        break;
                // Built with its no-argument constructor; its members are filled by the agent of its package.
                case 209:
                        injectedObject = new com.path.base.fragments.nux.NuxWelcomeBubbleFragment();
                        diMaster.injectMembers(injectedObject);
                        break;
                case 24:
                        injectedObject = getKirbyFoursquarePlaceModel();
                        break;
                case 300:
                        injectedObject = getICTutorialController();
                        break;
                case 210:
                        injectedObject = getVerificationController();
                        break;
                case 301:
                        injectedObject = createSettingsResponseSettings();
                        break;
                // Answered by group54, while id 24 reads this class's cached place model.
                case 302:
                        injectedObject = map.group54.getKirbyFoursquarePlaceModel();
                        break;
                case 306:
                        injectedObject = getAuthenticatorHelper();
                        break;
                case 114:
                        injectedObject = getKirbyNuxTutorialCardController();
                        break;
                case 25:
                        injectedObject = getClipboardManager();
                        break;
                case 115:
                        injectedObject = getFeedController();
                        break;
                // group54 answers this id, while id 163 returns this class's cached image
                // utilities.
                case 308:
                        injectedObject = map.group54.getKirbyImageUtils();
                        break;
                // Forwarded through getBaseMock to kirbyPathCustomDIAgent.getMock, not to the
                // KirbyMock cached at id 154.
                case 310:
                        injectedObject = getBaseMock();
                        break;
                case 311:
                        injectedObject = getVideoUtils();
                        break;
                case 212:
                        injectedObject = createBaseJobManagerImplPathNetworkUtil();
                        break;
                case 213:
                        injectedObject = createKirbyMediaUri();
                        break;
                case 314:
                        injectedObject = getMovieController();
                        break;
                case 216:
                        injectedObject = map.group54.createKirbyMessageableUri();
                        break;
                case 118:
                        injectedObject = getNotificationManager();
                        break;
                case 120:
                        injectedObject = getHttpNativeImageListenerPool();
                        break;
                case 317:
                        injectedObject = getBaseMessageableModel();
                        break;
                case 29:
                        injectedObject = map.group54.getKirbyITunesMusicModel();
                        break;
                case 319:
                        injectedObject = map.group54.getKirbyRichNotificationUtil();
                        break;
                case 34:
                        injectedObject = getHttpImageListenerPool();
                        break;
                case 320:
                        injectedObject = getContactsAccessor();
                        break;
                case 322:
                        injectedObject = map.group54.createKirbyAccountAuthenticator();
                        break;
                case 223:
                        injectedObject = getKirbyNuxFlowController();
                        break;
                case 37:
                        injectedObject = getProductModel();
                        break;
                case 38:
                        injectedObject = map.group54.getKirbyPathLinkify();
                        break;
                case 39:
                        injectedObject = getPlaceController();
                        break;
                case 40:
                        injectedObject = getDbHelper();
                        break;
                case 41:
                        injectedObject = getMusicTrackingServiceClient();
                        break;
                case 42:
                        injectedObject = getArtistController();
                        break;
                case 132:
                        injectedObject = getBaseDbHelper();
                        break;
                case 235:
                        injectedObject = getPersistentMomentModel();
                        break;
                case 43:
                        injectedObject = getExecutorService();
                        break;
                case 324:
                        injectedObject = createPersistentWorkQueue();
                        break;
                case 325:
                        injectedObject = getPaperboyController();
                        break;
                case 241:
                        injectedObject = getCoverController();
                        break;
                case 242:
                        injectedObject = getBookController();
                        break;
                case 243:
                        injectedObject = getCacheableStickerUrlsUtil();
                        break;
                case 335:
                        injectedObject = map.group54.getPaperboyController();
                        break;
                case 142:
                        injectedObject = getObjectCacheModel();
                        break;
                case 336:
                        injectedObject = map.group54.createKirbyMediaUri();
                        break;
                case 338:
                        injectedObject = getInputMethodManager();
                        break;
                case 143:
                        injectedObject = getCityModel();
                        break;
                case 339:
                        injectedObject = getAudioManager();
                        // Reads the cached RichNotificationUtil, while id 319 asks group54 for it.
                        break;
                case 331:
                        injectedObject = getKirbyJobManagerImpl();
                        break;
                case 56:
                        injectedObject = getKirbyRichNotificationUtil();
                        break;
                case 246:
                        injectedObject = getCameraController();
                        break;
                case 147:
                        injectedObject = createKirbyComposeHelper();
                        break;
                case 149:
                        injectedObject = getNetworkStatsUtil();
                        break;
                case 151:
                        injectedObject = getBaseUserController();
                        break;
                case 248:
                        injectedObject = getActivityController();
                        break;
                case 249:
                        injectedObject = getApp();
                        break;
                case 154:
                        injectedObject = getKirbyMock();
                        break;
                case 344:
                        injectedObject = map.group54.createKirbyConversationByNodeIdUri();
                        break;
                case 60:
                        injectedObject = createLaunchKirbyAppScreenUri();
                        break;
                case 62:
                        injectedObject = getKirbyMovieModel();
                        break;
                case 63:
                        injectedObject = getSearchResultModel();
                        break;
                case 157:
                        injectedObject = getUITaskExecutor();
                        break;
                case 158:
                        injectedObject = map.group54.getKirbyProfilePhotoClickUtil();
                        break;
                case 65:
                        injectedObject = getBugReportingUtil();
                        break;
                case 66:
                        injectedObject = createKirbyConversationByNodeIdUri();
                        break;
                case 162:
                        injectedObject = getBitmapMemoryCache();
                        break;
                case 250:
                        injectedObject = getWindowManager();
                        break;
                case 67:
                        injectedObject = getActivityManager();
                        break;
                case 163:
                        injectedObject = getKirbyImageUtils();
                        break;
                case 252:
                        injectedObject = getAccountManager();
                        break;
                case 164:
                        injectedObject = getCommentModel();
                        break;
                case 253:
                        // Forwards to the custom agent's prompt util. id 264 returns the
                        // separately cached KirbyAppMarketReviewPromptUtil instead.
                        injectedObject = getAppMarketReviewPromptUtil();
                        break;
                case 69:
                        injectedObject = getUserSessionHelper();
                        break;
                case 70:
                        injectedObject = createSettingsResponse();
                        break;
                case 256:
                        injectedObject = getStickerController();
                        break;
                case 71:
                        injectedObject = getFeedModel();
                        break;
                case 347:
                        injectedObject = getTelephonyManager();
                        break;
                case 72:
                        injectedObject = getKirbyProfilePhotoClickUtil();
                        break;
                case 258:
                        injectedObject = getSearchTermModel();
                        break;
                case 257:
                        injectedObject = getHttpCachedImageLoader();
                        break;
                case 172:
                        injectedObject = getArtistModel();
                        break;
                case 261:
                        injectedObject = getPushNotificationRegistrationHelper();
                        break;
                case 76:
                        injectedObject = map.group54.getKirbyNuxFlowController();
                        break;
                case 349:
                        injectedObject = getMyMediaPlayer();
                        break;
                case 263:
                        injectedObject = getAmbientLocationHandler();
                        break;
                case 350:
                        injectedObject = getLocationManager();
                        break;
                case 264:
                        injectedObject = getKirbyAppMarketReviewPromptUtil();
                        break;
                // Built with its no-argument constructor; its members are filled by the agent of its package.
                case 175:
                        injectedObject = new com.path.base.fragments.nux.NuxPostLoginVerificationCardFragment();
                        diMaster.injectMembers(injectedObject);
                        break;
                case 266:
                        injectedObject = getAlarmManager();
                        break;
                case 268:
                        injectedObject = getMusicController();
                        break;
                case 269:
                        injectedObject = createKirbyUserUri();
                        break;
                case 270:
                        injectedObject = getAuthorModel();
                        break;
                case 80:
                        injectedObject = getApplication();
                        break;
                case 177:
                        injectedObject = map.group54.createKirbyPhotoDialogFragment();
                        break;
                case 352:
                        injectedObject = getKirbyContactAccessController();
                        break;
                case 353:
                        injectedObject = getConnectivityManager();
                        break;
                case 355:
                        injectedObject = getKirbyGcmPrefs();
                        break;
                case 180:
                        injectedObject = getKirbyGcmNotifier();
                        break;
                case 358:
                        injectedObject = map.group54.getKirbyGcmPrefs();
                        break;
                case 274:
                        injectedObject = getCityController();
                        break;
                case 182:
                        injectedObject = getKirbyUserModel();
                        break;
                case 275:
                        injectedObject = getFriendListModel();
                        break;
                case 83:
                        injectedObject = createBaseJobManagerImplPathDependencyInjector();
                        break;
                case 359:
                        injectedObject = getGcmPathServerRegistrar();
                        break;
                case 184:
                        injectedObject = getKirbyBookModel();
                        break;
                case 51:
                        injectedObject = map.group54.getKirbyMovieModel();
                        break;
                case 53:
                        injectedObject = createKirbyMessageableUri();
                        break;
                case 54:
                        injectedObject = getFriendsProgressController();
                        break;
                case 121:
                        injectedObject = getAuthorController();
                        break;
                case 123:
                        injectedObject = getCachedDownloadUtil();
                        break;
                case 129:
                        injectedObject = map.group54.getKirbyGoogleMapHelper();
                        break;
                // Forwards to kirbyPathCustomDIAgent on every call, and is distinct from id 331,
                // which returns the cached KirbyJobManagerImpl.
                case 130:
                        injectedObject = getJobManager();
                        break;
                case 170:
                        injectedObject = getSearchController();
                        break;
                case 224:
                        injectedObject = getNotificationManagerCompat();
                        break;
                case 226:
                        injectedObject = getReusableStringBuilderPool();
                        break;
                case 230:
                        injectedObject = getKirbyITunesMusicModel();
                        break;
                case 238:
                        injectedObject = map.group54.createLaunchKirbyAppScreenUri();
                        break;
        default:
            // Any id without a case lands here and throws a RuntimeException with a fixed message;
            // nothing is returned.
            throw new RuntimeException("called inject via id but I don't know how to do it :/");
        }
        // The cast is unchecked because of erasure. A caller that asks for the wrong T gets a
        // ClassCastException at its own assignment, not inside this method.
        return (T)injectedObject;
    }

}
