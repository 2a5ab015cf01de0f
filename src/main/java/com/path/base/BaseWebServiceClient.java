/*
 * Client for the app's web API: each public method builds a MyHttpRequest (with the session token,
 * with a caller-given token, with none, or signed with an HMAC over its body) and passes it to
 * executeRequest, which builds it and runs executeWithRetry. That method gives the request an id,
 * waits out any back-off that an earlier 5xx left for the same URI, adds the X-PATH headers, reads
 * the body from the file cache or the network, parses the JSON, and runs post-processing. Error
 * handling there also feeds shared state: the per-URI back-off map, and a sticky event when the
 * session's token is rejected. A few calls (openUrl and its users) skip this path and return or
 * parse a raw stream. Subclasses supply the app id, the API path prefix and the settings response
 * class.
 */
package com.path.base;

import android.net.Uri;
import android.os.Build;

import com.path.base.activities.support.NuxSession;
import com.path.base.controllers.VerificationController;
import com.path.base.events.error.NotiMessageEvent;
import com.path.base.events.user.UnauthorizedUserDetectedEvent;
import com.path.base.experiments.Experiments;
import com.path.base.prefs.BuildPrefs;
import com.path.base.util.ThreadUtil;
import com.path.base.util.ImageUtils;
import com.path.base.util.ImageUtils.ImageException;
import com.path.base.util.ImageUtils.Transformation;
import com.path.base.util.json.JsonUtils;
import com.path.base.util.ModelUtils;
import com.path.base.util.MyHttpRequest;
import com.path.base.util.MyHttpRequest.Method;
import com.path.base.util.MyHttpRequest.Version;
import com.path.base.util.PathHttpClient;
import com.path.base.util.TimeUtil;
import com.path.base.util.network.ErrorFromServer;
import com.path.base.util.network.HttpResponseExceptionWithBody;
import com.path.base.util.network.NetworkStatsUtil;
import com.path.base.util.network.NetworkStatsUtil.StatType;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.base.util.performance.PerfAnalyzer.ResourceType;
import com.path.common.util.Bug;
import com.path.common.util.ObjectUtil;
import com.path.common.util.ContactHasher;
import com.path.common.util.FileUtils2;
import com.path.common.util.HashUtil;
import com.path.common.util.LocalFile;
import com.path.common.util.VersionUtil;
import com.path.common.util.Logger;
import com.path.common.util.bugs.ErrorReporting;
import com.path.common.util.guava.Maps;
import com.path.common.util.guava.Preconditions;
import com.path.common.util.guava.ImmutableMap;
import com.path.model.ResetBySmsResult;
import com.path.model.VersionResponse;
import com.path.model.FoursquareVenueMapper;
import com.path.model.ItunesMusicService;
import com.path.server.foursquare.FoursquareResponse;
import com.path.server.google.response.GoogleUserInfoResponse;
import com.path.server.path.model.Contact.PathJsonContact;
import com.path.server.path.model2.Book;
import com.path.server.path.model2.CoverInfo;
import com.path.server.path.model2.Features;
import com.path.server.path.model2.FoursquarePlace;
import com.path.server.path.model2.Invite;
import com.path.server.path.model2.ItunesMusic;
import com.path.server.path.model2.Location;
import com.path.server.path.model2.Movie;
import com.path.server.path.model2.Nudge;
import com.path.server.path.model2.PathJsonInvites;
import com.path.server.path.model2.SmsVerificationSent;
import com.path.server.path.model2.StatsResponse;
import com.path.server.path.model2.Tv;
import com.path.server.path.model2.User;
import com.path.server.path.response.FeaturesResponse;
import com.path.server.path.response.GetSearchFacebookResponse;
import com.path.server.path.response.RequiresPostProcessing;
import com.path.server.path.response2.AnnouncementResponse;
import com.path.server.path.response2.AuthResponse;
import com.path.server.path.response2.BaseResponse;
import com.path.server.path.response2.BaseSettingsResponse;
import com.path.server.path.response2.BaseSettingsResponse.BaseSettings;
import com.path.server.path.response2.InAppProductsResponse;
import com.path.server.path.response2.InvitesResponse;
import com.path.server.path.response2.MessageablesResponse;
import com.path.server.path.response2.PlaceSearchResponseWithRequestId;
import com.path.server.path.response2.PurchaseResponse;
import com.path.server.path.response2.SearchPeopleResponse;
import com.path.server.path.response2.SmsResetResponse;
import com.path.server.path.response2.StoreCatalogResponse;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * Under an injector that honors javax.inject.Singleton, one instance serves every caller. The
 * back-off map, the request counter and the id prefix are therefore shared across threads.
 */
@javax.inject.Singleton
public abstract class BaseWebServiceClient {
    /**
     * One HTTP client per instance; the constructor sets its user agent once, so every request
     * sent through it carries the same agent string.
     */
    protected final PathHttpClient httpClient = new PathHttpClient();
    protected final UserSession session;
    /**
     * False by default. When set, executeWithRetry first looks for a cached body file named by
     * cacheKey, and only goes to the network if none is found. Bodies are only written to that
     * cache while response logging is enabled.
     */
    protected boolean useFileCache = false;
    /**
     * Maps a request URI to a System.nanoTime deadline. It is written after a 5xx other than 501
     * and read before each request to the same URI. A concurrent map is used because requests run
     * on several threads at once.
     */
    protected Map<URI, Long> backOffUntil = new ConcurrentHashMap<>();
    /**
     * 2000 ms held in nanoseconds so it can be added directly to System.nanoTime readings.
     */
    protected final long backOffNanos = TimeUtil.millisToNanos(2000);
    /**
     * Only touched inside the synchronized nextRequestId. Being an int, it wraps to negative
     * values after Integer.MAX_VALUE requests.
     */
    protected int requestCounter = 0;
    /**
     * Built lazily on the first nextRequestId call, once the app's session id can be read.
     */
    protected String requestIdPrefix = null;

    @javax.inject.Inject
    public BaseWebServiceClient(UserSession session) {
        this.session = session;
        // Agent shape is "Android/<versionName> <manufacturer>/<model> <osRelease>". Locale.US
        // keeps the formatting independent of the device locale.
        String ua = String.format(Locale.US, "Android/%s %s/%s %s",
                VersionUtil.getVersionNameFromManifest(App.getInstance()), Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE);
        HttpProtocolParams.setUserAgent(httpClient.getParams(), ua);
    }

    public AuthResponse authenticateLogin(String login, String password) throws HttpResponseExceptionWithBody {
        // Same behavior as authenticateWithLogin; both simply delegate to authenticate.
        return authenticate(login, password);
    }

    public AuthResponse authenticateWithLogin(String login, String password) throws HttpResponseExceptionWithBody {
        return authenticate(login, password);
    }

