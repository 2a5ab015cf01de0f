package com.path.base.util.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks fields whose values are kept across configuration changes.
 */
@Retention(RetentionPolicy.RUNTIME)
@Deprecated
public @interface RetainOnConfigurationChange {
}
