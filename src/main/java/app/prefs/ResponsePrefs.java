/*
 * Opens an app-private SharedPreferences store and exposes it through a public field, so callers
 * read and write entries themselves.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class ResponsePrefs {
    private static final String MY_PREF_NAME = "MY_RESPONSE_PREF";

    public final SharedPreferences preferences;

    public ResponsePrefs(Context context) {
        // Every instance shares the "MY_RESPONSE_PREF" file.
        preferences = context.getSharedPreferences(MY_PREF_NAME, Context.MODE_PRIVATE);
    }

}
