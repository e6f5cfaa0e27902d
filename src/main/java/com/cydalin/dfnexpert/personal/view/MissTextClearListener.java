/*
 * Click handler that empties the inner EditText of the IconEditMissTextView passed in.
 */
package com.cydalin.dfnexpert.personal.view;

import android.view.View;

class MissTextClearListener implements View.OnClickListener {
    final IconEditMissTextView view;

    MissTextClearListener(IconEditMissTextView view)
    {
        this.view = view;
    }

    @Override
    public void onClick(View v)
    {
        this.view.editText.setText("");
    }
}
