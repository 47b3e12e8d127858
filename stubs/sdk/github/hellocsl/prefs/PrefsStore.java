// Stand-in for the hellocsl SharedPreferences-proxy library (not served by any registry): the
// store behind a config proxy; getPreferences() gives its SharedPreferences.
package github.hellocsl.prefs;

import android.content.SharedPreferences;

public class PrefsStore {
    private final SharedPreferences preferences;

    public PrefsStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }
}
