/*
 * Base for a per-track transcoding thread. It reads one track of the job's source URI, decodes it
 * and hands each decoded buffer to the subclass, which feeds an encoder. Encoded output goes to a
 * muxer shared with the other track threads. The constructor calls configureCodecs first; it runs
 * before the subclass's own field initializers, and it must set decoder, encoder and, if used,
 * inputFromSurface. Each thread adds its track when its encoder's format becomes known. The first
 * write waits on muxerCountDown for all tracks, and muxerStarted lets only one thread start the
 * muxer. run signals encodersCountDown when it finishes.
 */
package com.path.camera;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.path.base.App;
import com.path.common.util.Logger;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

abstract class TranscodeThread extends Thread {

    protected final VideoJob job;

    protected MediaExtractor extractor;
    protected MediaCodec encoder;
    protected MediaCodec decoder;

    protected ByteBuffer[] decoderInputBuffers, decoderOutputBuffers, encoderInputBuffers, encoderOutputBuffers;

    MediaCodec.BufferInfo decodeInfo = new MediaCodec.BufferInfo();
    MediaCodec.BufferInfo encodeInfo = new MediaCodec.BufferInfo();

    /**
     * inputEnded means end of stream has been queued to the decoder. outputEnded means the decoder
     * produced end of stream or passed the trim end. encodeEnded means the encoder emitted end of
     * stream.
     */
    boolean inputEnded = false;
    boolean outputEnded = false;
    boolean encodeEnded = false;

    /**
     * Timestamp of the latest decoded buffer. drainEncoder stamps it on encoded samples instead of
     * the encoder's own time.
     */
    long lastPtsUs;
    int muxerTrack;
    /**
     * Set by configureCodecs when the encoder is fed from its input surface, which hands out no
     * input buffers.
     */
    protected boolean inputFromSurface;

    protected abstract void configureCodecs(MediaFormat inputFormat) throws IOException;
    protected abstract void processDecodedFrame(int bufferIndex, boolean render);

    TranscodeThread(VideoJob job, MediaFormat trackFormat, int trackIndex) throws IOException {
        this.job = job;
        configureCodecs(trackFormat);
        decoderInputBuffers = decoder.getInputBuffers();
        decoderOutputBuffers = decoder.getOutputBuffers();
        // A surface-fed encoder has no input buffers, so the array is null.
        encoderInputBuffers = inputFromSurface ? null : encoder.getInputBuffers();
        encoderOutputBuffers = encoder.getOutputBuffers();

        extractor = new MediaExtractor();
        try {
            extractor.setDataSource(App.getAppContext(), job.captureContext.getSourceUri(), null);
        } catch (IOException e) {
            // The codecs were already created in configureCodecs, so they are released before the
            // error is rethrown.
            release();
            throw e;
        }
        extractor.selectTrack(trackIndex);

        // Trim values are in milliseconds and are multiplied by 1000 to get µs; a trim start of
        // 2500 becomes 2,500,000. A start of 0 still seeks, but a trim end applies only when
        // positive. Seeking goes to the closest sync frame, since decoding has to begin at one.
        long seekTs = job.captureContext.getTrimStart();
        if(seekTs >= 0) {
            job.startPtsUs = seekTs * 1000l;
            extractor.seekTo(job.startPtsUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        }
        if(job.captureContext.getTrimEnd() > 0) {
            job.endPtsUs = job.captureContext.getTrimEnd() * 1000l;
        }
    }

    protected void transcode() {
        while(outputEnded == false) {
            if (inputEnded == false) {
                // Feeds at most one sample per pass, with a 5 ms timeout. A negative read size
                // means the extractor is done, and an empty end-of-stream buffer is queued.
                int inputBufIndex = decoder.dequeueInputBuffer(5000);
                if (inputBufIndex >= 0) {
                    ByteBuffer buffer = decoderInputBuffers[inputBufIndex];
                    int chunkSize = extractor.readSampleData(buffer, 0);
                    long presentationTimeUs = 0;
                    if (chunkSize < 0) {
                        inputEnded = true;
                        chunkSize = 0;
                    } else {
                        presentationTimeUs = extractor.getSampleTime();
                    }

                    decoder.queueInputBuffer(inputBufIndex, 0, chunkSize, presentationTimeUs, inputEnded ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                    if (!inputEnded) {
                        extractor.advance();
                    }
                }
            }
            
            // Each pass also takes at most one decoded buffer, so feeding and draining alternate.
            int decoderOutputBufferIndex = decoder.dequeueOutputBuffer(decodeInfo, 5000);

            if((decodeInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                outputEnded = true;
            }

            switch (decoderOutputBufferIndex) {
                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                case MediaCodec.INFO_TRY_AGAIN_LATER:
                    break;

                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                    decoderOutputBuffers = decoder.getOutputBuffers();
                    break;

                default:
                    lastPtsUs = decodeInfo.presentationTimeUs;
                    // The first decoded buffer past the trim end stops the loop and is dropped.
                    // With endPtsUs 5,000,000, a buffer at 5,020,000 ends output. In the other
                    // branch the subclass receives the buffer and must release it.
                    if(outputEnded || (job.endPtsUs > 0 && job.endPtsUs < lastPtsUs)) {
                        outputEnded = true;
                        decoder.releaseOutputBuffer(decoderOutputBufferIndex, false);
                    } else {
                        boolean doRender = decodeInfo.size > 0;
                        processDecodedFrame(decoderOutputBufferIndex, doRender);
                    }
                    break;
            }

        }
    }

    protected final void drainEncoder() {
        int encoderOutputBufferIndex = encoder.dequeueOutputBuffer(encodeInfo, 5000);

        switch (encoderOutputBufferIndex) {
            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                MediaFormat newFormat = encoder.getOutputFormat();
                synchronized (job.muxerLock) {
                	// addTrack has to happen before the muxer starts, so each thread counts down
                	// muxerCountDown once its track is added.
                	muxerTrack = job.muxer.addTrack(newFormat);
                	job.muxerCountDown.countDown();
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
	                encodeInfo.presentationTimeUs = lastPtsUs;
	                
	                //writing to Muxer object should be exclusive for every track
	                synchronized (job.muxerLock) {
	                	job.muxer.writeSampleData(muxerTrack, encoderOutputBuffer, encodeInfo);
					}
                }

                // The buffer goes back to the encoder whether or not it was written.
                encoder.releaseOutputBuffer(encoderOutputBufferIndex, false);

                if ((encodeInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                	encodeEnded = true;
                }
                break;
        }
    }

    /**
     * Blocks until every track thread has added its track. compareAndSet under the lock lets only
     * the first caller start the muxer, and an interrupt is only logged.
     */
    private void startMuxer(){
    	try {
    		job.muxerCountDown.await();
    		
    		synchronized (job.muxerStarted) {
	      	  	if(job.muxerStarted.compareAndSet(false, true)) {
	      	  		job.muxer.start();
	      	  	}
      	    }
    		
    	}catch(InterruptedException e) {
    		Logger.error(e);
    	}
    }
    
    /**
     * The null checks let this run after partial setup, such as when the extractor failed to open.
     */
    protected void release() {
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
    }

    @Override
    public void run() {
    	try {
    		transcode();
    	}finally {
    		// Counted down in finally, so threads waiting on encodersCountDown aren't left blocked
    		// when transcode throws.
    		job.encodersCountDown.countDown();
    	}
    }

}
