/*
 * Builds the form body of the expert application request from the activity's experter object and
 * its "good at" checkboxes. Volley calls getParams when it encodes the request, so values are read
 * at send time, not when the request is constructed. Keys use bracketed array names. Empty lists
 * and an absent store are sent as a key with an empty value, and any value still null is turned
 * into an empty string before the map is returned.
 */
package com.cydalin.dfnexpert.experter;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.cydalin.utils.Logger;

import java.util.HashMap;
import java.util.Map;

class ApplyInfoRequest extends StringRequest {

    final ExperterApplyActivity activity;

    ApplyInfoRequest(ExperterApplyActivity activity, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.activity = activity;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap();
        params.put("info[member_id]", activity.experter.getMember_id());
        params.put("info[nickname]", activity.experter.getNickname());
        params.put("info[first_name]", activity.experter.getFirstname());
        params.put("info[last_name]", activity.experter.getLastname());
        params.put("info[email]", activity.experter.getEmail());
        params.put("info[avatar]", activity.experter.getAvatar());
        params.put("info[language_id]", activity.experter.getLanguage_id());
        params.put("info[country_id]", activity.experter.getCountry_id());

        boolean hasBox = false;
        // Checkbox index i is sent under key i with value i + 1. For example, checking only the
        // first and third boxes sends info[goodat][0]=1 and info[goodat][2]=3, so the keys can
        // have gaps.
        for(int i = 0; i < activity.goodAtBoxes.length; i++) {
            if (activity.goodAtBoxes[i].isChecked()) {
                hasBox = true;
                params.put("info[goodat][" + i + "]", String.valueOf(i + 1));
            }
        }
        // When no box is checked, a single empty info[goodat][] entry is sent so that the field is
        // still present in the body.
        if(!hasBox)
            params.put("info[goodat][]", "");

        params.put("info[have_store]", String.valueOf(activity.experter.getHave_store()));

        // Only have_store == 1 sends the real store name, address and photos. Any other value
        // sends all three as empty.
        if(activity.experter.getHave_store() == 1) {
            params.put("info[store_name]", activity.experter.getStore_name());
            params.put("info[store_addr]", activity.experter.getStore_addr());

            String[] photos = activity.experter.getStore_photos();

            if(photos != null && photos.length>0) {
                // Photo URLs are keyed 0..n-1 in array order. A null or empty array falls through
                // to the single empty info[store_photos][] entry.
                int i = 0;
                for(String url : photos) {
                    params.put("info[store_photos][" + i + "]", url);
                    i++;

                    Logger.debug(url);
                }
            } else {
                params.put("info[store_photos][]", "");
            }
        } else {
            params.put("info[store_name]", "");
            params.put("info[store_addr]", "");
            params.put("info[store_photos][]", "");
        }

        // Extra specialties follow the same pattern as store photos: they are indexed from 0 when
        // present, otherwise one empty entry is sent.
        String[] otherGoodAt = activity.experter.getOther_goodat();
        if(otherGoodAt != null && otherGoodAt.length > 0) {
            int j = 0;
            for(String otherGoodat : otherGoodAt) {
                params.put("info[other_goodat][" + j + "]", otherGoodat);
                j++;
                Logger.debug(otherGoodat);
            }
        } else {
            params.put("info[other_goodat][]", "");
        }
        Logger.debug(String.valueOf(replaceNullValues(params)));
        return replaceNullValues(params);
    }

    /**
     * Sets each entry whose value is null to "", for example an unset nickname. Only values of
     * keys that are already present change, so the key set stays the same while it is being
     * iterated.
     */
    private Map<String, String> replaceNullValues(Map<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() == null)
                params.put(entry.getKey(), "");
        }
        return params;
    }
}
