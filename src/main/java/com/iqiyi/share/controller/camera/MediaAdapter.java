/*
 * Decides once per process how this device should record video, from its model name and system
 * capabilities, and holds the result for callers. The first getInstance call builds the single
 * adapter. Its constructor runs initAdapter, which checks the system version, then looks the model
 * up in a hard-coded table. A table hit fills currentDeviceInfo (preview sizes, output sizes,
 * encode type, frame-rate limits) and the per-frame millisecond intervals, and selects
 * LANDSCAPE_HARDWARE_PORTRAIT_SOFTWARE. Otherwise a capability check picks another SupportType,
 * and the table fields keep their defaults (null info, zero intervals).
 */
package com.iqiyi.share.controller.camera;

import android.text.TextUtils;

import com.iqiyi.share.model.VideoSize;
import com.iqiyi.share.utils.AndroidInfos;
import com.iqiyi.share.utils.DeviceUtil;

// 此类适应各种机型，在进行AVC编码时，找到对应的处理方法。
public class MediaAdapter {
	/**
	 * Created by the first getInstance call and kept for the rest of the process, so detection
	 * never runs again.
	 */
	private static MediaAdapter instance;// 单例
	// ENCODE_TYPE:
	// 非常多的机型兼容，MediaCodec/Soft混合的方式，用于存储已有的机型信息
	private final int ENCODE_TYPE_BY_SOFT_ENCODE = 0;
	/**
	 * Only the number reaches landEncodeType, not the constant's name, and several constants share
	 * a value (S3 and NOTE2 are both 2; U9200, XT910, GT_I9260 and GALAXY_NEXUS are all 3).
	 * Entries with the same number get identical treatment.
	 */
	private final int ENCODE_TYPE_XIAOMI_1S = 1;
	private final int ENCODE_TYPE_SAMSUNG_S3 = 2;
	private final int ENCODE_TYPE_SAMSUNG_NOTE2 = 2;
	private final int ENCODE_TYPE_SAMSUNG_I9100 = 7;
	private final int ENCODE_TYPE_HUAWEI_U9200 = 3;
	private final int ENCODE_TYPE_MOTO_XT910 = 3;
	private final int ENCODE_TYPE_NEXUS_4 = 1;
	private final int ENCODE_TYPE_VIVO_X1 = 5;
	private final int ENCODE_TYPE_NOTE1 = -1;
	private final int ENCODE_TYPE_SONY_LT26I = 1;
	private final int ENCODE_TYPE_M030 = -1;
	private final int ENCODE_TYPE_LENOVO_S890 = 5;
	private final int ENCODE_TYPE_ZTE_U950 = 5;
	private final int ENCODE_TYPE_GT_I9105P = 6;
	private final int ENCODE_TYPE_GT_I9260 = 3;
	private final int ENCODE_TYPE_GALAXY_NEXUS = 3;
	private final int ENCODE_TYPE_LG_P880 = 5;
	private final int ENCODE_TYPE_LG_F160 = 1;
	private final int ENCODE_TYPE_XIAOMI_2 = 1;
	private final int ENCODE_TYPE_SCH_I939D = 2;
	private final int ENCODE_TYPE_GT_I9268 = 3;
	private final int ENCODE_TYPE_ZTE_N983 = 5;
	private final int ENCODE_TYPE_HTC_X920E = 1;
	private final int ENCODE_TYPE_SCH_I535 = 1;
	private final int ENCODE_TYPE_GT_I9228 = -1;
	// ALL:
	private final boolean DEBUG_ALL = false;
	/**
	 * Read only by setAllDebugInfos, where it replaces the detected supportType.
	 */
	private final SupportType DEBUG_SUPPORT_TYPE = SupportType.LANDSCAPE_SYSTEM_PORTRAIT_SOFTWARE;
	// 当All时，使用下面设定的来自定义所有的类容。
	private final int DEBUG_LAND_ENCODE_TYPE = -1;
	/**
	 * setAllDebugInfos passes this through the nine-argument constructor, so 640x480 becomes both
	 * the front and the back preview size.
	 */
	private final VideoSize DEBUG_PREVIEW_SIZE = new VideoSize(640, 480);
	private final VideoSize DEBUG_LAND_OUTPUT_SIZE = new VideoSize(480, 320);
	private final VideoSize DEBUG_PORT_OUTPUT_SIZE = new VideoSize(320, 320);
	/**
	 * setAllDebugInfos uses this for both orientations, giving 1000.0 / 25 = 40 ms per frame.
	 */
	private final int DEBUG_LIMITED_FPS = 25;
	private final int DEBUG_HIGH_SPEED_RENDER = 0;
	// DEVICE_TYPE:
	private final int DEFAULT_DEVICE_TYPE_UNKNOWN = 0;
	// high_speed_render:
	private final int DEFAULT_REGULAR_SPEED = 0;
	/**
	 * Stored in DeviceSupportInfo.highSpeedRender; the table uses only this value and
	 * DEFAULT_REGULAR_SPEED (0).
	 */
	private final int DEFAULT_HIGH_SPEED = 1;

