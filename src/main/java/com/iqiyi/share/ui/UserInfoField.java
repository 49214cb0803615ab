package com.iqiyi.share.ui;

/**
 * PersonalInfoActivity 改了资料的哪一项（见 UserInfoUpdateCallback）。
 */
enum UserInfoField {
	/** 头像 */
	account,
	/** 昵称 */
	nick,
	/** 个人介绍 */
	introduction,
	/** 性别 */
	gender,
	/** 生日 */
	birthday,
	/** 所在地 */
	location
}
