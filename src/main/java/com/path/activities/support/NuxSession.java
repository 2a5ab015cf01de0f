/*
 * Holds sign-up data in one lazily created, process-wide instance while the new-user screens fill
 * in names, contact details, cover and photo. Image locations are kept as strings and parsed into
 * Uri on each read. validateNames and validateAll turn failed checks into a reported
 * ValidationException. clearInstance and resetInstance both delete the local photo when it was
 * marked for deletion, then drop the instance so the next getInstance starts empty.
 */
package com.path.activities.support;

import android.net.Uri;

import com.path.base.UserSession;
import com.path.server.path.model2.User;
import com.path.common.util.bugs.ErrorReporting;
import com.path.util.IOUtils;
import com.path.common.util.guava.Preconditions;
import com.path.base.views.observable.DateObserver;

import java.io.File;
import java.io.Serializable;
import java.net.URI;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

public class NuxSession implements Serializable {

  private static NuxSession instance;

  /**
   * The instance lives until clearInstance or resetInstance sets it back to null.
   */
  public static NuxSession getInstance() {
    if (instance == null) {
      instance = new NuxSession();
    }
    return instance;
  }

  public static void clearInstance() {
    if (instance != null) {
      instance.complete();
    }
    instance = null;
  }

  public static void resetInstance() {
    if (instance != null) {
      instance.onReset();
    }
    instance = null;
  }


  private NuxSession() {}


  /**
   * Placeholder used when a name is blank; the isPlaceholder checks compare against it exactly.
   */
  public static final String DUMMY_NAME ="_path_";

  public String firstName, lastName;

    public User.Gender gender;

    public DateObserver.TheDate birthday;

    public String emailAddress, phone, password;

    /**
     * -1 marks that no numbered cover is chosen.
     */
    public int coverNum = -1;

    @Nullable
    private String localUserImageUri;
    @Nullable
    private String croppedLocalUserImageUri;
    @Nullable
    private String localCoverUri;
    @Nullable
    private String remoteImageUrl;

    private boolean deleteUserImageOnComplete;

    // replaces blank names with the placeholder name
    public void fillBlankNamesWithPlaceholder() {
      if (StringUtils.isBlank(firstName)) {
        firstName = DUMMY_NAME;
      }
      if (StringUtils.isBlank(lastName)) {
        lastName = DUMMY_NAME;
      }
    }

    public boolean isFirstNamePlaceholder(){
      return DUMMY_NAME.equals(firstName);
    }

    public boolean isLastNamePlaceholder(){
      return DUMMY_NAME.equals(lastName);
    }

    public boolean hasPlaceholderName(){
      return isFirstNamePlaceholder() || isLastNamePlaceholder();
    }

    public static class ValidationException extends Exception {
      public ValidationException(Throwable t) {
        super(t);
      }
    }

    public void validateNames() throws ValidationException {
      try {
        Preconditions.checkNotNull(firstName, "null first name");
        Preconditions.checkNotNull(lastName, "null last name");
        // These two checks make the cover rules. A positive coverNum must not come with a local
        // cover, and a negative one requires a local cover. So -1 with no local cover fails, 0
        // passes either way, and 3 passes only without a local cover.
        Preconditions.checkArgument(coverNum <= 0 || localCoverUri == null);
        Preconditions.checkArgument(coverNum >=0 || localCoverUri != null);
      } catch(RuntimeException e) {
        // Precondition failures are runtime exceptions; each is reported and then wrapped, so
        // callers only need to handle ValidationException.
        ErrorReporting.report("NUX Session validation threw an error, WTF", e);
        throw new ValidationException(e);
      }
    }

    public void validateAll() throws ValidationException {
      // The name and cover checks run first, so their failure is thrown before email and password
      // are checked.
      validateNames();
      try {
        Preconditions.checkNotNull(emailAddress);
        Preconditions.checkNotNull(password);
      } catch(RuntimeException e) {
        ErrorReporting.report("NUX Session validation threw an error, WTF", e);
        throw new ValidationException(e);
      }
    }

    @Nullable
    public Uri getLocalUserImageUri() {
      return localUserImageUri == null ? null : Uri.parse(localUserImageUri);
    }

    @Nullable
    public Uri getCroppedUserImageUri() {
      return croppedLocalUserImageUri == null ? null : Uri.parse(croppedLocalUserImageUri);
    }

    @Nullable
    public String getRemoteImageUrl() {
      return remoteImageUrl;
    }

    public void setLocalUserImage(@Nullable Uri uri, boolean shouldDeleteOnComplete) {
      // The previous photo is deleted first if it was marked for deletion; the new flag then
      // applies only to the new photo.
      deleteLocalUserImage();
      this.localUserImageUri = uri != null ? uri.toString() : null;
      this.deleteUserImageOnComplete = shouldDeleteOnComplete;
    }

    public void setCroppedUserImageUri(@Nullable Uri croppedLocalUserImageUri) {
      this.croppedLocalUserImageUri = croppedLocalUserImageUri != null ? croppedLocalUserImageUri.toString() : null;
    }

    @Nullable
    public Uri getLocalCoverUri() {
      return localCoverUri == null ? null : Uri.parse(localCoverUri);
    }

    public void setLocalCoverUri(@Nullable Uri localCoverUri) {
      this.localCoverUri = localCoverUri != null ? localCoverUri.toString() : null;
    }


    private void complete() {
      deleteLocalUserImage();
    }

    private void onReset() {
      deleteLocalUserImage();
    }

    private void deleteLocalUserImage() {
      if (localUserImageUri != null && deleteUserImageOnComplete) {
        // File(URI) accepts only file: URIs, so the stored string must use that scheme.
        IOUtils.deleteFile(new File(URI.create(localUserImageUri)));
      }
    }

    public void populateFromUserSession(UserSession userSession) {
      // Only non-null gender and non-blank strings overwrite the current values; email, password
      // and birthday are never touched here.
      User.Gender gender = userSession.getGender();
      if (gender != null) {
        this.gender = gender;
      }
      String firstName = userSession.getFirstName();
      if (StringUtils.isNotBlank(firstName)) {
        this.firstName = firstName;
      }
      String lastName = userSession.getLastName();
      if (StringUtils.isNotBlank(lastName)) {
        this.lastName = lastName;
      }
      String phone = userSession.getPhoneNumber();
      if (StringUtils.isNotBlank(phone)) {
        this.phone = phone;
      }
      String imageUrl = userSession.getPhotoUrlMedium();
      if (StringUtils.isNotBlank(imageUrl)) {
        this.remoteImageUrl = imageUrl;
      }
    }

}
