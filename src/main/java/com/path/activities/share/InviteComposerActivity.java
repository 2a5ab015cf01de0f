/*
 * Lets the user attach a voice clip of up to 30 seconds or a typed note to a set of invites, then
 * sends them. The recipients come in as a serialized list in the launch intent. A single
 * RecordState value drives both buttons, the back key and the recording timer through the states
 * not set, recording, recorded, playing, message and error. Sending first asks Facebook for an app
 * request when any recipient's primary network is Facebook, then chooses between posting the
 * invites itself and opening the phone's SMS app, or handing them to UploadService. That choice
 * depends on server feature flags that may arrive after Send is pressed.
 */
package com.path.activities.share;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.inject.Inject;
import com.path.MyApplication;
import com.path.KirbyWebServiceClient;
import com.path.R;
import com.path.base.App;
import com.path.base.util.BaseViewUtils;
import com.path.WebServiceClient;
import com.path.activities.ActionBarActivity;
import com.path.controllers.InviteController;
import com.path.base.dialogs.SafeToast;
import com.path.facebook.DefaultFacebookAppRequestListener;
import com.path.facebook.FacebookHandler;
import com.path.server.path.model.Person;
import com.path.server.path.model2.Features;
import com.path.server.path.model2.Invite;
import com.path.server.path.response2.InvitesResponse;
import com.path.services.UploadService;
import com.path.base.tasks.BackgroundTask;
import com.path.tasks.GetSupportedFeaturesPrefetcher;
import com.path.util.AnalyticsReporter;
import com.path.util.DisableProguard;
import com.path.common.util.IntentBuilder;
import com.path.util.ViewUtils;
import com.path.common.util.guava.Sets;
import com.path.common.util.guava.Lists;
import com.path.util.network.HttpCachedImageLoader;
import com.path.util.network.WebServicePrefetcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import roboguice.inject.InjectView;
import roboguice.util.Ln;

public class InviteComposerActivity extends ActionBarActivity {

    /**
     * Extra key shared by intentFor, which writes the recipient list, and getName, which reads it
     * back.
     */
    private static final String INVITES_EXTRA_KEY = "EXTRA_INVITES";

    /**
     * Screen states; MESSAGE means the note field is open, and ERROR means the last recording
     * attempt failed and the primary button offers a retry.
     */
    enum RecordState {
        NOT_SET,
        RECORDING,
        RECORDED,
        PLAYING,
        MESSAGE,
        ERROR
    }

    /**
     * Hard cap on a recording: RecordTimer stops the recorder once 30,000 ms have passed.
     */
    private static final int RECORD_LIMIT_MS = 30 * 1000;

    @InjectView(R.id.user_photo)
    private ImageView userPhoto;

    @InjectView(R.id.user_photo_small)
    private ImageView userPhotoSmall;

    @InjectView(R.id.invite_record_primary)
    private Button primaryButton;

    @InjectView(R.id.invite_record_secondary)
    private Button secondaryButton;

    @InjectView(R.id.invite_message_prompt)
    View messagePrompt;

    @InjectView(R.id.invite_message)
    EditText messageInput;

    @InjectView(R.id.invite_record_indicator)
    private View recordingIndicator;

    @InjectView(R.id.invite_record_progress)
    ProgressBar recordProgress;

    @InjectView(R.id.invite_record_chronometer)
    Chronometer recordChronometer;

    @InjectView(R.id.invite_record_prompt)
    private View recordPrompt;

    private MediaPlayer player;
    private MediaRecorder recorder;

    private MediaPlayer.OnCompletionListener playerCompletionListener;
    private MediaRecorder.OnErrorListener recorderErrorListener;
    private MediaPlayer.OnErrorListener playerErrorListener;

    /**
     * Recording target; created lazily by startRecording, and deleted and cleared when back
     * discards the clip.
     */
    private File file;
    /**
     * Assigned only in getName from the intent extra, so every send path relies on getName having
     * run first.
     */
    private List<Invite> recipients;
    /**
     * Every button handler switches on this value, so each transition method must set it before
     * returning.
     */
    RecordState recordState = RecordState.NOT_SET;
    /**
     * Ticks every 20 ms while recording or playing to advance the progress bar.
     */
    private RecordTimer recordTimer = new RecordTimer(this, 20);

