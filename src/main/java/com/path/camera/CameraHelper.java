package com.path.camera;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

/**
 * Camera access for the capture screens: asks for the camera and microphone permissions before
 * the preview starts, and tells whether there is a second camera to switch to.
 */
class CameraHelper {
    private static final String REQUEST_TAG = "camera_access_request";

    private CameraHelper() {
    }

    static boolean hasMultipleCameras() {
        return CameraUtils.getBackCameraId() != -1 && CameraUtils.getFrontCameraId() != -1;
    }

    /**
     * Runs onGranted at once when the camera may be used. Otherwise the permissions are requested
     * and onGranted or onDenied runs with the answer; a request already on screen is not asked
     * again.
     */
    static void checkCameraAccess(FragmentActivity activity, Runnable onDenied, Runnable onGranted) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            onGranted.run();
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager.findFragmentByTag(REQUEST_TAG) != null) {
            return;
        }
        AccessRequestFragment request = new AccessRequestFragment();
        request.onDenied = onDenied;
        request.onGranted = onGranted;
        fragmentManager.beginTransaction().add(request, REQUEST_TAG).commitAllowingStateLoss();
    }

    /**
     * A fragment without a view that asks for the permissions and reports the answer once.
     */
    public static class AccessRequestFragment extends Fragment {
        Runnable onDenied;
        Runnable onGranted;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            boolean granted = false;
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (Manifest.permission.CAMERA.equals(permissions[i])) {
                    granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                }
            }
            // A fragment restored without its callbacks (after the process died) reports nothing;
            // the screen asks again when it resumes.
            Runnable callback = granted ? onGranted : onDenied;
            if (callback != null) {
                callback.run();
            }
        }
    }
}
