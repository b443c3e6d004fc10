package app.login;

/** Told when the in-app keypad's enter key is pressed. */
public interface SubmitListener {
    void onSubmit(boolean submit);
}
