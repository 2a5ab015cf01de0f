/*
 * Sets up the application on top of the shared App base class: at creation it installs debug
 * setup, subscribes to connectivity changes, registers a GCM delete receiver and initializes
 * emotion icons, and it supplies the generated injector map and the session store.
 * registerUriProviders adds this app's internal URI providers and converters after the base set.
 * The other overrides hook login, post-NUX, background services, session change and foreground,
 * mostly by calling the base method and adding one step before or after it. Connectivity events
 * reach onEvent only because onCreate registers this object on the EventBus, and a connected event
 * restarts the upload service.
 */
package com.path;

import android.content.Intent;

import com.path.activities.support.PostNuxSession;
import com.path.base.App;
import com.path.base.AuthSession;
import com.path.base.UserSession;
import com.path.base.events.network.ConnectivityChangedEvent;
import com.path.base.exceptions.ServerResponseException;
import com.path.base.util.DelayedTasks;
import com.path.di.generated.GeneratedIdBasedInjectorProvider;
import com.path.di.library.util.IdBasedInjectorMap;
import com.path.internaluri.InternalUri;
import com.path.internaluri.providers.CityUri;
import com.path.internaluri.providers.ConversationByNodeIdUri;
import com.path.internaluri.providers.DebugUri;
import com.path.internaluri.providers.HomeUri;
import com.path.internaluri.providers.KirbyNuxTutorialCardUri;
import com.path.internaluri.providers.ICTutorialUri;
import com.path.internaluri.providers.InstallKirbyUri;
import com.path.internaluri.providers.InstallPaperboyUri;
import com.path.internaluri.providers.PromoteMyPathUri;
import com.path.internaluri.providers.ExploreSearchResultUri;
import com.path.internaluri.providers.ExploreSearchUri;
import com.path.internaluri.providers.ExploreUri;
import com.path.internaluri.providers.PathTVSearchUri;
import com.path.internaluri.providers.PremiumSubscriptionPopupUri;
import com.path.internaluri.providers.SearchUri;
import com.path.internaluri.providers.composer.ComposeBirthUri;
import com.path.internaluri.providers.composer.ComposeBookUri;
import com.path.internaluri.providers.composer.ComposeMovieUri;
import com.path.internaluri.providers.composer.ComposeMusicUri;
import com.path.internaluri.providers.composer.ComposePhotoUri;
import com.path.gcm.GcmUtils;
import com.path.internaluri.providers.composer.ComposePlaceUri;
import com.path.internaluri.providers.composer.ComposeThoughtUri;
import com.path.internaluri.providers.composer.CoverstoryUri;
import com.path.internaluri.providers.composer.RedeemVoucherUri;
import com.path.internaluri.providers.composer.ComposeTvUri;
import com.path.internaluri.providers.converters.InnerCircleConverter;
import com.path.internaluri.providers.converters.PromoteMyPathURLSourceConverter;
import com.path.internaluri.providers.converters.UsersUriConverter;
import com.path.internaluri.providers.moments.CommentUri;
import com.path.internaluri.providers.moments.MomentShortHashUri;
import com.path.internaluri.providers.moments.MomentURLConverter;
import com.path.internaluri.providers.moments.MomentUri;
import com.path.internaluri.providers.moments.OpenMomentUri;
import com.path.internaluri.providers.moments.PathTVUri;
import com.path.internaluri.providers.moments.NotificationDismissedUri;
import com.path.internaluri.providers.moments.PlayMusicUri;
import com.path.internaluri.providers.moments.SeenItsUri;
import com.path.internaluri.providers.moments.SetEmotionUri;
import com.path.internaluri.providers.moments.ShoppingCommentUri;
import com.path.internaluri.providers.moments.StopMusicUri;
import com.path.internaluri.providers.moments.TimehopViewMemoriesUri;
import com.path.internaluri.providers.moments.TimehopViewMemoryUri;
import com.path.internaluri.providers.moments.YoutubeMomentUri;
import com.path.internaluri.providers.shop.ShopUri;
import com.path.internaluri.providers.users.FriendsUri;
import com.path.internaluri.providers.users.UserAddUri;
import com.path.internaluri.providers.users.UserFeedUri;
import com.path.internaluri.providers.users.UserHashUri;
import com.path.internaluri.providers.talk.ConversationUri;
import com.path.internaluri.providers.users.UserQRCodeConverter;
import com.path.server.path.response2.AuthResponse;
import com.path.services.DaemonService;
import com.path.services.UploadService;
import com.path.store.backend.SessionStoreBackend;
import com.path.store.session.KirbySessionStore;
import com.path.util.DebugSetup;
import com.path.views.helpers.KirbyViewHelper;

