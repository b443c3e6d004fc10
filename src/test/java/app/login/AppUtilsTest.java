/*
 * Checks that a sealed payload whose last byte is altered after Base64 decoding cannot be opened:
 * decrypt must return null rather than altered plaintext.
 */
package app.login;

import static org.junit.Assert.assertNull;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void aTamperedPayloadDoesNotDecrypt() {
        String sealed = AppUtils.encrypt("{\"status\":\"1\"}");
        byte[] bytes = Base64.decode(sealed, Base64.DEFAULT);
        bytes[bytes.length - 1] ^= 0x55;
        assertNull(AppUtils.decrypt(Base64.encodeToString(bytes, Base64.DEFAULT)));
    }
}
