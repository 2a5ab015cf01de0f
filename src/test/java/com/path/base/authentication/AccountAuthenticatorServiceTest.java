package com.path.base.authentication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;

import com.path.base.UserSession;
import com.path.base.activities.nux.NuxSplashScreen;
import com.path.stubs.api.ApiServer;
import com.path.testing.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The login adds the Android account; its authenticator hands out the session's token, and removing the account logs out. */
@RunWith(RobolectricTestRunner.class)
public class AccountAuthenticatorServiceTest {
    private ApiServer api;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
    }

    @After
    public void stop() {
        api.stop();
    }

    @Test
    public void loginAccountAnswersTokenAndItsRemovalLogsOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {new Signature("0a")};
        AccountManager accounts = AccountManager.get(app);
        Account account = accounts.getAccountsByType("com.path")[0];
        assertEquals("ann@example.com", account.name);
        Robolectric.buildService(AccountAuthenticatorService.class).create();
        TokenAuthenticator authenticator = TokenAuthenticator.getInstance();
        assertEquals(UserSession.getInstance().getToken(),
                authenticator.getAuthToken(null, account, "com.path", null).getString(AccountManager.KEY_AUTHTOKEN));
        assertEquals(1000, authenticator.addAccount(null, "com.path", "com.path", null, null).getInt(AccountManager.KEY_ERROR_CODE));

        accounts.removeAccountExplicitly(account); // removed in the system's account settings
        StandIn.waitFor(() -> !UserSession.getInstance().isLoggedIn());
        Intent signIn = authenticator.addAccount(null, "com.path", "com.path", null, null).getParcelable(AccountManager.KEY_INTENT);
        assertEquals(NuxSplashScreen.class.getName(), signIn.getComponent().getClassName());
    }
}
