/*
 * Callback that reports whether an operation succeeded, along with a message.
 */
package app.login;

public interface StatusCallback {
    void onResult(boolean isSuccess, String message);
}
