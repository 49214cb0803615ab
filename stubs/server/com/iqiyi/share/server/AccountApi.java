// Stand-in for the app's backend (test support, not part of the app): start-up, accounts, PINs,
// settings, SNS bindings, upgrade check and feedback.
package com.iqiyi.share.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * /api/init, /api/user/*, /api/app/update and /api/feedback.
 */
final class AccountApi extends Api {

	/** PIN purposes (the send_pin "type"). */
	static final String PIN_REGISTER = "1";
	static final String PIN_FIND_PASSWORD = "2";
	/**
	 * A PIN of this purpose is sent only to a phone that already belongs to a user. This is the
	 * reverse of the register purpose, which refuses such a phone.
	 */
	static final String PIN_BIND = "3";

	/**
	 * snsSource accepts only these values for "source". Any other value is rejected as a bad
	 * parameter before any lookup or binding happens.
	 */
	static final String[] SNS_SOURCES = { "1", "2", "4" };

	AccountApi(Store store) {
		super(store);
	}

	@Override
	void register(BackendServer.Routes routes) {
		// Each route only forwards the request to a handler below. GET or POST is fixed per path
		// here, so a request made with the other method does not reach the handler.
		routes.get("/api/init", new BackendServer.Route() {
			public Reply handle(Request r) {
				return init(r);
			}
		});
		routes.get("/api/user/audit", new BackendServer.Route() {
			public Reply handle(Request r) {
				return audit(r);
			}
		});
		routes.post("/api/user/login", new BackendServer.Route() {
			public Reply handle(Request r) {
				return login(r);
			}
		});
		routes.post("/api/user/sns_login", new BackendServer.Route() {
			public Reply handle(Request r) {
				return snsLogin(r);
			}
		});
		routes.post("/api/user/sns_bind", new BackendServer.Route() {
			public Reply handle(Request r) {
				return snsBind(r);
			}
		});
		routes.get("/api/user/sns_unbind", new BackendServer.Route() {
			public Reply handle(Request r) {
				return snsUnbind(r);
			}
		});
		routes.get("/api/user/logout", new BackendServer.Route() {
			public Reply handle(Request r) {
				return logout(r);
			}
		});
		routes.post("/api/user/send_pin", new BackendServer.Route() {
			public Reply handle(Request r) {
				return sendPin(r);
			}
		});
		routes.post("/api/user/register_verify", new BackendServer.Route() {
			public Reply handle(Request r) {
				return registerVerify(r);
			}
		});
		routes.post("/api/user/bind_verify", new BackendServer.Route() {
			public Reply handle(Request r) {
				return bindVerify(r);
			}
		});
		routes.post("/api/user/register", new BackendServer.Route() {
			public Reply handle(Request r) {
				return finishRegister(r);
			}
		});
		routes.post("/api/user/unbind_phone", new BackendServer.Route() {
			public Reply handle(Request r) {
				return unbindPhone(r);
			}
		});
		routes.post("/api/user/delete_phone", new BackendServer.Route() {
			public Reply handle(Request r) {
				return deletePhone(r);
			}
		});
		routes.post("/api/user/update_profile", new BackendServer.Route() {
			public Reply handle(Request r) {
				return updateProfile(r);
			}
		});
		routes.post("/api/user/update_setting", new BackendServer.Route() {
			public Reply handle(Request r) {
				return updateSetting(r);
			}
		});
		routes.get("/api/app/update", new BackendServer.Route() {
			public Reply handle(Request r) {
				// The upgrade check needs no login or device. It answers only from the "version"
				// parameter and the store's upgrade settings.
				return Reply.json(Reply.ok().put("data", upgradeJson(r.param("version"))));
			}
		});
		routes.post("/api/feedback", new BackendServer.Route() {
			public Reply handle(Request r) {
				return feedback(r);
			}
		});
	}

	// ////////////////////////////start-up////////////////////////////////

