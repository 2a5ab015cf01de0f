package com.path.activities.share;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.path.R;
import com.path.base.UserSession;
import com.path.base.activities.PopoverActivity;
import com.path.camera.AutoFitTextureView;
import com.path.camera.CameraController2;
import com.path.camera.CameraUtils;
import com.path.internaluri.providers.users.UserUri;
import com.path.internaluri.providers.users.UsersInternalUriProvider;
import com.path.common.util.CommonsViewUtils;
import com.path.util.QrCodeUtil;

/**
 * Shows the user's own QR code and scans the camera preview for a friend's; a scanned user code
 * opens that user. A tap on the preview focuses there; when nothing has been scanned for a while
 * the hint comes back.
 */
public class ShareByQRCodePopover extends PopoverActivity {
    /**
     * How long the hint stays up, and how long a scan may run before it is shown again.
     */
    private static final long HINT_DELAY_MS = 4000L;

    final QRCodeHandler handler = new QRCodeHandler(this);
    final Rect previewRect = new Rect();
    final Matrix viewToPreviewMatrix = new Matrix();
    /**
     * The part of the preview frame searched for a code; null searches the whole frame.
     */
    Rect scanRect;
    /**
     * Set on the camera thread when a frame held a user code.
     */
    volatile UsersInternalUriProvider scannedUri;

    CameraController2 cameraView;
    QRCodeCameraCallback scanner;
    AutoFitTextureView previewView;
    View backgroundView;
    Drawable backgroundDrawable;
    View hintView;
    boolean hintFaded;

    @Override
    public int getLayoutId() {
        return R.layout.share_by_qrcode_popover;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backgroundView = findViewById(R.id.qrcode_background);
        previewView = (AutoFitTextureView) findViewById(R.id.qrcode_camera_preview);
        hintView = findViewById(R.id.qrcode_hint);
        ImageView myCodeView = (ImageView) findViewById(R.id.qrcode_my_code);

        backgroundDrawable = new ColorDrawable(Color.BLACK);
        handler.post(new QRCodeBackgroundRunnable(this));

        String myId = UserSession.getInstance().getUserId();
        if (myId != null) {
            myCodeView.setImageBitmap(QrCodeUtil.encodeQrCode(UserUri.createFor(myId).toString(), CommonsViewUtils.dpToPx(96f)));
        }

        cameraView = new CameraController2();
        scanner = new QRCodeCameraCallback(this);
        cameraView.setEventListener(scanner);
        previewView.setOnTouchListener(new QRCodeTouchListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (scanner.isSupported()) {
            cameraView.bindPreview(previewView);
        }
        hintFaded = false;
        hintView.setAlpha(1f);
        handler.postDelayed(new QRCodeFadeRunnable(this), HINT_DELAY_MS);
        handler.sendEmptyMessageDelayed(2, HINT_DELAY_MS * 2);
    }

    @Override
    protected void onPause() {
        scanner.setActive(false);
        handler.removeCallbacksAndMessages(null);
        cameraView.stopCamera();
        super.onPause();
    }

    /**
     * Message 1: the preview was tapped at (x, y) in view coordinates; the camera focuses and
     * meters there, and the scan timer starts again.
     */
    void onDecodeSuccess(int x, int y) {
        if (!hintFaded) {
            new QRCodeFadeRunnable(this).run();
        }
        if (cameraView.isAutoFocusSupported()) {
            cameraView.focusAt(CameraUtils.getFocusAreas(x, y, 1.0F, previewRect, viewToPreviewMatrix), null);
        }
        if (cameraView.isMeteringSupported()) {
            cameraView.setMeteringAreas(CameraUtils.getFocusAreas(x, y, 1.0F, previewRect, viewToPreviewMatrix));
        }
        handler.sendEmptyMessageDelayed(2, HINT_DELAY_MS * 2);
    }

    /**
     * Message 2: no code was found in time; the hint is shown again and fades after a while.
     */
    void onDecodeFailure() {
        hintFaded = false;
        hintView.animate().alpha(1.0F).setDuration(500L);
        handler.postDelayed(new QRCodeFadeRunnable(this), HINT_DELAY_MS);
    }

    /**
     * A frame held a user code: that user opens, once, and the popover closes.
     */
    void onQrCodeScanned() {
        UsersInternalUriProvider uri = scannedUri;
        if (uri == null || !scanner.isActive()) {
            return;
        }
        scanner.setActive(false);
        handler.removeCallbacksAndMessages(null);
        getHelper().openUri(uri, false);
        setResult(RESULT_OK);
        finish();
    }
}
