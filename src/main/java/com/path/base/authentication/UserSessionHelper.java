/*
 * Stores per-user key-value settings as user data on the app's single account. The account is
 * looked up once through AuthenticatorHelper and cached; logout only drops the cache, so the next
 * access looks it up again. When no account exists, every setter returns false and writes nothing,
 * and getters return the caller's default. Values are stored as strings, so ints, longs and
 * booleans are converted with their toString forms.
 */
package com.path.base.authentication;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.path.base.App;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class UserSessionHelper {
    final AuthenticatorHelper authenticatorHelper;
    private final AccountManager accountManager;
    /**
     * The cached current account. It is null until first use, after logout, or while no single
     * account exists; in those cases each access retries the lookup.
     */
    private Account account;

    @Inject
    public UserSessionHelper(AuthenticatorHelper authenticatorHelper) {
        this.authenticatorHelper = authenticatorHelper;
        this.accountManager = AccountManager.get(App.getContext());
    }

    private Account getCurrentAccount() {
        if(account == null) {
            account = authenticatorHelper.getAccount();
        }

        return account;
    }

    /**
     * Queries AccountManager directly rather than the cache, so the result reflects accounts added
     * or removed since the last lookup.
     */
    public boolean hasAccount() {
        return authenticatorHelper.getAccount() != null;
    }

    public String getString(String key) {
        return getString(key, null);
    }

    /**
     * A stored value takes priority; otherwise the default is returned, including when no account
     * exists.
     */
    public String getString(String key, String defaultValue) {
        String value = defaultValue;
        Account account = getCurrentAccount();
        if(account != null) {
            final String foundValue = accountManager.getUserData(account, key);
            if(foundValue != null) {
                return foundValue;
            }
        }

        return value;
    }

    public boolean setString(String key, String value) {
        Account account = getCurrentAccount();
        if(account == null) {
            return false;
        }

        accountManager.setUserData(account, key, value);
        return true;
    }

    public boolean setInt(String key, int value) {
        Account account = getCurrentAccount();
        if(account == null) {
            return false;
        }

        accountManager.setUserData(account, key, Integer.toString(value));
        return true;
    }

    public boolean setLong(String key, long value) {
        Account account = getCurrentAccount();
        if(account == null) {
            return false;
        }

        accountManager.setUserData(account, key, Long.toString(value));
        return true;
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        boolean value = defaultValue;
        Account account = getCurrentAccount();
        if(account != null) {
            final String foundValue = accountManager.getUserData(account, key);
            if(foundValue != null) {
                // Boolean.parseBoolean accepts only true, ignoring case. Any other stored string,
                // such as yes or 1, reads as false rather than as the default.
                value = Boolean.parseBoolean(foundValue);
                return value;
            }
        }

        return value;
    }

    public boolean setBoolean(String key, boolean value) {
        Account account = getCurrentAccount();
        if(account == null) {
            return false;
        }

        accountManager.setUserData(account, key, Boolean.toString(value));
        return true;
    }

    /**
     * True only when an account exists and the key holds a non-null value.
     */
    public boolean contains(String key) {
        Account account = getCurrentAccount();
        return account != null && accountManager.getUserData(account, key) != null;
    }

    /**
     * Leaves the account and its stored data in AccountManager; it only forgets the cached
     * reference.
     */
    public void logout() {
        account = null;
    }

    /**
     * Passes the application context to AuthenticatorHelper, which does nothing when an account
     * already exists. The cache picks up a newly created account on the next access.
     */
    public void addAccountIfMissing(String authToken, String defaultAccountName) {
        authenticatorHelper.addAccountIfMissing(App.getContext(), authToken, defaultAccountName);
    }
}
