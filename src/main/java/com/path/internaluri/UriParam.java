package com.path.internaluri;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation to mark a field/method as a parameter that might be used for building a uri or parsing a uri
 *
 * You must add this annotation to all fields representing data passed by the url to the object
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface UriParam {

    /**
     * Answers to the uri parameter name
     * When empty, the field or method name is used
     *
     * @return the uri parameter name this field answers to
     */
    public String name() default "";

    /**
     * @return the regex group this parameter is bound to, for custom regex uris
     */
    public int group() default -1;
}
