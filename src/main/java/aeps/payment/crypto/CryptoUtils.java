package aeps.payment.crypto;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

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

    public static String encryptAes(String plainText)
    {
        try
        {
            String key = "YOUR_32_BYTE_AES_KEY_PLACEHOLDER";
            String iv = "IV_PLACEHOLDER16";
            byte[] encrypted = plainText.getBytes("UTF8");
            byte[] keyBytes = key.getBytes("UTF8");
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes,"AES");
            IvParameterSpec ivspec = new IvParameterSpec(iv.getBytes("UTF8"));
            // PKCS5Padding is the JCA name of the same padding for AES blocks; unlike "PKCS7Padding" it exists on the JVM too.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(cipher.ENCRYPT_MODE,keySpec,ivspec);
            encrypted = cipher.doFinal(encrypted);
            return bytesToHex(encrypted).toLowerCase();
        }
        catch (Throwable e)
        {

                throw rethrow(e);

        }
    }

    private static final char[] HEX_CHARS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    private static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_CHARS[v >>> 4];
            hexChars[j * 2 + 1] = HEX_CHARS[v & 0x0F];
        }
        return new String(hexChars);
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
