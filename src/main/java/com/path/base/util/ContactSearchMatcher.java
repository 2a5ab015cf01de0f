/*
 * Decides whether a typed search string matches one contact, trying the display name first, then
 * name prefixes, then phone numbers, and stopping at the first hit. The search is trimmed and
 * lower-cased once before all three checks. displayName and the two lists are package-visible and
 * start empty, so they must be filled before matches can succeed.
 */
package com.path.base.util;

import java.util.List;

import com.path.common.util.guava.Lists;
import com.path.common.util.guava.Strings;

import org.apache.commons.lang3.StringUtils;

public class ContactSearchMatcher {
    private String name;
    String displayName;
    final List<String> prefixes = Lists.newArrayList();
    final List<String> phoneNumbers = Lists.newArrayList();

    public ContactSearchMatcher(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public List<String> getPrefixes() {
        return prefixes;
    }

    public List<String> getPhoneNumbers() {
        return phoneNumbers;
    }

    public boolean matches(String search) {
        if (Strings.isNullOrEmpty(search)) {
            return false;
        }
        String searchString = search.trim().toLowerCase();
        if (PersonUtil.matchesName(displayName, searchString)) {
            return true;
        }
        if (prefixes.size() > 0) {
            for (String prefix : prefixes) {
                // Prefixes are lower-cased here and the search already is, so case is ignored; a
                // prefix that merely starts with the search counts.
                if (prefix.toLowerCase().startsWith(searchString)) {
                    return true;
                }
            }
        }
        if (phoneNumbers.size() > 0) {
            // Characters matched by PhoneNumbers.SEPARATOR_PATTERN are removed. If what remains is
            // not all digits, or is empty, the method returns false without checking numbers.
            // Numbers match on any substring, not just a prefix.
            String sanitizedNumber = PhoneNumbers.SEPARATOR_PATTERN.reset(searchString).replaceAll("");
            if (!StringUtils.isNumeric(sanitizedNumber)) {
                return false;
            }
            for (String number : phoneNumbers) {
                if (number.contains(sanitizedNumber)) {
                    return true;
                }
            }
        }
        return false;
    }
}
