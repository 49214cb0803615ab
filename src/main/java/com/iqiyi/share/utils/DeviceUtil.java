/*
 * Static helpers that report device, app and storage facts, caching most results in static fields
 * after the first call. The device id and open id are looked up in memory, then in
 * SPGlobalSettingUtil, and only then computed and written back, so an id stays the same across
 * restarts. Camera sizes are cached per camera and purpose: the preview pickers choose from the
 * sizes a camera offers, and the record sizes depend on screen density. Storage, CPU and memory
 * figures come from StatFs, the runtime, a sysfs file and /proc/meminfo.
 */
package com.iqiyi.share.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.iqiyi.share.controller.http.OpenUDID;
import com.iqiyi.share.model.VideoSize;
import com.iqiyi.share.system.Application;
import com.iqiyi.share.system.ExternalStorageReceiver;
import com.iqiyi.share.system.Tools;
import com.iqiyi.share.utils.sharedpref.SPGlobalSettingUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.commons.codec.digest.DigestUtils;

public class DeviceUtil {

	/**
	 * Binary units: 1 MB is 1024*1024 bytes and 1 GB is 1024 MB. getSizeString and the space
	 * threshold divide or multiply by these.
	 */
	private final static long OneMB = 1048576; // bytes
	private final static long OneGB = 1073741824; // bytes

	// minimum free space on the SD card
	private static long MIN_SPACE_30M = 30 * OneMB; 

	/**
	 * In-memory caches for the identity values. Empty or null means not yet loaded, so the getters
	 * fall through to the saved settings.
	 */
	private static String DEVICE_ID = null;
	private static String OPEN_ID = null;

	private static String SYSTEM_VERSION = null;

	/**
	 * Zero and null mark version info as not yet read. A failed lookup leaves them that way, so
	 * the next call tries again.
	 */
	private static int VERSION_CODE = 0;
	private static String VERSION_NAME = null;

	private static int CPU_CORES = 0;
	/**
	 * -1 means not yet read. A failed parse stores 0, which is then cached like a real value.
	 */
	private static int CPU_FREQUENCE = -1;

	/**
	 * Per-camera size caches, filled on the first request. Later calls ignore their arguments and
	 * return the same object.
	 */
	private static VideoSize BACK_CAMERA_RECORD_VIDEO_SIZE = null;
	private static VideoSize BACK_CAMERA_PRIVIEW_VIDEO_SIZE = null;
	private static VideoSize FRONT_CAMERA_RECORD_VIDEO_SIZE = null;
	private static VideoSize FRONT_CAMERA_PRIVIEW_VIDEO_SIZE = null;

	public static String getDeviceModel() {
		return android.os.Build.MODEL;
	}

	/**
	 * The id comes from three sources in order: the static cache, the value saved by
	 * SPGlobalSettingUtil, and finally an MD5 hex digest of "android_PPQ_" + IMEI + "_" + Wi-Fi
	 * MAC. When no MAC is available, a random UUID takes its place, so the digest then differs per
	 * install. Saving it right away keeps it fixed afterwards.
	 */
	public static String getDeviceId() {
		if (!TextUtils.isEmpty(DEVICE_ID)) {
			return DEVICE_ID;
		}
		String cachedDeviceId = SPGlobalSettingUtil.getDeviceId();
		if (!TextUtils.isEmpty(cachedDeviceId)) {
			DEVICE_ID = cachedDeviceId;

			return DEVICE_ID;
		}

		TelephonyManager tm = (TelephonyManager) Application.getInstance().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
	    String imeiOrSerialString = tm.getDeviceId();
	    // A missing IMEI becomes an empty string, so the concatenation never contains the text
	    // "null".
	    if (TextUtils.isEmpty(imeiOrSerialString)) {
	        imeiOrSerialString = "";
	    }
	    String WlanMacString = getLocalMacAddress();
	    if(TextUtils.isEmpty(WlanMacString)) {
	    	WlanMacString = UUID.randomUUID().toString();
	    }

	    String finalString = "android_PPQ_" + imeiOrSerialString + "_" + WlanMacString;
	    DEVICE_ID = DigestUtils.md5Hex(finalString);

	    SPGlobalSettingUtil.updateDeviceId(DEVICE_ID);

		return DEVICE_ID;
	}

