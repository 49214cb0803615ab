// Stand-in for the app's backend (test support, not part of the app): what every group of
// handlers shares: who is asking, who may see a video, and the JSON shapes the app's parsers read.
package com.iqiyi.share.server;

import java.net.URLEncoder;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Base of the handler groups. Handlers run under the store's lock.
 */
abstract class Api {

	/** Who sent a request that may come from a logged-in user or from an anonymous device. */
	static final class Principal {
		final User user;
		final Device device;

		Principal(User user, Device device) {
			this.user = user;
			this.device = device;
		}

		boolean owns(Video v) {
			if (v == null) {
				return false;
			}
			if (user != null) {
				return user.uid.equals(v.ownerUid);
			}
			return device != null && v.ownerUid == null && device.token.equals(v.ownerToken);
		}
	}

	final Store store;

	Api(Store store) {
		this.store = store;
	}

	abstract void register(BackendServer.Routes routes);

	// ////////////////////////////parameters////////////////////////////////

	static String required(Request r, String name) {
		String v = r.nonEmpty(name);
		if (v == null) {
			throw ApiException.badParams("缺少 " + name);
		}
		return v;
	}

	static int intParam(Request r, String name, int fallback) {
		String v = r.nonEmpty(name);
		if (v == null) {
			return fallback;
		}
		try {
			return Integer.parseInt(v);
		} catch (NumberFormatException e) {
			try {
				return (int) Math.round(Double.parseDouble(v));
			} catch (NumberFormatException e2) {
				throw ApiException.badParams(name + " 不是数字");
			}
		}
	}

	static long longParam(Request r, String name, long fallback) {
		String v = r.nonEmpty(name);
		if (v == null) {
			return fallback;
		}
		try {
			return Long.parseLong(v);
		} catch (NumberFormatException e) {
			throw ApiException.badParams(name + " 不是数字");
		}
	}

	// ////////////////////////////who is asking////////////////////////////////

	/**
	 * The logged-in user: the access_token parameter, else the access_token header. Null when
	 * neither is sent; a token the server does not know (logged out, or the server restarted)
	 * gives Q00001, which the app treats as an expired login.
	 */
	User optionalUser(Request r) {
		String token = r.nonEmpty("access_token");
		if (token == null) {
			token = r.header("access_token");
		}
		if (token == null) {
			return null;
		}
		User u = store.userByToken(token);
		if (u == null) {
			throw ApiException.notLoggedIn();
		}
		return u;
	}

	User requireUser(Request r) {
		User u = optionalUser(r);
		if (u == null) {
			throw ApiException.notLoggedIn();
		}
		return u;
	}

	/** Like optionalUser, but an unknown token counts as no user (for statistics and feedback). */
	User quietUser(Request r) {
		try {
			return optionalUser(r);
		} catch (ApiException e) {
			return null;
		}
	}

	/** The anonymous device of the authtoken parameter or header, or null. */
	Device optionalDevice(Request r) {
		String token = r.nonEmpty("authtoken");
		if (token == null) {
			token = r.header("authtoken");
		}
		return token == null ? null : store.devices.get(token);
	}

	/**
	 * The device of the request, made when new: the known authtoken, else the device_id header's
	 * device, else a fresh one. Its token is what init and user/audit hand out.
	 */
	Device deviceFor(Request r) {
		Device d = optionalDevice(r);
		String deviceId = r.header("device_id");
		if (d == null && deviceId != null) {
			d = store.devicesById.get(deviceId);
		}
		if (d == null) {
			d = new Device(store.newToken(), deviceId, store.now());
			store.devices.put(d.token, d);
			if (deviceId != null) {
				store.devicesById.put(deviceId, d);
			}
		}
		return d;
	}

