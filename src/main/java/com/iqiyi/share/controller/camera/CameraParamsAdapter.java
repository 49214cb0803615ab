/*
 * Builds and caches camera and preview parameter objects, correcting them for specific device
 * models. getCameraParams creates one CameraParams per facing on first request and then runs
 * adaptCamera. adaptCamera matches the device model against a fixed list and edits zoom ratios,
 * filter lists, rotation offsets, buffered preview callbacks or the OpenGL ortho matrix error
 * flag. The filter and zoom helpers edit the params object in place. getPreviewParams does the
 * same once for PreviewParams via adaptPreview, and all results live in the single lazily created
 * instance, so adaptations are computed once per process.
 */
package com.iqiyi.share.controller.camera;

import android.hardware.Camera;
import android.util.Log;

import com.iqiyi.share.model.CameraParams;
import com.iqiyi.share.model.ColorEffectItem;
import com.iqiyi.share.model.PreviewParams;
import com.iqiyi.share.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 摄像头参数适配
 *
 */
public class CameraParamsAdapter {
    /**
     * Single shared instance, created by the first getInstance call.
     */
    private static CameraParamsAdapter instance;
    /**
     * Cached parameters for the back-facing camera; null until first requested, then reused for
     * every later call.
     */
    private CameraParams backParams;
    /**
     * Cached parameters for any camera id other than the back-facing one.
     */
    private CameraParams frontParams;
    private PreviewParams previewParams;

    private CameraParamsAdapter() {
    }

    public static CameraParamsAdapter getInstance() {
        if (instance == null) instance = new CameraParamsAdapter();
        return instance;
    }

