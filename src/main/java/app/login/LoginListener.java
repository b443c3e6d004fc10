package app.login;

/** Receives the decrypted reply of a LoginTask request; isError is true when there is nothing to read. */
public interface LoginListener {
    void onResponse(String response, boolean isError);
}
