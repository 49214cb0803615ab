package com.iqiyi.share.data;

/**
 * What a request sent through {@link com.iqiyi.share.data.request.RequestManager} is for; handed
 * back with its answer.
 */
public enum DataRequestType {
    /** 热门标签 */
    DATA_REQUEST_TYPE_GET_HOT_TAGS,
    /** 修改个人资料 */
    DATA_REQUEST_TYPE_UPDATE_USER_INFO,
    /** 上传头像 */
    DATA_REQUEST_TYPE_UPDATE_USER_IMAGE,
    /** 检查手机号并发送验证码 */
    DATA_REQUEST_TYPE_CHECK_PHONE_NUM,
    /** 校验手机验证码 */
    DATA_REQUEST_TYPE_SEND_CHECK_CODE,
    /** 社交账号登录 */
    DATA_REQUEST_TYPE_SNS_LOGIN,
    /** 启动时的初始化信息（详情页取视频详情） */
    DATA_REQUEST_TYPE_INIT,
    /** 首页推荐视频 */
    DATA_REQUEST_TYPE_GET_RECOMMEND_VIDEO_LIST,
    /** 关注的人的视频 */
    DATA_REQUEST_TYPE_GET_FOLLOW_VIDEO_LIST,
    /** 标签下的视频 */
    DATA_REQUEST_TYPE_GET_TAG_VIDEOS,
    /** 教学视频 */
    DATA_REQUEST_TYPE_SAMPLE_VIDEO,
    /** 视频播放信息及相关推荐 */
    DATA_REQUEST_TYPE_GET_PLAY_INFO_RECOMMEND,
    /** 取视频的播放地址 */
    DATA_REQUEST_TYPE_GET_VIDEO_VALIDATION,
    /** 视频地址重定向 */
    DATA_REQUEST_TYPE_VIDEO_REDIRECTION,
    /** 播放统计 */
    DATA_REQUEST_TYPE_SEND_PLAYER_LOG,
    /** 视频的评论列表 */
    DATA_REQUEST_TYPE_GET_COMMENT_LIST,
    /** 发表评论 */
    DATA_REQUEST_TYPE_ADD_COMMENT,
    /** 删除评论 */
    DATA_REQUEST_TYPE_DELETE_COMMENT,
    /** 给视频点赞的用户 */
    DATA_REQUEST_TYPE_GET_LIKE_LIST,
    /** 评论消息列表 */
    DATA_REQUEST_TYPE_GET_MESSAGE_COMMENT_LIST,
    /** 与某用户的关注关系 */
    DATA_REQUEST_TYPE_GET_FOLLOW_STATE,
    /** 关注 */
    DATA_REQUEST_TYPE_INSERT_MY_FOLLOW_LIST_ITEM,
    /** 取消关注 */
    DATA_REQUEST_TYPE_DELETE_MY_FOLLOW_LIST_ITEM,
    /** 自己的视频 */
    DATA_REQUEST_TYPE_GET_MY_LIST,
    /** 他人的视频 */
    DATA_REQUEST_TYPE_GET_OTHER_VIDEO_LIST,
    /** 赞过的视频 */
    DATA_REQUEST_TYPE_GET_LIKE_VIDEO_LIST,
    /** 自己关注的人 */
    DATA_REQUEST_TYPE_GET_MY_FOLLOW_LIST,
    /** 他人关注的人 */
    DATA_REQUEST_TYPE_GET_OTHER_FOLLOW_LIST,
    /** 自己的粉丝 */
    DATA_REQUEST_TYPE_GET_MY_FAN_LIST,
    /** 他人的粉丝 */
    DATA_REQUEST_TYPE_GET_OTHER_FANS_LIST,
    /** 邀请某用户发视频的次数 */
    DATA_REQUEST_TYPE_GET_INVITE_COUNT,
    /** 邀请某用户发视频 */
    DATA_REQUEST_TYPE_SEND_INVITE_VIDEO,
    /** 本机在网上的 IP 地址 */
    DATA_REQUEST_TYPE_GET_IP,
    /** 播放质量统计的初始化 */
    DATA_REQUEST_TYPE_QOS_INIT,
    /** 推送的到达和展示统计 */
    DATA_REQUEST_TYPE_SEND_PUSH_LOG,
    /** 签到页的卡片 */
    DATA_REQUEST_TYPE_SIGN,
    /** 网页（QQ）授权登录页面的结果 */
    DATA_REQUEST_TYPE_OAUTH_WEB
}
