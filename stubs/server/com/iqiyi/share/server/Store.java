// Stand-in for the app's backend (test support, not part of the app): all server state, kept in
// memory, with read methods for tests.
package com.iqiyi.share.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Users, access tokens, anonymous devices, videos (with their bytes, likes and comments),
 * friendships and pending requests, messages, PINs, feedback and statistics. The server handles
 * one request at a time under this object's lock; the public methods take the same lock, so a
 * test can read a consistent state while the app is talking to the server.
 */
public final class Store {

	/** A sent PIN, valid for PIN_LIFETIME_MS and a few wrong tries. */
	static final class Pin {
		final String phone;
		final String code;
		final String purpose;
		final long sentAt;
		boolean verified;
		int wrongTries;

		Pin(String phone, String code, String purpose, long sentAt) {
			this.phone = phone;
			this.code = code;
			this.purpose = purpose;
			this.sentAt = sentAt;
		}
	}

	/** A friend request waiting for the other user's consent. */
	static final class FriendRequest {
		final String fromUid;
		final String toUid;
		final String msg;
		final long time;

		FriendRequest(String fromUid, String toUid, String msg, long time) {
			this.fromUid = fromUid;
			this.toUid = toUid;
			this.msg = msg;
			this.time = time;
		}
	}

	static final long PIN_LIFETIME_MS = 10 * 60 * 1000L;
	static final int PIN_MAX_WRONG_TRIES = 5;

	private final SecureRandom random = new SecureRandom();
	private long nextUid = 10001;
	private long nextSeq = 1;

	final Map<String, User> users = new LinkedHashMap<String, User>();
	/** Access token to uid; a user has one token per login. */
	final Map<String, String> accessTokens = new LinkedHashMap<String, String>();
	final Map<String, Device> devices = new LinkedHashMap<String, Device>();
	final Map<String, Device> devicesById = new LinkedHashMap<String, Device>();
	final Map<String, Video> videos = new LinkedHashMap<String, Video>();
	final Map<String, Video> videosByOpid = new LinkedHashMap<String, Video>();
	final List<Message> messages = new ArrayList<Message>();
	/** Pending friend requests: target uid to (sender uid to request). */
	final Map<String, Map<String, FriendRequest>> requests = new LinkedHashMap<String, Map<String, FriendRequest>>();
	final Map<String, Pin> pins = new LinkedHashMap<String, Pin>();
	final Map<String, String> lastPins = new LinkedHashMap<String, String>();
	/** Inviter uid to the phones invited by SMS. */
	final Map<String, List<String>> invites = new LinkedHashMap<String, List<String>>();
	final List<Feedback> feedback = new ArrayList<Feedback>();
	final List<Feedback> statistics = new ArrayList<Feedback>();

	int videoPageSize = 20;

	String upgradeVersion;
	String upgradeUrl;
	String upgradeInfo;
	boolean upgradeForced;

	// ////////////////////////////ids and time////////////////////////////////

	long now() {
		return System.currentTimeMillis();
	}

	static long secs(long millis) {
		return millis / 1000L;
	}

	long nextSeq() {
		return nextSeq++;
	}

	String newUid() {
		return String.valueOf(nextUid++);
	}

