/*
 * Tracks whether the user has let the app read or sync their address book, asks for that
 * permission, and reads and uploads device contacts once it is given. The sync answer lives in the
 * user session as a Boolean (true granted, false denied, null unanswered), while a read-only grant
 * lives in a local preference; hasContactAccess combines the two. The dialog buttons and the
 * callbacks handed to ContactAccessRequests are ContactAccessCallback instances, which turn each
 * answer into a ContactAccessEvent on the event bus. uploadContacts must run off the main thread
 * and sends contacts only when their hash differs from the last one stored, or when forced.
 */
package com.path.base.controllers;

import com.path.common.util.guava.Lists;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.path.base.App;
import com.path.base.BaseWebServiceClient;
import com.path.base.PreferencesManager;
import com.path.base.UserSession;
import com.path.base.activities.support.NuxSession;
import com.path.base.dialogs.AccessCallback;
import com.path.base.dialogs.ContactAccessRequests;
import com.path.base.dialogs.DialogPresenter;
import com.path.base.events.ContactAccessEvent;
import com.path.base.util.ThreadUtil;
import com.path.base.util.ContactsAccessor;
import com.path.common.exceptions.HashException;
import com.path.common.util.Logger;
import com.path.server.path.model.Contact;

import de.greenrobot.event.EventBus;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.builder.HashCodeBuilder;

@javax.inject.Singleton
public class BaseContactAccessController extends BaseAccessController {
    private BaseWebServiceClient webServiceClient;
    /**
     * Local flag for a read-only grant; defaults to false and is set by the legacy migration in
     * the constructor or by ContactAccessCallback on a granted read request.
     */
    private BooleanPreference contactAccessOnlyPref = new BooleanPreference(this, "CONTACT_ACCESS_ONLY", Boolean.valueOf(false));
    /**
     * Hash of the contact list last uploaded; uploadContacts treats the default of 0 as nothing
     * uploaded yet, which forces an upload.
     */
    private IntPreference contactsHashPref = new IntPreference(this, "CONTACTS_HASH_KEY", Integer.valueOf(0));
    /**
     * Shared callback with action id 0, used by both dialog buttons and by requestReadAccess and
     * requestSyncAccess.
     */
    private AccessCallback accessCallback = new ContactAccessCallback(this, 0);
    private UserSession userSession;
    private ContactsAccessor contactsAccessor;
    /**
     * Read by ContactAccessCallback to post its ContactAccessEvents.
     */
    EventBus eventBus;

    @javax.inject.Inject
    public BaseContactAccessController(UserSession userSession, EventBus eventBus, BaseWebServiceClient webServiceClient, ContactsAccessor contactsAccessor) {
        super(userSession, eventBus);
        this.webServiceClient = webServiceClient;
        this.eventBus = eventBus;
        this.userSession = userSession;
        this.contactsAccessor = contactsAccessor;
        // Migrate the contact access flag stored by older versions and clear the old preferences
        SharedPreferences preferences = PreferencesManager.getInstance(App.getInstance())
                .getPreferences("com.path.activities.composers.ComposeEmailActivity");
        if (preferences != null) {
            // A legacy value of "true" becomes the read-only flag, "false" only clears the old
            // file, and any other value or no value leaves the file as it is.
            String legacyAccess = preferences.getString("CONTACT_ACCESS", null);
            if ("false".equals(legacyAccess)) {
                preferences.edit().clear().apply();
            } else if ("true".equals(legacyAccess)) {
                preferences.edit().clear().apply();
                contactAccessOnlyPref.set(Boolean.valueOf(true));
            }
        }
    }

    @Override // com.path.base.controllers.BaseAccessController
    protected String getAccessName() {
        return "com.path.ContactAccess";
    }

    @Override // com.path.base.controllers.BaseAccessController
    protected boolean isRequired() {
        return true;
    }

    @Override // com.path.base.controllers.BaseAccessController
    protected boolean isCancelable() {
        return false;
    }

