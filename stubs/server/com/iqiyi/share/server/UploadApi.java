// Stand-in for the app's backend (test support, not part of the app): the four-step upload
// (open, meta, pieces, finish), cancel and re-share.
package com.iqiyi.share.server;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * /api/upload/open, /api/upload/meta, /upload/piece (multipart), /upload/finish,
 * /api/upload/cancel and /api/upload/reshare. The bytes of each piece are stored at their place
 * in the video's buffer; finish publishes the video.
 */
final class UploadApi extends Api {

	/** Largest file accepted (the server keeps files in memory). */
	static final long MAX_FILE_SIZE = 256L * 1024 * 1024;
	/** The client's piece size: ranges of at most this many bytes. */
	static final int PIECE_SIZE = 100000;

	UploadApi(Store store) {
		super(store);
	}

	@Override
	void register(BackendServer.Routes routes) {
		routes.post("/api/upload/open", new BackendServer.Route() {
			public Reply handle(Request r) {
				return open(r);
			}
		});
		routes.post("/api/upload/meta", new BackendServer.Route() {
			public Reply handle(Request r) {
				return meta(r);
			}
		});
		routes.post("/upload/piece", new BackendServer.Route() {
			public Reply handle(Request r) {
				return piece(r);
			}
		});
		routes.post("/upload/finish", new BackendServer.Route() {
			public Reply handle(Request r) {
				return finish(r);
			}
		});
		routes.post("/api/upload/cancel", new BackendServer.Route() {
			public Reply handle(Request r) {
				return cancel(r);
			}
		});
		routes.post("/api/upload/reshare", new BackendServer.Route() {
			public Reply handle(Request r) {
				return reshare(r);
			}
		});
	}

	/** Step 1: a new video for the token's owner; pieces go to upload_url (this server). */
	private Reply open(Request r) {
		Principal p = principal(r, "token");
		long size = longParam(r, "file_size", -1);
		if (size <= 0) {
			throw ApiException.badParams("file_size");
		}
		if (size > MAX_FILE_SIZE) {
			throw ApiException.badParams("文件过大");
		}
		String name = r.nonEmpty("file_name");
		long seq = store.nextSeq();
		Video v = new Video(seq, store.newToken(), "op" + seq, "tv" + seq, name == null ? "video.mp4" : name, size,
				store.now());
		if (p.user != null) {
			v.ownerUid = p.user.uid;
		} else {
			v.ownerToken = p.device.token;
		}
		v.duration = durationSecs(r);
		v.width = Math.max(0, intParam(r, "width", 0));
		v.height = Math.max(0, intParam(r, "height", 0));
		store.videos.put(v.fileId, v);
		store.videosByOpid.put(v.opid, v);
		return Reply.json(Reply.ok().put("data", Json.obj().put("file_id", v.fileId).put("upload_url", r.base)));
	}

	/**
	 * The app sends the clip length as it keeps it, in milliseconds (MediaPlayer.getDuration); the
	 * video object carries whole seconds.
	 */
	private static int durationSecs(Request r) {
		long ms = longOrZero(r.nonEmpty("duration"));
		return (int) ((ms + 999) / 1000);
	}

