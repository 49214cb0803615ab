/*
 * Drives the scan loop between the main thread and a decode thread. requestNextFrame asks the
 * camera for one preview frame, which is delivered to decodeHandler. decode runs on that thread
 * and posts success or failure back to this main-thread handler, and a failure asks for the next
 * frame. After a success the loop pauses until the page sends MSG_RESTART. The running flag, read
 * only on the main thread, lets stop end the loop even while a decode is still under way.
 */
package com.iqiyi.share.controller.qrcode;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.iqiyi.share.ui.QRCodeCaptureActivity;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * 扫码页的主线程 Handler：在解码线程上一帧一帧地识别相机预览中的二维码（只认给定的格式，默认只认二维
 * 码），认出时交给页面（handleDecodeResult），没认出就取下一帧。页面发来 MSG_RESTART（2）时重新开始
 * 识别；stop 之后不再识别。
 */
public final class CaptureHandler extends Handler {

	public static final int MSG_RESTART = 2;
	static final int MSG_DECODE_SUCCEEDED = 3;
	static final int MSG_DECODE_FAILED = 4;
	static final int MSG_DECODE = 5;

	private final QRCodeCaptureActivity activity;
	private final HandlerThread decodeThread;
	private final Handler decodeHandler;
	private final MultiFormatReader reader = new MultiFormatReader();
	private boolean running = true;

	@SuppressWarnings("rawtypes")
	public CaptureHandler(QRCodeCaptureActivity activity, Vector decodeFormats, String characterSet) {
		// Bound to the main looper, so handleMessage and the calls into the activity run on the UI
		// thread, whichever thread builds the handler.
		super(Looper.getMainLooper());
		this.activity = activity;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		Set<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
		if (decodeFormats != null) {
			for (Object format : decodeFormats) {
				// Entries that aren't a BarcodeFormat are skipped; if none remain, only QR_CODE is
				// looked for.
				if (format instanceof BarcodeFormat) {
					formats.add((BarcodeFormat) format);
				}
			}
		}
		if (formats.isEmpty()) {
			formats.add(BarcodeFormat.QR_CODE);
		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader.setHints(hints);
		decodeThread = new HandlerThread("qrcode-decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSG_DECODE) {
					decode((byte[]) msg.obj, msg.arg1, msg.arg2);
				}
			}
		};
		// Starts the loop at once, so CameraManager.init must already have run (get is null before
		// it) and the preview must be running; otherwise no frame is requested.
		requestNextFrame();
	}

	@Override
	public void handleMessage(Message msg) {
		if (!running) {
			return;
		}
		switch (msg.what) {
		case MSG_DECODE_SUCCEEDED:
			// No next frame is requested here; scanning waits for MSG_RESTART.
			activity.handleDecodeResult((Result) msg.obj, null);
			break;
		case MSG_DECODE_FAILED:
		case MSG_RESTART:
			requestNextFrame();
			break;
		default:
			break;
		}
	}

	/**
	 * 停止识别，结束解码线程
	 */
	public void stop() {
		running = false;
		// quit drops messages still queued on the decode thread. A decode already running still
		// finishes and posts, and that result is ignored because running is false.
		decodeThread.quit();
		removeMessages(MSG_DECODE_SUCCEEDED);
		removeMessages(MSG_DECODE_FAILED);
		removeMessages(MSG_RESTART);
	}

	private void requestNextFrame() {
		activity.drawViewfinder();
		CameraManager.get().requestPreviewFrame(decodeHandler, MSG_DECODE);
	}

	/**
	 * 在解码线程上：只看取景框对应的那一块
	 */
	private void decode(byte[] data, int width, int height) {
		Result result = null;
		try {
			// The crop covers the whole frame, from (0, 0) to width x height.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width,
					height, false);
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// A failed read and an IllegalArgumentException from the source both count as no code
			// found.
			result = null;
		} catch (IllegalArgumentException e) {
			result = null;
		} finally {
			// Reset in finally so that state kept by decodeWithState doesn't carry over to the
			// next frame, whether or not a code was found.
			reader.reset();
		}
		if (result != null) {
			obtainMessage(MSG_DECODE_SUCCEEDED, result).sendToTarget();
		} else {
			obtainMessage(MSG_DECODE_FAILED).sendToTarget();
		}
	}
}
