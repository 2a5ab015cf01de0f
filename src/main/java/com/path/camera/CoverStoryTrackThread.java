/*
 * Decodes the first track whose MIME type starts with getMimeType() from a raw resource or a file,
 * and re-encodes it into the ProcessCoverStoryJob's shared muxer. Timestamps are shifted so that
 * each source continues after the last. When limitPass is false, run loops: it waits on
 * job.srcSync until a prepare call has set prepared, then decodes that source. The decode ends in
 * release, which clears prepared, so the loop waits again for the next source. When limitPass is
 * true, run needs prepare to have run first and decodes a single source. Progress is signalled
 * through the job's latches: muxerLatch when the track is added, and workersLatch or
 * limitDurationWorkerLatch when a source finishes.
 */
package com.path.camera;

import android.content.res.AssetFileDescriptor;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.path.base.App;
import com.path.common.util.Logger;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

abstract class CoverStoryTrackThread extends Thread {

	final ProcessCoverStoryJob job;
    
    protected MediaExtractor extractor;
    protected MediaCodec encoder;
    protected MediaCodec decoder;
    protected int trackIndex;
    protected MediaFormat format;
    /**
     * Stays -1 until the encoder's first output format change adds the track. release never resets
     * it, so every later source writes into the same muxer track.
     */
    protected int muxerTrack = -1;
    protected ByteBuffer[] decoderInputBuffers, decoderOutputBuffers, encoderInputBuffers, encoderOutputBuffers;
    
    /**
     * True from a successful prepare until release. run waits on it under job.srcSync.
     */
    protected boolean prepared;
    /**
     * The sum of the last decoded timestamp of every earlier source, added to each encoded
     * sample's time. If the first source's last decoded buffer is at 2,966,000 µs, the second
     * source starts at that offset.
     */
    protected long ptsOffsetUs = 0;
    /**
     * True makes run decode one prepared source and count down limitDurationWorkerLatch instead of
     * workersLatch. It also ends input at job.totalDurationUs.
     */
    protected boolean limitPass = false;
    /**
     * Set by configureCodecs when the encoder is fed from its input surface, which hands out no
     * input buffers.
     */
    protected boolean inputFromSurface;

    abstract String getMimeType();
    abstract void configureCodecs(MediaFormat format) throws IOException, InterruptedException;
    abstract void processOutput(int bufferIndex, boolean shouldRender);
    
    CoverStoryTrackThread(ProcessCoverStoryJob job, String name, boolean limitPass, UncaughtExceptionHandler exceptionHandler) {
    	super(name);
        this.job = job;
        this.limitPass = limitPass;
        if (exceptionHandler != null) {
            setUncaughtExceptionHandler(exceptionHandler);
        }
    }

    MediaCodec.BufferInfo decodeInfo = new MediaCodec.BufferInfo();
    MediaCodec.BufferInfo encodeInfo = new MediaCodec.BufferInfo();
    /**
     * Timestamp of the latest decoded buffer in the current source. drainEncoder stamps it on
     * encoded output, and the next prepare adds it to ptsOffsetUs.
     */
    protected long timeUs;
    
    final void prepareFromResource(int filterId) throws IOException, InterruptedException {
        MediaExtractor extractor = new MediaExtractor();
        // The raw resource is read through its asset descriptor's offset and length. The
        // descriptor is closed even when setDataSource fails.
        AssetFileDescriptor afd = App.getAppContext().getResources().openRawResourceFd(filterId);
        try {
            extractor.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        } finally {
            afd.close();
        }
        prepare(extractor);
    }

    final void prepareFromPath(String path) throws IOException, InterruptedException {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(path);
        prepare(extractor);
    }

