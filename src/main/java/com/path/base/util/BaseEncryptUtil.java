package com.path.base.util;

import java.security.NoSuchAlgorithmException;

/**
 * Base of the protected-resource reader. The cipher of the protected resources (the GL filters' shaders) stays hidden
 * in this build: nothing is encrypted or decrypted, every call reports that, and the reader's callers take their
 * failure path (a filter whose shader can't be read is not built).
 */
public abstract class BaseEncryptUtil {

    protected byte[] encrypt(String password, String raw) throws NoSuchAlgorithmException {
        throw new NoSuchAlgorithmException("the protected resources' cipher is not part of this build");
    }

    protected String decrypt(String password, byte[] encrypted) throws NoSuchAlgorithmException {
        throw new NoSuchAlgorithmException("the protected resources' cipher is not part of this build");
    }
}
