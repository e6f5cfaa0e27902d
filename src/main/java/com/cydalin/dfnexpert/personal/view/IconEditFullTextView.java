/*
 * Compound input field that inflates a layout holding an icon, an EditText and a clear button,
 * then applies the icon image, hint and icon visibility from styled attributes. That setup happens
 * only in the two-argument constructor, the one the layout inflater calls. onFinishInflate runs
 * after it and wires the clear button and a text watcher to the views it found. The public methods
 * read trimmed input and pass input type, padding and length limits through to the inner EditText.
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

public class IconEditFullTextView extends FrameLayout{
	/**
	 * Package-visible so FullTextClearListener can clear the text directly.
	 */
	EditText editText;
	ImageButton clearButton;
	private ImageView icon;
	
	public IconEditFullTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public IconEditFullTextView(Context context) {
		super(context);
	}

	public IconEditFullTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_edit_plus_full, this, true);
		icon = (ImageView) findViewById(R.id.drawable);
		editText = (EditText) findViewById(R.id.edit_text);
		clearButton = (ImageButton) findViewById(R.id.close);
		// Attributes come from the IconEditTextView styleable, which IconEditMissTextView also
		// uses. recycle releases the TypedArray, so every value is read before it.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconEditTextView);
		Drawable iconDrawable = a.getDrawable(R.styleable.IconEditTextView_iconDrawable);
		CharSequence text = a.getText(R.styleable.IconEditTextView_iconHint);
		boolean iconInvisible = a.getBoolean(R.styleable.IconEditTextView_iconInvisible,false);
		a.recycle();
		// A missing icon attribute keeps the layout's own image, and a missing or empty hint keeps
		// the layout's hint.
		if(iconDrawable != null)icon.setImageDrawable(iconDrawable);
		if(!TextUtils.isEmpty(text))editText.setHint(text);
		// INVISIBLE keeps the icon's space in the layout, so the text does not shift into it.
		if(iconInvisible)
			icon.setVisibility(View.INVISIBLE);
		
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.clearButton.setOnClickListener(new FullTextClearListener(this));
		this.editText.addTextChangedListener(new FullTextWatcher(this));
	}

	public String getInputText(){
		// Leading and trailing whitespace is dropped, so input of only spaces returns an empty
		// string.
		return editText.getText().toString().trim();
	}

	public void setInputType(int type){
		editText.setInputType(type);
	}

	public void resetPadding(){
		editText.setPadding(0,0,0,0);
	}

	public void setMaxLength(int maxLength){
		// Replaces all filters on the EditText with this one length limit, so any filter set
		// before is dropped.
		editText.setFilters(new InputFilter[]{
				new InputFilter.LengthFilter(maxLength)
		});
	}
}
