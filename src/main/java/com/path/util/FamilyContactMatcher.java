/*
 * Decides by name whether a contact looks like family. The instance is built lazily from three
 * resource string arrays, each sorted case-insensitively so that binary search can look names up.
 * clearInstance drops the instance so the next getInstance reloads the arrays. matches succeeds
 * when the last name equals the signed-in user's last name, ignoring case, or when any non-null
 * name appears in its list.
 */
package com.path.util;

import android.content.res.Resources;

import com.path.R;
import com.path.base.App;
import com.path.base.UserSession;

import java.util.Arrays;

public class FamilyContactMatcher {
    private static FamilyContactMatcher instance;
    private final String[] displayNames;
    private final String[] firstNames;
    private final String[] lastNames;

    public static synchronized FamilyContactMatcher getInstance() {
        if (instance == null) {
            instance = new FamilyContactMatcher();
        }
        return instance;
    }

    public static synchronized void clearInstance() {
        instance = null;
    }

    public boolean matches(String displayName, String firstName, String lastName) {
        // The tests run in order and stop at the first hit. A null argument only skips its own
        // tests, so three null arguments give false.
        return (lastName != null && lastName.equalsIgnoreCase(UserSession.getInstance().getLastName())) ||
                (displayName != null && Arrays.binarySearch(displayNames, displayName, String.CASE_INSENSITIVE_ORDER) >= 0) ||
                (firstName != null && Arrays.binarySearch(firstNames, firstName, String.CASE_INSENSITIVE_ORDER) >= 0) ||
                (lastName != null && Arrays.binarySearch(lastNames, lastName, String.CASE_INSENSITIVE_ORDER) >= 0);
    }

    private FamilyContactMatcher() {
        final Resources resources = App.getInstance().getResources();
        displayNames = resources.getStringArray(R.array.nux_family_contact_display_names);
        firstNames = resources.getStringArray(R.array.nux_family_contact_first_names);
        lastNames = resources.getStringArray(R.array.nux_family_contact_last_names);
        // sorted with the same comparator the lookups use
        Arrays.sort(displayNames, String.CASE_INSENSITIVE_ORDER);
        Arrays.sort(firstNames, String.CASE_INSENSITIVE_ORDER);
        Arrays.sort(lastNames, String.CASE_INSENSITIVE_ORDER);
    }
}
