/*
 * Reads an EditText's text with surrounding whitespace trimmed, compares it to a string, or stores
 * it encrypted under a key in a parameter map.
 */
package app.util;

import android.widget.EditText;

import app.login.AppUtils;

import java.util.HashMap;

/** Text helpers of the login screens. */
public class StringBuilderUtil {

    public static String getText(EditText editText) {
        return editText.getText().toString().trim();
    }

    public static void putText(EditText editText, HashMap<String, String> params, String key) {
        // The map receives the encrypted, trimmed text and replaces any value already under the
        // key.
        params.put(key, AppUtils.encrypt(getText(editText)));
    }

    public static boolean isTextEqual(EditText editText, String text) {
        return getText(editText).equals(text);
    }
}
