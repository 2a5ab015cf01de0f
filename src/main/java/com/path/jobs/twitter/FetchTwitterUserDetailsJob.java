/*
 * Looks up the Twitter account behind the stored OAuth token and saves its id and screen name into
 * the user's settings. onRun stops unless this is the newest instance, no Twitter username is
 * stored yet, the session is connected with Twitter, and both token and secret are present.
 * populateFromCredentials then wraps the credentials in a scribe Token, and populateTwitterUser
 * sends a signed verify_credentials request through requestVerifiedUser. The parsed
 * TwitterResponse fills a fresh Settings object, which is saved before FetchedTwitterUserDataEvent
 * is posted. The static populate methods can also fill any Settings object on their own.
 */
package com.path.jobs.twitter;

import com.birbit.android.jobqueue.PathBaseJob;
import com.path.activities.oauth.TwitterOauthServiceFactory;
import com.path.base.UserSession;
import com.path.base.controllers.SettingsController;
import com.path.base.jobs.JobParamsBuilder;
import com.path.base.jobs.JobPriority;
import com.path.base.jobs.user.PostSettingsJob;
import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.JsonUtils;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.DisableProguard;
import com.path.common.util.FileUtils2;
import com.path.common.util.Logger;
import com.path.events.twitter.FetchedTwitterUserDataEvent;
import com.path.server.path.response2.SettingsResponse.Settings;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.StringUtils;
import org.scribe.model.Token;
import org.scribe.model.Verb;
import org.scribe.model.Response;

public class FetchTwitterUserDetailsJob extends PathBaseJob {
    /**
     * Shared by every instance in the process, and each constructor takes the next value, so it
     * holds the id of the newest job. Example: three jobs built in a row get ids 1, 2 and 3, and
     * when they run only job 3 passes the check in onRun.
     */
    private static final AtomicInteger idCounter = new AtomicInteger();
    private final int id;

    public FetchTwitterUserDetailsJob() {
        super(new JobParamsBuilder(JobPriority.USER_FACING).requireNetwork().groupBy("twitter_user_details"));
        this.id = idCounter.incrementAndGet();
    }

    @Override public void onAdded() {

    }

    @Override
    public void onRun() throws UnsupportedEncodingException {
        // only the most recently created job does the work
        if(id != idCounter.get()) {
            return;
        }
        Settings settings = SettingsController.getInstance().loadSettings(false);
        // A stored username means the lookup already happened, so the job ends without a network
        // call.
        if (StringUtils.isNotBlank(settings.twitter_username)) {
            return;
        }
        if (!UserSession.getInstance().isConnectedWithTwitter()) {
            return;
        }

        String twitterToken = settings.twitter_token;
        String twitterSecret = settings.twitter_token_secret;
        // A missing token is logged and ends the job, so no request goes out without credentials.
        if(twitterToken == null || twitterSecret == null) {
            Logger.debug("trying to get twitter user info but don't have a token :/");
            return;
        }

        // Only the fields set by populateTwitterUser are written into this new object before it is
        // saved, not into the loaded settings.
        Settings mySettings = new Settings();
        populateFromCredentials(mySettings, twitterToken, twitterSecret);
        PostSettingsJob.saveSettings(mySettings);

        EventBus.getDefault().post(new FetchedTwitterUserDataEvent());
    }

    public static void populateFromCredentials(Settings settings, final String token, final String secret) throws UnsupportedEncodingException {
        Token twitterToken = new Token(token, secret);
        populateTwitterUser(settings, twitterToken);
    }

    public static void populateTwitterUser(Settings settings, Token twitterToken) throws UnsupportedEncodingException {
        org.scribe.oauth.OAuthService service = TwitterOauthServiceFactory.createService();
        TwitterResponse twitterResponse = requestVerifiedUser(twitterToken, service);
        // A null parse result leaves the passed settings untouched.
        if (twitterResponse != null) {
            String twitterId = twitterResponse.id_str;
            String name = twitterResponse.screen_name;
            settings.twitter_id = twitterId;
            settings.twitter_username = name;
        }
    }

    private static TwitterResponse requestVerifiedUser(Token twitterToken, org.scribe.oauth.OAuthService service) throws UnsupportedEncodingException {
        String url = "https://api.twitter.com/1.1/account/verify_credentials.json";
        org.scribe.model.OAuthRequest verifyRequest = new org.scribe.model.OAuthRequest(Verb.GET, url);
        verifyRequest.addQuerystringParameter("include_entities", "false");
        verifyRequest.addQuerystringParameter("skip_status", "true");
        // Signing comes after the query parameters are added, because OAuth 1.0a includes them in
        // the signature.
        service.signRequest(twitterToken, verifyRequest);
        BufferedReader reader = null;
        try {
            Response response = verifyRequest.send();
            // The body is decoded as UTF-8 through an 8192-char buffer. The reader stays null if
            // send or getStream throws, and the finally block closes it whether parsing succeeds
            // or throws.
            reader = new BufferedReader(new InputStreamReader(response.getStream(), "UTF-8"), 8192);
            return (TwitterResponse) JsonUtils.fromJson(reader, TwitterResponse.class);
        } finally {
            FileUtils2.closeQuietly(reader);
        }
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected int getRetryLimit() {
        // shouldReRunOnThrowable returns true for every throwable, so any failure asks for another
        // run until this limit of 3 applies.
        return 3;
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return true;
    }

    public static class TwitterResponse implements JsonSerializable, DisableProguard {
        public String id_str;
        public String screen_name;

        @Override
        public boolean parse(Parser parser) {
            String name = parser.getName();
            switch (name) {
                case "id_str":
                    id_str = parser.getString();
                    return true;
                case "screen_name":
                    screen_name = parser.getString();
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void unparse(Unparser unparser) throws IOException {
            unparser.writeField("id_str", id_str)
            .writeField("screen_name", screen_name);
        }
    }
}
