/*
 * Click handler that empties the inner EditText of the IconEditFullTextView passed in, by setting
 * its text to an empty string.
 */
package com.cydalin.dfnexpert.personal.view;

import android.view.View;

class FullTextClearListener implements View.OnClickListener {
    final IconEditFullTextView view;

    FullTextClearListener(IconEditFullTextView view)
    {
        this.view = view;
    }

    @Override
    public void onClick(View v)
    {
        this.view.editText.setText("");
    }
}