    /**
     * 返回采集参数
     */
    public CameraParams getCameraParams(Camera.Parameters sysParams, MediaAdapter.SupportType supportType, int cameraId) {
        // Only the first call per facing builds and adapts a CameraParams; later calls return that
        // same object and ignore the sysParams and supportType passed in.
        CameraParams params = null;
        if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
            if (backParams == null) {
                backParams = new CameraParams(sysParams, supportType, cameraId);
                adaptCamera(cameraId, backParams);
            }
            params = backParams;
        } else {
            // Any id that is not CAMERA_FACING_BACK shares this front cache, so a third camera id
            // would reuse the front parameters.
            if (frontParams == null) {
                frontParams = new CameraParams(sysParams, supportType, cameraId);
                adaptCamera(cameraId, frontParams);
            }
            params = frontParams;
        }
        return params;
    }

    /**
     * 适配方案
     */
    private void adaptCamera(int cameraId, CameraParams params) {
        // Matching is exact but case-insensitive, and the else-if chain applies at most one
        // model's adjustments; an unlisted model keeps the system values apart from the
        // front-camera flash rule at the end.
        String model = DeviceUtil.getDeviceModel();
        Log.d("TAG", model);
        if (model.equalsIgnoreCase("5832")) {
            // Zoom is disabled by clearing both the support flag and the ratio list so the two
            // stay consistent; the same pair recurs in the branches below.
            params.setSupportZoomRatios(false);
            params.setZoomsRatios(null);
            params.setPreviewCallbackWithBuffer(false);
        } else if (model.equalsIgnoreCase("5860")) {
            editSysSupportFilterList(params);
        } else if (model.equalsIgnoreCase("Coolpad 5890")) {
            if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                // The back camera keeps only ratios up to 2.0, while the front camera loses zoom
                // entirely.
                editSupportFocusZoom(cameraId, params, 2.0f);
            } else {
                params.setSupportZoomRatios(false);
                params.setZoomsRatios(null);
            }
        } else if (model.equalsIgnoreCase("8870")) {
            if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                // Preview and output frames get a 90-degree offset on the back camera only, while
                // buffered preview callbacks are turned off for both facings.
                params.setPreviewOffsetAngle(90);
                params.setOutPutOffsetAngle(90);
            }
            params.setPreviewCallbackWithBuffer(false);
        } else if (model.equalsIgnoreCase("Coolpad 7019")) {
            params.setSupportZoomRatios(false);
            params.setZoomsRatios(null);
        } else if (model.equalsIgnoreCase("HUAWEI G525-U00")) {
            if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                editSupportFocusZoom(cameraId, params, 2.0f);
            } else {
                params.setSupportZoomRatios(false);
                params.setZoomsRatios(null);
            }
        } else if (model.equalsIgnoreCase("HUAWEI G520-0000")) {
            if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                editSupportFocusZoom(cameraId, params, 2.0f);
            } else {
                params.setSupportZoomRatios(false);
                params.setZoomsRatios(null);
            }
        } else if (model.equalsIgnoreCase("HUAWEI G510-0010")) {
            // Filter pruning and the zoom edit touch separate fields, so their order does not
            // change the result.
            editSysSupportFilterList(params, new String[]{"草图", "霓虹", "胶片曝光"});
            if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                editSupportFocusZoom(cameraId, params, 2.0f);
            } else {
                params.setSupportZoomRatios(false);
                params.setZoomsRatios(null);
            }
        } else if (model.equalsIgnoreCase("ZTE N790S")) {
            if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                params.setPreviewOffsetAngle(90);
                params.setOutPutOffsetAngle(90);
            }
            editSysSupportFilterList(params);
        } else if (model.equalsIgnoreCase("ZTE N880E")) {
            if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                params.setPreviewOffsetAngle(90);
                params.setOutPutOffsetAngle(90);
            }
            editSysSupportFilterList(params);
        } else if (model.equalsIgnoreCase("中兴 U795+")) {
            // Filters are disabled outright rather than pruned, by clearing both the flag and the
            // list.
            params.setSupportFilter(false);
            params.setFilterData(null);
        } else if (model.equalsIgnoreCase("GT-S5660")) {
            if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                params.setPreviewOffsetAngle(90);
            }
        } else if (model.equalsIgnoreCase("GT-S7562")) {
            editSupportFocusZoom(cameraId, params, 2.0f);
        } else if (model.equalsIgnoreCase("GT-I9108")) {
            editSysSupportFilterList(params);
        } else if (model.equalsIgnoreCase("GT-S5690")) {
            if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                params.setPreviewOffsetAngle(90);
            }
        } else if (model.equalsIgnoreCase("Nexus 4")) {
            // Caps differ per facing: back camera ratios up to 2.5, front camera ratios up to 2.0.
            if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                editSupportFocusZoom(cameraId, params, 2.5f);
            } else {
                editSupportFocusZoom(cameraId, params, 2.0f);
            }
        } else if (model.equalsIgnoreCase("LG-P880")) {
            if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                // Only the ortho matrix error flag is set; every other parameter stays as the
                // system reported it.
                params.setOpenglOrthoMError(true);
            }
        } else if (model.equalsIgnoreCase("LG-F200K")) {
            if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                editSupportFocusZoom(cameraId, params, 2.0f);
            }
        } else if (model.equalsIgnoreCase("LG-P970")) {
            if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                editSysSupportFilterList(params, new String[]{"浮雕"});
            }
        } else if (model.equalsIgnoreCase("LG-P705")) {
            if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                editSysSupportFilterList(params, new String[]{"胶片曝光"});
            } else {
                editSysSupportFilterList(params);
            }
        } else if (model.equalsIgnoreCase("MI 2")) {
            if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                params.setOpenglOrthoMError(true);
            }
        } else if (model.equalsIgnoreCase("MI 1S")) {
            if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                editSupportFocusZoom(cameraId, params, 2.5f);
            } else {
                editSupportFocusZoom(cameraId, params, 2.3f);
            }
        } else if (model.equalsIgnoreCase("MI 2S")) {
            params.setOpenglOrthoMError(true);
        } else if (model.equalsIgnoreCase("ALCATEL_one_touch_979")) {//无需适配
        } else if (model.equalsIgnoreCase("HS-U950")) {
            if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                // Back camera only: 180-degree preview and output offsets, filters removed and
                // zoom capped at 2.0; the front camera of this model gets only the flash rule
                // below.
                params.setPreviewOffsetAngle(180);
                params.setOutPutOffsetAngle(180);
                params.setSupportFilter(false);
                params.setFilterData(null);
                editSupportFocusZoom(cameraId, params, 2.0f);
            }
        } else if (model.equalsIgnoreCase("Lenovo S2-38AH0")) {
            editSysSupportFilterList(params, new String[]{"浮雕"});
        } else if (model.equalsIgnoreCase("ME863")) {
            if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {//Moto ME863 前摄像头不支持缩放
                params.setSupportZoomRatios(false);
                params.setZoomsRatios(null);
            }
        } else if (model.equalsIgnoreCase("LT26ii")) {//Sony Ericsson LT26ii 前摄像头不支持缩放
            if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                params.setSupportZoomRatios(false);
                params.setZoomsRatios(null);
            }
        }

        // Runs after the model chain for every device, so a front camera never reports flash
        // support whichever branch matched.
        if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            params.setSupportFlashMode(false);
        }
    }

    /**
     * 删除系统支持的滤镜列表中的不支持项
     */
    private void editSysSupportFilterList(CameraParams params) {
        // The gate reads the MediaAdapter singleton's support type, not the supportType given to
        // getCameraParams; for any other type the list is left untouched.
        MediaAdapter.SupportType type = MediaAdapter.getInstance().getSupportType();
        if (type == MediaAdapter.SupportType.LANDSCAPE_SYSTEM_PORTRAIT_SOFTWARE
                || type == MediaAdapter.SupportType.LANDSCAPE_SYSTEM_PORTRAIT_NOT_SUPPORT) {
            if (params.isSupportFilter()) {
                List<ColorEffectItem> data = params.getFilterData();
                if (data != null && data.size() != 0) {
                    // Removal goes through the iterator so the list can shrink while being walked
                    // without a concurrent-modification failure; the list returned by
                    // getFilterData is edited in place.
                    Iterator<ColorEffectItem> it = data.iterator();
                    while (it.hasNext()) {
                        ColorEffectItem i = it.next();
                        String disName = i.getDisplayName();
                        // Three fixed display names are dropped, and every other entry is kept.
                        if (disName.equals("招贴") || disName.equals("汪洋") || disName
                                .equals("胶片曝光")) {
                            it.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * 删除系统支持的滤镜列表中的不支持项
     *
     * @param notSupporNames 不支持的滤镜名
     */
    private void editSysSupportFilterList(CameraParams params, String[] notSupporNames) {
        // Same gate and in-place pruning as the one-argument overload, but the names to drop come
        // from the caller and are matched exactly against each item's display name.
        MediaAdapter.SupportType type = MediaAdapter.getInstance().getSupportType();
        if (type == MediaAdapter.SupportType.LANDSCAPE_SYSTEM_PORTRAIT_SOFTWARE
                || type == MediaAdapter.SupportType.LANDSCAPE_SYSTEM_PORTRAIT_NOT_SUPPORT) {
            if (params.isSupportFilter()) {
                List<ColorEffectItem> data = params.getFilterData();
                if (data != null && data.size() != 0) {
                    Iterator<ColorEffectItem> it = data.iterator();
                    while (it.hasNext()) {
                        ColorEffectItem i = it.next();
                        String disName = i.getDisplayName();
                        for (String notSupport : notSupporNames) {
                            if (notSupport.equals(disName)) {
                                it.remove();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 根据放大系数过滤不支持的缩放列表
     *
     * @param scaleRatio 放大系数
     */
    private void editSupportFocusZoom(int cameraId, CameraParams params, float scaleRatio) {
        // Keeps each ratio not above scaleRatio and preserves their order. For example, ratios
        // {1.0, 1.5, 2.0, 3.0} with scaleRatio 2.0 yield {1.0, 1.5, 2.0}, while scaleRatio 0.5
        // keeps nothing and zoom is disabled.
        float[] orgionArray = params.getZoomsRatios();
        List<Float> filterList = new ArrayList<Float>();
        for (int i = 0; i < orgionArray.length; i++) {
            float ratio = orgionArray[i];
            if (ratio <= scaleRatio)
                filterList.add(ratio);
        }
        int filterCount = filterList.size();
        if (filterCount == 0) {
            params.setSupportZoomRatios(false);
            params.setZoomsRatios(null);
        } else {
            // If every ratio passed, the original array is kept and no copy is made.
            if (orgionArray.length != filterCount) {//过滤成功
                float[] result = new float[filterCount];
                for (int i = 0; i < filterCount; i++)
                    result[i] = filterList.get(i);
                params.setZoomsRatios(result);
            }
        }
    }

    public PreviewParams getPreviewParams() {
        // Built and adapted once, then the same PreviewParams is returned for the life of the
        // instance.
        if (previewParams == null) {
            previewParams = new PreviewParams();
            adaptPreview(previewParams);
        }
        return previewParams;
    }

    /**
     * 预览类的适配
     */
    private void adaptPreview(PreviewParams previewParams) {
        String model = DeviceUtil.getDeviceModel();
        // Only these two model strings change the preview by disallowing seeking; every other
        // device keeps the PreviewParams defaults.
        if (model.equalsIgnoreCase("5832")
                || model.equalsIgnoreCase("GT-S5690")) {
            previewParams.setAllowSeek(false);
        }
    }
}
