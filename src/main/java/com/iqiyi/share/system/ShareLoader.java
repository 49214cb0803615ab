/*
 * Starts a RequestTask's data request through TaskManager and forwards the result to a
 * ResponseCallback. A successful reply is first converted when it is a UserAuditResponse, then
 * delivered through onSuccess, or through onError when it is null, and onFinish always follows.
 * Errors are reported as NETWORK errors. Results for a cancelled task, or with no callback, are
 * dropped.
 */
package com.iqiyi.share.system;

import android.text.TextUtils;

import com.iqiyi.share.controller.controllers.RequestError;
import com.iqiyi.share.controller.controllers.callbacks.ResponseCallback;
import com.iqiyi.share.controller.controllers.requests.RequestTask;
import com.iqiyi.share.controller.http.ErrorCode;
import com.iqiyi.share.controller.http.HttpTag.HttpDataTag;
import com.iqiyi.share.controller.http.delegate.HttpDataDelegate;
import com.iqiyi.share.model.ShareResult;
import com.iqiyi.share.model.UserAuditResponse;

/**
 * 发出 RequestTask（经 HttpDataController），结果交给 ResponseCallback。申请分享凭据的回复
 * （UserAuditResponse）转成 ShareResult：凭据为 authtoken，还没有绑定新浪微博时 isFirst 为 "1"。
 */
public class ShareLoader {

	private ShareLoader() {
	}

	public static void load(final RequestTask task, final ResponseCallback callback) {
		TaskManager.startDataRequest(task.getParam(), new HttpDataDelegate() {
			@Override
			public void onHttpRecvOK(HttpDataTag tag, Object obj, Object extraInfo) {
				// A task cancelled while its request was in flight gets no callbacks at all, not
				// even onFinish.
				if (task.isCanceled() || callback == null) {
					return;
				}
				Object response = obj;
				if (obj instanceof UserAuditResponse) {
					UserAuditResponse audit = (UserAuditResponse) obj;
					ShareResult result = new ShareResult();
					result.setToken(audit.getAuthtoken());
					// isFirst is "1" when Sina Weibo is not in the bound list and "0" when it is.
					result.setIsFirst(isSinaBound(audit.getSnsList()) ? "0" : "1");
					response = result;
				}
				// A null body counts as a parse failure; onFinish still runs after it.
				if (response == null) {
					callback.onError(task, RequestError.PARSE, null, task.getSoftData());
				} else {
					callback.onSuccess(task, response, task.getSoftData());
				}
				callback.onFinish(task, task.getSoftData());
			}

			@Override
			public void onHttpRecvError(HttpDataTag tag, ErrorCode errTag, String errInfo, Object extraInfo) {
				if (task.isCanceled() || callback == null) {
					return;
				}
				callback.onError(task, RequestError.NETWORK, errTag == null ? null : errTag.toString(),
						task.getSoftData());
				callback.onFinish(task, task.getSoftData());
			}

			@Override
			public void onHttpRecvCancelled(HttpDataTag tag, Object extraInfo) {
				// Only the finish callback is sent for a cancelled request, and only when the task
				// was not cancelled by the caller.
				if (!task.isCanceled() && callback != null) {
					callback.onFinish(task, task.getSoftData());
				}
			}
		});
	}

	/**
	 * snsList 为绑定的社交平台的编号（以逗号分开），新浪微博为 Tools.SINA_SHARE_INDEX
	 */
	static boolean isSinaBound(String snsList) {
		if (TextUtils.isEmpty(snsList)) {
			return false;
		}
		// Entries are trimmed before comparing, so a list written as "2, x" matches a
		// SINA_SHARE_INDEX of "x". An empty or null list means not bound.
		for (String source : snsList.split(",")) {
			if (Tools.SINA_SHARE_INDEX.equals(source.trim())) {
				return true;
			}
		}
		return false;
	}
}
