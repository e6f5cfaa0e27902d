/*
 * Clears the owner widget's edit text when clicked, which fires any text watchers attached to that
 * field.
 */
package com.cydalin.dfnexpert.widgets;

import android.view.View;

class ClearTextClickListener implements View.OnClickListener {
	final IconEditTextView owner;

	ClearTextClickListener(IconEditTextView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.editText.setText("");
	}

}
