package com.path.util;

import com.path.common.util.guava.Sets;

import java.util.Set;

/**
 * Phone numbers and email addresses of one matched contact.
 */
public class ContactsAccessor$UserWithEmailsAndPhones {
		public String userId;
		public String displayName;
		public final Set<String> phoneNumbers = Sets.newHashSet();
		public final Set<String> emailAddresses = Sets.newHashSet();
	}
