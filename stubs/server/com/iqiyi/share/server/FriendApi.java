// Stand-in for the app's backend (test support, not part of the app): friends, friend requests,
// address book matching and SMS invitations.
package com.iqiyi.share.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * /api/friend/*.
 */
final class FriendApi extends Api {

	static final String RELATION_FRIENDS = "6";
	static final String RELATION_NONE = "0";
	static final int SEARCH_LIMIT = 50;

	FriendApi(Store store) {
		super(store);
	}

	@Override
	void register(BackendServer.Routes routes) {
		routes.get("/api/friend/list", new BackendServer.Route() {
			public Reply handle(Request r) {
				User user = requireUser(r);
				List<User> friends = new ArrayList<User>();
				for (String uid : user.friends) {
					User f = store.users.get(uid);
					if (f != null) {
						friends.add(f);
					}
				}
				return friendList(friends, user, r.base);
			}
		});
		routes.get("/api/friend/weibo", new BackendServer.Route() {
			public Reply handle(Request r) {
				return weibo(r);
			}
		});
		routes.get("/api/friend/contacts", new BackendServer.Route() {
			public Reply handle(Request r) {
				return contacts(r);
			}
		});
		routes.get("/api/friend/search", new BackendServer.Route() {
			public Reply handle(Request r) {
				return search(r);
			}
		});
		routes.post("/api/friend/upload_contact", new BackendServer.Route() {
			public Reply handle(Request r) {
				return uploadContact(r);
			}
		});
		routes.get("/api/friend/relation", new BackendServer.Route() {
			public Reply handle(Request r) {
				User user = requireUser(r);
				String uid = required(r, "uid");
				String relation = store.areFriends(user.uid, uid) ? RELATION_FRIENDS : RELATION_NONE;
				return Reply.json(Reply.ok().put("data", Json.obj().put(uid, relation)));
			}
		});
		routes.post("/api/friend/add", new BackendServer.Route() {
			public Reply handle(Request r) {
				return add(r);
			}
		});
		routes.post("/api/friend/accept", new BackendServer.Route() {
			public Reply handle(Request r) {
				return accept(r);
			}
		});
		routes.post("/api/friend/delete", new BackendServer.Route() {
			public Reply handle(Request r) {
				User user = requireUser(r);
				User other = userByUid(required(r, "uid"));
				store.unfriend(user, other);
				return Reply.okReply();
			}
		});
		routes.post("/api/friend/invite_record", new BackendServer.Route() {
			public Reply handle(Request r) {
				return inviteRecord(r);
			}
		});
	}

	private Reply friendList(List<User> users, final User viewer, String base) {
		Collections.sort(users, new Comparator<User>() {
			@Override
			public int compare(User a, User b) {
				return nz(a.nickname).compareToIgnoreCase(nz(b.nickname));
			}
		});
		Json.Arr data = Json.arr();
		for (User u : users) {
			data.add(friendJson(u, viewer, base));
		}
		return Reply.json(Reply.ok().put("data", data));
	}

	/** Users with a bound Weibo account, shown to a user who has bound one too; else empty. */
	private Reply weibo(Request r) {
		User user = requireUser(r);
		List<User> list = new ArrayList<User>();
		if (user.sns.containsKey("1")) {
			for (User u : store.users.values()) {
				if (u != user && u.sns.containsKey("1")) {
					list.add(u);
				}
			}
		}
		return friendList(list, user, r.base);
	}

	/** Registered users among the uploaded address book: "6" already friends, "0" not yet. */
	private Reply contacts(Request r) {
		User user = requireUser(r);
		Json.Arr friends = Json.arr();
		Json.Arr others = Json.arr();
		for (String phone : user.contacts.keySet()) {
			User u = store.findUserByPhone(phone);
			if (u == null || u == user) {
				continue;
			}
			Json.Obj o = Json.obj().put("uid", u.uid).put("phone", phone).put("userNick", nz(u.nickname));
			if (store.areFriends(user.uid, u.uid)) {
				friends.add(o);
			} else {
				others.add(o);
			}
		}
		return Reply.json(Reply.ok().put("data", Json.obj().put(RELATION_FRIENDS, friends).put(RELATION_NONE, others)));
	}

