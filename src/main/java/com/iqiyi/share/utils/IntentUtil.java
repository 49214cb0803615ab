/*
 * Builds the intents used to move between the app's screens, and checks whether any activity can
 * handle an intent. The video detail screen is chosen by Android version, the friend screen
 * receives a Friend object as an extra, and the back-navigation intents set
 * FLAG_ACTIVITY_CLEAR_TOP so that an existing screen is reused. No method here starts an activity;
 * callers pass the returned intent to startActivity themselves.
 */
package com.iqiyi.share.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.iqiyi.share.model.Friend;
import com.iqiyi.share.ui.AFriendVideosActivity;
import com.iqiyi.share.ui.CaptureActivity;
import com.iqiyi.share.ui.MainActivity;
import com.iqiyi.share.ui.TextureVideoDetailActivity;
import com.iqiyi.share.ui.VideoDetailActivity;

import java.util.List;

/**
 * 意图的帮助类
 */
public class IntentUtil {

    /**
     * 判断 Intent 是否有效;
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        PackageManager manager = context.getPackageManager();
        // With flags 0 every matching activity is listed; one or more matches gives true, and none
        // gives false.
        List<ResolveInfo> infos = manager.queryIntentActivities(intent, 0);
        return infos.size() == 0 ? false : true;
    }

    /**
     * 取视频详情的intent
     * 4.0及以上用TextureVideoDetailActivity，4.0以下用VideoDetailActivity
     */
    public static Intent getVideoDetailIntent(Context context) {
        Intent videoDetailActivityIntent;
        // ICE_CREAM_SANDWICH is API level 14, so API 14 and above get TextureVideoDetailActivity
        // and older devices get VideoDetailActivity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            videoDetailActivityIntent = new Intent(context, TextureVideoDetailActivity.class);
        } else {
            videoDetailActivityIntent = new Intent(context, VideoDetailActivity.class);
        }
        return videoDetailActivityIntent;
    }

    /**
     * 取跳转到好友视频的intent
     */
    public static Intent goToAFriendActivityIntent(Context context, String uid, String nickName, String isFriend) {
        // Only the uid, nickname and friend flag are filled in; every other field of the Friend
        // keeps its default.
        Friend mFriend = new Friend();
        mFriend.setUid(uid);
        mFriend.setUserNick(nickName);
        mFriend.setIsFriend(isFriend);
        return goToAFriendActivityIntent(context, mFriend);
    }

    /**
     * 取跳转到好友视频的intent
     */
    public static Intent goToAFriendActivityIntent(Context context, Friend mFriend) {
        Intent goToAFriendActIntent = new Intent(context, AFriendVideosActivity.class);
        // The key "afriendvideo_user" must match the key the friend screen reads its extra from.
        goToAFriendActIntent.putExtra("afriendvideo_user", mFriend);
        return goToAFriendActIntent;
    }

    /**
     * 回到首页并切换到指定 tab 的意图
     */
    public static Intent backToMainActivityIntent(Context context, int toTabIndex) {
        Intent backToMainActivityIntent = new Intent();
        backToMainActivityIntent.setClass(context, MainActivity.class);
        backToMainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 先在回退栈中查找有没有已经创建的需要打开的页面，有的话就把此页面上面的栈弹出；如果没有就新创建一个
        // The tab index travels under "main_current_tab_index", and no range check is done here.
        backToMainActivityIntent.putExtra("main_current_tab_index", toTabIndex);
        return backToMainActivityIntent;
    }

    /**
     * 回退到拍摄界面的意图
     */
    public static Intent backToCaptureActivityIntent(Context context) {
        Intent backToCaptureActivityIntent = new Intent();
        backToCaptureActivityIntent.setClass(context, CaptureActivity.class);
        // Unlike backToMainActivityIntent, no extra is attached.
        backToCaptureActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return backToCaptureActivityIntent;
    }

}
