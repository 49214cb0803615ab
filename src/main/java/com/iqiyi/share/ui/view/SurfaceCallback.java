package com.iqiyi.share.ui.view;

/**
 * 视频画面 surface 可用/销毁的回调（TextureVideoView、QYVideoView 使用）。
 * TextureVideoView.SurfaceTextureCallback adds the size change to it.
 */
public interface SurfaceCallback {

	/**
	 * 画面可以显示了
	 */
	public void onSurfaceAvailable();

	/**
	 * 画面已销毁，不能再显示视频
	 */
	public void onSurfaceDestroyed();
}
