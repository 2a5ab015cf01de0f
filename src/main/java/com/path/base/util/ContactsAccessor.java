/*
 * Reads the device address book through the ContentResolver and builds Contact objects with name
 * parts, email and phone methods, contact statistics and photo URIs. getContacts does the work: it
 * maps contact ids to structured names, drops ids that have an organization row, walks the email
 * and phone rows to attach methods, and then marks contacts that have a photo. Queries limited to
 * given ids are split by buildSelectionChunks so that no query binds more than CHUNK_SIZE
 * arguments. getFrequentContacts and getFamilyFriendContacts only choose ids and pass them to
 * getContacts, and choosePreferredMethod ranks one contact's methods.
 */
package com.path.base.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import android.content.Context;

import com.path.base.App;
import com.path.base.UserSession;
import com.path.util.FamilyFriendsUtil;
import com.path.server.path.model.Contact;
import com.path.server.path.model2.User;
import com.path.common.util.guava.Lists;
import com.path.common.util.guava.Maps;
import com.path.common.util.guava.Sets;
import com.path.common.util.guava.Strings;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import com.path.common.util.Logger;

public class ContactsAccessor {

    /**
     * Mimetype filters for the Data table. The "?" values come from the matching *_ARGS arrays and
     * are placed first in each argument array, ahead of any contact ids.
     */
    private static final String MIMETYPE_SELECTION = "(" + ContactsContract.Data.MIMETYPE + " = ?)";
    private static final String EMAIL_OR_PHONE_SELECTION = "(" + ContactsContract.Data.MIMETYPE + " = ? OR " + ContactsContract.Data.MIMETYPE + " = ?)";
    /**
     * Matches only photo rows that reference a stored photo; getContacts runs this without any id
     * restriction.
     */
    private static final String PHOTO_SELECTION = "(" + ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.Data.PHOTO_ID + " IS NOT NULL)";
    /**
     * Upper bound on bound arguments per query, counting the mimetype arguments as well as the
     * contact ids.
     */
    private static final int CHUNK_SIZE = 500;

    /**
     * Data rows also carry the owning contact's DISPLAY_NAME, so one structured-name row yields
     * both the parsed name parts and the display name.
     */
    private static final String[] NAME_PROJECTION = {
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
                ContactsContract.Contacts.DISPLAY_NAME
        };

    private static final String[] CONTACT_ID_PROJECTION = {
                ContactsContract.Data.CONTACT_ID
    };

    private static final String[] STREQUENT_PROJECTION = {
        ContactsContract.Contacts.Data._ID,
        ContactsContract.Contacts.DISPLAY_NAME,
        ContactsContract.Contacts.STARRED
    };

    private static final String[] EMAIL_PROJECTION ={
        ContactsContract.CommonDataKinds.Email.DATA,
        ContactsContract.CommonDataKinds.Email.CONTACT_ID,
    };

    private static final String[] PHONE_PROJECTION ={
        ContactsContract.CommonDataKinds.Phone.NUMBER,
        ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
    };

    /**
     * For both email and phone rows DATA1 is the address or number and DATA2 is the type code, so
     * getContacts reads either kind with the Phone column names.
     */
    private static final String[] DATA_PROJECTION = {
        ContactsContract.Data.CONTACT_ID,
        ContactsContract.Data.DATA1,
        ContactsContract.Data.DATA2,
        ContactsContract.Data.MIMETYPE,
        ContactsContract.Data.TIMES_CONTACTED,
        ContactsContract.Data.LAST_TIME_CONTACTED,
        ContactsContract.Contacts.STARRED
    };

    private static final String[] PHOTO_PROJECTION = {
            ContactsContract.Data.CONTACT_ID,
            ContactsContract.Data.PHOTO_ID
    };

    private static final String[] NAME_MIMETYPE_ARGS = {
            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
    };

    private static final String[] ORGANIZATION_MIMETYPE_ARGS = {
            ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE
    };

    private static final String[] EMAIL_PHONE_MIMETYPES = {
            ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
    };