	/**
	 * Kept exactly as DeviceUtil returns it; only the lookup works on a lowercased, trimmed copy.
	 */
	private String device_model;
	/**
	 * Every branch of initAdapter replaces this initial value.
	 */
	private SupportType supportType = SupportType.LANDSCAPE_HARDWARE_PORTRAIT_SOFTWARE;
	/**
	 * Stays null when the model is not in the table, and also on older system versions, where no
	 * lookup happens.
	 */
	private DeviceSupportInfo currentDeviceInfo;
	// 录制视频自定义机型帧率对应的时间间隔：
	private int landTimeInterval;
	/**
	 * Milliseconds between frames; both stay 0 unless a table entry matched.
	 */
	private int portTimeInterval;

	private MediaAdapter() {
		// Runs the whole detection here, so every getter reflects the device state at first use.
		this.initAdapter();
	}

	/**
	 * Lazily creates the adapter on first call; later calls return the same object.
	 */
	public static MediaAdapter getInstance() {
		if (instance == null) {
			instance = new MediaAdapter();
		}
		return instance;
	}

	private void initAdapter() {
		device_model = DeviceUtil.getDeviceModel();
		// On older system versions the model table is never consulted; NEON support alone chooses
		// between system landscape with software portrait and no portrait support.
		if (DeviceUtil.isLowerSystemVersion()) {
			if (AndroidInfos.ifSupprotNeon()) {
				supportType = SupportType.LANDSCAPE_SYSTEM_PORTRAIT_SOFTWARE;
			} else {
				supportType = SupportType.LANDSCAPE_SYSTEM_PORTRAIT_NOT_SUPPORT;
			}
		} else {
			// judgeDeviceEncodeType also sets currentDeviceInfo and both intervals, so a known
			// model yields a filled info object as well as the hardware landscape type.
			if (judgeDeviceEncodeType()) {
				supportType = SupportType.LANDSCAPE_HARDWARE_PORTRAIT_SOFTWARE;
			} else {
				// Unknown model: the hardware-support check chooses between fully software
				// recording and system landscape with software portrait.
				if (AndroidInfos.isHardWareSupport()) {
					supportType = SupportType.LANDSCAPE_SOFTWARE_PORTRAIT_SOFTWARE;
				} else {
					supportType = SupportType.LANDSCAPE_SYSTEM_PORTRAIT_SOFTWARE;
				}
			}
		}
	}

	/**
	 * Overrides the detected type, device info and intervals with the DEBUG_ constants. It keeps
	 * the real lowercased model name, with landscape encode type -1 and portrait encode type 0.
	 */
	private void setAllDebugInfos() {
		supportType = DEBUG_SUPPORT_TYPE;
		currentDeviceInfo = new DeviceSupportInfo(
				DeviceUtil.getDeviceModel().toLowerCase(),
				DEBUG_LAND_ENCODE_TYPE, 0, DEBUG_PREVIEW_SIZE,
				DEBUG_LAND_OUTPUT_SIZE, DEBUG_PORT_OUTPUT_SIZE,
				DEBUG_LIMITED_FPS, DEBUG_LIMITED_FPS, DEBUG_HIGH_SPEED_RENDER);
		landTimeInterval = (int) (1000.0 / DEBUG_LIMITED_FPS);
		portTimeInterval = (int) (1000.0 / DEBUG_LIMITED_FPS);
	}

