/*
 * Shows a PIN field that is typed through the in-app keypad. Pressing the keypad's enter key posts
 * the encrypted PIN to VERIFY_PIN through LoginTask, and the screen finishes only when the reply
 * equals ServiceCodes.CODE_1 as a string.
 */
package com.fennotro;

import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.sr_plus.R;
import com.fennotro.views.InAppKeyboard;

import java.util.HashMap;

import app.login.ApiUrls;
import app.login.AppUtils;
import app.login.LoginListener;
import app.login.LoginTask;
import app.login.ServiceCodes;
import app.login.SubmitListener;

/** PIN entry screen that the server's -10 reply opens; the in-app keypad types the PIN and sends it. */
public class EnterPIN extends AppCompatActivity implements SubmitListener, LoginListener {

    public EditText pinInput;
    public InAppKeyboard keyboard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_pin);
        pinInput = findViewById(R.id.etPin);
        keyboard = findViewById(R.id.keyboard);
        // The keypad writes through the field's own input connection, so its keys edit pinInput as
        // a soft keyboard would. Both views must be found before this call.
        keyboard.setInputConnection(pinInput.onCreateInputConnection(new EditorInfo()));
        keyboard.setSubmitListener(this);
    }

    @Override
    public void onSubmit(boolean submit) {
        HashMap<String, String> params = new HashMap<>();
        // The text is encrypted untrimmed and as typed, and an empty field still sends a request.
        params.put("pin", AppUtils.encrypt(pinInput.getText().toString()));
        new LoginTask(this, this, ApiUrls.VERIFY_PIN, params, this, true).execute();
    }

    @Override
    public void onResponse(String response, boolean error) {
        // The error flag is checked first, so response is not compared when there is nothing to
        // read. Any other reply leaves the screen open for another attempt.
        if(!error && response.equals(ServiceCodes.CODE_1.toString())) {
            finish();
        }
    }
}
