package com.telradex.im.nim;

import android.content.Context;

/**
 * 地理位置相关接口，由开发者实现地图的具体细节
 *
 */

public interface LocationProvider {
    /**
     * Only a success callback exists, so implementations have no way to report a failed location
     * request.
     */
    interface Callback {
        /**
         * 定位结果回调
         * @param longitude 经度
         * @param latitude 纬度
         * @param address 地址信息描述
         */
        void onSuccess(double longitude, double latitude, String address);
    }

    /**
     * 请求地理位置定位
     * @param context 请求Context
     * @param callback 结果回调
     */
    void requestLocation(Context context, Callback callback);

    /**
     * 查看位置
     *
     * @param longitude 经度
     * @param latitude 纬度
     * @param address 地址信息描述
     */
    void openMap(Context context, double longitude, double latitude, String address);
}
