/*
 * Error callback for main-screen Volley requests; the failure is received and no action is taken
 * on it.
 */
package com.cydalin.dfnexpert;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class MainErrorListener implements Response.ErrorListener {
  final MainActivity activity;

  MainErrorListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override public void onErrorResponse(VolleyError error) {

  }
}
