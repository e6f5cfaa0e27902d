/*
 * Tracks which pager page is shown: page 0 marks the main activity active, and any other page
 * clears the flag and hides the loading indicator. The scroll callbacks only log.
 */
package com.cydalin.dfnexpert;

import android.support.v4.view.ViewPager;
import android.util.Log;

class MainPageChangeListener implements ViewPager.OnPageChangeListener {
  final MainActivity activity;

  MainPageChangeListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    Log.d(MainActivity.className, "onPageScrolled: " + position);
  }

  @Override public void onPageSelected(int position) {
    Log.d(MainActivity.className, "onPageSelected: " + position);
    if (position == 0) {
      activity.active = true;
    } else {
      activity.active = false;
      activity.hideLoading();
    }
  }

  @Override public void onPageScrollStateChanged(int state) {
    Log.d(MainActivity.className, "onPageScrollStateChanged: " + state);
  }
}
