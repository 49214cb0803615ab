package com.iqiyi.share.system;

import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.share.controller.http.HttpTag.HttpDataTag;
import com.iqiyi.share.controller.http.QCMultipartEntity;
import com.iqiyi.share.controller.http.param.HttpDataParam;
import com.iqiyi.share.model.Friend;
import com.iqiyi.share.model.Message;
import com.iqiyi.share.model.SnsBaseUserInfoModel;
import com.iqiyi.share.model.UploadItem;
import com.iqiyi.share.model.VideoPlayFeedBack;
import com.iqiyi.share.utils.DeviceUtil;
import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.sharedpref.SPUserUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * 所有数据请求的地址与参数：每个方法生成一个 HttpDataParam，交给 TaskManager/HttpEngine 发送
 *
 * Every request goes to one of four hosts: the API host (all /api/ paths), the passport host
 * (account web pages), the upload ("QiChuan") host (file pieces and the finish notice; the server
 * names it in its reply to the open-upload request) and the web host (shared pages). A file
 * named HOST_FILE_NAME in Tools.APP_DIRECTORY holding one base address such as
 * http://127.0.0.1:8080 points all four at that address (see checkNeedChangeAllHosts).
 *
 * Besides the parameters listed per method, HttpDataParam adds the query parameters app_key and
 * channel_id and the header device_id to every request, and to requests marked needAuth the header
 * access_token (logged in) or authtoken (anonymous device token). GET requests also carry open_id
 * in the query, POST requests in the form when it is known.
 */
public class DataRequest {

	private static final String TAG = "DataRequest";

	// 测试环境主机配置文件（放在应用目录下，内容为一行地址，如 http://127.0.0.1:8080）
	public static final String HOST_FILE_NAME = "host.txt";

	// 默认主机
	private static final String DEFAULT_API_HOST = "http://api.share.example";
	private static final String DEFAULT_PASSPORT_HOST = "passport.share.example";
	private static final String DEFAULT_UPLOAD_HOST = "http://upload.share.example";
	private static final String DEFAULT_WEB_HOST = "http://m.share.example";

	// 当前主机：API 与 Web 带协议；PASSPORT_HOST 只是主机名，供页面地址比较
	private static String API_HOST = DEFAULT_API_HOST;
	private static String PASSPORT_URL = "http://" + DEFAULT_PASSPORT_HOST;
	public static String PASSPORT_HOST = DEFAULT_PASSPORT_HOST;
	private static String QICHUAN_HOST = DEFAULT_UPLOAD_HOST;
	private static String WEB_HOST = DEFAULT_WEB_HOST;
	// 是否已切换到测试主机
	private static boolean hostsChanged = false;

	// Passport 页面（WebView 打开），随主机变化重新生成
	public static String LOGIN_SNS_URL_HEAD;
	public static String BIND_SINA_URL_HEAD;
	public static String USER_GET_PWD_URL;
	public static String USER_RESET_PWD_URL;
	public static String USER_SERVICE_PROTOCOL_URL;

	// Passport 路径
	private static final String PATH_PASSPORT_SNS_LOGIN = "/passport/sns/login";
	private static final String PATH_PASSPORT_SNS_BIND = "/passport/sns/bind";
	private static final String PATH_PASSPORT_SNS_CALLBACK = "/passport/sns/callback";
	private static final String PATH_PASSPORT_FIND_PWD = "/passport/password/find";
	private static final String PATH_PASSPORT_RESET_PWD = "/passport/password/reset";

	// Web 路径
	private static final String PATH_WEB_PROTOCOL = "/web/protocol";
	private static final String PATH_WEB_SHARE = "/web/video";
	private static final String PATH_WEB_BIND_HELP = "/web/bind_help";

	// 启动与账号
	/** 启动时的初始化（同 getInit） */
	public static final String PATH_INIT = "/api/init";
	private static final String PATH_USER_AUDIT = "/api/user/audit";
	/** 账号密码登录，POST username、password，回复同 postLoginByQiyi */
	public static final String PATH_USER_LOGIN = "/api/user/login";
	/** 社交账号登录，参数同 postLoginBySns */
	public static final String PATH_USER_SNS_LOGIN = "/api/user/sns_login";
	/** 退出登录，参数同 getLogout */
	public static final String PATH_USER_LOGOUT = "/api/user/logout";
	/** 发送手机验证码，参数同 postPhoneNumToSendPin */
	public static final String PATH_USER_SEND_PIN = "/api/user/send_pin";
	/** 注册时校验验证码，参数同 postVerifyByRegister */
	public static final String PATH_USER_REGISTER_VERIFY = "/api/user/register_verify";
	/** 校验验证码并绑定手机，参数同 postBindVerify */
	public static final String PATH_USER_BIND_VERIFY = "/api/user/bind_verify";
	/** 完成注册，参数同 finishRegisterCompletely，回复同 postLoginByQiyi */
	public static final String PATH_USER_REGISTER = "/api/user/register";
	private static final String PATH_USER_UNBIND_PHONE = "/api/user/unbind_phone";
	private static final String PATH_USER_DELETE_PHONE = "/api/user/delete_phone";
	/** 保存社交账号绑定，参数同 postSaveBindSns */
	public static final String PATH_USER_SNS_BIND = "/api/user/sns_bind";
	/** 解除社交账号绑定，参数同 getUnbindSns */
	public static final String PATH_USER_SNS_UNBIND = "/api/user/sns_unbind";
	/**
	 * 修改个人资料，POST access_token 及要改的项（nickname、gender、birthday、signature、province、
	 * city），回复 data 为修改后的用户资料
	 */
	public static final String PATH_USER_UPDATE_PROFILE = "/api/user/update_profile";
	/** 修改个人设置，参数同 postUserUpdateSetting */
	public static final String PATH_USER_UPDATE_SETTING = "/api/user/update_setting";
	private static final String PATH_APP_UPDATE = "/api/app/update";
	private static final String PATH_FEEDBACK = "/api/feedback";
	/** 热门标签列表（发布页选标签用），GET，回复 data.tags 为标签字符串数组 */
	public static final String PATH_TAG_HOT = "/api/tag/hot";
	/**
	 * MV 素材库（RequestBuilder.buildMvListRequest），GET，回复 data 为素材数组：
	 * [{"id","index","name","icon","url","recommend"}]
	 */
	public static final String PATH_MV_LIST = "/api/mv/list";
	/** 编辑页推荐的 MV 素材，GET，回复同 PATH_MV_LIST */
	public static final String PATH_MV_RECOMMEND = "/api/mv/recommend";
	/** 编辑统计上报，POST 表单 page、action、effect_id、mv_id、music_id，回复只需 code */
	public static final String PATH_STAT_EDIT = "/api/stat/edit";
	// 其他版本的账号界面（UserLoginActivity、PersonalInfoActivity 等）
	/**
	 * 用 Passport 的登录凭据（auth cookie，其他应用登录后共享的账号）登录，POST authcookie，回复同
	 * postLoginByQiyi
	 */
	public static final String PATH_USER_COOKIE_LOGIN = "/api/user/cookie_login";
	/** 检查 Passport 登录凭据是否仍然有效，POST authcookie，回复只需 code */
	public static final String PATH_USER_CHECK_COOKIE = "/api/user/check_cookie";
	/** 上传头像，multipart POST access_token 和图片 icon，回复 data.icon 为头像地址 */
	public static final String PATH_USER_UPDATE_AVATAR = "/api/user/update_avatar";
	/** 发现页的推广内容，GET page（从 0 起）、access_token，回复 data 为 [{"title","desc",…}] */
	public static final String PATH_FOUND_PROMO = "/api/found/promo";
	/** 发现页的热门视频，参数和回复同 PATH_FOUND_PROMO */
	public static final String PATH_FOUND_POPULAR = "/api/found/popular";
	/** 发现页的话题，参数和回复同 PATH_FOUND_PROMO */
	public static final String PATH_FOUND_TOPIC = "/api/found/topic";
	/** 发现页的我的视频，参数和回复同 PATH_FOUND_PROMO */
	public static final String PATH_FOUND_MINE = "/api/found/mine";