	private Reply init(Request r) {
		// optionalUser throws Q00001 for an unknown access token, so a stale login fails init
		// instead of falling back to an anonymous start. With no token at all, "setting" is the
		// empty string rather than an object.
		User user = optionalUser(r);
		Device device = deviceFor(r);
		Json.Obj data = upgradeJson(r.param("version"));
		data.put("token", device.token);
		data.put("setting", user == null ? (Object) "" : settingJson(user));
		// alert is "1" for both a forced ("1") and an optional ("2") upgrade, and "0" only when
		// nothing is offered.
		data.put("alert", "0".equals(upgradeStatus(r.param("version"))) ? "0" : "1");
		data.put("weixin_url", r.base + "/web/video");
		return Reply.json(Reply.ok().put("data", data));
	}

	private Reply audit(Request r) {
		User user = optionalUser(r);
		Device device = deviceFor(r);
		// A logged-in user's SNS bindings win. The device's own bindings are reported only for an
		// anonymous caller.
		String snsList = user != null ? user.snsList() : device.snsList();
		return Reply.json(Reply.ok().put("data", Json.obj().put("authtoken", device.token).put("snsList", snsList)));
	}

	/** "0" no upgrade, "2" optional, "1" forced: offered to clients older than the set version. */
	String upgradeStatus(String clientVersion) {
		// A null upgradeVersion turns upgrades off. A client whose version is equal to or newer
		// than the set one gets "0". For example, client "1.2" against "1.10" compares 2 with 10,
		// gives -1, and is offered the upgrade.
		if (store.upgradeVersion == null || compareVersions(clientVersion, store.upgradeVersion) >= 0) {
			return "0";
		}
		return store.upgradeForced ? "1" : "2";
	}

	Json.Obj upgradeJson(String clientVersion) {
		boolean offer = !"0".equals(upgradeStatus(clientVersion));
		return Json.obj()
				.put("upgrade_status", upgradeStatus(clientVersion))
				.put("upgrade_url", offer ? nz(store.upgradeUrl) : "")
				.put("upgrade_info", offer ? nz(store.upgradeInfo) : "")
				.put("upgrade_version", offer ? store.upgradeVersion : "");
	}

