/*
 * Keeps an EditText to maxTextLength characters and toasts a message when input goes past it.
 * beforeTextChanged keeps a reference to the text it is given. afterTextChanged removes the last
 * character when that text is longer than the limit, and clears isEdit. The replace starts a new
 * round of callbacks, in which onTextChanged shows the toast and sets isEdit back to true.
 */
package com.rentelor.android.text;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;

import com.rentelor.android.util.WidgetUtil;

public abstract class FoxflyTextWatcher implements TextWatcher {

    private boolean isEdit = true;

    private int maxTextLength;

    private int toastMessageId;

    private Context context;

    private EditText editText;

    private CharSequence text;

    public FoxflyTextWatcher(Context context, EditText editText, int maxTextLength, int toastMessageId) {
        this.context = context;
        this.editText = editText;
        this.maxTextLength = maxTextLength;
        this.toastMessageId = toastMessageId;
    }

    public void afterTextChanged(Editable s) {

        int len = text.length();

        if (len > maxTextLength) {
            isEdit = false;
            s.replace(len - 1, len, "");
        }

    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        text = s;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The filter admits one character over the limit, and afterTextChanged trims that
        // character: with a limit of 10, an 11th character gets in, len 11 > 10, and index 10 is
        // removed.
        editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxTextLength + 1) });

        if (!isEdit) {
            WidgetUtil.ToastMessage(context, toastMessageId);
            isEdit = true;
        }
    }
}