	/**
	 * Uses the same cache order as getDeviceId. When OpenUDID is not initialized, OPEN_ID stays
	 * null and null is passed to updateOpenId. The next call then tries again, because the empty
	 * check fails.
	 */
	public static String getOpenId() {
		if (!TextUtils.isEmpty(OPEN_ID)) {
			return OPEN_ID;
		}
		String cachedOpenId = SPGlobalSettingUtil.getOpenId();
		if (!TextUtils.isEmpty(cachedOpenId)) {
			OPEN_ID = cachedOpenId;

			return OPEN_ID;
		}

		if (OpenUDID.isInitialized()) {
			OPEN_ID = OpenUDID.getOpenUDID();
		}
		QLog.p("open_id=" + OPEN_ID);

		SPGlobalSettingUtil.updateOpenId(OPEN_ID);

		return OPEN_ID;
	}

	/**
	 * True only for a string of at least 15 characters that are all digits. "123456789012345"
	 * passes; "12345678901234A" and any 14-digit string do not.
	 */
	private static boolean isImei(String id) {
		boolean result = false;
		if (!TextUtils.isEmpty(id) && id.length() >= 15) {
	        for (int i = 0; i < id.length(); i++) {
	            if (!Character.isDigit(id.charAt(i))) {
	                return false;
	            }
	        }
	        return true;
		}

		return result;
	}