	// 视频详情、首页视频流、关注关系、个人页（其他版本的界面；回复见 data.request.DataParser）
	/** 打开应用时要展示的视频，GET type（打开的来源）；回复 data 为 {"video","user"} */
	public static final String PATH_DETAIL_INIT = "/api/detail/init";
	/** 视频的播放信息，GET tv_id；回复 data 为 {"video","user"} */
	public static final String PATH_DETAIL_PLAY_INFO = "/api/detail/play_info";
	/** 取视频的播放地址，GET tv_id、uid（或 url：直接给出的视频地址）；回复 data 为 {"url"} */
	public static final String PATH_DETAIL_VALIDATE = "/api/detail/validate";
	/** 视频地址的最终地址，GET url；回复 data 为 {"url"} */
	public static final String PATH_DETAIL_REDIRECT = "/api/detail/redirect";
	/** 视频的评论，GET tv_id、page（从 1 起）、size；回复 data 为评论页 {"total","list"} */
	public static final String PATH_DETAIL_COMMENTS = "/api/detail/comments";
	/** 发表评论，POST tv_id、content；回复 data 为这条评论 */
	public static final String PATH_DETAIL_COMMENT_ADD = "/api/detail/comment/add";
	/** 删除评论，POST comment_id */
	public static final String PATH_DETAIL_COMMENT_DELETE = "/api/detail/comment/delete";
	/** 赞过视频的用户，GET tv_id、page（从 1 起）、size；回复 data 为用户页 {"total","list"} */
	public static final String PATH_DETAIL_LIKES = "/api/detail/likes";
	/** 赞或取消赞，POST tv_id、like（"1" 或 "0"） */
	public static final String PATH_DETAIL_LIKE = "/api/detail/like";
	/** 删除自己的视频，POST tv_id */
	public static final String PATH_DETAIL_DELETE = "/api/detail/delete";
	/** 首页推荐视频，GET last_tv_id、hot_number、hot_file（首页都为 -1）；回复 data 为 {"total","list":[{"video","user"}]} */
	public static final String PATH_FEED_RECOMMEND = "/api/feed/recommend";
	/** 关注的人的视频，GET page（从 0 起）、size；回复 data 为 {"follow_list","recommend_list","extra_list"} */
	public static final String PATH_FEED_FOLLOW = "/api/feed/follow";
	/** 标签下的视频，GET tag、page（从 1 起）、size、order（"" 最热，"video_freshness" 最新） */
	public static final String PATH_FEED_TAG = "/api/feed/tag";
	/** 教学视频，GET；回复 data 为 {"desc","videos":[{"desc","video_url","img_url"}]} */
	public static final String PATH_FEED_SAMPLES = "/api/feed/samples";
	/** 关注，POST uid；回复 data 为 {"relation"} */
	public static final String PATH_RELATION_FOLLOW = "/api/relation/follow";
	/** 取消关注，POST uid；回复 data 为 {"relation"} */
	public static final String PATH_RELATION_UNFOLLOW = "/api/relation/unfollow";
	/** 与某用户的关注关系，GET uid；回复 data 为 {"relation"} */
	public static final String PATH_RELATION_STATE = "/api/relation/state";
	/** 某用户关注的人，GET uid、page（从 0 起）、size；回复 data 为用户页 {"total","list"} */
	public static final String PATH_RELATION_FOLLOWS = "/api/relation/follows";
	/** 某用户的粉丝，GET uid、page（从 0 起）、size；回复同 PATH_RELATION_FOLLOWS */
	public static final String PATH_RELATION_FANS = "/api/relation/fans";
	/** 某用户的视频，GET uid、page（从 0 起）、size；回复 data 为 {"total","list","like_count","follow_count","fans_count"} */
	public static final String PATH_PROFILE_VIDEOS = "/api/profile/videos";
	/** 某用户赞过的视频，GET uid、page（从 1 起）、size；回复 data 为视频页 */
	public static final String PATH_PROFILE_LIKED = "/api/profile/liked";
	/** 邀请某用户发视频的次数，GET uid；回复 data 为 {"invite_count","total_count"} */
	public static final String PATH_PROFILE_INVITE_COUNT = "/api/profile/invite_count";
	/** 邀请某用户发视频，POST uid；回复 data 为 {"total_count"} */
	public static final String PATH_PROFILE_INVITE = "/api/profile/invite";
	/** 播放统计，POST tv_id、play_type、loaded、played、ended、load_time、play_duration、position */
	public static final String PATH_STAT_PLAY_LOG = "/api/stat/play_log";
	/** 一个话题下的视频，GET topic_id、page（从 0 起）、access_token，回复同 PATH_FOUND_PROMO */
	public static final String PATH_FOUND_TOPIC_VIDEOS = "/api/found/topic_videos";
	// 其他版本的启动、推送、签到、电视、好友界面（FullCoverActivity、推送 Receiver、RegistrationActivity、
	// MyTVActivity、QRCodeCaptureActivity、UserSearchFragment 等）
	/** 服务器看到的本机 IP 地址 */
	public static final String PATH_CLIENT_IP = "/api/ip";
	/** 播放质量统计的初始化 */
	public static final String PATH_STAT_QOS_INIT = "/api/stat/qos_init";
	/** 推送的到达和展示统计 */
	public static final String PATH_STAT_PUSH = "/api/stat/push";
	/** 保存这台设备的推送凭据 */
	public static final String PATH_PUSH_TOKEN = "/api/push/token";
	/** 签到页的卡片 */
	public static final String PATH_SIGN_CARDS = "/api/sign/cards";
	/** 按设备号查电视的信息 */
	public static final String PATH_TV_INFO = "/api/tv/info";
	/** 把视频推到电视上播放 */
	public static final String PATH_TV_PUSH = "/api/tv/push";
	/** 消息列表（按种类：1 官方消息、2 新的关注、3 评论、4 赞） */
	public static final String PATH_MESSAGE_LIST = "/api/message/list";

