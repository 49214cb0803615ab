/*
 * Builds and posts one system notification per push kind, each under a fixed id from 2001 to 2010,
 * so a newer push of the same kind replaces the older one. Each public method picks the id, the
 * text and the PendingIntent to open. For comments and friend requests it also picks one for the
 * swipe-away. All of them go through post, which sets up the channel on Android 8 and later and
 * applies the shared look. The notification id is also the PendingIntent request code.
 */
package com.iqiyi.share.controller.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.util.NetworkUtils;
import com.iqiyi.share.model.PushMessage;
import com.iqiyi.share.ui.MessageListActivity;

/**
 * 把推送来的消息放进通知栏。每种消息一个通知（同种的新消息替换旧的）。
 * <ul>
 * <li>评论、好友请求：点击和划掉都发回给 PushMessageReceiver（ACTION_* 动作），由它清零计数并打开页面；</li>
 * <li>消息、回复：打开消息列表；视频消息：打开官方消息列表；链接：用浏览器打开内容中的地址；</li>
 * <li>其余（升级提醒、活动、文字）：打开应用。</li>
 * </ul>
 */
public class PushNotifier {

	/**
	 * Actions of the broadcasts that the comment and friend-request notifications send to
	 * PushMessageReceiver when tapped or swiped away.
	 */
	public static final String ACTION_COMMENT_CLICKED = "com.iqiyi.share.notification.comment.clicked";
	public static final String ACTION_COMMENT_DELETED = "com.iqiyi.share.notification.comment.deleted";
	public static final String ACTION_FRIEND_REQUEST_CLICKED = "com.iqiyi.share.notification.friendrequest.clicked";
	public static final String ACTION_FRIEND_REQUEST_DELETED = "com.iqiyi.share.notification.friendrequest.deleted";

	/**
	 * Id of the single channel that all pushes share; the channel is named after the app.
	 */
	private static final String CHANNEL_ID = "push";

	private static final int ID_COMMENT = 2001;
	private static final int ID_FRIEND_REQUEST = 2002;
	private static final int ID_UPDATE_REMINDER = 2003;
	private static final int ID_SPECIAL = 2004;
	private static final int ID_MESSAGE = 2005;
	private static final int ID_TEXT = 2006;
	private static final int ID_PLAIN_TEXT = 2007;
	private static final int ID_LINK = 2008;
	private static final int ID_REPLY = 2009;
	private static final int ID_VIDEO_MESSAGE = 2010;

	private final Context context;

	public PushNotifier(Context context) {
		// Falls back to the given context only when there is no application context; keeping the
		// application context means the notifier doesn't hold on to an Activity.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void notifyComment(String text) {
		// The swipe-away PendingIntent gets request code 2101 (2001 + 100), apart from the tap's
		// 2001.
		post(ID_COMMENT, null, text, receiverIntent(ID_COMMENT, ACTION_COMMENT_CLICKED),
				receiverIntent(ID_COMMENT + 100, ACTION_COMMENT_DELETED), 0);
	}

	public void notifyFriendRequest(String text) {
		post(ID_FRIEND_REQUEST, null, text, receiverIntent(ID_FRIEND_REQUEST, ACTION_FRIEND_REQUEST_CLICKED),
				receiverIntent(ID_FRIEND_REQUEST + 100, ACTION_FRIEND_REQUEST_DELETED), 0);
	}

	public void notifyUpdateReminder(String text) {
		post(ID_UPDATE_REMINDER, null, text, appIntent(ID_UPDATE_REMINDER), null, 0);
	}

	public void notifySpecial(String text) {
		post(ID_SPECIAL, null, text, appIntent(ID_SPECIAL), null, 0);
	}

	public void notifyMessage(PushMessage message) {
		post(ID_MESSAGE, message.getTitle(), message.getContent(),
				messageListIntent(ID_MESSAGE, "message_action_comment"), null, 0);
	}

	public void notifyVideoMessage(PushMessage message) {
		post(ID_VIDEO_MESSAGE, message.getTitle(), message.getContent(),
				messageListIntent(ID_VIDEO_MESSAGE, "message_action_PPQ"), null, 0);
	}

	public void notifyText(String title, String content, String pushId) {
		// The badge number comes from a stored count; post shows it only when it is above 1.
		post(ID_TEXT, title, content, appIntent(ID_TEXT), null, NetworkUtils.getTextPushCount(context));
	}

	public void notifyPlainText(String title, String content, String pushId) {
		post(ID_PLAIN_TEXT, title, content, appIntent(ID_PLAIN_TEXT), null, 0);
	}

	public void notifyLink(String title, String content, String pushId) {
		PendingIntent open = null;
		// Only http and https content opens the browser; any other content, or null, falls back to
		// launching the app.
		if (content != null && (content.startsWith("http://") || content.startsWith("https://"))) {
			Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(content));
			view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			open = PendingIntent.getActivity(context, ID_LINK, view, flags());
		}
		post(ID_LINK, title, content, open != null ? open : appIntent(ID_LINK), null,
				NetworkUtils.getLinkPushCount(context));
	}

	public void notifyReply(String title, String content, String pushId) {
		post(ID_REPLY, title, content, messageListIntent(ID_REPLY, "message_action_comment"), null,
				NetworkUtils.getReplyPushCount(context));
	}

	/**
	 * A number of 0 or 1 shows no badge, and an empty or null title is replaced by the app name.
	 * If the system returns no NotificationManager, nothing is posted.
	 */
	private void post(int id, String title, String text, PendingIntent open, PendingIntent delete, int number) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager == null) {
			return;
		}
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// The channel is created on the first post only; later posts reuse it.
			if (manager.getNotificationChannel(CHANNEL_ID) == null) {
				manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
						context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			}
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		// Auto-cancel removes the notification when it is tapped; sound and lights follow the
		// system defaults.
		builder.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(TextUtils.isEmpty(title) ? context.getString(R.string.app_name) : title)
				.setContentText(text)
				.setTicker(text)
				.setAutoCancel(true)
				.setWhen(System.currentTimeMillis())
				.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
		// open is null when the package has no launch intent; the notification is then posted with
		// no tap action.
		if (open != null) {
			builder.setContentIntent(open);
		}
		if (delete != null) {
			builder.setDeleteIntent(delete);
		}
		if (number > 1) {
			builder.setNumber(number);
		}
		manager.notify(id, builder.build());
	}

	private PendingIntent receiverIntent(int requestCode, String action) {
		Intent intent = new Intent(action);
		intent.setClass(context, PushMessageReceiver.class);
		return PendingIntent.getBroadcast(context, requestCode, intent, flags());
	}

	private PendingIntent appIntent(int requestCode) {
		// getLaunchIntentForPackage returns null when the package declares no launcher activity.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (launch == null) {
			return null;
		}
		launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return PendingIntent.getActivity(context, requestCode, launch, flags());
	}

	private PendingIntent messageListIntent(int requestCode, String action) {
		Intent intent = new Intent(context, MessageListActivity.class);
		intent.setAction(action);
		intent.putExtra("key_push", true);
		intent.putExtra("key_push_from_background", true);
		// NEW_TASK is needed because the activity is started from the notification, outside any
		// existing activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return PendingIntent.getActivity(context, requestCode, intent, flags());
	}

	private static int flags() {
		// FLAG_UPDATE_CURRENT makes a repost replace the extras of an existing PendingIntent with
		// the same request code and intent; FLAG_IMMUTABLE states the mutability that Android 12
		// and later require.
		return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
	}
}
