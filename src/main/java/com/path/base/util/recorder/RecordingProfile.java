/*
 * Derives audio recording settings from the device's CamcorderProfile and caches one profile per
 * camera id. AudioRecorder uses it to configure a MediaRecorder and to choose its output file
 * extension. If no CamcorderProfile can be read, the fallback values leave the encoder and format
 * on their defaults, set no bitrate or sample rate, and name the file 3gp.
 */
package com.path.base.util.recorder;

import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.util.SparseArray;

import com.path.common.util.Logger;
import com.path.common.util.SdkVersion;

class RecordingProfile {
    /**
     * Filled on first request for each normalized id. A profile built from fallback values is
     * cached too, so a failed lookup is not retried.
     */
    private static final SparseArray<RecordingProfile> cache = new SparseArray<>();

    private final int audioCodec;
    private final int audioBitRate;
    private final int audioSampleRate;
    private final int fileFormat;
    private final String extension;

    public static RecordingProfile forCameraId(int cameraId) {
        // Any id outside 0..1 is treated as 0. Example: -3 becomes 0 and uses QUALITY_LOW, while 1
        // uses QUALITY_HIGH.
        cameraId = (cameraId < 0 || cameraId > 1) ? 0 : cameraId;

        RecordingProfile profile = cache.get(cameraId);

        if (profile == null) {
            CamcorderProfile camcorderProfile = null;
            try {
                camcorderProfile = CamcorderProfile
                        .get((cameraId == 1) ?
                                CamcorderProfile.QUALITY_HIGH : CamcorderProfile.QUALITY_LOW);
            } catch (Throwable error) {
                Logger.debug(error, "Unable to obtain camera profile");
            }

            profile = new RecordingProfile(camcorderProfile);
            cache.put(cameraId, profile);
        }

        return profile;
    }

    private RecordingProfile(CamcorderProfile camcorderProfile) {
        audioCodec = (camcorderProfile != null) ? camcorderProfile.audioCodec : 0;
        audioBitRate = (camcorderProfile != null) ? camcorderProfile.audioBitRate : -1;
        audioSampleRate = (camcorderProfile != null) ? camcorderProfile.audioSampleRate : -1;
        fileFormat = (camcorderProfile != null) ? camcorderProfile.fileFormat : 0;

        // Format 6 gives aac only on API 16 and above, MPEG_4 gives mp4, and anything else,
        // including the fallback 0, gives 3gp.
        if (SdkVersion.isSdkAtLeast(16) &&
                fileFormat == /* MediaRecorder.OutputFormat.AAC_ADTS */ 6) {
            extension = "aac";
        } else if (fileFormat == MediaRecorder.OutputFormat.MPEG_4) {
            extension = "mp4";
        } else {
            extension = "3gp";
        }
    }

    public String getExtension() {
        return extension;
    }

    public void applyTo(MediaRecorder recorder) {
        // reset lets this run on a recorder in any state. MediaRecorder needs the audio source,
        // then the output format, then the encoder, in that order; non-positive bitrate and sample
        // rate are skipped.
        recorder.reset();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(fileFormat);
        recorder.setAudioEncoder(audioCodec);

        if (audioBitRate > 0) {
            recorder.setAudioEncodingBitRate(audioBitRate);
        }

        if (audioSampleRate > 0) {
            recorder.setAudioSamplingRate(audioSampleRate);
        }
    }

    @Override
    public String toString() {
        return "codec=" + audioCodec
                + ", bitrate=" + audioBitRate
                + ", sampleRate=" + audioSampleRate
                + ", outputFormat=" + fileFormat
                + ", fileExtension=" + extension;
    }
}
