package com.telradex.module.model;

/**
 * Reply of the version check: whether an update is needed and where to download it.
 */
public class VcodeResponse {
    private boolean needUpdate;
    private String url;

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public String getUrl() {
        return url;
    }
}
