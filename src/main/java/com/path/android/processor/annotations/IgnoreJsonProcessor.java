package com.path.android.processor.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Excludes an element from the JSON annotation processor.
 */

@Retention(RetentionPolicy.SOURCE)
public @interface IgnoreJsonProcessor {
}
