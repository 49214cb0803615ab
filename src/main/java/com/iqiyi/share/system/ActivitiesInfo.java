/*
 * Defines the string keys and int codes that activities pass to one another as Intent extras,
 * grouped by the screen that reads them. A sender puts a value under one of these keys, and the
 * receiving screen reads it back with the same constant and the same value type. The int codes sit
 * in separate numeric runs: 100 to 106 say where a screen was opened from, and 200 to 204 name
 * share and upload sources, so codes from different groups never share a number.
 */
package com.iqiyi.share.system;

/**
 * <p>
 * 利用putExtra在程序内部进行传递的配置说明
 * </p>
 */
public class ActivitiesInfo {
    /** DetailActivity传值：标记 */
    public static final String DETAIL_ACTIVITY_KEY_FLAG = "detail_key_flag";
    /** DetailActivity传值：视频 */
    public static final String DETAIL_ACTIVITY_KEY_VIDEO = "detail_video";
    /** DetailActivity传值：是否显示分享 */
    public static final String DETAIL_ACTIVITY_KEY_SHOW_SHARE = "detail_show_share";
    /** FriendVideoActivity传值：用户 */
    public static final String AFRIENDVIDEO_ACTIVITY_KEY_USER = "afriendvideo_user";
    /** 评论界面传值：视频ID */
    public static final String COMMENT_ACTIVITY_KEY_VIDEO_ID = "comment_video_id";

    /**
     * Its key string does not use the main_ prefix of the next key, so search for uses by the
     * constant name rather than by the string.
     */
    public static final String MAIN_ACTIVITY_KEY_GO_TOP = "cloud_video_key_go_top";
    /** Main界面，既影片列表界面 */
    public static final String MAIN_ACTIVITY_KEY_CURRENT_TAB_INDEX = "main_current_tab_index";

    /**
     * The extra key whose value is the 204 code below.
     */
    public final static String UPLOADLIST_ACTIVITY_KEY_STRING_SECOND_WX_SHARE = "second_wx_share";

    /**
     * 204 continues the 200 to 203 run of WRITE_ACTIVITY share sources, so this code stays
     * distinct from all of them.
     */
    public final static int UPLOADLIST_ACTIVITY_VALUE_INT__SECOND_WX_SHARE = 204;

    /** 第三方分享界面传值 */
    public static final String THIRD_PARTY_SHARE_ACTIVITY_KEY_SNS = "third_party_share_sns";
    public static final String THIRD_PARTY_SHARE_ACTIVITY_VIDEO_MODEL = "third_party_share_video_model";

    /**
     * <p>
     * 跨Activity全局Bundle(Extra)信息KEY
     * </p>
     */

    // Activity开始跳转来源标记 取值类型：int
    public static final String GLOBAL_KEY_INT_ACTIVITY_FROM = "activity_from";

    /*
     * 跳转来源值 int
     */
    // 默认值：其它
    public static final int GLOBAL_VALUE_INT_FROM_NULL = 100;
    // 系统拍照请求
    public static final int GLOBAL_VALUE_INT_FROM_SYSTEM_CAPTURE_REQUEST = 102;
    // 微信启动请求
    public static final int GLOBAL_VALUE_INT_FROM_WEIXIN_REQUEST = 103;

    /**
     * <p>
     * 跨EffectActivity全局Bundle(Extra)信息KEY
     * </p>
     */

    // 拍摄模式
    public static final String EFFECT_ACTIVITY_KEY_CAPTURE_SHOOT_MODE = "capture_shoot_mode";

    /*
     * 跳转来源值 int
     */
    //EffectActivity启动来源标识
    public static final String EFFECT_ACTIVITY_KEY_INT_ACTIVITY_FROM = "share_activity_from";
    //用户从拍摄直接到视频编辑界面
    public static final int EFFECT_ACTIVITY_VALUE_INT_FROM_CAPTURE = 104;
    //用户从本地相册选取视频到EffectActivity
    public static final int EFFECT_ACTIVITY_VALUE_INT_FROM_LOCAL_ALBUM = 105;
    //用户从通知栏信息到EffectActivity
    public static final int EFFECT_ACTIVITY_VALUE_INT_FROM_NOTIFICATION = 106;

    /**
     * <p>
     * 跨ShareActivity全局Bundle(Extra)信息KEY
     * </p>
     */

    // PPQ视频处理编辑的视频对象
    public static final String SHARE_ACTIVITY_KEY_VIDEO_PROCESSOR_MODEL = "video_processor";

    // 拍摄页面传递过来的停顿时间 取值类型：long
    public static final String SHARE_ACTIVITY_KEY_CAPTURE_SUSPENDTIME = "capture_suspendtime";

    /**
     * <p>
     * 写微博/微信等Activity之间切换传递的值
     * </p>
     */

    // int:表示该次数据绑定的来源
    public static final String WRITE_ACTIVITY_KEY_INT_SHARE_FROM = "activity_share_from";

    /**
     * Values read under WRITE_ACTIVITY_KEY_INT_SHARE_FROM, one for each share target that bound
     * the data.
     */
    public static final int WRITE_ACTIVITY_VALUE_INT_SHARE_FROM_SINA = 200;
    public static final int WRITE_ACTIVITY_VALUE_INT_SHARE_FROM_WX_FRIEND = 201;
    public static final int WRITE_ACTIVITY_VALUE_INT_SHARE_FROM_WX_TIMELINE = 202;
    /**
     * 203 ends this run, and 204 is already taken by
     * UPLOADLIST_ACTIVITY_VALUE_INT__SECOND_WX_SHARE, so a new source needs a different number.
     */
    public static final int WRITE_ACTIVITY_VALUE_INT_SHARE_FROM_WX_RESPONSE = 203;

    // string:需要进行分享时动态填写的内容
    public static final String WRITE_ACTIVITY_KEY_STRING_SHARE_CONTENT = "string_share_content";

    /**
     * <p>
     * 视频全屏播放时传递的值
     * </p>
     */

    // 全屏播放的视频源
    public static final String VIDEO_ACTIVITY_KEY_FULLSCREEN_URL = "final_url";

    // 全屏播放视频的tv_id
    public static final String VIDEO_ACTIVITY_KEY_FULLSCREEN_TV_ID = "tv_id";

    // 全屏播放视频的uid
    public static final String VIDEO_ACTIVITY_KEY_FULLSCREEN_PUID = "uid";

    // 全屏播放的来源
    public static final String VIDEO_ACTIVITY_KEY_FULLSCREEN_FROM = "detail";

    // 全屏播放的进度
    public static final String VIDEO_ACTIVITY_KEY_FULLSCREEN_PROGRESS = "progress_value";

    /**
     * Like "uid", "tv_id" and "title" above, this is a short generic key. All extras of one Intent
     * share one key space, so don't put other data under these strings in the same Intent.
     */
    public static final String VIDEO_ACTIVITY_KEY_FULLSCREEN_ISPLAY = "play_state";

    // 全屏播放视频的标题
    public static final String VIDEO_ACTIVITY_KEY_FULLSCREEN_TITLE = "title";

}
