/*
 * Stand-in for the outside content provider library's table annotation, which no registry
 * serves: a table named a, sorted by c unless a query gives its own order.
 */
package haibison.android.simpleprovider.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface a {
    String a();

    String c() default "";
}
