/*
 * Applies a tap in the shared picker dialog. activity.pickerType decides which list the tapped
 * position indexes into. The dialog is dismissed afterward for every type, including unknown ones,
 * which change nothing.
 */
package com.cydalin.dfnexpert.experter;

import android.view.View;
import android.widget.AdapterView;

import com.cydalin.dfnexpert.R;

class PickerItemClickListener implements AdapterView.OnItemClickListener {

    final ExperterApplyActivity  activity;

    PickerItemClickListener(ExperterApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (activity.pickerType) {
            default:
                break;
            // country picker
            case 1:
                // The position indexes info.getCountry() directly, so the adapter must list
                // countries in that same order. The country name goes to the text field, while its
                // id and code are stored on experter.
                activity.countryField.setText(activity.info.getCountry().get(position).getCountry_name());
                activity.experter.setCountry_id(activity.info.getCountry().get(position).getCountry_id());
                activity.experter.setCountry_code(activity.info.getCountry().get(position).getCode());
                break;
            // language picker
            case 2:
                // The position likewise indexes info.getLanguage(), giving the name for display
                // and the id for experter.
                activity.languageField.setText(activity.info.getLanguage().get(position).getLanguage_name());
                activity.experter.setLanguage_id(activity.info.getLanguage().get(position).getLanguage_id());
                break;
            // store picker: the first entry means the expert has a store
            case 3:
                // The position is also the index into have_store_options. For example, position 0
                // gives have_store 1, position 1 gives 0, and any later option also gives 0.
                activity.haveStoreField.setText(activity.context.getResources().getStringArray(R.array.have_store_options)[position]);
                if (position == 0)
                    activity.experter.setHave_store(1);
                else
                    activity.experter.setHave_store(0);
                break;
        }
        activity.pickerDialog.dismiss();
    }
}
