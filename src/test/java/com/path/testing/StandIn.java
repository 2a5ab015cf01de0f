package com.path.testing;

import com.path.PathApiClient;
import com.path.base.App;
import com.path.base.config.HostConfig;
import com.path.base.prefs.BuildPrefs;
import com.path.stubs.api.ApiServer;

import java.io.IOException;

/** Tests' helper: the API stand-in on 127.0.0.1 with the app's host setting pointed at it, and a login through the app. */
public final class StandIn {
    private StandIn() {
    }

    /** Starts the stand-in on a free port and points the app's custom host at it. */
    public static ApiServer start() throws IOException {
        ApiServer api = new ApiServer().start(0);
        HostConfig host = HostConfig.create("127.0.0.1", api.getPort(), false, HostConfig.Source.CUSTOM);
        BuildPrefs.setCustomHostConfig(host);
        BuildPrefs.setHostConfig(host);
        return api;
    }

    /** Adds the account to the stand-in and logs it in through the app's own path; returns its user id. */
    public static String logIn(ApiServer api, String email, String password, String firstName, String lastName) throws Exception {
        String userId = api.addUser(email, password, firstName, lastName);
        App.getInstance().onLogin(PathApiClient.getInstance().authenticate(email, password), email);
        return userId;
    }
}
