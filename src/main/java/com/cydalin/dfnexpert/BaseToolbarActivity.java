/*
 * Base for screens that sit inside a ToolbarContainer: each setContentView(int) call is redirected
 * to setupToolbar. setupToolbar wraps the layout, styles the Toolbar, makes it the support action
 * bar and hands navigation clicks to ToolbarClickListener. onCreate caches the ExpertApplication
 * and posts ToolbarRunnable to run one second later.
 */
package com.cydalin.dfnexpert;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;

import com.cydalin.dfnexpert.widgets.ToolbarContainer;
import com.cydalin.utils.DeviceUtils;

/**
 * 默认toolbar显示模式,对Toolbar部分进行封装,此类中包含Toolbar
 */
public abstract class BaseToolbarActivity extends BaseActivity {
	public Toolbar toolbar;
	protected ToolbarContainer toolbarWidget;
	protected ExpertApplication app; 
	/**
	 * Read when setupToolbar runs, so a subclass must change it before setContentView, as
	 * ConnectingActivity does.
	 */
	protected int navigationIconRes = R.drawable.ic_actionbar_up;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (ExpertApplication) getApplication();
		new Handler().postDelayed(new ToolbarRunnable(this), 1000);
	}

	/**
	 * 检查是否有网络,无网络时跳转到网络错误页面
	 */
	private void finishIfNoNetwork() {
		if (networkCheckEnabled && !DeviceUtils.isNetworkConnected(this)) {
			startActivity(new Intent(this, NetworkErrorActivity.class));
			finish();
		}
	}

	/**
	 * Runs a second after creation (ToolbarRunnable), once a subclass has had its say on
	 * networkCheckEnabled.
	 */
	void checkNetwork() {
		finishIfNoNetwork();
	}

	public void setToolbarInsets(Toolbar toolbar) {
		toolbar.setContentInsetsRelative(0, 0);
	}

	protected void setupToolbar(int layoutResID) {
		toolbarWidget = new ToolbarContainer(this, layoutResID);
		toolbar = toolbarWidget.getToolbar();

		toolbar.setTitleTextColor(Color.WHITE);// 统一设置title颜色
		toolbar.setBackgroundColor(getResources().getColor(R.color.default_tab));

		// 默认的toolbar返回图标更改 不同页面自定义
		toolbar.setNavigationIcon(navigationIconRes);
		// Passes a View, so this reaches the inherited overload; calling the int override below
		// would recurse back into setupToolbar.
		setContentView(toolbarWidget.getRoot());

		// 把修改后的toolbar设置进activity，替换原来的action bar
		setSupportActionBar(toolbar);

		// Zero relative insets let toolbar content start at the edge; subclasses can override
		// setToolbarInsets.
		setToolbarInsets(toolbar);

		// toolbar的返回点击事件处理
		toolbar.setNavigationOnClickListener(new ToolbarClickListener(this));
	}

	@Override
	public void setContentView(int layoutResID) {
		setupToolbar(layoutResID);
	}

	/**
	 * 页面点击返回按钮时调用 销毁当前activity 返回上一页
	 */
	protected void goBack() {
		this.finish();
	}
}