import de.greenrobot.event.EventBus;

/**
 * Most overrides call the base method, but createInjectorMap, createSessionStore and
 * startBackgroundServices replace it outright, so whatever the base versions do in those three
 * steps does not happen for this app.
 */
public class KirbyApp extends App{

    @Override
    public void onCreate() {
        // Installed before super.onCreate() so the debug setup is already in place while the base
        // application initializes.
        if (isDebugEnabled()) DebugSetup.install(this);
        super.onCreate();
        // Registration is limited to ConnectivityChangedEvent, which is delivered to onEvent
        // below. It comes after super.onCreate(), so base initialization has finished before any
        // event can reach this object.
        App.get(EventBus.class).register(this, ConnectivityChangedEvent.class);
        GcmUtils.registerDeleteReceiver(this);

        KirbyViewHelper.initEmotionIcons();
    }

    @Override
    protected IdBasedInjectorMap createInjectorMap() {
        // A new generated provider is returned on every call, and nothing here caches it.
        return new GeneratedIdBasedInjectorProvider();
    }

    @Override
    protected void registerUriProviders() {
        // Base providers are registered first, and the app-specific providers below are added
        // after them.
        super.registerUriProviders();

        // Providers are grouped by area: navigation and explore, composer, converters, moments,
        // users, then install, conversations and debug. A new provider whose link overlaps a
        // broader existing pattern has to be registered ahead of that pattern, as PathTVSearchUri
        // is.
        InternalUri.registerProvider(CityUri.class);
        InternalUri.registerProvider(HomeUri.class);
        InternalUri.registerProvider(KirbyNuxTutorialCardUri.class);
        InternalUri.registerProvider(ICTutorialUri.class);
        InternalUri.registerProvider(PromoteMyPathUri.class);
        InternalUri.registerProvider(SearchUri.class);
        InternalUri.registerProvider(ExploreUri.class);
        InternalUri.registerProvider(ExploreSearchUri.class);
        // registered before explore/search/{query}, which matches its link too: the first registered match wins
        InternalUri.registerProvider(PathTVSearchUri.class);
        InternalUri.registerProvider(ExploreSearchResultUri.class);
        InternalUri.registerProvider(PathTVUri.class);

        // Composer entries come first in this group, followed by the shop, voucher and premium
        // popup links.
        InternalUri.registerProvider(ComposeMusicUri.class);
        InternalUri.registerProvider(ComposeTvUri.class);
        InternalUri.registerProvider(ComposeMovieUri.class);
        InternalUri.registerProvider(ComposeBookUri.class);
        InternalUri.registerProvider(ComposePhotoUri.class);
        InternalUri.registerProvider(ComposePlaceUri.class);
        InternalUri.registerProvider(ComposeBirthUri.class);
        InternalUri.registerProvider(ComposeThoughtUri.class);
        InternalUri.registerProvider(CoverstoryUri.class);
        InternalUri.registerProvider(RedeemVoucherUri.class);
        InternalUri.registerProvider(ShopUri.class);
        InternalUri.registerProvider(PremiumSubscriptionPopupUri.class);

        // Converters go through the same registerProvider call as the URI classes.
        InternalUri.registerProvider(InnerCircleConverter.class);
        InternalUri.registerProvider(PromoteMyPathURLSourceConverter.class);

        InternalUri.registerProvider(CommentUri.class);
        InternalUri.registerProvider(MomentShortHashUri.class);
        InternalUri.registerProvider(MomentUri.class);
        InternalUri.registerProvider(OpenMomentUri.class);
        InternalUri.registerProvider(MomentURLConverter.class);
        InternalUri.registerProvider(NotificationDismissedUri.class);
        InternalUri.registerProvider(PlayMusicUri.class);
        InternalUri.registerProvider(SeenItsUri.class);
        InternalUri.registerProvider(SetEmotionUri.class);
        InternalUri.registerProvider(ShoppingCommentUri.class);
        InternalUri.registerProvider(StopMusicUri.class);
        InternalUri.registerProvider(TimehopViewMemoriesUri.class);
        InternalUri.registerProvider(TimehopViewMemoryUri.class);
        InternalUri.registerProvider(YoutubeMomentUri.class);


        InternalUri.registerProvider(FriendsUri.class);
        InternalUri.registerProvider(UserFeedUri.class);
        InternalUri.registerProvider(UserHashUri.class);
        InternalUri.registerProvider(UserAddUri.class);
        InternalUri.registerProvider(UserQRCodeConverter.class);
        InternalUri.registerProvider(UsersUriConverter.class);


        // Install links for both apps, the conversation links and the debug link close the list,
        // so they are checked only after every provider registered above them.
        InternalUri.registerProvider(InstallKirbyUri.class);
        InternalUri.registerProvider(InstallPaperboyUri.class);
        InternalUri.registerProvider(ConversationUri.class);
        InternalUri.registerProvider(ConversationByNodeIdUri.class);
        // DebugUri is registered unconditionally, unlike DebugSetup in onCreate, which depends on
        // isDebugEnabled().
        InternalUri.registerProvider(DebugUri.class);
    }

