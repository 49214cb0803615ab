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
    DATA_REQUEST_TYPE_SNS_LOGIN
}
