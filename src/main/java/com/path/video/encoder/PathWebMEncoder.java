/*
 * Records a WebM file by encoding raw video frames with libvpx and optional audio with Vorbis,
 * muxing both into a segment at the output path. The constructor builds the encoders, writer and
 * tracks, plus an AudioRecord for microphone input. It then starts an encoding thread that blocks
 * on the frame and audio queues. addVideoFrame and addAudioFrame queue data only between start and
 * stop. The encoding thread writes video packets and audio frames into the segment interleaved by
 * pts, and after stop it drains what is left. stop waits on a latch for that thread, finalizes the
 * segment if encoding succeeded, then releases the encoder, writer and recorder.
 */
package com.path.video.encoder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.google.libvorbis.AudioFrame;
import com.google.libvorbis.VorbisEncConfig;
import com.google.libvorbis.VorbisEncoderC;
import com.google.libvorbis.VorbisException;
import com.google.libvpx.LibVpxEnc;
import com.google.libvpx.LibVpxEncConfig;
import com.google.libvpx.LibVpxException;
import com.google.libvpx.Rational;
import com.google.libvpx.VpxCodecCxPkt;
import com.google.libwebm.mkvmuxer.AudioTrack;
import com.google.libwebm.mkvmuxer.MkvWriter;
import com.google.libwebm.mkvmuxer.Segment;
import com.path.base.Environment;
import com.path.common.util.Logger;
import com.path.video.utils.ByteBufferFileMapBlockingQueue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import lombok.SneakyThrows;

public class PathWebMEncoder implements PathEncoder {
	/**
	 * Held as an int because setRCEndUsage takes the ordinal rather than the enum.
	 */
	private static final int rcEndUsageCq = RCEndUsage.CQ.ordinal();
	/**
	 * In debug builds, every encoded frame index is logged.
	 */
	private static boolean verbose = Environment.isDebug();
	/**
	 * Set by start and never cleared; stop throws only when this is true.
	 */
	private final AtomicBoolean started = new AtomicBoolean(false);
	/**
	 * True from start until stop. It gates addVideoFrame, addAudioFrame and the audio thread's
	 * forwarding of samples.
	 */
	private final AtomicBoolean running = new AtomicBoolean(false);
	/**
	 * Set by stop. It ends both worker loops, makes start throw, and makes later stop calls return
	 * at once.
	 */
	private final AtomicBoolean stopped = new AtomicBoolean(false);

    //video encoding vars
	private LibVpxEncConfig encoderConfig = null;
	private LibVpxEnc vpxEncoder = null;
    private MkvWriter mkvWriter = null;
    private String outputPath;
    private final VideoConfig videoConfig;
    private final AudioConfig audioConfig;

    // audio encoding vars
    private AudioRecord audioRecord;
    private int minAudioBufferSize;
    private VorbisEncConfig vorbisConfig;
    private VorbisEncoderC vorbisEncoder;

	/**
	 * Holds up to 20 raw video frames, each with its pts relative to the first accepted frame as
	 * payload.
	 */
	private final ByteBufferFileMapBlockingQueue<Long> frameQueue = new ByteBufferFileMapBlockingQueue<Long>(20);
    /**
     * Fair queue of up to 100 audio frames as given to addAudioFrame: raw samples, or frames
     * written as-is when no encoding is needed.
     */
    private final ArrayBlockingQueue<AudioFrame> audioQueue = new ArrayBlockingQueue<AudioFrame>(100, true);
	private Segment segment;
    private EncodingThread encodingThread;
	/**
	 * encodingFinished lets stop continue once the encoding thread is done; audioFinished lets the
	 * encoding thread wait for the audio thread to exit.
	 */
	private final CountDownLatch encodingFinished = new CountDownLatch(1), audioFinished = new CountDownLatch(1);
	/**
	 * Cleared by an encode, drain or finalization failure, and by an interrupt that did not come
	 * from stop. It decides whether the segment is finalized and whether stop throws.
	 */
	private final AtomicBoolean encodeOk = new AtomicBoolean(true);
	/**
	 * Latest recorded failure, used as the cause of the exception stop throws.
	 */
	private Throwable error = null;
	/**
	 * Chooses which of two fixed input format codes encodeFrame passes to libvpx.
	 */
	private boolean useAltFourCc = false;
    /**
     * Counters reported in stop's log; framesLost counts video frames refused or failed in
     * addVideoFrame.
     */
    private long framesLost = 0;
	private long framesAdded = 0;
	private long framesDropped = 0;
    private long framesEncoded = 0, audioFramesEncoded = 0;
	/**
	 * The pts of the first accepted video frame becomes time zero for every queued frame.
	 */
	private boolean firstFrame = true;
	private long firstPts = 0;
	/**
	 * Track numbers returned by the segment; zero is treated as failure when a track is added.
	 */
	private long videoTrackNumber, audioTrackNumber;

