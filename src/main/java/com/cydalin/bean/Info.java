package com.cydalin.bean;

import android.content.Context;

import com.google.gson.Gson;

import java.util.List;

/**
 * The countries and languages an expert chooses from, as the API returns them.
 */
public class Info {
    private List<Country> country;
    private List<Language> language;

    /**
     * Keeps the answer in the "expert_info" preferences and returns it parsed; null when it holds
     * no lists (an error answer).
     */
    public static Info saveInfo(Context context, String json) {
        Info info = new Gson().fromJson(json, Info.class);
        if (info == null || info.country == null || info.language == null) {
            return null;
        }
        context.getSharedPreferences("expert_info", Context.MODE_PRIVATE).edit().putString("info", json).commit();
        return info;
    }

    public List<Country> getCountry() {
        return country;
    }

    public List<Language> getLanguage() {
        return language;
    }

    public static class Country {
        private String country_id;
        private String country_name;
        private String code;

        public String getCountry_id() {
            return country_id;
        }

        public String getCountry_name() {
            return country_name;
        }

        public String getCode() {
            return code;
        }
    }

    public static class Language {
        private String language_id;
        private String language_name;

        public String getLanguage_id() {
            return language_id;
        }

        public String getLanguage_name() {
            return language_name;
        }
    }
}
