/*
 * Shows a numeric keypad inflated from keyboard_layout and sends its key presses to an
 * InputConnection supplied by the host, in place of the system soft keyboard. init routes every
 * button to the single onClick and fills keyValues with the digit each key types. onClick then
 * turns a press into a text commit, a deletion or a submit callback. The host must call
 * setInputConnection and setSubmitListener first, because onClick ignores presses while either is
 * null.
 */
package com.fennotro.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;

import com.fennotro.sr_plus.R;

import app.login.SubmitListener;

public class InAppKeyboard extends LinearLayout implements View.OnClickListener {
    public InputConnection inputConnection;
    public SubmitListener submitListener;
    public AppCompatButton key1Button, key2Button, key3Button, key4Button, key5Button,
            key6Button, key7Button, key8Button, key9Button, key0Button;
    public AppCompatImageButton deleteButton, enterButton;
    /**
     * Maps each digit button's view id to the text it inserts, so onClick handles all ten digit
     * keys with one lookup instead of a branch per id.
     */
    public SparseArray<String> keyValues = new SparseArray<>();

    public InAppKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init(context);
    }

    /**
     * Inflation uses attachToRoot true, so the layout becomes this view's children and the
     * findViewById calls below search them; every id looked up must exist in keyboard_layout or
     * the following setOnClickListener call throws.
     */
    public final void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.keyboard_layout, this, true);

        key1Button = findViewById(R.id.button_1);
        key1Button.setOnClickListener(this);

        key2Button = findViewById(R.id.button_2);
        key2Button.setOnClickListener(this);

        key3Button = findViewById(R.id.button_3);
        key3Button.setOnClickListener(this);

        key4Button = findViewById(R.id.button_4);
        key4Button.setOnClickListener(this);

        key5Button = findViewById(R.id.button_5);
        key5Button.setOnClickListener(this);

        key6Button = findViewById(R.id.button_6);
        key6Button.setOnClickListener(this);

        key7Button = findViewById(R.id.button_7);
        key7Button.setOnClickListener(this);

        key8Button = findViewById(R.id.button_8);
        key8Button.setOnClickListener(this);

        key9Button = findViewById(R.id.button_9);
        key9Button.setOnClickListener(this);

        key0Button = findViewById(R.id.button_0);
        key0Button.setOnClickListener(this);

        deleteButton = findViewById(R.id.button_delete);
        deleteButton.setOnClickListener(this);

        enterButton = findViewById(R.id.button_enter);
        enterButton.setOnClickListener(this);

        keyValues.put(R.id.button_1, "1");
        keyValues.put(R.id.button_2, "2");
        keyValues.put(R.id.button_3, "3");
        keyValues.put(R.id.button_4, "4");
        keyValues.put(R.id.button_5, "5");
        keyValues.put(R.id.button_6, "6");
        keyValues.put(R.id.button_7, "7");
        keyValues.put(R.id.button_8, "8");
        keyValues.put(R.id.button_9, "9");
        keyValues.put(R.id.button_0, "0");
    }

    @Override
    public void onClick(View v) {
        // A press that arrives before both collaborators are wired is dropped silently.
        if (inputConnection != null && submitListener != null) {
            if (v.getId() == R.id.button_delete) {
                CharSequence selectedText = inputConnection.getSelectedText(0);
                // With no selection this removes the one character before the cursor; with a
                // selection, committing empty text replaces it, so delete acts like backspace in
                // both cases.
                if (TextUtils.isEmpty(selectedText)) {
                    inputConnection.deleteSurroundingText(1, 0);
                } else {
                    inputConnection.commitText("", 1);
                }
            } else if (v.getId() == R.id.button_enter) {
                submitListener.onSubmit(true);
            } else {
                String value = keyValues.get(v.getId());
                // A newCursorPosition of 1 leaves the cursor just after the inserted digit, so
                // presses build the number left to right, e.g. 1 then 5 gives 15.
                inputConnection.commitText(value, 1);
            }
        }
    }

    public void setInputConnection(InputConnection inputConnection) {
        this.inputConnection = inputConnection;
    }

    public void setSubmitListener(SubmitListener submitListener) {
        this.submitListener = submitListener;
    }
}
