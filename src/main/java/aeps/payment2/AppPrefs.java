/*
 * Holds the app's private SharedPreferences file, opened from the given context when each instance
 * is built.
 */
package aeps.payment2;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {

    public final SharedPreferences prefs;

    /*****
     * Creating constructor for AppPrefs
     *****/
    public AppPrefs(Context context){
        prefs = context.getSharedPreferences("MY_SHARED_PREFGB", Context.MODE_PRIVATE);
    }
}