	/** Compares dotted versions number by number; a missing or odd version counts as oldest. */
	static int compareVersions(String a, String b) {
		// Splitting on runs of non-digits can leave empty pieces, such as a leading "" when the
		// version starts with a letter. The length check below counts those pieces as 0.
		String[] pa = a == null ? new String[0] : a.trim().split("[^0-9]+");
		String[] pb = b == null ? new String[0] : b.trim().split("[^0-9]+");
		// Missing positions count as 0, so "1.2" and "1.2.0" compare equal. A null version is an
		// empty array, which equals "0".
		int n = Math.max(pa.length, pb.length);
		for (int i = 0; i < n; i++) {
			long x = i < pa.length && pa[i].length() > 0 ? parseOr0(pa[i]) : 0;
			long y = i < pb.length && pb[i].length() > 0 ? parseOr0(pb[i]) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	/**
	 * Long.parseLong fails on a piece longer than a long can hold, and that piece then counts as
	 * 0.
	 */
	private static long parseOr0(String s) {
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// ////////////////////////////login////////////////////////////////

	private Reply login(Request r) {
		String name = required(r, "username");
		String password = r.param("password");
		if (password == null || password.length() == 0) {
			throw ApiException.badParams("缺少 password");
		}
		// A phone-shaped name is tried as a phone first. When no user has that phone, it is tried
		// again as a nickname.
		User u = Phones.isMobile(name) ? store.findUserByPhone(name) : null;
		if (u == null) {
			u = store.findUserByNickname(name);
		}
		if (u == null) {
			throw new ApiException(ApiException.NO_ACCOUNT, "账号不存在");
		}
		if (!u.passwordMatches(password)) {
			throw new ApiException(ApiException.WRONG_PASSWORD, "用户名或密码错误");
		}
		// Every login adds a fresh access token. Earlier tokens of the same user stay valid until
		// logout removes them.
		return Reply.json(userInfoReply(u, newSession(u)));
	}

	String newSession(User u) {
		String token = store.newToken();
		store.accessTokens.put(token, u.uid);
		return token;
	}

	private Reply logout(Request r) {
		// Same order as optionalUser: the parameter first, then the header.
		String token = r.nonEmpty("access_token");
		if (token == null) {
			token = r.header("access_token");
		}
		if (token == null) {
			throw ApiException.badParams("缺少 access_token");
		}
		// Logging out twice, or after the token expired, is still a logout.
		store.accessTokens.remove(token);
		return Reply.okReply();
	}

	private Reply snsLogin(Request r) {
		String source = snsSource(r);
		String ouid = required(r, "ouid");
		String ouname = r.nonEmpty("ouname");
		// The user is found by source and ouid across all users. An unknown pair creates a new
		// user, with no password or phone, whose nickname comes from ouname or from "用户" plus the
		// ouid.
		User u = userWithSns(source, ouid);
		if (u == null) {
			u = newUser(uniqueNickname(ouname != null ? ouname : "用户" + ouid));
		}
		// A user just created has no SNS accounts, so this lookup is null and the account is
		// added. A returning user's stored account is refreshed instead.
		SnsAccount account = u.sns.get(source);
		if (account == null) {
			account = new SnsAccount(source, ouid, ouname, r.nonEmpty("oauth_token"), r.nonEmpty("expire"));
			u.sns.put(source, account);
		} else {
			refresh(account, r);
		}
		return Reply.json(userInfoReply(u, newSession(u)));
	}

	/**
	 * Only non-empty parameters overwrite stored fields, so a later login that omits oauth_token
	 * keeps the old token.
	 */
	private static void refresh(SnsAccount account, Request r) {
		if (r.nonEmpty("ouname") != null) {
			account.ouname = r.nonEmpty("ouname");
		}
		if (r.nonEmpty("oauth_token") != null) {
			account.oauthToken = r.nonEmpty("oauth_token");
		}
		if (r.nonEmpty("expire") != null) {
			account.expire = r.nonEmpty("expire");
		}
	}

	static String snsSource(Request r) {
		String source = required(r, "source");
		for (String s : SNS_SOURCES) {
			if (s.equals(source)) {
				return source;
			}
		}
		throw ApiException.badParams("未知的 source " + source);
	}

	/**
	 * A linear scan over users only. Device bindings are never found here, so a device's binding
	 * never blocks a user from binding the same account.
	 */
	User userWithSns(String source, String ouid) {
		for (User u : store.users.values()) {
			SnsAccount a = u.sns.get(source);
			if (a != null && a.ouid.equals(ouid)) {
				return u;
			}
		}
		return null;
	}

	/**
	 * Saves an SNS account for a user (or an anonymous device). An account already bound to
	 * another user is refused.
	 */
	void bindSns(User user, Device device, SnsAccount account) {
		// Binding an account the same user already holds is allowed and replaces the stored
		// account for that source. For an anonymous device, user is null, so any user holding the
		// account refuses the bind.
		User holder = userWithSns(account.source, account.ouid);
		if (holder != null && holder != user) {
			throw ApiException.noPermission("该账号已绑定其他用户");
		}
		if (user != null) {
			user.sns.put(account.source, account);
		} else {
			device.sns.put(account.source, account);
		}
	}

	private Reply snsBind(Request r) {
		User user = optionalUser(r);
		// Unlike deviceFor, this never creates a device. An unknown authtoken with no user
		// therefore ends in Q00001.
		Device device = user == null ? optionalDevice(r) : null;
		if (user == null && device == null) {
			throw ApiException.notLoggedIn();
		}
		String source = snsSource(r);
		String ouid = required(r, "ouid");
		bindSns(user, device, new SnsAccount(source, ouid, r.nonEmpty("ouname"), r.nonEmpty("oauth_token"),
				r.nonEmpty("expire")));
		return Reply.okReply();
	}

	private Reply snsUnbind(Request r) {
		User user = optionalUser(r);
		Device device = user == null ? optionalDevice(r) : null;
		if (user == null && device == null) {
			throw ApiException.notLoggedIn();
		}
		// Removing a source that was never bound is not an error; the reply is still ok.
		String source = snsSource(r);
		if (user != null) {
			user.sns.remove(source);
		} else {
			device.sns.remove(source);
		}
		return Reply.okReply();
	}

	// ////////////////////////////registration and PINs////////////////////////////////

	private Reply sendPin(Request r) {
		String phone = mobile(r);
		String type = required(r, "type");
		// For the bind purpose, a caller who is not logged in has a null user. Then any existing
		// holder of the phone is refused.
		User holder = store.findUserByPhone(phone);
		if (PIN_REGISTER.equals(type)) {
			if (holder != null) {
				throw new ApiException(ApiException.PHONE_TAKEN, "该手机号已被注册");
			}
		} else if (PIN_BIND.equals(type)) {
			User user = optionalUser(r);
			if (holder != null && holder != user) {
				throw new ApiException(ApiException.PHONE_TAKEN, "该手机号已绑定其他账号");
			}
		} else if (PIN_FIND_PASSWORD.equals(type)) {
			if (holder == null) {
				throw new ApiException(ApiException.NO_ACCOUNT, "该手机号未注册");
			}
		} else {
			throw ApiException.badParams("未知的 type " + type);
		}
		// The purpose checks above all run before the PIN is made, so a refused request sends
		// nothing.
		sendPin(phone, type);
		return Reply.okReply();
	}

	/** Makes a PIN for the phone and "sends" it: printed to standard output as the SMS stand-in. */
	void sendPin(String phone, String purpose) {
		long now = store.now();
		String code = store.newPinCode();
		// A new PIN replaces any earlier one for the phone, which resets its purpose, send time
		// and wrong-try count.
		store.pins.put(phone, new Store.Pin(phone, code, purpose, now));
		store.lastPins.put(phone, code);
		System.out.println("PIN for " + phone + ": " + code);
		System.out.flush();
	}

	/** Checks the PIN sent to the phone for the purpose; wrong, expired or unknown gives Q00005. */
	Store.Pin checkPin(String phone, String purpose, String code) {
		Store.Pin pin = store.pins.get(phone);
		// A missing PIN, a different purpose or an expired one fails without counting a wrong try.
		// Because the lifetime test uses ">", a PIN exactly PIN_LIFETIME_MS old still passes.
		if (pin == null || !pin.purpose.equals(purpose) || store.now() - pin.sentAt > Store.PIN_LIFETIME_MS) {
			throw new ApiException(ApiException.WRONG_PIN, "验证码错误或已过期");
		}
		// The sent code is trimmed before it is compared.
		if (code == null || !pin.code.equals(code.trim())) {
			pin.wrongTries++;
			// After the last allowed wrong try the PIN is dropped, so even the right code then
			// fails through the missing-PIN branch.
			if (pin.wrongTries >= Store.PIN_MAX_WRONG_TRIES) {
				store.pins.remove(phone);
			}
			throw new ApiException(ApiException.WRONG_PIN, "验证码错误或已过期");
		}
		// Success leaves the PIN stored; callers that consume it remove it themselves.
		return pin;
	}

	static String mobile(Request r) {
		String phone = Phones.normalize(r.nonEmpty("phone"));
		if (phone == null || !Phones.isMobile(phone)) {
			throw ApiException.badParams("手机号格式有误");
		}
		return phone;
	}

	private Reply registerVerify(Request r) {
		String phone = mobile(r);
		if (store.findUserByPhone(phone) != null) {
			throw new ApiException(ApiException.PHONE_TAKEN, "该手机号已被注册");
		}
		// Verifying marks the PIN but keeps it. finishRegister then checks the same code again
		// rather than reading this flag.
		checkPin(phone, PIN_REGISTER, required(r, "pin")).verified = true;
		return Reply.okReply();
	}

	private Reply finishRegister(Request r) {
		String phone = mobile(r);
		String pinCode = required(r, "pin");
		// Nickname and password are checked before the PIN, so bad form input does not spend a
		// wrong try.
		String nickname = checkNickname(r.nonEmpty("nickname"), null);
		String password = checkPassword(r.param("password"));
		if (store.findUserByPhone(phone) != null) {
			throw new ApiException(ApiException.PHONE_TAKEN, "该手机号已被注册");
		}
		checkPin(phone, PIN_REGISTER, pinCode);
		// The PIN is removed after success, so one PIN registers only one account.
		store.pins.remove(phone);
		User u = newUser(nickname);
		u.setPassword(password, store.newToken());
		u.phone = phone;
		// This must come after the phone is set, because phoneJoined matches invites and address
		// books by u.phone.
		phoneJoined(u);
		return Reply.okReply();
	}

	User newUser(String nickname) {
		// The uid, a token and a sequence number all come from the store. The user is stored at
		// once, without a phone or password.
		User u = new User(store.newUid(), store.newToken(), String.valueOf(store.nextSeq()), store.now());
		u.nickname = nickname;
		store.users.put(u.uid, u);
		return u;
	}

	/**
	 * A phone now belongs to u: users who invited it become u's friends (message "12"), users who
	 * have it in their uploaded address book hear that a contact joined (message "7").
	 */
	void phoneJoined(User u) {
		// Invites map an inviter's uid to the phones they invited. A matching inviter becomes a
		// friend, and each side gets a message naming the other.
		for (Map.Entry<String, List<String>> e : store.invites.entrySet()) {
			User inviter = store.users.get(e.getKey());
			if (inviter != null && inviter != u && e.getValue().contains(u.phone)) {
				store.makeFriends(inviter, u);
				store.addMessage(inviter.uid, Message.INVITED_JOINED, u.uid, "你邀请的好友已加入", null, u.phone);
				store.addMessage(u.uid, Message.NOW_FRIENDS, inviter.uid, "已成为好友", null, inviter.phone);
			}
		}
		// This runs after the invite loop, so an inviter just made a friend fails the areFriends
		// test. Such an inviter gets no contact-joined message as well.
		for (User other : store.users.values()) {
			if (other != u && other.contacts.containsKey(u.phone) && !store.areFriends(other.uid, u.uid)) {
				store.addMessage(other.uid, Message.CONTACT_JOINED, u.uid, "你的通讯录好友加入了", null, u.phone);
			}
		}
	}

	/** A nick name of 1 to 20 characters that no other user has. */
	String checkNickname(String nickname, User self) {
		if (nickname == null || nickname.trim().length() == 0) {
			throw ApiException.badParams("昵称不能为空");
		}
		// The name is trimmed before the length and uniqueness checks. Passing self lets a user
		// keep their own current nickname.
		String n = nickname.trim();
		if (n.length() > 20) {
			throw ApiException.badParams("昵称过长");
		}
		User holder = store.findUserByNickname(n);
		if (holder != null && holder != self) {
			throw new ApiException(ApiException.BAD_PARAMS, "该昵称已被使用");
		}
		return n;
	}

	/**
	 * The password is not trimmed, so spaces count toward the 1 to 64 characters.
	 */
	static String checkPassword(String password) {
		if (password == null || password.length() == 0) {
			throw ApiException.badParams("密码不能为空");
		}
		if (password.length() > 64) {
			throw ApiException.badParams("密码过长");
		}
		return password;
	}

	/** The name, or the name with a number after it when it is taken (for SNS sign-ups). */
	String uniqueNickname(String name) {
		String base = name.trim().length() == 0 ? "用户" : name.trim();
		// Cutting the base to 16 characters leaves room for a suffix of up to four digits within
		// the 20-character nickname limit.
		if (base.length() > 16) {
			base = base.substring(0, 16);
		}
		String n = base;
		// Suffixes start at 2: if "Tom" is taken the result is "Tom2", then "Tom3", and so on.
		for (int i = 2; store.findUserByNickname(n) != null; i++) {
			n = base + i;
		}
		return n;
	}

	private Reply bindVerify(Request r) {
		User user = requireUser(r);
		String phone = mobile(r);
		User holder = store.findUserByPhone(phone);
		// Re-binding the phone the user already has is allowed.
		if (holder != null && holder != user) {
			throw new ApiException(ApiException.PHONE_TAKEN, "该手机号已绑定其他账号");
		}
		checkPin(phone, PIN_BIND, required(r, "pin"));
		store.pins.remove(phone);
		// phoneJoined runs only when the phone actually changes, so re-binding the same number
		// sends no new friend or contact messages.
		boolean changed = !phone.equals(user.phone);
		user.phone = phone;
		if (changed) {
			phoneJoined(user);
		}
		return Reply.okReply();
	}

	private Reply unbindPhone(Request r) {
		User user = requireUser(r);
		// No PIN or password is asked; the phone is simply cleared.
		user.phone = null;
		return Reply.okReply();
	}

	private Reply deletePhone(Request r) {
		// This needs no login; the phone and the account's password together identify the account
		// to delete.
		String phone = mobile(r);
		User u = store.findUserByPhone(phone);
		if (u == null) {
			throw new ApiException(ApiException.NO_ACCOUNT, "账号不存在");
		}
		if (!u.passwordMatches(r.param("password"))) {
			throw new ApiException(ApiException.WRONG_PASSWORD, "用户名或密码错误");
		}
		store.deleteUser(u);
		return Reply.okReply();
	}

	// ////////////////////////////profile and settings////////////////////////////////

	private Reply updateProfile(Request r) {
		User user = requireUser(r);
		// The user is passed as self, so resubmitting the current nickname is accepted.
		user.nickname = checkNickname(r.nonEmpty("nickname"), user);
		Json.Obj data = Json.obj().put("uid", user.uid).put("userNick", user.nickname).put("sign", nz(user.sign));
		return Reply.json(Reply.ok().put("data", data));
	}

	private Reply updateSetting(Request r) {
		User user = requireUser(r);
		// All four values are validated before any is written. One bad value therefore leaves
		// every setting unchanged.
		String verify = flag(r, "verify_mode", "0", "1");
		String push = flag(r, "push_mode", "0", "1", "2");
		String file = flag(r, "file_mode", "0", "1");
		String suggest = flag(r, "suggest_mode", "0", "1");
		if (verify == null && push == null && file == null && suggest == null) {
			throw ApiException.badParams("没有要修改的设置");
		}
		if (verify != null) {
			user.verifyMode = verify;
		}
		if (push != null) {
			user.pushMode = push;
		}
		if (file != null) {
			user.fileMode = file;
		}
		if (suggest != null) {
			user.suggestMode = suggest;
		}
		// The time is stored in milliseconds here; settingJson reports it in seconds.
		user.settingUpdateTime = store.now();
		return Reply.okReply();
	}

	/**
	 * An empty parameter counts as absent, not as a bad value.
	 */
	private static String flag(Request r, String name, String... allowed) {
		String v = r.nonEmpty(name);
		if (v == null) {
			return null;
		}
		for (String a : allowed) {
			if (a.equals(v)) {
				return v;
			}
		}
		throw ApiException.badParams(name + "=" + v);
	}

	// ////////////////////////////feedback////////////////////////////////

	private Reply feedback(Request r) {
		String content = required(r, "content");
		// quietUser makes a stale or unknown token send the feedback without a uid instead of
		// failing.
		User user = quietUser(r);
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("content", content);
		for (String name : new String[] { "contact", "version", "model" }) {
			// Extra fields are copied whenever present, even when empty. The LinkedHashMap keeps
			// content first and the rest in this order.
			if (r.param(name) != null) {
				params.put(name, r.param(name));
			}
		}
		store.feedback.add(new Feedback("feedback", user == null ? null : user.uid, r.header("device_id"), params,
				store.now()));
		return Reply.okReply();
	}
}
