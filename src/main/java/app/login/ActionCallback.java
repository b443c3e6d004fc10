/*
 * Receives one Boolean outcome; CustomerLoader sends true on success, false otherwise.
 */
package app.login;

public interface ActionCallback {

    void onComplete(Boolean status);
}