    /**
     * Registers the push token with gcm set to true; the response body is not used. The features
     * map is only attached when non-null.
     */
    public void registerGcmToken(final String token, final Map<String, Integer> features) {
        GcmRegisterLogger.log("GCM TOKEN REGISTER " + token);
        MyHttpRequest req = createAuthenticatedRequest(Method.POST, Version.V3, "user/c2dm/add")
                .addParam("token", token)
                .addParam("gcm", true);
        // A null features map means the request carries no "features" parameter at all, rather
        // than an empty one.
        if (features != null) {
            req.addParam("features", features);
        }
        executeRequest(req);
    }

    /**
     * Uses the caller's authToken instead of the session token, so it still works once the session
     * has moved on. useAuthToken only decides whether a 401 from this call posts
     * UnauthorizedUserDetectedEvent.
     */
    public void unregisterGcmToken(final String token, final String authToken, boolean useAuthToken) {
        GcmUnregisterLogger.log("GCM TOKEN UNREGISTER " + token);
        executeRequest(createTokenRequest(Method.POST, Version.V3, "user/c2dm/delete", authToken)
                .addParam("token", token), null, useAuthToken);
    }

    /**
     * Uploads a scaled copy of the image rather than the original.
     */
    public void updateProfilePhoto(Uri photoUri) throws ImageException {
        LocalFile imgFile = null;

        try {
            // Scaled to 640 with a square center crop before upload.
            imgFile = ImageUtils.loadScaledImage(App.getInstance(), photoUri, 640, Transformation.SQUARE_CENTER_CROP);
            executeRequest(createAuthenticatedRequest(Method.POST, Version.V3, "user/profile/update")
                    .addParam("photo", new FileBody(imgFile.file)));
        } finally {
            // Runs whether the upload succeeds or throws. If loadScaledImage itself fails, imgFile
            // is still null when it is released.
            FileUtils2.releaseLocalFile(imgFile);
        }
    }

    /**
     * Reads the access token's user info straight from the provider endpoint through openUrl. No
     * app headers, back-off or request id apply here.
     */
    public GoogleUserInfoResponse getGoogleUserInfo(String googleAccessToken) throws IOException {
        final String GOOGLE_USER_INFO_URL = "https://www.googleapis.com/oauth2/v1/userinfo?access_token=";
        GoogleUserInfoResponse response = JsonUtils.fromJson(
                openUrl(GOOGLE_USER_INFO_URL + URLEncoder.encode(googleAccessToken, "utf-8")),
                GoogleUserInfoResponse.class);
        // A response that parses but fails its own validate check is turned into an IOException,
        // so callers see a single failure type.
        if (!response.validate()) throw new IOException("cannot validate response from google user info endpoint");
        return response;
    }

    /**
     * Same flow as getGoogleUserInfo, but failures surface as
     * FoursquareResponse.InvalidResponseException.
     */
    public FoursquareResponse getFoursquareUserInfo(String foursquareAccessToken) throws FoursquareResponse.InvalidResponseException, UnsupportedEncodingException {
        final String FOURSQUARE_USER_INFO_URL = "https://api.foursquare.com/v2/users/self?v=20131217&oauth_token=";
        FoursquareResponse response = JsonUtils.fromJson(
                openUrl(FOURSQUARE_USER_INFO_URL + URLEncoder.encode(foursquareAccessToken, "utf-8")),
                FoursquareResponse.class);
        if (!response.validate()) throw new FoursquareResponse.InvalidResponseException("cannot validate response from 4sq info endpoint");
        return response;
    }

    /**
     * Passes withAuthToken as false, so a 401 here does not post UnauthorizedUserDetectedEvent or
     * mark the session unauthorized.
     */
    public void deleteUser(String password) {
        executeRequest(createAuthenticatedRequest(Method.POST, Version.V3, "user/delete")
                .addParam("user_id", session.getUserId())
                .addParam("password", password), null, false);
    }

    public void disableUser() {
        executeRequest(createAuthenticatedRequest(Method.POST, Version.V3, "user/disable"));
    }

    public AnnouncementResponse getAnnouncements() {
        return executeRequest(createAuthenticatedRequest(Method.GET, Version.V3, "announcements"), AnnouncementResponse.class);
    }

    public void markAnnouncementRead(String announcementId) {
        // The id is concatenated into the path as given, with no encoding.
        executeRequest(createAuthenticatedRequest(Method.PUT, Version.V3, "announcement/" + announcementId + "/read"));
    }

    public GetSearchFacebookResponse getFacebookSearch() {
        return executeRequest(createAuthenticatedRequest(Method.GET, Version.V3, "facebook/user/search"), GetSearchFacebookResponse.class);
    }

    @SneakyThrows
    public InputStream openUrl(String imageURL) {
        final long start = System.currentTimeMillis();
        HttpGet get = new HttpGet(imageURL);
        HttpResponse d = httpClient.execute(get);
        // Any status of 400 or above closes the body and throws. Lower codes, including 3xx, are
        // returned as a stream.
        if (d.getStatusLine().getStatusCode() >= 400) {
            FileUtils2.closeQuietly(d.getEntity().getContent());
            throw new HttpResponseException(d.getStatusLine().getStatusCode(), d.getStatusLine().getReasonPhrase());
        }
        // The logged duration is converted from milliseconds to seconds; it measures only the time
        // until headers arrive.
        Logger.info("Got response from url in %.2fS: %s",
                ((System.currentTimeMillis() - start) / 1000F), get.getURI());
        return d.getEntity().getContent();
    }

