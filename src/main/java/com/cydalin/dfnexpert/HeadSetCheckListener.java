/*
 * Saves the headset switch state under the key HeadSet in the private dfnsetting preferences each
 * time the switch changes.
 */
package com.cydalin.dfnexpert;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

class HeadSetCheckListener implements CompoundButton.OnCheckedChangeListener{
    final SettingActivity activity;

    HeadSetCheckListener(SettingActivity activity){
        this.activity=activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
        SharedPreferences sharedPreferences= activity.getSharedPreferences("dfnsetting", Context.MODE_PRIVATE);
        // commit writes synchronously, so the new value can be read back as soon as this call
        // returns.
        sharedPreferences.edit().putBoolean("HeadSet",isChecked).commit();
    }
}
