package com.cydalin.dfnexpert;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.cydalin.dfnexpert.custom.ToastUtils;

/**
 * Base of the app's screens: short and long messages by string resource.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /** Screens that work without a network turn this off. */
    protected boolean networkCheckEnabled = true;
    /** This screen as a Context (the form's listener classes in other packages read it too). */
    public Context context = this;

    public void showToast(int resId) {
        ToastUtils.showToast(this, getString(resId), Toast.LENGTH_SHORT);
    }

    public void showMessage(int resId) {
        ToastUtils.showToast(this, getString(resId), Toast.LENGTH_LONG);
    }
}