	// 视频
	private static final String PATH_VIDEO_LIST = "/api/video/list";
	private static final String PATH_VIDEO_ANONYMOUS_LIST = "/api/video/anonymous_list";
	private static final String PATH_VIDEO_IMPORT_ANONYMOUS = "/api/video/import_anonymous";
	private static final String PATH_VIDEO_FRIENDS_LIST = "/api/video/friends_list";
	private static final String PATH_VIDEO_USER_LIST = "/api/video/user_list";
	private static final String PATH_VIDEO_STATUS = "/api/video/status";
	private static final String PATH_VIDEO_LIKE = "/api/video/like";
	private static final String PATH_VIDEO_COMMENT_ADD = "/api/video/comment/add";
	private static final String PATH_VIDEO_COMMENT_DELETE = "/api/video/comment/delete";
	private static final String PATH_VIDEO_COMMENT_LIST = "/api/video/comment/list";
	private static final String PATH_VIDEO_CHANGE_AUTH = "/api/video/change_auth";
	private static final String PATH_VIDEO_DELETE = "/api/video/delete";
	private static final String PATH_VIDEO_COVER = "/api/video/cover";

	// 好友
	/** 好友（关注的人）列表，同 getUserFriends */
	public static final String PATH_FRIEND_LIST = "/api/friend/list";
	private static final String PATH_FRIEND_WEIBO = "/api/friend/weibo";
	private static final String PATH_FRIEND_CONTACTS = "/api/friend/contacts";
	private static final String PATH_FRIEND_SEARCH = "/api/friend/search";
	private static final String PATH_FRIEND_UPLOAD_CONTACT = "/api/friend/upload_contact";
	private static final String PATH_FRIEND_RELATION = "/api/friend/relation";
	private static final String PATH_FRIEND_ADD = "/api/friend/add";
	private static final String PATH_FRIEND_ACCEPT = "/api/friend/accept";
	private static final String PATH_FRIEND_DELETE = "/api/friend/delete";
	private static final String PATH_FRIEND_INVITE_RECORD = "/api/friend/invite_record";

	// 消息
	/** 好友消息列表，同 getUserMessage */
	public static final String PATH_MESSAGE_FRIEND = "/api/message/friend";
	private static final String PATH_MESSAGE_VIDEO = "/api/message/video";
	private static final String PATH_MESSAGE_PUSH = "/api/message/push";

	// 上传（open/meta/reshare/cancel 在 API 主机，piece/finish 在上传主机）
	private static final String PATH_UPLOAD_OPEN = "/api/upload/open";
	private static final String PATH_UPLOAD_META = "/api/upload/meta";
	private static final String PATH_UPLOAD_RESHARE = "/api/upload/reshare";
	private static final String PATH_UPLOAD_CANCEL = "/api/upload/cancel";
	private static final String PATH_UPLOAD_PIECE = "/upload/piece";
	private static final String PATH_UPLOAD_FINISH = "/upload/finish";

	// 统计
	private static final String PATH_STAT_FEEDBACK = "/api/stat/feedback";
	private static final String PATH_STAT_PLAY = "/api/stat/play";

	private static final String GET = "GET";
	private static final String POST = "POST";

	static {
		buildWebUrls();
		// A request made before the launcher screen checks the file already uses the test host.
		try {
			String host = readHostFile();
			if (host != null) {
				changeAllHosts(host);
			}
		} catch (RuntimeException e) {
			QLog.e(e);
		}
	}

	// ////////////////////////////主机设置////////////////////////////////

	/**
	 * Reads HOST_FILE_NAME in the app directory. When it holds an address, every host (API,
	 * passport, upload, web) is pointed at it and true is returned; without the file false is
	 * returned and hosts switched earlier go back to the defaults.
	 */
	public static synchronized boolean checkNeedChangeAllHosts() {
		String host = readHostFile();
		if (host == null) {
			if (!hostsChanged) {
				// Nothing to undo; an upload host named by the server stays.
				return false;
			}
			hostsChanged = false;
			API_HOST = DEFAULT_API_HOST;
			PASSPORT_HOST = DEFAULT_PASSPORT_HOST;
			PASSPORT_URL = "http://" + DEFAULT_PASSPORT_HOST;
			QICHUAN_HOST = DEFAULT_UPLOAD_HOST;
			WEB_HOST = DEFAULT_WEB_HOST;
			buildWebUrls();
			return false;
		}
		changeAllHosts(host);
		return true;
	}

