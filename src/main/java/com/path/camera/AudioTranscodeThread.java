/*
 * Decodes one audio track and re-encodes it as AAC-LC at 192 kbit/s, copying each decoded chunk
 * straight into an encoder input buffer. The base TranscodeThread runs the extract and decode loop
 * and calls processDecodedFrame for each decoded buffer. This class supplies the codec setup and
 * the copy step, then calls drainEncoder to move finished AAC frames into the shared muxer.
 * configureCodecs runs inside the base constructor, so both codecs are started before the base
 * fetches their buffer arrays.
 */
package com.path.camera;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.path.common.util.bugs.ErrorReporting;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Locale;

class AudioTranscodeThread extends TranscodeThread {
	
	AudioTranscodeThread(VideoJob job, MediaFormat trackFormat, int trackIndex) throws IOException {
		super(job, trackFormat, trackIndex);
	}
	
	@Override
	protected void configureCodecs(MediaFormat format) throws IOException {
	    decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
	    decoder.configure(format, null, null, 0);
	    decoder.start();
	    
	    // Channel count and sample rate come from the input track, falling back to 1 and 44100
	    // when it lacks them. The encoder is given the same values because nothing converts the
	    // samples on the way.
	    int count = format.containsKey(MediaFormat.KEY_CHANNEL_COUNT) ? format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) : 1;
	    MediaFormat outputAudioFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC,
	            format.containsKey(MediaFormat.KEY_SAMPLE_RATE) ? format.getInteger(MediaFormat.KEY_SAMPLE_RATE) : 44100, count);
	    
	    outputAudioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
	    outputAudioFormat.setInteger(MediaFormat.KEY_BIT_RATE, 192000);
	    encoder = MediaCodec.createByCodecName("OMX.google.aac.encoder");
	    encoder.configure(outputAudioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
	    encoder.start();
	}
	
	@Override
	protected void processDecodedFrame(int decoderOutputBufferIndex, boolean shouldRender) {
	    if(decoderOutputBufferIndex >= 0) {
	        // The timeout is in microseconds, so 5000 is 5 ms. While no encoder input slot is
	        // free, encoder output is drained so that slots are returned.
	        int encoderInputBufferIndex = encoder.dequeueInputBuffer(5000);
	        while(encoderInputBufferIndex < 0) {
	            drainEncoder();
	            encoderInputBufferIndex = encoder.dequeueInputBuffer(5000);
	        }
	        if(encoderInputBufferIndex >= 0) {
	            ByteBuffer encoderInputBuf = encoderInputBuffers[encoderInputBufferIndex];
	            int chunkSize = decodeInfo.size;
	            long timeUs = decodeInfo.presentationTimeUs;
	            
	            if(chunkSize >= 0) {
	                try {
	                	// The duplicate has its own position and limit, so the decoder's buffer is
	                	// left alone. The window offset..offset+size covers just the decoded
	                	// bytes; offset 0 and size 4096 copies 4096 bytes.
	                	ByteBuffer decoderOutputBuffer = decoderOutputBuffers[decoderOutputBufferIndex].duplicate();
	                	((Buffer) decoderOutputBuffer).position(decodeInfo.offset);
	                	((Buffer) decoderOutputBuffer).limit(decodeInfo.offset + chunkSize);
	                    ((Buffer) encoderInputBuf).clear();
	                    // put throws if the chunk is larger than the encoder buffer's capacity,
	                    // which is why the report in the catch gives both sizes.
	                    encoderInputBuf.put(decoderOutputBuffer);
	                    // The decoder's flags are passed on, so an end-of-stream flag on the last
	                    // decoded chunk ends the encoder's stream as well.
	                    encoder.queueInputBuffer(encoderInputBufferIndex, 0, chunkSize, timeUs, decodeInfo.flags);
	                } catch(Throwable t) {
	                	// A failed copy is reported and the frame dropped. The encoder buffer goes
	                	// back empty with the decoder's flags, so end of stream still arrives.
	                	ErrorReporting.report(String.format(Locale.US, "decoder(%d), encoder(%d)", chunkSize, encoderInputBuf.capacity()), t);
	                	encoder.queueInputBuffer(encoderInputBufferIndex, 0, 0, timeUs, decodeInfo.flags);
	                }
	            }
	        }
	    }
	    // Audio is never rendered. The decoded buffer goes back to the decoder, and one drain pass
	    // runs after each frame.
	    decoder.releaseOutputBuffer(decoderOutputBufferIndex, false);
	    drainEncoder();
	}
	
}
