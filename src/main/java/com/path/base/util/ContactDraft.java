/*
 * Mutable name fields that buildContact copies, together with the given user id, into a new
 * Contact through its chained with-methods.
 */
package com.path.base.util;

import com.path.server.path.model.Contact;

class ContactDraft {
	public String displayName;
	public String lastName;
	public String firstName;

	public Contact buildContact(String userId) {
		Contact contact = new Contact()
				.withFirstName(firstName)
				.withLastName(lastName)
				.withDisplayName(displayName)
				.withId(userId);
		return contact;
	}
}
