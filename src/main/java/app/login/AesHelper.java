package app.login;

/** Result of an AES operation (the IV used, the data or the error) and its key and hex helpers. */
public class AesHelper {
    public final String iv;
    public final String data;
    public final String error;

    public AesHelper(String iv, String data, String error) {
        this.iv = iv;
        this.data = data;
        this.error = error;
    }

    public static boolean isValidKey(String key) {
        if (key == null) {
            return false;
        }
        int length = key.getBytes(java.nio.charset.StandardCharsets.UTF_8).length;
        return length == 16 || length == 24 || length == 32;
    }

    public static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }
}
