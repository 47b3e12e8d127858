// Stand-in for the hellocsl SharedPreferences-proxy library (not served by any registry): the
// annotation naming the preferences file that backs a config interface.
package github.hellocsl.prefs;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PrefsFile {
    String value();
}
