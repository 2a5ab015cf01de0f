/*
 * Represents a Google contact as a Person keyed by email, filled from JSON in which "title" holds
 * the display name and is split into first and last name. validate fixes up the parsed result: it
 * rejects a missing email, uses the email as first name when none is present, and turns a null
 * last name into an empty string. Full name, sorting and search prefer the name and fall back to
 * email.
 */
package com.path.server.google.model;

import android.text.Spanned;

import com.path.base.util.PersonUtil;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.util.guava.Preconditions;
import com.path.common.util.guava.Strings;
import com.path.server.path.model.Person;
import com.path.server.path.model2.User;
import com.path.server.path.model2.ValidateIncoming;

import java.io.IOException;
import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

public class GoogleUser implements Person, ValidateIncoming, Serializable, Comparable<GoogleUser> {
    public String email;
    public String photoUrl;
    public String name;
    private String firstName;
    private String lastName;
    private boolean isRequestedOrInvited;
    private transient Spanned spannedFullName;

    @Override
    public String getPhotoUrl() {
        return this.photoUrl;
    }

    @Override
    public String getFullName() {
        return this.getIdentifierName();
    }

    @Override
    public Spanned getSpannedFullName() {
        if (spannedFullName == null) {
            spannedFullName = PersonUtil.buildDisplayName(firstName, lastName);
        }

        return spannedFullName;
    }

    @Override
    public boolean isRequestedOrInvited() {
        return this.isRequestedOrInvited;
    }

    @Override
    public void setRequestedOrInvited(boolean requestedOrInvited) {
        this.isRequestedOrInvited = requestedOrInvited;
    }

    @Override
    public Person.Network getPrimaryNetwork() {
        return Person.Network.google;
    }

    @Override
    public String getPrimaryNetworkPersonId() {
        return this.email;
    }

    @Override
    public String getFirstName() {
        return this.firstName;
    }

    @Override
    public String getLastName() {
        return this.lastName;
    }

    /**
     * A blank or whitespace-only name falls back to email; if both are null the result is null,
     * which compareTo orders separately.
     */
    private String getIdentifierName() {
        if (StringUtils.isNotBlank(this.name)) return this.name;
        return this.email;
    }

    public boolean isMatch(String query) {
        if (Strings.isNullOrEmpty(query)) return false;
        // Trimmed and lowercased once, so both the name match and the email prefix match ignore
        // case and surrounding spaces; a null or empty query matches nobody.
        query = query.trim().toLowerCase();

        if (PersonUtil.matchesName(name, query)) return true;

        if(this.email.toLowerCase().startsWith(query)) return true;

        return false;
    }

    public int compareTo(GoogleUser another) {
        String otherComparator = another.getIdentifierName();
        String comparator = this.getIdentifierName();

        // Null identifiers sort after non-null ones and two nulls are equal; otherwise the
        // comparison is case-sensitive String order.
        if(otherComparator == null) {
            return comparator == null?0:-1;
        } else if(comparator == null) {
            return otherComparator == null?0:1;
        } else {
            return comparator.compareTo(otherComparator);
        }
    }

    @Override
    public boolean validate() {
        try {
            // A null email throws, and the catch turns that into false, so the record is rejected.
            Preconditions.checkNotNull(this.email);
            if(StringUtils.isBlank(this.firstName)) {
                this.firstName = this.email;
            }

            if (this.lastName == null) {
                this.lastName = "";
            }

            return true;
        } catch (Throwable throwable) {
            return false;
        }
    }

    @Override
    public boolean parse(Parser parser) {
        switch(parser.getName().hashCode()) {
            case 96619420:
                if("email".equals(parser.getName())) {
                    this.email = parser.getString();
                    return true;
                }
                break;
            case 110371416:
                if("title".equals(parser.getName())) {
                    this.name = parser.getString();
                    // names[0] and names[1] are both read, so parseName must return at least two
                    // entries; a later "title" field overwrites both parts.
                    String[] names = User.parseName(this.name);
                    this.firstName = names[0];
                    this.lastName = names[1];

                    return true;
                }
                break;
            case -847656478:
                if("photo_url".equals(parser.getName())) {
                    this.photoUrl = parser.getString();
                    return true;
                }
        }

        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        // Only email, photo_url and title are written; first and last name are rebuilt from title
        // on the next parse.
        unparser.writeField("email", this.email).writeField("photo_url", this.photoUrl).writeField("title", this.name);
    }
}
