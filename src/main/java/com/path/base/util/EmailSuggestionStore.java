package com.path.base.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.util.Patterns;

import com.path.base.App;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Email addresses to suggest in the sign-up and login forms: the device accounts whose names are
 * email addresses, each once, in account order.
 */
public class EmailSuggestionStore {

    public static List<String> getSuggestions() {
        Set<String> emails = new LinkedHashSet<String>();
        Account[] accounts = AccountManager.get(App.getContext()).getAccounts();
        if (accounts != null) {
            for (Account account : accounts) {
                if (isValidEmail(account.name)) {
                    emails.add(account.name);
                }
            }
        }
        return new ArrayList<String>(emails);
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