    /**
     * Picks the first track whose MIME type starts with getMimeType(). A null MIME type doesn't
     * match because StringUtils.startsWith is null-safe. The method then selects the track, builds
     * the codecs and fetches their buffer arrays.
     */
    private void prepare(MediaExtractor extractor) throws IOException, InterruptedException {
        prepared = false;
        try {
            this.extractor = extractor;
            int trackCount = extractor.getTrackCount();
            for (int t = 0; t < trackCount; t++) {
                MediaFormat trackFormat = extractor.getTrackFormat(t);
                String mimeType = trackFormat.getString(MediaFormat.KEY_MIME);
                if(StringUtils.startsWith(mimeType, getMimeType())) {
                    format = trackFormat;
                    trackIndex = t;
                    break;
                }
            }

            if (trackIndex < 0 || format == null) {
                // No track matched the prefix, so nothing can be decoded. The catch below releases
                // the extractor.
                throw new RuntimeException("there is no appropriate track");
            }
            extractor.selectTrack(trackIndex);

            // The subclass creates and starts decoder and encoder here. The buffer arrays can only
            // be fetched after that.
            configureCodecs(format);
            decoderInputBuffers = decoder.getInputBuffers();
            decoderOutputBuffers = decoder.getOutputBuffers();
            // An encoder fed by an input surface has no input buffers, so the array stays null and
            // must not be indexed.
            encoderInputBuffers = inputFromSurface ? null : encoder.getInputBuffers();
            encoderOutputBuffers = encoder.getOutputBuffers();
            ptsOffsetUs += timeUs;
            prepared = true;

        } catch (Throwable t) {
            // Any failure releases codecs and extractor and leaves prepared false before the error
            // is rethrown.
            release();
            throw t;
        }
    }
    
    
    /**
     * Clears the track selection and drops both codecs and the extractor. A throw from stop or
     * release is logged, not passed to the caller.
     */
    void release() {
        try {
            prepared = false;
            trackIndex =-1;
            format = null;
            if (decoder != null) {
                decoder.stop();
                decoder.release();
                decoder = null;
            }
            if (encoder != null) {
                encoder.stop();
                encoder.release();
                encoder = null;
            }
            if(extractor != null) {
            	extractor.release();
            	extractor = null;
            }
        } catch(Throwable t) {
        	Logger.error(t);
        }
    }

    @Override
    public void run() {
    	while(limitPass == false) {
	    	synchronized (job.srcSync) {
	            try {
	                // wait gives up srcSync until notified. The thread returns if the job stops or
	                // the wait is interrupted.
	                while(prepared == false && job.isRunning.get()) {
	                    job.srcSync.wait();
	                }
	                if(job.isRunning.get() == false) {
	                    return;
	                }
	            } catch (InterruptedException e) {
	            	Logger.error(e);
	                return;
	            }
	        }
	    	decodeLoop();
    	}
    	// In a limit pass, prepare must already have run, because nothing else is waited for.
    	if(prepared == false) throw new IllegalStateException("must be prepared before running...");
    	decodeLoop();
    }