    /**
     * Reads a field by reflection from the object's own runtime class. getDeclaredField does not
     * search superclasses, so the field must be declared on that exact class. Used to pull the
     * "parameters" field out of request params for logging and cache keys. Both reflection
     * failures are rethrown unchecked.
     */
    protected <T> T getFieldValue(Object obj, String fieldName) {
        try {
            Field f = obj.getClass().getDeclaredField(fieldName);
            f.setAccessible(true);
            return (T) f.get(obj);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Fire-and-forget form: no parse target, and the default withAuthToken of true.
     */
    protected void executeRequest(MyHttpRequest req) {
        executeRequest(req, null);
    }

    protected <T> T executeRequest(MyHttpRequest req, Object inPlace) {
        return executeRequest(req, inPlace, true);
    }

    /**
     * Casts the parsed result to the caller's T without a check. If the inPlace target and the
     * declared type disagree, the ClassCastException appears at the caller's assignment, not here.
     */
    protected <T> T executeRequest(MyHttpRequest req, Object inPlace, boolean withAuthToken) {
        // build() turns the builder into the concrete request. The content length is passed along
        // only so large uploads can be timed.
        return (T)executeWithRetry(req.build(), inPlace, withAuthToken, req.getContentLength());
    }

    /**
     * Writes the body to a file in the app's files directory, named by cacheKey. Write failures
     * are swallowed so caching can never fail a request that has already succeeded.
     */
    protected void cacheResponse(HttpRequestBase request, String body) {
        String hash = cacheKey(request);
        File cacheFile = new File(App.getInstance().getFilesDir(), hash);
        BufferedWriter w = null;
        try {
            w = new BufferedWriter(new FileWriter(cacheFile));
            w.write(body);
        } catch (IOException e) {

        } finally {
            FileUtils2.closeQuietly(w);
        }
    }

    /**
     * The key is the MD5 of the upper-cased method, the full URI and the string form of the
     * request's params field, all concatenated. Two requests share a cache file only when all
     * three match, for example two GETs to the same URI with equal params.
     */
    protected String cacheKey(HttpRequestBase request) {
        return HashUtil.md5(request.getMethod().toUpperCase(Locale.getDefault())
                + String.valueOf(request.getURI())
                + String.valueOf(getFieldValue(request.getParams(), "parameters")));
    }

    /**
     * Returns null when no file exists for the key. A FileNotFoundException can still occur if the
     * file disappears between the exists check and the open; executeWithRetry catches it.
     */
    protected InputStream readCachedResponse(HttpRequestBase request) throws FileNotFoundException {
        String hash = cacheKey(request);
        File cacheFile = new File(App.getInstance().getFilesDir(), hash);
        if (cacheFile.exists()){
            return new FileInputStream(cacheFile);
        } else {
            return null;
        }
    }

    /**
     * Synchronized so the lazy prefix and the post-increment stay consistent across threads. With
     * session id "abc", successive calls give "A_abc_0", then "A_abc_1", and so on.
     */
    protected synchronized String nextRequestId() {
        if(requestIdPrefix == null) {
            requestIdPrefix = "A_" + App.getInstance().getSessionId() + "_";
        }
        return requestIdPrefix + requestCounter++;
    }

    /**
     * setHeader replaces any existing header of the same name, so calling this twice on one
     * request is harmless. The app-state header reflects foreground or background at the moment of
     * the call.
     */
    public void addHeaders(HttpRequest request, String requestId){
        request.setHeader("X-PATH-CLIENT", "Android/" + VersionUtil.getVersionNameFromManifest(App.getInstance()));
        request.setHeader("X-PATH-VERSION-CODE", String.valueOf(VersionUtil.getVersionCodeFromManifest(App.getInstance())));
        request.setHeader("X-PATH-APP", getAppId());
        request.setHeader("X-PATH-PLATFORM", "Android " + Build.VERSION.RELEASE);
        request.setHeader("X-PATH-DEVICE", Build.MANUFACTURER + "/" + Build.MODEL);
        request.setHeader("X-PATH-TIMEZONE", TimeZone.getDefault().getID());
        request.setHeader("X-PATH-LOCALE", Locale.getDefault().toString());
        request.setHeader("X-PATH-LANGUAGE", Locale.getDefault().getLanguage());
        if(requestId != null) {
            request.setHeader("X-PATH-REQUEST-ID", requestId);
        }
        request.setHeader("X-PATH-APP-STATE", App.getInstance().isVisible() ? "fg" : "bg");
    }

    @SneakyThrows
    protected <T> T executeWithRetry(HttpRequestBase urlRequest, Object inPlace, boolean withAuthToken, long contentLength){
        // The id is taken first so the debug log, the request header and the completion log all
        // share it.
        String requestId = nextRequestId();
        // Guarded because reading the params field costs a reflective lookup.
        if(Logger.isDebugEnabled()) {
            Logger.debug("[xPathReqId: %s] %sing URL: %s , with params %s",
                    requestId, urlRequest.getMethod().toUpperCase(Locale.getDefault()), urlRequest.getURI(), getFieldValue(urlRequest.getParams(), "parameters"));
        }
        // Only debug builds apply the artificial delay from BuildPrefs. An interrupt during the
        // sleep is logged and the request goes ahead.
        if(Environment.isDebug()){
           long delay = BuildPrefs.getArtificialRequestDelay();
            if(delay > 0){
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    Logger.info(e);
                }
            }
        }

        // Checked only after the debug delay and before any network or cache I/O starts.
        ThreadUtil.assertNotNetworkThread();

        InputStream input = null;
        BufferedReader reader = null;

        // Taken before the back-off sleep, so the elapsed time logged at the end includes any
        // waiting.
        long requestStart = System.nanoTime();
        // Example: a 503 at time T stores T + 2 s for this URI. A request to the same URI 0.5 s
        // later sleeps about 1.5 s; one made after T + 2 s does not wait. Other URIs are never
        // delayed.
        Long backOffUntilTime = backOffUntil.get(urlRequest.getURI());
        if(backOffUntilTime != null && backOffUntilTime > requestStart){
            try {
                Thread.sleep(TimeUtil.nanosToMillis(backOffUntilTime - requestStart));
            } catch (Throwable t) {
                Logger.info(t, "error while sleeping for back off");
            }
        }

        // Headers are added after the wait, so the foreground/background state is the one at send
        // time.
        addHeaders(urlRequest, requestId);
        boolean fromCache = false;
        T retVal;
        try{
            try {
                // The measured span covers the cache read, the network call and the logging copy,
                // but not JSON parsing; the stop sits in the inner finally.
                PerfAnalyzer.start(ResourceType.WEB_REQUEST);

                //try to get a cached response first
                if(useFileCache) {
                    // Any cache read failure is ignored and input stays null, so the request falls
                    // through to the network.
                    try {
                        input = readCachedResponse(urlRequest);
                        fromCache = input != null;
                    } catch (Exception e) {
                        // no big deal
                    }
                }

                //if we don't have anything cached then proceed with the request
                if(input == null) {
                    // These timestamps surround only httpClient.execute and are used just for the
                    // upload stats below.
                    long timeBeforeExecute = System.nanoTime();
                    HttpResponse response = httpClient.execute(urlRequest);
                    long timeAfterExecute = System.nanoTime();
                    HttpEntity entity = response.getEntity();
                    StatusLine status = response.getStatusLine();
                    // Any status of 300 or above is an error here, including 3xx responses the
                    // client handed back. The body is read as UTF-8 so the thrown exception
                    // carries it for later parsing, such as getParsedError for 501.
                    if (status.getStatusCode() >= 300) {
                        String responseBody = EntityUtils.toString(entity, "UTF-8");
                        Logger.error("received error from path URI: %s %d %s", urlRequest.getURI().toString(), status.getStatusCode(), responseBody);
                        throw new HttpResponseExceptionWithBody(status.getStatusCode(), status.getReasonPhrase(), responseBody);
                    } else if(contentLength > 524288L) {
                        App.get(NetworkStatsUtil.class).sendUploadStats(
                                (timeAfterExecute-timeBeforeExecute)/1000000L, contentLength, System.currentTimeMillis());
                    }

                    // From here input is owned by this method and is closed in the outer finally.
                    input = entity.getContent();
                }

                // With logging on, the whole body is buffered in memory and input is replaced by a
                // byte stream over the same bytes, so parsing still sees the complete body. This
                // is also the only place that fills the file cache; bodies read from the cache are
                // not written back.
                if(BuildPrefs.isResponseLoggingEnabled()) {
                    Logger.debug("RESPONSE START %s", urlRequest.getURI());
                    ByteArrayOutputStream baos = null;
                    try {
                        baos = new ByteArrayOutputStream();
                        FileUtils2.copyStream(input, baos);
                        input = new ByteArrayInputStream(baos.toByteArray());
                        String body = new String(baos.toByteArray(), "UTF-8");
                        Logger.debug(body);
                        Logger.debug("RESPONSE END %s", urlRequest.getURI());
                        if(!fromCache) {
                            cacheResponse(urlRequest, body);
                        }
                    } finally {
                        FileUtils2.closeQuietly(baos);
                    }
                }
            } finally {
                PerfAnalyzer.stop(ResourceType.WEB_REQUEST);
            }

            // Decodes UTF-8 with an 8192-char buffer. Parsing happens outside the perf span, but
            // inside the catches below, so parse errors are logged and rethrown.
            reader = new BufferedReader(new InputStreamReader(input, "UTF-8"), 8192);
            retVal = JsonUtils.fromJson(reader, inPlace);
            // Elapsed time runs from requestStart and includes back-off, the network call and
            // parsing.
            long elapsed = System.nanoTime() - requestStart;
            Logger.info("[xPathReqId: %s] Got response from url in %.2fS: %s",
                    requestId, (elapsed / 1000000000F), urlRequest.getURI());
        } catch(HttpResponseException e){
                String errorMsg = String.format(Locale.getDefault(), "Got %s (%d %s) hitting url %s propagating...",
                        e.getClass().getName(), e.getStatusCode(), e.getMessage(), urlRequest.getRequestLine().getUri());
                // A 501 never sets back-off. Instead, a non-empty notiMessage in its parsed body
                // is posted as a NotiMessageEvent. Every other 5xx blocks the same URI for
                // backOffNanos.
                if(e.getStatusCode() >= 500 && e.getStatusCode() < 600){
                    Logger.debug("received 500 for endpoint %s. will back off for two seconds", urlRequest.getURI());
                    if(e.getStatusCode() == 501) {
                        // The cast assumes the exception came from the status check above, which
                        // always throws HttpResponseExceptionWithBody.
                        ErrorFromServer error = ((HttpResponseExceptionWithBody)e).getParsedError(ErrorFromServer.class);
                        if(error != null && error.notiMessage != null && error.notiMessage.length() > 0) {
                            App.get(EventBus.class).post(new NotiMessageEvent(error.notiMessage));
                        }
                    } else {
                        backOffUntil.put(urlRequest.getURI(), System.nanoTime() + backOffNanos);
                    }
                } else if(e.getStatusCode() == 401 && session.isLoggedIn() && withAuthToken) { //Unauthorized
                    String userId = session.getUserId();
                    UnauthorizedUserDetectedEvent event = App.get(EventBus.class).getStickyEvent(UnauthorizedUserDetectedEvent.class);
                    // The sticky event is posted at most once per user. A later 401 finds the
                    // existing sticky event for the same user id and skips posting; a sticky event
                    // for a different user is replaced.
                    if(event == null || !event.isForUser(userId)) {
                        App.get(EventBus.class).postSticky(new UnauthorizedUserDetectedEvent(userId));
                    }
                }
                Logger.error(errorMsg);
                throw e;
        } catch(IOException e){
            // Logs the session's toString alongside the failing URI, then rethrows the same
            // exception.
            Logger.error("Got %s (%s) hitting url %s | UserSession = %s propagating...", e.getClass().getName(), e.getMessage(), urlRequest.getRequestLine().getUri(), session.toString());
            throw e;
        } catch(RuntimeException e){
            String errorMsg = String.format(Locale.getDefault(), "Got RuntimeException while executing url %s, propagating...", urlRequest.getURI());
            Logger.info(e, errorMsg);
            ErrorReporting.report(errorMsg, e);
            throw e;
        } finally{
            // Closes both quietly. Closing the reader also closes input, so the second close is a
            // harmless repeat.
            FileUtils2.closeQuietly(input);
            FileUtils2.closeQuietly(reader);
        }

        // Runs only after success and outside the try, so a failure in postProcess skips the
        // logging and reporting above.
        if(retVal instanceof RequiresPostProcessing){
            ((RequiresPostProcessing) retVal).postProcess();
        }
        return retVal;
    }

    /**
     * Sent unauthenticated, and withAuthToken is false, so rejected credentials never post
     * UnauthorizedUserDetectedEvent. reactivate_user is always 1.
     */
    public AuthResponse authenticate(String emailOrPhoneOrPathId, String password) throws HttpResponseExceptionWithBody {
        return executeRequest(createUnauthenticatedRequest(Method.POST, Version.V3, "user/authenticate")
                .addParam("login", emailOrPhoneOrPathId)
                .addParam("password", password)
                .addParam("client_id", "YOUR_CLIENT_ID")
                .addParam("reactivate_user", 1), AuthResponse.class, false);
    }

    /**
     * Builds the sign-up request from the onboarding session. Gender, email, password and phone
     * are put in the map even when null.
     */
    public User createUser(NuxSession nuxSession){
        Map<String, Object> params = Maps.newHashMap();
        params.put("gender", nuxSession.gender);
        params.put("email", nuxSession.emailAddress);
        params.put("password", nuxSession.password);
        params.put("phone", nuxSession.phone);
        // A non-empty full name wins, and then first and last names are not sent. Otherwise both
        // parts are sent, each possibly null.
        if(nuxSession.fullName != null && nuxSession.fullName.length() > 0){
            params.put("full_name", nuxSession.fullName);
        } else {
            params.put("first_name", nuxSession.firstName);
            params.put("last_name", nuxSession.lastName);
        }
        if(nuxSession.birthday != null){
            // birthday is not sent
        }
        return executeRequest(createUnauthenticatedRequest(Method.POST, Version.V3, "user/add")
                .addParams(params), User.class);
    }

    /**
     * Locale and country are only sent when not blank. A response that fails validate becomes an
     * IOException.
     */
    public ItunesMusic getMusicInfo(String itunesId, String locale, String country) throws IOException {
        MyHttpRequest req =  createAuthenticatedRequest(Method.GET, Version.V3, "music/info")
                .addParam("id", itunesId);
        if (StringUtils.isNotBlank(locale)) {
            req.addParam("locale", locale);
        }
        if (StringUtils.isNotBlank(country)) {
            req.addParam("country", country);
        }
        ItunesMusic iMusic = executeRequest(req, ItunesMusic.class);
        if(!iMusic.validate()) throw new IOException("Music Response failed validation");
        return iMusic;
    }

    /**
     * A null query throws through checkNotNull. A blank query is allowed, but then no "term"
     * parameter is sent.
     */
    public List<ItunesMusic> searchMusic(String query, Integer limit) {
        Preconditions.checkNotNull(query);

        MyHttpRequest req = createAuthenticatedRequest(Method.POST, Version.V3, "music/search")
                .addParam("media", "music")
                .addParam("entity", "song");

        if (StringUtils.isNotBlank(query)) {
            req.addParam("term", query);
        }

        if (limit != null) {
            req.addParam("limit", limit);
        }

        // Entries rejected by ModelUtils.removeInvalid are dropped before the list is converted by
        // the ItunesMusicService instance that App provides.
        List<ItunesMusic> musics = executeRequest(req, ItunesMusic[].class);
        ModelUtils.removeInvalid(musics);

        return App.get(ItunesMusicService.class).convert(musics);
    }
    
    /**
     * A null or blank query omits the "query" parameter, and entries rejected by removeInvalid are
     * dropped from the returned list.
     */
    public List<Book> searchBooks(String query) {
        MyHttpRequest req = createAuthenticatedRequest(Method.GET, Version.V3, "books/search");
        if (StringUtils.isNotBlank(query)) {
            req.addParam("query", query);
        }
        List<Book> books = executeRequest(req, Book[].class);
        ModelUtils.removeInvalid(books);
        
        return books;
    }
    
    /**
     * Same shape as searchBooks, for movies.
     */
    public List<Movie> searchMovies(String query) {
        MyHttpRequest req = createAuthenticatedRequest(Method.GET, Version.V3, "movies/search");
        if (StringUtils.isNotBlank(query)) {
            req.addParam("query", query);
        }
        List<Movie> movies = executeRequest(req, Movie[].class);
        ModelUtils.removeInvalid(movies);
        
        return movies;
    }
    
    /**
     * A null response is returned as null without validation. Otherwise fromFeed is set before
     * validate runs, and a failed check throws IOException.
     */
    public Movie getMovieInfo(String movieId) throws IOException {
        MyHttpRequest req = createAuthenticatedRequest(Method.GET, Version.V3, "movies/info");
        req.addParam("id", movieId);
        Movie movie = executeRequest(req, Movie.class);
        if (movie != null) {
            movie.fromFeed = true;
            if(!movie.validate()) throw new IOException("Movie Response failed validation");
        }
        return movie;
    }
    
    /**
     * Same shape as searchBooks, for TV results.
     */
    public List<Tv> searchTv(String query) {
        MyHttpRequest req = createAuthenticatedRequest(Method.GET, Version.V3, "tv/search");
        if (StringUtils.isNotBlank(query)) {
            req.addParam("query", query);
        }
        List<Tv> tvs = executeRequest(req, Tv[].class);
        ModelUtils.removeInvalid(tvs);
        
        return tvs;
    }
    
    /**
     * Same null handling, fromFeed flag and validation order as getMovieInfo.
     */
    public Tv getTvInfo(String tvId) throws IOException {
        MyHttpRequest req = createAuthenticatedRequest(Method.GET, Version.V3, "tv/info");
        req.addParam("id", tvId);
        Tv tv = executeRequest(req, Tv.class);
        if (tv != null) {
            tv.fromFeed = true;
            if (!tv.validate())
                throw new IOException("TV Response failed validation");
        }
        return tv;
    }
    
    /**
     * Same null handling, fromFeed flag and validation order as getMovieInfo.
     */
    public Book getBookInfo(String bookId) throws IOException {
        MyHttpRequest req = createAuthenticatedRequest(Method.GET, Version.V3, "books/info");
        req.addParam("id", bookId);
        Book book = executeRequest(req, Book.class);
        if (book != null) {
            book.fromFeed = true;
            if(!book.validate()) throw new IOException("Book Response failed validation");
        }
        return book;
    }

    public List<FoursquarePlace> searchPlaces(double lat, double lng, String query, Integer distFromLocation, Integer maxResults) {
        // Public form: fixes include_path_only to true and leaves include_questions out entirely.
        return searchPlaces(lat, lng, query, distFromLocation, maxResults, true, null);
    }

    /**
     * Latitude and longitude are always sent. Each nullable argument is only added when non-null,
     * so the server's default applies to anything omitted.
     */
    protected List<FoursquarePlace> searchPlaces(double lat, double lng, String query, Integer distFromLocation, Integer maxResults, Boolean onlyInPath, Boolean includeQuestions) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("lat", lat);
        params.put("lng", lng);
        if(query != null) params.put("query", query);
        if(distFromLocation != null) params.put("radius", distFromLocation);
        if(maxResults != null) params.put("limit", maxResults);
        if(onlyInPath != null) params.put("include_path_only", onlyInPath);
        if(includeQuestions != null) params.put("include_questions", includeQuestions);
        PlaceSearchResponseWithRequestId response = executeRequest(createAuthenticatedRequest(Method.GET, Version.V3, "venues/search")
                .addParams(params), PlaceSearchResponseWithRequestId.class);

        // The response's venue list has entries rejected by removeInvalid dropped, then each
        // remaining venue is converted through the shared FoursquareVenueMapper.
        ModelUtils.removeInvalid(response.venues);
        return FoursquareVenueMapper.getInstance().convert(response.venues);
    }

