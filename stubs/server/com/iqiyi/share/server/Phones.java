// Stand-in for the app's backend (test support, not part of the app): phone number handling.
package com.iqiyi.share.server;

/**
 * Phone numbers are compared as their digits, without a leading +86 / 0086 / 86 country code, so
 * "+86 138-0000-0000" from an address book matches the registered "13800000000".
 */
final class Phones {

	private Phones() {
	}

	/** The digits of the number without country code, or null when there are none. */
	static String normalize(String phone) {
		if (phone == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < phone.length(); i++) {
			char c = phone.charAt(i);
			if (c >= '0' && c <= '9') {
				sb.append(c);
			}
		}
		String digits = sb.toString();
		if (digits.length() == 0) {
			return null;
		}
		if (digits.length() == 15 && digits.startsWith("0086")) {
			digits = digits.substring(4);
		} else if (digits.length() == 13 && digits.startsWith("86")) {
			digits = digits.substring(2);
		}
		return digits;
	}

	/** An 11-digit mainland mobile number starting with 1. */
	static boolean isMobile(String phone) {
		String p = normalize(phone);
		return p != null && p.length() == 11 && p.charAt(0) == '1';
	}
}
