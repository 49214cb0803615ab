// Stand-in for the app's backend (test support, not part of the app): a registered account.
package com.iqiyi.share.server;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * An account: phone (may be empty for an account made by an SNS login), nick name, salted
 * password hash, settings, bound SNS accounts, friends and the uploaded contact phones. Getters
 * are for tests; the server changes the fields under the store's lock.
 */
public final class User {

	final String uid;
	String phone;
	String nickname;
	private String passwordSalt;
	private String passwordHash;
	String gender = "";
	String email = "";
	String sign = "";
	/** The passport auth cookie handed out at login ("authtoken" of the user info). */
	final String authCookie;
	final long createTime;

	// settings: "1" on, "0" off; pushMode 0 off, 1/2 on
	final String settingId;
	String verifyMode = "1";
	String pushMode = "1";
	String fileMode = "1";
	String suggestMode = "1";
	long settingUpdateTime;

	/** Bound SNS accounts by source ("1" Sina, "2" QQ, "4" Renren), kept in source order. */
	final Map<String, SnsAccount> sns = new TreeMap<String, SnsAccount>();
	final Set<String> friends = new LinkedHashSet<String>();
	/** Uploaded address book: normalized phone to the name the user gave it. */
	final Map<String, String> contacts = new LinkedHashMap<String, String>();

	User(String uid, String authCookie, String settingId, long now) {
		this.uid = uid;
		this.authCookie = authCookie;
		this.settingId = settingId;
		this.createTime = now;
		this.settingUpdateTime = now;
	}

	void setPassword(String password, String salt) {
		this.passwordSalt = salt;
		this.passwordHash = hash(salt, password);
	}

	boolean hasPassword() {
		return passwordHash != null;
	}

	/** True when the plain password matches the stored hash. */
	public boolean passwordMatches(String password) {
		return passwordHash != null && password != null && passwordHash.equals(hash(passwordSalt, password));
	}

	private static String hash(String salt, String password) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			byte[] digest = md.digest((salt + ":" + password).getBytes(Charset.forName("UTF-8")));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The digits of the bound sources, e.g. "12" for Sina and QQ, "" for none. */
	String snsList() {
		StringBuilder sb = new StringBuilder();
		for (String source : sns.keySet()) {
			sb.append(source);
		}
		return sb.toString();
	}

	public String getUid() {
		return uid;
	}

	public String getNickname() {
		return nickname;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getVerifyMode() {
		return verifyMode;
	}

	public String getFileMode() {
		return fileMode;
	}

	public SnsAccount getSnsAccount(String source) {
		return sns.get(source);
	}

	public List<String> getFriendUids() {
		return Collections.unmodifiableList(new ArrayList<String>(friends));
	}

	public List<String> getContactPhones() {
		return Collections.unmodifiableList(new ArrayList<String>(contacts.keySet()));
	}

	@Override
	public String toString() {
		return "User[" + uid + " " + nickname + " " + phone + "]";
	}
}