    private boolean isContactAccessOnly() {
        return this.contactAccessOnlyPref.get().booleanValue();
    }

    private void setContactAccessOnly(boolean contactAccessOnly) {
        this.contactAccessOnlyPref.set(Boolean.valueOf(contactAccessOnly));
    }

    public boolean hasContactAccess() {
        // True for a sync grant or a read-only grant; a denial or an unanswered request gives
        // false unless the read-only flag is set.
        return isContactAccessGranted() || isContactAccessOnly();
    }

    public boolean isContactAccessGranted() {
        // Comparing through Boolean.TRUE.equals treats a null session value as not granted, so
        // granted and denied can both be false at once.
        return Boolean.TRUE.equals(this.userSession.getOptedInToSendContacts());
    }

    public boolean isContactAccessDenied() {
        return Boolean.FALSE.equals(this.userSession.getOptedInToSendContacts());
    }

    public boolean hasAccess() {
        return hasContactAccess();
    }

    /**
     * Whether the user has answered a contact access request already (allowed, denied, or read
     * access only).
     */
    public boolean wasAccessRequested() {
        return isContactAccessGranted() || isContactAccessDenied() || isContactAccessOnly();
    }

    public void showPermissionDialog(Activity activity) {
        showCustomPermissionDialog(activity, null, null, null, null);
    }

