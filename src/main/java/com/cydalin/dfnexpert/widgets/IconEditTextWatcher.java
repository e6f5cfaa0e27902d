/*
 * Keeps an IconEditTextView in step with its text: each edit forces the soft keyboard up, then
 * either changes the background or shows the delete button only while text remains.
 */
package com.cydalin.dfnexpert.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cydalin.dfnexpert.R;

class IconEditTextWatcher implements TextWatcher {
	final IconEditTextView widget;
	InputMethodManager inputMethodManager;
	IconEditTextWatcher(IconEditTextView widget) {
		this.widget = widget;
		inputMethodManager = (InputMethodManager) widget.context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {
		inputMethodManager.showSoftInput(widget.editText, InputMethodManager.SHOW_FORCED);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// With delete off and keepBackground off, every change sets the background again; with
		// delete off and keepBackground on, nothing changes.
		if(!widget.deleteEnabled && !widget.keepBackground){
			widget.editText.setBackgroundResource(R.drawable.edittext_new);
		}else if(widget.deleteEnabled){
			// Emptying the text, as the clear listener does, hides the button again.
			if (s.length()>0) {
				widget.deleteButton.setVisibility(View.VISIBLE);
			} else {
				widget.deleteButton.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
