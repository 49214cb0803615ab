/*
 * Serializable holder of a camera's chosen settings: facing, camera count, effect names, preview
 * and video sizes, encoding values, orientation, maximum zoom and three feature flags, all kept in
 * public fields.
 */
package com.iqiyi.share.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CameraSet implements Serializable{

	private static final long serialVersionUID = 1L;

	public int face;
	public int cameraCount;
	public ArrayList<String> effectlist;

	public int previewWidth;
	public int previewHeight;
	public int videoWidth;
	public int videoHeight;
	public int videoBitRate;
	public int videoFrameRate;
	public int videoFormat;
	public int sysSupportVideoFormat;
	public int displayOrientation;
	public int zoomMax;
	public boolean autoFocusEnable = false;
	public boolean zoomEnable = false;
	public boolean flashEnable = false;
}
