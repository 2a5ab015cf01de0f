/*
 * Holds what the new-user flow collects in one lazily created, process-wide instance: names,
 * contact details, password, gender, phone verification, image URIs and birthday. A state stack
 * and a FlowState track where the screens are. Some of the fields can be written to
 * SharedPreferences under fixed keys and read back. clearInstance and resetInstance both delete
 * the local user image when it is marked for deletion, reset the stack and drop the instance, so
 * the next getInstance starts empty.
 */
package com.path.base.activities.support;

import android.content.SharedPreferences;
import android.net.Uri;

import com.path.base.views.observable.DateObserver;
import com.path.common.util.FileUtils2;
import com.path.common.util.Logger;
import com.path.server.path.model2.User;

import java.io.File;
import java.io.Serializable;
import java.net.URI;

public class NuxSession implements Serializable {
    /**
     * Created by the first getInstance and dropped by clearInstance or resetInstance; getInstance
     * does no locking.
     */
    private static NuxSession instance = null;
    /**
     * hasDummyLastName compares lastName against this value.
     */
    public static final String DUMMY_NAME =  "_path_";

    public String fullName;
    public String firstName;
    public String lastName;
    public String phone;
    public String phoneCountryPrefix;

    public String emailAddress;
    public String password;
    public User.Gender gender;

    public String verifiedPhone;
    public String verifiedPhoneCode;
    public String verifiedPhoneToken;
    public long verifiedPhoneTokenExpires = 0l;

    public int coverNum = -1;
    public boolean forceAccessContacts = false;
    public boolean skipVerify = false;

    public DateObserver.TheDate birthday;

    /**
     * Kept as strings; the getters parse them into Uri values and return null while they are
     * unset.
     */
    private String localUserImageUri;
    private String croppedLocalUserImageUri;
    private String remoteImageUrl;
    private String localCoverUri;

    /**
     * Gates the file deletion in deleteLocalUserImage.
     */
    private boolean deleteUserImageOnComplete;

    /**
     * These keys are written by setPreferences and read by loadFromPreferences.
     */
    private static final String NUX_EMAIL = "NUX_EMAIL";
    private static final String NUX_PWD = "NUX_PWD";
    private static final String NUX_FIRST_NAME = "NUX_FIRST_NAME";
    private static final String NUX_LAST_NAME = "NUX_LAST_NAME";
    private static final String NUX_PHONE = "NUX_PHONE";
    private static final String NUX_GENDER = "NUX_GENDER";
    private static final String NUX_STATE_STACK = "NUX_STATE_STACK";

    private NuxStateStack stateInstance;
    private final FlowState flowState = new FlowState();

    private NuxSession() {
        // The stack is handed this session at construction.
        stateInstance = new NuxStateStack(this);
    }

    public static NuxSession getInstance() {
        if (instance == null) {
            // Example: after clearInstance, the next call builds a new session with empty fields
            // and a new stack.
            instance = new NuxSession();
        }

        return instance;
    }

    public NuxStateStack getStateStack(){
        return stateInstance;
    }

    public FlowState getFlowState() {
        return flowState;
    }

    public static void clearInstance() {
        Logger.log("NUX_DEBUG - clearInstance");
        if (instance != null) {
            // State is cleared before the static reference is dropped, so the image file is
            // removed while the session can still reach it.
            instance.clearState();
            instance = null;
        }
    }

    public static void resetInstance() {
        Logger.log("NUX_DEBUG - resetInstance");
        if (instance != null) {
            instance.resetState();
            instance = null;
        }
    }

    public boolean hasDummyLastName(){
        return DUMMY_NAME.equals(lastName);
    }

    public Uri getLocalUserImageUri() {
        return localUserImageUri != null ? Uri.parse(localUserImageUri) : null;
    }

    public Uri getCroppedLocalUserImageUri() {
        return croppedLocalUserImageUri != null ? Uri.parse(croppedLocalUserImageUri) : null;
    }

    public Uri getLocalCoverUri() {
    	return localCoverUri != null ? Uri.parse(localCoverUri) : null;
    }

    private void clearState() {
        deleteLocalUserImage();
        stateInstance.reset();
    }

    private void resetState() {
        deleteLocalUserImage();
        stateInstance.reset();
    }

    private void deleteLocalUserImage() {
        if (localUserImageUri != null && deleteUserImageOnComplete) {
            // URI.create expects an absolute file URI here; File(URI) throws for any other scheme.
            FileUtils2.deleteQuietly(new File(URI.create(localUserImageUri)));
        }
    }

    public void clearPreferences(SharedPreferences sharedPreferences) {
        // Clears every key in the given preferences, not only the sign-up ones.
        sharedPreferences.edit().clear().apply();
    }

    /**
     * Writes the keys that loadFromPreferences reads back.
     */
    public void setPreferences(SharedPreferences sharedPreferences) {
        sharedPreferences.edit()
                .putString(NUX_EMAIL, emailAddress)
                .putString(NUX_PWD, password)
                .putString(NUX_FIRST_NAME, firstName)
                .putString(NUX_LAST_NAME, lastName)
                .putString(NUX_PHONE, verifiedPhone)
                .putString(NUX_GENDER, gender != null ? gender.name() : User.Gender.unspecified.name())
                .apply();
    }

    public void loadFromPreferences(SharedPreferences sharedPreferences) {
        // Missing keys become null and overwrite whatever the session held.
        emailAddress = sharedPreferences.getString(NUX_EMAIL, null);
        password = sharedPreferences.getString(NUX_PWD, null);
        firstName = sharedPreferences.getString(NUX_FIRST_NAME, null);
        lastName = sharedPreferences.getString(NUX_LAST_NAME, null);
        verifiedPhone = sharedPreferences.getString(NUX_PHONE, null);
        // valueOf throws on a null or unknown name; either case falls back to unspecified.
        try {
            gender = User.Gender.valueOf(sharedPreferences.getString(NUX_GENDER, User.Gender.unspecified.name()));
        } catch (Exception e) {
            gender = User.Gender.unspecified;
        }
    }

    /**
     * Where the sign-in screens are: the current state (a screen or an alert type), the state
     * before it and a sub-state that alert actions clear.
     */
    public static class FlowState implements Serializable {
        private int state;
        private int previousState;
        private int subState;

        public int getState() {
            return state;
        }

        /**
         * The current state becomes the previous one, so restorePreviousState can go back to it.
         */
        public void setState(int state) {
            // Only one step is kept. Example: from 0, setState(1) then setState(2) leaves state 2
            // and previous 1. A restore gives 1, and a second restore stays at 1.
            this.previousState = this.state;
            this.state = state;
        }

        public void restorePreviousState() {
            this.state = previousState;
        }

        public void setSubState(int subState) {
            this.subState = subState;
        }
    }

    /**
     * Set when the user signed in with Deutsche Telekom in the new-user flow; null otherwise.
     */
    private DeutscheTelekomUserInfo deutscheTelekomUserInfo;

    public DeutscheTelekomUserInfo getDeutscheTelekomUserInfo() {
        return deutscheTelekomUserInfo;
    }

    public void setDeutscheTelekomUserInfo(DeutscheTelekomUserInfo deutscheTelekomUserInfo) {
        this.deutscheTelekomUserInfo = deutscheTelekomUserInfo;
    }

    /**
     * The tokens and the account details the Deutsche Telekom sign-in returned.
     */
    public static class DeutscheTelekomUserInfo implements Serializable {
        public String token;
        public String refreshToken;
        public boolean emailVerified;
        public String email;
        public String name;
        public String sub;
        public String familyName;
        public String givenName;
        public boolean fixedLineCustomer;
    }
}
