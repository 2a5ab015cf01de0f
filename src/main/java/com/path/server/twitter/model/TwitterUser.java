/*
 * Holds one Twitter account as a Person. Four JSON fields (twitter_id, profile_photo_url,
 * twitter_username, name) are read one at a time by parse and written back by unparse, while first
 * and last names are derived lazily. getFullName fills the name field from first and last name or
 * from the username and keeps the result there. getSpannedFullName, toString, and so the
 * case-insensitive SORT_BY_NAME ordering and compareTo, all build on getFullName. getFirstName and
 * getLastName work the other way, splitting name through parseName, and equality and hashing
 * depend on twitterId alone.
 */
package com.path.server.twitter.model;

import android.text.SpannableString;
import android.text.Spanned;

import com.path.base.pools.PooledStringBuilder;
import com.path.base.pools.StringBuilderPool;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.util.guava.Objects;
import com.path.common.util.guava.Preconditions;
import com.path.server.path.model.Person;
import com.path.server.path.model2.ValidateIncoming;

import java.io.IOException;
import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public class TwitterUser implements Person, ValidateIncoming, Comparable<TwitterUser> {
    /**
     * Compares toString values, which call getFullName, so sorting can write derived names into
     * the users being compared. Two users whose names differ only in case compare as equal.
     */
    public static final Comparator<? super TwitterUser> SORT_BY_NAME = (object1, object2) -> String.CASE_INSENSITIVE_ORDER.compare(object1.toString(), object2.toString());

    public String firstName;
    private boolean isRequestedOrInvited;
    public String lastName;
    public String name;
    public String profilePhotoUrl;
    /**
     * Transient, so it is left out of Java serialization. It is built once from getFullName and
     * never cleared, so later changes to name are not reflected here.
     */
    private transient Spanned spannedFullName;
    public String twitterId;
    public String twitterUsername;

    @Override // com.path.server.path.model.Person
    public Person.Network getPrimaryNetwork() {
        return Person.Network.twitter;
    }

    @Override // com.path.server.path.model.Person
    public String getPrimaryNetworkPersonId() {
        return this.twitterId;
    }

    @Override // com.path.server.path.model.Person
    public String getPhotoUrl() {
        return this.profilePhotoUrl;
    }

    /**
     * Fallback order: name, then "first last" trimmed, then twitterUsername, then "". The result
     * is written back into name, so later calls and unparse see the derived value. Example: name
     * blank, first "Ada", last null gives "Ada".
     */
    @Override // com.path.server.path.model.Person
    public String getFullName() {
        String str;
        if (StringUtils.isBlank(this.name)) {
            PooledStringBuilder acquire = StringBuilderPool.getInstance().get();
            this.name = acquire.append(StringUtils.defaultString(this.firstName)).append(" ").append(StringUtils.defaultString(this.lastName)).toString().trim();
            acquire.release();
        }
        if (StringUtils.isBlank(this.name)) {
            this.name = this.twitterUsername;
        }
        // The username may itself be null, so null is mapped to the empty string and the method
        // never returns null.
        if (this.name == null) {
            str = "";
        } else {
            str = this.name;
        }
        this.name = str;
        return this.name;
    }

    @Override // com.path.server.path.model.Person
    public Spanned getSpannedFullName() {
        if (this.spannedFullName == null) {
            this.spannedFullName = new SpannableString(getFullName());
        }
        return this.spannedFullName;
    }

    /**
     * Splits name on runs of whitespace, and only an exact two-part result is split into first and
     * last. Example: "Ada Lovelace" gives "Ada" and "Lovelace", while "Ada King Lovelace" or "Ada"
     * puts the whole string in firstName and "" in lastName.
     */
    private void parseName() {
        String fullName = StringUtils.defaultString(this.name);
        String[] split = fullName.split("\\s+");
        if (split.length == 2) {
            this.firstName = split[0];
            this.lastName = split[1];
            return;
        }
        this.firstName = fullName;
        this.lastName = "";
    }

    @Override // com.path.server.path.model.Person
    public String getFirstName() {
        // parseName overwrites both fields, so a blank firstName also replaces any stored
        // lastName.
        if (StringUtils.isBlank(this.firstName)) {
            parseName();
        }
        return this.firstName;
    }

    @Override // com.path.server.path.model.Person
    public String getLastName() {
        // A single-word name leaves lastName as "", which is blank, so every call runs parseName
        // again.
        if (StringUtils.isBlank(this.lastName)) {
            parseName();
        }
        return this.lastName;
    }

    public String getId() {
        return this.twitterId;
    }

    public void setId(String twitterId) {
        this.twitterId = twitterId;
    }

    @Override // com.path.server.path.model.Person
    public boolean isRequestedOrInvited() {
        return this.isRequestedOrInvited;
    }

    @Override // com.path.server.path.model.Person
    public void setRequestedOrInvited(boolean isRequestedOrInvited) {
        this.isRequestedOrInvited = isRequestedOrInvited;
    }

    @Override // com.path.server.path.model2.ValidateIncoming
    public boolean validate() {
        try {
            Preconditions.checkNotNull(this.name);
            Preconditions.checkNotNull(this.twitterId);
            Preconditions.checkNotNull(this.profilePhotoUrl);
            Preconditions.checkNotNull(this.twitterUsername);
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    public String toString() {
        return getFullName();
    }

    /**
     * Two users are equal only when both have the same non-null twitterId. An instance with a null
     * id equals nothing but itself, which is consistent with hashCode returning 0 for it.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        TwitterUser twitterUser = (TwitterUser) obj;
        if (this.twitterId == null || !Objects.equal(this.twitterId, twitterUser.twitterId)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        if (this.twitterId != null) {
            return this.twitterId.hashCode();
        }
        return 0;
    }

    public int compareTo(TwitterUser twitterUser) {
        return SORT_BY_NAME.compare(this, twitterUser);
    }

    @Override
    public boolean parse(Parser parser) {
        int i;
        String fieldName = parser.getName();
        switch (fieldName.hashCode()) {
            case -1419108062:
                if (fieldName.equals("twitter_username")) {
                    i = 2;
                    break;
                }
                i = -1;
                break;
            case -143913268:
                if (fieldName.equals("profile_photo_url")) {
                    i = 1;
                    break;
                }
                i = -1;
                break;
            case -58995097:
                if (fieldName.equals("twitter_id")) {
                    i = 0;
                    break;
                }
                i = -1;
                break;
            case 3373707:
                if (fieldName.equals("name")) {
                    i = 3;
                    break;
                }
                i = -1;
                break;
            default:
                i = -1;
                break;
        }
        switch (i) {
            case 0:
                this.twitterId = parser.getString();
                return true;
            case 1:
                this.profilePhotoUrl = parser.getString();
                return true;
            case 2:
                this.twitterUsername = parser.getString();
                return true;
            case 3:
                this.name = parser.getString();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        // firstName and lastName are not written, so they survive a parse/unparse round trip only
        // through name.
        unparser.writeField("twitter_id", this.twitterId).writeField("profile_photo_url", this.profilePhotoUrl).writeField("twitter_username", this.twitterUsername).writeField("name", this.name);
    }
}