	private Rational frameDuration;
	private int framePeriod;

    public PathWebMEncoder(final String outputPath, final VideoConfig videoConfig, final AudioConfig audioConfig) {
        this.outputPath = outputPath;
        this.videoConfig = videoConfig;
        this.audioConfig = audioConfig;

        // A microphone source records 16-bit or 8-bit PCM, mono or otherwise stereo. Recording
        // starts here, before start is called, and the audio thread reads from it once the
        // encoding thread runs.
        if(audioConfig.getAudioSource() == AudioSource.MIC) {
            int channelConfig = audioConfig.getChannelCount() == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
            int encoding = audioConfig.getBitsPerSample() == 16 ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT;
            minAudioBufferSize = AudioRecord.getMinBufferSize(audioConfig.getSampleRate(), channelConfig, encoding);
            // The capture buffer is three times the platform minimum, while the minimum alone sets
            // the audio thread's read size.
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, audioConfig.getSampleRate(), channelConfig, encoding, minAudioBufferSize *3);
            audioRecord.startRecording();
        }

        // Any source except NO_AUDIO gets a Vorbis encoder and, further down, an audio track,
        // whether or not its frames need encoding.
        if(audioConfig.getAudioSource() != AudioSource.NO_AUDIO) {
            try {
                vorbisConfig = new VorbisEncConfig(audioConfig.getChannelCount(), audioConfig.getSampleRate(), audioConfig.getBitsPerSample());
                // Nanosecond timebase, matching the video encoder; 64000 average bitrate, with -1
                // given for the minimum and maximum.
                vorbisConfig.setTimebase(1, 1000000000);
                vorbisConfig.setAverageBitrate(64000);
                vorbisConfig.setMinimumBitrate(-1);
                vorbisConfig.setMaximumBitrate(-1);
                vorbisEncoder = new VorbisEncoderC(vorbisConfig);
            } catch (VorbisException e) {
                // Releases the recorder opened above before failing.
                release();
                throw new RuntimeException("Error creating Vorbis vpxEncoder.");
            }
        }

