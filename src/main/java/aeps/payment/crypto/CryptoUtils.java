/*
 * Turns a string into Base64 of its UTF-8 bytes on one line with no line breaks, and returns an
 * empty string if that encoding cannot be found.
 */
package aeps.payment.crypto;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class CryptoUtils {

    public static String encodeBase64(String str) {
        byte[] data = new byte[0];
        try {
            data = str.getBytes("UTF-8");
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }
}
