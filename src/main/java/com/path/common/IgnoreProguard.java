package com.path.common;

/**
 * Any element tagged with this annotation will be ignored
 * by ProGuard
 */
public @interface IgnoreProguard {
}
