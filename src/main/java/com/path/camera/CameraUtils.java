/*
 * Static helpers for the android.hardware.Camera API and MediaCodec: parameter queries and
 * setters, choice of fps range, preview and picture size, display orientation and camcorder
 * quality, focus area mapping, decoder creation, bitrate estimation and a wait dialog for video
 * processing. A static initializer scans the cameras once at class load and keeps the first back
 * and first front camera id and info, which the getters and hasFrontAndBackCamera return. Decoder
 * creation remembers, per MIME type, the codec name that last configured, so later calls go
 * straight to it. Size matching compares width/height ratios with a small tolerance and falls back
 * to the nearest height.
 */
package com.path.camera;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.path.R;
import com.path.base.App;
import com.path.base.util.CameraController;
import com.path.base.util.CameraListener;
import com.path.common.util.CommonsViewUtils;
import com.path.common.util.Logger;
import com.path.common.util.guava.Lists;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CameraUtils {

    public static boolean listContains(String needle, List<String> haystack) {
        // A null list gives false; indexOf compares with equals.
        return haystack != null && haystack.indexOf(needle) >= 0;
    }

    public static boolean isVideoStabilizationSupported(Camera.Parameters parameters) {
        // Comparing from the literal side makes an absent value give false.
        return "true".equals(parameters.get("video-stabilization-supported"));
    }

    public static boolean isMeteringSupported(Camera.Parameters parameters) {
        return parameters.getMaxNumMeteringAreas() > 0;
    }

    public static boolean isAutoFocusSupported(Camera.Parameters parameters) {
        // Needs at least one focus area and "auto" among the focus modes; a null mode list gives
        // false through listContains.
        return parameters.getMaxNumFocusAreas() > 0 && listContains("auto", parameters.getSupportedFocusModes());
    }

    public static void setVideoStabilization(Camera.Parameters parameters, boolean value) {
        parameters.set("video-stabilization", value ? "true" : "false");
    }

    public static void setRecordingHint(Camera.Parameters parameters, boolean value) {
        parameters.set("recording-hint", value ? "true" : "false");
    }

    /**
     * -1 means no camera of that facing was found; hasFrontAndBackCamera relies on it.
     */
    private static int backCameraId = -1;
    private static int frontCameraId = -1;

    private static Camera.CameraInfo backCameraInfo;
    private static Camera.CameraInfo frontCameraInfo;

    static {
        // One CameraInfo is reused for the scan, while each kept camera gets its own instance so
        // later iterations do not overwrite it.
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            // The -1 checks keep only the first camera of each facing.
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK && backCameraId == -1) {
                backCameraId = i;
                backCameraInfo = new android.hardware.Camera.CameraInfo();
                Camera.getCameraInfo(backCameraId, backCameraInfo);
            } else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT && frontCameraId == -1) {
                frontCameraId = i;
                frontCameraInfo = new android.hardware.Camera.CameraInfo();
                Camera.getCameraInfo(frontCameraId, frontCameraInfo);
            }
        }
    }

    
    /**
     * Values are fps times 1000. The first pass finds the lowest minimum among ranges that reach
     * 30000 and start at or below it; the second returns the range with that minimum and the
     * highest maximum. Example: [15000,15000], [7500,30000], [30000,30000] gives bestMin 7500, so
     * [7500,30000] is returned. If no range reaches 30000, bestMin stays 400000, nothing matches
     * and null is returned.
     */
    public static int[] chooseFpsRange(Camera.Parameters parameters) {
        final List<int[]> fpsList = parameters.getSupportedPreviewFpsRange();
        if (fpsList == null || fpsList.size() == 0) {
            Logger.error("No suppoted frame rates returned!");
            return null;
        }

        int bestMin = 400 * 1000;
        for (int[] fpsRange : fpsList) {
            int curMin = fpsRange[0];
            int curMax = fpsRange[1];
            if (curMax < 30 * 1000) {
                continue;
            }
            if (curMin <= 30 * 1000 && curMin < bestMin) {
                bestMin = curMin;
            }
        }

        int maxFpsIndex = -1;
        int maxFps = 0;
        for (int i = 0; i < fpsList.size(); i++) {
            int[] fpsRange = fpsList.get(i);
            int curMin = fpsRange[0];
            int curMax = fpsRange[1];
            // The strict < keeps the first of equal maxima.
            if (curMin == bestMin && maxFps < curMax) {
                maxFpsIndex = i;
                maxFps = curMax;
            }
        }

        if (maxFpsIndex >= 0) {
            return fpsList.get(maxFpsIndex);
        } else {
            Logger.error("Can't find an appropiate frame rate range!");
            return null;
        }
    }

    
    /**
     * Returns the last listed range as it is, or an empty array when there are none.
     */
    public static int[] getMaxFpsRange(Camera.Parameters parameters) {
        final List<int[]> fpsList = parameters.getSupportedPreviewFpsRange();
        if (fpsList != null && fpsList.size() > 0) {
            final int[] maxResolution = fpsList.get(fpsList.size() - 1);
            return maxResolution;
        }
        return new int[0];
    }


    /**
     * 요청한 화면비율에 맞는 preview size 중 세로길이가 requireSize에 가장 가까운 것을 가져오기
     */
    public static Camera.Size getOptimalPreviewSize(List<Camera.Size> previewSizes, double requestAspectRatio, int requireSize) {
        // Sizes are copied to points so both variants share findBestMatchIndex; an empty list
        // yields -1 and so null.
        Point[] points = new Point[previewSizes.size()];

        int i = 0;
        for (Camera.Size size : previewSizes) {
            points[i++] = new Point(size.width, size.height);
        }

        int index = findBestMatchIndex(points, requestAspectRatio, requireSize);
        return index == -1 ? null : previewSizes.get(index);
    }

    /**
     * 요청한 화면비율에 맞는 preview size 중 세로길이가 화면의 짧은 변에 가장 가까운 것을 목록의 뒤쪽부터 찾아 가져오기
     */
    public static Camera.Size getOptimalPreviewSizeByAspect(List<Camera.Size> previewSizes, double requestAspectRatio) {
        // Filling the array backwards means that among equally close heights the entry later in
        // the list wins, because the matcher keeps the first it meets.
        int size = previewSizes.size();
        Point[] points = new Point[size];

        int i = 0;
        for (Camera.Size previewSize : previewSizes) {
            points[size - i - 1] = new Point(previewSize.width, previewSize.height);
            i++;
        }

        int index = findBestMatchIndex(points, requestAspectRatio, 0);
        // points are in reverse order, so map the index back to the list
        return index == -1 ? null : previewSizes.get(size - index - 1);
    }

    /**
     * Keeps sizes whose width/height ratio is within 0.01 of the request and, among them, the
     * first with the height nearest requireSize. Example: request 4/3 and height 1080 skips
     * 1920x1080 (1.78) and takes 1440x1080 (difference 0). If no ratio matches, the second loop
     * ignores the ratio and takes the nearest height; null or empty input gives -1.
     */
    private static int findBestMatchIndex(Point[] points, double requestAspectRatio, int requireSize) {
        if (points == null) {
            return -1;
        }

        int cursor = -1;
        double ratioMin = Double.MAX_VALUE;
        double heightMin = Double.MAX_VALUE;

        // Example: a 1080x1920 display makes the target 1080.
        if (requireSize <= 0) {
            Point displaySize = new Point();
            Display display = ((WindowManager) App.getInstance().getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay();
            display.getSize(displaySize);

            requireSize = Math.min(displaySize.x, displaySize.y);
        }

        for (int i = 0; i < points.length; i++) {
            Point size = points[i];
            final double aspectRatio = size.x / (double) size.y;
            if (Math.abs(aspectRatio - requestAspectRatio) > 0.01) continue;
            if (Math.abs(size.y - requireSize) < heightMin) {
                cursor = i;
                heightMin = Math.abs(size.y - requireSize);
            }
        }

        if (cursor == -1) {
            Logger.debug("No preview size match the aspect ratio");
            for (int i = 0; i < points.length; i++) {
                Point size = points[i];
                if (Math.abs(size.y - requireSize) < ratioMin) {
                    cursor = i;
                    ratioMin = Math.abs(size.y - requireSize);
                }
            }
        }

        return cursor;
    }

    /**
     * rotation is in degrees, as from getDeviceRotation. For a front camera the result is negated
     * to make up for the mirror: sensor 270 with rotation 90 gives (360 - 0) % 360 = 0. For a back
     * camera, sensor 90 with rotation 270 gives (90 - 270 + 360) % 360 = 180.
     */
    public static int getCameraDisplayOrientation(int rotation, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);

        int degrees = 0;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            degrees = (360 - (info.orientation + rotation) % 360) % 360;
        } else {
            degrees = (info.orientation - rotation + 360) % 360;
        }

        return degrees;
    }

    public static int getDeviceRotation() {
        int orientation = 0;
        Display display = ((WindowManager) App.getInstance().getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay();
        // A value outside the four constants leaves 0.
        switch (display.getRotation()) {
            case Surface.ROTATION_0:
                orientation = 0;
                break;
            case Surface.ROTATION_90:
                orientation = 90;
                break;
            case Surface.ROTATION_180:
                orientation = 180;
                break;
            case Surface.ROTATION_270:
                orientation = 270;
                break;
        }

        return orientation;
    }

    /**
     * Tries 720P (skipped on x86 ABIs), then 480P, CIF, QCIF and HIGH, and returns LOW without
     * checking it.
     */
    public static int chooseCamcorderQuality(int cameraId) {
        boolean isX86 = Build.CPU_ABI != null && Build.CPU_ABI.startsWith("x86");
        if (!isX86 && CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_720P)) {
            return CamcorderProfile.QUALITY_720P;
        }

        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_480P)) {
            return CamcorderProfile.QUALITY_480P;
        }

        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_CIF)) {
            return CamcorderProfile.QUALITY_CIF;
        }

        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_QCIF)) {
            return CamcorderProfile.QUALITY_QCIF;
        }

        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_HIGH)) {
            return CamcorderProfile.QUALITY_HIGH;
        }

        return CamcorderProfile.QUALITY_LOW;
    }

    /**
     * Picks the widest size whose ratio is within 0.001 of the request, else the widest of all; <=
     * keeps the first of equal widths. A null or empty list gives null.
     */
    public static Camera.Size getOptimalPictureSize(List<Camera.Size> sizes, double requestAspectRatio) {
        if (sizes == null) {
            return null;
        }

        Camera.Size size = null;
        for (Camera.Size item : sizes) {
            if (Math.abs((item.width / (double) item.height) - requestAspectRatio) > 0.001) continue;
            if (size != null && item.width <= size.width) {
                continue;
            }

            size = item;

        }

        if (size == null) {
            Logger.debug("No picture size match the aspect ratio");
            for (Camera.Size item : sizes) {
                if (size != null && item.width <= size.width) {
                    continue;
                }
                size = item;
            }
        }

        return size;
    }

    /**
     * Every line, the last included, gets a trailing '\n'; a read error returns null, and the
     * finally block closes the reader, which also closes the underlying stream. The reader uses
     * the platform default charset.
     */
    public static String readRawResource(Context context, int resourceId) {
        InputStream inputStream = context.getResources().openRawResource(resourceId);
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        String nextLine;
        StringBuilder body = new StringBuilder();

        try {
            while ((nextLine = bufferedReader.readLine()) != null) {
                body.append(nextLine);
                body.append('\n');
            }
        } catch (IOException e) {
            return null;
        } finally {
            try {
                bufferedReader.close();
            } catch (IOException e) {
                Logger.error(e);
            }
        }

        return body.toString();
    }

    /**
     * Builds a map from the camera's -1000..1000 area space to previewRect: mirror x, rotate, then
     * scale to fill the rect. setConcat(transform, matrix) applies the mirror and rotation first.
     */
    public static void prepareMatrix(Matrix matrix, boolean mirror, int rotation, Rect previewRect) {
        matrix.setScale(mirror ? -1 : 1, 1);
        matrix.postRotate(rotation);

        Matrix transformMatrix = new Matrix();
        transformMatrix.setRectToRect(new RectF(-1000, -1000, 1000, 1000), CommonsViewUtils.toRectF(previewRect), Matrix.ScaleToFit.FILL);
        matrix.setConcat(transformMatrix, matrix);
    }

    
    public static List<Camera.Area> getFocusAreas(int focusX, int focusY, float factor, Rect previewRect, Matrix matrix) {
        Rect rect = new Rect();
        // The area's Rect is filled in place after it is added to the list, so the returned area
        // holds the mapped bounds.
        List<Camera.Area> areas = Lists.newArrayList(new Camera.Area(rect, 1));
        // halfDimension is the whole side of the square. Example: a 1080x1440 preview gives 1440 /
        // 8 = 180 at factor 1, and a tap at (10, 10) clamps left to 0 so the square stays inside
        // the preview.
        int halfDimension = (int) (CameraUtils.getFocusAreaSize(previewRect) * factor);
        int left = clamp(focusX - halfDimension / 2, previewRect.left, previewRect.right - halfDimension);
        int top = clamp(focusY - halfDimension / 2, previewRect.top, previewRect.bottom - halfDimension);
        RectF focusRect = new RectF(left, top, left + halfDimension, top + halfDimension);
        matrix.mapRect(focusRect);
        CommonsViewUtils.toRect(focusRect, rect);

        return areas;
    }

    public static int getFocusAreaSize(Rect previewRect) {
        return Math.max(previewRect.width(), previewRect.height()) / 8;
    }

    public static int getFrontCameraId() {
        return frontCameraId;
    }

    public static int getBackCameraId() {
        return backCameraId;
    }

    public static Camera.CameraInfo getFrontCameraInfo() {
        return frontCameraInfo;
    }

    public static Camera.CameraInfo getBackCameraInfo() {
        return backCameraInfo;
    }

    public static boolean hasFrontAndBackCamera() {
        return frontCameraId != -1 && backCameraId != -1;
    }

    /**
     * Maps a MIME type to a codec name that configured successfully; access is synchronized on the
     * map, so decoder creation is serialized.
     */
    private final static Map<String, String> codecNameCache = new HashMap<>();

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static MediaCodec createDecoder(MediaFormat mediaFormat, Surface surface) throws IOException {
        synchronized (codecNameCache) {
            String mime = mediaFormat.getString(MediaFormat.KEY_MIME);

            String codecName = codecNameCache.get(mime);
            // When a cached name fails, the codec is released and the method falls through to the
            // IOException without trying the other paths.
            if (codecName != null) {
                MediaCodec mediaCodec = null;
                try {
                    mediaCodec = MediaCodec.createByCodecName(codecName);
                    mediaCodec.configure(mediaFormat, surface, null, 0);
                    return mediaCodec;
                } catch (Throwable t) {
                    Logger.error(t);
                    if (mediaCodec != null) {
                        mediaCodec.release();
                    }
                }
            } else {
                MediaCodec mediaCodec = null;
                try {
                    mediaCodec = MediaCodec.createDecoderByType(mime);
                    mediaCodec.configure(mediaFormat, surface, null, 0);
                    // The actual codec name is cached, so later calls skip the lookup by type.
                    codecNameCache.put(mime, mediaCodec.getName());
                    return mediaCodec;
                } catch (Throwable t) {
                    Logger.error(t);
                }

                if (mediaCodec != null) {
                    mediaCodec.release();
                    mediaCodec = null;
                }

                // Scans decoders only, in list order, and uses the first one that declares exactly
                // this MIME type and configures; a failing codec is released and the scan
                // continues.
                final int codecCount = MediaCodecList.getCodecCount();
                for (int i = 0; i < codecCount; i++) {
                    try {
                        MediaCodecInfo mediaCodecInfo = MediaCodecList.getCodecInfoAt(i);
                        if (mediaCodecInfo.isEncoder()) {
                            continue;
                        }

                        for (String type : mediaCodecInfo.getSupportedTypes()) {
                            if (TextUtils.equals(mime, type)) {
                                mediaCodec = MediaCodec.createByCodecName(mediaCodecInfo.getName());
                                mediaCodec.configure(mediaFormat, surface, null, 0);
                                codecNameCache.put(mime, mediaCodecInfo.getName());
                                return mediaCodec;
                            }
                        }
                    } catch (Throwable t) {
                        Logger.error(t);
                    }

                    if (mediaCodec != null) {
                        mediaCodec.release();
                        mediaCodec = null;
                    }
                }
            }

            throw new IOException("cannot find any suitable decoder for '" + mime + "'");
        }
    }

    public static int estimateBitrate(int width, int height, int frameRate, String codecName) {
        final float br;
        if (TextUtils.equals(codecName, "OMX.qcom.video.encoder.avc")) {
            br = 0.28f;
        } else {
            br = 0.14f;
        }
        // Factor times pixels per second. Example: 1280x720 at 30 fps with 0.14 gives 3,870,720,
        // logged as about 3.69. A float too large for an int becomes Integer.MAX_VALUE.
        final int bitrate = (int) (br * frameRate * width * height);

        Logger.debug("bitrate = %5.2f[Mbps]", bitrate / 1024f / 1024f);

        return bitrate;
    }

    /**
     * While processing is under way, a non-cancelable dialog is shown and a
     * VideoProcessingListener updates it. The listener is added before show and removed on
     * dismiss, whether OK or reaching 100% closed the dialog. The dismiss handler then runs
     * errorCallback if processing is still under way, else doneCallback; when nothing is
     * processing, doneCallback runs at once.
     */
    public static void waitForVideoProcessing(final Activity activity, final Runnable errorCallback, final Runnable doneCallback) {
        if (CameraController.resetPreferences().isVideoProcessing()) {
            String message = activity.getString(R.string.share_moment_video_still_processing);
            AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (di, i) -> di.dismiss()).create();

            CameraListener listener = new VideoProcessingListener(dialog, message);
            CameraController.resetPreferences().addListener(listener);

            dialog.setOnDismissListener(di -> {
                CameraController.resetPreferences().removeListener(listener);
                if (CameraController.resetPreferences().isVideoProcessing()) {
                    errorCallback.run();
                } else {
                    doneCallback.run();
                }
            });

            dialog.show();
        } else {
            doneCallback.run();
        }
    }

    public static int clamp(int x, int min, int max) {
        // max is tested first: clamp(15, 0, 10) is 10, and clamp(-3, 0, 10) is 0.
        return (x > max ? max : (x < min ? min : x));
    }
}
