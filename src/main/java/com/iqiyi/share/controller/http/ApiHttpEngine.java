/*
 * Engine for untagged requests. createParam builds the HttpDataParam, startSync clears the
 * previous reply state and runs HttpEngine's send and retry, and parseJson turns the body into the
 * result. Tagged params skip this and go to the parent parser. serverFailed and replyCode hold the
 * state of one run, so isServerFailed only means something after startSync returns.
 */
package com.iqiyi.share.controller.http;

import android.text.TextUtils;

import com.iqiyi.share.controller.http.param.HttpDataParam;
import com.iqiyi.share.utils.QLog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 不带 HttpTag 的请求（RequestManager 发出的 ApiRequest、HttpRequest）使用的引擎：发送与重试同
 * HttpEngine，回复的 code 为 A00000 时 getData() 得到整个回复对象（JSONObject），由调用者按请求种类
 * 解析；其他 code 时失败，错误消息为回复的 msg（没有时查 Passport 错误码表）。带 HttpTag 的请求照旧
 * 交给 HttpTag 解析。
 */
public class ApiHttpEngine extends HttpEngine {

	private static final String CODE_OK = "A00000";

	/** 服务器回复了失败的 code（而不是网络或格式错误） */
	private boolean serverFailed = false;
	/** 服务器回复的 code，没有回复时为 null */
	private String replyCode;

	public ApiHttpEngine(HttpDataParam request) {
		super(request);
	}

	/**
	 * 生成一个请求参数：GET 的参数拼在地址后面；POST 的参数以表单提交，有文件时以 multipart 提交
	 * （files 为 参数名 → 本地文件路径，不存在的文件不发送）。每个请求都带登录凭据（见
	 * HttpDataParam.addUserVerifyInfo）。
	 */
	public static HttpDataParam createParam(String method, String url, Map<String, String> params,
			Map<String, String> files) {
		HttpDataParam param = new HttpDataParam();
		param.setUrl(url);
		param.setConfiguration(false, true, method, false, null);
		// Only the exact uppercase "GET" takes the query path; any other method string gets a
		// request body built.
		if ("GET".equals(method)) {
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					param.addUrlParams(entry.getKey(), entry.getValue());
				}
			}
			return param;
		}
		try {
			// A non-empty files map switches to multipart even when every file is skipped. For
			// example, a video path that does not exist yields a multipart body that holds only
			// the string params.
			if (files != null && !files.isEmpty()) {
				QCMultipartEntity entity = new QCMultipartEntity();
				if (params != null) {
					for (Map.Entry<String, String> entry : params.entrySet()) {
						entity.addPart(entry.getKey(), new StringBody(entry.getValue(), Charset.forName(HTTP.UTF_8)));
					}
				}
				for (Map.Entry<String, String> entry : files.entrySet()) {
					if (!TextUtils.isEmpty(entry.getValue()) && new File(entry.getValue()).isFile()) {
						entity.addPart(entry.getKey(), new FileBody(new File(entry.getValue())));
					}
				}
				param.setEntity(entity);
			} else {
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				if (params != null) {
					for (Map.Entry<String, String> entry : params.entrySet()) {
						pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
				}
				param.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
			}
		} catch (UnsupportedEncodingException e) {
			QLog.e(e);
		}
		return param;
	}

	public boolean isServerFailed() {
		return serverFailed;
	}

	@Override
	public ErrorCode startSync() {
		// Both fields are reset, so a reused engine does not report the previous run's server
		// failure.
		serverFailed = false;
		replyCode = null;
		return super.startSync();
	}

	@Override
	protected Object parseJson(byte[] arrayData) {
		if (params.getTag() != null) {
			return super.parseJson(arrayData);
		}
		// An empty body yields null without setting serverFailed, so the caller sees a plain
		// failure rather than a server one.
		if (arrayData == null || arrayData.length == 0) {
			return null;
		}
		try {
			JSONObject reply = new JSONObject(new String(arrayData, HTTP.UTF_8).trim());
			replyCode = reply.optString("code", null);
			// The match ignores case, so "a00000" also succeeds, and the whole reply object
			// becomes the result.
			if (CODE_OK.equalsIgnoreCase(replyCode)) {
				return reply;
			}
			serverFailed = true;
			String message = reply.optString("msg", null);
			// When msg is empty, the Passport table is used instead; for example, "Q00004" gives
			// its stored text, while an unknown code leaves errorMessage null.
			if (TextUtils.isEmpty(message) && replyCode != null) {
				PassportErrorCode.getInstance();
				message = PassportErrorCode.getErrorCode(replyCode);
			}
			errorMessage = message;
		} catch (JSONException e) {
			QLog.e(e);
		} catch (UnsupportedEncodingException e) {
			QLog.e(e);
		}
		return null;
	}
}