		try {
			// initialize the video vpxEncoder
	        this.encoderConfig = new LibVpxEncConfig(videoConfig.getWidth(), videoConfig.getHeight());
            //Set encoding config here
	        this.encoderConfig.setThreads(Runtime.getRuntime().availableProcessors());
	        // Rate control: target bitrate 6000, quantizer kept between 4 and 56, constant-quality
	        // mode.
	        this.encoderConfig.setRCTargetBitrate(6000);
	        this.encoderConfig.setRCMinQuantizer(4);
	        this.encoderConfig.setRCMaxQuantizer(56);
	        this.encoderConfig.setRCEndUsage(rcEndUsageCq);
	        // Key frames may come back to back and are at most 15 frames apart.
	        this.encoderConfig.setKFMinDist(0);
			this.encoderConfig.setKFMaxDist(15);
	        // One tick per nanosecond, so frame pts values are read as nanoseconds.
	        this.encoderConfig.setTimebase(1, 1000000000);
			// (1/1,000,000,000) × (15000/1001), inverted, gives 1,001,000,000,000/15000, about
			// 66,733,333 ticks or 66.7 ms per frame.
			this.frameDuration = encoderConfig.getTimebase().multiply(new Rational(15000, 1001)).reciprocal();
			this.framePeriod = 1;

			try {
				this.vpxEncoder = new LibVpxEnc(this.encoderConfig);
			} catch (final LibVpxException e) {
				// This RuntimeException is caught below, which releases the config and anything
				// else already created before rethrowing.
				throw new RuntimeException("Fail to create VPX vpxEncoder");
			}

			this.vpxEncoder.setCpuUsed(4);
			this.vpxEncoder.setStaticThreshold(0);

			// initialize the output muxer and container
			this.mkvWriter = new MkvWriter();
	        // Opens the output file; a false return aborts construction.
	        if (!this.mkvWriter.open(getOutputPath())) {
	        	throw new RuntimeException("Couldn't open file for writing");
	        }
	        this.segment = new Segment();

	        if (!this.segment.init(this.mkvWriter)) {
	        	throw new RuntimeException("Could not initialize muxer segment.");
	        }
	        this.segment.getSegmentInfo().setWritingApp("PathEncoder");

	        // Add the video track
	        this.videoTrackNumber = this.segment.addVideoTrack(videoConfig.getWidth(), videoConfig.getHeight(), 0);
	        if (this.videoTrackNumber == 0) {
	        	throw new RuntimeException("Could not add video track.");
	        }

            if(audioConfig.getAudioSource() != AudioSource.NO_AUDIO) {
                // Add the audio track
                audioTrackNumber = this.segment.addAudioTrack(audioConfig.getSampleRate(), audioConfig.getChannelCount(), 0);
                if (audioTrackNumber == 0) {
                    throw new RuntimeException("Could not add audio track.");
                }
                final AudioTrack audioTrack = (AudioTrack) this.segment.getTrackByNumber(audioTrackNumber);
                if(audioTrack == null) {
                    throw new RuntimeException("Could not get audio track.");
                }

                // Vorbis header data goes into the track's codec private field, which decoders
                // need to read the audio track.
                final byte[] vorbisCodecPrivate = this.vorbisEncoder.CodecPrivate();
                if ( vorbisCodecPrivate == null ) {
                    throw new RuntimeException("Could not get audio private data.");
                }

                if(!audioTrack.setCodecPrivate(vorbisCodecPrivate)) {
                    throw new RuntimeException("Could not add audio private data.");
                }
            }

            // Started here rather than in start, so the thread, and the audio thread for a
            // microphone source, begin waiting on the queues as soon as construction succeeds.
            this.encodingThread = new EncodingThread();
			this.encodingThread.start();
		} catch (LibVpxException e) {
			e.printStackTrace();
			release();
			throw new RuntimeException(e);
		} catch (RuntimeException e) {
			release();
			throw e;
		}

