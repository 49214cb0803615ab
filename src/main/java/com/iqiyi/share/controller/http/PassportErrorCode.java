package com.iqiyi.share.controller.http;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号类错误码到提示文字的转换，用于服务器返回失败但没有 msg 的情况
 */
public class PassportErrorCode {

	private static PassportErrorCode instance = null;

	private static final Map<String, String> ERROR_MESSAGES = new HashMap<String, String>();

	static {
		ERROR_MESSAGES.put("Q00001", "用户未注册或登录已失效，请重新登录");
		ERROR_MESSAGES.put("Q00003", "请求参数错误");
		ERROR_MESSAGES.put("Q00004", "用户名或密码错误");
		ERROR_MESSAGES.put("Q00005", "验证码错误或已过期");
		ERROR_MESSAGES.put("Q00006", "该手机号已被注册");
		ERROR_MESSAGES.put("Q00007", "账号不存在");
		ERROR_MESSAGES.put("Q00008", "操作过于频繁，请稍后再试");
		ERROR_MESSAGES.put("Q00009", "没有操作权限");
	}

	public static synchronized PassportErrorCode getInstance() {
		if (instance == null) {
			instance = new PassportErrorCode();
		}
		return instance;
	}

	/**
	 * Returns the text for a known code, compared case-insensitively, or null for an unknown or
	 * empty code, so the caller falls back to its generic message.
	 */
	public static String getErrorCode(String code) {
		if (code == null) {
			return null;
		}
		return ERROR_MESSAGES.get(code.toUpperCase());
	}
}
