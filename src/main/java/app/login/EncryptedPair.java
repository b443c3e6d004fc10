/*
 * Serializable holder that keeps the message and data strings handed to its constructor.
 */
package app.login;

import java.io.Serializable;

public class EncryptedPair implements Serializable {
    public String data, message;
    public EncryptedPair(Integer responseCode, String responseMessage, String responseData) {
        this.data = responseData;
        this.message = responseMessage;
    }
}
