/*
 * Encodes rendered frames to H.264 ("video/avc") through a MediaCodec encoder that takes its input
 * from a Surface, and a RenderHandler thread draws a shared GL texture onto that Surface. prepare
 * picks an encoder, then configures and starts the codec and creates the input surface.
 * setEglContext must follow it so that the render thread can bind that surface. After that,
 * queueFrame or frameAvailableSoon asks the render thread for a draw, but only while the base
 * class reports that recording is on. signalEndOfStream ends input through the surface, and
 * release tears down the surface, then the render thread, then the base class.
 */
package com.path.camera.recorder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.opengl.EGLContext;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import com.path.camera.CameraUtils;

import java.io.IOException;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class RecorderPipeline extends MediaEncoder {
  private static final String TAG = "MediaVideoEncoder";
  private static final String MIME_TYPE_AVC = "video/avc";
  private static final int FRAME_RATE = 30;
  private static final int IFRAME_INTERVAL = 1;
  private static final int COLOR_FORMAT_SURFACE = MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface;

  /**
   * Holds only the surface format, so selectCodec accepts only encoders that list Surface input
   * for the MIME type.
   */
  protected static int[] supportedColorFormats = {
      MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface,
  };

  private Surface inputSurface;
  private RenderHandler renderHandler;
  private final int width, height;

  public RecorderPipeline(final Mp4Recorder muxer, final RecorderListener listener, int width, int height) {
    super(muxer, listener);
    this.width = width;
    this.height = height;
    // create blocks until the render thread has started, so renderHandler is ready when the
    // constructor returns.
    renderHandler = RenderHandler.create("MediaVideoEncoder");
  }

  public boolean queueFrame(float[] mvpMatrix, float[] texMatrix) {
    // A draw is requested only when the base class's frameAvailableSoon returns true; otherwise
    // the matrices are ignored and false goes back to the caller.
    final boolean isRecording = super.frameAvailableSoon();
    if (isRecording) {
      renderHandler.frameAvailable(mvpMatrix, texMatrix);
    }
    return isRecording;
  }

  @Override
  public boolean frameAvailableSoon() {
    final boolean isRecording = super.frameAvailableSoon();
    if (isRecording) {
      // Passing null makes the render thread draw with identity MVP and texture matrices.
      renderHandler.frameAvailableSoon(null);
    }
    return isRecording;
  }

  @Override
  protected void prepare() throws IOException {
    // Resets base-class session state so that each prepare starts a new recording.
    muxerStartTimeUs = -1;
    recordingIsStopping = false;
    started = false;

    final MediaCodecInfo codecInfo = selectCodec(MIME_TYPE_AVC);
    if (codecInfo == null) {
      Log.e(TAG, "Unable to find an appropriate codec for " + MIME_TYPE_AVC);
      // Returning here leaves mediaCodec and inputSurface as they were before the call.
      return;
    }
    mediaCodec = MediaCodec.createEncoderByType(MIME_TYPE_AVC);
    final MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE_AVC, width, height);
    format.setInteger(MediaFormat.KEY_COLOR_FORMAT, COLOR_FORMAT_SURFACE);
    // The bit rate is taken from CameraUtils, based on the frame size, 30 fps and the chosen
    // codec's name.
    format.setInteger(MediaFormat.KEY_BIT_RATE, CameraUtils.estimateBitrate(width, height, FRAME_RATE,
        mediaCodec.getName()));
    format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
    // One second between key frames.
    format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);
    mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
    // MediaCodec requires createInputSurface to be called after configure and before start.
    inputSurface = mediaCodec.createInputSurface();
    mediaCodec.start();
    if (listener != null) {
      try {
        // A failing listener is logged and does not fail prepare.
        listener.onEncoderAttached(this);
      } catch (final Exception e) {
        Log.e(TAG, "prepare:", e);
      }
    }
  }

  public void setEglContext(EGLContext eglContext, int textureId) {
    // Must follow prepare. Before it, inputSurface is null and setSurface throws its unsupported
    // window type exception. The call blocks until the render thread has built its EGL surface.
    renderHandler.setSurface(eglContext, textureId, inputSurface, true);
  }
  @Override
  protected void release() {
    // Teardown runs in this order: the encoder's input surface first, then the render thread
    // (whose release blocks until the thread has exited), then the base class.
    if (inputSurface != null) {
      inputSurface.release();
      inputSurface = null;
    }
    if (renderHandler != null) {
      renderHandler.release();
      renderHandler = null;
    }
    super.release();
  }

  /**
   * Scans codecs in list order, skips decoders, and returns the first encoder that names mimeType
   * (case-insensitively) and offers a format from supportedColorFormats; it returns null if none
   * qualifies.
   */
  protected static final MediaCodecInfo selectCodec(final String mimeType) {
    final int numCodecs = MediaCodecList.getCodecCount();
    for (int i = 0; i < numCodecs; i++) {
      final MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
      if (!codecInfo.isEncoder()) {
        continue;
      }
      final String[] types = codecInfo.getSupportedTypes();
      for (int j = 0; j < types.length; j++) {
        if (types[j].equalsIgnoreCase(mimeType)) {
          if (selectColorFormat(codecInfo, mimeType) > 0)
            return codecInfo;
        }
      }
    }
    return null;
  }

  protected static final int selectColorFormat(final MediaCodecInfo codecInfo, final String mimeType) {
    final MediaCodecInfo.CodecCapabilities codecCapabilities;
    try {
      // The priority is raised only for the capability query, and finally resets it to
      // NORM_PRIORITY whatever the thread's priority was before.
      Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
      codecCapabilities = codecInfo.getCapabilitiesForType(mimeType);
    } finally {
      Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
    }
    // Keeps the first entry, in the codec's own order, that is also in supportedColorFormats; 0
    // means no match, and selectCodec treats only a positive result as a match.
    int colorFormat = 0;
    for (int i = 0; i < codecCapabilities.colorFormats.length; i++) {
      final int format = codecCapabilities.colorFormats[i];
      if (isSupportedColorFormat(format)) {
        colorFormat = format;
        break;
      }
    }
    if (colorFormat == 0) {
      Log.e(TAG, "couldn't find a good color format for " + codecInfo.getName() + " / " + mimeType);
    }
    return colorFormat;
  }

  private static final boolean isSupportedColorFormat(final int colorFormat) {
    // A null array counts as empty, so every format is rejected.
    final int num = supportedColorFormats != null ? supportedColorFormats.length : 0;
    for (int i = 0; i < num; i++) {
      if (supportedColorFormats[i] == colorFormat)
        return true;
    }
    return false;
  }

  @Override
  protected void signalEndOfStream() {
    // With Surface input there is no input buffer to flag, so the end of stream is signalled
    // through signalEndOfInputStream.
    mediaCodec.signalEndOfInputStream();
    recordingIsStopping = true;
  }
}
