/*
 * Formats a numeric edit field with comma thousands separators as the text changes. Only
 * afterTextChanged does any work: it strips commas, parses the rest as a long and writes the
 * grouped form back.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import java.util.Locale;

public class PriceEditText extends AppCompatEditText implements TextWatcher {
    private Context context;

    public PriceEditText(Context context) {
        super(context);
        this.context = context;
        registerWatcher();
    }

    public PriceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        registerWatcher();
    }

    public PriceEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        registerWatcher();
    }

    private void registerWatcher() {
        this.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Empty text is left empty. Rewriting with setText calls this method again, and the equality
     * check ends that second pass. Example: "1234567" becomes "1,234,567", and the repeated call
     * sees the same string and changes nothing.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        String str = editable.toString();
        if (str.length() == 0) {
            return;
        }
        // Text made only of commas becomes zero.
        str = str.replaceAll(",", "");
        if (str.length() == 0) {
            setText(String.format("%,d", 0));
            return;
        }

        // Text that does not parse as a long, such as letters or a value beyond the long range, is
        // replaced with zero.
        try {
            long longval = Long.parseLong(str);
            // Locale.US makes the separator a comma whatever the device locale is.
            str = String.format(Locale.US, "%,d", longval);
            if (!editable.toString().equals(str)) {
                setText(str);
                setSelection(str.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
            setText(String.format("%,d", 0));
        }
    }
}
