/*
 * Authenticator behind the app's "com.path" account type, served by AccountAuthenticatorService.
 * addAccount and getAuthToken first check that the caller's signature matches this app, answering
 * with an error bundle when it does not. addAccount refuses a second account and otherwise returns
 * an intent for the sign-in screen. getAuthToken returns a stored token when present and the same
 * sign-in intent when not. Most other callbacks return null or a negative answer.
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
import android.os.Process;
import android.text.TextUtils;

import com.path.R;
import com.path.base.App;
import com.path.base.activities.nux.NuxSplashScreen;
import com.path.base.dialog.ToastHelper;
import com.path.base.util.ThreadUtil;

public class TokenAuthenticator extends AbstractAccountAuthenticator {

    /**
     * Lazily created by getInstance and shared by every service instance.
     */
    private static volatile TokenAuthenticator instance;

    private TokenAuthenticator() {
        super(App.getInstance());
    }

    public static TokenAuthenticator getInstance(){
        if(instance == null){
            instance = new TokenAuthenticator();
        }
        return instance;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) {
        // Callers whose signature does not match this app get error code 1000 without any account
        // lookup.
        if(!isSignatureValid(options)){
            return noPermissionBundle();
        }

        AccountManager am = AccountManager.get(App.getInstance());
        Account[] accounts = am.getAccountsByType("com.path");
        // Any existing account blocks adding another.
        boolean hasAccount = accounts.length > 0;

        if (hasAccount) {
            // only one account is supported
            Bundle bundle = new Bundle();
            bundle.putInt(AccountManager.KEY_ERROR_CODE, 1000);
            bundle.putString(AccountManager.KEY_ERROR_MESSAGE, App.getInstance().getString(R.string.account_maximum_reached));
            // The toast is posted through ThreadUtil rather than shown from the binder call, while
            // the error bundle returns at once.
            ThreadUtil.post(() -> showMaxAccountsMessage());
            return bundle;
        }

        return createSignInBundle(response);
    }

    private static void showMaxAccountsMessage() {
        ToastHelper.showResource(R.string.account_maximum_reached);
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        // Returns null here and in the other unhandled callbacks below.
        return null;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle loginOptions) {
        if(!isSignatureValid(loginOptions)){
            return noPermissionBundle();
        }

        // Only the token type "com.path" is served; any other gets error code 1002.
        if (!authTokenType.equals("com.path")) {
            Bundle bundle = new Bundle();
            bundle.putInt(AccountManager.KEY_ERROR_CODE, 1002);
            bundle.putString(AccountManager.KEY_ERROR_MESSAGE, "invalid authTokenType");
            return bundle;
        }

        AccountManager am = AccountManager.get(App.getInstance());
        // peekAuthToken reads the stored token without prompting; null or empty falls through to
        // the sign-in intent.
        String authToken = am.peekAuthToken(account, authTokenType);

        if (!TextUtils.isEmpty(authToken)) {
            Bundle bundle = new Bundle();
            bundle.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            bundle.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            bundle.putString(AccountManager.KEY_AUTHTOKEN, authToken);
            return bundle;
        }
        return createSignInBundle(response);
    }

    private Bundle createSignInBundle(AccountAuthenticatorResponse response) {
        // Returning KEY_INTENT lets the account framework start the sign-in screen, which receives
        // the response object to report back through.
        Intent intent = new Intent(App.getInstance(), NuxSplashScreen.class);
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle loginOptions) {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        final Bundle result = new Bundle();
        // Reports every feature request as unsupported.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }

    public static void removeAllAccounts(Context context) {
        AccountManager am = AccountManager.get(context);
        Account[] accounts = am.getAccountsByType("com.path");
        if(accounts != null && accounts.length > 0) {
            for (Account account : accounts) {
                // Removal is requested with no callback or handler, so completion is not awaited.
                am.removeAccount(account, null, null);
            }
        }
    }

    private Bundle noPermissionBundle(){
        Bundle bundle = new Bundle();
        bundle.putInt(AccountManager.KEY_ERROR_CODE, 1000);
        bundle.putString(AccountManager.KEY_ERROR_MESSAGE, "No permission");
        return bundle;
    }

    private boolean isSignatureValid(Bundle options){
        // A missing bundle or missing caller uid becomes -1, which is passed to the signature
        // check as is.
        int callerUid = options != null ? options.getInt(AccountManager.KEY_CALLER_UID, -1) : -1;
        int result = App.getInstance().getPackageManager().checkSignatures(callerUid, Process.myUid());
        return result == PackageManager.SIGNATURE_MATCH;
    }
}
