/*
 * Shows an about screen with a title, the app's version name and two tappable rows, whose clicks
 * SocialLinkClickListener handles. A Facebook UiLifecycleHelper gets each lifecycle call the
 * activity gets. A GestureDetector using AboutGestureListener turns touches on the header into
 * gestures. Back closes the screen with a slide-to-the-right animation, and the latest instance is
 * kept in a static field.
 */
package com.cydalin.dfnexpert;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.UiLifecycleHelper;

public class About extends BaseActivity implements View.OnTouchListener {
	public static About instance;

	private String tag = "About";
	private LinearLayout facebookLayout, homepageLayout;
	private TextView versionText;
	private GestureDetector gestureDetector;
	private AboutGestureListener gestureListener;

	private UiLifecycleHelper lifecycleHelper;
	private Session.StatusCallback statusCallback = new SessionStatusCallback(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clears the inherited flag that BaseToolbarActivity also reads before sending a screen to
		// the network error page.
		networkCheckEnabled = false;
		// The helper is created with the status callback before setContentView and gets onCreate
		// first; onResume, onPause and onDestroy below keep it in step with the activity.
		lifecycleHelper = new UiLifecycleHelper(this, statusCallback);
		lifecycleHelper.onCreate(savedInstanceState);

		setContentView(R.layout.activity_about);
		instance = this;
		initTitle(this, R.string.about);

		LinearLayout aboutLayout = (LinearLayout) findViewById(R.id.about_header);
		// Header touches go to onTouch, which hands them to gestureDetector.
		aboutLayout.setOnTouchListener(this);
		aboutLayout.setLongClickable(true);

		gestureListener = new AboutGestureListener(this);
		gestureDetector = new GestureDetector(this, gestureListener);

		facebookLayout = (LinearLayout) findViewById(R.id.about_facebook);
		homepageLayout = (LinearLayout) findViewById(R.id.about_home_page);

		versionText = (TextView) findViewById(R.id.about_version);
		versionText.setText(getString(R.string.app_version) + " "
				+ getVersionName());

		// 检查facebook是否安装
		if (!isAppInstalled("com.facebook.katana")) {
			facebookLayout.setClickable(false);
		}

		facebookLayout.setOnClickListener(new SocialLinkClickListener(this));
		homepageLayout.setOnClickListener(new SocialLinkClickListener(this));
	}

	/**
	 * Shows the title in the layout's title bar.
	 */
	private void initTitle(Activity activity, int titleRes) {
		((TextView) activity.findViewById(R.id.about_title)).setText(titleRes);
	}

	/**
	 * 检查包是否安装
	 * 
	 * @return true 已安装，false 未安装
	 */
	public boolean isAppInstalled(String packageName) {
		boolean installed = false;
		// A null or empty name reports false without a lookup; otherwise getApplicationInfo
		// returning means installed and NameNotFoundException means not installed.
		if (packageName != null && !"".equals(packageName)) {
			try {
				context.getPackageManager().getApplicationInfo(packageName,
						PackageManager.GET_UNINSTALLED_PACKAGES);
				installed = true;
			} catch (PackageManager.NameNotFoundException e) {
				installed = false;
			}
		}

		return installed;
	}

	/**
	 * 返回版本名称
	 */
	private String getVersionName() {
		String version = null;
		try {
			String pkName = this.getPackageName();
			PackageManager pm = About.this.getPackageManager();
			PackageInfo info = pm.getPackageInfo(pkName, 0);
			// 不显示build号
			int end = info.versionName.lastIndexOf(".");
			// Drops the part after the last dot, so "1.2.3" shows as "1.2"; with no dot, or no
			// versionName, the exception is caught and null is returned.
			version = info.versionName.substring(0, end);
		} catch (Exception e) {
		}

		return version;
	}

	public void goBack() {
		finish();
		// Called right after finish so the exit runs push_to_right, with 0 meaning no enter
		// animation for the screen below.
		overridePendingTransition(0, R.anim.push_to_right);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The detector's result decides whether the touch counts as consumed.
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes the screen with the animation, and the key still goes on to
			// super.onKeyDown.
			goBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		lifecycleHelper.onPause();
        super.onPause();
	}
	
	@Override
	protected void onResume() {
		lifecycleHelper.onResume();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		lifecycleHelper.onDestroy();
		super.onDestroy();
	}

}
