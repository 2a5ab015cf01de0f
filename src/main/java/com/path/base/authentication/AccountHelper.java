/*
 * Reads and creates the app's single "com.path" system account. getAccount only returns an account
 * when exactly one exists. addDefaultAccount creates one only when none exist, choosing the user's
 * primary email from settings over the given username when available, then delegates to
 * addAccount, which stores the token under the same type string.
 */
package com.path.base.authentication;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import com.path.base.App;
import com.path.base.controllers.SettingsController;
import com.path.server.path.response2.SettingsResponse;

public class AccountHelper {

    public static Account getAccount() {
        AccountManager accountManager = AccountManager.get(App.getInstance());
        Account[] accounts = accountManager.getAccountsByType("com.path");
        // Zero or several accounts both give null, so callers treat an ambiguous state like a
        // missing account.
        return accounts.length == 1 ? accounts[0] : null;
    }

    public static void addAccount(Context context, String username, String authToken) {
        Account account = new Account(username, "com.path");
        AccountManager am = AccountManager.get(context);
        // The account is added with no password and no user data; the token is stored next.
        am.addAccountExplicitly(account, null, null);
        am.setAuthToken(account, "com.path", authToken);
        Intent intent = new Intent();
        intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, username);
        intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.path");
        intent.putExtra(AccountManager.KEY_AUTHTOKEN, authToken);
    }

    public static void addDefaultAccount(Context context, String authToken, String username) {
        Account[] accounts = AccountManager.get(App.getInstance()).getAccountsByType("com.path");
        // Only runs when no account exists, so repeated calls never add a second one.
        if(accounts.length == 0) {
            SettingsController controller = SettingsController.getInstance();
            SettingsResponse.Settings settings = controller.loadSettings(false);
            // Non-default settings with a primary email replace the passed username; otherwise the
            // username is kept.
            if (!settings.defaultSettings && settings.user_primary_email != null) {
                username = settings.user_primary_email;
            }
            AccountHelper.addAccount(context, username, authToken);
        }
    }
}
