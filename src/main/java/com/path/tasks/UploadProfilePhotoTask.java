/*
 * Uploads a profile photo while showing a progress message, and reports the outcome to subclasses
 * once, from onFinally. onException logs the throwable and records it. onFinally then calls
 * onUploadComplete if nothing was recorded, and onUploadFailed otherwise.
 */
package com.path.tasks;

import android.app.Activity;
import android.net.Uri;

import com.path.R;
import com.path.WebServiceClient;
import com.path.base.tasks.BackgroundTask;

import roboguice.util.Ln;

public abstract class UploadProfilePhotoTask extends BackgroundTask<Void> {
  private final WebServiceClient webServiceClient;
  private final Uri photoUri;

  private Throwable failure;

  public UploadProfilePhotoTask(Activity activity, WebServiceClient webServiceClient, Uri photoUri) {
    super(activity, activity.getString(R.string.photo_uploading));
    this.webServiceClient = webServiceClient;
    this.photoUri = photoUri;
    this.failure = null;
  }

  @Override
  public final Void call() {
    webServiceClient.uploadProfilePhoto(photoUri);
    return null;
  }

  @Override
  public void onResult(Void void_) { onPhotoUploaded(void_); }
  public final void onPhotoUploaded(Void v) { }

  @Override
  public final void onException(Throwable t) {
    Ln.e(t, "Unable to upload profile photo");
    failure = t;
  }

  @Override
  public void onFinally() {
    // The parent's finally step runs before either subclass callback.
    super.onFinally();
    if (failure == null) {
      onUploadComplete();
    } else {
      // Throwables that are not Exceptions, such as Errors, are wrapped, so subclasses always
      // receive an Exception.
      onUploadFailed(failure instanceof Exception ? (Exception) failure : new Exception(failure));
    }
  }

  protected abstract void onUploadComplete();
  protected abstract void onUploadFailed(Exception e);
}
