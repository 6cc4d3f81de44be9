package com.telradex.module.model;

/**
 * 版本信息
 */

public class Version {
    //版本号
    private String appVersion;
    //更新内容
    private String updateDetail;
    //更新文件大小
    private String updateSize;
    //更新时间
    private long updateTime;
    //下载地址
    private String updateUrl;

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getUpdateDetail() {
        return updateDetail;
    }

    public void setUpdateDetail(String updateDetail) {
        this.updateDetail = updateDetail;
    }

    public void setUpdateSize(String updateSize) {
        this.updateSize = updateSize;
    }

    public String getUpdateSize() {
        return updateSize;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    @Override
    public String toString() {
        return "Version{" +
                "appVersion='" + appVersion + '\'' +
                ", updateDetail='" + updateDetail + '\'' +
                ", updateSize='" + updateSize + '\'' +
                ", updateTime=" + updateTime +
                ", updateUrl='" + updateUrl + '\'' +
                '}';
    }
}