	/**
	 * 维护机型对应的camera preview宽高分辨率,横屏输出分辨率信息, 切记机型必须客观真实
	 */
	private DeviceSupportInfo getSupportInfoFromAdapterList(String model) {
		// A null or empty model returns null immediately, which judgeDeviceEncodeType treats as an
		// unknown device.
		if (TextUtils.isEmpty(model)) {
			return null;
		}
		// Lowercasing and trimming let a reported model such as "  MI 1S " match the "mi 1s"
		// entry; matching is otherwise exact.
		model = model.toLowerCase().trim();
		if (model.equals("mi 1s")) {
			// In every entry the third argument (portrait encode type) is 0, and the portrait
			// output is square with a side equal to the landscape height: 480x320 gives 320x320,
			// 640x480 gives 480x480.
			return new DeviceSupportInfo("mi 1s", ENCODE_TYPE_XIAOMI_1S,
					DEFAULT_DEVICE_TYPE_UNKNOWN, new VideoSize(640, 480),
					new VideoSize(480, 320), new VideoSize(320, 320), 20, 20,
					DEFAULT_HIGH_SPEED);
		} else if (model.equals("gt-i9300") || model.equals("shv-e210l")) {
			// Aliases share one entry, and the record keeps the canonical name: a phone reporting
			// "shv-e210l" gets deviceModel "gt-i9300".
			return new DeviceSupportInfo("gt-i9300", ENCODE_TYPE_SAMSUNG_S3,
					DEFAULT_DEVICE_TYPE_UNKNOWN, new VideoSize(640, 480),
					new VideoSize(640, 480), new VideoSize(480, 480), 25, 25,
					DEFAULT_HIGH_SPEED);
		} else if (model.equals("gt-n7100") || model.equals("sch-n719")
				|| model.equals("gt-n7102")) {
			// Three model names map to this software-encode entry, all stored as "gt-n7100".
			return new DeviceSupportInfo("gt-n7100",
					ENCODE_TYPE_BY_SOFT_ENCODE, DEFAULT_DEVICE_TYPE_UNKNOWN,
					new VideoSize(640, 480), new VideoSize(480, 320),
					new VideoSize(320, 320), 25, 25, DEFAULT_HIGH_SPEED);
		} else if (model.equals("gt-i9100g") || model.equals("gt-i9108")) {
			return new DeviceSupportInfo("gt-i9100g",
					ENCODE_TYPE_SAMSUNG_I9100, DEFAULT_DEVICE_TYPE_UNKNOWN,
					new VideoSize(640, 480), new VideoSize(480, 320),
					new VideoSize(320, 320), 25, 25, DEFAULT_REGULAR_SPEED);
		} else if (model.equals("u9200")) {
			// Landscape and portrait limits differ here: 20 fps gives a 50 ms landscape interval,
			// 18 fps gives 1000 / 18 = 55.5, truncated to 55 ms.
			return new DeviceSupportInfo("u9200", ENCODE_TYPE_BY_SOFT_ENCODE,
					DEFAULT_DEVICE_TYPE_UNKNOWN, new VideoSize(640, 480),
					new VideoSize(480, 320), new VideoSize(320, 320), 20, 18,
					DEFAULT_REGULAR_SPEED);
		} else if (model.equals("nexus 4")) {
			return new DeviceSupportInfo("nexus 4", ENCODE_TYPE_NEXUS_4,
					DEFAULT_DEVICE_TYPE_UNKNOWN, new VideoSize(640, 480),
					new VideoSize(480, 320), new VideoSize(320, 320), 25, 25,
					DEFAULT_REGULAR_SPEED);
		} else if (model.equals("x907")) {
			return new DeviceSupportInfo("x907", ENCODE_TYPE_XIAOMI_1S,
					DEFAULT_DEVICE_TYPE_UNKNOWN, new VideoSize(640, 480),
					new VideoSize(640, 480), new VideoSize(480, 480), 25, 25,
					DEFAULT_REGULAR_SPEED);
		} else if (model.equals("vivo x1")) {
			return new DeviceSupportInfo("vivo x1", ENCODE_TYPE_VIVO_X1,
					DEFAULT_DEVICE_TYPE_UNKNOWN, new VideoSize(640, 480),
					new VideoSize(480, 320), new VideoSize(320, 320), 25, 25,
					DEFAULT_REGULAR_SPEED);
		} else if (model.equals("vivo s9")) {
			// Smaller outputs (352x288 landscape, 288x288 portrait) and 14 fps landscape, which
			// becomes 1000 / 14 = 71.4, truncated to 71 ms; the portrait interval is 50 ms.
			return new DeviceSupportInfo("vivo s9", ENCODE_TYPE_VIVO_X1,
					DEFAULT_DEVICE_TYPE_UNKNOWN, new VideoSize(640, 480),
					new VideoSize(352, 288), new VideoSize(288, 288), 14, 20,
					DEFAULT_REGULAR_SPEED);
		} else if (model.equals("gt-n7000") || model.equals("gt-i9220")) {
			// Encode type -1 is also used for m030 and gt-i9228; the table attaches no other
			// meaning to it.
			return new DeviceSupportInfo("gt-n7000",
					ENCODE_TYPE_NOTE1, DEFAULT_DEVICE_TYPE_UNKNOWN,
					new VideoSize(640, 480), new VideoSize(480, 320),
					new VideoSize(320, 320), 25, 25, DEFAULT_HIGH_SPEED);
		} else if (model.equals("coolpad7295")) {
			return new DeviceSupportInfo("coolpad7295",
					ENCODE_TYPE_BY_SOFT_ENCODE, DEFAULT_DEVICE_TYPE_UNKNOWN,
					new VideoSize(640, 480), new VideoSize(480, 320),
					new VideoSize(320, 320), 25, 25, DEFAULT_REGULAR_SPEED);
		} else if (model.equals("xt910")) {
			return new DeviceSupportInfo("xt910", ENCODE_TYPE_MOTO_XT910,
					DEFAULT_DEVICE_TYPE_UNKNOWN, new VideoSize(640, 480),
					new VideoSize(480, 320), new VideoSize(320, 320), 25, 25,
					DEFAULT_REGULAR_SPEED);
		} else if (model.equals("lt26i")) {
			return new DeviceSupportInfo("lt26i", ENCODE_TYPE_SONY_LT26I,
					DEFAULT_DEVICE_TYPE_UNKNOWN, new VideoSize(640, 480),
					new VideoSize(480, 320), new VideoSize(320, 320), 25, 25,
					DEFAULT_HIGH_SPEED);
		} else if (model.equals("m030")) {
			return new DeviceSupportInfo("m030", ENCODE_TYPE_M030,
					DEFAULT_DEVICE_TYPE_UNKNOWN, new VideoSize(640, 480),
					new VideoSize(480, 320), new VideoSize(320, 320), 25, 25,
					DEFAULT_HIGH_SPEED);
		} else if (model.equals("lenovo k860i")) {
			return new DeviceSupportInfo("lenovo k860i",
					ENCODE_TYPE_BY_SOFT_ENCODE, DEFAULT_DEVICE_TYPE_UNKNOWN,
					new VideoSize(640, 480), new VideoSize(480, 320),
					new VideoSize(320, 320), 25, 25, DEFAULT_HIGH_SPEED);
		} else if (model.equals("lenovo s890")) {
			return new DeviceSupportInfo("lenovo s890",
					ENCODE_TYPE_LENOVO_S890, DEFAULT_DEVICE_TYPE_UNKNOWN,
					new VideoSize(640, 480), new VideoSize(480, 320),
					new VideoSize(320, 320), 25, 25, DEFAULT_REGULAR_SPEED);
		} else if (model.equals("zte u950")) {
			return new DeviceSupportInfo("zte u950", ENCODE_TYPE_ZTE_U950,
					DEFAULT_DEVICE_TYPE_UNKNOWN, new VideoSize(640, 480),
					new VideoSize(480, 320), new VideoSize(320, 320), 25, 25,
					DEFAULT_REGULAR_SPEED);
		} else if (model.equals("gt-i9105p")) {
			return new DeviceSupportInfo("gt-i9105p", ENCODE_TYPE_GT_I9105P,
					DEFAULT_DEVICE_TYPE_UNKNOWN, new VideoSize(640, 480),
					new VideoSize(480, 320), new VideoSize(320, 320), 25, 25,
					DEFAULT_REGULAR_SPEED);
		} else if (model.equals("sch-i829")) {
			// This entry and gt-s7572 drop the landscape output to 320x240 and the portrait output
			// to 240x240.
			return new DeviceSupportInfo("sch-i829",
					ENCODE_TYPE_BY_SOFT_ENCODE, DEFAULT_DEVICE_TYPE_UNKNOWN,
					new VideoSize(640, 480), new VideoSize(320, 240),
					new VideoSize(240, 240), 25, 25, DEFAULT_REGULAR_SPEED);
		} else if (model.equals("gt-i9260")) {
			return new DeviceSupportInfo("gt-i9260", ENCODE_TYPE_GT_I9260,
					DEFAULT_DEVICE_TYPE_UNKNOWN, new VideoSize(640, 480),
					new VideoSize(480, 320), new VideoSize(320, 320), 25, 25,
					DEFAULT_REGULAR_SPEED);
		} else if (model.equals("gt-s7572")) {
			return new DeviceSupportInfo("gt-s7572",
					ENCODE_TYPE_BY_SOFT_ENCODE, DEFAULT_DEVICE_TYPE_UNKNOWN,
					new VideoSize(640, 480), new VideoSize(320, 240),
					new VideoSize(240, 240), 25, 25, DEFAULT_REGULAR_SPEED);
		} else if (model.equals("galaxy nexus")) {
			return new DeviceSupportInfo("galaxy nexus",
					ENCODE_TYPE_GALAXY_NEXUS, DEFAULT_DEVICE_TYPE_UNKNOWN,
					new VideoSize(640, 480), new VideoSize(480, 320),
					new VideoSize(320, 320), 25, 25, DEFAULT_REGULAR_SPEED);
		} else if (model.equals("htc one xl")) {
			return new DeviceSupportInfo("htc one xl",
					ENCODE_TYPE_BY_SOFT_ENCODE, DEFAULT_DEVICE_TYPE_UNKNOWN,
					new VideoSize(640, 480), new VideoSize(480, 320),
					new VideoSize(320, 320), 25, 25, DEFAULT_REGULAR_SPEED);
		} else if (model.equals("lg-p880")) {
			return new DeviceSupportInfo("lg-p880", ENCODE_TYPE_LG_P880,
					DEFAULT_DEVICE_TYPE_UNKNOWN, new VideoSize(640, 480),
					new VideoSize(480, 320), new VideoSize(320, 320), 25, 25,
					DEFAULT_REGULAR_SPEED);
		} else if (model.equals("htc one s")) {
			return new DeviceSupportInfo("htc one s",
					ENCODE_TYPE_BY_SOFT_ENCODE, DEFAULT_DEVICE_TYPE_UNKNOWN,
					new VideoSize(640, 480), new VideoSize(480, 320),
					new VideoSize(320, 320), 25, 25, DEFAULT_REGULAR_SPEED);
		} else if (model.equals("huawei g520-0000")) {
			return new DeviceSupportInfo("huawei g520-0000",
					ENCODE_TYPE_BY_SOFT_ENCODE, DEFAULT_DEVICE_TYPE_UNKNOWN,
					new VideoSize(640, 480), new VideoSize(480, 320),
					new VideoSize(320, 320), 25, 25, DEFAULT_REGULAR_SPEED);
		} else if (model.equals("huawei u9510e")) {
			return new DeviceSupportInfo("huawei u9510e",
					ENCODE_TYPE_BY_SOFT_ENCODE, DEFAULT_DEVICE_TYPE_UNKNOWN,
					new VideoSize(640, 480), new VideoSize(480, 320),
					new VideoSize(320, 320), 25, 25,
					DEFAULT_REGULAR_SPEED);
		} else if (model.equals("lg-f160")) {
			return new DeviceSupportInfo("lg-f160", ENCODE_TYPE_LG_F160,
					DEFAULT_DEVICE_TYPE_UNKNOWN, new VideoSize(640, 480),
					new VideoSize(480, 320), new VideoSize(320, 320), 25, 25,
					DEFAULT_REGULAR_SPEED);
		} else if (model.equals("mi 2")) {
			return new DeviceSupportInfo("mi 2", ENCODE_TYPE_XIAOMI_2,
					DEFAULT_DEVICE_TYPE_UNKNOWN, new VideoSize(640, 480),
					new VideoSize(480, 320), new VideoSize(320, 320), 25, 25,
					DEFAULT_REGULAR_SPEED);
		} else if (model.equals("m040")) {
			// The only ten-argument entry: front preview 1280x720, back preview 640x480, then
			// landscape 480x320 and portrait 320x320.
			return new DeviceSupportInfo("m040",
					ENCODE_TYPE_BY_SOFT_ENCODE, DEFAULT_DEVICE_TYPE_UNKNOWN,
					new VideoSize(1280, 720), new VideoSize(640, 480),
					new VideoSize(480, 320), new VideoSize(320, 320), 25, 25,
					DEFAULT_REGULAR_SPEED);
		} else if (model.equals("sch-i939d")) {// support hard encode on
												// samsung_type
			return new DeviceSupportInfo("sch-i939d", ENCODE_TYPE_SCH_I939D,
					DEFAULT_DEVICE_TYPE_UNKNOWN, new VideoSize(640, 480),
					new VideoSize(480, 320), new VideoSize(320, 320), 25, 25,
					DEFAULT_REGULAR_SPEED);
		} else if (model.equals("gt-i9268")) {
			return new DeviceSupportInfo("gt-i9268", ENCODE_TYPE_BY_SOFT_ENCODE,
					DEFAULT_DEVICE_TYPE_UNKNOWN, new VideoSize(640, 480),
					new VideoSize(480, 320), new VideoSize(320, 320), 25, 25,
					DEFAULT_REGULAR_SPEED);
		} else if (model.equals("zte n983")) {
			return new DeviceSupportInfo("zte n983", ENCODE_TYPE_ZTE_N983,
					DEFAULT_DEVICE_TYPE_UNKNOWN, new VideoSize(640, 480),
					new VideoSize(480, 320), new VideoSize(320, 320), 25, 25,
					DEFAULT_REGULAR_SPEED);
		} else if (model.equals("htc x920e")) {
			return new DeviceSupportInfo("htc x920e", ENCODE_TYPE_HTC_X920E,
					DEFAULT_DEVICE_TYPE_UNKNOWN, new VideoSize(640, 480),
					new VideoSize(480, 320), new VideoSize(320, 320), 25, 25,
					DEFAULT_REGULAR_SPEED);
		} else if (model.equals("sch-i535")) {
			return new DeviceSupportInfo("sch-i535", ENCODE_TYPE_SCH_I535,
					DEFAULT_DEVICE_TYPE_UNKNOWN, new VideoSize(640, 480),
					new VideoSize(480, 320), new VideoSize(320, 320), 25, 25,
					DEFAULT_REGULAR_SPEED);
		} else if (model.equals("gt-i9228")) {
			return new DeviceSupportInfo("gt-i9228", ENCODE_TYPE_GT_I9228,
					DEFAULT_DEVICE_TYPE_UNKNOWN, new VideoSize(640, 480),
					new VideoSize(480, 320), new VideoSize(320, 320), 25, 25,
					DEFAULT_HIGH_SPEED);
		} else if (model.equals("ek-gc100")) {
			return new DeviceSupportInfo("ek-gc100",
					ENCODE_TYPE_BY_SOFT_ENCODE, DEFAULT_DEVICE_TYPE_UNKNOWN,
					new VideoSize(640, 480), new VideoSize(640, 480),
					new VideoSize(480, 480), 25, 25, DEFAULT_HIGH_SPEED);
		}
		// Any model not listed falls through to null.
		return null;
	}

