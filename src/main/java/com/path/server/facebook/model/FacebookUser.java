/*
 * Represents a Facebook friend as a Person, filled from JSON via parse, from a Graph friends list,
 * or from a User through fromUser. Identity rests on id alone, while ordering and toString use the
 * full name, which is built lazily from first and last name and cached. The photo URL is derived
 * from id. A linked User is kept only when that user's primary network is the app's own.
 */
package com.path.server.facebook.model;

import android.text.Spanned;

import com.path.base.util.PersonUtil;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.util.guava.Objects;
import com.path.server.path.model.Person;
import com.path.server.path.model2.User;

import java.io.IOException;
import java.util.Comparator;
import java.util.List;

public class FacebookUser implements Person, Comparable<FacebookUser> {
    /**
     * Case-insensitive order of toString, which is getFullName, so two friends whose names differ
     * only in case compare as equal.
     */
    public static final Comparator<? super FacebookUser> SORT_BY_NAME = (lhs, rhs) -> String.CASE_INSENSITIVE_ORDER.compare(lhs.toString(), rhs.toString());
    public String firstName;
    public String fullName;
    public String lastName;
    public String id;
    public User pathUser;
    public List<String> path_friends;
    public boolean isSharingWith;
    /**
     * Cached display name, built on first use and excluded from Java serialization by transient.
     */
    private transient Spanned spannedFullName;

    public FacebookUser() {
    }

    public static FacebookUser fromUser(User user) {
        FacebookUser facebookUser = new FacebookUser();
        facebookUser.firstName = user.firstName;
        facebookUser.lastName = user.lastName;
        facebookUser.id = user.facebookId;
        facebookUser.isSharingWith = user.isOutgoingRequest();
        // Users with any other primary network leave pathUser null, so getPathUser returns null
        // for them.
        if (user.getPrimaryNetwork() == Person.Network.path) {
            facebookUser.pathUser = user;
        }
        return facebookUser;
    }

    public String toString() {
        return getFullName();
    }

    public String getPictureUrl() {
        return getPictureUrl(this.id);
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;
        FacebookUser that = (FacebookUser) o;
        // A null id never equals another object, not even one that also has a null id; only the
        // same instance matches. hashCode returns 0 for a null id, which stays consistent with
        // this.
        return (this.id == null || !Objects.equal(this.id, that.id)) ? false : true;
    }

    public int hashCode() {
        return this.id != null ? this.id.hashCode() : 0;
    }


    public int compareTo(FacebookUser another) {
        return SORT_BY_NAME.compare(this, another);
    }

    @Override
    public Person.Network getPrimaryNetwork() {
        return Person.Network.facebook;
    }

    @Override
    public String getPrimaryNetworkPersonId() {
        return this.id;
    }

    @Override
    public String getFirstName() {
        return this.firstName;
    }

    @Override
    public String getLastName() {
        return this.lastName;
    }

    @Override
    public String getPhotoUrl() {
        return getPictureUrl();
    }

    @Override
    public String getFullName() {
        // Computed once. A fullName set directly, as FacebookFriendsResponse does, is kept as is,
        // and later changes to first or last name are not reflected.
        if (fullName == null) {
            fullName = User.createFullName(getFirstName(), getLastName());
        }

        return fullName;
    }

    @Override
    public Spanned getSpannedFullName() {
        if (spannedFullName == null) {
            spannedFullName = PersonUtil.buildDisplayName(firstName, lastName);
        }

        return spannedFullName;
    }

    /**
     * A null id gives null instead of a URL.
     */
    public static String getPictureUrl(String id) {
        if(id != null) {
            return "http://graph.facebook.com/" + id + "/picture?type=square";
        }
        return null;
    }

    public String getId() {
        return this.id;
    }

    public User getPathUser() {
        return this.pathUser;
    }

    public boolean isRequestedOrInvited() {
        return this.isSharingWith;
    }

    @Override
    public void setRequestedOrInvited(boolean requestedOrInvited) {
        this.isSharingWith = requestedOrInvited;
    }

    public boolean isSharingWith() {
        return this.isSharingWith;
    }

    @Override
    public boolean parse(Parser parser) throws IOException {
        String name = parser.getName();
        int i = -1;
        // Switches on the string hash, then confirms with equals, mapping each known key to an
        // index. Unknown keys, or a hash that matches but a name that does not, leave i at -1 and
        // lead to false.
        switch(name.hashCode()) {
            case -160985414:
                if (!"first_name".equals(name)) {
                    break;
                } else {
                    i = 4;
                }
                break;
            case 3355:
                if (!"id".equals(name)) {
                    break;
                } else {
                    i = 1;
                }
                break;
            case 2013122196:
                if (!"last_name".equals(name)) {
                    break;
                } else {
                    i = 6;
                }
                break;
            case 507469691:
                if (!"path_friends".equals(name)) {
                    break;
                } else {
                    i = 5;
                }
                break;
            case 958110004:
                if (!"facebook_id".equals(name)) {
                    break;
                } else {
                    i = 2;
                }
                break;
        }

        switch (i) {
            case 5:
                this.path_friends = parser.readStringList();
                return true;
            // Both "id" and "facebook_id" fill the same id field, so whichever comes later in the
            // JSON wins.
            case 1:
            case 2:
                this.id = parser.getString();
                return true;
            case 4:
                this.firstName = parser.getString();
                return true;
            case 6:
                this.lastName = parser.getString();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        // Writes id under both key names, so the output parses back to the same id whichever key a
        // reader expects; fullName and pathUser are not written.
        unparser.writeField("last_name", this.lastName)
                .writeField("id", this.id)
                .writeField("facebook_id", this.id)
                .writeField("first_name", this.firstName)
                .writeField("path_friends", this.path_friends);
    }
}
