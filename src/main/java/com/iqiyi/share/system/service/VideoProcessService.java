/*
 * Runs as a bound Android service that polls a push-message endpoint on a repeating Handler timer,
 * forwards video-processing and upload commands from remote clients to the processor and upload
 * managers, and reports results back to registered client callbacks. Each poll result is broadcast
 * as unread counts and turned into up to two system notifications, after which the timer is
 * re-armed, so polling continues after success, error or cancellation alike. Upload events reach
 * this class through VideoProcessorDelegate and are relayed to every callback as serialized
 * strings. mDestroyed, the Handler and the callback list are shared by the polling path, the
 * binder methods and the delegate callbacks.
 */
package com.iqiyi.share.system.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.http.ErrorCode;
import com.iqiyi.share.controller.http.HttpTag;
import com.iqiyi.share.controller.http.delegate.HttpDataDelegate;
import com.iqiyi.share.controller.http.param.HttpDataParam;
import com.iqiyi.share.controller.upload.UploadManager;
import com.iqiyi.share.controller.upload.UploadProfile;
import com.iqiyi.share.controller.videoprocessor.VideoProcessorDelegate;
import com.iqiyi.share.controller.videoprocessor.VideoProcessorManager;
import com.iqiyi.share.model.BaseUserInfoModel;
import com.iqiyi.share.model.PushMessageModel;
import com.iqiyi.share.model.PushMessageModelList;
import com.iqiyi.share.model.UnReadMessageCount;
import com.iqiyi.share.model.UploadItem;
import com.iqiyi.share.model.VideoProcessorModel;
import com.iqiyi.share.system.DataRequest;
import com.iqiyi.share.system.TaskManager;
import com.iqiyi.share.system.Tools;
import com.iqiyi.share.utils.FileUtil;
import com.iqiyi.share.utils.IntentUtil;
import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.sharedpref.SPUserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoProcessService extends Service implements  VideoProcessorDelegate{
	/**
	 * Poll period in seconds; startPushTimer multiplies it by 1000, so the default of 300 gives a
	 * 300000 ms delay. UpdateInterval replaces it.
	 */
	private int push_time_interval = 60 * 5;
	private final int MSG_PUSH_MESSAGE = 103;
	/**
	 * Volatile because onDestroy sets it while an HTTP result may arrive later on another thread;
	 * startPushTimer reads it so that late result does not re-arm polling.
	 */
	private volatile boolean mDestroyed = false;
	
	/**
	 * Clients registered through the binder; RemoteCallbackList drops entries whose remote process
	 * has died.
	 */
	final RemoteCallbackList<IPPQServiceCallback> mCallbacks
	= new RemoteCallbackList<IPPQServiceCallback>();

	
	/**
	 * Receives push-message responses; all three outcomes end in startPushTimer, which keeps the
	 * poll loop alive.
	 */
	HttpDataDelegate delegate = new  HttpDataDelegate(){

		@Override
		public void onHttpRecvOK(HttpTag.HttpDataTag dataTag, Object obj,Object extra) {
			// The response object is cast directly, so the request built by
			// DataRequest.getPushMessage must yield a PushMessageModelList.
			final PushMessageModelList pushMessageList= (PushMessageModelList)obj;
			//调用广播更新Unread
			UnReadMessageCount messageCount = new UnReadMessageCount();
			messageCount.setFriendMessageCount(pushMessageList.getFriendMsgCount());
			messageCount.setVideoMessageCount(pushMessageList.getCommentMsgCount());
			// Broadcast to all clients the new value.
			final int N = mCallbacks.beginBroadcast();
			for (int i=0; i<N; i++) {
				try {
					mCallbacks.getBroadcastItem(i).UpdateUnreadMessageCount(
							messageCount);
				} catch (RemoteException e) {
					// The RemoteCallbackList will take care of removing
					// the dead object for us.
				}
			}
			mCallbacks.finishBroadcast();
			// 调用Notification
			mHandler.post(new Runnable(){
				public void run(){
					createCloudVideoNotificatin(pushMessageList);
					createTimeLineNotification(pushMessageList);
				}
			});
			startPushTimer();
		}

		// Keeps the first message seen for each uid, so the map size is the number of distinct
		// senders, e.g. messages from uids A, B, A give size 2.
		private HashMap<String, PushMessageModel> getHashMapList(
				ArrayList<PushMessageModel> msgList) {
			HashMap<String, PushMessageModel> map = new HashMap<String ,PushMessageModel>();
			for(int i=0 ;i < msgList.size();i++){
				String uid = msgList.get(i).getUid();
				if(!map.containsKey(uid)){
					map.put(uid, msgList.get(i));
				}
						
			}
			return map;
		}

		// Returns null for a null or empty list. A single message gets fixed text without a
		// nickname; several messages get the first sender's nickname, a count of distinct senders
		// when there is more than one, and, for comments, the total message count.
		private String CreateNotificationString(ArrayList<PushMessageModel> msgList,boolean isTimeLine) {
			String text = null;
			if (msgList != null && msgList.size() > 0) {
				if (msgList.size() == 1) {
					if(isTimeLine){
						text = "请求添加为你的好友";
					}else{
						text = "评论了你的视频1次";
					}
				}
				else {
					// Example: three comments from two distinct uids give map size 2, so the text
					// is the first nickname plus "等2人" plus a comment count of 3.
					HashMap<String, PushMessageModel> map = getHashMapList(msgList);
					String morePerson = "";
					if(map.size() > 1){
						morePerson = "等" + map.size() + "人";
					}
					if (isTimeLine) {
						String userNick = msgList.get(0).getUserNick();
						// The 8-byte check uses the platform default charset; longer nicknames are
						// shortened by getSubString, and in the friend-request text a "*" marks
						// the cut.
						if (userNick.getBytes().length > 8){
							text = getSubString(userNick, 8) + "*" + morePerson+ "请求添加为你的好友";
						} else {
							text = userNick + morePerson+"请求添加为你的好友";	
						}
					}
					else {
						String userNick = msgList.get(0).getUserNick();
						if (userNick.getBytes().length > 8){
							text = getSubString(userNick, 8) +morePerson +  "评论了你的视频"+ msgList.size()+"次";
						} else {
							text = userNick  + morePerson+ "评论了你的视频"+ msgList.size()+"次";
						}
					}
				}

			}
			return text;
		}

		// Cuts src to roughly num display units, counting a character in the ideograph range as
		// two and any other character as one. Example: "abcdefghij" with num 8 stops after 8
		// characters and returns "abcdefgh"; four ideographs also use up 8. If src already fits in
		// num bytes it is returned unchanged.
		private String getSubString(String src, int num) {
			int length = 0;
			String newSrc = null;
			int byteNum = src.getBytes().length;
			if (byteNum > num) {
				for (int i=0; i < src.length(); i++)
				{
					//当第i个字是双位字符时，条件成立
					if (src.substring(i,i+1).matches("[\u4e00-\u9fa5]")) {
						num-=2;
					}
					//当第i个字是单位字符时，条件成立
					else {
						num-=1;
					}
					length++;
					// Stopping at zero or below means an ideograph that takes num from 1 to -1 is
					// still kept.
					if (num<=0) {
						break;
					}
				}
				newSrc = src.substring(0,length);
				return newSrc;
			}
			else {
				return src;
			}
		}
		
		// Posts one notification for comment messages; a null model or an empty comment list posts
		// nothing.
		private void createCloudVideoNotificatin(PushMessageModelList msgModelList) {
			if (msgModelList == null) {
				QLog.e("morgan push Get cloud video push Message error");
				return;
			}
			
			ArrayList<PushMessageModel> msgList = msgModelList.getCommentMsgList();
			if (msgList.size() == 0) {
				QLog.p("morgan push createCloudVideoNotificatin none of push message");
				return ;
			}
			else{
				QLog.p("morgan push  createCloudVideoNotificatin size "+msgList.size());

			}

			String title, text, tickerTitle;
			long when;
			when = System.currentTimeMillis();
			
			text = CreateNotificationString(msgList,false);
			
			//主标题
			if (msgList.size() == 1) {
				title = msgList.get(0).getUserNick();
			}
			else {				
				title = getResources().getString(R.string.app_name);
			}
			
			//滚动标题
			tickerTitle = getSubString(msgList.get(0).getUserNick(), 8)+"评论了你的视频";

			NotificationManager notiManager =  (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			// The ticker always names the first message's sender, trimmed to 8 units by
			// getSubString.
			Notification notification = new Notification(R.drawable.icon_mini, tickerTitle, when);
			// Auto-cancel removes the notification when tapped; the LED blinks blue, 300 ms on and
			// 400 ms off.
			notification.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
			notification.ledARGB = Color.BLUE;
			notification.ledOffMS = 400;
			notification.ledOnMS = 300;
			notification.defaults=Notification.DEFAULT_SOUND|Notification.DEFAULT_LIGHTS;
			notification.setLatestEventInfo(VideoProcessService.this, title, text, createNotifyIntent(VideoProcessService.this, false));

			// A fixed id per notification kind means each new poll replaces the previous comment
			// notification rather than adding another.
			notiManager.notify(Tools.CLOUDVIDEO_PUSH_NOTIFICATION_ID, notification);	
			QLog.p("morgan push  createCloudVideoNotificatin size notify"+msgList.size());

		}
		// Same construction as the comment notification, but driven by the friend message list and
		// using its own notification id, so both kinds can be shown at once.
		private void createTimeLineNotification(PushMessageModelList msgModelList) {
			if(msgModelList ==null){
				QLog.e("morgan push Get time line Push Message error");
				return;
			}
			ArrayList<PushMessageModel> msgList = msgModelList.getFriendMsgList();
			if(msgList.size() == 0){
				QLog.p("morgan push createTimeLineNotification none of push message");
				return;
			}
			else {
				QLog.p("morgan push createTimeLineNotification size "+msgList);
			}
			String title, text, tickerTitle;
			long when;
			
			text = CreateNotificationString(msgList,true);
			if (msgList.size() == 1) {
				title = msgList.get(0).getUserNick();
			}
			else {				
				title = getResources().getString(R.string.app_name);
			}
			
			when = System.currentTimeMillis();
			
			//滚动标题
			tickerTitle = getSubString(msgList.get(0).getUserNick(), 8)+"请求添加为你的好友";
			
			NotificationManager notiManager =  (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification(R.drawable.icon_mini, tickerTitle, when);
			notification.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
			notification.ledARGB = Color.BLUE;
			notification.ledOffMS = 400;
			notification.ledOnMS = 300;
			notification.defaults=Notification.DEFAULT_SOUND|Notification.DEFAULT_LIGHTS;
			notification.setLatestEventInfo(VideoProcessService.this, title, text, createNotifyIntent(VideoProcessService.this, true));

			notiManager.notify(Tools.TIMELINE_PUSH_NOTIFICATION_ID, notification);	
			QLog.p("morgan push createTimeLineNotification notify size "+msgList);

		}

		// Builds the tap action: the main-activity intent from IntentUtil, with 2 passed for
		// friend messages and 1 for comments, plus a flag extra; FLAG_UPDATE_CURRENT refreshes the
		// extras of an existing matching PendingIntent.
		private PendingIntent createNotifyIntent(Context context, boolean isTimeLine){
			Intent startPlayVideoActivity = null;
			if(isTimeLine){
				startPlayVideoActivity = IntentUtil.backToMainActivityIntent(context, 2);
			}else{
				startPlayVideoActivity = IntentUtil.backToMainActivityIntent(context, 1);
			}
			startPlayVideoActivity.putExtra("cloud_video_key_go_top", true);
			return PendingIntent.getActivity(context, 0, startPlayVideoActivity, PendingIntent.FLAG_UPDATE_CURRENT);
		}

		@Override
		public void onHttpRecvError(HttpTag.HttpDataTag dataTag, ErrorCode errCode,
				String errStr,Object extra) {
			
			startPushTimer();
		}

		@Override
		public void onHttpRecvCancelled(HttpTag.HttpDataTag dataTag,Object extra) {
			startPushTimer();
		}
	};


	/**
	 * Removing any pending poll first keeps at most one scheduled poll, so several callers
	 * re-arming the timer do not multiply requests.
	 */
	private void startPushTimer() {
		if (mDestroyed) {
			return;
		}
		mHandler.removeMessages(MSG_PUSH_MESSAGE);
		mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_PUSH_MESSAGE), push_time_interval * 1000);

	}


	/**
	 * Serializes polling onto one thread: every MSG_PUSH_MESSAGE, whether sent immediately or
	 * delayed, ends in a single getPushMessage call.
	 */
	private final Handler mHandler  = new Handler(){

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {


			case MSG_PUSH_MESSAGE:
				getPushMessage();
				break;

			default:
				super.handleMessage(msg);
				break;
			}
		}



	};

	/**
	 * Sends a request only when a main user is logged in with stored info; otherwise nothing is
	 * sent and, because no HTTP callback follows, the timer is not re-armed until something sends
	 * MSG_PUSH_MESSAGE again.
	 */
	private void getPushMessage() {
		boolean isLogin = SPUserUtil.isMainUserLogined();
		if(isLogin){
			BaseUserInfoModel mBaseUserInfoModel = SPUserUtil.getMainBaseUserInfo();
			if(mBaseUserInfoModel != null){
				String access_token = mBaseUserInfoModel.getAccessToken();

				HttpDataParam httpParam = DataRequest.getPushMessage(access_token);
				TaskManager.startDataRequest(httpParam, delegate);
			}
		}
	}


	/**
	 * Binder interface exposed to clients through onBind.
	 */
	private final IVideoProcessService.Stub mBinder 
	= new IVideoProcessService.Stub() {


		public void registerCallback(IPPQServiceCallback cb) 
		{
			if (cb != null) mCallbacks.register(cb);
		}

		public void unregisterCallback(IPPQServiceCallback cb) 
		{
			if (cb != null) mCallbacks.unregister(cb);
		}

		// The new interval takes effect from the next re-arm; the pending poll is dropped and one
		// is fired at once.
		public void UpdateInterval(int sec){
			push_time_interval =sec;
			mHandler.removeMessages(MSG_PUSH_MESSAGE);
			mHandler.sendEmptyMessage(MSG_PUSH_MESSAGE);
		}

		@Override
		public void addVideoProcessTask(VideoProcessorModel model){
			VideoProcessorManager.getInstance().addVideoProcessTask(model);
		}

		@Override
		public boolean updateShareInfo(VideoProcessorModel model) {
			return VideoProcessorManager.getInstance().updateShareInfo(model);

		}

		@Override
		public void cancelShare(VideoProcessorModel model)
				throws RemoteException {
			VideoProcessorManager.getInstance().cancelShare(model);
			
		}

		// The serialized item is matched by equals against the manager's uploading list, and the
		// list's own instance is passed on. Any failure, including deserialization, is rethrown to
		// the caller as a RemoteException.
		@Override
		public void addUploadingTaskSync(String seritem) throws RemoteException {
			try {
				UploadItem addItem = (UploadItem) FileUtil.getObjectFromSerString(seritem);
				ArrayList<UploadItem> uploadingList = UploadManager.getInstance().getUploadingList();
				for(UploadItem item : uploadingList) {
					if(item.equals(addItem)) {
						UploadManager.getInstance().addTaskSync(item);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw new RemoteException("addUploadingTaskSync failed: " + e);
			}
		}

		@Override
		public void deleteUploadingTaskSync(String seritem) throws RemoteException {
			try {
				UploadItem deleteItem = (UploadItem) FileUtil.getObjectFromSerString(seritem);
				ArrayList<UploadItem> uploadingList = UploadManager.getInstance().getUploadingList();
				for(UploadItem item : uploadingList) {
					if(item.equals(deleteItem)) {
						UploadManager.getInstance().deleteUploadingTaskSync(item);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void pauseTaskSync(String seritem, boolean startNext)
				throws RemoteException {
			try {
				UploadItem pauseItem = (UploadItem) FileUtil.getObjectFromSerString(seritem);
				ArrayList<UploadItem> uploadingList = UploadManager.getInstance().getUploadingList();
				for(UploadItem item : uploadingList) {
					if(item.equals(pauseItem)) {
						UploadManager.getInstance().pauseTaskSync(item, startNext);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public List<String> getUploadingList() throws RemoteException {
			ArrayList<String> serUploadingList = new ArrayList<String> ();
			ArrayList<UploadItem> uploadingList = UploadManager.getInstance().getUploadingList();
			for(UploadItem item : uploadingList) {
				String serItem = FileUtil.getSeriString(item);
				serUploadingList.add(serItem);
			}
			return serUploadingList;
		}

		@Override
		public void restartAllRemainTasks() throws RemoteException {
			UploadManager.getInstance().restartAllRemainTasks();
		}

		@Override
		public void cancelAllRemainTasks() throws RemoteException {
			UploadManager.getInstance().cancelAllRemainTasks();
		}

		@Override
		public int getUploadingCount() throws RemoteException {
			return UploadManager.getInstance().getUploadingCount();
		}
		
		@Override
		public void UserLogOff() throws RemoteException{
			QLog.p("Service UserLogOff");
			VideoProcessorManager.getInstance().userLogoff();
			mHandler.removeMessages(MSG_PUSH_MESSAGE);
		}
		
		@Override
		public void UserLogin(String userId) throws RemoteException{
			QLog.p("Service UserLogin");
			VideoProcessorManager.getInstance().userLogin(userId);
			mHandler.sendEmptyMessage(MSG_PUSH_MESSAGE);
		}

		@Override
		public List<String> getRecentUploadedVideoList()
				throws RemoteException {
			ArrayList<String> serUploadingList = new ArrayList<String> ();
			ArrayList<UploadItem> uploadingList = UploadManager.getInstance().getUploadedList();
			for(UploadItem item : uploadingList) {
				String serItem = FileUtil.getSeriString(item);
				serUploadingList.add(serItem);
			}
			return serUploadingList;
		}

	};

	
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		mHandler.sendEmptyMessage(MSG_PUSH_MESSAGE);
		QLog.p("service start");
		// The upload profile gets the current user id before UploadManager initialization runs.
		UploadProfile.setCurrentUserId(getCurrentUserId());
		// 初始化上传的数据
		UploadManager.getInstance().initUserWhenAppCreate();
		VideoProcessorManager.getInstance().init();
		// Registers this service as the processor delegate so upload events come back through the
		// on*Upload methods below.
		VideoProcessorManager.getInstance().setProcessorDelegate(this);
	}

	@Override
	public void onDestroy() {
		// The flag is set before removing messages, so an HTTP result arriving afterwards cannot
		// schedule a new poll; kill unregisters all client callbacks.
		mDestroyed = true;
		mHandler.removeMessages(MSG_PUSH_MESSAGE);
		mCallbacks.kill();
		super.onDestroy();
	}
	
	
	/**
	 * Returns null when no main user is logged in.
	 */
	public String getCurrentUserId(){
		String userId = null;
		boolean isLogined = SPUserUtil.isMainUserLogined();
		if(isLogined){
			BaseUserInfoModel mBaseUserInfoModel= SPUserUtil.getMainBaseUserInfo();
			userId = mBaseUserInfoModel.getUid();
		}
		return userId;
	}

	@Override
	public void onUploadingProgress(UploadItem model) {
		String serString = FileUtil.getSeriString(model);
		QLog.p("service onUploadingProgress " + model.getTotalPercent());
		final int N = mCallbacks.beginBroadcast();
		for (int i=0; i<N; i++) {
			try {
				mCallbacks.getBroadcastItem(i).onUploadingProgress(serString);
			} catch (RemoteException e) {
				// The RemoteCallbackList will take care of removing
				// the dead object for us.
			}
		}
		mCallbacks.finishBroadcast();
	}

	@Override
	public void onStartUpload(UploadItem model) {
		String serString = FileUtil.getSeriString(model);
		final int N = mCallbacks.beginBroadcast();
		for (int i=0; i<N; i++) {
			try {
				mCallbacks.getBroadcastItem(i).onStartUpload(serString);
			} catch (RemoteException e) {
				// The RemoteCallbackList will take care of removing
				// the dead object for us.
			}
		}
		mCallbacks.finishBroadcast();
	}

	@Override
	public void onPauseUpload(UploadItem model) {
		String serString = FileUtil.getSeriString(model);
		final int N = mCallbacks.beginBroadcast();
		for (int i=0; i<N; i++) {
			try {
				mCallbacks.getBroadcastItem(i).onPauseUpload(serString);
			} catch (RemoteException e) {
				// The RemoteCallbackList will take care of removing
				// the dead object for us.
			}
		}
		mCallbacks.finishBroadcast();	
	}

	@Override
	public void onDeleteUpload(UploadItem model) {
		String serString = FileUtil.getSeriString(model);
		final int N = mCallbacks.beginBroadcast();
		for (int i=0; i<N; i++) {
			try {
				mCallbacks.getBroadcastItem(i).onDeleteUpload(serString);
			} catch (RemoteException e) {
				// The RemoteCallbackList will take care of removing
				// the dead object for us.
			}
		}
		mCallbacks.finishBroadcast();
	}

	@Override
	public void onFinishUpload(UploadItem model) {
		String serString = FileUtil.getSeriString(model);
		final int N = mCallbacks.beginBroadcast();
		for (int i=0; i<N; i++) {
			try {
				mCallbacks.getBroadcastItem(i).onFinishUpload(serString);
			} catch (RemoteException e) {
				// The RemoteCallbackList will take care of removing
				// the dead object for us.
			}
		}
		mCallbacks.finishBroadcast();
	}

	@Override
	public void onErrorUpload(UploadItem model) {
		String serString = FileUtil.getSeriString(model);
		final int N = mCallbacks.beginBroadcast();
		for (int i=0; i<N; i++) {
			try {
				mCallbacks.getBroadcastItem(i).onErrorUpload(serString);
			} catch (RemoteException e) {
				// The RemoteCallbackList will take care of removing
				// the dead object for us.
			}
		}
		mCallbacks.finishBroadcast();
	}

}