	private static long longOrZero(String v) {
		if (v == null) {
			return 0;
		}
		try {
			return Math.max(0, Math.round(Double.parseDouble(v)));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private Video ownVideo(Principal p, String fileId) {
		Video v = videoByFileId(fileId);
		if (!p.owns(v)) {
			throw ApiException.noPermission("只能操作自己的视频");
		}
		if (v.isDeleted()) {
			throw new ApiException(ApiException.BAD_PARAMS, "视频已删除");
		}
		return v;
	}

	/** Step 2: title, description, visibility and the rest of the meta data. */
	private Reply meta(Request r) {
		Principal p = principal(r, "token");
		Video v = ownVideo(p, required(r, "file_id"));
		if (r.param("title") != null) {
			v.title = r.param("title").trim();
		}
		if (r.param("description") != null) {
			v.description = r.param("description").trim();
		}
		String open = r.nonEmpty("open_status");
		if (open != null) {
			v.openStatus = openStatus(open);
		}
		if (r.nonEmpty("duration") != null) {
			v.duration = durationSecs(r);
		}
		v.width = Math.max(0, intParam(r, "width", v.width));
		v.height = Math.max(0, intParam(r, "height", v.height));
		v.sns = r.nonEmpty("sns");
		v.shareChannel = r.nonEmpty("share_channel");
		v.aspectRatio = r.nonEmpty("aspect_ratio");
		v.shootMode = r.nonEmpty("shoot_mode");
		v.longitude = r.nonEmpty("longitude");
		v.latitude = r.nonEmpty("latitude");
		v.metaSet = true;
		return Reply.json(Reply.ok().put("file_id", v.fileId));
	}

	static String openStatus(String open) {
		if (Video.OPEN_ANYONE.equals(open) || Video.OPEN_FRIENDS.equals(open) || Video.OPEN_SELF.equals(open)) {
			return open;
		}
		throw ApiException.badParams("open_status=" + open);
	}

	/**
	 * Step 3: one multipart piece, parts range "start-end" (inclusive), file_id, file_size and the
	 * bytes in "file". The answer echoes the file id and the number of bytes taken. The file id
	 * is what authorizes a piece (the upload host is separate from the API host in the protocol).
	 */
	private Reply piece(Request r) {
		String fileId = required(r, "file_id");
		Video v = videoByFileId(fileId);
		if (v.isDeleted()) {
			throw new ApiException(ApiException.BAD_PARAMS, "视频已删除");
		}
		if (v.fileStatus == Video.STATUS_PUBLISHED) {
			throw new ApiException(ApiException.BAD_PARAMS, "视频已上传完成");
		}
		long total = longParam(r, "file_size", v.fileSize);
		if (total != v.fileSize) {
			throw ApiException.badParams("file_size " + total + " != " + v.fileSize);
		}
		String range = required(r, "range");
		int dash = range.indexOf('-');
		long start;
		long end;
		try {
			start = Long.parseLong(range.substring(0, Math.max(0, dash)).trim());
			end = Long.parseLong(range.substring(dash + 1).trim());
		} catch (NumberFormatException e) {
			throw ApiException.badParams("range " + range);
		} catch (StringIndexOutOfBoundsException e) {
			throw ApiException.badParams("range " + range);
		}
		Request.Part file = r.part("file");
		if (file == null) {
			throw ApiException.badParams("缺少 file");
		}
		byte[] bytes = file.data;
		if (start < 0 || end < start || end >= v.fileSize || end - start + 1 != bytes.length || bytes.length > PIECE_SIZE) {
			throw ApiException.badParams("range " + range + " with " + bytes.length + " bytes");
		}
		v.store(start, bytes);
		return Reply.json(Reply.ok()
				.put("file_id", v.fileId)
				.put("file_range_accepted", bytes.length)
				.put("range_md5", md5(bytes)));
	}

	/** Step 4: publishes the video once every byte arrived. */
	private Reply finish(Request r) {
		Video v = videoByFileId(required(r, "file_id"));
		if (v.isDeleted()) {
			throw new ApiException(ApiException.BAD_PARAMS, "视频已删除");
		}
		if (v.fileStatus != Video.STATUS_PUBLISHED) {
			long missing = v.fileSize - v.receivedBytes;
			if (missing > 0) {
				throw new ApiException(ApiException.BAD_PARAMS, "文件不完整，还差 " + missing + " 字节");
			}
			v.fileStatus = Video.STATUS_PUBLISHED;
		}
		return Reply.json(Reply.ok().put("file_id", v.fileId));
	}

	private Reply cancel(Request r) {
		Principal p = principal(r, "token");
		Video v = videoByFileId(required(r, "file_id"));
		if (!p.owns(v)) {
			throw ApiException.noPermission("只能操作自己的视频");
		}
		v.fileStatus = Video.STATUS_DELETED;
		return Reply.okReply();
	}

	/**
	 * Shares an uploaded video again. data.weibo_code / weixin_code tell the app per platform:
	 * A00000 done, A00003 no such video, Q00020 Weibo not bound.
	 */
	private Reply reshare(Request r) {
		Video v = videoByFileId(required(r, "file_id"));
		// The item's token (user or anonymous) and the logged-in user's access token: either
		// owning the video will do.
		Principal p = null;
		for (String name : new String[] { "token", "access_token" }) {
			if (r.nonEmpty(name) != null) {
				Principal q = principal(r, name);
				if (p == null || q.owns(v)) {
					p = q;
				}
			}
		}
		if (p == null) {
			p = principal(r, "token");
		}
		if (!p.owns(v)) {
			throw ApiException.noPermission("只能分享自己的视频");
		}
		String weibo = Reply.SUCCESS;
		String weixin = Reply.SUCCESS;
		if (v.isDeleted() || v.fileStatus != Video.STATUS_PUBLISHED) {
			weibo = "A00003";
			weixin = "A00003";
		} else {
			if (r.param("title") != null) {
				v.title = r.param("title").trim();
			}
			String open = r.nonEmpty("open_status");
			if (open != null) {
				v.openStatus = openStatus(open);
			}
			String sns = r.nonEmpty("sns");
			if (sns != null && sns.contains("1") && !hasSina(p)) {
				weibo = "Q00020";
			}
			v.shareCount++;
		}
		return Reply.json(Reply.ok().put("data", Json.obj().put("weibo_code", weibo).put("weixin_code", weixin)));
	}

	private static boolean hasSina(Principal p) {
		if (p.user != null) {
			return p.user.sns.containsKey("1");
		}
		return p.device != null && p.device.sns.containsKey("1");
	}

	static String md5(byte[] bytes) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(bytes);
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
