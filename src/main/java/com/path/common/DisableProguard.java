package com.path.common;

/**
 * Any class implementing this interface will be ignored by ProGuard
 */
public interface DisableProguard {
}
