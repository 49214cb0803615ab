// Stand-in for the app's backend (test support, not part of the app): the stored video files,
// cover images and user icons.
package com.iqiyi.share.server;

import java.util.Arrays;

/**
 * GET (and HEAD) /files/&lt;fileId&gt;.mp4 with byte ranges, as a media player asks for them;
 * /api/video/cover (generateDealImageUrl) and /api/user/icon, drawn as PNG pictures.
 */
final class Files extends Api {

	static final String FILES_PREFIX = "/files/";
	static final int MAX_IMAGE_SIDE = 1024;

	Files(Store store) {
		super(store);
	}

	static String fileUrl(String base, Video v) {
		return base + FILES_PREFIX + v.fileId + ".mp4";
	}

	@Override
	void register(BackendServer.Routes routes) {
		BackendServer.Route file = new BackendServer.Route() {
			public Reply handle(Request r) {
				return file(r);
			}
		};
		routes.prefix("GET", FILES_PREFIX, file);
		routes.prefix("HEAD", FILES_PREFIX, file);
		routes.get("/api/video/cover", new BackendServer.Route() {
			public Reply handle(Request r) {
				return cover(r);
			}
		});
		routes.get("/api/user/icon", new BackendServer.Route() {
			public Reply handle(Request r) {
				String uid = r.nonEmpty("uid");
				if (uid == null || !store.users.containsKey(uid)) {
					return Reply.text(404, "no such user");
				}
				int size = clamp(intOr(r.nonEmpty("size"), 120));
				return png(Png.picture("user:" + uid, size, size, false));
			}
		});
	}

	private static int intOr(String v, int fallback) {
		if (v == null) {
			return fallback;
		}
		try {
			return Integer.parseInt(v);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static int clamp(int size) {
		return Math.max(16, Math.min(MAX_IMAGE_SIDE, size));
	}

	private static Reply png(byte[] bytes) {
		return new Reply(200, "image/png", bytes).header("Cache-Control", "max-age=3600");
	}

	/**
	 * The cover of a video, size pixels on its limiting side as the app computes it: the width
	 * for pictures at least 4:3 wide, else the height.
	 */
	private Reply cover(Request r) {
		String fileId = r.nonEmpty("file_id");
		Video v = fileId == null ? null : store.videos.get(fileId);
		if (v == null || v.isDeleted()) {
			return Reply.text(404, "no such video");
		}
		int size = clamp(intOr(r.nonEmpty("size"), 320));
		int w = v.width > 0 ? v.width : 480;
		int h = v.height > 0 ? v.height : 480;
		int width;
		int height;
		if (w * 3 >= h * 4) {
			width = size;
			height = Math.max(1, (int) Math.round(size * (double) h / w));
		} else {
			height = size;
			width = Math.max(1, (int) Math.round(size * (double) w / h));
		}
		return png(Png.picture("video:" + v.fileId, Math.min(width, MAX_IMAGE_SIDE), Math.min(height, MAX_IMAGE_SIDE), true));
	}

	/** The bytes of a published video; a "Range: bytes=a-b" header gives 206 with that part. */
	private Reply file(Request r) {
		String name = r.path.substring(FILES_PREFIX.length());
		if (name.endsWith(".mp4")) {
			name = name.substring(0, name.length() - 4);
		}
		Video v = store.videos.get(name);
		if (v == null || v.isDeleted() || v.fileStatus != Video.STATUS_PUBLISHED) {
			return Reply.text(404, "no such file");
		}
		long length = v.fileSize;
		String range = r.header("Range");
		if (range == null || !range.trim().toLowerCase().startsWith("bytes=") || range.contains(",")) {
			if ("GET".equals(r.method)) {
				v.playCount++;
			}
			return new Reply(200, "video/mp4", v.data).header("Accept-Ranges", "bytes");
		}
		String spec = range.trim().substring(6).trim();
		int dash = spec.indexOf('-');
		long start;
		long end;
		try {
			if (dash == 0) {
				long suffix = Long.parseLong(spec.substring(1).trim());
				start = Math.max(0, length - suffix);
				end = length - 1;
			} else {
				start = Long.parseLong(spec.substring(0, dash).trim());
				String e = spec.substring(dash + 1).trim();
				end = e.length() == 0 ? length - 1 : Math.min(length - 1, Long.parseLong(e));
			}
		} catch (RuntimeException e) {
			return Reply.text(416, "bad range").header("Content-Range", "bytes */" + length);
		}
		if (start > end || start >= length) {
			return Reply.text(416, "bad range").header("Content-Range", "bytes */" + length);
		}
		if (start == 0 && "GET".equals(r.method)) {
			v.playCount++;
		}
		byte[] part = Arrays.copyOfRange(v.data, (int) start, (int) end + 1);
		return new Reply(206, "video/mp4", part)
				.header("Accept-Ranges", "bytes")
				.header("Content-Range", "bytes " + start + "-" + end + "/" + length);
	}
}
