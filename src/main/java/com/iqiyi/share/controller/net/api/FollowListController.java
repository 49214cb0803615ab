package com.iqiyi.share.controller.net.api;

import android.content.Context;

import com.android.iqiyi.sdk.http.request.HttpRequest;
import com.iqiyi.share.system.DataRequest;

/**
 * Builds the requests of the list screens.
 */
public class FollowListController {

    private FollowListController() {
    }

    /**
     * The hot tag list offered on the publishing screen.
     */
    public static HttpRequest createHotTagsRequest(Context context) {
        return new HttpRequest(HttpRequest.GET, DataRequest.generateHotTagsUrl());
    }
}
