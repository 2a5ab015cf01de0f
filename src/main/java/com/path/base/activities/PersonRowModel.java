/*
 * Builds one list-row model per person from several sources (path users, Facebook users,
 * address-book contacts, Google users, people data, or typed text), and provides ordering,
 * duplicate detection and display strings for those rows. Each factory fills only the fields its
 * source has. fromPerson picks a factory from the primary network and returns null when the
 * runtime type does not fit that network. toString, getSearchLabel and getSpannedName cache their
 * results in fields on first use, so later changes such as setEmails or withName are not reflected
 * in those results.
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
import com.path.server.path.model.Person.Network;
import com.path.server.path.model2.PeopleDatum;
import com.path.server.path.model2.User;

import java.util.Comparator;
import java.util.List;

public class PersonRowModel {
    /**
     * Manual entries always sort after all other rows. Rows of the same kind are ordered
     * case-insensitively by toString, so "bob" comes before "Carol".
     */
    public static final Comparator<PersonRowModel> DISPLAY_ORDER = new Comparator<PersonRowModel>() {
        @Override
        public int compare(PersonRowModel model1, PersonRowModel model2) {
            if (model1.manualEntry && !model2.manualEntry) {
                return 1;
            } else if (!model1.manualEntry && model2.manualEntry) {
                return -1;
            } else {
                return String.CASE_INSENSITIVE_ORDER.compare(model1.toString(), model2.toString());
            }
        }
    };

    private String id;
    private String firstName;
    private String lastName;
    private String fullName;
    private List<String> emails;
    private List<String> phones;
    private String facebookId;
    private FacebookUser facebookUser;
    private String smallPhotoUrl;
    private String mediumPhotoUrl;
    private String displayName;
    private boolean checked;
    private Contact contact;
    private User user;
    /**
     * Package-private and set only by fromManualEntry here; DISPLAY_ORDER and isDuplicateOf read
     * it directly.
     */
    boolean manualEntry;
    private boolean highlighted;
    private String alias;
    private String searchLabel;
    private Spanned spannedName;
    /**
     * Stays -1 unless the row was created through fromUser.
     */
    private int position = -1;

    /**
     * Returns true if any element of list2 occurs in list1. A null or empty list on either side
     * gives false, so two rows without emails never match on emails.
     */
    private boolean anyContained(List<String> list1, List<String> list2) {
        if (list1 == null || list1.isEmpty() || list2 == null || list2.isEmpty()) {
            return false;
        }
        for (String str : list2) {
            if (list1.contains(str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Requires the exact same class. Rows match on an equal non-null id, an equal non-null
     * Facebook id, or any shared email or phone. For example, rows with emails [a] and [b, a] are
     * duplicates.
     */
    public boolean isDuplicateOf(Object obj) {
        if (obj == null || (obj.getClass() != this.getClass())) {
            return false;
        }
        PersonRowModel other = (PersonRowModel) obj;
        if ((this.id != null && Objects.equal(this.id, other.id)) ||
                (this.facebookId != null && Objects.equal(this.facebookId, other.facebookId)) ||
                anyContained(this.emails, other.emails) ||
                anyContained(this.phones, other.phones)) {
            return true;
        } else {
            // Fall back to the full name for two manual entries, or for two other entries without any ids
            boolean bothAreNullIds = this.id == null && other.id == null &&
                    this.facebookId == null && other.facebookId == null;
            boolean sameKind = other.manualEntry == this.manualEntry;
            // The name fallback applies only when both rows are manual, or both are non-manual
            // with all four ids null. A manual row is never a duplicate of a non-manual row by
            // name.
            if ((sameKind && this.manualEntry) || (sameKind && !this.manualEntry && bothAreNullIds)) {
                // These calls are made for their side effect: each fills fullName from the first
                // and last name if it is not yet cached, so the comparison below sees the computed
                // names.
                this.toString();
                other.toString();
                // The comparison is exact and case-sensitive on fullName. displayName is not
                // considered here.
                return fullName != null && fullName.equals(other.fullName);
            }
            return false;
        }
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public User getUser() {
        return user;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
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

    public boolean isManualEntry() {
        return manualEntry;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * Unlike isDuplicateOf, the first id kind that both rows have decides alone. For example, two
     * rows with different non-null ids are not the same person even if their emails overlap. other
     * must not be null.
     */
    public boolean isSamePersonAs(PersonRowModel other) {
        if (this.id != null && other.id != null) {
            return this.id.equals(other.id);
        } else if (this.facebookId != null && other.facebookId != null) {
            return this.facebookId.equals(other.facebookId);
        }
        else if (this.emails != null && other.emails != null
                && !Sets.intersection(Sets.newLinkedHashSet(this.emails), Sets.newLinkedHashSet(other.emails)).isEmpty()) {
            return true;
        }
        else if (this.phones != null && other.phones != null
                && !Sets.intersection(Sets.newLinkedHashSet(this.phones), Sets.newLinkedHashSet(other.phones)).isEmpty()) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Wraps fromPerson and records the row's position in its source list.
     */
    public static PersonRowModel fromUser(User user, int position) {
        PersonRowModel model = fromPerson(user);
        model.position = position;
        return model;
    }

    public static PersonRowModel fromPerson(Person person) {
        PersonRowModel rowModel = null;
        // Networks without a case here leave the result null.
        switch (person.getPrimaryNetwork()) {
            case path:
                // The path network is accepted only for User instances; any other type yields
                // null.
                if (person instanceof User) {
                    User user = (User) person;
                    rowModel = fromPathUser(user);
                }
                break;
            case facebook:
                FacebookUser facebookUser = null;
                if (person instanceof FacebookUser) {
                    facebookUser = (FacebookUser) person;
                } else if (person instanceof User) {
                    // A User on the facebook network is converted first. fromFacebookUser may then
                    // route it back through fromPathUser if it carries a path user.
                    facebookUser = FacebookUser.fromUser((User) person);
                }
                if (facebookUser != null) {
                    rowModel = fromFacebookUser(facebookUser);
                }
                break;
            case address:
                Contact contact = null;
                if (person instanceof Contact) {
                    contact = (Contact) person;
                } else if (person instanceof User) {
                    contact = Contact.fromUser((User) person);
                }
                if (contact != null) {
                    rowModel = fromContact(contact);
                }
                break;
            case google:
                if (person instanceof GoogleUser) {
                    rowModel = fromGoogleUser((GoogleUser) person);
                }
                break;
        }
        return rowModel;
    }

    /**
     * When the datum wraps a user, the result comes from fromPerson and may be null. Otherwise the
     * row has no ids, only names and at most one email and one phone; each list stays null when
     * its value is absent.
     */
    public static PersonRowModel fromPeopleDatum(PeopleDatum peopleDatum) {
        PersonRowModel model;
        if (peopleDatum.user != null) {
            model = fromPerson(peopleDatum.user);
        } else {
            model = new PersonRowModel();
            model.firstName = peopleDatum.firstName;
            model.lastName = peopleDatum.lastName;
            model.emails = peopleDatum.email == null ? null : Lists.newArrayList(peopleDatum.email);
            model.phones = peopleDatum.phone == null ? null : Lists.newArrayList(peopleDatum.phone);
        }
        return model;
    }

    /**
     * A manual row holds only a name. Its flag moves it last in DISPLAY_ORDER and changes how
     * duplicates are matched.
     */
    public static PersonRowModel fromManualEntry(String line) {
        PersonRowModel model = new PersonRowModel().withName(line);
        model.manualEntry = true;
        return model;
    }

    private static PersonRowModel fromPathUser(User user) {
        PersonRowModel model = new PersonRowModel();
        model.id = user.getId();
        model.firstName = user.getFirstName();
        model.lastName = user.getLastName();
        model.facebookId = user.facebookId;
        model.smallPhotoUrl = user.smallUrl;
        model.mediumPhotoUrl = user.mediumUrl;
        // Path-user rows always have a non-null, possibly empty email list, while phones stay
        // null.
        model.emails = Lists.newArrayList();
        if (user.email != null) {
            model.emails.add(user.email);
        }
        model.user = user;
        return model;
    }

    private static PersonRowModel fromContact(Contact contact) {
        PersonRowModel model = new PersonRowModel();
        model.firstName = contact.getFormattedFirstName();
        model.lastName = contact.getFormattedLastName();
        model.emails = contact.getEmails();
        model.phones = contact.getPhones();
        model.displayName = contact.getDisplayName();
        model.contact = contact;
        return model;
    }

    private static PersonRowModel fromGoogleUser(GoogleUser googleUser) {
        PersonRowModel model = new PersonRowModel();
        model.firstName = googleUser.getFirstName();
        model.lastName = googleUser.getLastName();
        // The list is empty when the email is null, so two Google rows without an email do not
        // match on it.
        model.emails = Lists.newArrayList();
        if (googleUser.email != null) {
            model.emails.add(googleUser.email);
        }
        model.displayName = googleUser.name;
        model.smallPhotoUrl = googleUser.getPhotoUrl();
        // The Contact built here carries only the google network and the names, so getContact is
        // non-null for Google rows.
        model.contact = new Contact();
        model.contact.setPrimaryNetwork(Network.google);
        model.contact.firstName = googleUser.getFirstName();
        model.contact.lastName = googleUser.getLastName();
        return model;
    }

    private static PersonRowModel fromFacebookUser(FacebookUser facebookUser) {
        // A Facebook user linked to a path user becomes that path user's row, with its id and no
        // facebookUser.
        if (facebookUser.getPathUser() != null) {
            return fromPathUser(facebookUser.getPathUser());
        } else {
            PersonRowModel model = new PersonRowModel();
            model.firstName = facebookUser.getFirstName();
            model.lastName = facebookUser.getLastName();
            model.facebookId = facebookUser.getId();
            model.smallPhotoUrl = facebookUser.getPictureUrl();
            model.displayName = facebookUser.fullName;
            model.facebookUser = facebookUser;
            return model;
        }
    }

    /**
     * A null name becomes "" so the split cannot fail. The name is split on runs of whitespace,
     * and only exactly two parts fill both names. "Ann Lee" gives first "Ann", last "Lee". "Ann
     * Marie Lee" or " Ann Lee" (which splits into "", "Ann", "Lee") puts the whole string in
     * firstName and leaves lastName unchanged.
     */
    public PersonRowModel withName(String fullName) {
        if (fullName == null) {
            fullName = "";
        }
        String[] nameParts = fullName.split("\\s+");
        if (nameParts != null && nameParts.length == 2) {
            this.firstName = nameParts[0];
            this.lastName = nameParts[1];
        } else {
            this.firstName = fullName;
        }
        return this;
    }

    @Override
    public String toString() {
        // fullName is computed once and then cached. Later calls to withName do not refresh it.
        if (fullName == null) {
            fullName = User.createFullName(firstName, lastName);
        }
        // displayName is used only when the computed full name is null or empty.
        return Strings.isNullOrEmpty(fullName) && displayName != null ? displayName : fullName;
    }

    /**
     * Computed once, from the display name followed by every email, separated by spaces; for
     * example "Ann Lee a@x b@y".
     */
    public String getSearchLabel() {
        if (searchLabel == null) {
            if (getEmails() == null || getEmails().isEmpty()) {
                searchLabel = toString();
            } else {
                searchLabel = toString() + " " + Joiner.on(" ").join(getEmails());
            }
        }
        return searchLabel;
    }

    /**
     * Uses the same fallback as toString, but the non-fallback case builds the span from the
     * separate first and last names through PersonUtil. The span is cached after the first call.
     */
    public Spanned getSpannedName() {
        if (spannedName == null) {
            if (fullName == null) {
                fullName = User.createFullName(firstName, lastName);
            }
            if (Strings.isNullOrEmpty(fullName) && displayName != null) {
                spannedName = new SpannableString(displayName);
            } else {
                spannedName = PersonUtil.buildDisplayName(firstName, lastName);
            }
        }
        return spannedName;
    }
}
