/*
 * Holds family and friends as lists of Person. The two-argument constructor copies each given list
 * into a new one, so later changes to the caller's lists do not show here, and lists of any Person
 * subtype become List<Person>.
 */
package com.path.server.path.response2;

import com.path.common.util.guava.Lists;
import com.path.server.path.model.Person;

import java.io.Serializable;
import java.util.List;

public class FamilyFriendsResults implements Serializable {
    private final List<Person> family;
    private final List<Person> friends;

    public FamilyFriendsResults() {
        this.family = Lists.newArrayList();
        this.friends = Lists.newArrayList();
    }

    public FamilyFriendsResults(List<? extends Person> family, List<? extends Person> friends) {
        this.family = Lists.newArrayList(family);
        this.friends = Lists.newArrayList(friends);
    }

    public List<Person> getFamily() {
        return family;
    }

    public List<Person> getFriends() {
        return friends;
    }
}
