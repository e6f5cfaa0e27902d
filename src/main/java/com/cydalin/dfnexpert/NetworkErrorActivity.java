/*
 * Shows a network-error screen with the base class's network check turned off. SettingNetwork,
 * which takes the clicked View, opens the system Wi-Fi settings and then finishes this screen.
 */
package com.cydalin.dfnexpert;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class NetworkErrorActivity extends BaseToolbarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_error);
        networkCheckEnabled = false;
    }

    public void SettingNetwork(View view) {
        //点击设置按钮
        startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
        finish();
    }
}