	/**
	 * Sets the host the file pieces and the finish notice go to, as named by the server in its
	 * reply to postOpenUploadVideoId. A trailing slash is dropped.
	 */
	public static synchronized void setQiChuanHost(String host) {
		String base = normalizeBase(host);
		if (base != null) {
			QICHUAN_HOST = base;
		}
	}

	private static void changeAllHosts(String base) {
		hostsChanged = true;
		API_HOST = base;
		PASSPORT_URL = base;
		String passportHost = null;
		try {
			passportHost = new URI(base).getHost();
		} catch (URISyntaxException e) {
			QLog.e(e);
		}
		PASSPORT_HOST = TextUtils.isEmpty(passportHost) ? base : passportHost;
		QICHUAN_HOST = base;
		WEB_HOST = base;
		buildWebUrls();
		QLog.d(TAG, "所有主机已切换到 " + base);
	}

	/**
	 * Whether url is a page of the passport host or of one of its subdomains (host names compared
	 * without case): the pages whose text is an SNS login or bind result.
	 */
	public static boolean isPassportUrl(String url) {
		String host = url == null ? null : Uri.parse(url).getHost();
		if (host == null || TextUtils.isEmpty(PASSPORT_HOST)) {
			return false;
		}
		String passportHost = PASSPORT_HOST.toLowerCase();
		host = host.toLowerCase();
		return host.equals(passportHost) || host.endsWith("." + passportHost);
	}

	private static void buildWebUrls() {
		LOGIN_SNS_URL_HEAD = PASSPORT_URL + PATH_PASSPORT_SNS_LOGIN + "?type=";
		BIND_SINA_URL_HEAD = PASSPORT_URL + PATH_PASSPORT_SNS_CALLBACK + "?source=" + Tools.SINA_SHARE_INDEX;
		USER_GET_PWD_URL = PASSPORT_URL + PATH_PASSPORT_FIND_PWD;
		USER_RESET_PWD_URL = PASSPORT_URL + PATH_PASSPORT_RESET_PWD;
		USER_SERVICE_PROTOCOL_URL = WEB_HOST + PATH_WEB_PROTOCOL;
	}