    /**
     * Adds a venue from a name and coordinates. A response that fails validate is reported as
     * IOException rather than returned.
     */
    public FoursquarePlace addFoursquareVenue(String venueName, double lat, double lng) throws IOException {
        Map<String, Object> params = ImmutableMap.of(
            "name", venueName,
            "lat", lat,
            "lng", lng
        );
        FoursquarePlace place = executeRequest(
                createAuthenticatedRequest(Method.POST, Version.V3, "foursquare/venue/add")
                .addParams(params),
                FoursquarePlace.class
        );
        if (!place.validate()) {
            throw new IOException("Malformed server response");
        }
        return place;
    }

    public FoursquarePlace getVenue(String venueId) {
        // Looks up by venue id without opening hours.
        return fetchVenue(venueId, null, false);
    }

    public FoursquarePlace getVenueByMessagingUser(String messagingUserId) {
        // Looks up by messaging user id and always asks for hours.
        return fetchVenue(null, messagingUserId, true);
    }

    /**
     * A venue id takes priority when both ids are given. With neither id, debug builds throw Bug
     * and others return null without any request.
     */
    protected FoursquarePlace fetchVenue(String venueId, String messagingUserId, boolean includeHours) {
        Map<String, Object> params = Maps.newHashMap();
        if (venueId != null) {
            params.put("venue_id", venueId);
        } else if (messagingUserId != null) {
            params.put("messaging_user_id", messagingUserId);
        } else {
            if (Environment.isDebug()) {
                throw new Bug("Either venue_id or messaging_user_id is required");
            }
            return null;
        }
        params.put("include_hours", includeHours);

        FoursquarePlace place = executeRequest(
            createAuthenticatedRequest(Method.GET, Version.V3, "venues/info").addParams(params),
            FoursquarePlace.class
        );
        // hoursFetched is set when hours were asked for, or when the server returned hours anyway.
        // For example, getVenue with a response containing hours still marks them fetched.
        if (includeHours || place.hours != null) {
            place.hoursFetched = true;
        }
        return place;
    }

