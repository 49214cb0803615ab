package com.iqiyi.share.start;

import com.iqiyi.share.server.BackendServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Another client of the backend (another person's phone), speaking its HTTP API directly: registers
 * and logs in a user, uploads a video in the four upload steps, and asks for or accepts a friend.
 * Tests use it to put other people and their videos on the server the way they would get there.
 */
public final class OtherClient {

	private final BackendServer server;
	private String accessToken;
	private String uid;

	public OtherClient(BackendServer server) {
		this.server = server;
	}

	/** Registers a user by phone (with the PIN the server sends) and logs in. */
	public OtherClient register(String phone, String nick, String password) throws IOException {
		check(post("/api/user/send_pin", "phone", phone, "type", "1"));
		String pin = server.lastPin(phone);
		check(post("/api/user/register_verify", "phone", phone, "pin", pin));
		check(post("/api/user/register", "phone", phone, "pin", pin, "nickname", nick, "password", password));
		return login(phone, password);
	}

	public OtherClient login(String name, String password) throws IOException {
		String reply = check(post("/api/user/login", "username", name, "password", password));
		accessToken = field(reply, "access_token");
		uid = field(reply, "uid");
		return this;
	}

	public String uid() {
		return uid;
	}

	/** Uploads the bytes as a video with that title and open status ("1" anyone, "3" only me); its file id. */
	public String upload(byte[] video, String title, String openStatus) throws IOException {
		String reply = check(post("/api/upload/open", "token", accessToken, "file_name", "video.mp4",
				"file_size", String.valueOf(video.length), "duration", "3000", "width", "480", "height", "480"));
		String fileId = field(reply, "file_id");
		check(post("/api/upload/meta", "token", accessToken, "file_id", fileId, "title", title, "description", "",
				"open_status", openStatus));
		for (int start = 0; start < video.length; start += 100000) {
			int end = Math.min(video.length, start + 100000) - 1;
			check(piece(fileId, video, start, end));
		}
		check(post("/upload/finish", "file_id", fileId));
		return fileId;
	}

	/** Binds a Weibo account of that name, as the app does after the platform's authorization. */
	public void bindWeibo(String ouname) throws IOException {
		check(post("/api/user/sns_bind", "access_token", accessToken, "source", "1", "ouid", "weibo_" + uid,
				"ouname", ouname, "oauth_token", "token_" + uid, "expire", "7776000"));
	}

	/** Comments on the video of that op id. */
	public void comment(String opId, String content) throws IOException {
		check(post("/api/video/comment/add", "access_token", accessToken, "op_id", opId, "content", content));
	}

	/** Deletes my video of that file id. */
	public void deleteVideo(String fileId) throws IOException {
		check(read((HttpURLConnection) new URL(server.baseUrl() + "/api/video/delete?access_token="
				+ URLEncoder.encode(accessToken, "UTF-8") + "&file_id=" + URLEncoder.encode(fileId, "UTF-8"))
				.openConnection()));
	}

	/** Asks the user for friendship (or becomes friends at once when the other needs no consent). */
	public void addFriend(String otherUid) throws IOException {
		check(post("/api/friend/add", "access_token", accessToken, "uid", otherUid, "verify", "1"));
	}

	public void acceptFriend(String askerUid) throws IOException {
		check(post("/api/friend/accept", "access_token", accessToken, "uid", askerUid));
	}

	/** Makes the two clients' users friends: one asks, the other accepts. */
	public void befriend(OtherClient other) throws IOException {
		addFriend(other.uid());
		other.acceptFriend(uid);
	}

	// ---- HTTP --------------------------------------------------------------------------

	private String post(String path, String... params) throws IOException {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < params.length; i += 2) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = c.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		return read(c);
	}

	private String piece(String fileId, byte[] video, int start, int end) throws IOException {
		String boundary = "----other-client-piece";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		String[][] fields = { { "range", start + "-" + end }, { "file_id", fileId },
				{ "file_size", String.valueOf(video.length) } };
		for (String[] f : fields) {
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"\r\n\r\n" + f[1]
					+ "\r\n").getBytes("UTF-8"));
		}
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"file\"\r\n"
				+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
		body.write(video, start, end - start + 1);
		body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/upload/piece?file_id="
				+ URLEncoder.encode(fileId, "UTF-8") + "&file_size=" + video.length).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = c.getOutputStream();
		body.writeTo(out);
		out.close();
		return read(c);
	}

	private static String read(HttpURLConnection c) throws IOException {
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		while (in != null && (n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		return buf.toString("UTF-8");
	}

	private static String check(String reply) throws IOException {
		if (!"A00000".equals(field(reply, "code"))) {
			throw new IOException("the server refused: " + reply);
		}
		return reply;
	}

	private static String field(String json, String name) {
		Matcher m = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
		return m.find() ? m.group(1) : null;
	}
}
