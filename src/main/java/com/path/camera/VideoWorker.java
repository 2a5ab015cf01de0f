package com.path.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.view.Surface;

import com.path.base.util.ManagedTempFileUtil;
import com.path.camera.recorder.EglCore;
import com.path.camera.recorder.EglSurface;
import com.path.camera.recorder.TextureDrawer;
import com.path.common.util.FileUtils2;
import com.path.common.util.Logger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * The video track of a cover story. Each clip is decoded onto a SurfaceTexture and drawn with GL
 * into the encoder's input surface, the job's overlay image (text and decorations) on top. The
 * first frame drawn is also saved as the story's thumbnail.
 */
class VideoWorker extends CoverStoryTrackThread {
    private static final String MIME_TYPE_AVC = "video/avc";
    private static final int FRAME_RATE = 30;
    private static final int IFRAME_INTERVAL = 1;

    private static final String OVERLAY_VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec2 aTextureCoord;\n"
            + "varying vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "    gl_Position = uMVPMatrix * aPosition;\n"
            + "    vTextureCoord = aTextureCoord;\n"
            + "}\n";
    private static final String OVERLAY_FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "uniform sampler2D sTexture;\n"
            + "varying vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
            + "}\n";
    private static final float[] QUAD = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /** Bitmap rows run top to bottom, GL textures bottom to top. */
    private static final float[] OVERLAY_TEXCOORD = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    private int width;
    private int height;
    private Surface encoderSurface;
    private EglCore eglCore;
    private EglSurface eglSurface;
    private int textureId = -1;
    private SurfaceTexture surfaceTexture;
    private Surface decoderSurface;
    private TextureDrawer drawer;
    private final float[] stMatrix = new float[16];
    private final float[] mvpMatrix = new float[16];
    private final Object frameSync = new Object();
    private boolean frameAvailable;
    private boolean glReady;

    private int overlayProgram = -1;
    private int overlayTexture = -1;
    private final float[] overlayMatrix = new float[16];

    VideoWorker(ProcessCoverStoryJob job, UncaughtExceptionHandler exceptionHandler) {
        super(job, "CoverStoryVideo", false, exceptionHandler);
        Matrix.setIdentityM(mvpMatrix, 0);
    }

    /**
     * Prepares the next clip; the worker, waiting on the job's srcSync, then decodes it.
     */
    void setSource(String path) throws IOException, InterruptedException {
        prepareFromPath(path);
    }

    void abort() {
        interrupt();
    }

    @Override
    String getMimeType() {
        return "video/";
    }

