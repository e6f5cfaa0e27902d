/*
 * Static share text; VerifyAccessTokenTask forwards it as the share_content extra when it is not
 * null.
 */
package com.cydalin.dfnexpert.share;

public class ShareContentHolder {
    public static String shareContent;
}
