/*
 * Uploads an image as the cover photo in the background while showing an uploading message. On
 * success it runs an optional callback; on any error it logs the error and shows an upload error
 * for the activity.
 */
package com.path.tasks;

import android.app.Activity;
import android.net.Uri;

import com.path.R;
import com.path.WebServiceClient;
import com.path.base.tasks.BackgroundTask;
import com.path.util.ImageUtils;

import roboguice.util.Ln;

public class UploadCoverTask extends BackgroundTask<Void> {
  private final WebServiceClient webServiceClient;
  private final Uri uri;
  private final Runnable callback;

  public UploadCoverTask(Activity activity, WebServiceClient webServiceClient, Uri uri) {
    this(activity, webServiceClient, uri, null);
  }
  public UploadCoverTask(Activity activity, WebServiceClient webServiceClient, Uri uri, Runnable callback) {
    super(activity, activity.getString(R.string.cover_uploading));
    this.webServiceClient = webServiceClient;
    this.uri = uri;
    this.callback = callback;
  }

  @Override
  public Void call() {
    webServiceClient.uploadCoverPhoto(uri, -1, false);
    return null;
  }

  @Override
  public void onResult(Void v) {
    onCoverUploaded(v);
  }

  public void onCoverUploaded(Void v) {
    // The three-argument constructor passes null, so success then has no further effect here.
    if (callback != null) {
      callback.run();
    }
  }

  @Override
  public void onException(Throwable t) {
    Ln.e(t);
    // The activity comes from the task itself, so the error is shown where the upload started.
    ImageUtils.showUploadError(getActivity());
  }
}