    /**
     * artist_id takes priority over itunes_id. If both are null the request is sent with no
     * parameters.
     */
    public BaseResponse getArtist(String artistId, String iTunesId) {
        Map<String, Object> params = Maps.newHashMap();
        if (artistId != null) {
            params.put("artist_id", artistId);
        } else if (iTunesId != null) {
            params.put("itunes_id", iTunesId);
        }

        return executeRequest(createAuthenticatedRequest(Method.GET, Version.V3, "artist")
                .addParams(params), BaseResponse.class);
    }

    public BaseResponse getActor(String actorId) {
        return executeRequest(createAuthenticatedRequest(Method.GET, Version.V3, "actor")
                .addParam("actor_id", actorId), BaseResponse.class);
    }
    
    public BaseResponse getAuthor(String authorId) {
        return executeRequest(createAuthenticatedRequest(Method.GET, Version.V3, "author")
                .addParam("author_id", authorId), BaseResponse.class);
    }

    /**
     * Uses V4 under the subclass's API path and parses into the subclass's settings class. The
     * returned value is cast to T unchecked.
     */
    public <T extends BaseSettingsResponse> T getSettings() {
        BaseSettingsResponse res = executeRequest(createAuthenticatedRequest(Method.GET, Version.V4, getApiPath() + "/user/settings"), getSettingsResponseClass());
        // Settings that came from the server are flagged as non-default. A response without
        // settings is returned unchanged.
        if (res.getSettings() != null) {
            res.getSettings().defaultSettings = false;
        }
        return (T)res;
    }

