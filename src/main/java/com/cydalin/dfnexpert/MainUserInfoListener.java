/*
 * Handles the user-info response. If ResponseValidator accepts it, the JSON is stored in
 * preferences, parsed with Gson into a UserInfoBean and shown on the main screen; other responses
 * are ignored.
 */
package com.cydalin.dfnexpert;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.cydalin.dfnexpert.personal.bean.UserInfoBean;
import com.cydalin.dfnexpert.util.ResponseValidator;
import com.cydalin.utils.AppPrefs;

class MainUserInfoListener implements Response.Listener<String> {
  final MainActivity activity;

  MainUserInfoListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override public void onResponse(String response) {
    parseUserInfo(response);
  }

  public void parseUserInfo(String result) {
    if (ResponseValidator.isSuccess(result)) {
      // Drop the social_network array before storing and parsing.
      result = result.replaceFirst("\"social_network\":\\[.*?\\],", "");
      // The stripped text is what gets stored and parsed; the non-greedy pattern needs a trailing
      // comma, so a social_network array that is last in its object stays.
      AppPrefs.saveUserInfo(activity, result);
      UserInfoBean bean = new Gson().fromJson(result, UserInfoBean.class);
      activity.showUserInfo(bean);
    }
  }
}
