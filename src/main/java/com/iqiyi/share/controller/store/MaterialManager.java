/*
 * Keeps track of downloaded MV material packs: each pack is fetched as a zip, unpacked into its
 * own directory, and recorded in a serialized list. download registers the item in the downloading
 * set under the object lock. A single background thread then fetches and unpacks it, appends it to
 * the list, saves the list and tells PlaybackManager. The list is read from disk on first use and
 * is shared by the synchronized methods; fetchAndUnzip itself runs outside the lock.
 */
package com.iqiyi.share.controller.store;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.share.controller.download.core.PlaybackManager;
import com.iqiyi.share.model.MaterialItem;
import com.iqiyi.share.system.ImageStorage;
import com.iqiyi.share.utils.FileUtil;
import com.iqiyi.share.utils.QLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 已下载的 MV 素材。素材包（zip）解压到 ImageStorage.MV_DIR 下的 mv&lt;index&gt; 目录，已下载素材的列表
 * 序列化保存在同一目录的 materials.dat 中。下载完成后经 PlaybackManager 通知界面。
 */
public class MaterialManager {

	private static final String TAG = "MaterialManager";
	private static final String LIST_FILE = "materials.dat";
	/**
	 * Used for both the connect timeout and the read timeout, in milliseconds.
	 */
	private static final int TIMEOUT_MS = 20000;

	private static MaterialManager instance;

	/**
	 * One worker thread, so packs download one after another in request order.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * Items that are queued or in progress. HashSet equality means MaterialItem's equals and
	 * hashCode decide what counts as a duplicate.
	 */
	private final Set<MaterialItem> downloading = new HashSet<>();
	/**
	 * Null until load() first reads the file, and only touched while holding the object lock.
	 */
	private List<MaterialItem> materials;

	private MaterialManager(Context context) {
	}

	public static synchronized MaterialManager getInstance(Context context) {
		if (instance == null) {
			instance = new MaterialManager(context);
		}
		return instance;
	}

	private static File materialDir(MaterialItem item) {
		return new File(ImageStorage.MV_DIR, "mv" + item.getIndex());
	}

	/**
	 * 素材已下载：在列表中且资源目录不为空
	 */
	public synchronized boolean isDownloaded(MaterialItem item) {
		// Both checks are needed. For example, a listed item whose mv<index> folder was emptied or
		// removed returns false.
		if (item == null || !load().contains(item)) {
			return false;
		}
		String[] files = materialDir(item).list();
		return files != null && files.length > 0;
	}

	/**
	 * 已下载的素材（副本），按下载的先后
	 */
	public synchronized List getMaterials() {
		return new ArrayList(load());
	}

	@SuppressWarnings("unchecked")
	private List<MaterialItem> load() {
		if (materials == null) {
			Object saved = FileUtil.readSerObjectFromFile(ImageStorage.MV_DIR + LIST_FILE);
			// Anything read back that is not a List, including null, starts an empty list.
			materials = saved instanceof List ? (List<MaterialItem>) saved : new ArrayList<MaterialItem>();
		}
		return materials;
	}

	private void save() {
		try {
			FileUtil.ensureFile(ImageStorage.MV_DIR + LIST_FILE);
			FileUtil.writeSerObjectToFile(new ArrayList<>(materials), ImageStorage.MV_DIR + LIST_FILE);
		} catch (IOException e) {
			QLog.e(TAG, "save material list failed: " + e);
		}
	}

	/**
	 * 在后台下载并解压素材包；已下载或正在下载的不重复下载
	 */
	public void download(final MaterialItem item) {
		synchronized (this) {
			// downloading.add returns false for an item already queued, so the set also serves as
			// the duplicate check, inside the same locked block as the other checks.
			if (item == null || TextUtils.isEmpty(item.getDownloadUrl()) || isDownloaded(item)
					|| !downloading.add(item)) {
				return;
			}
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					fetchAndUnzip(item);
					synchronized (MaterialManager.this) {
						List<MaterialItem> list = load();
						// Removing and then adding moves a re-downloaded item to the end. The list
						// therefore stays in order of the latest download, with no duplicates.
						list.remove(item);
						list.add(item);
						save();
					}
					PlaybackManager.getInstance().notifyDownloaded(item);
				} catch (IOException e) {
					// A failed download is only logged: PlaybackManager is not told and the item
					// is not listed.
					QLog.e(TAG, "download " + item.getDownloadUrl() + " failed: " + e);
				} finally {
					synchronized (MaterialManager.this) {
						// Always cleared, so a failed item can be requested again.
						downloading.remove(item);
					}
				}
			}
		});
	}

	/**
	 * 删掉素材的资源目录并从列表中去掉
	 */
	public synchronized void delete(MaterialItem item) {
		if (item == null) {
			return;
		}
		deleteTree(materialDir(item));
		if (load().remove(item)) {
			save();
		}
	}

	private static void deleteTree(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteTree(child);
			}
		}
		file.delete();
	}

	private static void fetchAndUnzip(MaterialItem item) throws IOException {
		File dir = materialDir(item);
		deleteTree(dir);
		// mkdirs returns false when the directory already exists, hence the isDirectory check.
		if (!dir.mkdirs() && !dir.isDirectory()) {
			throw new IOException("cannot create " + dir);
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(item.getDownloadUrl()).openConnection();
		connection.setConnectTimeout(TIMEOUT_MS);
		connection.setReadTimeout(TIMEOUT_MS);
		ZipInputStream zip = null;
		try {
			int code = connection.getResponseCode();
			// Any status outside 2xx fails. For example 200 and 206 pass, while 304 and 404 throw.
			if (code / 100 != 2) {
				throw new IOException("HTTP " + code);
			}
			zip = new ZipInputStream(new BufferedInputStream(connection.getInputStream()));
			// The trailing separator stops a sibling such as mv12 from matching the prefix of mv1:
			// /x/mv12/a does not start with /x/mv1/.
			String root = dir.getCanonicalPath() + File.separator;
			ZipEntry entry;
			byte[] buffer = new byte[8192];
			while ((entry = zip.getNextEntry()) != null) {
				File target = new File(dir, entry.getName());
				// An entry that resolves outside the pack directory, for example a name containing
				// ../, aborts the whole unpack.
				if (!target.getCanonicalPath().startsWith(root)) {
					throw new IOException("bad entry " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(target);
				try {
					int read;
					while ((read = zip.read(buffer)) != -1) {
						out.write(buffer, 0, read);
					}
				} finally {
					out.close();
				}
			}
		} catch (IOException e) {
			// A partial unpack is removed before rethrowing, so a failed pack leaves no directory
			// behind.
			deleteTree(dir);
			throw e;
		} finally {
			if (zip != null) {
				zip.close();
			}
			connection.disconnect();
		}
	}
}
