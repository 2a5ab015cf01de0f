package com.path.internaluri;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class to be used by the url handling library
 *
 * The two ways to define uri strings are by either using :
 * <ul>
 *     <li>a template with {param} placeholders</li>
 *     <li>a custom regex whose capturing groups map to parameters</li>
 * </ul>
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface UriClass {

    /**
     * Internal Uri used to create this object
     *
     * Given a url, extracts the uri parameters and their values
     * Each {param} placeholder is matched against the url and its value is assigned to the
     * field or setter annotated with {@link UriParam} for that name.
     *
     * E.g.
     *  <code>
     *  @UriClass(internalUri = "{externalUrl}")
     *  public class ExternalUrlUri extends BaseInternalUriProvider {
     *      @UriParam
     *      public String externalUrl;
     *  }
     *  </code>
     *
     * @return the uri template, or empty to use {@link #internalRegex()}
     */
    public String internalUri() default "";

    /**
     * Used only when internalUri is empty; capturing groups bind to UriParam group numbers.
     */
    public String internalRegex() default "";

    public String serverUri() default "";

    public String serverRegex() default "";

    public boolean internalWithScheme() default false;
    public boolean serverWithScheme() default false;



}
