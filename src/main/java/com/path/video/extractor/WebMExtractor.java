/*
 * Parses a WebM/Matroska file with libwebm, takes the video size and audio format from its track
 * headers, and walks its clusters block by block to hand frames to Consumer callbacks. Video and
 * audio each keep their own cursor in two-slot arrays indexed by VIDEO and AUDIO, so the two
 * streams move independently over the same segment. Video frames can be decoded with libvpx and
 * drawn by a PathNativeWindowRenderer once startTracks has supplied a Surface; audio is only
 * passed through raw. consumeVideo runs the two readers on separate threads.
 */
package com.path.video.extractor;

import android.annotation.TargetApi;
import android.media.MediaCodecInfo;
import android.os.Build;
import android.view.Surface;

import com.google.libvpx.LibVpxDec;
import com.google.libvpx.LibVpxException;
import com.google.libwebm.mkvparser.AudioTrack;
import com.google.libwebm.mkvparser.Block;
import com.google.libwebm.mkvparser.BlockEntry;
import com.google.libwebm.mkvparser.Cluster;
import com.google.libwebm.mkvparser.EbmlHeader;
import com.google.libwebm.mkvparser.Frame;
import com.google.libwebm.mkvparser.MkvReader;
import com.google.libwebm.mkvparser.Segment;
import com.google.libwebm.mkvparser.Track;
import com.google.libwebm.mkvparser.Track.Type;
import com.google.libwebm.mkvparser.Tracks;
import com.google.libwebm.mkvparser.VideoTrack;
import com.path.common.util.Ln;
import com.path.video.utils.PathNativeWindowRenderer;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class WebMExtractor implements PathMediaExtractor {

    private MkvReader reader;
    private Segment segment;
    private Tracks tracks;

    private boolean hasVideoTrack = false;
    private boolean hasAudioTrack = false;
    private int videoWidth;
    private int videoHeight;
    private int audioChannels;
    private int audioSampleRate;
    private int audioBitRate;
    private int audioBits;
    private LibVpxDec decoder;
    private PathNativeWindowRenderer renderer;
    private File videoFile;

    /**
     * Per-stream cursor state, with slot VIDEO (0) and slot AUDIO (1). Each slot holds the current
     * cluster, block entry and block, plus the block's frame count, the next frame index, the key
     * flag and the block time. readFrame uses up frames from blocks[type], and loadNextFrameBlock
     * refills them.
     */
    private Cluster[] clusters = new Cluster[]{null, null};
    private BlockEntry[] blockEntries = new BlockEntry[]{null, null};
    private Block[] blocks = new Block[]{null, null};
    private int[] frameCounts = new int[]{0, 0};
    private int[] frameIndices = new int[]{0, 0};
    private boolean[] keyFrames = new boolean[]{false, false};
    /**
     * One block time is shared by every frame of a laced block. It goes to consumers as it is and
     * is divided by 1000 for the renderer.
     */
    private long[] timestamps = new long[]{0, 0};

    private static final int VIDEO = 0;
    private static final int AUDIO = 1;

    public WebMExtractor(File videoFile) {

        this.videoFile = videoFile;
        reader = new MkvReader();
        // A non-zero status from open means failure, so the constructor throws instead of leaving
        // a half-built extractor.
        final int mkvOpenStatus = reader.open(videoFile.getAbsolutePath());
        if (mkvOpenStatus != 0) {
            throw new RuntimeException("Couldn't open MkvReader for file " + videoFile.getAbsolutePath());
        }

        EbmlHeader ebmlHeader = new EbmlHeader();
        // Single-element arrays act as out-parameters for the libwebm bindings. parse writes the
        // segment's start position into ebmlPos[0], and createInstance writes the segment into
        // segmentHolder[0].
        long[] ebmlPos = new long[]{0};
        ebmlHeader.parse(reader, ebmlPos);

        Segment[] segmentHolder = new Segment[]{null};
        long ret = Segment.createInstance(reader, ebmlPos[0], segmentHolder);
        segment = segmentHolder[0];
        // The reader is closed before throwing so the open file is not kept.
        if (ret != 0) {
            reader.close();
            throw new RuntimeException("Segment.createInstance() failed :/");
        }

        if (segment.load() < 0) {
            reader.close();
            throw new RuntimeException("Segment.load() failed :/");
        }

        tracks = segment.getTracks();
        // Null tracks are skipped. If there are several video or audio tracks, the last one seen
        // sets the stored format.
        for (int i = 0; i < tracks.getTracksCount(); i++) {
            Track track = tracks.getTrackByIndex(i);
            if (track == null) continue;

            Type type = track.getType();
            switch (type) {
                case kVideo:
                    VideoTrack vt = (VideoTrack) track;
                    videoWidth = (int) vt.getWidth();
                    videoHeight = (int) vt.getHeight();
                    hasVideoTrack = true;
                    break;
                case kAudio:
                    AudioTrack at = (AudioTrack) track;
                    audioChannels = (int) at.getChannels();
                    audioSampleRate = (int) at.getSamplingRate();
                    audioBitRate = (int) at.getBitDepth();
                    // Reported bits are fixed at 16 whatever the track's bit depth, which is kept
                    // in audioBitRate.
                    audioBits = 16;
                    hasAudioTrack = true;
                    break;
                default:
                    break;
            }
        }

        // Both cursors start at the segment's first cluster and move to the first block of their
        // type. If there is none, blocks[type] stays null and readFrame returns false at once.
        if (hasVideo()) {
            clusters[VIDEO] = segment.getFirst();
            prepareVideoTrack();
            // The decoder gets one thread per available processor. If it fails to load, decoder
            // stays null: decoding video later throws, but raw reads still work.
            int cpuCount = Runtime.getRuntime().availableProcessors();
            try {
                decoder = new LibVpxDec(videoWidth, videoHeight, cpuCount, false, false);
            } catch (LibVpxException lve) {
                Ln.e("Couldn't load vpx decoder :/");
            }
        }

        if (hasAudio()) {
            clusters[AUDIO] = segment.getFirst();
            prepareAudioTrack();
        }

    }

    /**
     * Any earlier renderer is released first. Until this is called, decoded frames are produced
     * but not drawn.
     */
    public void startTracks(Surface surface) {
        if (renderer != null) renderer.release();
        renderer = new PathNativeWindowRenderer(surface, getVideoWidth(), getVideoHeight(),
                getVideoRotation(), getVideoColorFormat());
    }

    public boolean hasVideo() {
        return hasVideoTrack;
    }

    public boolean hasAudio() {
        return hasAudioTrack;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoRotation() {
        return 0;
    }

    /**
     * The renderer is created with this planar format for the buffers that decodeFrameToBuffer
     * returns.
     */
    public int getVideoColorFormat() {
        return MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
    }

    public int getAudioSampleRate() {
        return audioSampleRate;
    }

    public int getAudioNumChannels() {
        return audioChannels;
    }

    public int getAudioEncodingBits() {
        return audioBits;
    }

    // Read a video frame.
    public boolean readVideoData(boolean decode, Consumer videoConsumer) {

        // Returns false once the video stream has no more frames or a read fails, which ends the
        // loop in consumeVideo.
        return readFrame(VIDEO, decode, videoConsumer);
    }

    // Read an audio frame.
    public boolean readAudioData(boolean decode, Consumer audioConsumer) {

        return readFrame(AUDIO, decode, audioConsumer);
    }

    /**
     * Video is read on its own thread and audio on the caller's thread, so the two consumers run
     * concurrently. Returns once the video thread finishes. An interrupt does not end the wait;
     * the interrupt status is restored before returning.
     */
    public void consumeVideo(final boolean shouldDecode, final Consumer videoConsumer,
                             boolean shouldDecodeAudio, final Consumer audioConsumer) {
        final CountDownLatch cdl = new CountDownLatch(1);

        Thread t = new Thread("WebMExtractor-Video") {
            @Override
            public void run() {
                boolean hasVideo = hasVideo();
                while (hasVideo) {
                    hasVideo = readVideoData(shouldDecode, videoConsumer);
                }
                cdl.countDown();
            }
        };
        t.start();

        // Audio is read on the calling thread while video runs. The file read in readFrame and the
        // whole of loadNextFrameBlock lock this object, so the two threads never use the reader at
        // once.
        boolean hasAudio = hasAudio();
        while (hasAudio) {
            hasAudio = readAudioData(shouldDecodeAudio, audioConsumer);
        }

        boolean interrupted = false;
        while (true) {
            try {
                cdl.await();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Takes the next frame from this type's current block and advances frameIndices before
     * reading. Once the block is used up, it loads the next matching block. Returns false when
     * there is no block, a frame read fails, or no further block exists. Example: a block with 3
     * laced frames yields indices 0, 1 and 2 with the same timestamp, and the third call calls
     * loadNextFrameBlock.
     */
    private boolean readFrame(int mediaType, boolean shouldDecode, Consumer consumer) {

        byte[] buf = null;

        if (blocks[mediaType] == null || frameIndices[mediaType] >= frameCounts[mediaType]) {
            return false;
        }

        // Get raw frame data.
        Frame frame = blocks[mediaType].getFrame(frameIndices[mediaType]++);
        byte[][] frameHolder = new byte[][]{null};
        long sizeInBytes;
        synchronized (this) {
            sizeInBytes = frame.read(reader, frameHolder);
        }
        // Frame.read returns 0 on success; any other value stops this stream.
        if (sizeInBytes != 0) {
            Ln.e("Could not read frame :/");
            return false;
        }

        // With a null consumer the frame is still read and the cursor still advances, so frames
        // can be skipped this way.
        if (consumer != null) {
            if (shouldDecode) {
                switch (mediaType) {
                    case VIDEO:
                        // A decode error is only logged. buf stays null, so nothing is rendered or
                        // consumed for that frame.
                        if (decoder == null)
                            throw new UnsupportedOperationException("VPX decoder not loaded correctly, sorry :/");
                        try {
                            buf = decoder.decodeFrameToBuffer(frameHolder[0]);
                        } catch (LibVpxException lve) {
                            Ln.e("Couldn't decode frame :/");
                        }
                        if (renderer != null && buf != null) renderer.render(buf, timestamps[mediaType] / 1000);
                        break;
                    case AUDIO:
                        throw new UnsupportedOperationException("Decode of audio not available yet, sorry :/");
                }
            } else {
                // Without decoding, the compressed frame bytes are passed on as they were read.
                buf = frameHolder[0];
            }
            // wrap shares buf without copying; position is 0 and limit is buf.length.
            if (buf != null) consumer.consume(ByteBuffer.wrap(buf), timestamps[mediaType]);
        }

        // Refilling after delivery means the return value tells the caller whether another frame
        // is ready.
        if (frameIndices[mediaType] >= frameCounts[mediaType]) {
            return loadNextFrameBlock(mediaType);
        }
        return true;
    }

    private boolean prepareVideoTrack() {
        return loadNextFrameBlock(VIDEO);
    }

    private boolean prepareAudioTrack() {
        return loadNextFrameBlock(AUDIO);
    }

    /**
     * Moves this stream's cursor through block entries and clusters until it holds a block whose
     * track has the required type, skipping blocks of the other type. It then loads that block's
     * frame count, key flag and time and resets the frame index to 0. blockEntries is left at the
     * entry after the chosen block, so the next call resumes there. Returns false when the segment
     * runs out. It is synchronized because both threads call it.
     */
    private synchronized boolean loadNextFrameBlock(int mediaType) {

        Type requiredType;
        if (mediaType == VIDEO) {
            requiredType = Type.kVideo;
        } else {
            requiredType = Type.kAudio;
        }

        // Cleared first so the outer loop keeps going until a matching block is found; if none is
        // found, null marks the end of the stream.
        blocks[mediaType] = null;

        BlockEntry[] entry = new BlockEntry[]{null};
        // Kept outside the loops: once a match sets it, the inner loop stops and the non-null
        // block ends the outer loop.
        Type type = null;
        while (clusters[mediaType] != null &&
                !clusters[mediaType].eos() && blocks[mediaType] == null) {

            // A null entry means a fresh cluster, so the cursor starts at that cluster's first
            // block entry.
            if (blockEntries[mediaType] == null) {
                entry[0] = null;
                long status = clusters[mediaType].getFirst(entry);
                blockEntries[mediaType] = entry[0];
                if (status != 0) {
                    throw new RuntimeException("Could not get first block of cluster :/");
                }
            }

            while (blockEntries[mediaType] != null &&
                    !blockEntries[mediaType].eos() && type != requiredType) {

                blocks[mediaType] = blockEntries[mediaType].getBlock();
                long trackNum = blocks[mediaType].getTrackNumber();
                Track track = tracks.getTrackByNumber(trackNum);
                type = track.getType();
                if (type != requiredType) {
                    blocks[mediaType] = null;
                }

                // The entry advances even after a match, so the next call starts at the following
                // entry.
                entry[0] = null;
                long status = clusters[mediaType].getNext(blockEntries[mediaType], entry);
                blockEntries[mediaType] = entry[0];
                if (status != 0) {
                    throw new RuntimeException("Could not get next block of cluster :/");
                }
            }

            if (blocks[mediaType] != null) {
                frameCounts[mediaType] = blocks[mediaType].getFrameCount();
                keyFrames[mediaType] = blocks[mediaType].isKey();
                timestamps[mediaType] = blocks[mediaType].getTime(clusters[mediaType]);
                frameIndices[mediaType] = 0;
            }

            // When this cluster's entries end, the cursor moves to the next cluster. A null or
            // end-of-stream cluster ends the outer loop.
            if (blockEntries[mediaType] == null || blockEntries[mediaType].eos()) {
                clusters[mediaType] = segment.getNext(clusters[mediaType]);
                blockEntries[mediaType] = null;
            }
        }

        return blocks[mediaType] != null;
    }

    /**
     * Reads after this would use a closed reader, so call it only once consumeVideo has returned.
     */
    public void stopAndRelease() {
        if (reader != null) {
            reader.close();
        }
        if (decoder != null) {
            decoder.close();
        }
        if (renderer != null) {
            renderer.release();
        }
    }

}
