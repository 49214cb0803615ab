package com.iqiyi.share.controller.protocol;

import com.iqiyi.share.model.PushMessage;

import org.json.JSONObject;

/**
 * 推送来的消息（推送服务交来的 JSON 文字）：
 * {"type": 种类, "push_id": "推送 id", "title": "标题", "content": "内容"}。
 */
public class PushMessageParser {

	private PushMessageParser() {
	}

	/**
	 * 没有 type 时为 null
	 */
	public static PushMessage parsePushMessage(JSONObject json) {
		if (json == null || !json.has("type")) {
			return null;
		}
		PushMessage message = new PushMessage();
		message.setType(json.optInt("type"));
		message.setPushId(json.optString("push_id", null));
		message.setTitle(json.optString("title", null));
		message.setContent(json.optString("content", null));
		return message;
	}
}
