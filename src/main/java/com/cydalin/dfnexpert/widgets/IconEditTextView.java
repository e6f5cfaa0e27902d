package com.cydalin.dfnexpert.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.cydalin.dfnexpert.R;

/**
 * Edit box built from layout_edit_plus_full whose delete button empties the field and shows only
 * while the field holds text (IconEditTextWatcher, ClearTextClickListener).
 */
public class IconEditTextView extends FrameLayout {
	final Context context;
	EditText editText;
	ImageButton deleteButton;
	boolean deleteEnabled = true;
	boolean keepBackground;

	public IconEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.layout_edit_plus_full, this, true);
		editText = (EditText) findViewById(R.id.edit_text);
		deleteButton = (ImageButton) findViewById(R.id.close);
		deleteButton.setOnClickListener(new ClearTextClickListener(this));
		editText.addTextChangedListener(new IconEditTextWatcher(this));
	}
}
