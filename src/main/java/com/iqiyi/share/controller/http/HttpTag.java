package com.iqiyi.share.controller.http;

import android.text.TextUtils;

import com.iqiyi.share.controller.JsonParser;
import com.iqiyi.share.utils.QLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据请求的标签，以及按标签把服务器返回的 JSON 交给 JsonParser 解析
 */
public class HttpTag {

	/**
	 * One tag per kind of request. The tag travels with the HttpDataParam to the delegate, and
	 * dispatch uses it to pick the parser for the reply.
	 */
	public enum HttpDataTag {
		// 启动与账号
		INIT,
		USER_AUDIT,
		LOGIN,
		LOGIN_SNS,
		LOGOUT,
		SEND_PIN,
		REGISTER_VERIFY,
		BIND_VERIFY,
		FINISH_REGISTER,
		UNBIND_PHONE,
		DELETE_PHONE,
		SAVE_BIND_SNS,
		UNBIND_SNS,
		UPDATE_PROFILE,
		UPDATE_SETTING,
		APP_UPDATE,
		FEEDBACK,
		// 视频列表
		GET_CLOUD_VIDEO_LIST,
		GET_ANONYMOUS_VIDEO_LIST,
		IMPORT_ANONYMOUS_VIDEO,
		GET_FRIENDS_VIDEO_LIST,
		GET_AFRIEND_VIDEO_LIST,
		CHECK_VIDEO_STATUS,
		GET_VIDEO_REDIRECT_URL,
		// 视频操作
		VIDEO_LIKE,
		VIDEO_ADD_COMMENT,
		VIDEO_DELETE_COMMENT,
		VIDEO_COMMENT_LIST,
		GET_CHANGE_AUTH,
		GET_VIDEO_DELETE,
		UPLOAD_VIDEO_DELETE,
		// 好友
		GET_USER_FRIENDS,
		GET_WEIBO_FRIENDS,
		GET_CONTACT_FRIENDS,
		SEARCH_FRIEND,
		UPLOAD_CONTACT,
		USER_RELATION,
		ADD_FRIEND,
		ADD_FRIEND_WITHOUT_VERIFY,
		ACCEPT_FRIEND,
		DELETE_FRIEND,
		INVITE_RECORD,
		// 消息
		GET_FRIEND_MESSAGE,
		GET_VIDEO_MESSAGE,
		GET_PUSH_MESSAGE,
		// 上传
		UPLOAD_FILE_ID,
		UPDATE_META,
		REPOST_UPDATE_META,
		UPLOAD_FILE_PIECE,
		UPLOAD_FINISHED,
		CANCEL_UPLOAD,
		// 统计
		STAT_FEEDBACK,
		PLAY_FEEDBACK
	}