    public BaseSettingsResponse updateSettings(BaseSettings settings) {
        // Posts the whole settings object under "settings" and parses the reply into the
        // subclass's settings class.
        return executeRequest(createAuthenticatedRequest(Method.POST, Version.V4, getApiPath() + "/user/settings")
                .addParam("settings", settings), getSettingsResponseClass());
    }

    /**
     * Call the update settings endpoint for the password.
     */
    public void updatePassword(String oldPassword, String newPassword) {
        // Old and new passwords travel together as a two-element array under "user_password". The
        // call goes to the settings path on V3 rather than V4, and the reply body is ignored.
        Map<String, Object> params = Maps.newHashMap();
        params.put("user_password", new String[] {oldPassword, newPassword});
        executeRequest(createAuthenticatedRequest(Method.POST, Version.V3, getApiPath() + "/user/settings")
                .addParam("settings", params));
    }

    public void setCoverPhoto(Uri uri, int coverNum, boolean isNux, Location location) throws ImageException {
        // Together these checks require exactly one cover source. A uri with coverNum 0 passes,
        // and a null uri with coverNum 3 passes; both set fails the first check, and neither set
        // fails the second.
        Preconditions.checkArgument(uri == null || coverNum <= 0);
        Preconditions.checkArgument(uri != null || coverNum > 0);
        MyHttpRequest req = createAuthenticatedRequest(Method.POST, Version.V3, "user/cover/set");

        Map<String, Object> params = Maps.newHashMap();
        // Both the created and captured timestamps are in seconds, with millisecond fractions.
        params.put("created", currentTimeSeconds());
        if (location != null) params.put("location", location);
        params.put("photo", ImmutableMap.of("captured", currentTimeSeconds()));
        if (isNux) params.put("nux", 1);
        if (coverNum > 0) params.put("photo_num", coverNum);
        req.addParams(params);

        LocalFile imgFile = null;
        try {
            if (uri != null) {
                // Only an uploaded image is scaled, to 1080, and attached as a file body.
                imgFile = ImageUtils.loadScaledImage(App.getInstance(), uri, 1080);
                req.addParam("photo", new FileBody(imgFile.file));
            }
            executeRequest(req);
        } finally {
            // Releases the scaled file after the upload, even on failure; it is null when no uri
            // was given.
            FileUtils2.releaseLocalFile(imgFile);
        }
    }

    public SearchPeopleResponse searchUsers(String query){
        return executeRequest(createAuthenticatedRequest(Method.GET, Version.V3, "user/search")
                .addParam("query", query), SearchPeopleResponse.class);
    }

    public BaseResponse getUser(String userId) {
        return executeRequest(createAuthenticatedRequest(Method.GET, Version.V3, "user")
                .addParam("user_id", userId), BaseResponse.class);
    }

    /**
     * The argument is opened directly as a URL through openUrl, so no app headers or back-off
     * apply. postProcess runs before validate, and a response that fails validation yields null.
     */
    public InAppProductsResponse getInAppProducts(String itemIds) {
        InputStream in = openUrl(itemIds);
        if(in != null) {
            InAppProductsResponse val = JsonUtils.fromJson(in, InAppProductsResponse.class);
            val.postProcess();
            if(!val.validate()) {
                val = null;
            }
            return val;
        } else {
            return null;
        }
    }

    /**
     * The stored catalog version is sent in the X-PATH-CATALOG header only when non-empty, so the
     * first fetch goes out without it.
     */
    public StoreCatalogResponse getStoreCatalog(){
        MyHttpRequest req = createAuthenticatedRequest(Method.GET, Version.V4, "shop/catalog");
        String etag = BuildPrefs.getCatalogVersion();
        if(!StringUtils.isEmpty(etag)){
            req.addHeader2("X-PATH-CATALOG", etag);
        }
        return executeRequest(req, StoreCatalogResponse.class);
    }

    public void submitPurchases(List<Map<String,Object>> purchases){
        // Posts the given purchase maps as a single "purchases" parameter; the reply body is
        // ignored.
        executeRequest(createAuthenticatedRequest(Method.POST, Version.V4, "shop/purchase")
                .addParam("purchases", purchases));
    }

