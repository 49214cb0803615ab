/*
 * Records which camera features a device offers, read once from Camera.Parameters in the
 * constructor: torch flash, color filters, auto focus, zoom ratios and smooth zoom. Filters come
 * from ColorGLEffectSet. When the support type is one of the two PORTRAIT_SOFTWARE values, its
 * full effect list is used. Otherwise the camera's supported color effects are mapped through it.
 * The angle, projection-matrix and preview-buffer fields are not read from the parameters; they
 * keep their defaults until their setters run.
 */
package com.iqiyi.share.model;

import android.hardware.Camera;

import com.iqiyi.share.controller.camera.ColorGLEffectSet;
import com.iqiyi.share.controller.camera.MediaAdapter;

import java.io.Serializable;
import java.util.List;

public class CameraParams implements Serializable {
	private static final long serialVersionUID = 3564701122440757165L;
	//camera相关参数配置集合
	private boolean isSupportFlashMode = false;//闪光灯
	private boolean isSupportFilter = false;//滤镜
	private List<ColorEffectItem> filterData = null;//滤镜列表
	private boolean isSupportAutoFocus = false;//自动对焦
	private boolean isSupportZoomRatios = false;
	private boolean isSupportSmoothZoom = false;//平滑缩放
	private float[] zoomsRatios = null;//缩放的倍率
	private int previewOffsetAngle = 0;//摄像头偏移角度
	private int outPutOffsetAngle = 0;//文件合成，数据修正度数
	private boolean isOpenglOrthoMError = false;//opengl gpu plugin偏移矩阵错误
	/**
	 * Starts true, and the constructor never changes it.
	 */
	private boolean isPreviewCallbackWithBuffer = true;//是否使用setPreviewCallbackWithBuffer
	
	public CameraParams(Camera.Parameters params, MediaAdapter.SupportType supportType, int currentCameraId){
		List<String> supportedFlashModes = params.getSupportedFlashModes();
        // Flash counts as supported only if "torch" is among the listed modes. A null mode list
        // leaves the flag false.
        boolean supported = isSupported("torch", supportedFlashModes);
        if (supported) {
        	isSupportFlashMode = true;
        }
        
        //获取滤镜
        if(supportType == MediaAdapter.SupportType.LANDSCAPE_HARDWARE_PORTRAIT_SOFTWARE
         		|| supportType == MediaAdapter.SupportType.LANDSCAPE_SOFTWARE_PORTRAIT_SOFTWARE){
         	filterData = ColorGLEffectSet.getInstance().getColorEffectList();
        }
        else{
         	List<String> colorEffectList  = params.getSupportedColorEffects();
         	filterData = ColorGLEffectSet.getInstance().getSystemColorEffectList(colorEffectList);
        }
        // Only a null result clears this flag, so an empty but non-null filter list still sets
        // isSupportFilter to true.
        if(filterData != null){
         	isSupportFilter = true;
        }
        
        //获取自动对焦
        List<String> FocusModes  = params.getSupportedFocusModes();
        // Only the exact "auto" focus mode counts. A device that lists only other focus modes
        // reports no auto focus.
        boolean isSuppotAuto  = isSupported("auto", FocusModes);
        if(isSuppotAuto){
        	isSupportAutoFocus = true;
        }
        
        //缩放倍数
        boolean isZoomSupported = params.isZoomSupported();
        if(isZoomSupported){
        	// The camera reports zoom ratios as integers scaled by 100, so each one is divided by
        	// 100f. For example, 100 becomes 1.0 and 250 becomes 2.5.
        	List<Integer> result = params.getZoomRatios();
        	// A null or empty list leaves isSupportZoomRatios false and zoomsRatios null, even
        	// when isZoomSupported returned true.
        	if(result != null && result.size() > 0){
        		isSupportZoomRatios = true;
        		zoomsRatios = new float[result.size()];
        		for(int i = 0, n = zoomsRatios.length; i < n; i++){
        			zoomsRatios[i] = result.get(i) / 100f;
        		}
        	}
        }
        
        // This value is read whether or not isZoomSupported is true.
        isSupportSmoothZoom = params.isSmoothZoomSupported();
	}
	
	private static boolean isSupported(String value, List<String> supported) {
		// Returns false for a null list instead of throwing; otherwise it tests for an exact
		// string match.
		return supported == null ? false : supported.indexOf(value) >= 0;
	}

	public boolean isSupportFlashMode() {
		return isSupportFlashMode;
	}

	public void setSupportFlashMode(boolean isSupportFlashMode) {
		this.isSupportFlashMode = isSupportFlashMode;
	}

	public boolean isSupportFilter() {
		return isSupportFilter;
	}

	public void setSupportFilter(boolean isSupportFilter) {
		this.isSupportFilter = isSupportFilter;
	}

	public List<ColorEffectItem> getFilterData() {
		return filterData;
	}

	public void setFilterData(List<ColorEffectItem> filterData) {
		this.filterData = filterData;
	}

	public boolean isSupportAutoFocus() {
		return isSupportAutoFocus;
	}

	public void setSupportAutoFocus(boolean isSupportAutoFocus) {
		this.isSupportAutoFocus = isSupportAutoFocus;
	}

	public boolean isSupportZoomRatios() {
		return isSupportZoomRatios;
	}

	public void setSupportZoomRatios(boolean isSupportZoomRatios) {
		this.isSupportZoomRatios = isSupportZoomRatios;
	}

	public boolean isSupportSmoothZoom() {
		return isSupportSmoothZoom;
	}

	public void setSupportSmoothZoom(boolean isSupportSmoothZoom) {
		this.isSupportSmoothZoom = isSupportSmoothZoom;
	}

	public float[] getZoomsRatios() {
		return zoomsRatios;
	}

	public void setZoomsRatios(float[] zoomsRatios) {
		this.zoomsRatios = zoomsRatios;
	}
	
	public int getPreviewOffsetAngle() {
		return previewOffsetAngle;
	}

	public void setPreviewOffsetAngle(int previewOffsetAngle) {
		this.previewOffsetAngle = previewOffsetAngle;
	}

	public int getOutPutOffsetAngle() {
		return outPutOffsetAngle;
	}

	public void setOutPutOffsetAngle(int outPutOffsetAngle) {
		this.outPutOffsetAngle = outPutOffsetAngle;
	}

	public boolean isOpenglOrthoMError() {
		return isOpenglOrthoMError;
	}

	public void setOpenglOrthoMError(boolean isOpenglOrthoMError) {
		this.isOpenglOrthoMError = isOpenglOrthoMError;
	}

	public boolean isPreviewCallbackWithBuffer() {
		return isPreviewCallbackWithBuffer;
	}

	public void setPreviewCallbackWithBuffer(boolean isPreviewCallbackWithBuffer) {
		this.isPreviewCallbackWithBuffer = isPreviewCallbackWithBuffer;
	}

}
