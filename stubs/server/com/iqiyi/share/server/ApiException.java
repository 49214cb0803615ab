// Stand-in for the app's backend (test support, not part of the app): a refused request, sent as
// the error envelope {"code":...,"msg":...}.
package com.iqiyi.share.server;

/**
 * Thrown by a handler to answer with an error code the app knows (PassportErrorCode) and the
 * message it shows to the user.
 */
final class ApiException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/** Not registered, or the login has expired (the app logs the user out). */
	static final String NOT_LOGGED_IN = "Q00001";
	static final String BAD_PARAMS = "Q00003";
	static final String WRONG_PASSWORD = "Q00004";
	static final String WRONG_PIN = "Q00005";
	static final String PHONE_TAKEN = "Q00006";
	static final String NO_ACCOUNT = "Q00007";
	static final String TOO_FREQUENT = "Q00008";
	static final String NO_PERMISSION = "Q00009";

	final String code;

	ApiException(String code, String msg) {
		super(msg);
		this.code = code;
	}

	static ApiException badParams(String what) {
		return new ApiException(BAD_PARAMS, "请求参数错误: " + what);
	}

	static ApiException notLoggedIn() {
		return new ApiException(NOT_LOGGED_IN, "用户未登录或登录已失效，请重新登录");
	}

	static ApiException noPermission(String msg) {
		return new ApiException(NO_PERMISSION, msg);
	}
}
