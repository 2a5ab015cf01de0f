/*
 * Stand-in for the WebM project's Java bindings (libvorbis, not served here; the native codec library is absent): the Vorbis encoder. Without the native library no encoder can be
 * made: the constructor throws, as the bindings do when the codec fails to initialise.
 */
package com.google.libvorbis;

public class VorbisEncoderC {
    public VorbisEncoderC(VorbisEncConfig config) throws VorbisException {
        throw new VorbisException("libvorbis is not available: no Vorbis encoder");
    }

    public byte[] CodecPrivate() {
        return null;
    }

    public boolean Encode(byte[] pcm) {
        return false;
    }

    public AudioFrame ReadCompressedFrame() {
        return null;
    }
}
