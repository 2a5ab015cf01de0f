package com.path.base.util;

/**
 * Abstract base with no members of its own.
 */
public abstract class BaseEncryptUtil {

}
