package com.iqiyi.share.controller.net.qos;

import android.content.Context;

import com.android.iqiyi.sdk.http.request.HttpRequest;
import com.iqiyi.share.system.DataRequest;
import com.iqiyi.share.utils.DeviceUtil;

/**
 * Requests of the playback quality (QoS) statistics.
 */
public class QosRequestFactory {

    private QosRequestFactory() {
    }

    /**
     * Starts a statistics session for this device and app version.
     */
    public static HttpRequest createRequest(Context context) {
        return new HttpRequest(HttpRequest.POST, DataRequest.apiUrl(DataRequest.PATH_STAT_QOS_INIT))
                .addParam("device_id", DeviceUtil.getDeviceId())
                .addParam("version", DeviceUtil.getVersionName())
                .addParam("os", "android " + android.os.Build.VERSION.RELEASE)
                .addParam("model", android.os.Build.MODEL);
    }
}