    /**
     * Null until the features prefetch reports; resolveSmsAvailability treats null as "not known
     * yet" and defers the send.
     */
    Boolean useNativeSms;
    Boolean sendMultipleNativeSms;
    /**
     * Set when a send had to wait for the features. The features listener then re-runs
     * dispatchInvites with the saved request id once they arrive.
     */
    boolean awaitingFeatures;
    /**
     * Facebook app request id of the deferred send, saved so the features listener can replay
     * dispatchInvites with it.
     */
    String pendingAppRequestId;

    @Inject private AnalyticsReporter analyticsReporter;
    @Inject private HttpCachedImageLoader imageLoader;
    @Inject FacebookHandler facebookHandler;

    /**
     * Copies the two SMS flags once features load; missing features count as false, so a deferred
     * send still completes through the upload service instead of waiting forever.
     */
    private final WebServicePrefetcher.PrefetchListener<Features> featuresListener = new WebServicePrefetcher.PrefetchListener<Features>() {
        @Override
        public void onResult(WebServicePrefetcher<Features> prefetcher, Features features) {
            if (features != null) {
                useNativeSms = features.doUseNativeSmsClient();
                sendMultipleNativeSms = features.sendMultipleNativeSms();
            } else {
                useNativeSms = false;
                sendMultipleNativeSms = false;
            }
            // The flag is cleared before the replay so that a nested call can set it again without
            // a loop.
            if (awaitingFeatures) {
                awaitingFeatures = false;
                dispatchInvites(pendingAppRequestId);
            }
        }
    };

