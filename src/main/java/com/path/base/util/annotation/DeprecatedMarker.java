/*
 * Marks a type at runtime; has no members and is itself deprecated.
 */
package com.path.base.util.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Deprecated
@Retention(RetentionPolicy.RUNTIME)
public @interface DeprecatedMarker {
}
