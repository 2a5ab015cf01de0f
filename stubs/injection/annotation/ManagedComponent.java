/*
 * Stand-in for the annotations of an injection library that is not served here: marks a class whose one
 * instance the injector hands out (as javax.inject.Singleton does).
 */
package injection.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ManagedComponent {
}