		Logger.info("constructed");
	}

	// Releases the encoders, the writer and the recorder: on stop, or when the constructor fails
	private void release() {
		if (this.vpxEncoder != null) {
			this.vpxEncoder.close();
		}
		if (this.encoderConfig != null) {
			this.encoderConfig.close();
		}
		if (this.mkvWriter != null) {
			this.mkvWriter.close();
		}
		if (audioRecord != null) {
			// The recorder is stopped only if it is still recording, but it is released in both
			// cases.
			if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
				audioRecord.stop();
			}
			audioRecord.release();
		}
	}
	
	// Selects the alternate input pixel format passed to the VPX encoder
	public void setUseAltFourCc(final boolean useAltFourCc) {
		this.useAltFourCc = useAltFourCc;
	}

	// Starts handling incoming frames; an encoder can't be restarted after stop
	public void start() {
        if (this.stopped.get()) {
        	throw new IllegalStateException("Can't start after stop :/");
        }
		Logger.info("start()");
        this.stopped.set(false);
        this.started.set(true);
		// From here on, addVideoFrame and addAudioFrame queue data and the audio thread forwards
		// what it reads; frames sent earlier are dropped.
		this.running.set(true);
	}

	// Stops handling incoming frames, waits for the encoding thread and closes the container
	@SneakyThrows
	public void stop() throws PathEncoderException {
        // A second call returns at once, so finalization, release and the final exception happen
        // only once.
        if(this.stopped.get()) {
        	return;
        }

        Logger.info("stop()");
        // running is cleared first so producers stop queueing before the encoding thread is told
        // to finish.
        this.running.set(false);
        this.stopped.set(true);

		if(this.encodingThread != null) {
            // interrupt encoding thread.
            this.encodingThread.interrupt();
            // cancelWaiting is also called on the frame queue the thread may be blocked in. The
            // thread then catches InterruptedException with stopped already true, which counts as
            // success, and drains.
            this.frameQueue.cancelWaiting();
            this.encodingThread = null;
			Logger.info("Sent interrupt to encoding thread");
		}

		try {
			// wait for the encoding thread to finish
			Logger.info("Awaiting encoding thread...");
			// Waits until the encoding thread has drained and counted down. If the caller is
			// interrupted, the wait ends early and stop carries on.
			this.encodingFinished.await();
		} catch (final InterruptedException e) {
        }

        Logger.info("Encoding thread finished");

        // tie everything up
		if (this.encodeOk.get()) {
			// The segment is finalized only after a successful encode; a false result becomes the
			// reported failure.
			this.encodeOk.set(this.segment.finalizeSegment());
			if(!this.encodeOk.get()) {
				error = new PathEncoderException("Finalization of segment failed.");
			}
		}

		// Runs whether or not encoding succeeded, and only after finalization, so the writer is
		// still open while the segment is finalized.
		release();

        Logger.info("stopped");
		Logger.info("$$$$$$$$$$$$$ FRAMES LOST: %d", this.framesLost);
		Logger.info("$$$$$$$$$$$$$ FRAMES ADDED: %d", this.framesAdded);
		Logger.info("$$$$$$$$$$$$$ FRAMES ENCODED: %d", this.framesEncoded);
		Logger.info("$$$$$$$$$$$$$ FRAMES DROPPED: %d", this.framesDropped);
		Logger.info("$$$$$$$$$$$$$ AUDIO FRAMES ENCODED: %d", this.audioFramesEncoded);

		this.frameQueue.logStats();
		this.frameQueue.releaseMemory();

        // A failure is reported only if start was called; an encoder stopped without starting
        // returns quietly even when encodeOk is false.
        if (this.started.get() && !this.encodeOk.get()) {
        	PathEncoderException e = new PathEncoderException("Could not encode video :/", error);
        	Logger.error("PathWebMEncoder failed :/", e);
        	throw e;
        }
	}

	@Override
	public String getOutputPath() {
		return this.outputPath;
	}

	@Override
	public int getWidth() {
		return videoConfig.getWidth();
	}

	@Override
	public int getHeight() {
		return videoConfig.getHeight();
	}

	@Override
	public boolean hasStarted() {
		return this.started.get();
	}

	@Override
	public boolean isRecording() {
		// Turns false at stop, while hasStarted stays true.
		return this.running.get();
	}

	public void addVideoFrame(final byte[] frame, long pts) {
        // Frames are refused and counted as lost before start, after stop, or when empty.
        if(!this.running.get() || frame.length == 0) {
			this.framesLost++;
			return;
		}

        try {
                // The first accepted frame's pts becomes zero. For example, a first pts of
                // 5,000,000 and a next one of 38,333,333 are queued as 0 and 33,333,333.
                if(this.firstFrame) {
                    this.firstPts = pts;
                    this.firstFrame = false;
                }

                // Frames wait in the queue until the encoding thread takes them.
                this.frameQueue.put(frame, pts - this.firstPts);

			this.framesAdded++;
        } catch (final IllegalStateException e) {
        	// the queue's memory was released by a stop racing this frame
        	this.framesLost++;
            e.printStackTrace();
        }
    }

    public void addAudioFrame(final byte[] data, long pts) {
        // Ignored with no audio source, outside start and stop, or for empty data; unlike video,
        // nothing is counted.
        if(audioConfig.getAudioSource() == AudioSource.NO_AUDIO || !running.get() || data.length <= 0) return;

        try {
            // Copies the data because the audio thread passes the same byte array on every read
            // and overwrites it.
            AudioFrame frame = new AudioFrame(data.length);
            System.arraycopy(data, 0, frame.buffer, 0, data.length);		// TODO direct buffer array copy
            frame.pts = pts;
            // Blocks while 100 frames are queued; an interrupt drops the frame without a trace.
            audioQueue.put(frame);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Counts one video packet written to the segment.
     */
    private void countEncodedFrame() {
		this.framesEncoded++;

		if(verbose) {
			Logger.debug("encoded frame index : %d", this.framesEncoded);
		}
	}

    /**
     * Reads 16-bit samples from the recorder in fixed-size blocks and queues each block as
     * little-endian bytes.
     */
    private class AudioThread extends Thread {
        private int samplesPerRead;
        private int bytesPerRead;
        private final short[] samples;
        private final byte[] bytes;

        AudioThread() {
            super("PathWebMEncoder-AudioThread");
            // The read size comes from the minimum buffer in bytes, at 2 bytes per sample per
            // channel. With a 4096-byte minimum and two channels, 1024 shorts are read and 2048
            // bytes are queued per block.
            samplesPerRead = minAudioBufferSize / (2* audioConfig.getChannelCount());
            bytesPerRead = samplesPerRead * 2;
            samples = new short[samplesPerRead];
            bytes = new byte[bytesPerRead];
        }

        public void run() {
            while(!stopped.get() && !isInterrupted()) {
                // A negative count is an AudioRecord error and ends the thread.
                int n = audioRecord.read(samples, 0, samples.length);
                if (n < 0) {
                    break;
                }

                // A short read is topped up with one more read so that each queued block is full
                // length.
                if (samples.length > n) {
                    audioRecord.read(samples, n, samples.length - n);
                }

                // Samples read before start or after stop are read but discarded.
                if(running.get()) {
                    ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(samples);
                    // Queued with pts 0.
                    addAudioFrame(bytes, 0);
                }
            }

            // Counted down whenever the loop exits, by stop, interrupt or read error, so the
            // encoding thread's wait ends.
            audioFinished.countDown();
        }

    }

    /**
     * Runs from construction until stop or failure, turning queued frames into segment frames,
     * then drains and lets stop continue.
     */
    private class EncodingThread extends Thread {
        AudioThread audioThread;

        EncodingThread() {
            super("PathWebMEncoder-EncodingThread");

            // Only a microphone source gets its own reader thread; other sources depend on
            // addAudioFrame calls.
            if(audioConfig.getAudioSource() == AudioSource.MIC) {
                audioThread = new AudioThread();
            }
        }

        /**
         * State shared by run and drainEncoders: the last raw frame, the audio frame waiting to be
         * written, the packets of the last encoded frame, the packet being written and the index
         * of the next one.
         */
        byte[] frameData;
        AudioFrame pendingAudio = null;
        ArrayList<VpxCodecCxPkt> packets = null;
        VpxCodecCxPkt currentPacket = null;
        int packetIndex = 0;
        /**
         * Advanced only in drainEncoders, which drops frames whose pts is below it; the main loop
         * does not check pts order.
         */
        private long lastPts = 0;

        /**
         * Encodes frameData at the given pts with the fixed 1000000 argument, picking the input
         * format code by useAltFourCc. The resulting packets replace the previous list.
         */
        private void encodeFrame(long pts) throws LibVpxException {
            if (!useAltFourCc) {
                packets = vpxEncoder.convertByteEncodeFrame(frameData, pts, 1000000, 1380401729L);
            } else {
                packets = vpxEncoder.convertByteEncodeFrame(frameData, pts, 1000000, 825382478L);
            }
        }

        /**
         * Empties what is left after the main loop ends, polling the audio queue instead of
         * blocking on it. It repeatedly writes whichever of the pending audio frame and the
         * current video packet comes first, and returns once neither is available.
         */
        private void drainEncoders() throws LibVpxException, PathEncoderException {
            Logger.info("DRAIN start");

            while (true) {
                // look for audio data, pull as much as we can
                if(audioConfig.getAudioSource() != AudioSource.NO_AUDIO && pendingAudio == null) {
                    // Compressed Vorbis frames are taken first, and raw frames are fed to the
                    // encoder only while none is ready. An empty queue ends the search with
                    // pendingAudio still null.
                    if(audioConfig.needsEncoding()) {
                        while(pendingAudio == null) {
                            pendingAudio = vorbisEncoder.ReadCompressedFrame();
                            if(pendingAudio == null) {
                                AudioFrame frame = audioQueue.poll();
                                if(frame != null) {
                                    if(!vorbisEncoder.Encode(frame.buffer)) {
                                        throw new PathEncoderException("Error encoding audio samples.");
                                    }
                                } else {
                                    break;
                                }
                            }
                        }
                    } else {
                        // Frames that need no encoding are written exactly as queued.
                        pendingAudio = audioQueue.poll();
                    }
                }

                //look for video data
                ByteBufferFileMapBlockingQueue<Long>.PooledBuffer poolFrame = null;
                if(currentPacket == null) {
                    if(packets == null) {
                        // get a frame to encode
                        try {
                            // An interrupt here is ignored and leaves poolFrame null, so this
                            // round brings no new video.
                            poolFrame = frameQueue.take(false);
                        } catch (InterruptedException e) {
                        }

                        if(poolFrame != null) {
                            frameData = poolFrame.getBytes();
                            Long pts = poolFrame.getPayload();
                            if(pts == null) {
                                Logger.error("pts is NULL! using 0");
                                pts = 0L;
                            }

                            // drop broken frames :/
                            if(pts < lastPts)  {
                                // A frame that goes back in time is recycled and skipped, and the
                                // loop starts over without writing anything.
                                Logger.error("Frame %d has wrong pts: %d", poolFrame.getPosition(), pts);
                                poolFrame.recycle();
                                poolFrame = null;
                                continue;
                            }

                            // frameData is read by encodeFrame before the pooled buffer is
                            // recycled.
                            encodeFrame(pts);
                            poolFrame.recycle();
                            poolFrame = null;
                            packetIndex = 0;
                            lastPts = pts;
                            currentPacket = packets.get(packetIndex++);
                        }
                    } else {
                        // Packets left over from a frame encoded in the main loop are written
                        // before any new frame.
                        currentPacket = packets.get(packetIndex++);
                    }
                }

                if(pendingAudio != null || currentPacket != null) {
                    // handle pending data
                    if(pendingAudio == null && currentPacket != null || currentPacket != null && pendingAudio != null && currentPacket.pts <= pendingAudio.pts) {
                        // The lowest flag bit marks a key frame.
                        boolean isKey = (currentPacket.flags & 1) == 1;
                        if (!segment.addFrame(currentPacket.buffer, videoTrackNumber, currentPacket.pts, isKey)) {
                            Logger.error("FAILED: DRAIN - Encoded VIDEO frame %d: %d", framesEncoded, currentPacket.pts);
                            throw new PathEncoderException("Could not add video frame.");
                        }

                        countEncodedFrame();

                        // step packet pointer
                        if(packetIndex < packets.size()) {
                            // All packets of one frame are written before another frame is
                            // encoded.
                            currentPacket = packets.get(packetIndex++);
                        } else {
                            // we done with packets, need new frame
                            packets = null;
                            currentPacket = null;
                            packetIndex = 0;
                        }
                    } else if(pendingAudio != null) {
                        // Audio frames are always marked as key frames.
                        if(!segment.addFrame(pendingAudio.buffer, audioTrackNumber, pendingAudio.pts, true)) {
                            Logger.error("FAILED: DRAIN - Encoded AUDIO frame %d: %d", audioFramesEncoded, pendingAudio.pts);
                            throw new PathEncoderException("Could not add audio frame.");
                        }

                        audioFramesEncoded++;

                        //step audio pointer
                        if(audioConfig.needsEncoding()) {
                            // A null result means the Vorbis encoder has nothing ready; the next
                            // round feeds it from the queue.
                            pendingAudio = vorbisEncoder.ReadCompressedFrame();
                        } else {
                            pendingAudio = audioQueue.poll();
                        }
                    }
                } else {
                    // drain done
                    packets = null;
                    packetIndex = 0;
                    Logger.info("DRAIN end");
                    return;
                }
            }
        }

        public void run() {
            try {
                // start audio
                if(audioConfig.getAudioSource() == AudioSource.MIC) {
                    // The audio thread starts along with this one, during construction, so the
                    // recorder is read from before start.
                    audioThread.start();
                }

                // Loops until stop, an interrupt or a failure. Each round secures one audio frame
                // and one video packet, then writes whichever has the earlier pts.
                while (!stopped.get() && !isInterrupted() && encodeOk.get()) {
                    // look for audio data, pull as much as we can
                    if(audioConfig.getAudioSource() != AudioSource.NO_AUDIO && pendingAudio == null) {
                        // With audio enabled, this blocks until an audio frame is ready, so no
                        // video is written while no audio arrives.
                        if(audioConfig.needsEncoding()) {
                            while(pendingAudio == null) {
                                pendingAudio = vorbisEncoder.ReadCompressedFrame();
                                if(pendingAudio == null) {
                                    AudioFrame frame = audioQueue.take();
                                    if(!vorbisEncoder.Encode(frame.buffer)) {
                                        throw new PathEncoderException("Error encoding audio samples.");
                                    }
                                }
                            }
                        } else {
                            pendingAudio = audioQueue.take();
                        }
                    }

                    if(packets == null) {
                        // get a frame to encode
                        ByteBufferFileMapBlockingQueue<Long>.PooledBuffer poolFrame = frameQueue.take(true);
                        // Reached after a blocking take that waits for a queued frame.
                        frameData = poolFrame.getBytes();
                        Long pts = poolFrame.getPayload();
                        if(pts == null) {
                            Logger.error("pts is NULL! using 0");
                            pts = 0L;
                        }
                        encodeFrame(pts);
                        poolFrame.recycle();
                        packetIndex = 0;
                        // Takes the first packet of the new frame and leaves the index pointing at
                        // the next one.
                        currentPacket = packets.get(packetIndex++);
                    }

                    // When audio is enabled, pendingAudio is non-null here, because the block
                    // above exits only with a frame. Audio is written first only when it is
                    // strictly earlier than the current video packet.
                    if(audioConfig.getAudioSource() != AudioSource.NO_AUDIO && currentPacket.pts > pendingAudio.pts) {
                        if(!segment.addFrame(pendingAudio.buffer, audioTrackNumber, pendingAudio.pts, true)) {
                            Logger.error("FAILED: Encoded AUDIO frame %d: %d", audioFramesEncoded, pendingAudio.pts);
                            throw new PathEncoderException("Could not add audio frame.");
                        }

                        audioFramesEncoded++;

                        //step audio pointer
                        if(audioConfig.needsEncoding()) {
                            // May return null, in which case the top of the loop feeds the encoder
                            // until a frame is ready.
                            pendingAudio = vorbisEncoder.ReadCompressedFrame();
                        } else {
                            // For audio that needs no encoding, the next frame is taken at once,
                            // blocking while the queue is empty.
                            pendingAudio = audioQueue.take();
                        }
                    } else {
                        boolean isKey = (currentPacket.flags & 1) == 1;
                        if (!segment.addFrame(currentPacket.buffer, videoTrackNumber, currentPacket.pts, isKey)) {
                            Logger.error("FAILED: Encoded VIDEO frame %d: %d", framesEncoded, currentPacket.pts);
                            throw new PathEncoderException("Could not add video frame.");
                        }

                        countEncodedFrame();

                        // step packet pointer
                        if(packetIndex < packets.size()) {
                            currentPacket = packets.get(packetIndex++);
                        } else {
                            // we done with packets, need new frame
                            packets = null;
                            currentPacket = null;
                            packetIndex = 0;
                        }
                    }
                }
            } catch(InterruptedException exception) {
                // An interrupt caused by stop counts as success; any other interrupt marks
                // the encode failed.
                encodeOk.set(stopped.get());
            } catch(LibVpxException exception) {
                // The failure is kept for stop's exception, and draining is skipped below.
                encodeOk.set(false);
                error = exception;
                exception.printStackTrace();
            } catch(PathEncoderException exception) {
                encodeOk.set(false);
                error = exception;
                exception.printStackTrace();
            }

            //stop audio
            if(audioConfig.getAudioSource() == AudioSource.MIC) {
                // Interrupts the audio reader, which also ends once stopped is set.
                audioThread.interrupt();
            }

            // drain!
            if(encodeOk.get()) {
                // Draining runs only after a clean end, including the stop interrupt, and writes
                // whatever is still queued.
                try {
                    drainEncoders();
                } catch(Exception exception) {
                    encodeOk.set(false);
                    error = exception;
                    exception.printStackTrace();
                }
            }

            // wait for threads
            if(audioConfig.getAudioSource() == AudioSource.MIC) {
                // Waiting for the audio thread before counting down means it no longer reads the
                // recorder when stop releases it.
                try {
                    Logger.info("Awaiting audio thread...");
                    audioFinished.await();
                    Logger.info("Audio thread terminated");
                } catch(InterruptedException e) {
                }
            }

            // Unblocks stop; counted down on every path, including failures.
            encodingFinished.countDown();
        }
    }

	// various rate control modes for encoding
	public enum RCEndUsage {
		/**
		 * Declaration order matters: rcEndUsageCq passes CQ's ordinal, 2, to the encoder config.
		 */
		VBR, CBR, CQ, Q;
	}
}
