/*
 * Runs ApiRequests on a shared two-thread pool. perform builds an ApiHttpEngine from the request's
 * method, URL, params and files, runs it synchronously, decodes the JSON reply by RequestType, and
 * posts success or failure to the main thread. All instances share the static pool, but each has
 * its own released flag. That flag is checked on the main thread just before each callback, so
 * release stops callbacks for this manager's queued and in-flight requests without cancelling
 * their HTTP work.
 */
package com.iqiyi.share.controller.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.iqiyi.sdk.net.request.ApiRequest;
import com.iqiyi.share.controller.http.ApiHttpEngine;
import com.iqiyi.share.controller.http.ErrorCode;
import com.iqiyi.share.controller.http.param.HttpDataParam;
import com.iqiyi.share.model.DeviceInfo;
import com.iqiyi.share.model.LoginResult;
import com.iqiyi.share.model.MaterialItem;
import com.iqiyi.share.model.UserInfo;
import com.iqiyi.share.utils.QLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程经 HttpEngine（ApiHttpEngine）发出 ApiRequest，按请求种类解析回复，结果在主线程交给
 * DecodeListener。HttpDataParam 给每个请求的地址带上 app_key、channel_id 参数，并带 device_id 头和
 * 登录凭据。回复为 {"code":"A00000", "data":…, "msg":…}，code 不是 A00000 即为失败。release 之后不再回调。
 */
public class RequestManager {

	private static final String TAG = "RequestManager";
	/**
	 * Static, so at most two requests from all managers run at once; the rest wait in the pool's
	 * queue.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * volatile, so a write from any thread is seen by the check in the main-thread callback.
	 */
	private volatile boolean released = false;

	public RequestManager(Context context) {
	}

