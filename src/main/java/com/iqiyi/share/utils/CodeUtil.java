/*
 * Static helpers that share no mutable state. The validators check input in a fixed order and
 * return the first failing InputErrorCode, so input with several problems reports only the
 * earliest check. The other helpers turn values into text for display or sending: URL encoding,
 * MD5 hex, relative publish times, capped counts, removed line breaks and masked phone numbers.
 */
package com.iqiyi.share.utils;

import android.text.TextUtils;

import com.iqiyi.share.model.InputErrorCode;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 字符串相关工具: input checks, encoding, digests and time/count formatting.
 */
public class CodeUtil {

	// 用户名: 4-20个字符(一个汉字算两个), 中英文、数字、减号、下划线, 首位只能是中英文
	private static final int USER_NAME_MIN_LENGTH = 4;
	private static final int USER_NAME_MAX_LENGTH = 20;
	// 密码: 6-16位英文或数字
	private static final int PASSWORD_MIN_LENGTH = 6;
	private static final int PASSWORD_MAX_LENGTH = 16;

	// 手机号: 1开头的11位数字
	private static final Pattern PHONE_PATTERN = Pattern.compile("^1\\d{10}$");
	private static final Pattern PASSWORD_PATTERN = Pattern.compile("^[A-Za-z0-9]+$");

	/**
	 * Millisecond units used by getPublishTime; DAY is a fixed 24 hours.
	 */
	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/**
	 * 是否是合法的手机号(1开头的11位数字), surrounding spaces ignored.
	 */
	public static boolean validatePhone(String phone) {
		return phone != null && PHONE_PATTERN.matcher(phone.trim()).matches();
	}

	/**
	 * 检查用户名(昵称). Checked in this order: empty, characters, first character, length. The
	 * length counts a Chinese character as two.
	 */
	public static InputErrorCode validateUserName(String userName) {
		if (userName == null || userName.length() == 0) {
			return InputErrorCode.CONTENT_NULL;
		}
		int length = 0;
		// Length is counted while the characters are checked, so an illegal character anywhere
		// returns CONTENT_ILLEGAL before the first-character and length checks run. "张三" counts as
		// 4 and passes, while eleven Chinese characters count as 22 and are too long.
		for (int i = 0; i < userName.length(); i++) {
			char c = userName.charAt(i);
			if (isChinese(c)) {
				length += 2;
			} else if (isLetter(c) || isDigit(c) || c == '-' || c == '_') {
				length += 1;
			} else {
				return InputErrorCode.CONTENT_ILLEGAL;
			}
		}
		// Reached only when every character is legal; a digit, '-' or '_' in first place, as in
		// "1abc", fails here.
		char first = userName.charAt(0);
		if (!isChinese(first) && !isLetter(first)) {
			return InputErrorCode.FIRST_LETTER_ILLEGAL;
		}
		// Both bounds are inclusive, so lengths of 4 and 20 pass, while "abc" (3) is too short.
		if (length < USER_NAME_MIN_LENGTH) {
			return InputErrorCode.CONTENT_TOO_SHORT;
		}
		if (length > USER_NAME_MAX_LENGTH) {
			return InputErrorCode.CONTENT_TOO_LONG;
		}
		return InputErrorCode.OK;
	}

	/**
	 * 检查密码: 6-16位, 仅英文和数字.
	 */
	public static InputErrorCode validatePassword(String password) {
		if (password == null || password.length() == 0) {
			return InputErrorCode.CONTENT_NULL;
		}
		// Checked before the length, so "ab!" gives CONTENT_ILLEGAL rather than CONTENT_TOO_SHORT.
		if (!PASSWORD_PATTERN.matcher(password).matches()) {
			return InputErrorCode.CONTENT_ILLEGAL;
		}
		if (password.length() < PASSWORD_MIN_LENGTH) {
			return InputErrorCode.CONTENT_TOO_SHORT;
		}
		if (password.length() > PASSWORD_MAX_LENGTH) {
			return InputErrorCode.CONTENT_TOO_LONG;
		}
		return InputErrorCode.OK;
	}

	private static boolean isChinese(char c) {
		// The CJK Unified Ideographs block from U+4E00 to U+9FA5.
		return c >= '\u4e00' && c <= '\u9fa5';
	}

	private static boolean isLetter(char c) {
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
	}

	private static boolean isDigit(char c) {
		return c >= '0' && c <= '9';
	}

