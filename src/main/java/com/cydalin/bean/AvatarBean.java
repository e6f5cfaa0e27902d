/*
 * Holds the reply to an avatar upload as plain properties with getters and setters; a JSON mapper
 * such as Gson, which AvatarUploadRequest uses, can fill the private fields directly by matching
 * JSON keys to their names.
 */
package com.cydalin.bean;

/**
 * 头像上传操作返回的数据
 */
public class AvatarBean {
    private String avatar;
    private String cc;
    private String timestamp;
    private String vc;
    /**
     * An array, so the JSON value for url must be a list of strings to map here.
     */
    private String[] url;

    private String status;

    /**
     * Like url, this expects a JSON list of strings.
     */
    private String[] errMessage;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCc() {
        return cc;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getVc() {
        return vc;
    }

    public void setVc(String vc) {
        this.vc = vc;
    }

    @Override
    public String toString() {
        // Covers every field except errMessage.
        return "AvatarBean{" +
                "avatar='" + avatar + '\'' +
                "status='" + status + '\'' +
                "url='" + url + '\'' +
                ", cc='" + cc + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", vc='" + vc + '\'' +
                '}';
    }

    public String[] getUrl() {
        return url;
    }

    public void setUrl(String[] url) {
        this.url = url;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String[] getErrMessage() {
        return errMessage;
    }

    public void setErrMessage(String[] errMessage) {
        this.errMessage = errMessage;
    }
}
