/*
 * Decides whether a contact looks like family from their first, second and last names. A match is
 * a last name equal to the signed-in user's, or a name found in one of three resource-supplied
 * lists. The instance is a lazily built singleton; destroy drops it so the next getInstance
 * re-reads resources and the cached session.
 */
package com.path.util;

import android.content.res.Resources;

import com.path.MyApplication;
import com.path.R;
import com.path.base.UserSession;

import java.util.Arrays;

public class FamilyFriendsUtil {
    private static FamilyFriendsUtil instance = null;

    private final String[] firstNameFilters;
    private final String[] secondNameFilters;
    private final String[] lastNameFilters;

    private final UserSession userSession;

    public synchronized static FamilyFriendsUtil getInstance() {
        if(instance == null)
            instance = new FamilyFriendsUtil();
        return instance;
    }

    public synchronized static void destroy(){
        instance = null;
    }

    /**
     * Null names skip their checks, so a contact with all null names is never a match. E.g. last
     * name "smith" matches a session last name "Smith".
     */
    public boolean isFamilyFriend(String firstName, String secondName, String lastName){
        return
            (lastName != null && lastName.equalsIgnoreCase(userSession.getLastName())) ||
            (firstName != null && Arrays.binarySearch(firstNameFilters, firstName, String.CASE_INSENSITIVE_ORDER) >= 0) ||
            (secondName != null && Arrays.binarySearch(secondNameFilters, secondName, String.CASE_INSENSITIVE_ORDER) >= 0) ||
            (lastName != null && Arrays.binarySearch(lastNameFilters, lastName, String.CASE_INSENSITIVE_ORDER) >= 0);
    }

    private FamilyFriendsUtil(){
        Resources resources = MyApplication.getInstance().getApplicationContext().getResources();
        firstNameFilters = resources.getStringArray(R.array.family_first_name_filter);
        secondNameFilters = resources.getStringArray(R.array.family_second_name_filter);
        lastNameFilters = resources.getStringArray(R.array.family_last_name_filter);

        // The lists are sorted with the same case-insensitive comparator used by binarySearch; a
        // different order would make lookups miss entries.
        Arrays.sort(firstNameFilters, String.CASE_INSENSITIVE_ORDER);
        Arrays.sort(secondNameFilters, String.CASE_INSENSITIVE_ORDER);
        Arrays.sort(lastNameFilters, String.CASE_INSENSITIVE_ORDER);

        userSession = MyApplication.getCachedInstance(UserSession.class);
    }
}
