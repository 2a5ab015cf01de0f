/*
 * Manages the app's device account through AccountManager. getAccount reports an account only when
 * exactly one of the type exists. addAccountIfMissing creates an account only when none exists and
 * stores the auth token on it. It names the account after the user's primary email from the
 * settings, or otherwise after the supplied default name.
 */
package com.path.base.authentication;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import com.path.base.App;
import com.path.base.controllers.BaseSettingsController;
import com.path.server.path.response2.BaseSettingsResponse;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AuthenticatorHelper {
    
    @Inject
    public AuthenticatorHelper() {
        
    }
    
    public Account getAccount() {
        AccountManager accountManager = AccountManager.get(App.getInstance());
        Account[] accounts = accountManager.getAccountsByType("com.path");
        
        // Zero accounts and more than one both return null, so callers treat an ambiguous state
        // the same as having no account.
        if(accounts.length == 1) {
            return accounts[0];
        } 
        return null;
    }
    
    public void createAccount(Context context, String username, String authToken) {
        Account account = new Account(username, "com.path");
        AccountManager accountManager = AccountManager.get(context);
        // The account is added with no password and no extras. The token is then stored under the
        // same type string that the authenticator later peeks as its token type.
        accountManager.addAccountExplicitly(account, null, null);
        accountManager.setAuthToken(account, "com.path", authToken);
        final Intent intent = new Intent();
        intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, username);
        intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.path");
        intent.putExtra(AccountManager.KEY_AUTHTOKEN, authToken);
    }
    
    public void addAccountIfMissing(Context context, String authToken, String defaultAccountName) {
        AccountManager accountManager = AccountManager.get(App.getInstance());
        Account[] accounts = accountManager.getAccountsByType("com.path");
        
        // When one or more accounts already exist, nothing changes, including the stored token.
        if(accounts.length == 0) {
            //no account, need to create one!
            BaseSettingsResponse.BaseSettings settings = App.get(BaseSettingsController.class).getSettings(false);
            // Settings count as unusable when they are the defaults or have no primary email.
            if(settings.isDefaultSettings() || settings.getUserPrimaryEmail() == null) {
                //can't get to the user's email, fall back to defaultAccountName
                createAccount(context, defaultAccountName, authToken);
            } else {
                createAccount(context, settings.getUserPrimaryEmail(), authToken);
            }
        }
    }
}
