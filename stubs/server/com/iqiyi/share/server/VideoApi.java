// Stand-in for the app's backend (test support, not part of the app): video lists, playback
// address, likes, comments, privacy changes and deletion.
package com.iqiyi.share.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * /api/video/*: everything about stored videos except the upload itself (UploadApi) and the
 * bytes and images (Files).
 */
final class VideoApi extends Api {

	VideoApi(Store store) {
		super(store);
	}

	@Override
	void register(BackendServer.Routes routes) {
		routes.get("/api/video/list", new BackendServer.Route() {
			public Reply handle(Request r) {
				User user = requireUser(r);
				return Reply.json(videoPage(ownVideos(user.uid, null), r.param("cursor"), new Principal(user, null), r.base));
			}
		});
		routes.get("/api/video/anonymous_list", new BackendServer.Route() {
			public Reply handle(Request r) {
				Device device = optionalDevice(r);
				List<Video> list = device == null ? new ArrayList<Video>() : ownVideos(null, device.token);
				return Reply.json(videoPage(list, r.param("cursor"), new Principal(null, device), r.base));
			}
		});
		routes.get("/api/video/import_anonymous", new BackendServer.Route() {
			public Reply handle(Request r) {
				return importAnonymous(r);
			}
		});
		routes.get("/api/video/friends_list", new BackendServer.Route() {
			public Reply handle(Request r) {
				return friendsList(r);
			}
		});
		routes.get("/api/video/user_list", new BackendServer.Route() {
			public Reply handle(Request r) {
				return userList(r);
			}
		});
		routes.get("/api/video/status", new BackendServer.Route() {
			public Reply handle(Request r) {
				return status(r);
			}
		});
		routes.get("/api/video/play", new BackendServer.Route() {
			public Reply handle(Request r) {
				return play(r);
			}
		});
		routes.post("/api/video/like", new BackendServer.Route() {
			public Reply handle(Request r) {
				return like(r);
			}
		});
		routes.post("/api/video/comment/add", new BackendServer.Route() {
			public Reply handle(Request r) {
				return addComment(r);
			}
		});
		routes.get("/api/video/comment/delete", new BackendServer.Route() {
			public Reply handle(Request r) {
				return deleteComment(r);
			}
		});
		routes.get("/api/video/comment/list", new BackendServer.Route() {
			public Reply handle(Request r) {
				return commentList(r);
			}
		});
		routes.get("/api/video/change_auth", new BackendServer.Route() {
			public Reply handle(Request r) {
				return changeAuth(r);
			}
		});
		routes.get("/api/video/delete", new BackendServer.Route() {
			public Reply handle(Request r) {
				return delete(r);
			}
		});
	}

	/**
	 * The videos of a user (uid) or of an anonymous device (token): every one not deleted that is
	 * published or has its meta data (an upload in progress shows as fileStatus 1).
	 */
	List<Video> ownVideos(String uid, String token) {
		List<Video> list = new ArrayList<Video>();
		for (Video v : store.videos.values()) {
			if (v.isDeleted() || !(v.metaSet || v.fileStatus == Video.STATUS_PUBLISHED)) {
				continue;
			}
			if (uid != null ? uid.equals(v.ownerUid) : (v.ownerUid == null && token != null && token.equals(v.ownerToken))) {
				list.add(v);
			}
		}
		return list;
	}

	private Reply importAnonymous(Request r) {
		User user = requireUser(r);
		Device device = optionalDevice(r);
		if (device == null) {
			throw ApiException.badParams("缺少 authtoken");
		}
		for (Video v : store.videos.values()) {
			if (v.ownerUid == null && device.token.equals(v.ownerToken)) {
				v.ownerUid = user.uid;
				v.ownerToken = null;
			}
		}
		return Reply.okReply();
	}

