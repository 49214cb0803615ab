// Stand-in for the app's backend (test support, not part of the app): reads multipart/form-data
// bodies (file pieces of the upload, the contact list file).
package com.iqiyi.share.server;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Splits a multipart/form-data body on its boundary. Each part's headers are read for the field
 * name, the file name and the content type; the bytes between the blank line and the next
 * delimiter are the part's data.
 */
final class Multipart {

	private Multipart() {
	}

	static Map<String, Request.Part> parse(byte[] body, String boundary) {
		Map<String, Request.Part> parts = new LinkedHashMap<String, Request.Part>();
		byte[] delimiter = ("--" + boundary).getBytes(Request.UTF8);
		byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(Request.UTF8);
		byte[] headerEnd = "\r\n\r\n".getBytes(Request.UTF8);
		int pos = indexOf(body, delimiter, 0);
		if (pos < 0) {
			return parts;
		}
		pos += delimiter.length;
		while (pos + 1 < body.length) {
			// "--" after a delimiter closes the body.
			if (body[pos] == '-' && body[pos + 1] == '-') {
				break;
			}
			// Skip the rest of the delimiter line.
			while (pos < body.length && body[pos] != '\n') {
				pos++;
			}
			pos++;
			int headersEnd = indexOf(body, headerEnd, pos);
			if (headersEnd < 0) {
				break;
			}
			String headerText = new String(body, pos, headersEnd - pos, Request.UTF8);
			int dataStart = headersEnd + headerEnd.length;
			int dataEnd = indexOf(body, nextDelimiter, dataStart);
			if (dataEnd < 0) {
				break;
			}
			String name = null;
			String filename = null;
			String contentType = null;
			for (String line : headerText.split("\r\n")) {
				int colon = line.indexOf(':');
				if (colon < 0) {
					continue;
				}
				String key = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
				String value = line.substring(colon + 1).trim();
				if ("content-disposition".equals(key)) {
					name = Request.headerParam(value, "name");
					filename = Request.headerParam(value, "filename");
				} else if ("content-type".equals(key)) {
					contentType = value;
				}
			}
			if (name != null && !parts.containsKey(name)) {
				parts.put(name, new Request.Part(name, filename, contentType,
						Arrays.copyOfRange(body, dataStart, dataEnd)));
			}
			pos = dataEnd + nextDelimiter.length;
		}
		return parts;
	}

	static int indexOf(byte[] data, byte[] pattern, int from) {
		if (pattern.length == 0) {
			return from;
		}
		byte first = pattern[0];
		int last = data.length - pattern.length;
		outer:
		for (int i = Math.max(0, from); i <= last; i++) {
			if (data[i] != first) {
				continue;
			}
			for (int j = 1; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
