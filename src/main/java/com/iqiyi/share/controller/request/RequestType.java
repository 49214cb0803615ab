package com.iqiyi.share.controller.request;

/**
 * RequestManager 发出的请求的种类，决定回复怎样解析。
 */
public enum RequestType {
	/** MV 素材库列表，结果为 MaterialItem 列表 */
	GET_MV_LIST,
	/** 推荐的 MV 素材，结果为 MaterialItem 列表 */
	GET_MV_RECOMMDED_LIST,
	/** 编辑统计上报，没有结果 */
	POST_STATISTICS_LOG,
	/** 账号密码或 Passport 凭据登录，结果为 LoginResult */
	POST_USER_LOGIN,
	/** 社交账号登录，结果为 LoginResult */
	POST_USER_SNS_LOGIN,
	/** 检查 Passport 凭据，结果为回复的 data（可能为 null） */
	POST_CHECK_AUTHCOOKIE,
	/** 完成注册，结果为 LoginResult */
	POST_USER_REGISTER,
	/** 注册时校验手机验证码，结果为回复的 data（可能为 null） */
	POST_CELLPHONE_AUTHCODE,
	/** 绑定手机，结果为回复的 data（可能为 null） */
	POST_USER_BINDPHONE,
	/** 修改个人资料，结果为修改后的 UserInfo */
	POST_USER_UPDATE_INFO,
	/** 保存社交账号绑定，结果为回复的 data（可能为 null） */
	POST_USER_SNS_BIND_SAVE,
	/** 解除社交账号绑定，结果为回复的 data（可能为 null） */
	POST_USER_SNS_UNBIND,
	/** 退出登录，结果为回复的 data（可能为 null） */
	POST_USER_LOGOUT,
	/** 修改消息设置，结果为回复的 data（可能为 null） */
	POST_USER_SETTING_PUSH_MODE,
	/** 发现页：推广的内容，结果为一页的 JSONObject 列表 */
	GET_FOUND_PROMO_LIST,
	/** 发现页：热门视频，结果为一页的 JSONObject 列表 */
	GET_FOUND_POPULAR_LIST,
	/** 发现页：话题，结果为一页的 JSONObject 列表 */
	GET_FOUND_TOPIC_LIST,
	/** 发现页：我的视频，结果为一页的 JSONObject 列表 */
	GET_FOUND_MINE_LIST,
	/** 好友消息列表，结果为回复的 data */
	GET_FRIEND_MSG_LIST,
	/** 保存这台设备的推送凭据，结果为回复的 data（可能为 null） */
	POST_PUSH_TOKEN,
	/** 按设备号查电视，结果为 DeviceInfo（没有 dev_id 时为 null） */
	GET_TV_INFO,
	/** 把视频推到电视上，结果为回复的 data（可能为 null） */
	POST_PUSH_TV,
	/** 视频地址的最终播放地址 */
	GET_VIDEO_REDIRECT_URL,
	/** 关注用户，结果为回复的 data（{"relation"}） */
	POST_ADD_FOLLOW,
	/** 取消关注用户，结果同 POST_ADD_FOLLOW */
	POST_REMOVE_FOLLOW
}
