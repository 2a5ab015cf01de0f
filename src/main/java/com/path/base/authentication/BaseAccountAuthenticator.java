/*
 * Account authenticator for the app's account type that serves only callers whose package has a
 * matching signature. addAccount allows at most one account: if one exists, it returns an error
 * bundle and shows a toast on the UI thread; otherwise it returns an intent that opens the sign-in
 * splash screen. getAuthToken returns the stored token when there is one and otherwise falls back
 * to the same sign-in intent. The other overrides return null or a negative answer, and
 * removeAllAccounts deletes every account of the type.
 */
package com.path.base.authentication;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.path.base.App;
import com.path.base.R;
import com.path.base.activities.nux.NuxSplashScreen;
import com.path.base.util.ThreadUtil;

import javax.inject.Inject;
import com.path.base.dialogs.SafeToast;

public abstract class BaseAccountAuthenticator extends AbstractAccountAuthenticator {
    /**
     * The application context, used for strings, the package manager and the sign-in intent; it is
     * captured once when the instance is created.
     */
    private final Context context = App.getInstance();
    
    
    @Inject
    public BaseAccountAuthenticator() {
        super(App.getInstance());        
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        return null;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] strings, Bundle bundle) {
        if(!hasSignaturePermission(bundle)) {
            // the error bundle is returned; the request stops here
            return createNoPermissionBundle();
        }
        
        
        // The permission check has passed at this point.
        AccountManager accountManager = AccountManager.get(App.getInstance());
        Account[] accounts = accountManager.getAccountsByType("com.path");
        // Any existing account blocks adding another, so the device holds at most one account of
        // this type through this path.
        if(accounts.length > 0) {
            Bundle maxAccountReachedBundle = new Bundle();
            maxAccountReachedBundle.putInt(AccountManager.KEY_ERROR_CODE, 1000);
            maxAccountReachedBundle.putString(AccountManager.KEY_ERROR_MESSAGE, context.getString(R.string.account_maximum_reached));

            // The toast is posted to the UI thread because authenticator calls can arrive on a
            // binder thread.
            ThreadUtil.runOnUiThread(new AccountMaximumReachedToast(this));
            return maxAccountReachedBundle;
        }
        
        return createAuthIntentBundle(response);
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle bundle) {
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle bundle) {
        if(!hasSignaturePermission(bundle)) {
            // the error bundle is returned; the request stops here
            return createNoPermissionBundle();
        }
        
        final Bundle result;
        
        // Only the app's own token type is served. authTokenType must be non-null because equals
        // is called on it.
        if (!authTokenType.equals("com.path")) {
            result = new Bundle();
            result.putInt(AccountManager.KEY_ERROR_CODE, 1002);
            result.putString(AccountManager.KEY_ERROR_MESSAGE, "invalid authTokenType");
            return result;
        }

        AccountManager am = AccountManager.get(context);

        // peekAuthToken reads the stored token without contacting a server. An empty or missing
        // token leads to the sign-in intent.
        String authToken = am.peekAuthToken(account, authTokenType);

        if (!TextUtils.isEmpty(authToken)) {
            result = new Bundle();
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
            return result;
        }

        return createAuthIntentBundle(response);
    }

    /**
     * Places the caller's response in the sign-in intent under the key AccountManager uses for it,
     * and wraps the intent under KEY_INTENT so AccountManager launches it.
     */
    private Bundle createAuthIntentBundle(AccountAuthenticatorResponse response) {
        final Intent intent = new Intent(context, NuxSplashScreen.class);
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        final Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    @Override
    public String getAuthTokenLabel(String s) {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String s, Bundle bundle) {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] strings) {
        final Bundle result = new Bundle();
        // Always reports that the requested features are not supported.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }

    /**
     * Removal is asynchronous: removeAccount gets no callback or handler, so this method can
     * return before the accounts are gone.
     */
    public static void removeAllAccounts(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        Account[] accounts = accountManager.getAccountsByType("com.path");
        
        if(accounts != null && accounts.length > 0) {
            for(Account account : accounts) {
                accountManager.removeAccount(account, null, null);
            }
        }
    }

    private Bundle createNoPermissionBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(AccountManager.KEY_ERROR_CODE, 1000);
        bundle.putString(AccountManager.KEY_ERROR_MESSAGE, "No permission");
        return bundle;
    }

    /**
     * Grants access when any package sharing the caller's uid has a signature that matches the
     * app's package. A missing options bundle or a missing caller uid denies access.
     */
    private boolean hasSignaturePermission(Bundle options) {
        if (options == null || !options.containsKey(AccountManager.KEY_CALLER_UID)) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        String[] packages = pm.getPackagesForUid(options.getInt(AccountManager.KEY_CALLER_UID));
        // getPackagesForUid returns null for an unknown uid, which also denies access.
        if (packages == null) {
            return false;
        }
        for (String pkg : packages) {
            if (pm.checkSignatures(pkg, "com.path") == PackageManager.SIGNATURE_MATCH) {
                return true;
            }
        }
        return false;
    }

static class AccountMaximumReachedToast implements Runnable {

final BaseAccountAuthenticator authenticator;

AccountMaximumReachedToast(BaseAccountAuthenticator authenticator) {
    this.authenticator = authenticator;
}

@Override
public void run() {
    SafeToast.showResource(R.string.account_maximum_reached);
}
}
}
