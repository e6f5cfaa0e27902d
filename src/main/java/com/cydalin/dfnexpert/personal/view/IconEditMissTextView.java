/*
 * Same compound input field as IconEditFullTextView, built from a different layout and wired to
 * MissTextClearListener and MissTextWatcher. As there, the views and attributes are set up only in
 * the two-argument constructor, and onFinishInflate attaches the listeners afterwards. The one
 * difference in behaviour is that hiding the icon also removes the text's padding.
 */
package com.cydalin.dfnexpert.personal.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.cydalin.dfnexpert.R;

public class IconEditMissTextView extends FrameLayout{
	/**
	 * Package-visible so MissTextClearListener can clear the text directly.
	 */
	EditText editText;
	ImageButton clearButton;
	private ImageView icon;

	public IconEditMissTextView(Context context) {
		super(context);
	}
	

	public IconEditMissTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	
	public IconEditMissTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_edit_plus_miss, this, true);
		icon = (ImageView) findViewById(R.id.drawable);
		editText = (EditText) findViewById(R.id.edit_text);
		clearButton = (ImageButton) findViewById(R.id.close);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconEditTextView);
		Drawable iconDrawable = a.getDrawable(R.styleable.IconEditTextView_iconDrawable);
		CharSequence text = a.getText(R.styleable.IconEditTextView_iconHint);
		boolean iconInvisible = a.getBoolean(R.styleable.IconEditTextView_iconInvisible,false);
		a.recycle();
		if(iconDrawable != null)icon.setImageDrawable(iconDrawable);
		if(!TextUtils.isEmpty(text))editText.setHint(text);
		// Hiding the icon also zeroes the EditText padding, so the text starts at the edge the
		// icon would have used.
		if(iconInvisible){
			icon.setVisibility(View.INVISIBLE);
			editText.setPadding(0,0,0,0);
		}
	}

	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.clearButton.setOnClickListener(new MissTextClearListener(this));
		this.editText.addTextChangedListener(new MissTextWatcher(this));
	}

	public void setMaxLength(int maxLength){
		// Replaces all filters with this single limit; earlier filters are lost.
		editText.setFilters(new InputFilter[]{
				new InputFilter.LengthFilter(maxLength)
		});
	}

	public String getInputText(){
		// Trimmed, so whitespace-only input comes back as an empty string.
		return editText.getText().toString().trim();
	}

	public void setInputType(int type){
		editText.setInputType(type);
	}
}
