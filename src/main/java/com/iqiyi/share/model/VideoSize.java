/*
 * Width and height pair with helpers to swap the sides or take a square of the shorter side; each
 * helper returns a new object. remainder records how far the area lies above or below 640 by 480
 * and is recomputed by setVideoSize.
 */
package com.iqiyi.share.model;

import com.iqiyi.share.utils.QLog;

public class VideoSize implements Cloneable {
	private static final int DEFAULT_SQUARE = 640 * 480;
	public int width;
	public int height;
	/**
	 * Example: 1280 by 720 gives 921600 - 307200 = 614400; 320 by 240 gives a negative value.
	 */
	public int remainder;

	public VideoSize(int width, int height) {
		this.setVideoSize(width, height);
	}

	public void setVideoSize(int width, int height) {
		this.width = width;
		this.height = height;
		this.remainder = this.width * this.height - DEFAULT_SQUARE;
	}

	/**
	 * super.clone also copies remainder; on CloneNotSupportedException the error is logged and
	 * null is returned.
	 */
	@Override
	public VideoSize clone() {
		VideoSize vs = null;
		try {
			vs = (VideoSize) super.clone();
			vs.width = this.width;
			vs.height = this.height;
		} catch (CloneNotSupportedException e) {
			QLog.e(e);
		}
		return vs;

	}

	public VideoSize switchVideoSize() {
		return new VideoSize(height, width);
	}

	public VideoSize getSquareSize() {
		int length = Math.min(width, height);
		return new VideoSize(length, length);
	}

	/**
	 * Built from width and height only, since remainder is derived from them.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + height;
		result = prime * result + width;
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
		VideoSize other = (VideoSize) obj;
		if (height != other.height)
			return false;
		if (width != other.width)
			return false;
		return true;
	}

}