	/**
	 * The phone's IMEI (device id of the telephony service); null when there is none or it may not
	 * be read.
	 */
	public static String getImei(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getApplicationContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			return tm == null ? null : tm.getDeviceId();
		} catch (SecurityException e) {
			QLog.e(e);
			return null;
		}
	}

	/**
	 * The Wi-Fi MAC address; null when there is no Wi-Fi service or address.
	 */
	public static String getMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifi == null) {
			return null;
		}
		WifiInfo info = wifi.getConnectionInfo();
		return info == null ? null : info.getMacAddress();
	}

	/**
	 * Reads the MAC through the application singleton. getDeviceId replaces an empty result with a
	 * random UUID.
	 */
	private static String getLocalMacAddress() {
		WifiManager wifi = (WifiManager) Application.getInstance().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	/**
	 * NON-NLS 获取设备基本信息
	 * 
	 */
	public static String getSystemVersion() {
		// Built once from the release string; a RELEASE of "4.4.2" gives "android_OS_4.4.2".
		if (SYSTEM_VERSION == null) {
			SYSTEM_VERSION = "android_OS_" + android.os.Build.VERSION.RELEASE;
		}

		return SYSTEM_VERSION;
	}
	
	/**
	 * 获取应用版本号
	 * 
	 * @return version code or 0 if not found
	 */
	public static int getVersionCode() {
		if (VERSION_CODE == 0) {
			setVersionInfo();
		}

		return VERSION_CODE;
	}

	/**
	 * 获取应用版本号
	 * 
	 * @return version name or null if not found
	 */
	public static String getVersionName() {
		if (VERSION_NAME == null) {
			setVersionInfo();
		}

		return VERSION_NAME;
	}

	/**
	 * Fills both version fields from one PackageInfo lookup. On NameNotFoundException they keep
	 * their sentinel values.
	 */
	private static void setVersionInfo() {
		String packageName = Application.getInstance().getPackageName();
		try {
			PackageInfo info = Application.getInstance().getPackageManager().getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
			VERSION_CODE = info.versionCode;
			VERSION_NAME = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			QLog.e(e);
		}
	}

	/**
	 * 获取厂商名称
	 * 
	 * @return 厂商名称
	 */
	public static String getManufacturer() {
		return android.os.Build.MANUFACTURER;
	}

	/**
	 * Four newline-terminated lines: manufacturer, model, the getSystemVersion string, and the
	 * current time in the default date-time format.
	 */
	public static String getMobileInfo() {
		StringBuffer sb = new StringBuffer();

		DateFormat dataFormat = SimpleDateFormat.getDateTimeInstance();
		sb.append("MANUFACTURER:" + getManufacturer());
		sb.append("\n");
		sb.append("MODEL:" + getDeviceModel());
		sb.append("\n");
		sb.append("AndroidSDK:" + getSystemVersion());
		sb.append("\n");
		sb.append("Time:" + dataFormat.format(new Date()));
		sb.append("\n");
		return sb.toString();
	}

	/**
	 * 是否是4.0以下
	 */
	public static boolean isLowerSystemVersion() {
		return (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH);
	}

	/**
	 * Screens at or below DENSITY_LOW get 352x288; all others get 640x480. The first result is
	 * cached for later calls.
	 */
	public static VideoSize getFrontCameraRecordVideoSize(Context context) {
		if (FRONT_CAMERA_RECORD_VIDEO_SIZE != null) {
			return FRONT_CAMERA_RECORD_VIDEO_SIZE;
		}

		int width;
		int height;

		if (DisplayUtil.getDensityDpi() <= android.util.DisplayMetrics.DENSITY_LOW) {
			width = 352;
			height = 288;
		} else {
			width = 640;
			height = 480;
		}

		FRONT_CAMERA_RECORD_VIDEO_SIZE = new VideoSize(width, height);

		return FRONT_CAMERA_RECORD_VIDEO_SIZE;
	}
	
	/**
	 * Each size's pixel count minus 307200 (640x480) is compared with the default size's
	 * remainder. Smaller values go to the low group, where the largest is kept; larger ones go to
	 * the high group, where the smallest is kept. The closest size below wins, and the closest
	 * size above is used only when none is below.
	 */
	public static VideoSize getFrontCameraPreviewVideoSize(final List<Camera.Size> sizes , Context context) {
		if (FRONT_CAMERA_PRIVIEW_VIDEO_SIZE != null) {

			return FRONT_CAMERA_PRIVIEW_VIDEO_SIZE;
		}
		VideoSize nearestLowSize = null;
		VideoSize nearesthighSize = null;
		VideoSize defaultSize = new VideoSize(640, 480);
		for (Camera.Size size : sizes) {
			// For 320x240 this is 76800 − 307200 = −230400.
			final int remainder = size.width * size.height - 307200;
			if (remainder == defaultSize.remainder) {
				nearestLowSize = defaultSize;
				// An exact match also fills the front record-size cache with this 640x480 object.
				// A later getFrontCameraRecordVideoSize then returns it regardless of density.
				FRONT_CAMERA_RECORD_VIDEO_SIZE = defaultSize;

				break;
			}

			if (remainder < defaultSize.remainder) {
				if (nearestLowSize == null) {
					nearestLowSize = new VideoSize(size.width, size.height);
				} else {
					if (remainder > nearestLowSize.remainder) {
						// setVideoSize changes the candidate object already held instead of
						// creating another.
						nearestLowSize.setVideoSize(size.width, size.height);
					}
				}

			} else {
				if (nearesthighSize == null) {
					nearesthighSize = new VideoSize(size.width, size.height);
				} else {
					if (remainder < nearesthighSize.remainder) {
						nearesthighSize.setVideoSize(size.width, size.height);
					}
				}
			}
		}
		
		// With an empty list both candidates stay null. A null result is not seen as cached by the
		// check at the top, so the next call recomputes.
		if (nearestLowSize == null) {			
			nearestLowSize = nearesthighSize;			
		}
		
		FRONT_CAMERA_PRIVIEW_VIDEO_SIZE = nearestLowSize;
		
		return FRONT_CAMERA_PRIVIEW_VIDEO_SIZE;
	}
	
	/**
	 * Same selection as getFrontCameraPreviewVideoSize, but it works on the back-camera caches.
	 */
	public static VideoSize getBackCameraPreviewVideoSize(final List<Camera.Size> sizes, Context context) {
		if (BACK_CAMERA_PRIVIEW_VIDEO_SIZE != null) {

			return BACK_CAMERA_PRIVIEW_VIDEO_SIZE;
		}
		VideoSize nearestLowSize = null;
		VideoSize nearesthighSize = null;
		VideoSize defaultSize = new VideoSize(640, 480);
		for (Camera.Size size : sizes) {
			final int remainder = size.width * size.height - 307200;
			if (remainder == defaultSize.remainder) {
				nearestLowSize = defaultSize;
				// An exact match also fills the back record-size cache, so
				// getBackCameraRecordVideoSize later returns this object without checking density.
				BACK_CAMERA_RECORD_VIDEO_SIZE = defaultSize;

				break;
			}

			if (remainder < defaultSize.remainder) {
				if (nearestLowSize == null) {
					nearestLowSize = new VideoSize(size.width, size.height);
				} else {
					if (remainder > nearestLowSize.remainder) {
						nearestLowSize.setVideoSize(size.width, size.height);
					}
				}

			} else {
				if (nearesthighSize == null) {
					nearesthighSize = new VideoSize(size.width, size.height);
				} else {
					if (remainder < nearesthighSize.remainder) {
						nearesthighSize.setVideoSize(size.width, size.height);
					}
				}
			}
		}
		
		if (nearestLowSize == null) {			
			nearestLowSize = nearesthighSize;			
		}

		BACK_CAMERA_PRIVIEW_VIDEO_SIZE = nearestLowSize;
		
		return BACK_CAMERA_PRIVIEW_VIDEO_SIZE;
	}

	/**
	 * Uses the same density rule and sizes as getFrontCameraRecordVideoSize, cached separately for
	 * the back camera.
	 */
	public static VideoSize getBackCameraRecordVideoSize(Context context) {
		if (BACK_CAMERA_RECORD_VIDEO_SIZE != null) {
			return BACK_CAMERA_RECORD_VIDEO_SIZE;
		}

		int width;
		int height;

		if (DisplayUtil.getDensityDpi() <= android.util.DisplayMetrics.DENSITY_LOW) {
			width = 352;
			height = 288;
		} else {
			width = 640;
			height = 480;
		}

		BACK_CAMERA_RECORD_VIDEO_SIZE = new VideoSize(width, height);

		return BACK_CAMERA_RECORD_VIDEO_SIZE;
	}
	
	public static boolean isLdpi() {

		return DisplayUtil.getDensityDpi() <= android.util.DisplayMetrics.DENSITY_LOW;
	}

	/**
	 * 获取SD卡可用空间
	 * 
	 * @return
	 */
	public static long getAvailableSpace() {
		// -2 marks an unmounted card. The directory is created first so StatFs gets an existing
		// path. The cast to long comes before the multiply, so block count times block size is
		// computed in long arithmetic.
		long result = -2L;
		if (ExternalStorageReceiver.isSdCardMounted()) {
			File camera_directory = new File(Tools.QIYI_CAMERA_DIRECTORY);
			camera_directory.mkdirs();
			StatFs statFs = new StatFs(Tools.QIYI_CAMERA_DIRECTORY);
			result = (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
		}

		return result;
	}

	/**
	 * 获取SD卡空间
	 * 
	 * @return
	 */
	public static long getUsedSpace() {
		long result = -2L;
		if (ExternalStorageReceiver.isSdCardMounted()) {
			File camera_directory = new File(Tools.QIYI_CAMERA_DIRECTORY);
			camera_directory.mkdirs();
			StatFs statFs = new StatFs(Tools.QIYI_CAMERA_DIRECTORY);
			result = (long) statFs.getBlockCount() * statFs.getBlockSize();
		}

		// Total minus available. When the card is unmounted both are -2, so the result is 0.
		return result - getAvailableSpace();
	}

	/**
	 * Values below 1 GB print in MB with two decimals. 524288000 bytes is about 0.49 GB, so it
	 * prints "500.00MB"; 1610612736 bytes prints "1.50GB".
	 */
	public static String getSizeString(long sizeBytes) {
		DecimalFormat myFormatter = new DecimalFormat("0.00");
		// 大于1G字节则按G为单位，否则按MB为单位
		float temp = (float) sizeBytes / (float) OneGB;
		String outSize = null;
		if (temp < 1) {
			temp = (float) sizeBytes / (float) OneMB;
			outSize = myFormatter.format(temp) + "MB";
		} else {
			outSize = myFormatter.format(temp) + "GB";
		}

		return outSize;
	}

	public static boolean isLowAvailableSpace() {
		// An unmounted card makes getAvailableSpace return -2, which counts as low. The threshold
		// is 31457280 bytes.
		return getAvailableSpace() < MIN_SPACE_30M;
	}

	/**
	 * Gets cpu's total number of cores.
	 * 
	 */
	public static int getCpuCores() {
		// Zero means "not counted".
		if (CPU_CORES != 0) {
			return CPU_CORES;
		}

		// The runtime knows the cores: /system/bin/cat is missing on some systems, and
		// /proc/cpuinfo spells its per-core "BogoMIPS" line differently on each kind of CPU.
		CPU_CORES = Runtime.getRuntime().availableProcessors();

		return CPU_CORES;
	}

	/**
	 * Parses the text of cpuinfo_max_freq. "N/A" or any other non-number gives 0, and that 0 is
	 * cached.
	 */
	public static int getCpuFrequence() {
		if (CPU_FREQUENCE != -1) {
			return CPU_FREQUENCE;
		}

		try {
			CPU_FREQUENCE = Integer.parseInt(getMaxCpuFreq());
		} catch (NumberFormatException e) {
			CPU_FREQUENCE = 0;
		}
		
		return CPU_FREQUENCE;
	}

	/**
	 * Runs cat on the sysfs file and collects its output 24 bytes at a time. The buffer starts
	 * zeroed, so a short value is followed by zero chars, which the final trim drops along with
	 * the newline. The process is destroyed in finally whether or not reading failed.
	 */
	private static String getMaxCpuFreq() {
		String result = "";
		ProcessBuilder cmd;
		Process process = null;
		try {
			String[] args = { "/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" };
			cmd = new ProcessBuilder(args);
			process = cmd.start();
			InputStream in = process.getInputStream();
			byte[] re = new byte[24];
			while (in.read(re) != -1) {
				result = result + new String(re);
			}
			in.close();
		} catch (IOException ex) {
			ex.printStackTrace();
			result = "N/A";
		} finally {
			if (process != null) {
				process.destroy();
			}
		}

		return result.trim();
	}

	/**
	 * NON-NLS 获取总内存大小(MB)
	 * 
	 */
	public static int getMemorySize() {
		// Reads only the first line and expects the form "MemTotal: 2048000 kB". The text between
		// the key and "kB" is parsed and divided by 1024, so 2048000 kB gives 2000 MB. Only
		// IOException is caught, and it leaves the result at 0.
		String filePath = "/proc/meminfo";
		int MEM_TOTAL = 0;
		FileReader fileReader = null;
		try {
			String memInfo = "";
			fileReader = new FileReader(filePath);
			BufferedReader reader = new BufferedReader(fileReader, 8 * 1024);
			memInfo = reader.readLine();
			if (memInfo != null) {
				String key = "MemTotal:";
				String key1 = "kB";
				final int offset = memInfo.indexOf(key);
				final int offset1 = memInfo.indexOf(key1);
				final String memRom = memInfo.substring(offset + key.length(), offset1).trim();
				MEM_TOTAL = Integer.parseInt(memRom);
			}
		} catch (IOException e) {
		} finally {
			if (fileReader != null) {
				try {
					fileReader.close();
				} catch (IOException e) {
				}
			}
		}

		return MEM_TOTAL / 1024;
	}

	/**
	 * Looks up this app's label, then asks the launcher's favorites provider for rows whose title
	 * equals it; any row means a shortcut exists. Systems before FROYO use the
	 * com.android.launcher authority and later ones use launcher2. A failed label lookup leaves
	 * title null.
	 */
	public static boolean hasShortcut(Context cx) {
		boolean result = false;

		String title = null;
		try {
			final PackageManager pm = cx.getPackageManager();
			final ApplicationInfo ai = pm.getApplicationInfo(cx.getPackageName(), PackageManager.GET_META_DATA);
			title = pm.getApplicationLabel(ai).toString();
		} catch (Exception e) {
			
		}
		
		
		String uriStr;
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.FROYO) {
			uriStr = "content://com.android.launcher.settings/favorites?notify=true";
		} else {
			uriStr = "content://com.android.launcher2.settings/favorites?notify=true";
		}
		final Uri CONTENT_URI = Uri.parse(uriStr);
		final Cursor c = cx.getContentResolver().query(CONTENT_URI, null, "title=?", new String[] { title }, null);
		if (c != null && c.getCount() > 0) {
			result = true;
		}
		// The cursor is closed on both the found and not-found paths.
		if (c != null) {
			c.close();
		}

		return result;
	}
}
