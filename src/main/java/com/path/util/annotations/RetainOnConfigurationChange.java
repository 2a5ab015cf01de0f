package com.path.util.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotates a field so that its value is retained on configuration change.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface RetainOnConfigurationChange {
}