	/**
	 * Hands a reply whose code is A00000 to the parser of its tag. A parser failure (a missing
	 * key, a malformed number) is logged and gives null, which the engine reports as
	 * ERROR_NET_ACCESS. extraInfo is the request's extra object; USER_RELATION reads the uid from
	 * it.
	 */
	public static Object dispatch(HttpDataTag tag, JSONObject json, Object extraInfo) {
		Object result = null;
		if (tag == null || json == null) {
			return result;
		}
		try {
			switch (tag) {
			case INIT:
				result = JsonParser.parseInit(json);
				break;
			case USER_AUDIT:
				result = JsonParser.parseUserAudit(json);
				break;
			case LOGIN:
			case LOGIN_SNS:
				result = JsonParser.parseUserInfo(json);
				break;
			case LOGOUT:
				result = JsonParser.parseUserLogout(json);
				break;
			case SEND_PIN:
				result = JsonParser.parseSendPin(json);
				break;
			case REGISTER_VERIFY:
			case BIND_VERIFY:
				result = JsonParser.parseRegisterVerify(json);
				break;
			case FINISH_REGISTER:
				result = JsonParser.parseFinishRegister(json);
				break;
			case UNBIND_PHONE:
			case DELETE_PHONE:
				result = JsonParser.parseUnbindPhone(json);
				break;
			case SAVE_BIND_SNS:
				result = JsonParser.parseSaveBindSns(json);
				break;
			case UNBIND_SNS:
				result = JsonParser.parseUnbindSns(json);
				break;
			case UPDATE_PROFILE:
				result = JsonParser.parseUpdateProfileModel(json);
				break;
			case UPDATE_SETTING:
				result = JsonParser.parseUserUpdateSetting(json);
				break;
			case APP_UPDATE:
				result = JsonParser.parseAppUpdate(json);
				break;
			case FEEDBACK:
				result = JsonParser.parseFeedback(json);
				break;
			case GET_CLOUD_VIDEO_LIST:
			case GET_ANONYMOUS_VIDEO_LIST:
			case GET_FRIENDS_VIDEO_LIST:
			case GET_AFRIEND_VIDEO_LIST:
			case CHECK_VIDEO_STATUS:
				result = JsonParser.parseCloudVideoList(json);
				break;
			case IMPORT_ANONYMOUS_VIDEO:
				result = JsonParser.parseAnonymousVideo(json);
				break;
			case GET_VIDEO_REDIRECT_URL:
				result = JsonParser.parseVideoRedirectUrl(json);
				break;
			case VIDEO_LIKE:
				result = JsonParser.parseVideoLike(json);
				break;
			case VIDEO_ADD_COMMENT:
				result = JsonParser.parseAddComment(json);
				break;
			case VIDEO_DELETE_COMMENT:
				result = JsonParser.parseDeleteComment(json);
				break;
			case VIDEO_COMMENT_LIST:
				result = JsonParser.parseCommentList(json);
				break;
			case GET_CHANGE_AUTH:
				result = JsonParser.parseChangeAuth(json);
				break;
			case GET_VIDEO_DELETE:
				result = JsonParser.parseVideoDelete(json);
				break;
			case UPLOAD_VIDEO_DELETE:
				result = JsonParser.parseUploadVideoDelete(json);
				break;
			case GET_USER_FRIENDS:
			case GET_WEIBO_FRIENDS:
			case SEARCH_FRIEND:
				result = JsonParser.parseFriendList(json);
				break;
			case GET_CONTACT_FRIENDS:
				result = JsonParser.parseContactFriendList(json);
				break;
			case USER_RELATION:
				// The relation is keyed by the uid that was asked about, carried as extraInfo.
				if (extraInfo instanceof String) {
					result = Integer.valueOf(JsonParser.parseFriendRelation(json, (String) extraInfo));
				}
				break;
			case GET_FRIEND_MESSAGE:
			case GET_VIDEO_MESSAGE:
				result = JsonParser.parseMessageList(json);
				break;
			case GET_PUSH_MESSAGE:
				result = JsonParser.parsePushMessage(json);
				break;
			case UPLOAD_FILE_ID:
				result = JsonParser.parseGetUploadFileID(json);
				break;
			case UPDATE_META:
				result = JsonParser.parsePostUpdateMeta(json);
				break;
			case REPOST_UPDATE_META:
				result = JsonParser.parseRePostUpdateMeta(json);
				break;
			case UPLOAD_FILE_PIECE:
				result = JsonParser.parseUploadFilePiece(json);
				break;
			case UPLOAD_FINISHED:
				result = JsonParser.parseUploadFinished(json);
				break;
			case CANCEL_UPLOAD:
				result = JsonParser.parseCancelUpload(json);
				break;
			case UPLOAD_CONTACT:
			case ADD_FRIEND:
			case ADD_FRIEND_WITHOUT_VERIFY:
			case ACCEPT_FRIEND:
			case DELETE_FRIEND:
			case INVITE_RECORD:
			case STAT_FEEDBACK:
			case PLAY_FEEDBACK:
				// 只需要返回码的请求
				result = parseCode(json);
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			QLog.e(e);
			result = null;
		} catch (RuntimeException e) {
			// A reply missing a key some parsers dereference, or a number that does not parse,
			// counts as a bad reply rather than a crash of the worker thread.
			QLog.e(e);
			result = null;
		}
		return result;
	}

	/**
	 * Returns the reply's code, or null when it is absent or empty.
	 */
	private static String parseCode(JSONObject json) throws JSONException {
		String code = null;
		if (json.has("code")) {
			code = json.getString("code");
			if (TextUtils.isEmpty(code)) {
				code = null;
			}
		}
		return code;
	}
}
