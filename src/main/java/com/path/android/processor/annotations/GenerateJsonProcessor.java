package com.path.android.processor.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a class for the JSON annotation processor.
 */

@Retention(RetentionPolicy.RUNTIME)
public @interface GenerateJsonProcessor {
}
