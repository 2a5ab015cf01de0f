/*
 * Runs one music-recognition session: it records audio, streams each batch of samples to a
 * fingerprinting wrapper on a worker thread, and reports start, stop and fingerprint results to a
 * MusicIdListener. startRecording and endRecording both post to the given Handler and toggle the
 * atomic recording flag, so a repeated start or stop does nothing. While recording, a
 * self-rescheduling timeout task feeds the latest amplitude to the waveform. The time the last
 * successful fingerprint took is saved in shared preferences and used to pace that task on the
 * next session.
 */
package com.path.views.holders;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.ixdavan.mmid.MobileSDK.GNFingerprintResult;
import com.ixdavan.mmid.MobileSDK.GNFingerprintResultReady;
import com.path.base.PathPreferenceManager;
import com.path.R;
import com.path.tasks.AudioListenerTask;
import com.path.util.AnalyticsReporter;
import com.path.util.IxdavanWrapper;
import com.path.base.util.ThreadUtil;
import com.path.views.WaveformView;

import java.util.concurrent.atomic.AtomicBoolean;

import roboguice.util.Ln;

/**
 * handles the logic of the music id controls, recorder, and timer.
 */
public class MusicIdHolder implements GNFingerprintResultReady {
    /**
     * Created lazily on the worker thread the first time samples arrive, then reused for later
     * sessions.
     */
    IxdavanWrapper ixdavan;

    // view components
    WaveformView waveform;
    ImageButton recordButton;
    private ImageButton stopButton;
    ImageView failureIcon;
    Runnable timeoutTask;
    /**
     * Static, so every instance shares it, and each scheduleTimeout call overwrites it. It is used
     * as a delay in milliseconds for the timeout task.
     */
    static int estimatedTime = 40;

    // listeners
    MusicIdListener listener;
    AnalyticsReporter analytics;
    AudioListenerTask audioListener;
    AudioListenerTask.SampleListener sampleListener;

    // state
    AtomicBoolean recording;
    /**
     * Written by the audio callback and read by the timeout task, which draws only the latest
     * value.
     */
    float amplitude;
    /**
     * Null until the first batch of samples of a session arrives, and cleared again once a
     * fingerprint succeeds, so at most one elapsed time is saved per session.
     */
    Long recordingStartTime;
    /**
     * Milliseconds; set from preferences, or 6000 when none is stored, and updated after each
     * successful fingerprint.
     */
    private long recognitionTime;

    // android services
    Context appContext;
    Handler handler;

    // constants
    private static final String MUSIC_ID_PREFS = "music_id";
    private static final String FINGERPRINT_KEY = "fingerprint";
    private static final int TIMEOUT_MS = 3000;

