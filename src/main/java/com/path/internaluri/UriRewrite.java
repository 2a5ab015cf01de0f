/*
 * Marks a class whose pattern and replacement registerProvider stores as a converter, which
 * rewrites matching uris before provider lookup.
 */
package com.path.internaluri;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation to rewrite uris before being parsed
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface UriRewrite {

    String pattern() default "";
    String replacement() default "";


}
