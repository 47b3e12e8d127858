// Stand-in for the hellocsl SharedPreferences-proxy library (not served by any registry): the
// store behind a config proxy; a() gives its SharedPreferences.
package github.hellocsl.a.b;

import android.content.SharedPreferences;

public class a_2 {
    private final SharedPreferences preferences;

    public a_2(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public SharedPreferences a() {
        return preferences;
    }
}
