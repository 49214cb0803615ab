/*
 * Turns push-service broadcasts into notifications, saved unread counters and a push-token upload.
 * onReceive routes each broadcast by action. Message broadcasts carry a JSON string that
 * handlePushJson parses into a PushMessage; by its type, it bumps the comment or friend-request
 * counter in PushPreferences and raises a notification. Receive broadcasts report the result of a
 * bind call: a successful bind with a matching app id stores the token and posts it to the server,
 * with this receiver as the DecodeListener. Any other action is taken as a notification click or
 * dismissal, which resets the matching counter and, for clicks, opens a message screen.
 */
package com.iqiyi.share.controller.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.iqiyi.sdk.net.request.ApiRequest;
import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.R;
import com.iqiyi.share.controller.request.DecodeListener;
import com.iqiyi.share.controller.request.JsonModelParser;
import com.iqiyi.share.controller.request.RequestBuilder;
import com.iqiyi.share.controller.request.RequestManager;
import com.iqiyi.share.controller.request.RequestType;
import com.iqiyi.share.model.BindResult;
import com.iqiyi.share.model.PushMessage;
import com.iqiyi.share.system.IntentFactory;
import com.iqiyi.share.system.PapaqiTools;
import com.iqiyi.share.system.PushPreferences;
import com.iqiyi.share.ui.MessageListActivity;
import com.iqiyi.share.ui.view.ListType;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageReceiver extends BroadcastReceiver implements
		DecodeListener {

	public final static String TAG = PushMessageReceiver.class
			.getSimpleName();

	/**
	 * A null or empty action is ignored. Clicking or dismissing resets the matching counter to 0,
	 * so the next push of that kind hits the count == 1 branch in handlePushJson and shows its own
	 * content again.
	 */
	private void handleNotificationAction(Context context, Intent intent) {
		String action = intent.getAction();
		if (TextUtils.isEmpty(action)) {
			return;
		}
		if (action.equals("com.iqiyi.share.notification.comment.clicked")) {
			// 点击Notification打开黑板页
			QLog.d(TAG, "点击了评论的Notification");
			// Reset before opening the screen, so the next comment push counts from 1.
			PushPreferences.setCommentCount(context, 0);
			openMessageList(context);
		} else if (action.equals("com.iqiyi.share.notification.comment.deleted")) {
			// 取消Notification
			QLog.d(TAG, "取消了评论的Notification");
			PushPreferences.setCommentCount(context, 0);
		} else if (action.equals("com.iqiyi.share.notification.friendrequest.clicked")) {
			// 打开好友添加
			QLog.d(TAG, "点击了好友添加的Notification");
			PushPreferences.setFriendRequestCount(context, 0);
			openFriendMessageList(context);
		} else if (action.equals("com.iqiyi.share.notification.friendrequest.deleted")) {
			// 取消好友消息通知
			QLog.d(TAG, "取消了好友添加的Notification");
			PushPreferences.setFriendRequestCount(context, 0);
		}
	}

	/* 跳转到黑板 */
	
	private void openMessageList(Context context) {
		Intent intent = new Intent(context, MessageListActivity.class);
		// NEW_TASK is needed because a receiver's Context is not an Activity; the
		// "entry_from_push" extra tells the screen it was opened from a notification.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("entry_from_push", true);
        context.startActivity(intent);
	}

    /*跳转到好友添加消息列表*/
    private void openFriendMessageList(Context context) {

        // Builds the friend-message list request with the argument "0", and hands it to the
        // generic list intent, which loads it as GET_FRIEND_MSG_LIST and shows it as
        // FRIEND_MESSAGE.
        ApiRequest request = RequestBuilder.buildFriendMessageListRequest(context, "0");

        Intent intent = IntentFactory.createListIntent(context, context.getString(R.string.friend_message_title), request,
                RequestType.GET_FRIEND_MSG_LIST, ListType.FRIEND_MESSAGE);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("entry_from_push", true);
        context.startActivity(intent);
    }



	/**
	 * An empty payload returns at once, and malformed JSON is logged and leaves pushMessage null,
	 * so nothing is shown; types not matched by the switch are dropped silently.
	 */
	public void handlePushJson(Context context, String message) {
		if (TextUtils.isEmpty(message)) {
			return;
		}
		PushMessage pushMessage = null;
		try {
			JSONObject json = new JSONObject(message);
			pushMessage = JsonModelParser.parsePushMessage(json);
		} catch (JSONException e) {
			QLog.e(TAG, "error", e);
		}

		if (pushMessage != null) {

			PushNotifier pushNotifier = new PushNotifier(context);

			int count = 0;
			// Counted types read the stored counter, add one and save it. The first pending item
			// shows the push's own content; later ones show the formatted multi-item string. For
			// example, with 2 stored, a third comment push saves 3 and shows the multi text with
			// 3.
			switch (pushMessage.getType()) {

			// Types 2 and 8 get identical friend-request handling.
			case 2:
                // 新好友(被人添加)
                count = PushPreferences.getFriendRequestCount(context) + 1;
                PushPreferences.setFriendRequestCount(context, count);
                if (count == 1) {
                    pushNotifier.notifyFriendRequest(pushMessage.getContent());
                } else {
                    pushNotifier.notifyFriendRequest(String.format(context
                            .getResources().getString(
                                    R.string.push_new_friend_req_multi_tickerTxt), count));
                }
                break;
			// Types 3 and 4 get identical comment handling and share the comment counter.
			case 3:
				// 评论消息
				
				count = PushPreferences.getCommentCount(context) + 1;
				PushPreferences.setCommentCount(context, count);
				if (count == 1) {
					pushNotifier.notifyComment(pushMessage.getContent());
				} else {
					pushNotifier.notifyComment(String.format(context
							.getResources().getString(
									R.string.push_comment_multi_tickerTxt), count));
				}


				break;
			case 4:
				count = PushPreferences.getCommentCount(context) + 1;
				PushPreferences.setCommentCount(context, count);
				if (count == 1) {
					pushNotifier.notifyComment(pushMessage.getContent());
				} else {
					pushNotifier.notifyComment(String.format(context
							.getResources().getString(
									R.string.push_comment_multi_tickerTxt), count));
				}
				break;
			case 5:
				// Types 5 and 6 keep no counter; each push shows its own content.
				pushNotifier.notifyUpdateReminder(pushMessage.getContent());
				break;
			case 6:
				pushNotifier.notifySpecial(pushMessage.getContent());
				break;
			case 8:
				// 新好友(被人添加)
				count = PushPreferences.getFriendRequestCount(context) + 1;
				PushPreferences.setFriendRequestCount(context, count);
				if (count == 1) {
					pushNotifier.notifyFriendRequest(pushMessage.getContent());
				} else {
					pushNotifier.notifyFriendRequest(String.format(context
							.getResources().getString(
									R.string.push_new_friend_req_multi_tickerTxt), count));
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Called by RequestManager for the POST_PUSH_TOKEN request started in onReceive; it is only
	 * logged, and nothing retries the upload.
	 */
	@Override
	public void onRequestFailed(RequestType requestType, int status,
			String message) {
		QLog.d(TAG, "save push token failure");
	}

	@Override
	public void onRequestSuccess(RequestType requestType, Object obj) {

		// The token was already saved locally before the request, so success needs no further
		// step.
		QLog.d(TAG, "save push token success");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		QLog.d(TAG, ">>> Receive intent: \r\n" + intent);
		
		if (intent.getAction().equals("com.baidu.android.pushservice.action.MESSAGE")) {
			
			// Message broadcasts carry the JSON payload in the "message_string" extra.
			String message = intent.getExtras().getString(
					"message_string");
			QLog.d(TAG, "onMessage: " + message);
			handlePushJson(context, message);

		} else if (intent.getAction().equals("com.baidu.android.pushservice.action.RECEIVE")) {
			// 处理绑定等方法的返回数据
			String method = intent.getStringExtra("method");

			// 获取返回码，非0表示失败
			int errorCode = intent.getIntExtra("error_msg", 0);
			// 获取返回内容
			String content = "";
			// The reply body arrives as bytes and is decoded with the platform default charset;
			// without it content stays "".
			if (intent.getByteArrayExtra("content") != null) {
				content = new String(
						intent.getByteArrayExtra("content"));
			}
			QLog.d(TAG, "method: " + method);
			QLog.d(TAG, "errorCode: " + errorCode);
			QLog.d(TAG, "content: " + content);
			// Only a successful bind reply with a body goes further; other methods or non-zero
			// codes are just logged.
			if ("method_bind".equals(method) && errorCode == 0
					&& !TextUtils.isEmpty(content)) {

				BindResult result = null;
				try {

					result = JsonModelParser.parseBindResult(new JSONObject(content));
				} catch (JSONException e) {
					QLog.e(TAG, "error", e);
				}

				String pushAppId = PapaqiTools.getPushAppId();
				// A parse failure leaves result null and skips the upload; the reply must also
				// name this app's configured push app id.
				if (result != null && pushAppId.equals(result.getAppId())) {

					if (!TextUtils.isEmpty(result.getPushToken())) {
						QLog.d(TAG, "百度PushToken = " + result.getPushToken());
					}
					// Saved before the upload, so the token persists even if the POST fails; an
					// empty token is saved too.
					PushPreferences.setPushToken(context, result.getPushToken());
					RequestManager requestManager = new RequestManager(context);

					ApiRequest request = RequestBuilder.buildPushTokenRequest(context,  result.getPushToken());
					requestManager.execute(RequestType.POST_PUSH_TOKEN,
							request, this);
				}
			}
		} else {
			// Any other action is one of the four notification intents handled there.
			handleNotificationAction(context, intent);
		}
	}
	


}
