package com.path.activities.oauth;

import org.scribe.builder.ServiceBuilder;
import org.scribe.builder.api.TwitterApi;
import org.scribe.oauth.OAuthService;

/**
 * The app's Twitter OAuth 1.0a service: it signs the sign-in steps and every request made with a user's token.
 */
public class TwitterOauthServiceFactory {
    static final String CALLBACK_URL = "http://oauth-redirect.example/oauth";
    private static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
    private static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

    public static OAuthService createService() {
        return new ServiceBuilder()
                .provider(TwitterApi.class)
                .apiKey(CONSUMER_KEY)
                .apiSecret(CONSUMER_SECRET)
                .callback(CALLBACK_URL)
                .build();
    }
}
