// Stand-in for the Baidu Cloud Push SDK (com.baidu.android.pushservice), which no package registry serves.
// Only the members this app calls. The push service's broadcasts are read as the SDK reads them.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's push receiver extends this class. The push service sends two broadcasts: a message
 * (ACTION_MESSAGE, the text in "message_string" and the custom content in
 * "extra_extra_custom_content") and the answer to a request (ACTION_RECEIVE: "method",
 * "error_msg" as the error code, and "content", the JSON answer as bytes). A click on a
 * notification the service posted comes as ACTION_NOTIFICATION_CLICK. Each is handed to the
 * matching callback.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	public static final String ACTION_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";
	public static final String ACTION_NOTIFICATION_ARRIVED = "com.baidu.android.pushservice.action.notification.ARRIVED";

	static final String METHOD_BIND = "method_bind";
	static final String METHOD_UNBIND = "method_unbind";
	static final String METHOD_SET_TAGS = "method_set_tags";
	static final String METHOD_DEL_TAGS = "method_del_tags";
	static final String METHOD_LIST_TAGS = "method_listtags";

	public abstract void onBind(Context context, int errorCode, String appid, String userId,
			String channelId, String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onSetTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description,
			String customContentString);

	public abstract void onNotificationArrived(Context context, String title, String description,
			String customContentString);

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_MESSAGE.equals(action)) {
			onMessage(context, intent.getStringExtra("message_string"),
					intent.getStringExtra("extra_extra_custom_content"));
		} else if (ACTION_RECEIVE.equals(action)) {
			handleAnswer(context, intent);
		} else if (ACTION_NOTIFICATION_CLICK.equals(action)) {
			onNotificationClicked(context, intent.getStringExtra("notification_title"),
					intent.getStringExtra("notification_content"),
					intent.getStringExtra("extra_extra_custom_content"));
		} else if (ACTION_NOTIFICATION_ARRIVED.equals(action)) {
			onNotificationArrived(context, intent.getStringExtra("notification_title"),
					intent.getStringExtra("notification_content"),
					intent.getStringExtra("extra_extra_custom_content"));
		}
	}

	private void handleAnswer(Context context, Intent intent) {
		String method = intent.getStringExtra("method");
		int errorCode = intent.getIntExtra("error_msg", 0);
		byte[] bytes = intent.getByteArrayExtra("content");
		JSONObject content = null;
		if (bytes != null) {
			try {
				content = new JSONObject(new String(bytes, "UTF-8"));
			} catch (Exception e) {
				content = null;
			}
		}
		JSONObject params = content == null ? new JSONObject() : content.optJSONObject("response_params");
		if (params == null) {
			params = new JSONObject();
		}
		String requestId = content == null ? null : content.optString("request_id", null);
		if (METHOD_BIND.equals(method)) {
			onBind(context, errorCode, params.optString("appid", null), params.optString("user_id", null),
					params.optString("channel_id", null), requestId);
		} else if (METHOD_UNBIND.equals(method)) {
			onUnbind(context, errorCode, requestId);
		} else if (METHOD_SET_TAGS.equals(method)) {
			onSetTags(context, errorCode, strings(params.optJSONArray("success_tags")),
					strings(params.optJSONArray("fail_tags")), requestId);
		} else if (METHOD_DEL_TAGS.equals(method)) {
			onDelTags(context, errorCode, strings(params.optJSONArray("success_tags")),
					strings(params.optJSONArray("fail_tags")), requestId);
		} else if (METHOD_LIST_TAGS.equals(method)) {
			onListTags(context, errorCode, strings(params.optJSONArray("tags")), requestId);
		}
	}

	private static List<String> strings(JSONArray array) {
		List<String> list = new ArrayList<String>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				list.add(array.optString(i));
			}
		}
		return list;
	}
}
