/*
 * Holds the Intent extra keys that screens use to pass data to one another. Some constants alias
 * others, so they share a single extra.
 */
package com.iqiyi.share.system;

/**
 * 界面之间传递的 Intent extra 的键。
 */
public class ShareExtraKeys {

	/** 手机号界面用于更换（绑定）手机号，而不是注册（boolean） */
	public static final String EXTRA_IS_MODIFY = "extra_is_modify";
	/** 打开手机号界面去绑定手机，与 EXTRA_IS_MODIFY 是同一个开关（boolean） */
	public static final String EXTRA_BIND_PHONE = EXTRA_IS_MODIFY;
	/** 验证码界面用于注册（true）还是找回密码（false）（boolean） */
	public static final String EXTRA_IS_REGISTER = "extra_is_register";
	/** 编辑前的昵称（String） */
	public static final String EXTRA_NICKNAME = "extra_nickname";
	/** 编辑后的昵称（String） */
	public static final String EXTRA_NEW_NICKNAME = "extra_new_nickname";
	/** 编辑前的个人介绍（String） */
	public static final String EXTRA_INTRODUCTION = "extra_introduction";
	/** 编辑后的个人介绍（String） */
	public static final String EXTRA_NEW_INTRODUCTION = "extra_new_introduction";

	/** 列表页显示的是他人（而不是自己）的数据（boolean） */
	public static final String KEY_IS_TA = "key_is_ta";
	/** 个人页显示的是他人的主页（boolean） */
	public static final String KEY_IS_TA_PAGE = "key_is_ta_page";
	/** 个人页显示的用户（UserInfo，Parcelable） */
	public static final String KEY_USER_INFO = "key_user_info";
	/** 分享的标题（String） */
	public static final String TITLE = "title";
	/** 分享的链接（String） */
	public static final String LINK = "link";

	private ShareExtraKeys() {
	}

	/** 分享的文字（WeiboShareActivity 读取），同 TITLE */
	public static final String SHARE_DESCRIPTION = TITLE;
	/** 分享的链接（WeiboShareActivity 读取），同 LINK */
	public static final String SHARE_URL = LINK;
}