    private static final String[] PHOTO_MIMETYPE_ARGS = {
            ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE
    };

    private static final String[] ID_NAME_PROJECTION = {
        ContactsContract.Contacts._ID,
        ContactsContract.Contacts.DISPLAY_NAME
    };

    /**
     * Supplies the owner's full name, which both id pickers exclude.
     */
    private final UserSession userSession;

    private ContentResolver contentResolver;

    /**
     * The resolver is taken from the application context once.
     */
    public ContactsAccessor(Context context, UserSession userSession) {
        contentResolver = context.getContentResolver();
        this.userSession = userSession;
    }

    /**
     * Obtains the instance from App.get keyed by this class, so callers need no Context.
     */
    public static ContactsAccessor getInstance() {
        return App.get(ContactsAccessor.class);
    }

    /**
     * Collects the ids of starred and frequently contacted contacts, then adds every contact with
     * a structured name whose given plus family name differs, ignoring case, from the owner's full
     * name. The ids go into a set, so a contact found both ways is loaded once, and an empty set
     * yields an empty list.
     */
    public Collection<Contact> getFrequentContacts() {
        Set<String> contactIdStrs = Sets.newHashSet();
        addStarredContactIds(contactIdStrs);
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI,
                    NAME_PROJECTION, MIMETYPE_SELECTION, NAME_MIMETYPE_ARGS, null);
            String ownerFullName = userSession.getFullName();
            while(cursor.moveToNext()) {
                String firstName = cursor.getString(cursor.getColumnIndex(StructuredName.GIVEN_NAME));
                String lastName = cursor.getString(cursor.getColumnIndex(StructuredName.FAMILY_NAME));
                String fullName = User.createFullName(firstName, lastName);
                // Both sides are built by User.createFullName from the same two parts, so the
                // owner's own card is skipped here; its id can still arrive through the starred
                // set added above.
                if (!ownerFullName.equalsIgnoreCase(fullName)) {
                    long contactIdLong = cursor.getLong(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
                    contactIdStrs.add(Long.toString(contactIdLong));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // ONLY_THESE_IDS restricts every per-kind query in getContacts to this set.
        return getContacts(ContactsAccessor.ContactFilter.ONLY_THESE_IDS, contactIdStrs);
    }

    /**
     * Works like getFrequentContacts, except that a named contact is kept only when
     * FamilyFriendsUtil.isFamilyFriend accepts its display, given and family names. Starred and
     * frequent ids are added without that check.
     */
    public Collection<Contact> getFamilyFriendContacts() {
        Set<String> contactIdStrs = Sets.newHashSet();
        addStarredContactIds(contactIdStrs);
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI,
                    NAME_PROJECTION, MIMETYPE_SELECTION, NAME_MIMETYPE_ARGS, null);
            FamilyFriendsUtil familyFriendsUtil = FamilyFriendsUtil.getInstance();
            String ownerFullName = userSession.getFullName();
            while(cursor.moveToNext()) {
                String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String firstName = cursor.getString(cursor.getColumnIndex(StructuredName.GIVEN_NAME));
                String lastName = cursor.getString(cursor.getColumnIndex(StructuredName.FAMILY_NAME));
                String fullName = User.createFullName(firstName, lastName);
                if (!ownerFullName.equalsIgnoreCase(fullName)) {
                    if (familyFriendsUtil.isFamilyFriend(displayName, firstName, lastName)) {
                        long contactIdLong = cursor.getLong(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
                        contactIdStrs.add(Long.toString(contactIdLong));
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Sits in finally so destroy runs after the scan whether or not the query or the
            // checks throw.
            FamilyFriendsUtil.destroy();
        }

        return getContacts(ContactsAccessor.ContactFilter.ONLY_THESE_IDS, contactIdStrs);
    }

    /**
     * ONLY_THESE_IDS restricts the name, organization and email/phone queries to contactIds; with
     * null contactIds it adds no id clause at all. ALL also returns named contacts with no email
     * or phone. EMAIL_OR_PHONE_ONLY returns only contacts with at least one non-empty email or
     * phone row. In every case a contact needs a structured-name row with some name part and no
     * organization row.
     */
    public Collection<Contact> getContacts(ContactsAccessor.ContactFilter filter, @Nullable Collection<String> contactIds) {
        // An empty id list must return here. Otherwise buildSelectionChunks would fall back to an
        // unrestricted query and return the whole address book.
        if (filter == ContactsAccessor.ContactFilter.ONLY_THESE_IDS && contactIds != null && contactIds.isEmpty()) {
            return Lists.newArrayList();
        }
        Map<String,ContactsAccessor.Name> nameMap = buildNameMap(filter, contactIds);
        // Must run before the email/phone pass, which treats an id missing from nameMap as a
        // contact to drop.
        removeOrganizationContacts(nameMap, filter, contactIds);

        Map<String,Contact> contactMap = Maps.newHashMap();
        // Under ONLY_THESE_IDS, each chunk's argument array is the two mimetypes followed by up to
        // 498 ids.
        Map<String,List<String[]>> selectionMap = buildSelectionChunks(EMAIL_OR_PHONE_SELECTION,
                                                                       EMAIL_PHONE_MIMETYPES,
                                                                       filter,
                                                                       contactIds);

        for(Map.Entry<String, List<String[]>> selectionEntry : selectionMap.entrySet()) {
            String selection = selectionEntry.getKey();
            for(String[] selectionArgs : selectionEntry.getValue()) {
                Cursor cursor = null;
                try {
                    // Under ALL, every named contact is seeded into contactMap before the rows are
                    // read, so contacts without email or phone still come back. Each chunk seeds
                    // again, replacing Contacts built in an earlier chunk.
                    if (filter == ContactsAccessor.ContactFilter.ALL) {
                        for(Map.Entry<String,ContactsAccessor.Name> entry : nameMap.entrySet()) {
                            contactMap.put(entry.getKey(), entry.getValue().toContact(entry.getKey()));
                        }
                    }

                    cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, DATA_PROJECTION, selection, selectionArgs, null);

                    while(cursor.moveToNext()) {
                        String contactId = cursor.getString(
                                cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
                        // DATA1 holds the email address or phone number. Phone.DATA1 and
                        // Phone.TYPE name the same DATA1 and DATA2 columns that email rows use.
                        String data1 = cursor.getString(
                                cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                        String mimeType = cursor.getString(
                                cursor.getColumnIndex(ContactsContract.Data.MIMETYPE));
                        int type = cursor.getInt(
                                cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                        // Only these two mimetypes are selected, so exactly one flag is true for
                        // each row.
                        boolean isEmail = ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mimeType);
                        boolean isPhone = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimeType);
                        int timesContacted = cursor.getInt(
                                cursor.getColumnIndex(ContactsContract.Data.TIMES_CONTACTED));
                        long lastTimeContacted = cursor.getLong(
                                cursor.getColumnIndex(ContactsContract.Data.LAST_TIME_CONTACTED));
                        boolean starred = cursor.getInt(
                                cursor.getColumnIndex(ContactsContract.Contacts.STARRED)) != 0;

                        ContactsAccessor.Name name = nameMap.get(contactId);
                        // A row for an id with no name entry (unnamed or an organization) removes
                        // any seeded contact. So does a row whose value equals the display name,
                        // as when a card's display name is just its email address. A later row for
                        // a named id with a different value creates the contact again below.
                        if (name == null || (name.displayName != null && name.displayName.equals(data1))) {
                            contactMap.remove(contactId);
                        } else if (!Strings.isNullOrEmpty(data1)) {
                            Contact contact = contactMap.get(contactId);
                            if (contact == null) {
                                contact = name.toContact(contactId);
                                contactMap.put(contactId, contact);
                            }

                            if (isEmail) {
                                contact.addMethod(labelFor(Contact.Type.EMAIL, type), Contact.Type.EMAIL, data1);
                            }

                            if (isPhone) {
                                contact.addMethod(labelFor(Contact.Type.PHONE, type), Contact.Type.PHONE, data1);
                            }

                            // Every row overwrites these fields, so the contact keeps the values
                            // of the last row read for it.
                            contact.numTimesContacted = timesContacted;
                            contact.lastTimeContacted = lastTimeContacted;
                            contact.isStarred = starred;
                        }
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }

        Cursor cursor = null;
        try {
            // Scans every photo row in the provider, not just the chosen ids; rows whose id is not
            // in contactMap are ignored.
            cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI,
                    PHOTO_PROJECTION,
                    PHOTO_SELECTION,
                    PHOTO_MIMETYPE_ARGS,
                    null);
            while(cursor.moveToNext()) {
                String contactId = cursor.getString(
                        cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
                Contact contact = contactMap.get(contactId);
                if (contact != null) {
                    // The provider returns ids as decimal strings, and parseLong turns them back
                    // into the number that withPhotoUri takes.
                    contact.withPhotoUri(Long.parseLong(contactId));
                }
             }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return Lists.newArrayList(contactMap.values());
    }

    /**
     * Runs queryUri with the caller's selection and gathers every phone number and email address
     * of the single matching contact. Returns null when no row or more than one row matches. The
     * returned sets drop duplicate values, and userId and displayName are left unset.
     */
    public ContactsAccessor.UserWithEmailsAndPhones queryUserWithEmailsAndPhones(Uri queryUri, String selection, String[] selectionArgs) {
        ContactsAccessor.UserWithEmailsAndPhones userWithEmailsAndPhones = new ContactsAccessor.UserWithEmailsAndPhones();
        Cursor cursor = contentResolver.query(queryUri, ID_NAME_PROJECTION, selection, selectionArgs, null);
        // A true moveToNext means at least one row, and getCount <= 1 then means exactly one.
        if(cursor.moveToNext() && cursor.getCount() <= 1) {
            // Data._ID and Contacts._ID name the same _id column projected above. Its value is
            // matched against CONTACT_ID in the phone and email tables.
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Data._ID));
            Cursor phoneCursor = contentResolver.query(Phone.CONTENT_URI,
                    PHONE_PROJECTION, Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
            while(phoneCursor.moveToNext()) {
                String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(Phone.DATA1));
                userWithEmailsAndPhones.phoneNumbers.add(phoneNumber);
            }
            phoneCursor.close();

            Cursor emailCursor = contentResolver.query(Email.CONTENT_URI,
                    EMAIL_PROJECTION, Email.CONTACT_ID + " = ?", new String[]{contactId}, null);
            while(emailCursor.moveToNext()) {
                String email = emailCursor.getString(emailCursor.getColumnIndex(Email.DATA1));
                userWithEmailsAndPhones.emailAddresses.add(email);
            }
            emailCursor.close();
            cursor.close();
            return userWithEmailsAndPhones;
        }
        cursor.close();
        return null;
    }

    /**
     * Picks one method by score: mobile phone 50, home email 40, work email 30, other email 20,
     * other phone 10. The <= tests let a later method with an equal score replace an earlier one,
     * so the last method of the best tier wins. For [other phone, home email, mobile phone] the
     * score moves 10, 40, 50 and ends on the mobile number. Null or empty methods leave the
     * preference unset.
     */
    public static void choosePreferredMethod(Contact contact) {
        List<Contact.Method> methods = contact.getMethods();
        if (methods != null) {
            int highestScore = 0;
            for(Contact.Method method : methods) {
                if (highestScore <= 50 && method.getLabel() == Contact.Label.MOBILE && method.getType() == Contact.Type.PHONE) {
                    contact.withPreferredMethod(method);
                    highestScore = 50;
                }

                if (highestScore <= 40 && method.getLabel() == Contact.Label.HOME && method.getType() == Contact.Type.EMAIL) {
                    contact.withPreferredMethod(method);
                    highestScore = 40;
                }

                if (highestScore <= 30 && method.getLabel() == Contact.Label.WORK && method.getType() == Contact.Type.EMAIL) {
                    contact.withPreferredMethod(method);
                    highestScore = 30;
                }

                if (highestScore <= 20 && method.getType() == Contact.Type.EMAIL) {
                    contact.withPreferredMethod(method);
                    highestScore = 20;
                }

                if (highestScore <= 10 && method.getType() == Contact.Type.PHONE) {
                    contact.withPreferredMethod(method);
                    highestScore = 10;
                }
            }
        }
    }

    /**
     * Uses the same filter and id chunks as the name query. It removes from nameMap every id that
     * has an organization row, and getContacts then drops those ids.
     */
    private void removeOrganizationContacts(Map<String, ContactsAccessor.Name> nameMap, ContactsAccessor.ContactFilter filter,
                                            @Nullable Collection<String> contactIds) {
        Map<String,List<String[]>> selectionMap = buildSelectionChunks(MIMETYPE_SELECTION,
                                                                       ORGANIZATION_MIMETYPE_ARGS,
                                                                       filter,
                                                                       contactIds);

        for(Map.Entry<String, List<String[]>> selectionEntry : selectionMap.entrySet()) {
            String selection = selectionEntry.getKey();
            for(String[] selectionArgs : selectionEntry.getValue()) {
                Cursor cursor = null;
                try {
                    cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI,
                                          CONTACT_ID_PROJECTION,
                                          selection,
                                          selectionArgs,
                                          null);

                    while(cursor.moveToNext()) {
                        String contactId = cursor.getString(
                            cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
                        nameMap.remove(contactId);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
    }

    /**
     * Maps each contact id to the name parts of its structured-name row, skipping rows where
     * given, family and display name are all null. When a contact has several such rows, the last
     * one read wins.
     */
    private Map<String,ContactsAccessor.Name> buildNameMap(ContactsAccessor.ContactFilter filter,
                                          @Nullable Collection<String> contactIds) {
        Map<String,ContactsAccessor.Name> nameMap = Maps.newHashMap();
        Map<String,List<String[]>> selectionMap = buildSelectionChunks(MIMETYPE_SELECTION,
                                                                       NAME_MIMETYPE_ARGS,
                                                                       filter,
                                                                       contactIds);

        for(Map.Entry<String, List<String[]>> selectionEntry : selectionMap.entrySet()) {
            String selection = selectionEntry.getKey();
            for(String[] selectionArgs : selectionEntry.getValue()) {

                Cursor cursor = null;
                try {
                    cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI,
                                          NAME_PROJECTION,
                                          selection,
                                          selectionArgs,
                                          null);

                    while(cursor.moveToNext()) {
                        ContactsAccessor.Name name = new ContactsAccessor.Name();
                        name.firstName = cursor.getString(
                                cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
                        name.lastName = cursor.getString(
                                cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));
                        name.displayName = cursor.getString(
                                cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                        String contactId = cursor.getString(
                                cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
                        if (name.displayName != null || name.firstName != null || name.lastName != null) {
                            nameMap.put(contactId, name);
                        }
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }

        return nameMap;
    }

    /**
     * Turns one base selection and its arguments into query-ready pairs keyed by selection text.
     * Ids are split into chunks of CHUNK_SIZE minus the base argument count. Under ONLY_THESE_IDS,
     * with two base args and 1200 ids, the chunks are 498, 498 and 204. That gives two keys: a
     * 498-placeholder selection holding two argument arrays, and a 204-placeholder one holding
     * one. Null or empty ids give one entry with the base selection and arguments.
     */
    @Nullable
    private static Map<String,List<String[]>> buildSelectionChunks(String baseSelection, @Nullable String[] baseSelectionArgs,
                                                        ContactsAccessor.ContactFilter filter, @Nullable Collection<String> contactIds) {
        // used LinkedHashMap to retain query order on build
        Map<String,List<String[]>> selectionMap = Maps.newLinkedHashMap();
        List<List<String>> chunks = null;
        if (contactIds != null && !contactIds.isEmpty()) {
            int numBaseArgs = baseSelectionArgs == null ? 0 : baseSelectionArgs.length;
            chunks = Lists.partition(Lists.newArrayList(contactIds), CHUNK_SIZE - numBaseArgs);
        }

        if (chunks == null) {
            String selection = appendContactIdFilter(baseSelection, filter, null);
            addChunk(selectionMap, selection, baseSelectionArgs);
        } else {
            for(List<String> chunk : chunks) {
                String[] selectionArgs = null;
                if (baseSelectionArgs == null) {
                    // With no base arguments, the chunk alone is the argument array.
                    selectionArgs = chunk.toArray(new String[chunk.size()]);
                } else {
                    List<String> baseSelectionArgsList = Lists.newArrayList();
                    Collections.addAll(baseSelectionArgsList, baseSelectionArgs);
                    // Base arguments go first because the base clause comes before the appended IN
                    // clause in the selection.
                    baseSelectionArgsList.addAll(chunk);
                    selectionArgs = baseSelectionArgsList.
                            toArray(new String[baseSelectionArgsList.size()]);
                }

                String selection = appendContactIdFilter(baseSelection, filter, chunk);
                addChunk(selectionMap, selection, selectionArgs);
            }
        }

        Logger.debug("Number of chunks in selection: %d", selectionMap.size());
        return selectionMap;
    }

    /**
     * Groups argument arrays under their selection string and creates the list on first use, so
     * chunks of equal size share one key.
     */
    private static void addChunk(Map<String,List<String[]>> selectionMap, String selection, String selectionArgs[]) {
        List<String[]> argList = selectionMap.get(selection);
        if (argList == null) {
            argList = Lists.newArrayList();
            selectionMap.put(selection, argList);
        }
        argList.add(selectionArgs);
    }
    @Nullable
    private static String appendContactIdFilter(String selection,
                                                ContactsAccessor.ContactFilter filter, @Nullable Collection<String> contactIds) {
        // Only ONLY_THESE_IDS adds an id clause; other filters, and null or empty ids, leave the
        // selection unchanged. For three ids the email/phone selection gains " AND (contact_id IN
        // (?,?,?))".
        if (contactIds != null && !contactIds.isEmpty()) {
            switch(filter) {
                case ONLY_THESE_IDS:
                    selection += " AND ("+ContactsContract.Data.CONTACT_ID+inClause(contactIds.size())+")";
            }
        }

        return selection;
    }

    private static String inClause(int numValues) {
        return " IN (" + placeholders(numValues) + ")";
    }

    private static String placeholders(int count) {
        // The capacity is exact: count placeholders plus count minus one commas, so 3 gives
        // "?,?,?" of length 5. max stops a count of 0 from asking for -1.
        StringBuilder builder = new StringBuilder(Math.max(count * 2 - 1, 0));
        for(int i=0; i<count; i++) {
            if (i > 0) {
                builder.append(',');
            }
            builder.append('?');
        }

        return builder.toString();
    }

    /**
     * Adds the id from each row of the strequent URI, which lists starred and frequently contacted
     * contacts.
     */
    private void addStarredContactIds(Set<String> contactIds) {
        Cursor starredCursor = null;
        try {
            starredCursor = contentResolver.query(ContactsContract.Contacts.CONTENT_STREQUENT_URI,
                    STREQUENT_PROJECTION,
                    null, null, null);
            addIdsFromCursor(starredCursor, ContactsContract.Contacts.Data._ID, contactIds);
        } finally {
            if (starredCursor != null) {
                starredCursor.close();
            }
        }
    }

    private static void addIdsFromCursor(Cursor cursor, String idColumn, Set<String> contactIds) {
        // The starting position is restored after reading, so the cursor is left where the caller
        // had it.
        int initialPosition = cursor.getPosition();
        while(cursor.moveToNext()) {
            // Reading a long and then formatting it gives the same decimal strings as the
            // CONTACT_ID values read elsewhere.
            long contactIdLong = cursor.getLong(cursor.getColumnIndex(idColumn));
            contactIds.add(Long.toString(contactIdLong));
        }
        cursor.moveToPosition(initialPosition);
    }

    /**
     * Maps an Android type code to a Contact label; for example, Phone.TYPE_MOBILE gives MOBILE.
     * Custom and unknown codes give OTHER, and so does any type other than PHONE or EMAIL.
     */
    private static Contact.Label labelFor(Contact.Type type, int androidLabel) {
        switch(type) {
            case PHONE:
                switch(androidLabel) {
                    case Phone.TYPE_HOME:
                        return Contact.Label.HOME;
                    case Phone.TYPE_MOBILE:
                        return Contact.Label.MOBILE;
                    case Phone.TYPE_WORK:
                        return Contact.Label.WORK;
                    default:
                        return Contact.Label.OTHER;
                }

            case EMAIL:
                switch(androidLabel) {
                    case Email.TYPE_HOME:
                        return Contact.Label.HOME;
                    case Email.TYPE_MOBILE:
                        return Contact.Label.MOBILE;
                    case Email.TYPE_WORK:
                        return Contact.Label.WORK;
                    default:
                        return Contact.Label.OTHER;
                }

            default:
                break;
        }

        return Contact.Label.OTHER;
    }


/**
 * getContacts and appendContactIdFilter decide how each value narrows the result.
 */
public enum ContactFilter {
        ALL,
        EMAIL_OR_PHONE_ONLY,
        ONLY_THESE_IDS
}

/**
 * Holds the three name columns read for one contact id until getContacts turns them into a Contact
 * with that id.
 */
static class Name {
        public String firstName;
        public String lastName;
        public String displayName;

        public Contact toContact(String contactId) {
            return new Contact().
                    withFirstName(firstName).
                    withLastName(lastName).
                    withDisplayName(displayName).
                    withId(contactId);
        }
}

/**
 * Phone numbers and email addresses are sets, so a repeated value appears once.
 */
public static class UserWithEmailsAndPhones {
		public String userId;
		public String displayName;
		public final Set<String> phoneNumbers = Sets.newHashSet();
		public final Set<String> emailAddresses = Sets.newHashSet();
	}

    /**
     * One search matcher per contact with an email or a phone number. The matcher's name is the
     * contact id (getContacts with ONLY_THESE_IDS takes it back); its prefixes are the name parts
     * and email addresses, its phone numbers are stripped of separators.
     */
    public Collection<ContactSearchMatcher> getEmailOrPhoneContacts() {
        List<ContactSearchMatcher> matchers = Lists.newArrayList();
        // EMAIL_OR_PHONE_ONLY with null ids queries the whole address book and keeps only contacts
        // that have a usable email or phone.
        for (Contact contact : getContacts(ContactsAccessor.ContactFilter.EMAIL_OR_PHONE_ONLY, null)) {
            ContactSearchMatcher matcher = new ContactSearchMatcher(contact.getId());
            matcher.displayName = contact.getDisplayName();
            if (!Strings.isNullOrEmpty(contact.getFirstName())) {
                matcher.prefixes.add(contact.getFirstName());
            }
            if (!Strings.isNullOrEmpty(contact.getLastName())) {
                matcher.prefixes.add(contact.getLastName());
            }
            if (contact.getEmails() != null) {
                matcher.prefixes.addAll(contact.getEmails());
            }
            if (contact.getPhones() != null) {
                for (String phone : contact.getPhones()) {
                    // SEPARATOR_PATTERN is one Matcher reused for every number; reset binds it to
                    // this number before replaceAll strips the separators.
                    matcher.phoneNumbers.add(PhoneNumbers.SEPARATOR_PATTERN.reset(phone).replaceAll(""));
                }
            }
            matchers.add(matcher);
        }
        return matchers;
    }
}
