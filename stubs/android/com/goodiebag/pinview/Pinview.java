// Stand-in for the Pinview library (com.goodiebag:pinview), which no registry serves: a digit
// field that hands its PIN on. Only the members the app calls.
package com.goodiebag.pinview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class Pinview extends EditText {
    /**
     * Fixed at four in this stub; the library's Pinview takes the length from its pinLength
     * attribute, which this stub ignores.
     */
    private static final int PIN_LENGTH = 4;

    public interface PinViewEventListener {
        void onDataEntered(Pinview pinview, boolean fromUser);
    }

    public Pinview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PIN_LENGTH)});
    }

    public void setPinViewEventListener(final PinViewEventListener listener) {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == PIN_LENGTH) {
                    listener.onDataEntered(Pinview.this, true);
                }
            }
        });
    }

    public String getValue() {
        return getText().toString();
    }
}