    public MusicIdHolder(Context context, Handler handler, WaveformView waveform, ImageButton recordButton, ImageButton stopButton, ImageView failureIcon, MusicIdListener listener) {
        this.recording = new AtomicBoolean();
        this.amplitude = 0;

        this.sampleListener = new AudioListenerTask.SampleListener() {

            @Override
            public void onSamples(final byte[] samples) {
                // The samples are fingerprinted off the calling thread, so the audio callback is
                // not blocked by that work.
                ThreadUtil.runOnWorker(new Runnable() {
                    @Override
                    public void run() {
                        if (ixdavan == null) {
                            ixdavan = new IxdavanWrapper(appContext);
                        }
                        // Set on the first batch of samples. GNResultReady saves an elapsed time
                        // only while it is set.
                        if (recordingStartTime == null) {
                            recordingStartTime = System.currentTimeMillis();
                        }
                        ixdavan.fingerprintPcm(samples, 1, 44100, MusicIdHolder.this);
                    }
                });
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onError() {
                // endRecording posts to the handler, so this is safe to call from the audio
                // thread.
                endRecording(MusicIdListener.ReasonCode.RECORDING_ERROR);
            }

            @Override
            public void onAmplitude(float amplitude) {
                MusicIdHolder.this.amplitude = amplitude;
            }
        };

        this.waveform = waveform;
        this.recordButton = recordButton;
        this.appContext = context.getApplicationContext();
        this.handler = handler;
        this.listener = listener;
        this.stopButton = stopButton;
        this.analytics = AnalyticsReporter.getInstance();
        this.failureIcon = failureIcon;
        // Must come after appContext is set, because getPreferences reads it.
        loadRecognitionTime();
        init();
    }

    private void init() {
        hideWaveform();
        setClickListeners();
    }

    private void hideWaveform() {
        waveform.setVisibility(View.GONE);
    }

    private void setClickListeners() {
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRecording();
                analytics.track(AnalyticsReporter.Event.MusicIDRecordPressed);
            }
        });

        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endRecording(MusicIdListener.ReasonCode.INTERRUPTED_BY_USER);
                analytics.track(AnalyticsReporter.Event.MusicIDStopPressed);
            }
        });
    }

    public boolean isRecording() {
        return recording.get();
    }

    public void startRecording() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // getAndSet makes only the first call start a session, so a second tap while
                // recording does nothing.
                if (!recording.getAndSet(true)) {
                    setRecordingState(true);

                    // Cleared so that this session's elapsed time is measured from its own first
                    // batch of samples.
                    recordingStartTime = null;
                    audioListener = new AudioListenerTask();
                    audioListener.start(sampleListener);
                    scheduleTimeout();
                    listener.onRecordingStarted();
                }
            }
        });
    }

    final void setRecordingState(boolean recording) {
        // Runs for both states, and the failure icon is hidden in both, so no state from an
        // earlier session stays on screen.
        waveform.reset();

        if (recording) {
            waveform.setVisibility(View.VISIBLE);
            stopButton.setVisibility(View.VISIBLE);
            stopButton.clearAnimation();
            recordButton.setVisibility(View.GONE);
        } else {
            waveform.setVisibility(View.GONE);
            stopButton.setVisibility(View.GONE);
            stopButton.clearAnimation();
            recordButton.setVisibility(View.VISIBLE);
        }

        failureIcon.setVisibility(View.GONE);
        failureIcon.clearAnimation();
    }

    final void endRecording(final MusicIdListener.ReasonCode reason) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only a session that is still recording is torn down, so stop, cancel and error
                // paths racing each other report a stop just once.
                if (recording.getAndSet(false)) {
                    setRecordingState(false);
                    audioListener.stop();
                    audioListener = null;
                    listener.onRecordingStopped(reason);
                    // Clearing this makes a pending timeout run fail its identity check and stop
                    // rescheduling itself.
                    timeoutTask = null;
                }
            }
        });
    }

    final void scheduleTimeout() {


        // With the default recognitionTime of 6000 this gives 6000 + 7000 + 3000 = 16000, so
        // estimatedTime becomes 16000/320 = 50 ms.
        int time = (int) (recognitionTime + 1000 * 7) + TIMEOUT_MS;
        estimatedTime = time/320;
        Ln.d("estimated recognition time %s", time);
        timeoutTask = new Runnable() {
            int attempts = 0;
            @Override
            public void run() {
                attempts++;
                // The identity check stops an older task once endRecording or a new session has
                // replaced or cleared timeoutTask.
                if (timeoutTask == this && recording.get() && audioListener != null) {
                    float amplitude = MusicIdHolder.this.amplitude;
                    if (waveform.acceptsAmplitude(amplitude)) {
                        int timeout;
                        float rate = audioListener.getRate();
                        // A zero rate resets attempts and waits one estimatedTime; otherwise the
                        // delay grows with attempts, e.g. attempts 32, estimatedTime 50 and rate 1
                        // give 32/320*50/1 = 5 ms, capped at 100 ms.
                        if (rate == 0) {
                            timeout = estimatedTime;
                            attempts = 0;
                        } else {
                            timeout = (int) ((float) attempts/320 * estimatedTime / rate);
                            if (timeout  > 2*estimatedTime) timeout = 2*estimatedTime;
                        }
                        handler.postDelayed(this, timeout);
                    } else {
                        // When the waveform refuses the amplitude, audio capture stops and the
                        // failure icon shakes, and the task is not posted again.
                        if (audioListener.isRunning()) audioListener.stop();
                        failureIcon.setVisibility(View.VISIBLE);
                        failureIcon.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.error_shake));
                    }
                }
            }
        };

        handler.postDelayed(timeoutTask, estimatedTime);
    }

    @Override
    public void GNResultReady(GNFingerprintResult result) {
        // Failure is reported as a null fingerprint, and the session's start time is kept.
        if (result == null || result.isFailure()) {
            listener.onFingerprint(null);
            Ln.e("fingerprint failed... :(");
        } else {
            if (recordingStartTime != null) {
                saveRecognitionTime(System.currentTimeMillis() - recordingStartTime);
            }
            recordingStartTime = null;
            Ln.d("fingerprint ready! ");
            listener.onFingerprint(result.getFingerprintData());
        }
    }

    private void saveRecognitionTime(long delta) {
        recognitionTime = delta;
        // commit writes the preference before returning, and the value is read back only by
        // loadRecognitionTime.
        getPreferences().edit().putLong(FINGERPRINT_KEY, recognitionTime).commit();
        Ln.d("fingerprint completed at %s", recognitionTime);
    }

    private void loadRecognitionTime() {
        long time = getPreferences().getLong(FINGERPRINT_KEY, -1);
        // A missing key yields -1, so both absent and non-positive stored values fall back to 6000
        // ms.
        if (time > 0) {
            recognitionTime = time;
        } else {
            recognitionTime = 6000;
        }
    }

    private SharedPreferences getPreferences() {
        return PathPreferenceManager.getInstance(appContext).getPreferences(MUSIC_ID_PREFS);
    }

    public void cancel() {
        endRecording(MusicIdListener.ReasonCode.INTERRUPTED_BY_USER);
    }

    public void stop() {
        // Reports US, unlike cancel and the stop button, which both report INTERRUPTED_BY_USER.
        endRecording(MusicIdListener.ReasonCode.US);
    }

    public interface MusicIdListener {
        public static enum ReasonCode {
            US, INTERRUPTED_BY_USER, RECORDING_ERROR, BUFFER_FULL;
        }

        void onRecordingStarted();
        void onRecordingStopped(ReasonCode reason);

        void onFingerprint(String fingerprint);
    }
}
