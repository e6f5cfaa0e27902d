/*
 * A TextWatcher that works on AssistanceFragment's codeInput. Only afterTextChanged acts: it reads
 * the field's Context for the input method service and the field's window token for the hide call.
 */
package com.cydalin.dfnexpert;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;

 /**
  * Hides the soft keyboard once the code field holds a whole code, so the connect button shows.
  */
 class CodeTextWatcher implements TextWatcher {

    static final int CODE_LENGTH = 6;

    final AssistanceFragment fragment;

    CodeTextWatcher(AssistanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This fires only at exactly CODE_LENGTH characters. Any edit that leaves six characters
        // hides the keyboard again, and fewer or more leave it as it is.
        if (s.length() == CODE_LENGTH) {
            InputMethodManager inputMethodManager = (InputMethodManager) fragment.codeInput.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(fragment.codeInput.getWindowToken(), 0);
        }
    }
}
