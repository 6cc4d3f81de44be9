package com.telradex.im.session;

import java.io.Serializable;

/**
 * The adapter parses timestamp and fileLength as longs and matches type as the string "0", "1" or
 * "2".
 */
public class MultiMessageBean implements Serializable{
    public String from;
    public String avatarUrl;
    public String name;
    public String timestamp;
    public String type;//0文本 1图片 2文件
    public String text;//文本消息内容
    public String url;//图片 文件url
    public String fileName;//文件名
    public String height;//图片高
    public String width;//图片宽
    public String fileLength;//文件大小
}
