/*
 * Wraps a list of people found among the local contacts. Either constructor copies into a fresh
 * list that the getter then returns directly.
 */
package com.path.server.path.response2;

import com.path.common.util.guava.Lists;
import com.path.server.path.model.Person;

import java.io.Serializable;
import java.util.List;

public class LocalContactsResults implements Serializable {
    private final List<Person> contacts;

    public LocalContactsResults() {
        this.contacts = Lists.newArrayList();
    }

    public LocalContactsResults(final List<? extends Person> contacts) {
        // Copying means that later changes to the caller's list do not appear here.
        this.contacts = Lists.newArrayList(contacts);
    }

    public List<Person> getLocalContacts() {
        return this.contacts;
    }
}