	public void sendRequest(final RequestType type, final ApiRequest request, final DecodeListener listener) {
		// A null request, as some builders return for empty input, is dropped with no callback at
		// all.
		if (request == null) {
			return;
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				perform(type, request, listener);
			}
		});
	}

	/**
	 * 同 sendRequest
	 */
	public void execute(RequestType type, ApiRequest request, DecodeListener listener) {
		sendRequest(type, request, listener);
	}

	/**
	 * 之后完成的请求不再回调
	 */
	public void release() {
		released = true;
	}

	private void perform(RequestType type, ApiRequest request, DecodeListener listener) {
		HttpDataParam param = ApiHttpEngine.createParam(request.getMethod(), request.getUrl(),
				request.getParams(), request.getFiles());
		ApiHttpEngine engine = new ApiHttpEngine(param);
		ErrorCode ret = engine.startSync();
		if (ret != ErrorCode.STATUS_OK) {
			QLog.e(TAG, request + " failed: " + ret + " " + engine.getErrorMessage());
			// isServerFailed selects code 0 for a failure reported by the server and -1 for
			// anything else, which matches the codes DecodeListener describes.
			fail(type, listener, engine.isServerFailed() ? 0 : -1, engine.getErrorMessage());
			return;
		}
		try {
			// The engine's data is cast to JSONObject. A JSONException thrown while decoding
			// becomes a failure with code -1 and the exception text.
			succeed(type, listener, decode(type, (JSONObject) engine.getData()));
		} catch (JSONException e) {
			QLog.e(TAG, request + " bad reply: " + e);
			fail(type, listener, -1, e.toString());
		}
	}

	private static Object decode(RequestType type, JSONObject reply) throws JSONException {
		// Types without a case, such as POST_USER_LOGOUT, get the raw data value, with JSON null
		// turned into Java null.
		switch (type) {
			case GET_MV_LIST:
			case GET_MV_RECOMMDED_LIST:
				return parseMaterials(reply.optJSONArray("data"));
			case POST_USER_LOGIN:
			case POST_USER_SNS_LOGIN:
			case POST_USER_REGISTER:
				return parseLoginResult(reply.optJSONObject("data"));
			case POST_USER_UPDATE_INFO:
				return parseUser(reply.optJSONObject("data"));
			case POST_STATISTICS_LOG:
				// A statistics reply is reported as success with a null result.
				return null;
			case GET_FOUND_PROMO_LIST:
			case GET_FOUND_POPULAR_LIST:
			case GET_FOUND_TOPIC_LIST:
			case GET_FOUND_MINE_LIST:
				return parsePage(reply);
			case GET_TV_INFO:
				return parseDeviceInfo(reply.optJSONObject("data"));
			default:
				Object data = reply.opt("data");
				return data == JSONObject.NULL ? null : data;
		}
	}

	/**
	 * 电视：{"dev_id", "mac", "name", "qr_content"}；没有 dev_id 时为 null
	 */
	private static DeviceInfo parseDeviceInfo(JSONObject json) {
		// A non-empty dev_id is required. A missing or empty name falls back to the dev_id, so the
		// reply {"dev_id":"d1"} gives the name "d1".
		if (json == null || TextUtils.isEmpty(json.optString("dev_id", null))) {
			return null;
		}
		DeviceInfo device = new DeviceInfo();
		device.setDevId(json.optString("dev_id"));
		device.setMac(json.optString("mac", null));
		String name = json.optString("name", null);
		device.setName(TextUtils.isEmpty(name) ? device.getDevId() : name);
		device.setQrContent(json.optString("qr_content", null));
		return device;
	}

	/**
	 * 素材列表：[{"id", "index", "name", "icon", "url", "recommend"}]
	 */
	private static List parseMaterials(JSONArray array) throws JSONException {
		List items = new ArrayList();
		// A missing data array gives an empty list, not null. An element that is not an object
		// makes getJSONObject throw, and the whole request then fails.
		if (array == null) {
			return items;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			MaterialItem item = new MaterialItem();
			item.setId(json.optString("id"));
			item.setIndex(json.optInt("index"));
			item.setName(json.optString("name"));
			item.setIconUrl(json.optString("icon"));
			item.setDownloadUrl(json.optString("url"));
			item.setRecommended(json.optBoolean("recommend"));
			items.add(item);
		}
		return items;
	}

	/**
	 * 一页列表：data 为数组，或 data.list 为数组；结果为其中的 JSONObject 列表
	 */
	private static List parsePage(JSONObject reply) {
		// Accepts both {"data":[…]} and {"data":{"list":[…]}}. Elements that are not objects are
		// skipped, and a reply in neither shape gives an empty list.
		JSONArray array = reply.optJSONArray("data");
		if (array == null && reply.optJSONObject("data") != null) {
			array = reply.optJSONObject("data").optJSONArray("list");
		}
		List items = new ArrayList();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				if (item != null) {
					items.add(item);
				}
			}
		}
		return items;
	}

	/**
	 * 登录结果：{"access_token", "op_token", "authtoken", 及用户资料（见 parseUser）}；没有 access_token
	 * 时为 null
	 */
	public static LoginResult parseLoginResult(JSONObject json) {
		// access_token decides: without it the result is null even when user fields exist. The
		// same object goes to parseUser, so the user fields sit beside the tokens.
		if (json == null || TextUtils.isEmpty(json.optString("access_token", null))) {
			return null;
		}
		LoginResult result = new LoginResult();
		result.setAccessToken(json.optString("access_token", null));
		result.setOpToken(json.optString("op_token", null));
		result.setAuthToken(json.optString("authtoken", null));
		result.setUser(parseUser(json));
		return result;
	}

	/**
	 * 用户资料：{"uid", "userNick"（或 "nickname"）, "icon", "gender", "signature", "phone", "birthday"
	 * （秒）, "account", "account_type", "passport_id", "sso_token"}；没有 uid 时为 null
	 */
	public static UserInfo parseUser(JSONObject json) {
		if (json == null || TextUtils.isEmpty(json.optString("uid", null))) {
			return null;
		}
		UserInfo user = new UserInfo();
		user.setUid(json.optString("uid"));
		// userNick wins when present. Otherwise nickname is used, and a reply with neither gives a
		// null nick.
		String nick = json.optString("userNick", null);
		user.setNick(nick != null ? nick : json.optString("nickname", null));
		user.setIcon(json.optString("icon", null));
		user.setGender(json.optString("gender", null));
		user.setSignature(json.optString("signature", null));
		user.setPhone(json.optString("phone", null));
		// A missing birthday becomes 0.
		user.setBirthday(json.optLong("birthday", 0));
		user.setAccountName(json.optString("account", null));
		user.setAccountType(json.optString("account_type", null));
		user.setPassportId(json.optString("passport_id", null));
		user.setSsoToken(json.optString("sso_token", null));
		return user;
	}

	private void succeed(final RequestType type, final DecodeListener listener, final Object result) {
		// With a null listener the request still runs, but nothing is posted.
		if (listener == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// The flag is checked inside the posted runnable, not before posting, so a release
				// between posting and running still suppresses the callback.
				if (!released) {
					listener.onRequestSuccess(type, result);
				}
			}
		});
	}

	private void fail(final RequestType type, final DecodeListener listener, final int code, final String message) {
		if (listener == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!released) {
					listener.onRequestFailed(type, code, message);
				}
			}
		});
	}
}
