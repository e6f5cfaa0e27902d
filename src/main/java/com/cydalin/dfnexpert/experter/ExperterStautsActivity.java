/*
 * Chooses the status text and colour from the start intent's "status_code". Only a refusal also
 * shows the reason line, built from "status_describe".
 */
package com.cydalin.dfnexpert.experter;

import android.os.Bundle;
import android.widget.TextView;

import com.cydalin.dfnexpert.BaseToolbarActivity;
import com.cydalin.dfnexpert.R;

/**
 * Shows the expert status the screen is started with ("status_code"): 1 accepted, 0 pending, -1
 * refused with its reason ("status_describe").
 */
public class ExperterStautsActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experter_status);
        getSupportActionBar().setTitle(R.string.expert_status_title);
        TextView statusText = (TextView) findViewById(R.id.status_text);
        // A missing extra reads as 0. Any value other than -1 and 1 also shows as pending.
        switch (getIntent().getIntExtra("status_code", 0)) {
            case -1:
                statusText.setText(R.string.status_failure);
                statusText.setTextColor(getResources().getColor(R.color.status_failure));
                TextView reasonText = (TextView) findViewById(R.id.status_reason);
                // The reason text goes into the status_reason format string.
                reasonText.setText(getString(R.string.status_reason, getIntent().getStringExtra("status_describe")));
                // The reason line becomes visible only for status -1.
                reasonText.setVisibility(TextView.VISIBLE);
                break;
            case 1:
                statusText.setText(R.string.status_success);
                statusText.setTextColor(getResources().getColor(R.color.status_success));
                break;
            default:
                statusText.setText(R.string.status_pending);
                statusText.setTextColor(getResources().getColor(R.color.status_pending));
                break;
        }
    }
}