    /**
     * Shows a two-button dialog in which any null text falls back to a string resource of the
     * activity; a null activity shows nothing. The positive button records a sync grant and the
     * negative one a denial, both reported through the shared callback.
     */
    protected void showCustomPermissionDialog(Activity activity, String str, String str2, String str3, String str4) {
        if (activity != null) {
            if (str == null) {
                str = activity.getString(2131296519);
            }
            String str5 = str;
            if (str2 == null) {
                str2 = activity.getString(2131296518);
            }
            String str6 = str2;
            if (str3 == null) {
                str3 = activity.getString(2131296516);
            }
            String str7 = str3;
            if (str4 == null) {
                str4 = activity.getString(2131296517);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(str5).setMessage(str6).setPositiveButton(str7, new AllowAccessClickListener(this)).setNegativeButton(str4, new DenyAccessClickListener(this));
            DialogPresenter.show(builder.create());
        }
    }

    public void requestReadAccess(Activity activity) {
        ContactAccessRequests.requestReadAccess(activity, this.webServiceClient, this.userSession, this.accessCallback);
    }

    public void requestSyncAccess(Activity activity) {
        ContactAccessRequests.requestSyncAccess(activity, this.webServiceClient, this.userSession, this.accessCallback);
    }

    /**
     * Like requestSyncAccess, but with a fresh callback whose event carries resultCode, so the
     * screen that asked can tell its answer from others.
     */
    public void requestAccess(Activity activity, int resultCode) {
        ContactAccessRequests.requestSyncAccess(activity, this.webServiceClient, this.userSession, new ContactAccessCallback(this, resultCode));
    }

    public void uploadContacts(boolean force) throws HashException {
        if (ThreadUtil.isMainThread()) {
            throw new RuntimeException("you cannot run a this operation on the main thread");
        } else if (NuxSession.getInstance().forceAccessContacts || isContactAccessGranted()) {
            Logger.debug("CONTACT - Sending contacts with emails and/or phones to Path...");
            Collection<Contact> contacts = getContacts();
            Logger.debug("CONTACT - Found %d contacts...", Integer.valueOf(contacts.size()));
            List<Contact.PathJsonContact> pathContacts = Lists.newArrayList();
            for (Contact c : contacts) {
                pathContacts.add(new Contact.PathJsonContact(c));
            }
            int existingNewContactHash = this.contactsHashPref.get().intValue();
            // Fingerprint of the converted list, compared with the stored hash to skip uploading
            // an unchanged address book.
            int newContactHash = new HashCodeBuilder().append(pathContacts).toHashCode();
            // Uploads when nothing was stored (0), when the list changed, or when forced; e.g.
            // stored 0 uploads even an unchanged list, while stored 1234 and new 1234 without
            // force sends nothing.
            if (existingNewContactHash == 0 || newContactHash != existingNewContactHash || force) {
                Logger.debug("CONTACT - posting %d contact hashes...", Integer.valueOf(contacts.size()));
                this.webServiceClient.addContacts((Collection) pathContacts);
                // The hash and the sent flag are stored only after addContacts returns, so if it
                // throws, the next call still sees the old hash and tries again.
                this.contactsHashPref.set(Integer.valueOf(newContactHash));
                this.userSession.setSentContacts(true);
            }
        } else {
            Logger.error("CONTACT - you cannot upload contacts without user permission");
        }
    }

    public void sendContacts(boolean force) throws HashException {
        uploadContacts(force);
    }

    /**
     * The contacts on the device (empty without access).
     */
    public Collection<Contact> getLocalContacts() {
        return getContacts();
    }

    public Collection<Contact> getContacts() {
        // Reading is allowed for a sync grant, a read-only grant or the forced NUX flag; otherwise
        // an empty list is returned instead of an exception.
        if (NuxSession.getInstance().forceAccessContacts || hasContactAccess()) {
            return this.contactsAccessor.getContacts(ContactsAccessor.ContactFilter.EMAIL_OR_PHONE_ONLY, null);
        }
        Logger.error("CONTACT - you do not access contacts without user permission");
        return Collections.emptyList();
    }

/**
 * Hands the answer to a contact access request on as a ContactAccessEvent carrying the id of the action
 * that asked; a read grant is kept as the local "contact access only" flag.
 */
static class ContactAccessCallback implements AccessCallback {
    private final BaseContactAccessController controller;
    private final int actionTriggered;

    ContactAccessCallback(BaseContactAccessController controller, int actionTriggered) {
        this.controller = controller;
        this.actionTriggered = actionTriggered;
    }

    @Override
    public void onAccessResult(boolean sync, boolean granted) {
        // Only a granted read request sets the flag; sync answers and refusals leave it untouched,
        // so a refusal never clears an earlier read grant.
        if (!sync && granted) {
            controller.setContactAccessOnly(true);
        }
        // Maps the two flags to one of four types, e.g. sync false and granted true gives
        // READ_ACCEPTED.
        ContactAccessAuthorizationType type = sync
                ? (granted ? ContactAccessAuthorizationType.SYNC_ACCEPTED : ContactAccessAuthorizationType.SYNC_REFUSED)
                : (granted ? ContactAccessAuthorizationType.READ_ACCEPTED : ContactAccessAuthorizationType.READ_REFUSED);
        controller.eventBus.post(new ContactAccessEvent(type, actionTriggered));
    }
}

/**
 * The permission dialog's allow button: the user shares the address book.
 */
static class AllowAccessClickListener implements DialogInterface.OnClickListener {
    private final BaseContactAccessController controller;

    AllowAccessClickListener(BaseContactAccessController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The opt-in is stored before the callback posts its event, so isContactAccessGranted
        // already returns true when the event is handled.
        controller.userSession.setOptedInToSendContacts(true);
        controller.accessCallback.onAccessResult(true, true);
    }
}

/**
 * The permission dialog's deny button: the user keeps the address book.
 */
static class DenyAccessClickListener implements DialogInterface.OnClickListener {
    private final BaseContactAccessController controller;

    DenyAccessClickListener(BaseContactAccessController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Storing false makes isContactAccessDenied and wasAccessRequested return true; reported
        // as a refused sync with action id 0.
        controller.userSession.setOptedInToSendContacts(false);
        controller.accessCallback.onAccessResult(true, false);
    }
}

/**
 * The four answers a ContactAccessEvent can carry: a read or a sync request, accepted or refused.
 */
public enum ContactAccessAuthorizationType {
    READ_ACCEPTED,
    READ_REFUSED,
    SYNC_ACCEPTED,
    SYNC_REFUSED
}
}
