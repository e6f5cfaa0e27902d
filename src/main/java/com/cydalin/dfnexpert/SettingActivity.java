/*
 * Settings screen with a single headset checkbox. Its initial state comes from the dfnsetting
 * preferences, and changes go to HeadSetCheckListener.
 */
package com.cydalin.dfnexpert;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;

public class SettingActivity extends BaseToolbarActivity {
    private final String tag = "SettingActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        CheckBox cbHeadSet = (CheckBox) findViewById(R.id.cb_headset);
        cbHeadSet.setOnCheckedChangeListener(new HeadSetCheckListener(this));

        SharedPreferences settingPreferences = getSharedPreferences("dfnsetting", MODE_PRIVATE);
        // HeadSet defaults to true when never saved. Because the listener is attached before
        // setChecked, moving the box away from its unchecked start also calls
        // HeadSetCheckListener.
        boolean headSetChecked = settingPreferences.getBoolean("HeadSet", true);
        cbHeadSet.setChecked(headSetChecked);
    }
}