    public PurchaseResponse getPurchases(){
        return executeRequest(createAuthenticatedRequest(Method.GET, Version.V4, "shop/purchase"), PurchaseResponse.class);
    }

    /**
     * Always sends override as true. The hashed flag reflects ContactHasher availability at the
     * moment of the call.
     */
    public void addContacts(Collection<PathJsonContact> contacts) {
        executeRequest(createAuthenticatedRequest(Method.POST, Version.V3, "address_book/add")
            .addParam("contacts", contacts)
            .addParam("override", true)
            .addParam("hashed", ContactHasher.isAvailable())
        );
    }

    public void requestPasswordReset(String email) {
        // Unauthenticated, because it is used when the user cannot sign in.
        executeRequest(createUnauthenticatedRequest(Method.POST, Version.V3, "user/password/reset")
            .addParam("email", email));
    }

    /**
     * A city id takes priority. Otherwise city, state and country are sent even if null, and state
     * goes under the "province" key.
     */
    public BaseResponse getCity(String cityId, String city, String state, String country) {
        Map<String, Object> params = Maps.newHashMap();
        if (cityId != null) {
            params.put("city_id", cityId);
        } else {
            params.put("city", city);
            params.put("province", state);
            params.put("country", country);
        }
        return executeRequest(createAuthenticatedRequest(Method.GET, Version.V3, "city")
            .addParams(params), BaseResponse.class);
    }

    /**
     * Posts the invite recipients, with an optional message, audio file and experiment features.
     */
    public InvitesResponse sendInvites(PathJsonInvites invites) {
        File audioFile = null;
        try {
            MyHttpRequest req = createAuthenticatedRequest(Method.POST, Version.V3, "invite/send");
            req.addParam("recipients", invites.recipients);
            if(invites.message != null) {
                req.addParam("message", invites.message);
            }
            // The audio value is parsed as a Uri, and its path is attached only when that file
            // exists.
            if(invites.audio != null) {
                Uri audio = Uri.parse(invites.audio);
                if (audio != null) {
                    audioFile = new File(audio.getPath());
                    if (audioFile.exists()) {
                        req.addParam("audio", new FileBody(audioFile));
                    }
                }
            }
            // Experiment features are attached only when a result exists at call time.
            Features features = Experiments.get().getResult();
            if (features != null) {
                req.addParam("experiment", features);
            }
            return executeRequest(req, InvitesResponse.class);
        } finally {
            // The audio file is deleted after the request, whether it succeeded or threw. Deletion
            // is attempted even when the file was missing and never attached.
            if(audioFile != null){
                audioFile.delete();
            }
        }
    }

    public Features getAppFeatures(){
        // Unauthenticated; returns only the features field of the parsed response.
        return ((FeaturesResponse) executeRequest(createUnauthenticatedRequest(Method.GET, Version.V3, "app/settings"), FeaturesResponse.class)).features;
    }

    /**
     * Wall-clock time in seconds as a double, for example 1500 ms becomes 1.5.
     */
    protected double currentTimeSeconds() {
        return millisToSeconds(System.currentTimeMillis());
    }

    protected double millisToSeconds(long millis) {
        return millis / 1000.0;
    }

    /**
     * Identifies the app in the X-PATH-APP header.
     */
    abstract public String getAppId();
    /**
     * Prefix used for the settings endpoints.
     */
    abstract protected String getApiPath();
    /**
     * Class that settings responses are parsed into.
     */
    abstract protected Class<? extends BaseSettingsResponse> getSettingsResponseClass();

    /**
     * The session token is read when the request is built. A token change after that does not
     * affect this request.
     */
    protected MyHttpRequest createAuthenticatedRequest(Method method, Version version, String path) {
        return createTokenRequest(method, version,  path, session.getToken());
    }

    /**
     * Used directly when a specific token must be sent instead of the session's.
     */
    protected MyHttpRequest createTokenRequest(Method method, Version version, String path, String token) {
        return new MyHttpRequest(method, version, path, token);
    }

    protected MyHttpRequest createUnauthenticatedRequest(Method method, Version version, String path) {
        return new MyHttpRequest(method, version, path);
    }

    /**
     * Turns a null field into IOException("Null server response field"), so callers can treat it
     * like any other I/O failure.
     */
    protected static void requireField(Object field) throws IOException {
        try {
            Preconditions.checkNotNull(field);
        } catch (RuntimeException e) {
            throw new IOException("Null server response field");
        }
    }

    /**
     * Same endpoint as getUser, but the user is looked up by messaging id.
     */
    public BaseResponse getUserByMessagingId(String userId) {
        return executeRequest(createAuthenticatedRequest(Method.GET, Version.V3, "user")
                .addParam("messaging_user_id", userId), BaseResponse.class);
    }

    public BaseResponse getFriends(String userId) {
        MyHttpRequest req = createAuthenticatedRequest(Method.GET, Version.V3, "user/friends");
        // A null userId omits the parameter and leaves the choice of user to the server.
        if (userId != null) req.addParam("user_id", userId);
        return executeRequest(req, BaseResponse.class);
    }

    /**
     * Returns null instead of throwing when the response is null or fails validation.
     */
    public CoverInfo getCoverInfo(double lat, double lng) {
        CoverInfo response = executeRequest(createAuthenticatedRequest(Method.GET, Version.V3, "user/cover/info")
                .addParam("lat", lat)
                .addParam("lng", lng), CoverInfo.class);
        return response == null || !response.validate() ? null : response;
    }

