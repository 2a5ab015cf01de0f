package com.path.util.commons;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {
    private static final int BUFFER_SIZE = 1024;

    /**
     * Reads until end of stream, where read returns -1; the caller keeps ownership and must close
     * it. An empty stream yields the digest of empty input.
     */
    private static byte[] digestStream(MessageDigest digest, InputStream data) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        // Each read may fill less than BUFFER_SIZE bytes. Only the bytes actually read are hashed.
        int read = data.read(buffer, 0, BUFFER_SIZE);
        while(read > -1) {
            digest.update(buffer, 0, read);
            read = data.read(buffer, 0, BUFFER_SIZE);
        }
        return digest.digest();
    }

    private static byte[] utf8Bytes(String string) {
        return StringUtils.getUtf8Bytes(string);
    }

    /**
     * Callers see an unchecked RuntimeException if the algorithm is unavailable. Only the message
     * is kept, not the original exception.
     */
    static MessageDigest getDigest(String algorithm) {
        try {
            // A new MessageDigest per call, since instances hold state and must not be shared
            // between threads.
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    private static MessageDigest md5Digest() {
        return getDigest("MD5");
    }

    private static MessageDigest sha256Digest() {
        return getDigest("SHA-256");
    }

    private static MessageDigest sha384Digest() {
        return getDigest("SHA-384");
    }

    private static MessageDigest sha512Digest() {
        return getDigest("SHA-512");
    }

    private static MessageDigest sha1Digest() {
        // "SHA" is the standard Java name for SHA-1.
        return getDigest("SHA");
    }

    public static byte[] md5(byte[] data) {
        return md5Digest().digest(data);
    }

    public static byte[] md5(InputStream data) throws IOException {
        return digestStream(md5Digest(), data);
    }

    public static byte[] md5(String data) {
        // Strings are hashed as UTF-8 bytes, so the same text always gives the same digest.
        return md5(utf8Bytes(data));
    }

    public static String md5Hex(byte[] data) {
        // The Hex variants return the digest of the matching byte method as a hex string, e.g. MD5
        // gives 32 characters.
        return Hex.toHexString(md5(data));
    }

    public static String md5Hex(InputStream data) throws IOException {
        return Hex.toHexString(md5(data));
    }

    public static String md5Hex(String data) {
        return Hex.toHexString(md5(data));
    }

    public static byte[] sha1(byte[] data) {
        return sha1Digest().digest(data);
    }

    public static byte[] sha1(InputStream data) throws IOException {
        return digestStream(sha1Digest(), data);
    }

    public static byte[] sha1(String data) {
        return sha1(utf8Bytes(data));
    }

    public static byte[] sha256(byte[] data) {
        return sha256Digest().digest(data);
    }

    public static byte[] sha256(InputStream data) throws IOException {
        return digestStream(sha256Digest(), data);
    }

    public static byte[] sha256(String data) {
        return sha256(utf8Bytes(data));
    }

    public static String sha256Hex(byte[] data) {
        return Hex.toHexString(sha256(data));
    }

    public static String sha256Hex(InputStream data) throws IOException {
        return Hex.toHexString(sha256(data));
    }

    public static String sha256Hex(String data) {
        return Hex.toHexString(sha256(data));
    }

    public static byte[] sha384(byte[] data) {
        return sha384Digest().digest(data);
    }

    public static byte[] sha384(InputStream data) throws IOException {
        return digestStream(sha384Digest(), data);
    }

    public static byte[] sha384(String data) {
        return sha384(utf8Bytes(data));
    }

    public static String sha384Hex(byte[] data) {
        return Hex.toHexString(sha384(data));
    }

    public static String sha384Hex(InputStream data) throws IOException {
        return Hex.toHexString(sha384(data));
    }

    public static String sha384Hex(String data) {
        return Hex.toHexString(sha384(data));
    }

    public static byte[] sha512(byte[] data) {
        return sha512Digest().digest(data);
    }

    public static byte[] sha512(InputStream data) throws IOException {
        return digestStream(sha512Digest(), data);
    }

    public static byte[] sha512(String data) {
        return sha512(utf8Bytes(data));
    }

    public static String sha512Hex(byte[] data) {
        return Hex.toHexString(sha512(data));
    }

    public static String sha512Hex(InputStream data) throws IOException {
        return Hex.toHexString(sha512(data));
    }

    public static String sha512Hex(String data) {
        return Hex.toHexString(sha512(data));
    }

    public static String sha1Hex(byte[] data) {
        return Hex.toHexString(sha1(data));
    }

    public static String sha1Hex(InputStream data) throws IOException {
        return Hex.toHexString(sha1(data));
    }

    public static String sha1Hex(String data) {
        return Hex.toHexString(sha1(data));
    }
}
