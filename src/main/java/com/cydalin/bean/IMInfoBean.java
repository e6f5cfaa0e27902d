/*
 * Holds IM data from a server reply; only im_sign and im_id have getters, and no field has a
 * setter.
 */
package com.cydalin.bean;

/**
 * 用于存储服务器返回的IM信息
 */
public class IMInfoBean {

    private String create_time;
    private String expire_time;
    private String im_id;
    private String im_sign;
    private String cc;
    private String timestamp;
    private String vc;
    private String member_id;

    public String getIm_sign() {
        return im_sign;
    }

    public String getIm_id() {
        return im_id;
    }
}
