/*
 * Attached to the field of one IconEditMissTextView. On each edit, onTextChanged toggles that
 * view's clearButton by the new text length, while the before and after hooks do nothing.
 */
package com.cydalin.dfnexpert.personal.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear button of one IconEditMissTextView only while its field holds text.
 */
class MissTextWatcher implements TextWatcher {
    final IconEditMissTextView view;

    MissTextWatcher(IconEditMissTextView view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // s is the whole text after the edit, so an emptied field (length 0) gets GONE, which also
        // frees the button's layout space.
        view.clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