    /**
     * Runs on the thread that hands over the clip: the encoder and its input surface, the EGL
     * context drawing into it and the SurfaceTexture the decoder renders to. The context is made
     * current again on the worker thread before the first frame is drawn.
     */
    @Override
    void configureCodecs(MediaFormat format) throws IOException {
        // The encoder needs sizes in multiples of 16.
        width = format.getInteger(MediaFormat.KEY_WIDTH) & ~0xF;
        height = format.getInteger(MediaFormat.KEY_HEIGHT) & ~0xF;

        encoder = MediaCodec.createEncoderByType(MIME_TYPE_AVC);
        MediaFormat outputFormat = MediaFormat.createVideoFormat(MIME_TYPE_AVC, width, height);
        outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, CameraUtils.estimateBitrate(width, height, FRAME_RATE, encoder.getName()));
        outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);
        encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoderSurface = encoder.createInputSurface();
        inputFromSurface = true;
        encoder.start();

        eglCore = new EglCore(null, false, true);
        eglSurface = eglCore.createWindowSurface(encoderSurface);
        eglSurface.makeCurrent();
        textureId = TextureDrawer.createExternalTexture();
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(this::onFrameAvailable);
        decoderSurface = new Surface(surfaceTexture);
        eglCore.releaseCurrent();
        glReady = false;

        // The stored frames keep the clip's rotation, which the muxer records once.
        synchronized (job.muxerSync) {
            if (muxerTrack < 0) {
                job.muxer.setOrientationHint(job.videoRotation);
            }
        }

        decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        decoder.configure(format, decoderSurface, null, 0);
        decoder.start();
    }

    private void onFrameAvailable(SurfaceTexture st) {
        synchronized (frameSync) {
            frameAvailable = true;
            frameSync.notifyAll();
        }
    }

    /**
     * Renders one decoded frame into the encoder: waits for it on the SurfaceTexture, draws it
     * with the overlay and hands it over with its presentation time.
     */
    @Override
    void processOutput(int bufferIndex, boolean shouldRender) {
        decoder.releaseOutputBuffer(bufferIndex, shouldRender);
        if (shouldRender && awaitFrame()) {
            if (!glReady) {
                eglSurface.makeCurrent();
                drawer = new TextureDrawer();
                setupOverlay();
                glReady = true;
            }
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(stMatrix);
            GLES20.glViewport(0, 0, width, height);
            GLES20.glClearColor(0f, 0f, 0f, 1f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            drawer.setMatrix(stMatrix, 0);
            drawer.draw(textureId, mvpMatrix);
            drawOverlay();
            if (job.originalThumbnailFile == null) {
                saveThumbnail();
            }
            eglCore.setPresentationTime(eglSurface, (ptsOffsetUs + decodeInfo.presentationTimeUs) * 1000L);
            eglSurface.swap();
        }
        drainEncoder();
    }

    private boolean awaitFrame() {
        synchronized (frameSync) {
            long deadline = System.currentTimeMillis() + 2500;
            while (!frameAvailable) {
                long wait = deadline - System.currentTimeMillis();
                if (wait <= 0) {
                    Logger.warn("frame wait timed out");
                    return false;
                }
                try {
                    frameSync.wait(wait);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
            frameAvailable = false;
            return true;
        }
    }

    /**
     * Loads the overlay image into a texture, turned against the clip's rotation so it shows
     * upright once the player applies that rotation.
     */
    private void setupOverlay() {
        if (job.overlayFile == null) {
            return;
        }
        Bitmap overlay = BitmapFactory.decodeFile(job.overlayFile.getAbsolutePath());
        if (overlay == null) {
            return;
        }
        int[] tex = new int[1];
        GLES20.glGenTextures(1, tex, 0);
        overlayTexture = tex[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, overlayTexture);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, overlay, 0);
        overlay.recycle();

        overlayProgram = buildProgram(OVERLAY_VERTEX_SHADER, OVERLAY_FRAGMENT_SHADER);
        Matrix.setIdentityM(overlayMatrix, 0);
        Matrix.rotateM(overlayMatrix, 0, job.videoRotation, 0f, 0f, 1f);
    }

    private void drawOverlay() {
        if (overlayProgram < 0 || overlayTexture < 0) {
            return;
        }
        FloatBuffer position = asBuffer(QUAD);
        FloatBuffer texCoord = asBuffer(OVERLAY_TEXCOORD);
        GLES20.glUseProgram(overlayProgram);
        int positionLoc = GLES20.glGetAttribLocation(overlayProgram, "aPosition");
        int texCoordLoc = GLES20.glGetAttribLocation(overlayProgram, "aTextureCoord");
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(overlayProgram, "uMVPMatrix"), 1, false, overlayMatrix, 0);
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 0, position);
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 0, texCoord);
        GLES20.glEnableVertexAttribArray(positionLoc);
        GLES20.glEnableVertexAttribArray(texCoordLoc);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, overlayTexture);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }

    /**
     * Reads the frame just drawn and stores it as the story's thumbnail JPEG.
     */
    private void saveThumbnail() {
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.LITTLE_ENDIAN);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        pixels.rewind();
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.copyPixelsFromBuffer(pixels);
        // GL rows start at the bottom.
        android.graphics.Matrix flip = new android.graphics.Matrix();
        flip.preScale(1f, -1f);
        Bitmap upright = Bitmap.createBitmap(frame, 0, 0, width, height, flip, false);
        FileOutputStream out = null;
        try {
            ManagedTempFileUtil.ManagedTempFile file = ManagedTempFileUtil.getInstance().createTempFileOfType("jpg", 86400000);
            out = new FileOutputStream(file.getFile());
            upright.compress(Bitmap.CompressFormat.JPEG, 90, out);
            job.originalThumbnailFile = file;
        } catch (IOException e) {
            Logger.error(e, "could not save the cover story thumbnail");
        } finally {
            FileUtils2.closeQuietly(out);
            frame.recycle();
            upright.recycle();
        }
    }

    @Override
    void release() {
        super.release();
        if (glReady) {
            if (drawer != null) {
                drawer.release();
                drawer = null;
            }
            if (overlayProgram >= 0) {
                GLES20.glDeleteProgram(overlayProgram);
                overlayProgram = -1;
            }
            if (overlayTexture >= 0) {
                GLES20.glDeleteTextures(1, new int[]{overlayTexture}, 0);
                overlayTexture = -1;
            }
            if (textureId >= 0) {
                TextureDrawer.deleteTexture(textureId);
                textureId = -1;
            }
            glReady = false;
        }
        if (decoderSurface != null) {
            decoderSurface.release();
            decoderSurface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (eglSurface != null) {
            eglSurface.release();
            eglSurface = null;
        }
        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }
        if (encoderSurface != null) {
            encoderSurface.release();
            encoderSurface = null;
        }
    }

    private static FloatBuffer asBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).flip();
        return buffer;
    }

    private static int buildProgram(String vertexSource, String fragmentSource) {
        int program = GLES20.glCreateProgram();
        int[] shaders = {GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER), GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER)};
        String[] sources = {vertexSource, fragmentSource};
        for (int i = 0; i < 2; i++) {
            GLES20.glShaderSource(shaders[i], sources[i]);
            GLES20.glCompileShader(shaders[i]);
            GLES20.glAttachShader(program, shaders[i]);
        }
        GLES20.glLinkProgram(program);
        GLES20.glDeleteShader(shaders[0]);
        GLES20.glDeleteShader(shaders[1]);
        return program;
    }
}
