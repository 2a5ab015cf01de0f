/*
 * Empty marker interface with no members for implementers.
 */
package com.path.util;

public interface DisableProguard {
}