    protected final void decodeLoop() {
        boolean isInputDone = false;
        boolean isOutputDone = false;

        while(isOutputDone == false) {
            if(isInputDone == false) {
                int inputBufIndex = decoder.dequeueInputBuffer(5000);
                if(inputBufIndex >=0 ) {
                    ByteBuffer buffer = decoderInputBuffers[inputBufIndex];
                    int sampleSize = extractor.readSampleData(buffer, 0);
                    long presentationTimeUs = 0;
                    // Input ends when the extractor runs out or the job stops. An empty
                    // end-of-stream buffer is then queued so the decoder can finish.
                    if (sampleSize < 0 || !job.isRunning.get()) {
                        isInputDone = true;
                        sampleSize = 0;
                    } else {
                        presentationTimeUs = extractor.getSampleTime();
                    }
                    // For limit passes and gallery jobs, input also ends once the shifted time
                    // passes totalDurationUs. With a total of 10,000,000 µs, an offset of
                    // 8,000,000 and a sample at 2,100,000, the sum 10,100,000 is over the total,
                    // so that sample is replaced by end of stream.
                    if((limitPass || job.isFromGallery) && job.totalDurationUs < ptsOffsetUs + presentationTimeUs) {
                        isInputDone = true;
                        sampleSize = 0;
                    }

                    decoder.queueInputBuffer(inputBufIndex, 0, sampleSize, presentationTimeUs, isInputDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM: 0);
                    if (!isInputDone) {
                        extractor.advance();
                    }
                }
            }

            int decoderOutputBufferIndex = decoder.dequeueOutputBuffer(decodeInfo, 5000);

            if((decodeInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                isOutputDone = true;
            }

            switch (decoderOutputBufferIndex) {
                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                case MediaCodec.INFO_TRY_AGAIN_LATER:
                    break;

                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                    decoderOutputBuffers = decoder.getOutputBuffers();
                    break;

                default:
                    // At the decoder's end of stream, the source's codecs and extractor are
                    // released and the latch for this pass type is counted down. The loop then
                    // exits.
                    if(isOutputDone) {
                        decoder.releaseOutputBuffer(decoderOutputBufferIndex, false);
                        release();
                        if(limitPass) {
                        	job.limitDurationWorkerLatch.countDown();
                        }else {
                            job.workersLatch.countDown();
                        }
                    } else {
                        // timeUs is set before processOutput, so any encoder drain done there
                        // stamps this frame's time.
                        timeUs = decodeInfo.presentationTimeUs;
                        boolean doRender = decodeInfo.size > 0;
                        processOutput(decoderOutputBufferIndex, doRender);
                    }
                    break;
            }
        }
    }

    protected final void drainEncoder() {
        int encoderOutputBufferIndex = encoder.dequeueOutputBuffer(encodeInfo, 5000);

        switch (encoderOutputBufferIndex) {
            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                final MediaFormat newFormat = encoder.getOutputFormat();
                // Only the first format change adds a track. The lock keeps this track thread's
                // addTrack apart from the others', and muxerLatch counts one track added.
                synchronized (job.muxerSync) {
                    if(muxerTrack < 0) {
                        muxerTrack = job.muxer.addTrack(newFormat);
                        job.muxerLatch.countDown();
                    }
                }
                break;

            case MediaCodec.INFO_TRY_AGAIN_LATER:
                break;

            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                encoderOutputBuffers = encoder.getOutputBuffers();
                break;

            default:
                // other negative status codes are ignored
                if (encoderOutputBufferIndex < 0) {
                    break;
                }
                ByteBuffer encoderOutputBuffer = encoderOutputBuffers[encoderOutputBufferIndex];
                if (encoderOutputBuffer == null) {
                    throw new RuntimeException("encoderOutputBuffer " + encoderOutputBufferIndex + " was null");
                }

                // Codec-config output is not written as a sample; zeroing the size skips the write
                // below.
                if ((encodeInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    encodeInfo.size = 0;
                }

                if (encodeInfo.size != 0) {
                    startMuxer();
                    ((Buffer) encoderOutputBuffer).position(encodeInfo.offset);
                    ((Buffer) encoderOutputBuffer).limit(encodeInfo.offset + encodeInfo.size);
	                
	                // The shifted time is the offset plus the latest decoded time; an offset of
	                // 2,966,000 and a frame at 40,000 give 3,006,000 µs.
	                encodeInfo.presentationTimeUs = ptsOffsetUs + timeUs;
	                
	                //writing to Muxer object should be exclusive for every track
	                synchronized (job.muxerSync) {
	                	job.muxer.writeSampleData(muxerTrack, encoderOutputBuffer, encodeInfo);
					}
                }

                encoder.releaseOutputBuffer(encoderOutputBufferIndex, false);

                if ((encodeInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {

                }
                break;
        }
    }
    
    /**
     * Waits at most 10 s for muxerLatch and goes on after the timeout even if the latch hasn't
     * reached zero. compareAndSet under the lock lets only one caller start the muxer.
     */
    void startMuxer(){
    	try {
    		job.muxerLatch.await(10, TimeUnit.SECONDS);
    		
    		synchronized (job.muxerStarted) {
	      	  	if(job.muxerStarted.compareAndSet(false, true)) {
	      	  		job.muxer.start();
	      	  	}
      	    }
    		
    	}catch(InterruptedException e) {
    		Logger.error(e);
    	}
    }
}
