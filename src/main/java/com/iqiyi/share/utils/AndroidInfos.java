package com.iqiyi.share.utils;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * CPU facts that decide how video can be encoded (see MediaAdapter).
 */
public class AndroidInfos {

	private static Boolean sNeonSupported = null;

	/**
	 * 是否支持NEON指令集. On 64-bit ARM it always is (Advanced SIMD is part of ARMv8); on 32-bit ARM
	 * the "Features" line of /proc/cpuinfo tells. Other CPUs have none.
	 */
	public static synchronized boolean ifSupprotNeon() {
		if (sNeonSupported == null) {
			sNeonSupported = detectNeon();
		}
		return sNeonSupported;
	}

	/**
	 * 硬件是否足以软编码: a NEON CPU with at least two cores.
	 */
	public static boolean isHardWareSupport() {
		return ifSupprotNeon() && DeviceUtil.getCpuCores() >= 2;
	}

	private static boolean detectNeon() {
		String[] abis = Build.SUPPORTED_ABIS;
		if (abis != null) {
			for (String abi : abis) {
				if ("arm64-v8a".equals(abi)) {
					return true;
				}
			}
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			String line;
			while ((line = reader.readLine()) != null) {
				String lower = line.toLowerCase();
				if (lower.startsWith("features")) {
					String[] features = lower.substring(lower.indexOf(':') + 1).trim().split("\\s+");
					for (String feature : features) {
						if ("neon".equals(feature) || "asimd".equals(feature)) {
							return true;
						}
					}
				}
			}
		} catch (IOException e) {
			QLog.e("读取/proc/cpuinfo失败: " + e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		return false;
	}
}
