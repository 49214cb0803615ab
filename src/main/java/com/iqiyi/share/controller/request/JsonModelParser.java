/*
 * Turns JSON from the push service into models. Push messages go to PushMessageParser unchanged,
 * and bind replies are read here from their response_params object.
 */
package com.iqiyi.share.controller.request;

import com.iqiyi.share.controller.protocol.PushMessageParser;
import com.iqiyi.share.model.BindResult;
import com.iqiyi.share.model.PushMessage;

import org.json.JSONObject;

/**
 * 推送服务交来的 JSON：推送的消息和绑定的结果。
 */
public class JsonModelParser {

	private JsonModelParser() {
	}

	/**
	 * 格式见 PushMessageParser
	 */
	public static PushMessage parsePushMessage(JSONObject json) {
		return PushMessageParser.parsePushMessage(json);
	}

	/**
	 * 绑定的回复：{"request_id": …, "response_params": {"appid", "user_id", "channel_id"}}；推送凭据为
	 * channel_id。没有 response_params 时为 null
	 */
	public static BindResult parseBindResult(JSONObject json) {
		// A null json and a reply without response_params both give null. Inside params, optString
		// with a null fallback leaves appid or channel_id null when absent, not an empty string.
		JSONObject params = json == null ? null : json.optJSONObject("response_params");
		if (params == null) {
			return null;
		}
		BindResult result = new BindResult();
		result.setAppId(params.optString("appid", null));
		result.setPushToken(params.optString("channel_id", null));
		return result;
	}
}