	/** Users whose nick name contains the keyword (any case), or whose phone or uid it is. */
	private Reply search(Request r) {
		User user = requireUser(r);
		String keyword = required(r, "keyword");
		String lower = keyword.toLowerCase(Locale.ROOT);
		String phone = Phones.isMobile(keyword) ? Phones.normalize(keyword) : null;
		List<User> list = new ArrayList<User>();
		for (User u : store.users.values()) {
			if (u == user) {
				continue;
			}
			boolean match = (u.nickname != null && u.nickname.toLowerCase(Locale.ROOT).contains(lower))
					|| (phone != null && phone.equals(u.phone)) || u.uid.equals(keyword);
			if (match) {
				list.add(u);
				if (list.size() == SEARCH_LIMIT) {
					break;
				}
			}
		}
		return friendList(list, user, r.base);
	}

	/**
	 * Stores the address book: part "contact", a JSON array of {"name","phone"}. It replaces the
	 * one uploaded before.
	 */
	private Reply uploadContact(Request r) {
		User user = requireUser(r);
		Request.Part part = r.part("contact");
		String text = part != null ? part.text() : r.param("contact");
		if (text == null) {
			throw ApiException.badParams("缺少 contact");
		}
		Object parsed;
		try {
			parsed = Json.parse(text.trim());
		} catch (IllegalArgumentException e) {
			throw ApiException.badParams("contact 不是 JSON");
		}
		if (!(parsed instanceof List)) {
			throw ApiException.badParams("contact 不是数组");
		}
		user.contacts.clear();
		for (Object item : (List<?>) parsed) {
			if (!(item instanceof Map)) {
				continue;
			}
			Map<?, ?> m = (Map<?, ?>) item;
			String phone = Phones.normalize(m.get("phone") == null ? null : String.valueOf(m.get("phone")));
			if (phone == null) {
				continue;
			}
			Object name = m.get("name");
			user.contacts.put(phone, name == null ? "" : String.valueOf(name));
		}
		return Reply.okReply();
	}

	/**
	 * verify "1": a request the other user must accept (message "2" to them); when they asked
	 * first, or need no consent, the two become friends at once. verify "0": direct, allowed only
	 * when the other user needs no consent or is in the adder's uploaded address book.
	 */
	private Reply add(Request r) {
		User user = requireUser(r);
		User other = userByUid(required(r, "uid"));
		if (other == user) {
			throw ApiException.badParams("不能加自己为好友");
		}
		if (store.areFriends(user.uid, other.uid)) {
			return Reply.okReply();
		}
		String verify = r.nonEmpty("verify");
		boolean needsConsent = "1".equals(other.verifyMode) && store.request(other.uid, user.uid) == null;
		if ("0".equals(verify) && needsConsent && !user.contacts.containsKey(nz(other.phone))) {
			throw ApiException.noPermission("对方开启了好友验证，请发送好友请求");
		}
		if (needsConsent && !"0".equals(verify)) {
			String msg = r.nonEmpty("msg");
			store.addRequest(new Store.FriendRequest(user.uid, other.uid, msg, store.now()));
			store.addMessage(other.uid, Message.FRIEND_REQUEST, user.uid, msg == null ? "请求添加你为好友" : msg, null,
					nz(user.phone));
			return Reply.okReply();
		}
		becomeFriends(user, other);
		return Reply.okReply();
	}

	private void becomeFriends(User user, User other) {
		store.makeFriends(user, other);
		// The request message shown to the accepting side now reads "now friends".
		for (Message m : store.messages) {
			if (Message.FRIEND_REQUEST.equals(m.type) && ((m.toUid.equals(user.uid) && m.fromUid.equals(other.uid))
					|| (m.toUid.equals(other.uid) && m.fromUid.equals(user.uid)))) {
				m.type = Message.NOW_FRIENDS;
			}
		}
		store.addMessage(other.uid, Message.NOW_FRIENDS, user.uid, "已成为好友", null, nz(user.phone));
	}

	private Reply accept(Request r) {
		User user = requireUser(r);
		User asker = userByUid(required(r, "uid"));
		if (store.areFriends(user.uid, asker.uid)) {
			return Reply.okReply();
		}
		if (store.request(asker.uid, user.uid) == null) {
			throw ApiException.noPermission("没有该好友请求");
		}
		becomeFriends(user, asker);
		return Reply.okReply();
	}

	private Reply inviteRecord(Request r) {
		User user = requireUser(r);
		String phone = Phones.normalize(required(r, "phone"));
		if (phone == null) {
			throw ApiException.badParams("phone");
		}
		List<String> list = store.invites.get(user.uid);
		if (list == null) {
			list = new ArrayList<String>();
			store.invites.put(user.uid, list);
		}
		if (!list.contains(phone)) {
			list.add(phone);
		}
		return Reply.okReply();
	}
}
