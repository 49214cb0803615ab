package com.iqiyi.share.controller.net.api;

import android.content.Context;

import com.android.iqiyi.sdk.http.request.HttpRequest;
import com.iqiyi.share.system.DataRequest;
import com.iqiyi.share.utils.DeviceUtil;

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
        return new HttpRequest(HttpRequest.GET, DataRequest.apiUrl(DataRequest.PATH_TAG_HOT));
    }

    /**
     * The address the server sees this device at.
     */
    public static HttpRequest createRequest(Context context) {
        return new HttpRequest(HttpRequest.GET, DataRequest.apiUrl(DataRequest.PATH_CLIENT_IP));
    }

    /**
     * The start-up init (anonymous token, settings, upgrade, server time) for the given scene:
     * 0 the launch cover, 4 a screen opened from a push.
     */
    public static HttpRequest createRequest(Context context, int scene) {
        return new HttpRequest(HttpRequest.GET, DataRequest.apiUrl(DataRequest.PATH_INIT))
                .addParam("version", DeviceUtil.getVersionName())
                .addParam("scene", String.valueOf(scene));
    }

    /**
     * Page page (from 0) of pageSize users that the user uid follows.
     */
    public static HttpRequest buildFollowListRequest(Context context, String uid, int page, int pageSize) {
        return new HttpRequest(HttpRequest.GET, DataRequest.apiUrl(DataRequest.PATH_FRIEND_LIST))
                .addParam("uid", uid)
                .addParam("page", String.valueOf(page))
                .addParam("page_size", String.valueOf(pageSize));
    }

    /**
     * The video the app was opened for (type: how it was opened, 4 from a push).
     */
    public static HttpRequest createInitRequest(Context context, int type) {
        return new HttpRequest(HttpRequest.GET, DataRequest.apiUrl(DataRequest.PATH_DETAIL_INIT))
                .addParam("type", String.valueOf(type));
    }

    /**
     * The play information (video and uploader) of video tvId.
     */
    public static HttpRequest createPlayInfoRequest(Context context, String tvId) {
        return new HttpRequest(HttpRequest.GET, DataRequest.apiUrl(DataRequest.PATH_DETAIL_PLAY_INFO))
                .addParam("tv_id", tvId);
    }

    /**
     * Page page (from 1) of pageSize videos with tag; order "" for the hottest first,
     * "video_freshness" for the newest first.
     */
    public static HttpRequest tagVideosRequest(Context context, String tag, int page, int pageSize,
            String order) {
        return new HttpRequest(HttpRequest.GET, DataRequest.apiUrl(DataRequest.PATH_FEED_TAG))
                .addParam("tag", tag)
                .addParam("page", String.valueOf(page))
                .addParam("size", String.valueOf(pageSize))
                .addParam("order", order);
    }

    /**
     * The tutorial videos.
     */
    public static HttpRequest createSampleVideoRequest(Context context) {
        return new HttpRequest(HttpRequest.GET, DataRequest.apiUrl(DataRequest.PATH_FEED_SAMPLES));
    }

    /**
     * Page page (from 0) of pageSize fans of user uid.
     */
    public static HttpRequest createFansRequest(Context context, String uid, int page, int pageSize) {
        return new HttpRequest(HttpRequest.GET, DataRequest.apiUrl(DataRequest.PATH_RELATION_FANS))
                .addParam("uid", uid)
                .addParam("page", String.valueOf(page))
                .addParam("size", String.valueOf(pageSize));
    }

    /**
     * Page page (from 0) of pageSize users that user uid follows (profile page).
     */
    public static HttpRequest createFollowRequest(Context context, String uid, int page, int pageSize) {
        return new HttpRequest(HttpRequest.GET, DataRequest.apiUrl(DataRequest.PATH_RELATION_FOLLOWS))
                .addParam("uid", uid)
                .addParam("page", String.valueOf(page))
                .addParam("size", String.valueOf(pageSize));
    }

    /**
     * Page page (from 0) of pageSize videos of user uid.
     */
    public static HttpRequest buildVideoListRequest(Context context, String uid, int page, int pageSize) {
        return new HttpRequest(HttpRequest.GET, DataRequest.apiUrl(DataRequest.PATH_PROFILE_VIDEOS))
                .addParam("uid", uid)
                .addParam("page", String.valueOf(page))
                .addParam("size", String.valueOf(pageSize));
    }

    /**
     * How often user pageUid was asked to post videos, and how often by the viewer (loginUid is
     * known to the server from the login).
     */
    public static HttpRequest buildInviteCountRequest(Context context, String loginUid, String pageUid) {
        return new HttpRequest(HttpRequest.GET, DataRequest.apiUrl(DataRequest.PATH_PROFILE_INVITE_COUNT))
                .addParam("uid", pageUid);
    }

    /**
     * Asks user pageUid to post videos.
     */
    public static HttpRequest buildSendInviteRequest(Context context, String loginUid, String pageUid) {
        return new HttpRequest(HttpRequest.POST, DataRequest.apiUrl(DataRequest.PATH_PROFILE_INVITE))
                .addParam("uid", pageUid);
    }
}