	private boolean judgeDeviceEncodeType() {
		// Reads device_model, so it must run after initAdapter has set that field.
		currentDeviceInfo = getSupportInfoFromAdapterList(device_model);
		if (currentDeviceInfo == null) {
			return false;
		} else {
			// 由机型限定帧率换算出每帧的时间间隔（毫秒）
			landTimeInterval = (int) (1000 / currentDeviceInfo.limitedLandFps);
			portTimeInterval = (int) (1000 / currentDeviceInfo.limitedPortFps);
			return true;
		}
	}

	/**
	 * initAdapter produces each of the four values; each name pairs a landscape recording path
	 * with a portrait one.
	 */
	public enum SupportType {// 用于表示录制类型
		LANDSCAPE_HARDWARE_PORTRAIT_SOFTWARE,
		LANDSCAPE_SOFTWARE_PORTRAIT_SOFTWARE, LANDSCAPE_SYSTEM_PORTRAIT_SOFTWARE, LANDSCAPE_SYSTEM_PORTRAIT_NOT_SUPPORT;
	}

	/**
	 * An inner, non-static class, so every instance is bound to the adapter that created it and
	 * reads that adapter's DEFAULT_DEVICE_TYPE_UNKNOWN.
	 */
	public class DeviceSupportInfo {
		private DeviceSupportInfo() {
		}

