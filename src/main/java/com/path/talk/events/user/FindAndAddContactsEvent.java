package com.path.talk.events.user;

import com.path.server.path.model2.User;

import java.util.Collection;

/**
 * The users found for the looked-up phone numbers, and the numbers that matched nobody.
 */
public class FindAndAddContactsEvent {
    private final Collection<User> users;
    private final Collection<String> phoneNumbersToInvite;

    public FindAndAddContactsEvent(Collection<User> users, Collection<String> phoneNumbersToInvite) {
        this.users = users;
        this.phoneNumbersToInvite = phoneNumbersToInvite;
    }

    public Collection<User> getUsers() {
        return users;
    }

    public Collection<String> getPhoneNumbersToInvite() {
        return phoneNumbersToInvite;
    }
}
