package com.cydalin.dfnexpert.experter;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.cydalin.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts the expert application as form fields. Array fields use the "info[name][index]" key form,
 * and an empty list is sent as one "info[name][]" key with an empty value.
 */
class ApplyInfoRequest extends StringRequest {

    final ExperterApplyActivity activity;

    ApplyInfoRequest(ExperterApplyActivity paramExperterApplyActivity, int paramInt, String paramString, Response.Listener<String> paramListener, Response.ErrorListener paramErrorListener) {
        super(paramInt, paramString, paramListener, paramErrorListener);
        activity = paramExperterApplyActivity;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> localMap = new HashMap();
        localMap.put("info[member_id]", activity.experter.getMember_id());
        localMap.put("info[nickname]", activity.experter.getNickname());
        localMap.put("info[first_name]", activity.experter.getFirstname());
        localMap.put("info[last_name]", activity.experter.getLastname());
        localMap.put("info[email]", activity.experter.getEmail());
        localMap.put("info[avatar]", activity.experter.getAvatar());
        localMap.put("info[language_id]", activity.experter.getLanguage_id());
        localMap.put("info[country_id]", activity.experter.getCountry_id());

        boolean hasBox = false;
        for(int i = 0; i < activity.goodAtBoxes.length; i++) {
            if (activity.goodAtBoxes[i].isChecked()) {
                hasBox = true;
                // The key keeps the box index and the value is one higher. For example, boxes 0
                // and 2 checked send info[goodat][0]=1 and info[goodat][2]=3.
                localMap.put("info[goodat][" + i + "]", String.valueOf(i + 1));
            }
        }
        // With no box checked, an empty goodat entry is still sent.
        if(!hasBox)
            localMap.put("info[goodat][]", "");

        localMap.put("info[have_store]", String.valueOf(activity.experter.getHave_store()));

        // Store details come from the experter only when have_store is 1. Any other value sends
        // all store fields empty.
        if(activity.experter.getHave_store() == 1) {
            localMap.put("info[store_name]", activity.experter.getStore_name());
            localMap.put("info[store_addr]", activity.experter.getStore_addr());

            String[] photos = activity.experter.getStore_photos();

            // Photos are numbered from 0 in array order. A null or empty array sends one empty
            // entry.
            if(photos != null && photos.length>0) {
                int i = 0;
                for(String url : photos) {
                    localMap.put("info[store_photos][" + i + "]", url);
                    i++;

                    Logger.debug(url);
                }
            } else {
                localMap.put("info[store_photos][]", "");
            }
        } else {
            localMap.put("info[store_name]", "");
            localMap.put("info[store_addr]", "");
            localMap.put("info[store_photos][]", "");
        }

        // Same rule as store photos: indexed from 0, or one empty entry when null or empty.
        String[] otherGoodAt = activity.experter.getOther_goodat();
        if(otherGoodAt != null && otherGoodAt.length > 0) {
            int j = 0;
            for(String otherGoodat : otherGoodAt) {
                localMap.put("info[other_goodat][" + j + "]", otherGoodat);
                j++;
                Logger.debug(otherGoodat);
            }
        } else {
            localMap.put("info[other_goodat][]", "");
        }
        Logger.debug(String.valueOf(replaceNullValues(localMap)));
        return replaceNullValues(localMap);
    }

    /**
     * Turns every null value into "" so each key is still sent. Only values are replaced; no keys
     * are added or removed.
     */
    private Map<String, String> replaceNullValues(Map<String, String> param) {
        for (Map.Entry<String, String> localEntry : param.entrySet()) {
            if (localEntry.getValue() == null)
                param.put(localEntry.getKey(), "");
        }
        return param;
    }
}
