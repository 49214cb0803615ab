// Stand-in for the app's backend (test support, not part of the app): one HTTP answer.
package com.iqiyi.share.server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Status, content type, body and extra headers of an answer. API answers are 200 with a JSON
 * envelope whose "code" tells success ("A00000") from failure.
 */
final class Reply {

	static final String SUCCESS = "A00000";

	final int status;
	final String contentType;
	final byte[] body;
	final Map<String, String> headers = new LinkedHashMap<String, String>();

	Reply(int status, String contentType, byte[] body) {
		this.status = status;
		this.contentType = contentType;
		this.body = body == null ? new byte[0] : body;
	}

	Reply header(String name, String value) {
		headers.put(name, value);
		return this;
	}

	static Reply json(Json.Obj obj) {
		return new Reply(200, "application/json; charset=utf-8", obj.toString().getBytes(Request.UTF8));
	}

	/** {"code":"A00000"} plus the given top-level keys. */
	static Json.Obj ok() {
		return Json.obj().put("code", SUCCESS);
	}

	static Reply okReply() {
		return json(ok());
	}

	static Reply error(String code, String msg) {
		Json.Obj obj = Json.obj().put("code", code);
		if (msg != null) {
			obj.put("msg", msg);
		}
		return json(obj);
	}

	static Reply html(String html) {
		return new Reply(200, "text/html; charset=utf-8", html.getBytes(Request.UTF8));
	}

	/** A page whose whole text is a JSON document (read by the app's WebViews as body text). */
	static Reply jsonPage(Json.Obj obj) {
		return new Reply(200, "text/plain; charset=utf-8", obj.toString().getBytes(Request.UTF8));
	}

	static Reply text(int status, String text) {
		return new Reply(status, "text/plain; charset=utf-8", text.getBytes(Request.UTF8));
	}

	static Reply redirect(String location) {
		return new Reply(302, "text/plain; charset=utf-8", ("-> " + location).getBytes(Request.UTF8))
				.header("Location", location);
	}
}
