/*
 * Represents one selectable person in the people picker, built from a Path user, Facebook user,
 * address-book contact, Google user, a PeopleDatum or a typed manual name. The static factories
 * copy names, ids, emails, phones and photo URLs from the source into a flat entry; display text
 * is derived lazily and cached in fullName, cachedDescription and styledName. isSameAs and
 * overlaps compare entries by user id, Facebook id, emails and phones under different rules, and
 * BY_NAME sorts entries alphabetically with manual entries last.
 */
package com.path.base.activities;

import android.text.SpannableString;
import android.text.Spanned;

import com.path.base.util.PersonUtil;
import com.path.common.util.guava.Joiner;
import com.path.common.util.guava.Lists;
import com.path.common.util.guava.Objects;
import com.path.common.util.guava.Sets;
import com.path.common.util.guava.Strings;
import com.path.server.facebook.model.FacebookUser;
import com.path.server.google.model.GoogleUser;
import com.path.server.path.model.Contact;
import com.path.server.path.model.Person;
import com.path.server.path.model2.PeopleDatum;
import com.path.server.path.model2.User;

import java.util.Comparator;
import java.util.List;

public class PickerEntry {

    private Contact contact;

    private String firstName;

    private String lastName;

    private List<String> emails;

    private List<String> phones;

    private String facebookId;

    private User pathUser;

    private String userId;

    private FacebookUser facebookUser;

    private boolean selected;

    private boolean pending;

    private String smallPhotoUrl;

    /**
     * True only for entries made by manual(); BY_NAME places them after all others and isSameAs
     * matches them by name.
     */
    private boolean manual;

    /**
     * Cache filled by toString() or getStyledName() from first and last name; once set, later name
     * changes are not reflected.
     */
    private String fullName;

    private String label;

    private Spanned styledName;

    /**
     * Cache for getDescription(), filled on first call.
     */
    private String cachedDescription;

    private String displayName;

    private String mediumPhotoUrl;

    /**
     * Stays -1 unless the entry was built by fromUserAtPosition.
     */
    private int position = -1;


    public static final Comparator<PickerEntry> BY_NAME = (object1, object2) -> compareByName(object1, object2);

    /**
     * @return true if two entries are mostly same: they contain same field, but it doesn't matter if
     * those fields are containing different amount of data (so some data might be missing or lacking)
     */
    public boolean isSameAs(Object other) {
        // Entries of different runtime classes never match.
        if(other == null || other.getClass() != getClass())
            return false;

        PickerEntry otherEntry = (PickerEntry)other;
        // check if we have same userId
        if(userId != null && Objects.equal(userId, otherEntry.userId))
            return true;

        // check if we have same facebookId
        if(facebookId != null && Objects.equal(facebookId, otherEntry.facebookId))
            return true;

        // E.g. emails [a, b] and [b, c] match through b.
        if(containsAny(emails, otherEntry.emails))
            return true;

        if(containsAny(phones, otherEntry.phones))
            return true;
        // NOTE: we don't care here if other entry contains more or less emails/phone than this entry.

        boolean bothManualAndNoName = (userId == null && otherEntry.userId == null && facebookId == null && otherEntry.facebookId == null);
        boolean sameExtendedness = otherEntry.manual == manual; // both manual or both not manual
        boolean isManual = (sameExtendedness && manual) || (sameExtendedness && !manual && bothManualAndNoName); // both manual, or both non-manual without user or facebook ids

        // toString() fills and caches fullName on both entries, so the comparison below sees the
        // computed name rather than a never-computed null.
        toString();
        otherEntry.toString();
        // Name fallback: matches only when both are manual, or both non-manual with no user or
        // Facebook id, and the full names are equal case-sensitively; e.g. two manual "Ann Lee"
        // entries match.
        return (isManual) && fullName != null && fullName.equals(otherEntry.fullName);
    }

