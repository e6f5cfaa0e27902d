/*
 * Handles the apply button inside the fragment's apply dialog. It opens ExperterApplyActivity from
 * the fragment's activity, then dismisses the dialog held in the fragment's applyDialog field.
 */
package com.cydalin.dfnexpert;

import android.content.Intent;
import android.view.View;

import com.cydalin.dfnexpert.experter.ExperterApplyActivity;

 class ApplyClickListener implements View.OnClickListener {

    final AssistanceFragment fragment;

    ApplyClickListener(AssistanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent applyToBeExpert = new Intent(fragment.getActivity(), ExperterApplyActivity.class);
        fragment.startActivity(applyToBeExpert);
        fragment.applyDialog.dismiss();
    }
}
