/*
 * Test screen for recording a video and passing it on. The record button opens video capture
 * through the camera controller. When the controller reports a captured video, the handler enables
 * the upload button, keeps the video URI and runs PostVideoTask to send a video moment to the web
 * service. The upload button then builds a Video from that URI with a fixed duration and size and
 * opens VideoActivity on it.
 */
package com.path.activities.test;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.google.inject.Inject;
import com.path.R;
import com.path.activities.BaseActivity;
import com.path.activities.VideoActivity;
import com.path.dialogs.SafeToast;
import com.path.server.path.model2.Moment.MomentType;
import com.path.server.path.model2.PhotoInfo.FileInfo;
import com.path.server.path.model2.Video;
import com.path.server.path.request.MomentData;
import com.path.server.path.response2.Response;
import com.path.base.tasks.BackgroundTask;
import com.path.util.CameraController;
import com.path.util.CameraController.ActionType;

import roboguice.inject.InjectView;

public class TestVideoActivity extends BaseActivity {
    /**
     * Request code passed to the camera controller when capture starts.
     */
    private static final int VIDEO_ACTION = 1;
    // record button
    @InjectView(2131166007) private View recordButton;
    // upload button
    @InjectView(2131166008) View uploadButton;
    /**
     * Set only when a capture is reported. The upload button is enabled in the same step, so its
     * click handler runs only after this has been set.
     */
    Uri videoUri;
    @Inject CameraController cameraController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_video);

        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraController.startVideoCapture(TestVideoActivity.this, VIDEO_ACTION);
            }
        });

        uploadButton.setEnabled(false);
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Video video = new Video();
                video.setDurationInSeconds(10);
                String path = videoUri.toString();
                String url = path.substring(0, path.lastIndexOf('/'));
                video.setUrl(url);
                FileInfo fileInfo = new FileInfo();
                fileInfo.setFile(path.substring(path.lastIndexOf('/')+1));
                fileInfo.setWidth(360);
                fileInfo.setHeight(480);
                video.setProcessed(fileInfo);

                startActivity(VideoActivity.intentFor(TestVideoActivity.this, video));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the controller with the VIDEO type. The request code is not
        // checked here.
        cameraController.handleCaptureResult(ActionType.VIDEO, resultCode, data, new CameraController.CaptureSuccessHandler() {
            @Override
            public void onVideoCaptured(Uri uri) {
                uploadButton.setEnabled(true);
                videoUri = uri;

                MomentData momentData = new MomentData();
                momentData.setMomentType(MomentType.video);
                momentData.setLocalVideoUri(uri.toString());
                new PostVideoTask(TestVideoActivity.this, momentData).execute();
            }
        });
    }

    /**
     * Background task that creates the moment through the web service client, then shows a toast
     * on success or an error dialog on failure.
     */
    static class PostVideoTask extends BackgroundTask {
        final TestVideoActivity activity;
        private final MomentData momentData;

        @Override
        public Object call() {
            // Runs in the background; its result comes back to onResult as a Response.
            return uploadMoment();
        }

        @Override
        public void onResult(Object obj) {
            onUploaded((Response) obj);
        }

        /**
         * The activity goes to the base task and is also kept here to reach its helper for both
         * the upload and the error dialog.
         */
        public PostVideoTask(TestVideoActivity testVideoActivity, MomentData momentData) {
            super(testVideoActivity);
            this.activity = testVideoActivity;
            this.momentData = momentData;
        }

        public Response uploadMoment() {
            return activity.getHelper().webServiceClient.createMoment(momentData);
        }

        public void onUploaded(Response response) {
            SafeToast.showToast("Successfully uploaded video");
        }

        @Override
        public void onException(Throwable e) {
            super.onException(e);
            // The dialog title is null and the message is the exception's string form.
            activity.getHelper().showErrorDialog(null, "error: " + e);
        }
    }
}
