/*
 * Stores key/value settings as user data on the app's system account, all as strings. A singleton
 * caches the account found by AccountHelper and each getter and setter goes through that cache.
 * With no account, reads return the given default and writes return false. Typed values are
 * written with toString and parsed back on read, falling back to the default when the stored text
 * does not parse.
 */
package com.path.base.authentication;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.path.base.App;

public class AccountUserData {

    private static final AccountUserData INSTANCE = new AccountUserData();
    public static AccountUserData getInstance() {
        return INSTANCE;
    }

    /**
     * Bound to the application context once, when the singleton is created.
     */
    private final AccountManager accountManager = AccountManager.get(App.getAppContext());
    /**
     * Lazily filled by resolveAccount and emptied by clearCache or resetCache.
     */
    private Account cachedAccount;

    private AccountUserData() {}

    /**
     * A null lookup is not cached, so the next call looks up the account again.
     */
    private Account resolveAccount() {
        if (cachedAccount == null) {
            cachedAccount = AccountHelper.getAccount();
        }
        return cachedAccount;
    }

    public void clearCache() {
        // Forces the next read or write to look up the account again.
        cachedAccount = null;
    }

    public boolean hasAccount() {
        // Queries the account manager directly, bypassing and not updating the cached account.
        return AccountHelper.getAccount() != null;
    }

    public String getString(String key) {
        return getStringOrDefault(key, null);
    }

    public String getStringOrDefault(String key, String defaultValue) {
        Account account = resolveAccount();
        if (account == null) {
            return defaultValue;
        }
        String value = accountManager.getUserData(account, key);
        // A key never written yields the default instead of null.
        return value != null ? value : defaultValue;
    }

    public boolean putString(String key, String value) {
        Account account = resolveAccount();
        if (account == null) {
            return false;
        }
        accountManager.setUserData(account, key, value);
        return true;
    }

    public boolean putInt(String key, int value) {
        Account account = resolveAccount();
        if (account == null) {
            return false;
        }
        // Stored as decimal text, so putInt(k, 5) saves "5" and getLong(k, 0) later returns 5.
        accountManager.setUserData(account, key, Integer.toString(value));
        return true;
    }

    public long getLong(String key, long defaultValue) {
        Account account = resolveAccount();
        if (account == null) {
            return defaultValue;
        }
        String value = accountManager.getUserData(account, key);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean putLong(String key, long value) {
        Account account = resolveAccount();
        if (account == null) {
            return false;
        }
        accountManager.setUserData(account, key, Long.toString(value));
        return true;
    }

    public boolean getBoolean(String key) {
        return getBooleanOrDefault(key, false);
    }

    public boolean getBooleanOrDefault(String key, boolean defaultValue) {
        Account account = resolveAccount();
        if (account == null) {
            return defaultValue;
        }
        String value = accountManager.getUserData(account, key);
        if (value == null) {
            return defaultValue;
        }

        // Only "true" in any letter case gives true; "yes" or "1" give false.
        return Boolean.parseBoolean(value);
    }

    public boolean putBoolean(String key, boolean value) {
        Account account = resolveAccount();
        if (account == null) {
            return false;
        }
        accountManager.setUserData(account, key, Boolean.toString(value));
        return true;
    }

    public boolean hasKey(String key) {
        Account account = resolveAccount();
        if (account == null) {
            return false;
        }
        // True once any value, even an empty string, was written under the key.
        return accountManager.getUserData(account, key) != null;
    }

    public void resetCache() {
        // Same effect as clearCache: the next access re-resolves the account.
        cachedAccount = null;
    }

    public void registerAccount(String authToken, String userName) {
        // Adds the system account only when none exists yet, via AccountHelper.
        AccountHelper.addDefaultAccount(App.getAppContext(), authToken, userName);
    }
}
