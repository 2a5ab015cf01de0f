/*
 * Keeps the app signed out whenever its "com.path" account disappears from the device, and exposes
 * the shared TokenAuthenticator to the system account framework. onCreate fetches the
 * authenticator and registers for account changes, and onBind hands out its binder. Each account
 * change re-queries the account manager, and if no "com.path" account is left, the logout cleanup
 * runs off the main thread. onDestroy removes the listener that onCreate added.
 */
package com.path.base.authentication;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.path.base.App;
import com.path.base.LogoutManager;
import com.path.base.util.ThreadUtil;
import com.path.common.util.Logger;

public class AccountAuthenticatorService extends Service implements OnAccountsUpdateListener {

    /**
     * Static, so the same lock covers every service instance while the authenticator field is
     * filled in.
     */
    private static final Object LOCK = new Object();
    /**
     * Catches Throwable so a failing cleanup on the background thread is logged instead of
     * escaping.
     */
    private static void performLogout() {
        try {
            LogoutManager.getInstance().cleanDataAndNotifyApps();
        } catch (Throwable error) {
            LogoutManager.logError("AccountAuthenticatorService Error while performing logout", error);
        }
    }

    private TokenAuthenticator authenticator;
    /**
     * One runnable is kept per service, so each scheduled logout reuses the same object.
     */
    private Runnable logoutRunnable = () -> performLogout();

    @Override
    public void onCreate() {
        LogoutManager.log("ACCOUNT UPDATE:  AccountAuthenticatorService");
        super.onCreate();
        synchronized (LOCK) {
            if (authenticator == null) {
                authenticator = TokenAuthenticator.getInstance();
            }
        }
        // A null handler delivers callbacks on the main thread, and false skips an immediate call
        // with the current account list.
        AccountManager.get(this).addOnAccountsUpdatedListener(this, null, false);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The account framework talks to the authenticator through this binder, so onCreate must
        // have set the field first.
        return authenticator.getIBinder();
    }

    @Override
    public void onDestroy() {
        LogoutManager.log("ACCOUNT UPDATE: Service destroyed");
        // Pairs with the registration in onCreate so the destroyed service gets no further
        // callbacks.
        AccountManager.get(this).removeOnAccountsUpdatedListener(this);
        super.onDestroy();
    }

    @Override
    public void onAccountsUpdated(Account[] accounts) {
        LogoutManager.log("ACCOUNT UPDATE: onAccountsUpdated");
        AccountManager am = AccountManager.get(AccountAuthenticatorService.this);
        // Re-queries by type rather than trusting the passed array, so only "com.path" accounts
        // are considered.
        Account[] newAccounts = am.getAccountsByType("com.path");
        LogoutManager.log("ACCOUNT UPDATE: Received update for " + App.getInstance().getPackageName());
        try {
            for (Account account : newAccounts) {
                if (account.type.equals("com.path")) {
                    // our account still exists, nothing to do
                    return;
                }
            }
            LogoutManager.log("ACCOUNT UPDATE: request logout " + App.getInstance().getPackageName());
            // our account is gone, log out
            scheduleLogout();
        } catch (Exception e) {
            Logger.error(e, "ACCOUNT UPDATE INVALID");
        }
    }

    private void scheduleLogout() {
        // Cleanup is pushed off the main thread because the account callback runs on the main
        // thread.
        ThreadUtil.runOffMainThread(logoutRunnable);
    }
}