    /**
     * False when either list is null or empty; otherwise checks each of the other list's values
     * with List.contains, so cost grows with the product of the sizes.
     */
    private boolean containsAny(List<String> thisList, List<String> otherList) {
        if(thisList == null || thisList.isEmpty() || otherList == null || otherList.isEmpty())
            return false;

        for(String otherEntry : otherList) {
            if(thisList.contains(otherEntry)) {
                return true;
            }
        }
        return false;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {

        this.contact = contact;
    }

    public User getPathUser() {
        return pathUser;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getFirstName() {
        return firstName;
    }


    public String getLastName() {

        return lastName;
    }

    public List<String> getEmails() {
        return emails;
    }

    public void setEmails(List<String> emails) {
        this.emails = emails;
    }

    public List<String> getPhones() {
        return phones;
    }

    public void setPhones(List<String> phones) {
        this.phones = phones;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public int getPosition() {
        return position;
    }

    public FacebookUser getFacebookUser() {
        return facebookUser;
    }

    public String getSmallPhotoUrl() {
        return smallPhotoUrl;
    }

    public boolean isManual() {
        return manual;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public boolean isPending() {
        return pending;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Unlike isSameAs, the first id pair present on both sides decides alone: two entries with
     * different user ids return false even if they share an email. Emails, and then phones, are
     * consulted only when neither id is present on both sides.
     */
    public boolean overlaps(PickerEntry entry) {
        if (userId != null && entry.userId != null) {
            return userId.equals(entry.userId);
        } else if (facebookId != null && entry.facebookId != null) {
            return facebookId.equals(entry.facebookId);
        } else if (emails != null && entry.emails != null) {
            Sets.SetView<String> emailSetIntersection = Sets.intersection(Sets.newHashSet(emails), Sets.newHashSet(entry.emails));
            if (!emailSetIntersection.isEmpty()) {
                return true;
            }
        }

        if (phones != null && entry.phones != null) {
            Sets.SetView<String> phoneIntersection = Sets.intersection(Sets.newHashSet(phones), Sets.newHashSet(entry.phones));
            if (!phoneIntersection.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds through fromPerson, then records the given position.
     */
    public static PickerEntry fromUserAtPosition(User user, int position) {
        PickerEntry entry = fromPerson(user);
        entry.position = position;
        return entry;
    }

    /**
     * Picks the builder by primary network, converting a User to that network's type where
     * possible; returns null when the person's type doesn't fit its network, e.g. a path-network
     * person that isn't a User, or for networks not listed here.
     */
    public static PickerEntry fromPerson(Person person) {
        PickerEntry entry = null;
        switch(person.getPrimaryNetwork()) {
            case path: {
                if(person instanceof User) {
                    entry = fromPathUser((User)person);
                }
                break;
            }
            case facebook: {
                FacebookUser facebookUser;
                if (person instanceof FacebookUser) {
                    facebookUser = (FacebookUser) person;
                } else if (person instanceof User) {
                    facebookUser = FacebookUser.fromUser((User)person);
                } else {
                    facebookUser = null;
                }

                if (facebookUser != null) {
                    entry = fromFacebookUser(facebookUser);
                }
                break;
            }
            case address: {
                Contact contact;
                if (person instanceof Contact) {
                    contact = (Contact) person;
                } else if (person instanceof User){
                    contact = Contact.fromUser((User)person);
                } else {
                    contact = null;
                }

                if(contact != null) {
                    entry = fromContact(contact);
                }
                break;
            }
            case google: {
                if(person instanceof GoogleUser) {
                    entry = fromGoogleUser((GoogleUser)person);
                }
                break;
            }
        }
        return entry;
    }

    public static PickerEntry fromDatum(PeopleDatum datum) {
        // With a linked user the entry is built like any person; otherwise only names and a single
        // optional email and phone are copied, each wrapped in a one-element list or left null.
        if(datum.user != null) {
            return fromPerson(datum.user);
        } else {
            PickerEntry entry = new PickerEntry();
            entry.firstName = datum.firstName;
            entry.lastName = datum.lastName;
            entry.emails = datum.email == null ? null : Lists.newArrayList(datum.email);
            entry.phones = datum.phone == null ? null : Lists.newArrayList(datum.phone);
            return entry;
        }
    }

    /**
     * Entry for free-typed text: the name is split by withName and manual is set, which affects
     * sorting and isSameAs.
     */
    public static PickerEntry manual(String firstName) {
        PickerEntry entry = new PickerEntry().withName(firstName);
        entry.manual = true;
        return entry;
    }

    private static PickerEntry fromPathUser(User user) {
        PickerEntry entry = new PickerEntry();
        entry.userId = user.id;
        entry.firstName = user.firstName;
        entry.lastName = user.lastName;
        entry.facebookId = user.facebookId;
        entry.smallPhotoUrl = user.smallUrl;
        entry.mediumPhotoUrl = user.mediumUrl;
        // Emails is a list even when the user has none, holding just user.email when present.
        entry.emails = Lists.newArrayList();
        if(user.email != null)
            entry.emails.add(user.email);
        entry.pathUser = user;
        return entry;
    }

    private static PickerEntry fromContact(Contact contact) {
        PickerEntry entry = new PickerEntry();
        entry.firstName = contact.getFormattedFirstName();
        entry.lastName = contact.getFormattedLastName();
        entry.emails = contact.getEmails();
        entry.phones = contact.getPhones();
        entry.displayName = contact.getDisplayName();
        entry.contact = contact;
        return entry;
    }

    private static PickerEntry fromGoogleUser(GoogleUser user) {
        PickerEntry entry = new PickerEntry();
        entry.firstName = user.getFirstName();
        entry.lastName = user.getLastName();
        entry.emails = Lists.newArrayList(user.email);
        entry.displayName = user.name;
        entry.smallPhotoUrl = user.getPhotoUrl();

        // A new Contact on the google network, holding only the names, is attached as the entry's
        // contact.
        entry.contact = new Contact();
        entry.contact.setPrimaryNetwork(Person.Network.google);
        entry.contact.firstName = user.getFirstName();
        entry.contact.lastName = user.getLastName();
        return entry;
    }

    private static PickerEntry fromFacebookUser(FacebookUser facebookUser) {
        // A Facebook user linked to a Path user becomes a Path-user entry, taking that user's ids,
        // names and photos instead of the Facebook data.
        if(facebookUser.getPathUser() != null) {
            return fromPathUser(facebookUser.getPathUser());
        }
        PickerEntry entry = new PickerEntry();
        entry.firstName = facebookUser.getFirstName();
        entry.lastName = facebookUser.getLastName();
        entry.facebookId = facebookUser.getId();
        entry.smallPhotoUrl = facebookUser.getPictureUrl();
        entry.displayName = facebookUser.getFullName();
        entry.facebookUser = facebookUser;
        return entry;
    }

    public PickerEntry withName(String name) {
        if (name == null) {
            name = "";
        }
        // Splits on whitespace runs; exactly two parts fill first and last name, anything else
        // goes whole into firstName and leaves lastName untouched. E.g. "Ann Lee" gives Ann and
        // Lee, while "Ann Marie Lee" or " Ann Lee" (the leading space yields an empty first part)
        // puts the whole string in firstName.
        String[] split = name.split("\\s+");
        if (split != null && split.length == 2) {
            firstName = split[0];
            lastName = split[1];
        } else {
            firstName = name;
        }
        return this;
    }

    @Override
    public String toString() {
        // fullName is computed once and kept even when empty; a null or empty name falls back to
        // displayName, which the contact, Google and Facebook factories set from the source.
        if(fullName == null) {
            fullName = User.createFullName(firstName, lastName);
        }
        if(Strings.isNullOrEmpty(fullName)) {
            if(displayName != null) {
                return displayName;
            }
        }
        return fullName;
    }

    /**
     * Cached on first call as the name plus space-joined emails, e.g. "Ann Lee a@x b@y"; with no
     * emails it is just the name.
     */
    public String getDescription() {
        if (cachedDescription == null) {
            if (getEmails() == null || getEmails().isEmpty()) {
                cachedDescription = toString();
            } else {
                cachedDescription = toString() + " " +  Joiner.on(" ").join(getEmails());
            }
        }
        return cachedDescription;
    }

    /**
     * Shares the fullName cache with toString(); uses displayName as plain text when the computed
     * name is empty, otherwise PersonUtil.buildDisplayName styles first and last name.
     */
    public Spanned getStyledName() {
        if (styledName == null) {
            if(fullName == null) {
                fullName = User.createFullName(firstName, lastName);
            }
            if(Strings.isNullOrEmpty(fullName)) {
                if(displayName != null) {
                    styledName = new SpannableString(displayName);
                }
            }
            if (styledName == null) {
                styledName = PersonUtil.buildDisplayName(firstName, lastName);
            }
        }
        return styledName;
    }

    /**
     * Manual entries sort after all non-manual ones; within the same group names compare
     * case-insensitively by toString(), e.g. "bob" before "Carl".
     */
    private static int compareByName(PickerEntry object1, PickerEntry object2) {
        if (object1.manual && !object2.manual) {
            return 1;
        } else if (!object1.manual && object2.manual) {
            return -1;
        } else {
            return String.CASE_INSENSITIVE_ORDER.compare(object1.toString(), object2.toString());
        }
    }

}
