/*
 * Filters a directory listing down to regular files whose names contain a given version string, or
 * to all regular files when no version is set.
 */
package com.iqiyi.share.system;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 接受名字中带有应用版本名的文件（如 "ending_2.1.0.png"），见 PapaqiTools.findLatestFile；版本名为
 * null 时接受所有文件。
 */
public class FileNameFilter implements FilenameFilter {

	private final String version;

	public FileNameFilter(String version) {
		this.version = version;
	}

	@Override
	public boolean accept(File dir, String name) {
		// Directories are rejected even when version is null. With version "2.1.0",
		// "ending_2.1.0.png" is accepted and "ending_2.0.png" is not.
		if (!new File(dir, name).isFile()) {
			return false;
		}
		return version == null || name.contains(version);
	}
}