    /**
     * Loads the user's photos, wires the listeners, labels the record button and starts fetching
     * feature flags early, so they are usually known by the time Send is pressed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imageLoader.loadImage(userPhoto, getHelper().userSession.getPhotoUrl(), R.drawable.thumb_background);
        // Large screens get the medium photo URL for the small image view.
        if (BaseViewUtils.isLargeScreen(this)) {
            imageLoader.loadImage(userPhotoSmall, getHelper().userSession.getPhotoUrlMedium());
        } else {
            imageLoader.loadImage(userPhotoSmall, getHelper().userSession.getPhotoUrl());
        }
        bindListeners();
        setButtonLabel(primaryButton, getString(R.string.invite_composer_record_button), R.drawable.mic);
        getHelper().getAnalytics().track(AnalyticsReporter.Event.InviteComposerDisplayed);

        GetSupportedFeaturesPrefetcher.getInstance().addListener(featuresListener);
        GetSupportedFeaturesPrefetcher.getInstance().prefetch();
    }

    /**
     * Puts an icon before the label by replacing the first of two leading spaces with an
     * ImageSpan. With prepend "  " the span runs from 0 to 1, so only index 0 becomes the icon and
     * the second space is a gap before the text.
     */
    private void setButtonLabel(Button button, String label, int drawable) {
        String prepend = "  ";
        Spannable spanText = new SpannableString(prepend + label);
        ImageSpan imageSpan = new ImageSpan(this, padBitmap(((BitmapDrawable) getResources().getDrawable(drawable)).getBitmap(), ViewUtils.dpToPx(this, 2.0f)));
        spanText.setSpan(imageSpan, 0, prepend.length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        button.setText(spanText);
    }

    /**
     * Returns a copy that is padding pixels taller, filled white, with the original drawn at the
     * top. The extra rows sit below the icon and shift it up within the text line.
     */
    private Bitmap padBitmap(Bitmap bitmap, int padding) {
        Bitmap transparentBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight()+padding, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(transparentBitmap);
        canvas.drawARGB(0xFF, 0xFF, 0xFF, 0xFF);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return transparentBitmap;
    }

    /**
     * Filled style marks an active recording or playback; the outline style is used at rest.
     */
    private void setButtonStyle(Button button, boolean filled) {
        button.setBackgroundResource(filled ? R.drawable.record_button_filled : R.drawable.record_button);
        button.setTextColor(getResources().getColor(filled ? R.color.record_button_filled : R.color.record_button));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on so the Facebook login started by sendFacebookInvites can finish.
        facebookHandler.onActivityResult(this, requestCode, resultCode, data);
    }

    private void bindListeners() {
        // note button
        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // NOT_SET opens the note editor. PLAYING stops the player before recording again,
                // because the recorder and player share the same file. Any other state records
                // again straight away.
                switch (recordState) {
                case NOT_SET:
                    messagePrompt.setVisibility(View.GONE);
                    messageInput.setVisibility(View.VISIBLE);
                    recordState = RecordState.MESSAGE;
                    getHelper().showSoftKeyboard(messageInput);
                    getHelper().getAnalytics().track(AnalyticsReporter.Event.InviteComposerNoteButton);
                    break;
                case PLAYING:
                    getHelper().getAnalytics().track(AnalyticsReporter.Event.InviteComposerAudioRetryButton);
                    stopPlayback();
                    startRecording();
                    break;
                default:
                    getHelper().getAnalytics().track(AnalyticsReporter.Event.InviteComposerAudioRetryButton);
                    startRecording();
                    break;
                }
            }
        });

        // record/playback button
        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // MESSAGE has no case, so this button does nothing while a note is being written.
                switch (recordState) {
                case NOT_SET:
                    // ERROR falls through to NOT_SET, so after a failure this button acts as a
                    // retry.
                    case ERROR:
                    getHelper().getAnalytics().track(AnalyticsReporter.Event.InviteComposerAudioButton);
                    startRecording();
                    break;
                case PLAYING:
                    stopPlayback();
                    break;
                case RECORDING:
                    stopRecording();
                    break;
                case RECORDED:
                    playRecording();
                    break;
                }
            }
        });

        // When a clip ends on its own, the screen returns to the recorded state through the same
        // path as a manual stop.
        playerCompletionListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlayback();
            }
        };

        // intercept back key for text entry
        messageInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only an empty note is closed here; returning true consumes the key. With any
                // text present the key is passed on and onBackPressed clears the note instead.
                if (keyCode == KeyEvent.KEYCODE_BACK && recordState == RecordState.MESSAGE) {
                    if (getHelper().getTextOrNull(messageInput) == null) {
                        getHelper().hideSoftKeyboard();
                        messagePrompt.setVisibility(View.VISIBLE);
                        messageInput.setVisibility(View.GONE);
                        recordState = RecordState.NOT_SET;
                        return true;
                    }
                }
                return false;
            }
        });

        recorderErrorListener = new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder mediaRecorder, int i, int i1) {
                onRecordError();
            }
        };

        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        playerErrorListener = new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                onPlaybackError();
                return true;
            }
        };

    }

    /**
     * reset() puts the player back to its idle state and release() frees it. The field is then
     * cleared so the next play creates a fresh one.
     */
    private void releasePlayer() {
        if (player != null) {
            player.reset();
            player.release();
            player = null;
        }
    }

    /**
     * Same pattern as releasePlayer; startRecording builds a new recorder once this has cleared
     * the field.
     */
    private void releaseRecorder() {
        if (recorder != null) {
            recorder.reset();
            recorder.release();
            recorder = null;
        }
    }

    /**
     * Back undoes one level at a time. From NOT_SET it leaves the screen. A running recording or
     * playback is stopped first. Note mode is closed and its text cleared. Any other state
     * discards the clip, deleting the file and freeing both media objects. In every case except
     * leaving, the state ends as NOT_SET.
     */
    @Override
    public void onBackPressed() {
        if (recordState == RecordState.NOT_SET) {
            super.onBackPressed();
            return;
        }
        // Stopping first moves the state to RECORDED, so the discard branch below still runs.
        if (recordState == RecordState.RECORDING) {
            stopRecording();
        } else if (recordState == RecordState.PLAYING) {
            stopPlayback();
        }
        if (recordState == RecordState.MESSAGE) {
            getHelper().getAnalytics().track(AnalyticsReporter.Event.InviteComposerNoteCancelButton);
            messagePrompt.setVisibility(View.VISIBLE);
            messageInput.setVisibility(View.GONE);
            messageInput.setText(null);
        } else {
            recordingIndicator.setVisibility(View.GONE);
            recordPrompt.setVisibility(View.VISIBLE);
            setButtonLabel(primaryButton, getString(R.string.invite_composer_record_button), R.drawable.mic);
            setButtonStyle(primaryButton, false);
            secondaryButton.setText(R.string.button_note);
            if (file != null) file.delete();
            file = null;
            releasePlayer();
            releaseRecorder();
        }
        recordState = RecordState.NOT_SET;
    }


    /**
     * Stops any active session so the UI is left in the recorded state, then frees both media
     * objects, since they must not be held while paused; playRecording and startRecording create
     * new ones on demand.
     */
    @Override
    public void onPause() {
        super.onPause();

        // handle in progress recordings
        if (recorder != null && recordState == RecordState.RECORDING) {
            stopRecording();
        }

        // handle in progress playback
        if (player != null && player.isPlaying()) {
            stopPlayback();
        }

        releasePlayer();
        releaseRecorder();
    }

    @Override
    protected void onDestroy() {
        GetSupportedFeaturesPrefetcher.getInstance().removeListener(featuresListener);
        super.onDestroy();
    }

    /**
     * Reuses the player if one exists. Listeners are set again each time because a released player
     * is replaced with a new instance.
     */
    final void playRecording() {
        if (player == null) {
            player = new MediaPlayer();
        }
        player.setOnCompletionListener(playerCompletionListener);
        player.setOnErrorListener(playerErrorListener);
        try {
            // The stream can be closed once setDataSource returns, because MediaPlayer keeps its
            // own reference to the descriptor.
            FileInputStream fis = new FileInputStream(file);
            try {
                player.setDataSource(fis.getFD());
            } finally {
                fis.close();
            }
            player.prepare();
            player.start();
            recordState = RecordState.PLAYING;
            primaryButton.setText(R.string.invite_composer_stop_button);
            setButtonStyle(primaryButton, true);
            // The timer max becomes the clip's duration, so the progress bar fills over exactly
            // the length of the playback.
            recordTimer.start(player.getDuration());
        } catch (IOException e) {
            onPlaybackError();
        }
    }

    final void stopPlayback() {
        // onPlaybackStopped runs first so the screen is reset before the player is.
        onPlaybackStopped();
        // The player is reset, not released, so the next playRecording reuses it.
        player.stop();
        player.reset();
    }

    /**
     * Shared end of every playback. The chronometer base is set to now minus the progress max, so
     * it shows the full clip length. For example, a max of 12,340 ms makes it read 00:12. The bar
     * is also shown full.
     */
    private void onPlaybackStopped() {
        recordState = RecordState.RECORDED;
        setButtonLabel(primaryButton, getString(R.string.invite_composer_play_button), R.drawable.play);
        recordChronometer.stop();
        recordChronometer.setBase(SystemClock.elapsedRealtime() - recordProgress.getMax());
        recordProgress.setProgress(recordProgress.getMax());
        setButtonStyle(primaryButton, false);
    }

    /**
     * Prepares a fresh recording into the cache file and returns false if preparation throws
     * IOException. Callers ignore the result, because onRecordError has already updated the UI by
     * then.
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    final boolean startRecording() {
        if (recorder == null) {
            recorder = new MediaRecorder();
        }
        // External cache is preferred when the API level has it and it is mounted. The name is
        // fixed, so each retry overwrites the previous clip.
        if (file == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && getExternalCacheDir() != null) {
                file = new File(getExternalCacheDir().getPath(), "tmp_record.m4a");
            } else {
                file = new File(getCacheDir().getPath(), "tmp_record.m4a");
            }
        }
        // Any earlier clip is removed before the recorder opens the file again.
        file.delete();

        // reset() returns a reused recorder to its initial state, since the source, format and
        // encoder must be set in this order on an idle recorder.
        recorder.reset();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOnErrorListener(recorderErrorListener);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // prepare() hands the descriptor to the recorder, so the stream is closed only after it.
            try {
                recorder.setOutputFile(fos.getFD());
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                // Mono at 22,050 Hz is requested only under the same condition that picked the
                // external cache.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && getExternalCacheDir() != null) {
                    recorder.setAudioChannels(1);
                    recorder.setAudioSamplingRate(22050);
                }
                recorder.prepare();
            } finally {
                fos.close();
            }
            recorder.start();
            recordState = RecordState.RECORDING;
            // The timer gets the 30 s cap as its duration; RecordTimer.run calls stopRecording
            // when it is reached.
            recordTimer.start(RECORD_LIMIT_MS);
            // The secondary button stays hidden while recording, so the only action available is
            // the primary stop.
            secondaryButton.setVisibility(View.GONE);
            primaryButton.setText(R.string.invite_composer_stop_recording_button);
            setButtonStyle(primaryButton, true);
            recordingIndicator.setVisibility(View.VISIBLE);
            recordChronometer.setVisibility(View.GONE);
            recordPrompt.setVisibility(View.GONE);
        } catch (IOException e) {
            Ln.e("record prepare failed");
            onRecordError();
            return false;
        }
        return true;
    }

    /**
     * Called from the recorder's error listener and from a failed prepare. It frees the recorder
     * and stops the timer, so no tick acts on a dead recorder. The ERROR state then makes the
     * primary button retry.
     */
    final void onRecordError() {
        SafeToast.showResource(R.string.invite_composer_record_failed, Toast.LENGTH_SHORT);
        releaseRecorder();
        recordTimer.stop();
        recordState = RecordState.ERROR;
        secondaryButton.setVisibility(View.GONE);
        primaryButton.setText(R.string.button_retry);
        setButtonStyle(primaryButton, false);
    }

    final void onPlaybackError() {
        SafeToast.showResource(R.string.invite_composer_playback_failed, Toast.LENGTH_SHORT);
        // stop() throws IllegalStateException when the player never reached a started state, for
        // example when prepare failed.
        try {
            player.stop();
        } catch (IllegalStateException e) {
            // ignore, just want to stop so we can reset
        }
        player.reset();
        onPlaybackStopped();
    }

    /**
     * Freeing the recorder also ends the recording and finalizes the file. Setting the bar's max
     * to its current progress makes a full bar mean the recorded length, which onPlaybackStopped
     * then shows.
     */
    final void stopRecording() {
        releaseRecorder();
        recordTimer.stop();
        recordState = RecordState.RECORDED;
        setButtonLabel(primaryButton, getString(R.string.invite_composer_play_button), R.drawable.play);
        setButtonStyle(primaryButton, false);
        secondaryButton.setVisibility(View.VISIBLE);
        secondaryButton.setText(R.string.button_retry);
        recordChronometer.setVisibility(View.VISIBLE);
        recordProgress.setMax(recordProgress.getProgress());
        recordChronometer.stop();
    }

    /**
     * The list is cast to Serializable, so callers must pass a serializable List implementation
     * for the extra to survive.
     */
    public static Intent intentFor(Activity from, List<Invite> invites) {
        return new IntentBuilder(from, InviteComposerActivity.class)
                .withExtra(INVITES_EXTRA_KEY, (Serializable) invites)
                .getIntent();
    }

    @Override
    protected String getName() {
        // For one recipient the title uses the contact's first name, or the raw destination when
        // that is null; otherwise it shows the count.
        recipients = (List<Invite>) getIntent().getSerializableExtra(INVITES_EXTRA_KEY);
        return recipients.size() == 1 ?
                String.format(getString(R.string.invite_composer_name_1),
                        recipients.get(0).getContact().getFirstName() == null ? recipients.get(0).getDestination() : recipients.get(0).getContact().getFirstName()) :
                String.format(getString(R.string.invite_composer_name_n), recipients.size());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.invite_composer;
    }

    /**
     * The action-bar item is the Send button; its click arrives in onRefreshClicked.
     */
    @Override
    protected String getMenuItemTitle() {
        return getString(R.string.button_send);
    }

    @Override
    protected void onRefreshClicked() {
        // A confirmation is shown only when there is neither audio nor an open note. MESSAGE and
        // any recorded state skip it.
        if (recordState == RecordState.NOT_SET) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.dialog_warning_no_audio_title);
            builder.setPositiveButton(R.string.button_send, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendInvites();
                }
            });
            builder.setNegativeButton(R.string.button_cancel, null);
            builder.show();
        } else {
            sendInvites();
        }
    }

    /**
     * Collects the destinations of recipients whose primary network is Facebook. If there are any,
     * an app request is sent first and its callbacks continue with dispatchInvites. Otherwise
     * invites go out straight away with no request id.
     */
    final void sendInvites() {
        analyticsReporter.track(AnalyticsReporter.Event.InviteComposerSendButton, "Count", recipients.size());
        List<String> emails = Lists.newArrayList();
        if (recipients.size() > 0) {
            analyticsReporter.track(AnalyticsReporter.Event.FriendInvited, "NUX", false, "count", recipients.size());
            for (Invite invite : recipients) {
                if (invite.getContact().getPrimaryNetwork() == Person.Network.facebook) {
                    emails.add(invite.getDestination());
                }
            }
        }
        if (emails.size() > 0) {
            sendFacebookInvites(emails);
            analyticsReporter.track(AnalyticsReporter.Event.FacebookFriendInvited, "NUX", false, "count", emails.size());
        } else {
            dispatchInvites(null);
        }
    }

    /**
     * Decides whether the native SMS route is used. Without telephony the answer is always false.
     * Exactly one SMS or native-SMS recipient consults useNativeSms. Any other count, including
     * zero, consults sendMultipleNativeSms; three SMS recipients, for example, read that second
     * flag. A null flag returns null and marks the send as waiting for features.
     */
    private Boolean resolveSmsAvailability() {
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            return false;
        }

        int smsCount = 0;
        for (Invite invite : recipients) {
            if (invite.getMethod() == Invite.Method.sms || invite.getMethod() == Invite.Method.sms_native) {
                smsCount++;
            }
        }
        Boolean useNativeSmsClient;
        if (smsCount == 1) {
            if (useNativeSms == null) {
                awaitingFeatures = true;
                useNativeSmsClient = null;
            } else if (useNativeSms) {
                useNativeSmsClient = true;
            } else {
                useNativeSmsClient = false;
            }
        } else {
            if (sendMultipleNativeSms == null) {
                awaitingFeatures = true;
                useNativeSmsClient = null;
            } else if (sendMultipleNativeSms) {
                useNativeSmsClient = true;
            } else {
                useNativeSmsClient = false;
            }
        }

        return useNativeSmsClient;
    }

    /**
     * The id is saved before the check, so a deferred send can be replayed by the features
     * listener. A null decision returns without sending anything.
     */
    final void dispatchInvites(String appRequestId) {
        pendingAppRequestId = appRequestId;
        Boolean useNativeSmsClient = resolveSmsAvailability();
        if (useNativeSmsClient != null) {
            if (useNativeSmsClient) {
                for (Invite invite : recipients) {
                    // Facebook recipients get the app request id before the invites are posted
                    // directly.
                    if (appRequestId != null && invite.getContact().getPrimaryNetwork() == Person.Network.facebook) {
                        invite.setApprequestId(appRequestId);
                    }
                }
                submitInvitesViaSms();
            } else {
                sendInvitesViaService(appRequestId);
            }
        }
    }

    /**
     * Plain SMS invites are marked native, so the server can return them for sending from the
     * phone. SendInviteTask then posts them and opens the SMS app.
     */
    private void submitInvitesViaSms() {
        for (Invite invite : recipients) {
            if (invite.getMethod() == Invite.Method.sms) {
                invite.setMethod(Invite.Method.sms_native);
            }
        }
        // The audio path is passed only when a recording file exists; a note-only or empty invite
        // sends null.
        new SendInviteTask(this, new com.path.server.path.model2.PathJsonInvites(recipients, messageInput.getText().toString(), file == null ? null : file.getAbsolutePath())).execute();
    }

    /**
     * Every outcome continues the send: success passes the request id on, and failure goes on
     * without one. Re-authentication sends the same request again.
     */
    final void sendFacebookInvites(final List<String> emails) {
        facebookHandler.sendAppRequest(this, emails, new DefaultFacebookAppRequestListener(this, facebookHandler) {
            @Override
            protected void onAuthSuccess() {
                // Once Facebook access is granted again, the request is sent again.
                sendFacebookInvites(emails);
            }

            @Override
            public void onRequestSent(String response) {
                dispatchInvites(response);
            }

            @Override
            public void onError(Throwable error) {
                Ln.e(error, "Unable to connect to Facebook. Silently continueing ...");
                dispatchInvites(null);
            }
        });
    }

    /**
     * The upload service sends the invites in the background, so the screen closes at once with
     * RESULT_OK. Facebook recipients get the request id, and native SMS invites go back to plain
     * SMS; both changes are made only when an id is present.
     */
    private void sendInvitesViaService(String appRequestId) {
        if (appRequestId != null) {
            for (Invite invite : recipients) {
                if (invite.getContact().getPrimaryNetwork() == Person.Network.facebook) {
                    invite.setApprequestId(appRequestId);
                } else if (invite.getMethod() == Invite.Method.sms_native) {
                    invite.setMethod(Invite.Method.sms);
                }
            }
        }
        startService(UploadService.putInvites(UploadService.createIntent(this), new com.path.server.path.model2.PathJsonInvites(recipients, messageInput.getText().toString(), file == null ? null : file.getAbsolutePath())));
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Serializable bundle of message, audio path and recipients, each recipient converted with
     * toJsonablePath2Object. The empty constructor and setters allow it to be rebuilt field by
     * field.
     */
    public static class PathJsonInvites implements DisableProguard, Serializable {
        private String message;
        private String audio;
        private List<Invite.PathJsonInvite> recipients;

        public PathJsonInvites() {
        }

        public PathJsonInvites(List<Invite> invites, String message, String audio) {
            this.message = message;
            this.audio = audio;
            recipients = Lists.newArrayList();
            for (Invite invite : invites) {
                recipients.add(invite.toJsonablePath2Object());
            }
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getAudio() {
            return audio;
        }

        public void setAudio(String audio) {
            this.audio = audio;
        }

        public List<Invite.PathJsonInvite> getRecipients() {
            return recipients;
        }

        public void setRecipients(List<Invite.PathJsonInvite> recipients) {
            this.recipients = recipients;
        }
    }

    /**
     * Posts the invites through the web client on a background task showing a loading message,
     * then finishes on onResult.
     */
    static class SendInviteTask extends BackgroundTask {
        private final KirbyWebServiceClient webServiceClient;
        private final com.path.server.path.model2.PathJsonInvites invites;

        public SendInviteTask(Activity activity, com.path.server.path.model2.PathJsonInvites invites) {
            super(activity, activity.getString(R.string.loading));
            this.invites = invites;
            webServiceClient = App.get(KirbyWebServiceClient.class);
        }

        /**
         * Runs off the main thread; its return value becomes onResult's argument.
         */
        @Override public Object call() {
            return sendInvites(); }

        @Override public void onResult(Object response) {
            handleResponse((InvitesResponse) response); }

        public InvitesResponse sendInvites() {
            return webServiceClient.sendInvites(invites);
        }

        /**
         * Gathers the destinations of invites the server marked native SMS, joined with ';' into
         * one SMS intent, so destinations a and b become "a;b". The body is the first non-null
         * native message. The activity is finished whenever it still exists, even when there were
         * no invites to send by SMS.
         */
        public void handleResponse(InvitesResponse response) {
            Activity activity = getActivity();
            if (activity != null && response.invites != null) {
                List<String> smsNumbers = Lists.newArrayList();
                String message = null;
                for (Invite invite : response.invites) {
                    if (invite.getMethod() == Invite.Method.sms_native) {
                        smsNumbers.add(invite.getDestination());
                        if (message == null) {
                            message = invite.getSmsNativeMessage();
                        }
                    }
                }
                if (smsNumbers.size() > 0) {
                    activity.startActivity(IntentBuilder.smsIntent(StringUtils.join(smsNumbers, ';'), message));
                }
                InviteController.getInstance().refreshInvites();
            }
            if (activity != null) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        }
    }

    /**
     * Polling loop on a main-thread Handler. Each run measures time since start and either ends a
     * recording at the limit or updates the progress bar and posts itself again after the
     * interval.
     */
    class RecordTimer implements Runnable {
        private long durationMs;
        private long startTime;
        final InviteComposerActivity activity;
        final Handler handler;
        private boolean stopped;
        private final long interval;

        public RecordTimer(InviteComposerActivity activity, long interval) {
            this.activity = activity;
            // The Handler binds to the looper of the thread that constructs the activity, so run()
            // posts back to that thread.
            this.handler = new Handler();
            this.stopped = false;
            this.interval = interval;
        }

        @Override
        public void run() {
            if (!stopped) {
                long playbackTime = System.currentTimeMillis() - startTime;
                // Only a recording is stopped at the limit. Playback keeps ticking until the
                // completion listener moves the state to RECORDED, and then no further post is
                // made.
                if (playbackTime >= durationMs && activity.recordState == RecordState.RECORDING) {
                    activity.stopRecording();
                } else if (activity.recordState != RecordState.RECORDED) {
                    activity.recordProgress.setProgress((int) playbackTime);
                    handler.postDelayed(this, interval);
                }
            }
        }

        /**
         * Sets the bar's max to the duration and restarts the chronometer. It then runs one tick
         * at once, instead of waiting a full interval.
         */
        final void start(int durationMs) {
            this.durationMs = durationMs;
            activity.recordProgress.setMax(durationMs);
            stopped = false;
            startTime = System.currentTimeMillis();
            activity.recordChronometer.setBase(SystemClock.elapsedRealtime());
            activity.recordChronometer.start();
            run();
        }

        /**
         * Only sets a flag: a tick that is already posted still fires once, sees the flag and does
         * not post again.
         */
        final void stop() {
            stopped = true;
        }
    }

}