    @Override
    protected KirbySessionStore createSessionStore() {
        // Each call builds a new KirbySessionStore over its own new SessionStoreBackend.
        return new KirbySessionStore(new SessionStoreBackend());
    }

    @Override
    protected AuthSession createSession(AuthResponse response, String serverHost) throws ServerResponseException {
        // If the base call throws ServerResponseException, the exception propagates and no login
        // broadcast is sent.
        AuthSession session = super.createSession(response, serverHost);
        // Sent only after the session has been created successfully.
        sendBroadcast(new Intent("action_user_login"));
        // The session built by the base class is returned unchanged. The override only adds the
        // broadcast, and listeners must match the action_user_login string exactly to receive it.
        return session;
    }

    @Override
    protected void initPostNux() {
        // Base post-NUX setup finishes first, and the PostNuxSession instance obtained next is not
        // kept in this class.
        super.initPostNux();
        // Runs after the base post-NUX initialization has finished.
        PostNuxSession.getInstance();
    }

    @Override
    protected void startBackgroundServices() {
        // The base implementation is replaced without calling super. DaemonService is started
        // immediately, and DelayedDaemonStart is also posted to run 25000 ms (25 s) later.
        DelayedTasks.postDelayed(new DelayedDaemonStart(this), 25000L);
        // The intent targets DaemonService explicitly. If the service is already running, Android
        // delivers another onStartCommand to it instead of creating a second instance.
        startService(new Intent(this, DaemonService.class));
    }

    @Override
    protected void onSessionChanged(UserSession oldSession) {
        // The user session is reset before the base handler runs, so the base handling sees the
        // reset state.
        resetUserSession();
        super.onSessionChanged(oldSession);
    }

    private void resetUserSession() {
        // The reset acts on the UserSession returned by App's lookup, so every caller holding that
        // same instance sees the cleared state.
        App.get(UserSession.class).reset();
    }

    @Override
    public void onAppForeground() {
        super.onAppForeground();
        // Posted to run later rather than inline, after the base foreground handling has
        // completed.
        DelayedTasks.post(new ForegroundTask(this));
    }


    /**
     * Handles ConnectivityChangedEvent instances; onCreate subscribes this app to ConnectivityChangedEvent.
     */
    public void onEvent(ConnectivityChangedEvent connectionEvent) {
        // Each connected event starts the upload service again, and disconnect events are ignored.
        if (connectionEvent.isConnected()) {
            // The service is started on every connected event. When UploadService is already
            // running, each start delivers a new start command to the same instance rather than
            // creating a new service.
            startService(UploadService.createIntent(this));
        }
    }
}