	private Reply friendsList(Request r) {
		User user = requireUser(r);
		Principal viewer = new Principal(user, null);
		List<Video> list = new ArrayList<Video>();
		for (Video v : store.videos.values()) {
			if (v.fileStatus == Video.STATUS_PUBLISHED && v.ownerUid != null && user.friends.contains(v.ownerUid)
					&& canSee(viewer, v)) {
				list.add(v);
			}
		}
		return Reply.json(videoPage(list, r.param("cursor"), viewer, r.base));
	}

	/**
	 * One user's videos: all of them for the user; for a friend the published ones they may see
	 * while the owner lets friends see recent videos; otherwise {"code":"Q00002"} (no permission,
	 * which the app shows as "add as friend first").
	 */
	private Reply userList(Request r) {
		User viewer = requireUser(r);
		User owner = userByUid(required(r, "uid"));
		Principal p = new Principal(viewer, null);
		if (owner == viewer) {
			return Reply.json(videoPage(ownVideos(owner.uid, null), r.param("cursor"), p, r.base));
		}
		if (!store.areFriends(viewer.uid, owner.uid) || !"1".equals(owner.fileMode)) {
			return Reply.json(Json.obj().put("code", "Q00002").put("msg", "没有权限查看TA的视频"));
		}
		List<Video> list = new ArrayList<Video>();
		for (Video v : store.videos.values()) {
			if (owner.uid.equals(v.ownerUid) && v.fileStatus == Video.STATUS_PUBLISHED && canSee(p, v)) {
				list.add(v);
			}
		}
		return Reply.json(videoPage(list, r.param("cursor"), p, r.base));
	}

	/** The current state of the asked videos the asker owns or may see (deleted ones as fileStatus 4). */
	private Reply status(Request r) {
		Principal p = principal(r, "access_token");
		String ids = required(r, "file_ids");
		Set<String> seen = new LinkedHashSet<String>();
		Json.Arr data = Json.arr();
		for (String id : ids.split(",")) {
			String fileId = id.trim();
			if (fileId.length() == 0 || !seen.add(fileId)) {
				continue;
			}
			Video v = store.videos.get(fileId);
			if (v != null && (p.owns(v) || canSee(p, v))) {
				data.add(videoJson(v, p, r.base));
			}
		}
		return Reply.json(Reply.ok().put("next_cursor", "-1").put("data", data));
	}

	/**
	 * The redirect step before playback: the mp4Url of a video object is this address; the answer
	 * names the file itself, served by Files. No auth headers come with it: knowing the address is
	 * enough, as with a CDN link.
	 */
	private Reply play(Request r) {
		Video v = videoByFileId(required(r, "file_id"));
		if (v.isDeleted()) {
			throw new ApiException(ApiException.BAD_PARAMS, "视频不存在");
		}
		if (v.fileStatus != Video.STATUS_PUBLISHED) {
			throw new ApiException(ApiException.NO_PERMISSION, "视频还没有上传完成");
		}
		return Reply.json(Reply.ok().put("data", Json.obj().put("l", Files.fileUrl(r.base, v))));
	}

	private Reply like(Request r) {
		User user = requireUser(r);
		Video v = videoByOpid(required(r, "op_id"));
		if (!canSee(new Principal(user, null), v)) {
			throw ApiException.noPermission("没有权限操作该视频");
		}
		String like = r.nonEmpty("like");
		if ("0".equals(like)) {
			v.likes.remove(user.uid);
		} else if (like == null || "1".equals(like)) {
			if (v.likes.add(user.uid) && v.ownerUid != null && !v.ownerUid.equals(user.uid)) {
				store.addMessage(v.ownerUid, Message.VIDEO_LIKE, user.uid, "喜欢了你的视频", v.fileId, null);
			}
		} else {
			throw ApiException.badParams("like=" + like);
		}
		return Reply.okReply();
	}

