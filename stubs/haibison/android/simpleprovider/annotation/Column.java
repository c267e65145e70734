/*
 * Stand-in for the outside content provider library's column annotation, which no registry
 * serves: type a, NOT NULL when d, and a default of f when e.
 */
package haibison.android.simpleprovider.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    Type a();

    boolean d() default false;

    boolean e() default false;

    long f() default 0;

    enum Type {
        INTEGER, TEXT
    }
}