	/**
	 * The owner named by a token parameter that may hold a user access token or an anonymous auth
	 * token (upload requests' "token", the UploadItem form of video delete). Without the
	 * parameter the headers decide. Nobody known gives Q00001.
	 */
	Principal principal(Request r, String paramName) {
		String token = r.nonEmpty(paramName);
		if (token != null) {
			User u = store.userByToken(token);
			if (u != null) {
				return new Principal(u, null);
			}
			Device d = store.devices.get(token);
			if (d != null) {
				return new Principal(null, d);
			}
			throw ApiException.notLoggedIn();
		}
		String header = r.header("access_token");
		if (header != null) {
			User u = store.userByToken(header);
			if (u == null) {
				throw ApiException.notLoggedIn();
			}
			return new Principal(u, null);
		}
		Device d = optionalDevice(r);
		if (d != null) {
			return new Principal(null, d);
		}
		throw ApiException.notLoggedIn();
	}

	/** A logged-in user if the request names one, else its anonymous device (either may be null). */
	Principal viewer(Request r) {
		User u = optionalUser(r);
		return new Principal(u, u == null ? optionalDevice(r) : null);
	}

	// ////////////////////////////visibility////////////////////////////////

	/**
	 * Who may see (play, like, comment) a video: its owner always; nobody else while it belongs to
	 * an anonymous device, is private ("3") or deleted. "1" (anyone) is seen by every logged-in
	 * user; "2" (friends) by friends, and only while the owner lets friends see recent videos
	 * (fileMode "1").
	 */
	boolean canSee(Principal p, Video v) {
		if (v == null || v.isDeleted()) {
			return false;
		}
		if (p.owns(v)) {
			return true;
		}
		if (v.ownerUid == null || p.user == null || Video.OPEN_SELF.equals(v.openStatus)) {
			return false;
		}
		if (Video.OPEN_ANYONE.equals(v.openStatus)) {
			return true;
		}
		User owner = store.users.get(v.ownerUid);
		return owner != null && "1".equals(owner.fileMode) && store.areFriends(p.user.uid, owner.uid);
	}

	Video videoByFileId(String fileId) {
		Video v = store.videos.get(fileId);
		if (v == null) {
			throw new ApiException(ApiException.BAD_PARAMS, "视频不存在");
		}
		return v;
	}

	Video videoByOpid(String opid) {
		Video v = store.videosByOpid.get(opid);
		if (v == null) {
			// A client holding only the file id still finds the video.
			v = store.videos.get(opid);
		}
		if (v == null) {
			throw new ApiException(ApiException.BAD_PARAMS, "视频不存在");
		}
		return v;
	}

	User userByUid(String uid) {
		User u = store.users.get(uid);
		if (u == null) {
			throw new ApiException(ApiException.NO_ACCOUNT, "用户不存在");
		}
		return u;
	}

	// ////////////////////////////JSON shapes////////////////////////////////

