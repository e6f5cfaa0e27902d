/*
 * Gives the floating menu code short names for four generated drawable ids. FloatingActionButton
 * uses button_action_selector for theme 0 and button_action_dark_selector for any other theme.
 */
package com.cydalin.dfnlibrary;

import com.cydalin.dfnexpert.R;

/**
 * Drawable resource ids of the floating action menu's button themes.
 */
public final class Drawables {

  public static final  int button_action_dark_selector                        = R.drawable.button_action_dark_selector;
  public static final  int button_action_selector                             = R.drawable.button_action_selector;
  public static final  int button_sub_action_dark_selector                    = R.drawable.button_sub_action_dark_selector;
  public static final  int button_sub_action_selector                         = R.drawable.button_sub_action_selector;
}