    /**
     * Builds a POST whose form body is signed with the given key. The Date header and the
     * signature must use the same date string.
     */
    private MyHttpRequest createSignedRequest(Version version, String path, String requestBody, byte[] signatureKey,
                                              String imageBoundary) throws UnsupportedEncodingException {

        // the body is always sent as a post param
        String body = "post=" + (requestBody == null ? null : URLEncoder.encode(requestBody, "UTF-8"));

        String contentType = "application/x-www-form-urlencoded";
        Date date = new Date();
        // A new formatter is made per call; the US locale and GMT zone keep the month names and
        // offset fixed whatever the device settings.
        SimpleDateFormat formatter = new SimpleDateFormat("d MMM y HH:mm:ss 'GMT'", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        String dateString = formatter.format(date);

        MyHttpRequest req = new MyHttpRequest(body, contentType, version, path, imageBoundary);

        // The signature covers the method, body, relative URL, content type and date. Any change
        // to the body after this point would make the Authorization header invalid.
        String signature = VerificationController.sign(Method.POST.name(), body, contentType, dateString, req.getPath(), signatureKey);
        // Header shape is "HMAC <keyId> <signature>". The 80 is only the builder's starting
        // capacity.
        req.addHeader2("Authorization", new StringBuilder(80).append("HMAC ").append("YOUR_HMAC_KEY_ID").append(" ").append(signature).toString());
        req.addHeader2("Date", dateString);

        return req;
    }

    /**
     * JSON body with the phone number, signed, on V3; parsed as SmsVerificationSent.
     */
    public SmsVerificationSent sendPhoneVerification(String phone, byte[] signatureKey) throws UnsupportedEncodingException {
        Map<String, Object> params = Maps.newHashMap();
        params.put("phone_number", phone);
        String body = JsonUtils.toJson(params);
        return executeRequest(createSignedRequest(Version.V3, "user/verify/phone/send", body, signatureKey, null), SmsVerificationSent.class);
    }

    /**
     * Sent with the session token. Number, code and token are nested under a single "phone"
     * parameter.
     */
    public void verifyPhone(String number, String code, String token) throws HttpResponseException {
        Map<String, Object> phoneBundle = Maps.newHashMap();
        phoneBundle.put("number", number);
        phoneBundle.put("code", code);
        phoneBundle.put("token", token);
        executeRequest(createAuthenticatedRequest(Method.POST, Version.V3, "user/verify/phone")
                .addParam("phone", phoneBundle));
    }

    /**
     * Same fields as verifyPhone, but flat, signed, and sent to the test path; the reply body is
     * ignored.
     */
    public void testPhoneVerification(String phoneNumber, String code, String token, byte[] signatureKey) throws UnsupportedEncodingException, HttpResponseException {
        Map<String, Object> params = Maps.newHashMap();
        params.put("phone_number", phoneNumber);
        params.put("code", code);
        params.put("token", token);

        String body = JsonUtils.toJson(params);
        executeRequest(createSignedRequest(Version.V3, "user/verify/phone/test", body, signatureKey, null));
    }

    /**
     * Nests number, code and token under "phone" inside the signed JSON, and sends it on V4.
     */
    public ResetBySmsResult resetPasswordBySms(String number, String code, String token, byte[] signatureKey) throws UnsupportedEncodingException, HttpResponseException {
        Map<String, Object> params = Maps.newHashMap();
        Map<String, Object> phoneBundle = Maps.newHashMap();
        phoneBundle.put("code", code);
        phoneBundle.put("number", number);
        phoneBundle.put("token", token);
        params.put("phone", phoneBundle);

        String body = JsonUtils.toJson(params);
        return executeRequest(createSignedRequest(Version.V4, "user/password/reset", body, signatureKey, null), ResetBySmsResult.class);
    }

    /**
     * All ids travel as one comma-joined parameter, for example "a,b,c".
     */
    public MessageablesResponse lookupMessageables(Collection<String> messagingUserIds) {
        return executeRequest(createAuthenticatedRequest(Method.GET, Version.V3, "messaging/lookup")
                .addParam("messaging_user_ids", ObjectUtil.join(",", messagingUserIds)), MessageablesResponse.class);
    }

    /**
     * Uses short keys: pt is the remaining count, n the non-auth id, ts the client id, ty the stat
     * type key, t the tag, s the bytes and c the type. n and ts are put even when null.
     */
    public StatsResponse sendStats(StatType stat, long remainingStats, String tag, String clientId, long bytesUploaded, String type, String nonAuthId) {
        MyHttpRequest req = createAuthenticatedRequest(Method.POST, Version.V3, "stats");
        Map<String, Object> params = Maps.newHashMap();

        params.put("pt", remainingStats);
        params.put("n",  nonAuthId);
        params.put("ts", clientId);

        params.put("ty", stat.getKey());
        if(tag != null) {
            params.put("t", tag);
        }

        // Ping stats carry no byte count; every other stat type sends bytesUploaded under "s".
        if(stat != StatType.PING)
            params.put("s", bytesUploaded);
        if(type != null) {
            params.put("c", type);
        }
        req.addParams(params);
        return executeRequest(req, StatsResponse.class);
    }

    public StatsResponse getStats(){
        // Fetches stats with the session token.
        return executeRequest(createAuthenticatedRequest(Method.GET, Version.V3, "stats"), StatsResponse.class);
    }

    public VersionResponse getVersionInfo() {
        // The only call in this class that uses Version.V1_NEW.
        return executeRequest(createAuthenticatedRequest(Method.GET, Version.V1_NEW, "app/info"), VersionResponse.class);
    }

    /**
     * Same path and signing as sendPhoneVerification, but on V4, with reason "reset_password" in
     * the body.
     */
    public SmsResetResponse sendPasswordResetSms(String phone, byte[] signingKey) throws UnsupportedEncodingException {
        Map<String, Object> params = Maps.newHashMap();
        params.put("phone_number", phone);
        params.put("reason", "reset_password");
        String body = JsonUtils.toJson(params);
        return executeRequest(createSignedRequest(Version.V4, "user/verify/phone/send", body, signingKey, null), SmsResetResponse.class);
    }

    /**
     * The invites the user sent that are still pending; a null limit leaves the count to the
     * server.
     */
    public InvitesResponse fetchInvites(Integer limit) {
        // The invite list comes back as an InvitesResponse.
        MyHttpRequest req = createAuthenticatedRequest(Method.GET, Version.V3, "invites");
        if (limit != null) {
            req.addParam("limit", limit);
        }
        return executeRequest(req, InvitesResponse.class);
    }

    public void deleteInvite(String inviteId) {
        // Deletes the invite with the given id; the reply body is ignored.
        executeRequest(createAuthenticatedRequest(Method.POST, Version.V3, "invite/delete")
                .addParam("invite_id", inviteId));
    }

    /**
     * Sends a pending invite again, by the given method to the given destination; the answer
     * carries the invite as it now stands.
     */
    public com.path.server.path.response2.Response resendInvite(String inviteId, Invite.Method method, String destination, String message, String apprequestId) {
        // Message and apprequest_id are added only when non-null. The method enum is passed as is,
        // leaving its serialization to the request.
        MyHttpRequest req = createAuthenticatedRequest(Method.POST, Version.V3, "invite/resend")
                .addParam("invite_id", inviteId)
                .addParam("method", method)
                .addParam("destination", destination);
        if (message != null) {
            req.addParam("message", message);
        }
        if (apprequestId != null) {
            req.addParam("apprequest_id", apprequestId);
        }
        return executeRequest(req, com.path.server.path.response2.Response.class);
    }

    /**
     * Nudges a user (not a moment) with the given nudge.
     */
    public void addNudge(String userId, Nudge.NudgeType nudgeType) {
        // Posts the user id and nudge type; the reply body is ignored.
        executeRequest(createAuthenticatedRequest(Method.POST, Version.V3, "nudge/add")
                .addParam("user_id", userId)
                .addParam("nudge_type", nudgeType));
    }

}
