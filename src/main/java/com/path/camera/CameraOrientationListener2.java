package com.path.camera;

import android.content.Context;
import android.view.OrientationEventListener;

import com.path.common.util.Logger;

class CameraOrientationListener2 extends OrientationEventListener {

        final CameraActivity activity;

        CameraOrientationListener2(CameraActivity activity, Context context) {
            super(context);
            this.activity = activity;
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // An unknown reading keeps the last rotation and leaves the controls as they are.
            if (orientation == ORIENTATION_UNKNOWN) {
                return;
            }

            // 90도를 기준으로 -45도 ~ 45도의 오차범위를 둔다.
            int rotation = (int) (Math.ceil((orientation - 45) / 90.0) % 4) * 90; // 0, 90, 180, 270

            // Example: stored rotation 0 and orientation 50 give rotation 90, but 50 is less than
            // 60 degrees from 0, so it is ignored; from 60 on the controls turn.
            int distance = Math.abs(orientation - activity.rotation) % 360;
            if (((rotation + activity.rotation) % 180 != 0) && (Math.min(distance, 360 - distance) < 60)) {
                // 회전 방향이 90도 바뀌는 경우, 기존 회전값과 60도 이상 차이가 날 때에만 컨트롤들을 회전시킨다.
                return;
            }

            if (rotation != activity.rotation) {
                activity.rotation = rotation;

                Logger.debug("phone orientation : %d", activity.rotation);
                // Controls turn opposite to the device; -270 becomes 90, the same final angle
                // reached by a quarter turn.
                int filterRotation = -activity.rotation;
                if (filterRotation == -270) {
                    filterRotation = 90;
                }

                // Cancelling first lets the new 300 ms rotation replace one still running.
                activity.flashModeButton.animate().cancel();
                activity.flashModeButton.animate().rotation(filterRotation).setDuration(300).start();

                activity.switchCameraButton.animate().cancel();
                activity.switchCameraButton.animate().rotation(filterRotation).setDuration(300).start();

                activity.filterButton.animate().cancel();
                activity.filterButton.animate().rotation(filterRotation).setDuration(300).start();


                activity.aspectRatioButton.animate().cancel();
                activity.aspectRatioButton.animate().rotation(filterRotation).setDuration(300).start();
            }
        }
    }