	/**
	 * UTF-8 URL编码; null gives "".
	 */
	public static String urlEncode(String value) throws UnsupportedEncodingException {
		if (value == null) {
			return "";
		}
		return URLEncoder.encode(value, "UTF-8");
	}

	/**
	 * 32位小写十六进制MD5 of the UTF-8 bytes; null gives null.
	 */
	public static String toMD5(String source) {
		if (source == null) {
			return null;
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(source.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(bytes.length * 2);
			for (byte b : bytes) {
				// Masking with 0xf drops the sign extension of negative bytes; forDigit gives
				// lowercase hex, two characters per byte, so the 16 digest bytes become 32
				// characters.
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			QLog.e(e);
		} catch (UnsupportedEncodingException e) {
			QLog.e(e);
		}
		return null;
	}

	/**
	 * 发布时间的显示文字, from a time in milliseconds: 刚刚, N分钟前, N小时前, 昨天 HH:mm, then
	 * MM-dd HH:mm within this year and yyyy-MM-dd before it. A time in the future shows as 刚刚.
	 */
	public static String getPublishTime(long timeMillis) {
		long now = System.currentTimeMillis();
		long diff = now - timeMillis;
		// A post from 90 seconds ago gives diff/MINUTE = 1, so the text is 1分钟前.
		if (diff < MINUTE) {
			return "刚刚";
		}
		if (diff < HOUR) {
			return (diff / MINUTE) + "分钟前";
		}
		// Today's local midnight, which bounds both the hour case and the yesterday case.
		Calendar today = Calendar.getInstance();
		today.setTimeInMillis(now);
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		// Hours are shown only for times since midnight; at 01:00 a post from 23:00 is 2 hours old
		// but falls through to the yesterday case.
		if (diff < DAY && timeMillis >= today.getTimeInMillis()) {
			return (diff / HOUR) + "小时前";
		}
		// Covers everything back to yesterday's midnight, which is 24 hours before today's.
		if (timeMillis >= today.getTimeInMillis() - DAY) {
			return "昨天 " + converTimeToDate(timeMillis, "HH:mm");
		}
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(timeMillis);
		// Older times show month and day within the current year, and only the date for earlier
		// years.
		if (then.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
			return converTimeToDate(timeMillis, "MM-dd HH:mm");
		}
		return converTimeToDate(timeMillis, "yyyy-MM-dd");
	}

	/**
	 * 未读数的显示文字: more than 99 shows as "99+".
	 */
	public static String getFormateCount(int count) {
		// Counts up to 99, including zero and negative counts, are shown unchanged.
		if (count > 99) {
			return "99+";
		}
		return String.valueOf(count);
	}

	/**
	 * 把毫秒时间按format格式化(本地时区)
	 */
	public static String converTimeToDate(long timeMillis, String format) {
		// A new formatter is made on each call, so no instance is shared between threads.
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
		return sdf.format(new Date(timeMillis));
	}

	/**
	 * 去掉换行, then the spaces at both ends; null gives "".
	 */
	public static String trimEnter(String content) {
		if (content == null) {
			return "";
		}
		// Line breaks anywhere are removed rather than replaced, so "a\nb " gives "ab".
		return content.replaceAll("[\\r\\n]", "").trim();
	}

	/**
	 * 隐藏手机号中间四位, e.g. 13812345678 gives 138****5678. Numbers shorter than 7 digits keep
	 * only their first and last digit shown.
	 */
	public static String hidePartialPhoneNumber(String phone) {
		// A null or empty number is returned as it is.
		if (TextUtils.isEmpty(phone)) {
			return phone;
		}
		String number = phone.trim();
		int length = number.length();
		if (length >= 7) {
			// Four characters in the middle are masked: for 8 digits start is 2, so 12345678 gives
			// 12****78, and for 11 digits start is 3.
			int start = (length - 4) / 2;
			if (length == 11) {
				start = 3;
			}
			return number.substring(0, start) + "****" + number.substring(start + 4);
		}
		// One or two characters are returned trimmed and unmasked.
		if (length <= 2) {
			return number;
		}
		// For 3 to 6 characters all but the two ends become '*', so 12345 gives 1***5.
		StringBuilder sb = new StringBuilder();
		sb.append(number.charAt(0));
		for (int i = 1; i < length - 1; i++) {
			sb.append('*');
		}
		sb.append(number.charAt(length - 1));
		return sb.toString();
	}
}
