/*
 * Callback interface that receives an OSS put request, its result, a URL string and a boolean
 * flag.
 */
package com.telradex.utils;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

public interface FileCallback {
    void callback(PutObjectRequest put, PutObjectResult reslut, String url, boolean is);
}