	static String enc(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	static String coverUrl(String base, Video v, int size) {
		return base + "/api/video/cover?file_id=" + enc(v.fileId) + "&size=" + size;
	}

	static String iconUrl(String base, String uid) {
		return base + "/api/user/icon?uid=" + enc(uid);
	}

	static String playUrl(String base, Video v) {
		return base + "/api/video/play?file_id=" + enc(v.fileId);
	}

	static String nz(String s) {
		return s == null ? "" : s;
	}

	/** The setting object: all eight keys, all strings, times in seconds. */
	Json.Obj settingJson(User u) {
		return Json.obj()
				.put("createTime", String.valueOf(Store.secs(u.createTime)))
				.put("updateTime", String.valueOf(Store.secs(u.settingUpdateTime)))
				.put("fileMode", u.fileMode)
				.put("id", u.settingId)
				.put("pushMode", u.pushMode)
				.put("suggestMode", u.suggestMode)
				.put("uid", u.uid)
				.put("verifyMode", u.verifyMode);
	}

	/** The reply to a login: {"code":"A00000","data":{access_token, setting, authtoken, ...}}. */
	Json.Obj userInfoReply(User u, String accessToken) {
		Json.Obj data = Json.obj()
				.put("access_token", accessToken)
				.put("setting", settingJson(u))
				.put("authtoken", u.authCookie)
				.put("uid", u.uid)
				.put("userNick", nz(u.nickname))
				.put("snsList", u.snsList())
				.put("email", nz(u.email))
				.put("phone", nz(u.phone))
				.put("gender", nz(u.gender));
		return Reply.ok().put("data", data);
	}

	/** A video object as the viewer sees it (isLike, isFriend are the viewer's). */
	Json.Obj videoJson(Video v, Principal viewer, String base) {
		User owner = v.ownerUid == null ? null : store.users.get(v.ownerUid);
		String viewerUid = viewer == null || viewer.user == null ? null : viewer.user.uid;
		int w = v.width > 0 ? v.width : 480;
		int h = v.height > 0 ? v.height : 480;
		Json.Obj o = Json.obj()
				.put("fileId", v.fileId)
				.put("fileName", nz(v.displayName()))
				.put("description", nz(v.description))
				.put("createTime", Store.secs(v.createTime))
				.put("duration", v.duration)
				.put("thumbnail", coverUrl(base, v, 200))
				.put("img", coverUrl(base, v, Math.max(w, h)))
				.put("imgWidth", String.valueOf(w))
				.put("imgHeight", String.valueOf(h))
				.put("uid", nz(v.ownerUid))
				.put("userNick", owner == null ? "" : nz(owner.nickname))
				.put("openStatus", v.openStatus)
				.put("isFriend", viewerUid != null && v.ownerUid != null && store.areFriends(viewerUid, v.ownerUid) ? "1" : "0")
				.put("mp4Url", playUrl(base, v))
				.put("opid", v.opid)
				.put("tvId", v.tvId)
				.put("fileStatus", v.fileStatus)
				.put("commentNum", String.valueOf(v.comments.size()))
				.put("likeNum", String.valueOf(v.likes.size()))
				.put("isLike", viewerUid != null && v.likes.contains(viewerUid));
		return o;
	}

	/** One user as a friend-list entry, seen by viewer. */
	Json.Obj friendJson(User u, User viewer, String base) {
		boolean friend = viewer != null && u.friends.contains(viewer.uid);
		return Json.obj()
				.put("uid", u.uid)
				.put("userNick", nz(u.nickname))
				.put("icon", iconUrl(base, u.uid))
				.put("sign", nz(u.sign))
				.put("gender", nz(u.gender))
				.put("email", "")
				// A phone is shown to friends only.
				.put("phone", friend ? nz(u.phone) : "")
				.put("isFriend", friend ? "1" : "0")
				.put("friendCount", String.valueOf(u.friends.size()))
				.put("snsList", u.snsList())
				.put("joinTime", String.valueOf(Store.secs(u.createTime)))
				.put("verifyMode", u.verifyMode);
	}

	/**
	 * A page of a video list, newest first. The cursor is the seq of the last video of the
	 * previous page ("-1" or absent for the first page); next_cursor is "-1" after the last page.
	 */
	Json.Obj videoPage(List<Video> list, String cursor, Principal viewer, String base) {
		List<Video> sorted = new ArrayList<Video>(list);
		Collections.sort(sorted, new Comparator<Video>() {
			@Override
			public int compare(Video a, Video b) {
				return a.seq == b.seq ? 0 : (a.seq > b.seq ? -1 : 1);
			}
		});
		long after = Long.MAX_VALUE;
		if (cursor != null && !"-1".equals(cursor.trim()) && cursor.trim().length() > 0) {
			try {
				after = Long.parseLong(cursor.trim());
			} catch (NumberFormatException e) {
				throw ApiException.badParams("cursor");
			}
		}
		Json.Arr data = Json.arr();
		int count = 0;
		String next = "-1";
		for (int i = 0; i < sorted.size(); i++) {
			Video v = sorted.get(i);
			if (v.seq >= after) {
				continue;
			}
			if (count == store.videoPageSize) {
				next = String.valueOf(sorted.get(i - 1).seq);
				break;
			}
			data.add(videoJson(v, viewer, base));
			count++;
		}
		return Reply.ok().put("next_cursor", next).put("data", data);
	}
}
