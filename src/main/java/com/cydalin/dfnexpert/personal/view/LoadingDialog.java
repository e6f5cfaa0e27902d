/*
 * Holds at most one loading Dialog with a text label. showDialog builds and shows a fresh dialog
 * unless one is already showing. dismissDialog closes it and drops the reference, so the next show
 * starts over.
 */
package com.cydalin.dfnexpert.personal.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.cydalin.dfnexpert.R;

public class LoadingDialog {
	private Dialog dialog;
	public Context context;

	public LoadingDialog(Context context) {
		this.context = context;
	}

	/**
	 * <p>分类描述: 显示对话框</p>
	 */
	public Dialog showDialog(String text) {
		try {
			// A call while a dialog is showing returns null, not the showing dialog. Any failure
			// while building also returns null.
			if (dialog != null && dialog.isShowing()) {
				return null;
			}
			dialog = new Dialog(context, R.style.Dialog_Loading_Noreal);
			dialog.setContentView(R.layout.dialog_add_customer);
			TextView tvQuery = (TextView) dialog.findViewById(R.id.tvQuery);
			tvQuery.setText(text);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			return dialog;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * <p>分类描述: 关闭对话框</p>
	 */
	public void dismissDialog() {
		try {
			if (dialog != null) {
				dialog.dismiss();
				// Clearing the field lets the next showDialog build a new dialog.
				dialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
