/*
 * Receives Baidu push callbacks, stores the push token when binding succeeds, and turns incoming
 * messages into notifications. onBind saves the channel id through NetworkUtils only when the
 * callback's app id equals TimeFormatter.getPushAppId. onMessage passes a message to handleMessage
 * only while a user with a uid is logged in. handleMessage parses the JSON into a PushMessage and
 * sends a stage 1 push log. It then posts a notification chosen by the message type and, for the
 * types it handles, sends a stage 4 log. The tag and notification callbacks are empty, and unbind
 * only logs.
 */
package com.iqiyi.share.controller.push;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.share.utils.QLog;
import com.android.iqiyi.sdk.http.request.HttpRequest;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.iqiyi.share.data.DataRequestType;
import com.iqiyi.share.data.request.RequestManager;
import com.iqiyi.share.data.account.LoginChecker;
import com.iqiyi.share.controller.protocol.PushMessageParser;
import com.iqiyi.share.controller.request.log.PlayLogFactory;
import com.iqiyi.share.controller.util.NetworkUtils;
import com.iqiyi.share.model.PushMessage;
import com.iqiyi.share.model.UserInfo;
import com.iqiyi.share.system.TimeFormatter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度推送Receiver
 */
public class PPQPushMessageReceiver extends PushMessageReceiver {

    public static final String TAG = PPQPushMessageReceiver.class.getSimpleName();
    
    /**
     * Sends one push-log request per call through a new RequestManager. PlayLogFactory builds the
     * request, and the result goes to a PushLogCallback holding this receiver. handleMessage calls
     * this with stage 1 once a message parses and with stage 4 after a notification is posted.
     */
    private void reportPushLog(Context context, int stage, int pushType, String pushId){
        
        RequestManager requestManager = new RequestManager(context);
        HttpRequest request = PlayLogFactory.createPushLogRequest(context, stage , pushType, pushId);
        requestManager.sendRequest(
                DataRequestType.DATA_REQUEST_TYPE_SEND_PUSH_LOG, request, new PushLogCallback(this));
    }
    
    @Override
    public void onSetTags( Context context, int errorCode, List<String> successTags,
            List<String> failTags, String requestId){
        
    }
    
    @Override
    public void onListTags( Context context, int errorCode, List<String> tags, String requestId){
    
    }
    
    @Override
    public void onDelTags( Context context, int errorCode, List<String> successTags,
            List<String> failTags, String requestId){
    
    }
    
    @Override
    public void onBind( Context context, int errorCode, String appid,
            String userId, String channelId, String requestId) {
        QLog.d(TAG, "error code: " + errorCode);
        QLog.d(TAG, "appid: " + appid);
        QLog.d(TAG, "userId: " + userId);
        QLog.d(TAG, "channelId: " + channelId);
        
        System.out.println("channelId: " + channelId);
        // Any nonzero errorCode means binding failed, and nothing is saved in that case.
        if (errorCode != 0) {
            // 绑定失败
            QLog.e(TAG, "bind error");

        } else {
            String curAPPId = TimeFormatter.getPushAppId();
            
            // A callback for another app id is ignored. appid is checked for null first because it
            // is the argument to equals.
            if (appid != null && curAPPId.equals(appid)) {
                if(!TextUtils.isEmpty(channelId)){
                  QLog.d(TAG, "百度PushToken = " + channelId);
                }
                // The token is saved even when channelId is null or empty; only the log line above
                // is skipped.
                NetworkUtils.savePushToken(context, channelId);
            }
            
        }
    }
    
    @Override
    public void onUnbind( Context context, int errorCode, String requestId){
        QLog.d(TAG, "unBind: ");
    }
    
    @Override
    public void onNotificationClicked( Context context, String title,
            String description, String customContentString){
    
    }
    
    @Override
    public void onNotificationArrived( Context context, String title,
            String description, String customContentString){
    
    }
    
    @Override
    public void onMessage( Context context, String message,
            String customContentString) {
        QLog.d(TAG, "onMessage: " + customContentString);
        QLog.d(TAG, "onMessage show: " + message);
        System.out.println("onMessage : " + customContentString);
        System.out.println("onMessage show: " + message);
        UserInfo userInfo = LoginChecker.getInstance(context).getUser();
        // A message that arrives while nobody is logged in, or while the uid is empty, is dropped
        // without any push log.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUid())) {
            handleMessage(context, message);
        }
    }
    
    public void handleMessage(Context context, String message) {
        // Null or empty text is ignored before any parsing.
        if(TextUtils.isEmpty(message)){
            return;
        }
        PushMessage pushMessage = null;
        // Malformed JSON is logged and leaves pushMessage null, so nothing is reported or shown.
        try {
            pushMessage =
                    PushMessageParser.parsePushMessage(new JSONObject(message));
        } catch (JSONException e) {
            QLog.e(TAG, "error", e);
        }
        if (pushMessage != null) {
            PushNotifier pushNotifier = new PushNotifier(context);
            
            int type = pushMessage.getType();
            String pushId = pushMessage.getPushId();
            // Stage 1 is sent for every parsed message, including types the switch below does not
            // handle.
            reportPushLog(context, 1 , type, pushId);
            switch (type) {
                case 4:
                    pushNotifier.notifyMessage(pushMessage);
                    reportPushLog(context, 4, type, pushId);
                    break;
                case 14:
                    // Types 14, 15 and 16 each raise their own stored counter before notifying.
                    // For example, a stored text count of 2 becomes 3, then the text notification
                    // is posted and stage 4 is logged.
                    int c14 = NetworkUtils.getTextPushCount(context) + 1;
                    NetworkUtils.setTextPushCount(context, c14);
                    pushNotifier.notifyText(pushMessage.getTitle(), pushMessage.getContent(), pushMessage.getPushId());
                    reportPushLog(context, 4 , type, pushId);
                    
                    break;
                case 35:
                    pushNotifier.notifyPlainText(pushMessage.getTitle(), pushMessage.getContent(), pushMessage.getPushId());
                    reportPushLog(context, 4 , type, pushId);
                    break;
                case 15:
                    int c15 = NetworkUtils.getLinkPushCount(context) + 1;
                    NetworkUtils.setLinkPushCount(context, c15);
                    pushNotifier.notifyLink(pushMessage.getTitle(), pushMessage.getContent(), pushMessage.getPushId());
                    reportPushLog(context, 4 , type, pushId);
                    break;
                case 16:
                    NetworkUtils.setReplyPushCount(context, NetworkUtils.getReplyPushCount(context) + 1);
                    pushNotifier.notifyReply(pushMessage.getTitle(), pushMessage.getContent(), pushMessage.getPushId());
                    reportPushLog(context, 4 , type, pushId);
                    break;
                // Types 5 and 24 share the video notification. With no break, this case runs on
                // into default, which only breaks.
                case 5:
                case 24:
                    pushNotifier.notifyVideoMessage(pushMessage);
                    reportPushLog(context, 4, type, pushId);
                // Any other type gets only the stage 1 log and no notification.
                default:
                    break;

            }
        }
        
    }
    
}
