package com.cydalin.dfnexpert.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored switches (such as "key_third_login": signed in through Facebook or Twitter),
 * in a preferences file of their own.
 */
public class PreferenceStore {
    private static final String FILE = "dfn_flags";
    private final SharedPreferences prefs;

    private PreferenceStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static PreferenceStore getInstance(Context context) {
        return new PreferenceStore(context);
    }

    /** The stored flag; when it was never set, the first default given, else false. */
    public boolean getFlag(String key, boolean... defaultValue) {
        return prefs.getBoolean(key, defaultValue.length > 0 && defaultValue[0]);
    }

    public void setFlag(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    public void removeKey(String key) {
        prefs.edit().remove(key).commit();
    }
}
