/*
 * Stand-in for the annotations of an injection library that is not served here: marks the constructor the
 * injector calls and the fields it fills (as javax.inject.Inject does).
 */
package injection.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.CONSTRUCTOR, ElementType.FIELD, ElementType.METHOD})
public @interface DependencyMarker {
}
