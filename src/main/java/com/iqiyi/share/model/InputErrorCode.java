package com.iqiyi.share.model;

/**
 * @category Description 输入提醒
 */
public enum InputErrorCode {
	/**
	 * Codes start at 1, so index never equals ordinal().
	 */
	OK(1), // "输入正确"
	CONTENT_NULL(2), // "输入不能为空"
	CONTENT_TOO_SHORT(3), // "输入字数太少"
	CONTENT_TOO_LONG(4), // "输入字数太多"
	CONTENT_ILLEGAL(5), // "输入存在非法字符"
	FIRST_LETTER_ILLEGAL(6);// "输入的第一个字符不合法"

	/**
	 * Package-private field, set only by the constructor.
	 */
	final int index;

	InputErrorCode(int ni) {
		index = ni;
	}
}
