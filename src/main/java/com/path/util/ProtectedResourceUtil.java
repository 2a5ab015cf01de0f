/*
 * Encrypts and decrypts text through BaseEncryptUtil's encrypt and decrypt, using one password
 * built at construction by hashing a constant seed with HashUtil.md5. Inputs come from files, raw
 * resources or strings; byte reads go through readStreamBytes, which drains a stream into an
 * array, and writeFileString stores encrypted output as text. loadNativeString takes a separate
 * route, handing a raw resource's text to the injected NativeUtil.
 */
package com.path.util;

import android.content.Context;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.path.MyApplication;
import com.path.base.util.BaseEncryptUtil;
import com.path.util.cpp.NativeUtil;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

@Singleton
public class ProtectedResourceUtil extends BaseEncryptUtil {
    /**
     * Field injection fills this only after the constructor has run, so the constructor cannot use
     * it.
     */
    @Inject NativeUtil nativeUtil;

    private static final String PASSWORD_SEED = "PASSWORD_SEED_PLACEHOLDER";
    private String password = null;

    public ProtectedResourceUtil() {
        super();
        // Computed once here; every encrypt and decrypt call reuses this value.
        password = getPassword();
    }

    public byte[] encryptFileToBytes(File file) throws IOException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return encryptToBytes(IOUtils.readFile(file));
    }

    public void encryptFileInto(File inputFile, File outputFile) throws IOException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] encrypted = encryptToBytes(IOUtils.readFile(inputFile));
        // new String(byte[]) decodes the ciphertext with the platform default charset, and
        // FileWriter encodes it again with the default charset on write.
        writeFileString(outputFile, new String(encrypted));
    }

    public byte[] encryptToBytes(String raw) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return super.encrypt(password, raw);
    }

    public String readDecryptedRawResource(int resId) throws IOException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] encryptedKey = readRawResourceBytes(resId);
        return decryptToString(encryptedKey);
    }

    public String loadNativeString(int resId) throws IOException {
        String cipher = IOUtils.readRawResource(MyApplication.getInstance().getApplicationContext(), resId);
        // The resource text and its length go straight to nativeUtil.d, and its result is returned
        // unchanged.
        return nativeUtil.d(cipher, cipher.length());
    }

    private byte[] readRawResourceBytes(int resId) throws IOException {
        InputStream inputStream = getContext().getResources().openRawResource(resId);
        // The finally block closes the resource stream whether reading succeeds or throws.
        try {
            return readStreamBytes(inputStream);
        } finally {
            inputStream.close();
        }
    }

    public String decryptFileToString(File file) throws IOException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] encryptedString = readFileBytes(file);
        return decryptToString(encryptedString);
    }

    public String decryptToString(byte[] encryptedString) throws
            UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        return super.decrypt(password, encryptedString);
    }

    protected byte[] readFileBytes(File file) throws IOException {
        InputStream inputStream = new FileInputStream(file);
        try {
            return readStreamBytes(inputStream);
        } finally {
            inputStream.close();
        }
    }

    protected byte[] readStreamBytes(InputStream inputStream) throws IOException {
        // The stream is read until its end.
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        IOUtils.copy(inputStream, data);
        return data.toByteArray();
    }

    protected void writeFileString(File file, String data) throws IOException {
        FileWriter fileWriter = new FileWriter(file);
        BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
        bufferedWriter.write(data);
        // Closing flushes the buffered writer; without it, data still in the buffer would not
        // reach the file.
        bufferedWriter.close();
    }

    protected Context getContext() {
        // readRawResourceBytes opens raw resources through this application context, while
        // loadNativeString fetches the context directly.
        return MyApplication.getInstance().getApplicationContext();
    }

    private String getPassword() {
        return HashUtil.md5(PASSWORD_SEED);
    }
}
