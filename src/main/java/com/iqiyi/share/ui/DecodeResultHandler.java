/*
 * Decodes on the main thread, with ZXing's QR reader, from raw luminance bytes that are sent in
 * the message's Bundle.
 */
package com.iqiyi.share.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

/**
 * 扫码页的主线程 Handler：相册图片的亮度数据读好后（MSG_PICTURE_PIXELS，data 中为 "data"、"width"、
 * "height"）在其中找二维码，找到时交给页面处理，找不到时提示无法识别。
 */
class DecodeResultHandler extends Handler {

	static final int MSG_PICTURE_PIXELS = 1025;

	private final QRCodeCaptureActivity activity;

	DecodeResultHandler(QRCodeCaptureActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Any other message code, or a message for a closing activity, is ignored.
		if (msg.what != MSG_PICTURE_PIXELS || activity.isFinishing()) {
			return;
		}
		Bundle bundle = msg.getData();
		byte[] pixels = bundle.getByteArray("data");
		int width = bundle.getInt("width");
		int height = bundle.getInt("height");
		Result result = null;
		// Missing bytes or a size of 0 or less go straight to the failure prompt.
		if (pixels != null && width > 0 && height > 0) {
			try {
				// Reads the bytes as a luminance plane over the full width x height area, with no
				// crop offset and no horizontal flip.
				PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(pixels, width, height, 0, 0, width,
						height, false);
				Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
				// TRY_HARDER makes the reader search more thoroughly, trading speed for accuracy
				// on a single still picture.
				hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
				result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
			} catch (ReaderException e) {
				result = null;
			} catch (IllegalArgumentException e) {
				result = null;
			}
		}
		if (result != null) {
			// The result is passed on without a bitmap.
			activity.handleDecodeResult(result, null);
		} else {
			activity.showScanFailed();
		}
	}
}
