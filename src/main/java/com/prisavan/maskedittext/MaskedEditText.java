/*
 * Every text change passes through MaskWatcher, which rebuilds the whole text with applyMask and
 * writes it back only when it differs. The formatting flag is shared between the watcher and that
 * write-back, so the change the write-back itself triggers is ignored.
 */
package com.prisavan.maskedittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.fennotro.sr_plus.R;

/**
 * EditText that lays typed characters into a mask (the "maskPattern" attribute, e.g. "#### #### ####"):
 * each '#' takes one typed character and every other mask character is inserted as is. Without a
 * mask it is a plain EditText.
 */
public class MaskedEditText extends AppCompatEditText {
    private String mask;
    private boolean formatting;

    public MaskedEditText(Context context) {
        this(context, null);
    }

    public MaskedEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    /**
     * The mask is read only when attributes are given, so the one-argument constructor leaves it
     * null and the watcher never formats.
     */
    public MaskedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaskedEditText);
            mask = a.getString(R.styleable.MaskedEditText_maskPattern);
            a.recycle();
        }
        addTextChangedListener(new MaskWatcher());
    }

    private String applyMask(String raw) {
        StringBuilder plain = new StringBuilder();
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            // Drops each non-'#' mask character already in the text so that masking again does not
            // double the separators; a typed '#' is kept.
            if (c == '#' || mask.indexOf(c) < 0) {
                plain.append(c);
            }
        }
        StringBuilder out = new StringBuilder();
        int next = 0;
        // Stops once the typed characters run out, so no separator trails the last one, and drops
        // characters beyond the mask's slots. With "#### ####", "12345" gives "1234 5" and
        // "123456789" gives "1234 5678".
        for (int i = 0; i < mask.length() && next < plain.length(); i++) {
            char m = mask.charAt(i);
            out.append(m == '#' ? plain.charAt(next++) : m);
        }
        return out.toString();
    }

    private final class MaskWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (formatting || mask == null || mask.isEmpty()) {
                return;
            }
            String masked = applyMask(s.toString());
            if (!masked.contentEquals(s)) {
                // replace fires afterTextChanged again inside this call, and the flag makes that
                // nested call return at once.
                formatting = true;
                s.replace(0, s.length(), masked);
                formatting = false;
            }
        }
    }
}