	private Reply addComment(Request r) {
		User user = requireUser(r);
		Video v = videoByOpid(required(r, "op_id"));
		String content = required(r, "content");
		if (content.length() > 500) {
			throw ApiException.badParams("评论过长");
		}
		if (!canSee(new Principal(user, null), v)) {
			throw ApiException.noPermission("没有权限评论该视频");
		}
		long seq = store.nextSeq();
		Comment c = new Comment(seq, String.valueOf(seq), v.fileId, user.uid, content, store.now());
		v.comments.add(c);
		if (v.ownerUid != null && !v.ownerUid.equals(user.uid)) {
			store.addMessage(v.ownerUid, Message.VIDEO_COMMENT, user.uid, content, v.fileId, null);
		}
		return Reply.json(Reply.ok().put("id", c.id));
	}

	/** The writer of a comment and the owner of the video may delete it. */
	private Reply deleteComment(Request r) {
		User user = requireUser(r);
		Video v = videoByOpid(required(r, "op_id"));
		String commentId = required(r, "comment_id");
		for (Iterator<Comment> it = v.comments.iterator(); it.hasNext();) {
			Comment c = it.next();
			if (c.id.equals(commentId)) {
				if (!c.uid.equals(user.uid) && !user.uid.equals(v.ownerUid)) {
					throw ApiException.noPermission("没有权限删除该评论");
				}
				it.remove();
				return Reply.okReply();
			}
		}
		throw new ApiException(ApiException.BAD_PARAMS, "评论不存在");
	}

	/**
	 * Comments newest first, page_size (default 20) at a time; the cursor is the id of the last
	 * comment of the previous page, "-1" for the first page.
	 */
	private Reply commentList(Request r) {
		Principal viewer = viewer(r);
		Video v = videoByOpid(required(r, "op_id"));
		if (!canSee(viewer, v)) {
			throw ApiException.noPermission("没有权限查看该视频");
		}
		int pageSize = Math.min(100, Math.max(1, intParam(r, "page_size", 20)));
		String cursor = r.nonEmpty("cursor");
		long after = Long.MAX_VALUE;
		if (cursor != null && !"-1".equals(cursor)) {
			try {
				after = Long.parseLong(cursor);
			} catch (NumberFormatException e) {
				throw ApiException.badParams("cursor");
			}
		}
		List<Comment> newestFirst = new ArrayList<Comment>(v.comments);
		java.util.Collections.reverse(newestFirst);
		Json.Arr data = Json.arr();
		String next = "-1";
		int count = 0;
		Comment last = null;
		for (Comment c : newestFirst) {
			if (c.seq >= after) {
				continue;
			}
			if (count == pageSize) {
				next = String.valueOf(last.seq);
				break;
			}
			User writer = store.users.get(c.uid);
			boolean friend = viewer.user != null && store.areFriends(viewer.user.uid, c.uid);
			data.add(Json.obj()
					.put("id", c.id)
					.put("content", c.content)
					.put("uid", c.uid)
					.put("userNick", writer == null ? "" : nz(writer.nickname))
					.put("createTime", String.valueOf(Store.secs(c.createTime)))
					.put("icon", iconUrl(r.base, c.uid))
					.put("isFriend", friend ? "1" : "0"));
			last = c;
			count++;
		}
		return Reply.json(Reply.ok()
				.put("next_cursor", next)
				.put("likeNum", v.likes.size())
				.put("cmtNum", v.comments.size())
				.put("data", data));
	}

	private Reply changeAuth(Request r) {
		Principal p = principal(r, "access_token");
		Video v = videoByFileId(required(r, "file_id"));
		String open = required(r, "open_status");
		if (!Video.OPEN_ANYONE.equals(open) && !Video.OPEN_FRIENDS.equals(open) && !Video.OPEN_SELF.equals(open)) {
			throw ApiException.badParams("open_status=" + open);
		}
		if (!p.owns(v) || v.isDeleted()) {
			throw ApiException.noPermission("只能修改自己的视频");
		}
		v.openStatus = open;
		return Reply.okReply();
	}

	private Reply delete(Request r) {
		Principal p = principal(r, "access_token");
		Video v = videoByFileId(required(r, "file_id"));
		if (!p.owns(v)) {
			throw ApiException.noPermission("只能删除自己的视频");
		}
		v.fileStatus = Video.STATUS_DELETED;
		return Reply.okReply();
	}
}
