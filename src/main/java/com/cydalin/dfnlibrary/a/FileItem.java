/*
 * Holds one file's details for display and turns the raw time and size into display text once, in
 * the constructor, so the getters only return stored values. The first constructor fills every
 * field. The second keeps its path argument as the url and leaves id, thumbnail, path and time at
 * their defaults.
 */
package com.cydalin.dfnlibrary.a;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

//文件信息类
public class FileItem {
    private int id;                 //文件的id
    private String name;            //文件名
    private String dateText;        //文件时间
    private String sizeText;        //文件大小
    private String url;             //网页地址
    private String thumbnail;       //缩略图地址
    private String path;            //绝对路径
    private long time;
    private long size;
    private int type;               //文件类型

    public FileItem(int id, String name, int type, long time, long size, String thumbnail,String path) {
        this.id = id;
        this.name = name;
        // Formats the millisecond time in the default time zone as two-digit year, month and day,
        // then hour and minute.
        this.dateText = new SimpleDateFormat("yy-MM-dd HH:mm").format(new Date(time));
        // Divides the byte count by 1024 and keeps one decimal: 1536 gives 1.5KB, and 100 gives
        // 0.1KB.
        this.sizeText = new DecimalFormat("0.0").format(size/1024f) +"KB";
        // Every item built by this constructor gets the same fixed url, whatever file it
        // describes.
        this.url = "http://i.imgur.com/axYWrDf.png";
        this.thumbnail = thumbnail;
        this.path = path;
        this.time = time;
        this.size = size;
        this.type = type;
    }

    public FileItem(String  name, String path,int type, long time, long size) {
        this.name = name;
        this.url = path;
        this.dateText = new SimpleDateFormat("yy-MM-dd HH:mm").format(new Date(time));
        this.sizeText = new DecimalFormat("0.0").format(size/1024f) +"KB";
        this.size = size;
        this.type = type;
    }

    public int getId() {
        return this.id;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return this.name;
    }

    public int getType() {
        return this.type;
    }

    public String getDateText() {
        return this.dateText;
    }

    public String getSizeText() {
        return sizeText;
    }

    public String getThumbnail() {
        return this.thumbnail;
    }

    public String getPath() {
        return this.path;
    }

    public long getTime() {
        return this.time;
    }

    public long getSize() {
        return this.size;
    }

}