	/**
	 * Returns the first non-empty line of the host file as a base address, or null when the file
	 * is missing, unreadable or empty.
	 */
	private static String readHostFile() {
		File file = new File(Tools.APP_DIRECTORY + HOST_FILE_NAME);
		if (!file.isFile()) {
			return null;
		}
		String host = null;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() > 0) {
					host = normalizeBase(line);
					break;
				}
			}
		} catch (IOException e) {
			QLog.e(e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					QLog.e(e);
				}
			}
		}
		return host;
	}

	/**
	 * "127.0.0.1:8080/" becomes "http://127.0.0.1:8080"; an empty value gives null.
	 */
	private static String normalizeBase(String host) {
		if (TextUtils.isEmpty(host)) {
			return null;
		}
		String base = host.trim();
		if (!base.startsWith("http://") && !base.startsWith("https://")) {
			base = "http://" + base;
		}
		while (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		return base;
	}

	// ////////////////////////////网页地址////////////////////////////////

	/**
	 * 接口主机上 path（下面各 PATH_ 常量，参数和回复见各常量）的地址
	 */
	public static String apiUrl(String path) {
		return API_HOST + path;
	}

	/**
	 * 微信分享出去的视频页面
	 */
	public static String generateWxShareUrl(String fileId) {
		return WEB_HOST + PATH_WEB_SHARE + "?file_id=" + encode(fileId);
	}

	/**
	 * 服务器处理过的视频封面图片，size 为所需的边长（像素）
	 */
	public static String generateDealImageUrl(String fileId, int size) {
		return API_HOST + PATH_VIDEO_COVER + "?file_id=" + encode(fileId) + "&size=" + size;
	}

	/**
	 * 新浪微博绑定页面，绑定结果页面地址以 BIND_SINA_URL_HEAD 开头
	 */
	public static String generatePassportWebUrl(String authtoken) {
		return generateSnsBindUrl(Tools.SINA_SHARE_INDEX, authtoken);
	}

	/**
	 * QQ 绑定页面
	 */
	public static String generatePassportBindQQWebUrl() {
		return generateSnsBindUrl(Tools.QZONG_SHARE_INDEX, SPUserUtil.getMainUserAuthToken());
	}

	/**
	 * 手机绑定帮助页面（SettingAccountBindActivity 用 PhpActivity 打开）
	 */
	public static String generateBindHelpUrl() {
		return WEB_HOST + PATH_WEB_BIND_HELP;
	}

	// 以下地址由 RequestBuilder、RequestFactory 生成请求（RequestManager 发送），参数见各生成方法

	/**
	 * 人人网绑定页面
	 */
	public static String generateBindRenrenWebUrl() {
		return generateSnsBindUrl(Tools.RENREN_SHARE_INDEX, SPUserUtil.getMainUserAuthToken());
	}

	/**
	 * The bind page of one SNS (source "1" Sina, "2" QQ, "4" Renren) for the device's auth token,
	 * plus the user's access token when logged in. The page ends on a passport page whose body is
	 * the JSON result.
	 */
	private static String generateSnsBindUrl(String source, String authtoken) {
		StringBuilder sb = new StringBuilder(PASSPORT_URL + PATH_PASSPORT_SNS_BIND);
		sb.append("?source=").append(encode(source));
		sb.append("&authtoken=").append(encode(authtoken));
		String accessToken = getLoginAccessToken();
		if (!TextUtils.isEmpty(accessToken)) {
			sb.append("&access_token=").append(encode(accessToken));
		}
		return sb.toString();
	}

	// ////////////////////////////启动与账号////////////////////////////////

	/**
	 * 启动时的初始化：匿名凭据、用户设置、升级信息、微信分享地址
	 */
	public static HttpDataParam getInit() {
		return get(API_HOST + PATH_INIT, HttpDataTag.INIT, true, true, null,
				"version", DeviceUtil.getVersionName());
	}

	/**
	 * 申请匿名访问凭据（authtoken），绑定社交账号前使用
	 */
	public static HttpDataParam getUserAudit() {
		return createGetParam(API_HOST + PATH_USER_AUDIT, HttpDataTag.USER_AUDIT, true, true, null);
	}

	/**
	 * 用户名（手机号）密码登录
	 */
	public static HttpDataParam postLoginByQiyi(String userName, String password) {
		return post(API_HOST + PATH_USER_LOGIN, HttpDataTag.LOGIN, null, "username", userName,
				"password", password);
	}

	/**
	 * 用社交账号登录，source 为平台编号
	 */
	public static HttpDataParam postLoginBySns(String source, SnsBaseUserInfoModel model) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		addPair(nvps, "source", source);
		addSnsPairs(nvps, model);
		return createPostParam(API_HOST + PATH_USER_SNS_LOGIN, HttpDataTag.LOGIN_SNS, nvps, model);
	}

	/**
	 * 保存社交账号绑定
	 */
	public static HttpDataParam postSaveBindSns(String source, SnsBaseUserInfoModel model) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		addPair(nvps, "access_token", getLoginAccessToken());
		addPair(nvps, "source", source);
		addSnsPairs(nvps, model);
		return createPostParam(API_HOST + PATH_USER_SNS_BIND, HttpDataTag.SAVE_BIND_SNS, nvps, model);
	}

	public static HttpDataParam getLogout(String access_token) {
		return get(API_HOST + PATH_USER_LOGOUT, HttpDataTag.LOGOUT, true, false, null,
				"access_token", access_token);
	}

	/**
	 * 发送手机验证码，type 为 "1"（注册）或 "3"（绑定手机）
	 */
	public static HttpDataParam postPhoneNumToSendPin(String phone, String type) {
		return post(API_HOST + PATH_USER_SEND_PIN, HttpDataTag.SEND_PIN, null, "phone", phone, "type", type);
	}

	/**
	 * 注册时校验验证码
	 */
	public static HttpDataParam postVerifyByRegister(String phone, String pin) {
		return post(API_HOST + PATH_USER_REGISTER_VERIFY, HttpDataTag.REGISTER_VERIFY, null, "phone", phone,
				"pin", pin);
	}

	/**
	 * 校验验证码并把手机绑定到当前登录用户
	 */
	public static HttpDataParam postBindVerify(String phone, String pin) {
		return post(API_HOST + PATH_USER_BIND_VERIFY, HttpDataTag.BIND_VERIFY, null,
				"access_token", getLoginAccessToken(), "phone", phone, "pin", pin);
	}

	/**
	 * 完成注册：手机号、验证码、昵称、密码
	 */
	public static HttpDataParam finishRegisterCompletely(String phone, String pin, String userName, String password) {
		return post(API_HOST + PATH_USER_REGISTER, HttpDataTag.FINISH_REGISTER, null, "phone", phone,
				"pin", pin, "nickname", userName, "password", password);
	}

	public static HttpDataParam postUnbindPhone(String access_token) {
		return post(API_HOST + PATH_USER_UNBIND_PHONE, HttpDataTag.UNBIND_PHONE, null,
				"access_token", access_token);
	}

	/**
	 * 删除手机号对应的账号（调试用）
	 */
	public static HttpDataParam postDeletePhone(String phone, String password) {
		return post(API_HOST + PATH_USER_DELETE_PHONE, HttpDataTag.DELETE_PHONE, null, "phone", phone,
				"password", password);
	}

	/**
	 * 解除社交账号绑定，source 为 "1" 新浪、"2" QQ、"4" 人人
	 */
	public static HttpDataParam getUnbindSns(String source) {
		return get(API_HOST + PATH_USER_SNS_UNBIND, HttpDataTag.UNBIND_SNS, true, false, source,
				"access_token", getLoginAccessToken(), "source", source);
	}

	/**
	 * 修改昵称
	 */
	public static HttpDataParam postUpdateProfile(String access_token, String nickname) {
		return post(API_HOST + PATH_USER_UPDATE_PROFILE, HttpDataTag.UPDATE_PROFILE, null,
				"access_token", access_token, "nickname", nickname);
	}

	/**
	 * 修改个人设置，只提交非空的项（"1" 开启，"0" 关闭）
	 */
	public static HttpDataParam postUserUpdateSetting(String access_token, String verifyMode, String pushMode,
			String fileMode, String suggestMode) {
		return post(API_HOST + PATH_USER_UPDATE_SETTING, HttpDataTag.UPDATE_SETTING, null,
				"access_token", access_token, "verify_mode", verifyMode, "push_mode", pushMode,
				"file_mode", fileMode, "suggest_mode", suggestMode);
	}

	/**
	 * 检查新版本
	 */
	public static HttpDataParam getAppUpdate() {
		return get(API_HOST + PATH_APP_UPDATE, HttpDataTag.APP_UPDATE, true, true, null,
				"version", DeviceUtil.getVersionName());
	}

	/**
	 * 意见反馈
	 */
	public static HttpDataParam postFeedback(String content, String contact) {
		return post(API_HOST + PATH_FEEDBACK, HttpDataTag.FEEDBACK, null, "content", content,
				"contact", contact, "version", DeviceUtil.getVersionName(),
				"model", DeviceUtil.getDeviceModel());
	}

	// ////////////////////////////视频列表////////////////////////////////

	/**
	 * 我的云端视频，第一页 cursor 为 "-1"
	 */
	public static HttpDataParam getCloudVideoList(String cursor, String access_token) {
		return get(API_HOST + PATH_VIDEO_LIST, HttpDataTag.GET_CLOUD_VIDEO_LIST, true, true, null,
				"cursor", cursor, "access_token", access_token);
	}

	/**
	 * 未登录时本设备上传的视频
	 */
	public static HttpDataParam getAnonymousCloudVideoList(String cursor) {
		return get(API_HOST + PATH_VIDEO_ANONYMOUS_LIST, HttpDataTag.GET_ANONYMOUS_VIDEO_LIST, true, true, null,
				"cursor", cursor, "authtoken", SPUserUtil.getMainUserAuthToken());
	}

	/**
	 * 登录后把本设备匿名上传的视频归入当前用户
	 */
	public static HttpDataParam getAnonymousVideoList() {
		return get(API_HOST + PATH_VIDEO_IMPORT_ANONYMOUS, HttpDataTag.IMPORT_ANONYMOUS_VIDEO, true, false, null,
				"authtoken", SPUserUtil.getMainUserAuthToken(), "access_token", getLoginAccessToken());
	}

	/**
	 * 好友的视频动态
	 */
	public static HttpDataParam getFriendsVideoList(String cursor, String access_token) {
		return get(API_HOST + PATH_VIDEO_FRIENDS_LIST, HttpDataTag.GET_FRIENDS_VIDEO_LIST, true, true, null,
				"cursor", cursor, "access_token", access_token);
	}

	/**
	 * 某个用户的视频；没有查看权限时服务器返回 Q00002
	 */
	public static HttpDataParam getAFriendVideoList(String cursor, String access_token, String uid) {
		return get(API_HOST + PATH_VIDEO_USER_LIST, HttpDataTag.GET_AFRIEND_VIDEO_LIST, true, true, null,
				"cursor", cursor, "access_token", access_token, "uid", uid);
	}

	/**
	 * 查询处理中视频的最新状态，fileIds 以逗号分隔
	 */
	public static HttpDataParam checkVideoStatus(String access_token, String fileIds) {
		return get(API_HOST + PATH_VIDEO_STATUS, HttpDataTag.CHECK_VIDEO_STATUS, true, true, null,
				"access_token", access_token, "file_ids", fileIds);
	}

	/**
	 * 取视频的最终播放地址：请求的就是服务器给出的 mp4Url 本身
	 */
	public static HttpDataParam getVideoRedirectUrl(String mp4Url) {
		return createGetParam(mp4Url, HttpDataTag.GET_VIDEO_REDIRECT_URL, false, true, mp4Url);
	}

	// ////////////////////////////视频操作////////////////////////////////

	/**
	 * 喜欢或取消喜欢，like 为 "1" 或 "0"
	 */
	public static HttpDataParam postVideoLike(String access_token, String op_id, boolean isAdd) {
		return post(API_HOST + PATH_VIDEO_LIKE, HttpDataTag.VIDEO_LIKE, op_id, "access_token", access_token,
				"op_id", op_id, "like", isAdd ? "1" : "0");
	}

	public static HttpDataParam postVideoAddComment(String access_token, String op_id, String content) {
		return post(API_HOST + PATH_VIDEO_COMMENT_ADD, HttpDataTag.VIDEO_ADD_COMMENT, op_id,
				"access_token", access_token, "op_id", op_id, "content", content);
	}

	/**
	 * 删除评论，uid 为视频作者
	 */
	public static HttpDataParam getVideoDeleteComment(String access_token, String op_id, String commentId, String uid) {
		return get(API_HOST + PATH_VIDEO_COMMENT_DELETE, HttpDataTag.VIDEO_DELETE_COMMENT, true, false, commentId,
				"access_token", access_token, "op_id", op_id, "comment_id", commentId, "uid", uid);
	}

	/**
	 * 评论列表，第一页 cursor 为 "-1"
	 */
	public static HttpDataParam getVideoCommentList(String cursor, String op_id, String pageSize) {
		return get(API_HOST + PATH_VIDEO_COMMENT_LIST, HttpDataTag.VIDEO_COMMENT_LIST, true, true, op_id,
				"cursor", cursor, "op_id", op_id, "page_size", pageSize);
	}

	/**
	 * 修改视频可见范围，openStatus 为 "1"（好友可见）或 "3"（仅自己）
	 */
	public static HttpDataParam getVideoChangeAuth(String access_token, String fileId, String openStatus) {
		return get(API_HOST + PATH_VIDEO_CHANGE_AUTH, HttpDataTag.GET_CHANGE_AUTH, true, false, fileId,
				"access_token", access_token, "file_id", fileId, "open_status", openStatus);
	}

	/**
	 * 删除云端视频
	 */
	public static HttpDataParam getCloudVideoDelete(String token, String fileId) {
		return createVideoDeleteParam(HttpDataTag.GET_VIDEO_DELETE, token, fileId, fileId);
	}

	public static HttpDataParam deleteVideo(String access_token, String fileId) {
		return createVideoDeleteParam(HttpDataTag.GET_VIDEO_DELETE, access_token, fileId, fileId);
	}

	/**
	 * 删除上传列表中已上传的视频
	 */
	public static HttpDataParam getVideoDelete(UploadItem item) {
		return createVideoDeleteParam(HttpDataTag.GET_VIDEO_DELETE, item.getToken(), item.getFileId(), item);
	}

	/**
	 * 在我的视频页删除一个上传条目对应的视频
	 */
	public static HttpDataParam getUploadVideoDelete(UploadItem item) {
		return createVideoDeleteParam(HttpDataTag.UPLOAD_VIDEO_DELETE, item.getToken(), item.getFileId(), item);
	}

	private static HttpDataParam createVideoDeleteParam(HttpDataTag tag, String token, String fileId, Object extraInfo) {
		return get(API_HOST + PATH_VIDEO_DELETE, tag, true, false, extraInfo, "access_token", token,
				"file_id", fileId);
	}

	// ////////////////////////////好友////////////////////////////////

	public static HttpDataParam getUserFriends(String access_token) {
		return createTokenGetParam(PATH_FRIEND_LIST, HttpDataTag.GET_USER_FRIENDS, access_token);
	}

	/**
	 * 已注册的新浪微博好友
	 */
	public static HttpDataParam getWeiboFriends(String access_token) {
		return createTokenGetParam(PATH_FRIEND_WEIBO, HttpDataTag.GET_WEIBO_FRIENDS, access_token);
	}

	/**
	 * 按已上传的通讯录匹配的用户
	 */
	public static HttpDataParam getContactFriends(String access_token) {
		return createTokenGetParam(PATH_FRIEND_CONTACTS, HttpDataTag.GET_CONTACT_FRIENDS, access_token);
	}

	/**
	 * 按昵称（或手机号）搜索用户
	 */
	public static HttpDataParam searchFriendWithName(String access_token, String keyword) {
		HttpDataParam param = createTokenGetParam(PATH_FRIEND_SEARCH, HttpDataTag.SEARCH_FRIEND, access_token);
		param.addUrlParams("keyword", keyword);
		return param;
	}

	/**
	 * 上传通讯录文件（JSON 数组 [{"name":..,"phone":..}]），multipart 的 contact 部分
	 */
	public static HttpDataParam uploadUserContact(String access_token, String filePath) {
		HttpDataParam param = new HttpDataParam();
		param.setUrl(API_HOST + PATH_FRIEND_UPLOAD_CONTACT);
		param.setTag(HttpDataTag.UPLOAD_CONTACT);
		param.setConfiguration(false, true, POST, false, filePath);
		param.addUrlParams("access_token", access_token);
		QCMultipartEntity entity = new QCMultipartEntity();
		if (!TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			if (file.isFile()) {
				entity.addPart("contact", new FileBody(file, "application/json"));
			}
		}
		param.setEntity(entity);
		return param;
	}

	/**
	 * 查询与某用户的关系，结果为整数（6 表示已是好友）
	 */
	public static HttpDataParam getUserRelation(String access_token, String uid) {
		HttpDataParam param = createTokenGetParam(PATH_FRIEND_RELATION, HttpDataTag.USER_RELATION, access_token);
		param.addUrlParams("uid", uid);
		// The parser reads the relation under this uid.
		param.setExtraInfo(uid);
		return param;
	}

	/**
	 * 加好友：ADD_FRIEND 发送好友请求（附言 msg），ADD_FRIEND_WITHOUT_VERIFY 直接加为好友
	 */
	public static HttpDataParam addFriend(HttpDataTag tag, String access_token, String uid, String msg, Friend friend) {
		return post(API_HOST + PATH_FRIEND_ADD, tag, friend, "access_token", access_token, "uid", uid,
				"msg", msg, "verify", tag == HttpDataTag.ADD_FRIEND_WITHOUT_VERIFY ? "0" : "1");
	}

	/**
	 * 接受好友请求
	 */
	public static HttpDataParam acceptFriend(String access_token, String uid, Message message) {
		return post(API_HOST + PATH_FRIEND_ACCEPT, HttpDataTag.ACCEPT_FRIEND, message,
				"access_token", access_token, "uid", uid);
	}

	public static HttpDataParam deleteFriend(String access_token, String uid, Friend friend) {
		return post(API_HOST + PATH_FRIEND_DELETE, HttpDataTag.DELETE_FRIEND, friend,
				"access_token", access_token, "uid", uid);
	}

	/**
	 * 记录一次短信邀请
	 */
	public static HttpDataParam inviteRecord(String access_token, String phone) {
		return post(API_HOST + PATH_FRIEND_INVITE_RECORD, HttpDataTag.INVITE_RECORD, phone,
				"access_token", access_token, "phone", phone);
	}

	// ////////////////////////////消息////////////////////////////////

	public static HttpDataParam getUserMessage(String access_token) {
		return createTokenGetParam(PATH_MESSAGE_FRIEND, HttpDataTag.GET_FRIEND_MESSAGE, access_token);
	}

	public static HttpDataParam getVideoMessage(String access_token) {
		return createTokenGetParam(PATH_MESSAGE_VIDEO, HttpDataTag.GET_VIDEO_MESSAGE, access_token);
	}

	/**
	 * 后台轮询的未读消息
	 */
	public static HttpDataParam getPushMessage(String access_token) {
		return createTokenGetParam(PATH_MESSAGE_PUSH, HttpDataTag.GET_PUSH_MESSAGE, access_token);
	}

	// ////////////////////////////上传////////////////////////////////

	/**
	 * 上传第一步：申请文件ID，服务器同时给出分片上传主机 upload_url
	 */
	public static HttpDataParam postOpenUploadVideoId(UploadItem item) {
		return post(API_HOST + PATH_UPLOAD_OPEN, HttpDataTag.UPLOAD_FILE_ID, item, "token", item.getToken(),
				"file_name", new File(String.valueOf(item.getVideoPath())).getName(),
				"file_size", String.valueOf(item.getVideoFileLength()),
				"duration", String.valueOf(item.getVideoDuration()),
				"width", String.valueOf(item.getWidth()), "height", String.valueOf(item.getHeight()));
	}

	/**
	 * 上传第二步：标题、分享平台、可见范围等元数据
	 */
	public static HttpDataParam postUpdateMeta(UploadItem item) {
		return post(API_HOST + PATH_UPLOAD_META, HttpDataTag.UPDATE_META, item, "token", item.getToken(),
				"file_id", item.getFileId(), "title", item.getTitle(), "description", item.getDesc(),
				"sns", item.getSns(), "share_channel", String.valueOf(item.getSharedChannelId()),
				"open_status", item.getOpenStatus(), "duration", String.valueOf(item.getVideoDuration()),
				"file_size", String.valueOf(item.getVideoFileLength()),
				"width", String.valueOf(item.getWidth()), "height", String.valueOf(item.getHeight()),
				"aspect_ratio", item.getAspectRatio(), "shoot_mode", String.valueOf(item.getShootMode()),
				"longitude", item.getLongitude(), "latitude", item.getLatitude());
	}

	/**
	 * 把已上传的视频再次分享到其他平台
	 */
	public static HttpDataParam rePostUpdateMeata(UploadItem item) {
		return post(API_HOST + PATH_UPLOAD_RESHARE, HttpDataTag.REPOST_UPDATE_META, item,
				"token", item.getToken(), "access_token", getLoginAccessToken(), "file_id", item.getFileId(),
				"title", item.getTitle(), "sns", item.getSns(),
				"share_channel", String.valueOf(item.getSharedChannelId()),
				"open_status", item.getOpenStatus());
	}

	/**
	 * 上传第三步：分片上传（多次发送，每次由 KeepAliveHttpEngine 换上新的 multipart 实体）
	 */
	public static HttpDataParam uploadFilePiece(String fileId, long fileLength, QCMultipartEntity entity) {
		HttpDataParam param = new HttpDataParam();
		param.setUrl(QICHUAN_HOST + PATH_UPLOAD_PIECE);
		param.setTag(HttpDataTag.UPLOAD_FILE_PIECE);
		param.setConfiguration(false, true, POST, false, fileId);
		param.addUrlParams("file_id", fileId);
		param.addUrlParams("file_size", String.valueOf(fileLength));
		param.setEntity(entity);
		return param;
	}

	/**
	 * 上传第四步：通知上传完成
	 */
	public static HttpDataParam postUploadVideoFinished(String fileId) {
		return post(QICHUAN_HOST + PATH_UPLOAD_FINISH, HttpDataTag.UPLOAD_FINISHED, fileId,
				"file_id", fileId);
	}

	/**
	 * 取消正在上传的视频
	 */
	public static HttpDataParam postCancelUpload(UploadItem item) {
		return post(API_HOST + PATH_UPLOAD_CANCEL, HttpDataTag.CANCEL_UPLOAD, item, "token", item.getToken(),
				"file_id", item.getFileId());
	}

	// ////////////////////////////统计////////////////////////////////

	/**
	 * 客户端使用统计，失败时调用方从 extraInfo 取回 record 留待下次发送
	 */
	public static HttpDataParam postStatFeedback(String record) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		addPair(nvps, "data", record);
		addPair(nvps, "version", DeviceUtil.getVersionName());
		HttpDataParam param = createPostParam(API_HOST + PATH_STAT_FEEDBACK, HttpDataTag.STAT_FEEDBACK, nvps, record);
		param.setNeedAuth(false);
		return param;
	}

	/**
	 * 播放统计：start 为 true 时是开始播放，否则是结束播放
	 */
	public static HttpDataParam postVideoPlayFeedBack(VideoPlayFeedBack model, boolean start) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		addPair(nvps, "tv_id", model.getTv_id());
		addPair(nvps, "e_random32", model.getE_random32());
		addPair(nvps, "pu_uid", model.getPu_uid());
		addPair(nvps, "u_deviceId", model.getU_deviceId());
		addPair(nvps, "randomNum", model.getRandomNum());
		addPair(nvps, "tm", model.getTm());
		addPair(nvps, "stage", start ? "start" : "end");
		HttpDataParam param = createPostParam(API_HOST + PATH_STAT_PLAY, HttpDataTag.PLAY_FEEDBACK, nvps, model);
		param.setNeedAuth(false);
		return param;
	}

	// ////////////////////////////内部方法////////////////////////////////

	/**
	 * A GET request with open_id in the query. GETs only read, so they may be retried.
	 */
	/**
	 * GET url with the query parameters given as name, value pairs.
	 */
	private static HttpDataParam get(String url, HttpDataTag tag, boolean needAuth, boolean retry,
			Object extraInfo, String... params) {
		HttpDataParam param = createGetParam(url, tag, needAuth, retry, extraInfo);
		for (int i = 0; i < params.length; i += 2) {
			param.addUrlParams(params[i], params[i + 1]);
		}
		return param;
	}

	/**
	 * POST to url with the form fields given as name, value pairs (a null value is left out).
	 */
	private static HttpDataParam post(String url, HttpDataTag tag, Object extraInfo, String... fields) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		for (int i = 0; i < fields.length; i += 2) {
			addPair(nvps, fields[i], fields[i + 1]);
		}
		return createPostParam(url, tag, nvps, extraInfo);
	}

	private static HttpDataParam createGetParam(String url, HttpDataTag tag, boolean needAuth, boolean retry,
			Object extraInfo) {
		HttpDataParam param = new HttpDataParam();
		param.setUrl(url);
		param.setTag(tag);
		param.setConfiguration(false, needAuth, GET, retry, extraInfo);
		HttpDataParam.addOpenIdByGet(param);
		return param;
	}

	private static HttpDataParam createTokenGetParam(String path, HttpDataTag tag, String access_token) {
		return get(API_HOST + path, tag, true, true, null, "access_token", access_token);
	}

	/**
	 * A POST request with the pairs (and open_id) as a UTF-8 form body. POSTs change data, so
	 * they are not retried.
	 */
	private static HttpDataParam createPostParam(String url, HttpDataTag tag, List<NameValuePair> nvps,
			Object extraInfo) {
		HttpDataParam param = new HttpDataParam();
		param.setUrl(url);
		param.setTag(tag);
		param.setConfiguration(false, true, POST, false, extraInfo);
		HttpDataParam.addOpenIdByPost(nvps);
		try {
			param.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
		} catch (UnsupportedEncodingException e) {
			QLog.e(e);
		}
		return param;
	}

	/**
	 * Null values are left out, so an optional field is simply not sent.
	 */
	private static void addPair(List<NameValuePair> nvps, String name, String value) {
		if (value != null) {
			nvps.add(new BasicNameValuePair(name, value));
		}
	}

	private static void addSnsPairs(List<NameValuePair> nvps, SnsBaseUserInfoModel model) {
		if (model != null) {
			addPair(nvps, "ouid", model.getOuid());
			addPair(nvps, "ouname", model.getOuname());
			addPair(nvps, "oauth_token", model.getaToken());
			addPair(nvps, "expire", model.getExpire());
		}
	}

	/**
	 * The stored access token of the logged-in user, or null.
	 */
	private static String getLoginAccessToken() {
		String accessToken = null;
		if (SPUserUtil.isMainUserLogined() && SPUserUtil.getMainBaseUserInfo() != null) {
			accessToken = SPUserUtil.getMainBaseUserInfo().getAccessToken();
		}
		return accessToken;
	}

	private static String encode(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			QLog.e(e);
			return value;
		}
	}
}