	/** 32 random hex digits. */
	String newToken() {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	String newPinCode() {
		return String.format("%06d", random.nextInt(1000000));
	}

	// ////////////////////////////lookups (caller holds the lock)////////////////////////////////

	User userByToken(String accessToken) {
		if (accessToken == null) {
			return null;
		}
		String uid = accessTokens.get(accessToken);
		return uid == null ? null : users.get(uid);
	}

	User findUserByPhone(String phone) {
		String p = Phones.normalize(phone);
		if (p == null) {
			return null;
		}
		for (User u : users.values()) {
			if (p.equals(u.phone)) {
				return u;
			}
		}
		return null;
	}

	User findUserByNickname(String nickname) {
		if (nickname == null) {
			return null;
		}
		String n = nickname.trim().toLowerCase(Locale.ROOT);
		for (User u : users.values()) {
			if (u.nickname != null && u.nickname.toLowerCase(Locale.ROOT).equals(n)) {
				return u;
			}
		}
		return null;
	}

	boolean areFriends(String a, String b) {
		User ua = users.get(a);
		return ua != null && b != null && ua.friends.contains(b);
	}

	void makeFriends(User a, User b) {
		a.friends.add(b.uid);
		b.friends.add(a.uid);
		removeRequest(a.uid, b.uid);
		removeRequest(b.uid, a.uid);
	}

	void unfriend(User a, User b) {
		a.friends.remove(b.uid);
		b.friends.remove(a.uid);
		removeRequest(a.uid, b.uid);
		removeRequest(b.uid, a.uid);
	}

	FriendRequest request(String fromUid, String toUid) {
		Map<String, FriendRequest> m = requests.get(toUid);
		return m == null ? null : m.get(fromUid);
	}

	void addRequest(FriendRequest r) {
		Map<String, FriendRequest> m = requests.get(r.toUid);
		if (m == null) {
			m = new LinkedHashMap<String, FriendRequest>();
			requests.put(r.toUid, m);
		}
		m.put(r.fromUid, r);
	}

	void removeRequest(String fromUid, String toUid) {
		Map<String, FriendRequest> m = requests.get(toUid);
		if (m != null) {
			m.remove(fromUid);
		}
	}

	Message addMessage(String toUid, String type, String fromUid, String content, String fileId, String phone) {
		Message m = new Message(nextSeq(), toUid, type, fromUid, content, fileId, phone, now());
		messages.add(m);
		return m;
	}

	/** Removes an account with its tokens, friendships, requests and messages; its videos are deleted. */
	void deleteUser(User u) {
		users.remove(u.uid);
		for (Iterator<Map.Entry<String, String>> it = accessTokens.entrySet().iterator(); it.hasNext();) {
			if (u.uid.equals(it.next().getValue())) {
				it.remove();
			}
		}
		for (User other : users.values()) {
			other.friends.remove(u.uid);
		}
		requests.remove(u.uid);
		for (Map<String, FriendRequest> m : requests.values()) {
			m.remove(u.uid);
		}
		for (Iterator<Message> it = messages.iterator(); it.hasNext();) {
			Message m = it.next();
			if (u.uid.equals(m.toUid) || u.uid.equals(m.fromUid)) {
				it.remove();
			}
		}
		for (Video v : videos.values()) {
			if (u.uid.equals(v.ownerUid)) {
				v.fileStatus = Video.STATUS_DELETED;
			}
			v.likes.remove(u.uid);
		}
		invites.remove(u.uid);
	}

	// ////////////////////////////read methods for tests////////////////////////////////

	public synchronized List<User> users() {
		return Collections.unmodifiableList(new ArrayList<User>(users.values()));
	}

	public synchronized User userByPhone(String phone) {
		return findUserByPhone(phone);
	}

	/** The account of source bound to the device of an auth token without logging in, or null. */
	public synchronized SnsAccount deviceSns(String authtoken, String source) {
		Device device = devices.get(authtoken);
		return device == null ? null : device.sns.get(source);
	}

	/** Every video from open-upload on, deleted ones included, oldest first. */
	public synchronized List<Video> videos() {
		return Collections.unmodifiableList(new ArrayList<Video>(videos.values()));
	}

	public synchronized Video video(String fileId) {
		return videos.get(fileId);
	}

	public synchronized List<String> friendsOf(String uid) {
		User u = users.get(uid);
		return u == null ? Collections.<String>emptyList() : u.getFriendUids();
	}

	/** Uids of the users whose friend request to uid waits for consent. */
	public synchronized List<String> pendingRequestsTo(String uid) {
		Map<String, FriendRequest> m = requests.get(uid);
		return m == null ? Collections.<String>emptyList()
				: Collections.unmodifiableList(new ArrayList<String>(m.keySet()));
	}

	public synchronized List<String> invitedPhones(String uid) {
		List<String> list = invites.get(uid);
		return list == null ? Collections.<String>emptyList()
				: Collections.unmodifiableList(new ArrayList<String>(list));
	}

	/** Posted feedback, oldest first. */
	public synchronized List<Feedback> feedback() {
		return Collections.unmodifiableList(new ArrayList<Feedback>(feedback));
	}

	/** Statistics records ("stat" and "play"), oldest first. */
	public synchronized List<Feedback> statistics() {
		return Collections.unmodifiableList(new ArrayList<Feedback>(statistics));
	}

	/** The last PIN sent to the phone (also after it was used), or null. */
	public synchronized String lastPin(String phone) {
		String p = Phones.normalize(phone);
		return p == null ? null : lastPins.get(p);
	}

	/**
	 * Makes init and app/update offer an upgrade to clients whose version is lower than version
	 * ("2" optional, or forced). A null version withdraws it.
	 */
	public synchronized void setUpgrade(String version, String url, String info, boolean forced) {
		this.upgradeVersion = version;
		this.upgradeUrl = url;
		this.upgradeInfo = info;
		this.upgradeForced = forced;
	}
}
