package com.path.util;

/**
 * Selects which contacts getContacts returns and how ids narrow the queries.
 */
public enum ContactsAccessor$ContactFilter {
        ALL,
        EMAIL_OR_PHONE_ONLY,
        ONLY_THESE_IDS
}
