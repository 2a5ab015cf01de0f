/*
 * Runs audio identification and fingerprinting through GNOperations, using one GNConfig built in
 * the constructor. Microphone and raw-PCM recognition report back to this object, whose
 * GNResultReady and GNStatusChanged callbacks only log the outcome and progress. fingerprintPcm
 * hands its result to the caller's callback instead. When debug logging is on, it also runs a
 * recognition on the same buffer whose result is only logged.
 */
package com.path.util;

import android.content.Context;

import com.ixdavan.mmid.MobileSDK.GNConfig;
import com.ixdavan.mmid.MobileSDK.GNFingerprintResultReady;
import com.ixdavan.mmid.MobileSDK.GNOperationStatusChanged;
import com.ixdavan.mmid.MobileSDK.GNOperations;
import com.ixdavan.mmid.MobileSDK.GNSampleBuffer;
import com.ixdavan.mmid.MobileSDK.GNSearchResult;
import com.ixdavan.mmid.MobileSDK.GNSearchResultReady;
import com.ixdavan.mmid.MobileSDK.GNStatus;
import com.ixdavan.mmid.MobileSDK.GNStatusEnum;

import roboguice.util.Ln;

/**
 * Wrapper around the Ixdavan MobileSDK for audio recognition.
 */
public class IxdavanWrapper implements GNOperationStatusChanged, GNSearchResultReady{

    private static final String CLIENT_ID = "YOUR_IXDAVAN_CLIENT_ID";

    /**
     * Set once by initConfig in the constructor and passed to every GNOperations call.
     */
    GNConfig config;
    private Context context;

    public IxdavanWrapper(Context context) {
        // Keeps the application context, so the wrapper doesn't hold on to a shorter-lived Context
        // such as an Activity.
        this.context = context.getApplicationContext();
        initConfig();
    }

    private void initConfig() {
        config = GNConfig.init(CLIENT_ID, context);
    }

    // mic based recognition
    public void startMicRecognition() {
        GNOperations.recognizeMIDStreamFromMic(this, config);
    }

    public void fingerprintPcm(byte[] data, int options, int len, GNFingerprintResultReady fingerprintResultReady) {
        // One sample buffer serves both the fingerprint call and the debug-only recognition below.
        GNSampleBuffer sampleBuffer = new GNSampleBuffer(data, options, len);
        GNOperations.fingerprintMIDStreamFromPcm(fingerprintResultReady, config, sampleBuffer);
        if (Ln.isDebugEnabled()) {
            GNOperations.recognizeMIDStreamFromPcm(new GNSearchResultReady() {
                @Override
                public void GNResultReady(GNSearchResult gnSearchResult) {
                    Ln.d("GNResultReady error %s %s",gnSearchResult.getErrCode(),gnSearchResult.getErrMessage());
                    if (gnSearchResult.getBestResponse() != null){
                        Ln.d("GNResultReady result %s", gnSearchResult.getBestResponse().getTrackTitle());
                    }
                }
            }, config, sampleBuffer);
        }
    }
    // byte array based recognition
    public void recognizePcm(byte[] data, int options, int len) {
        GNSampleBuffer buffer = new GNSampleBuffer(data, options, len);
        GNOperations.recognizeMIDStreamFromPcm(this, config, buffer);
    }

    private void log(String message) {
        Ln.d(message);
    }

    @Override
    public void GNResultReady(GNSearchResult result) {
        // Failures log as "[code] message"; successes log the match state and then "Success".
        if (result.isFailure()) {
            log(String.format("[%d] %s", result.getErrCode(), result.getErrMessage()));
        } else {
            if (result.isFingerprintSearchNoMatchStatus()) {
                log("no match");
            } else {
                log("match found " + result.getBestResponse().getTrackTitle());
            }
            log("Success");
        }
    }

    @Override
    public void GNStatusChanged(GNStatus status) {
        if (status.getStatus() == GNStatusEnum.RECORDING) {
            // While recording, the percentage is followed by a literal % sign, e.g. the status
            // message then "40%".
            log(String.format("%s %d%s", status.getMessage(), status.getPercentDone(), "%"));
        } else {
            log(status.getMessage());
        }
    }
}
