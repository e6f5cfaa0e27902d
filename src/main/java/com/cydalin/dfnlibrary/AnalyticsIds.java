/*
 * Integer resource id constants for two analytics entries, referenced through this class.
 */
package com.cydalin.dfnlibrary;

/**
 * Analytics resource ids.
 */
public final class AnalyticsIds {

  public static final int analystics                                     = 2131099648;

  public static final int analystics_expert                                     = 2131099649;

}
