// Stand-in for the app's backend (test support, not part of the app): one parsed HTTP request
// (query, url-encoded form or multipart body, headers, cookies).
package com.iqiyi.share.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * What a handler sees of a request. Parameters are looked up in the body (form fields, text parts
 * of a multipart body) first and then in the query; when a name repeats, the first value counts.
 */
final class Request {

	/** Bodies above this size are refused (a file piece is at most 100 000 bytes). */
	static final int MAX_BODY = 64 * 1024 * 1024;

	static final Charset UTF8 = Charset.forName("UTF-8");

	/** One part of a multipart/form-data body. */
	static final class Part {
		final String name;
		final String filename;
		final String contentType;
		final byte[] data;

		Part(String name, String filename, String contentType, byte[] data) {
			this.name = name;
			this.filename = filename;
			this.contentType = contentType;
			this.data = data;
		}

		String text() {
			return new String(data, UTF8);
		}
	}

	final String method;
	final String path;
	/** "http://" plus the Host header the client used, so links in replies reach this server. */
	final String base;
	private final Headers headers;
	private final Map<String, String> query;
	private final Map<String, String> form;
	private final Map<String, Part> parts;
	private final Map<String, String> cookies;

	private Request(String method, String path, String base, Headers headers, Map<String, String> query,
			Map<String, String> form, Map<String, Part> parts, Map<String, String> cookies) {
		this.method = method;
		this.path = path;
		this.base = base;
		this.headers = headers;
		this.query = query;
		this.form = form;
		this.parts = parts;
		this.cookies = cookies;
	}

	/**
	 * Reads the whole body of the exchange. fallbackBase is used when the client sent no Host.
	 */
	static Request read(HttpExchange exchange, String fallbackBase) throws IOException {
		String method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
		String path = exchange.getRequestURI().getRawPath();
		if (path == null || path.length() == 0) {
			path = "/";
		}
		path = decode(path);
		Headers headers = exchange.getRequestHeaders();
		String host = headers.getFirst("Host");
		String base = host == null || host.trim().length() == 0 ? fallbackBase : "http://" + host.trim();

		Map<String, String> query = parseUrlEncoded(exchange.getRequestURI().getRawQuery());
		byte[] body = readBody(exchange.getRequestBody());
		Map<String, String> form = new LinkedHashMap<String, String>();
		Map<String, Part> parts = new LinkedHashMap<String, Part>();
		String contentType = headers.getFirst("Content-Type");
		String lowerType = contentType == null ? "" : contentType.toLowerCase(Locale.ROOT);
		if (lowerType.startsWith("multipart/form-data")) {
			String boundary = headerParam(contentType, "boundary");
			if (boundary != null) {
				parts = Multipart.parse(body, boundary);
			}
		} else if (body.length > 0 && (lowerType.startsWith("application/x-www-form-urlencoded")
				|| (lowerType.length() == 0 && "POST".equals(method)))) {
			form = parseUrlEncoded(new String(body, UTF8));
		}
		Map<String, String> cookies = new LinkedHashMap<String, String>();
		if (headers.get("Cookie") != null) {
			for (String line : headers.get("Cookie")) {
				for (String pair : line.split(";")) {
					int eq = pair.indexOf('=');
					if (eq > 0) {
						String name = pair.substring(0, eq).trim();
						if (!cookies.containsKey(name)) {
							cookies.put(name, pair.substring(eq + 1).trim());
						}
					}
				}
			}
		}
		return new Request(method, path, base, headers, query, form, parts, cookies);
	}

	private static byte[] readBody(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[16 * 1024];
		int read;
		try {
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				if (out.size() > MAX_BODY) {
					throw new IOException("request body too large");
				}
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}

	/** The value of name=value (quoted or not) in a header such as Content-Type. */
	static String headerParam(String header, String name) {
		if (header == null) {
			return null;
		}
		for (String piece : header.split(";")) {
			String p = piece.trim();
			int eq = p.indexOf('=');
			if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(name)) {
				String v = p.substring(eq + 1).trim();
				if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
					v = v.substring(1, v.length() - 1);
				}
				return v;
			}
		}
		return null;
	}

	static Map<String, String> parseUrlEncoded(String text) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (text == null || text.length() == 0) {
			return map;
		}
		for (String pair : text.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = decode(eq < 0 ? pair : pair.substring(0, eq));
			String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
			if (!map.containsKey(name)) {
				map.put(name, value);
			}
		}
		return map;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		} catch (IllegalArgumentException e) {
			// A stray '%' is kept as it stands.
			return s;
		}
	}

	// ////////////////////////////lookup////////////////////////////////

	/** A parameter from the body, else from the query; null when absent. */
	String param(String name) {
		if (form.containsKey(name)) {
			return form.get(name);
		}
		Part part = parts.get(name);
		if (part != null && part.filename == null) {
			return part.text();
		}
		return query.get(name);
	}

	/** A parameter with surrounding blanks removed; null when absent or empty. */
	String nonEmpty(String name) {
		String v = param(name);
		if (v == null) {
			return null;
		}
		v = v.trim();
		return v.length() == 0 ? null : v;
	}

	String header(String name) {
		String v = headers.getFirst(name);
		if (v == null) {
			return null;
		}
		v = v.trim();
		return v.length() == 0 ? null : v;
	}

	Part part(String name) {
		return parts.get(name);
	}

	String cookie(String name) {
		return cookies.get(name);
	}

	Map<String, String> queryParams() {
		return Collections.unmodifiableMap(query);
	}
}
