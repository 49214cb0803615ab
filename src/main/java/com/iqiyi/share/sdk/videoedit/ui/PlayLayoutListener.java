/*
 * One-shot layout listener for the horizontal-crop screen. Once the player view has a real size,
 * it unregisters itself and places the crop overlay over the player in the overlay's own
 * coordinates. It then shows the crop stored on the model, first creating and saving a centered
 * default when none exists; defaultCrop computes that default as fractions of the frame.
 */
package com.iqiyi.share.sdk.videoedit.ui;

import android.view.View;
import android.view.ViewTreeObserver;

import com.iqiyi.video.mediaplayer.MvModel;

import java.util.HashMap;

/**
 * 播放区域布局好之后，把画面的位置交给裁剪框，并显示当前的裁剪（没有时取居中、按比例最大的裁剪）。
 * 只执行一次。
 */
class PlayLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final HorizontalCropVideoActivity activity;

    PlayLayoutListener(HorizontalCropVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // The video view is preferred; the image view is used when there is no video view.
        View player = activity.videoView != null ? activity.videoView : activity.imageView;
        // A zero size means layout is not done yet; returning early keeps the listener registered
        // for the next pass.
        if (player == null || player.getWidth() == 0 || player.getHeight() == 0) {
            return;
        }
        activity.playLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Moves the player's edge from playLayout's coordinates into the overlay's by adding
        // playLayout's offset and subtracting the overlay's, which assumes both views share one
        // parent.
        int left = activity.playLayout.getLeft() + player.getLeft() - activity.cropZoomView.getLeft();
        int top = activity.playLayout.getTop() + player.getTop() - activity.cropZoomView.getTop();
        activity.cropZoomView.setBounds(left, top, left + player.getWidth(), top + player.getHeight());

        HashMap cropMap = activity.mvModel.getCropInfo();
        MvModel.CropInfo info;
        if (cropMap == null || cropMap.isEmpty()) {
            info = defaultCrop(player.getWidth(), player.getHeight(), activity.initVideoRatio);
            if (cropMap == null) {
                cropMap = new HashMap();
            }
            // The default is stored under key 0 and written back, so a later pass reads it instead
            // of computing it again.
            cropMap.put(0, info);
            activity.mvModel.setCropInfo(cropMap);
        } else {
            // With several entries, only the first one the map yields is shown.
            info = (MvModel.CropInfo) cropMap.values().iterator().next();
        }
        activity.cropZoomView.setCropInfo(info, activity.initVideoRatio);
    }

    /**
     * 在 width x height 的画面中居中取宽高比为 ratio 的最大区域，以画面的比例表示
     */
    static MvModel.CropInfo defaultCrop(int width, int height, float ratio) {
        // A ratio of zero or less falls back to 16:9.
        if (ratio <= 0) {
            ratio = 16f / 9;
        }
        double cropWidth = 1.0;
        double cropHeight = 1.0;
        // Example: a 1920x1080 frame with ratio 1.0 has 1.78 > 1, so cropWidth = 1080/1920 =
        // 0.5625, x = 0.21875, and the crop keeps the full height.
        if ((float) width / height > ratio) {
            cropWidth = height * ratio / width;
        } else {
            cropHeight = width / ratio / height;
        }
        return new MvModel.CropInfo((1 - cropWidth) / 2, (1 - cropHeight) / 2, cropWidth, cropHeight);
    }
}
