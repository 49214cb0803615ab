// Stand-in for the app's backend (test support, not part of the app): friend messages, video
// messages and the push poll with unread counts.
package com.iqiyi.share.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * /api/message/friend, /api/message/video and /api/message/push. Fetching a list marks its
 * messages read; the push poll hands out each message once and counts the unread ones.
 */
final class MessageApi extends Api {

	MessageApi(Store store) {
		super(store);
	}

	@Override
	void register(BackendServer.Routes routes) {
		routes.get("/api/message/friend", new BackendServer.Route() {
			public Reply handle(Request r) {
				return list(r, false);
			}
		});
		routes.get("/api/message/video", new BackendServer.Route() {
			public Reply handle(Request r) {
				return list(r, true);
			}
		});
		routes.get("/api/message/push", new BackendServer.Route() {
			public Reply handle(Request r) {
				return push(r);
			}
		});
	}

	/** The user's messages of one kind, newest first; video messages of deleted videos are left out. */
	private List<Message> messages(User user, boolean video) {
		List<Message> list = new ArrayList<Message>();
		for (Message m : store.messages) {
			if (!m.toUid.equals(user.uid) || m.isVideoMessage() != video) {
				continue;
			}
			if (video) {
				Video v = store.videos.get(m.fileId);
				if (v == null || v.isDeleted()) {
					continue;
				}
			}
			list.add(m);
		}
		Collections.reverse(list);
		return list;
	}

	private Reply list(Request r, boolean video) {
		User user = requireUser(r);
		Principal viewer = new Principal(user, null);
		Json.Arr data = Json.arr();
		for (Message m : messages(user, video)) {
			User from = store.users.get(m.fromUid);
			Json.Obj o = Json.obj()
					.put("type", m.type)
					.put("content", nz(m.content))
					.put("uid", m.fromUid)
					.put("userNick", from == null ? "" : nz(from.nickname))
					.put("create_time", Store.secs(m.createTime))
					.put("phone", nz(m.phone));
			if (video) {
				Video v = store.videos.get(m.fileId);
				o.put("opId", v.opid);
				o.put("thumbnail", coverUrl(r.base, v, 200));
				o.put("detail", videoJson(v, viewer, r.base));
			} else {
				o.put("opId", "");
				o.put("thumbnail", iconUrl(r.base, m.fromUid));
				o.put("detail", "");
			}
			data.add(o);
			m.read = true;
		}
		return Reply.json(Reply.ok().put("data", data));
	}

	/**
	 * friendsCount / commentCount: unread messages of each kind; friendsMessage / commentMessage:
	 * the ones not handed out by an earlier poll (none while the user turned push off).
	 */
	private Reply push(Request r) {
		User user = requireUser(r);
		int friendUnread = 0;
		int videoUnread = 0;
		Json.Arr friendNew = Json.arr();
		Json.Arr videoNew = Json.arr();
		boolean pushOn = !"0".equals(user.pushMode);
		for (boolean video : new boolean[] { false, true }) {
			List<Message> list = messages(user, video);
			Collections.reverse(list);
			for (Message m : list) {
				if (!m.read) {
					if (video) {
						videoUnread++;
					} else {
						friendUnread++;
					}
				}
				if (!m.pushed && !m.read) {
					if (pushOn) {
						User from = store.users.get(m.fromUid);
						Json.Obj o = Json.obj()
								.put("type", parseType(m.type))
								.put("content", nz(m.content))
								.put("uid", m.fromUid)
								.put("userNick", from == null ? "" : nz(from.nickname));
						(video ? videoNew : friendNew).add(o);
					}
				}
				m.pushed = true;
			}
		}
		return Reply.json(Reply.ok()
				.put("friendsCount", friendUnread)
				.put("commentCount", videoUnread)
				.put("friendsMessage", friendNew)
				.put("commentMessage", videoNew));
	}

	private static int parseType(String type) {
		try {
			return Integer.parseInt(type);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
