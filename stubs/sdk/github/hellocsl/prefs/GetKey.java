// Stand-in for the hellocsl SharedPreferences-proxy library (not served by any registry): the
// annotation naming the key a getter reads.
package github.hellocsl.prefs;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GetKey {
    String value();
}
