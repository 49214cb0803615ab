/*
 * Background thread that writes the bitmap as a quality-90 JPEG named after the card index in the
 * cache directory. It then posts the absolute path to the view's handler as MSG_COVER_SAVED.
 */
package com.iqiyi.share.ui.view;

import android.graphics.Bitmap;

import com.iqiyi.share.utils.QLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把卡片的封面图存成应用缓存目录中的 JPEG（每张卡片一个文件），存好后告诉 VideoModelView 的 Handler。
 */
class CoverSaveThread extends Thread {

	private final VideoModelView view;
	private final Bitmap bitmap;

	CoverSaveThread(VideoModelView view, Bitmap bitmap) {
		super("cover-save");
		this.view = view;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		// A null or recycled bitmap cannot be compressed, so the thread ends without writing a
		// file or sending a message.
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}
		// A card always writes to the same file, so index 2 overwrites model_cover_2.jpg each
		// time.
		File file = new File(view.getContext().getCacheDir(), "model_cover_" + view.getIndex() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			view.handler.obtainMessage(VideoModelHandler.MSG_COVER_SAVED, file.getAbsolutePath()).sendToTarget();
		} catch (IOException e) {
			QLog.e(VideoModelView.TAG, "cover not saved", e);
		} finally {
			// The stream is closed in finally, so it is released even if the write or the message
			// send throws.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					QLog.e(VideoModelView.TAG, "close", e);
				}
			}
		}
	}
}
