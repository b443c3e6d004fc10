package common.util;

import android.widget.EditText;

import app.login.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/** Helpers of the member forms: encrypted form values and date text. */
public class StringBuilderUtil {

    /** Fallback for an unparseable picked date: logs the error and answers today. */
    public static Date handleParseException(ParseException e) {
        e.printStackTrace();
        return new Date();
    }

    public static String formatDate(String pattern, Date date) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /** Puts the field's trimmed text, encrypted, under the (already encrypted) key. */
    public static void putValue(EditText field, Map<String, String> params, String encryptedKey) {
        params.put(encryptedKey, AppUtils.encrypt(field.getText().toString().trim()));
    }

    /** As putValue, then answers the encrypted form of the next key. */
    public static String putValueAndNextKey(EditText field, Map<String, String> params, String encryptedKey, String nextKey) {
        putValue(field, params, encryptedKey);
        return AppUtils.encrypt(nextKey);
    }
}
