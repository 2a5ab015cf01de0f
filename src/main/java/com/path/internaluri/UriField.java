package com.path.internaluri;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field or setter to be filled from an internal URI parameter.
 * */
@Target({ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface UriField {
  /**
   * Name of the parameter or setter to fill.
   * */
  String value() default "";

  /**
   * Position of the path segment to read, -1 if not used.
   * */
  int position() default -1;
}