		/**
		 * Sets only the model; sizes stay null and the numeric fields stay 0.
		 */
		public DeviceSupportInfo(String deviceModel) {
			this.deviceModel = deviceModel;
		}

		public DeviceSupportInfo(String deviceModel, int landEncodeType,
				int portEncodeType, VideoSize cameraPreviewSize,
				VideoSize outputLandSize, VideoSize outputPortSize,
				double limitedLandFps, double limitedPortFps,
				int highSpeedRender) {
			// Passes the single preview size as both the front and the back preview.
			this(deviceModel, landEncodeType, portEncodeType, cameraPreviewSize,
					cameraPreviewSize, outputLandSize, outputPortSize,
					limitedLandFps, limitedPortFps, highSpeedRender);
		}

		public DeviceSupportInfo(String deviceModel, int landEncodeType,
				int portEncodeType, VideoSize cameraFrontPreviewSize,
				VideoSize cameraBackPreviewSize, VideoSize outputLandSize,
				VideoSize outputPortSize, double limitedLandFps,
				double limitedPortFps, int highSpeedRender) {
			this.deviceModel = deviceModel;
			this.landEncodeType = landEncodeType;
			this.portEncodeType = portEncodeType;
			this.cameraFrontPreviewSize = cameraFrontPreviewSize;
			this.cameraBackPreviewSize = cameraBackPreviewSize;
			this.outputLandSize = outputLandSize;
			this.outputPortSize = outputPortSize;
			this.limitedLandFps = limitedLandFps;
			this.limitedPortFps = limitedPortFps;
			this.highSpeedRender = highSpeedRender;
			// deviceType has no parameter and is always set to 0 here.
			this.deviceType = DEFAULT_DEVICE_TYPE_UNKNOWN;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// Combines the outer adapter's identity hash with the model's hash, (31 * (31 +
			// outer)) + model, so it agrees with equals; a null model adds 0.
			result = prime * result + getOuterType().hashCode();
			result = prime * result
					+ ((deviceModel == null) ? 0 : deviceModel.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			DeviceSupportInfo other = (DeviceSupportInfo) obj;
			// Equality depends only on the owning adapter and deviceModel. Sizes, frame rates and
			// encode types are ignored, so two entries whose aliases share a canonical name
			// compare equal.
			if (!getOuterType().equals(other.getOuterType()))
				return false;
			if (deviceModel == null) {
				if (other.deviceModel != null)
					return false;
			} else if (!deviceModel.equals(other.deviceModel))
				return false;
			return true;
		}

		private MediaAdapter getOuterType() {
			return MediaAdapter.this;
		}

		/**
		 * Public and non-final; the constructors set them, and nothing in this class copies or
		 * guards them afterwards.
		 */
		public String deviceModel;
		public VideoSize cameraFrontPreviewSize;
		public VideoSize cameraBackPreviewSize;
		public VideoSize outputLandSize;
		public VideoSize outputPortSize;
		/**
		 * judgeDeviceEncodeType divides 1000 by these frame limits to get the interval fields.
		 */
		public double limitedLandFps;
		public double limitedPortFps;
		public int landEncodeType; // 0:none 1:mi 2:s3 3:u9200
		/**
		 * Every table entry sets this to 0.
		 */
		public int portEncodeType;
		public int deviceType;// 0:unknown
		public int highSpeedRender;// 0:regular render
									// 1:high-speed render
	}

	/**
	 * Returns 0 when no table entry matched.
	 */
	public int getLandTimeInterval() {
		return landTimeInterval;
	}

	public int getPortTimeInterval() {
		return portTimeInterval;
	}

	public SupportType getSupportType() {
		return supportType;
	}

	/**
	 * The unnormalized model string, possibly with different case or spacing than the table keys.
	 */
	public String getDevice_model() {
		return device_model;
	}

	/**
	 * Null unless a table entry matched on a newer system version.
	 */
	public DeviceSupportInfo getCurrentDeviceInfo() {
		return currentDeviceInfo;
	}

	/**
	 * True only when the system is not an older version and the model is in the table, since that
	 * path alone assigns this SupportType.
	 */
	public boolean isMatched() {
		return this.supportType
				.equals(SupportType.LANDSCAPE_HARDWARE_PORTRAIT_SOFTWARE);
	}
}
