/*
 * Shows the feedback layout inside the toolbar frame that BaseToolbarActivity builds.
 */
package com.cydalin.dfnexpert;

import android.os.Bundle;

public class FeedbackActivity extends BaseToolbarActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
	}
}
