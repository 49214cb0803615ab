// Stand-in for the app's backend (test support, not part of the app): a tiny JSON writer and
// reader, so the replacement server needs no library besides the JDK.
package com.iqiyi.share.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes replies ({@link Obj}, {@link Arr}) and reads the small JSON documents clients send
 * (the uploaded contact list). Objects read become LinkedHashMaps, arrays ArrayLists, numbers
 * Long or Double.
 */
final class Json {

	private Json() {
	}

	/** A JSON object that keeps the order its keys were put in. */
	static final class Obj {
		private final Map<String, Object> map = new LinkedHashMap<String, Object>();

		Obj put(String key, Object value) {
			map.put(key, value);
			return this;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			write(sb, map);
			return sb.toString();
		}
	}

	/** A JSON array. */
	static final class Arr {
		private final List<Object> list = new ArrayList<Object>();

		Arr add(Object value) {
			list.add(value);
			return this;
		}

		int size() {
			return list.size();
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			write(sb, list);
			return sb.toString();
		}
	}

	static Obj obj() {
		return new Obj();
	}

	static Arr arr() {
		return new Arr();
	}

	static String toJson(Object value) {
		StringBuilder sb = new StringBuilder();
		write(sb, value);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object value) {
		if (value == null) {
			sb.append("null");
		} else if (value instanceof Obj) {
			write(sb, ((Obj) value).map);
		} else if (value instanceof Arr) {
			write(sb, ((Arr) value).list);
		} else if (value instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				quote(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
			}
			sb.append('}');
		} else if (value instanceof Collection) {
			sb.append('[');
			boolean first = true;
			for (Object o : (Collection<?>) value) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				write(sb, o);
			}
			sb.append(']');
		} else if (value instanceof Boolean || value instanceof Integer || value instanceof Long
				|| value instanceof Short || value instanceof Byte) {
			sb.append(value.toString());
		} else if (value instanceof Number) {
			double d = ((Number) value).doubleValue();
			if (Double.isNaN(d) || Double.isInfinite(d)) {
				sb.append("null");
			} else {
				sb.append(value.toString());
			}
		} else {
			quote(sb, value.toString());
		}
	}

	private static void quote(StringBuilder sb, String s) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"':
				sb.append("\\\"");
				break;
			case '\\':
				sb.append("\\\\");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\t':
				sb.append("\\t");
				break;
			case '\b':
				sb.append("\\b");
				break;
			case '\f':
				sb.append("\\f");
				break;
			default:
				// '<' and '/' are escaped too, so a value can never close a script or tag of a page
				// the JSON is embedded in.
				if (c < 0x20 || c == '<' || c == '>' || c == 0x2028 || c == 0x2029) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		sb.append('"');
	}

	// ////////////////////////////reading////////////////////////////////

	/**
	 * Parses one JSON value. Throws IllegalArgumentException on malformed text.
	 */
	static Object parse(String text) {
		Reader r = new Reader(text);
		r.skipSpace();
		Object value = r.value();
		r.skipSpace();
		if (r.pos != text.length()) {
			throw r.error("trailing text");
		}
		return value;
	}

	private static final class Reader {
		private final String s;
		private int pos;

		Reader(String s) {
			this.s = s;
			// A byte order mark at the start is not part of the document.
			this.pos = s.startsWith("\uFEFF") ? 1 : 0;
		}

		IllegalArgumentException error(String what) {
			return new IllegalArgumentException("bad JSON at " + pos + ": " + what);
		}

		void skipSpace() {
			while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) {
				pos++;
			}
		}

		Object value() {
			if (pos >= s.length()) {
				throw error("unexpected end");
			}
			char c = s.charAt(pos);
			if (c == '{') {
				return object();
			} else if (c == '[') {
				return array();
			} else if (c == '"') {
				return string();
			} else if (s.startsWith("true", pos)) {
				pos += 4;
				return Boolean.TRUE;
			} else if (s.startsWith("false", pos)) {
				pos += 5;
				return Boolean.FALSE;
			} else if (s.startsWith("null", pos)) {
				pos += 4;
				return null;
			} else if (c == '-' || (c >= '0' && c <= '9')) {
				return number();
			}
			throw error("unexpected '" + c + "'");
		}

		private Map<String, Object> object() {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			pos++;
			skipSpace();
			if (pos < s.length() && s.charAt(pos) == '}') {
				pos++;
				return map;
			}
			while (true) {
				skipSpace();
				if (pos >= s.length() || s.charAt(pos) != '"') {
					throw error("key expected");
				}
				String key = string();
				skipSpace();
				expect(':');
				skipSpace();
				map.put(key, value());
				skipSpace();
				if (pos < s.length() && s.charAt(pos) == ',') {
					pos++;
					continue;
				}
				expect('}');
				return map;
			}
		}

		private List<Object> array() {
			List<Object> list = new ArrayList<Object>();
			pos++;
			skipSpace();
			if (pos < s.length() && s.charAt(pos) == ']') {
				pos++;
				return list;
			}
			while (true) {
				skipSpace();
				list.add(value());
				skipSpace();
				if (pos < s.length() && s.charAt(pos) == ',') {
					pos++;
					continue;
				}
				expect(']');
				return list;
			}
		}

		private void expect(char c) {
			if (pos >= s.length() || s.charAt(pos) != c) {
				throw error("'" + c + "' expected");
			}
			pos++;
		}

		private String string() {
			StringBuilder sb = new StringBuilder();
			pos++;
			while (true) {
				if (pos >= s.length()) {
					throw error("unterminated string");
				}
				char c = s.charAt(pos++);
				if (c == '"') {
					return sb.toString();
				}
				if (c != '\\') {
					sb.append(c);
					continue;
				}
				if (pos >= s.length()) {
					throw error("unterminated escape");
				}
				char e = s.charAt(pos++);
				switch (e) {
				case '"':
				case '\\':
				case '/':
					sb.append(e);
					break;
				case 'b':
					sb.append('\b');
					break;
				case 'f':
					sb.append('\f');
					break;
				case 'n':
					sb.append('\n');
					break;
				case 'r':
					sb.append('\r');
					break;
				case 't':
					sb.append('\t');
					break;
				case 'u':
					if (pos + 4 > s.length()) {
						throw error("bad \\u escape");
					}
					try {
						sb.append((char) Integer.parseInt(s.substring(pos, pos + 4), 16));
					} catch (NumberFormatException ex) {
						throw error("bad \\u escape");
					}
					pos += 4;
					break;
				default:
					throw error("bad escape");
				}
			}
		}

		private Object number() {
			int start = pos;
			if (s.charAt(pos) == '-') {
				pos++;
			}
			boolean integral = true;
			while (pos < s.length()) {
				char c = s.charAt(pos);
				if (c >= '0' && c <= '9') {
					pos++;
				} else if (c == '.' || c == 'e' || c == 'E' || c == '+' || c == '-') {
					integral = false;
					pos++;
				} else {
					break;
				}
			}
			String text = s.substring(start, pos);
			try {
				if (integral) {
					return Long.valueOf(text);
				}
				return Double.valueOf(text);
			} catch (NumberFormatException ex) {
				throw error("bad number " + text);
			}
		}
	}
}
