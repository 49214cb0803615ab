// Stand-in for the app's backend (test support, not part of the app): a bound social network
// account.
package com.iqiyi.share.server;

/**
 * An SNS account bound to a user or to an anonymous device: the platform ("1" Sina, "2" QQ,
 * "4" Renren), its account id and name, and the token the platform issued.
 */
public final class SnsAccount {

	final String source;
	final String ouid;
	String ouname;
	String oauthToken;
	String expire;

	SnsAccount(String source, String ouid, String ouname, String oauthToken, String expire) {
		this.source = source;
		this.ouid = ouid;
		this.ouname = ouname;
		this.oauthToken = oauthToken;
		this.expire = expire;
	}
}
