/*
 * Reads the source path, output size and scale flag from the intent. It decodes the image
 * downsampled to at most 2048 pixels a side and shows it in a CropFrameView above Cancel and OK
 * buttons. OK takes the frame's rectangle, then crops and scales the bitmap on a new thread and
 * overwrites the source file with JPEG; back on the main thread it sets the result and finishes.
 * The busy flag is shared with the frame view to stop dragging and repeated saves during that
 * work.
 */
package com.iqiyi.share.controller.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.iqiyi.share.R;
import com.iqiyi.share.utils.QLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪图片的界面。Intent 的 extra：image-path 为要裁剪的图片文件，裁剪结果也写回这个文件（JPEG）；
 * aspectX、aspectY 为裁剪框的宽高比（没有时可任意）；outputX、outputY 为结果的大小（没有时为所选区域
 * 的大小，scale 为 true 时放大到这个大小，否则只缩小）。用户拖动裁剪框（拖四角改大小）后保存，结果为
 * RESULT_OK，data 为文件的地址；取消为 RESULT_CANCELED。
 */
public class CropImage extends Activity {

	private static final String TAG = "CropImage";
	/** 读图片时的最大边长（像素），更大的图按 2 的幂缩小 */
	private static final int MAX_DECODE_SIZE = 2048;
	private static final int JPEG_QUALITY = 90;

	/** 正在保存，裁剪框不接受触摸 */
	boolean busy = false;
	/** 正在从几个候选框中选一个（CropImageView 用）；本界面只有一个框，总为 false */
	boolean pickingHighlight = false;
	/** 选中的候选框（CropImageView 用），没有时为 null */
	Object selectedHighlight;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private String imagePath;
	private Bitmap bitmap;
	/** 读图片时缩小的倍数 */
	private int sampleSize = 1;
	private int outputX;
	private int outputY;
	private boolean scaleUp;
	private CropFrameView frameView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		imagePath = intent.getStringExtra("image-path");
		outputX = intent.getIntExtra("outputX", 0);
		outputY = intent.getIntExtra("outputY", 0);
		scaleUp = intent.getBooleanExtra("scale", false);
		bitmap = decode(imagePath);
		// A missing, undecodable or too-large file ends the screen at once with RESULT_CANCELED.
		if (bitmap == null) {
			QLog.e(TAG, "cannot decode " + imagePath);
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		frameView = new CropFrameView(this, bitmap, intent.getIntExtra("aspectX", 0),
				intent.getIntExtra("aspectY", 0));
		setContentView(buildLayout());
	}

	private View buildLayout() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xff000000);
		// Weight 1 with zero height gives the frame all the height left above the button bar.
		root.addView(frameView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout bar = new LinearLayout(this);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER);
		Button cancel = new Button(this);
		cancel.setText(R.string.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		Button save = new Button(this);
		save.setText(R.string.ok);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(save, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		FrameLayout frame = new FrameLayout(this);
		frame.addView(root);
		return frame;
	}

	private Bitmap decode(String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size, so the sample size is picked before any pixels are
		// loaded.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		sampleSize = 1;
		// The sample size doubles until both sides fit; e.g. 5000x3000 tries 1 (5000 too big),
		// then 2 (2500 too big), then 4 (1250x750). The crop rectangle is then measured in these
		// sampled pixels.
		while (options.outWidth / sampleSize > MAX_DECODE_SIZE || options.outHeight / sampleSize > MAX_DECODE_SIZE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		try {
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			QLog.e(e);
			return null;
		}
	}

	/**
	 * 在后台裁剪并写回文件，然后结束界面
	 */
	private void save() {
		// A second tap while saving does nothing.
		if (busy) {
			return;
		}
		busy = true;
		final Rect crop = frameView.getCropRect();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean saved = writeCrop(crop);
				// Setting the result and finishing must happen on the main thread, so the outcome
				// is posted through the main-looper handler.
				handler.post(new Runnable() {
					@Override
					public void run() {
						busy = false;
						if (saved) {
							setResult(RESULT_OK, new Intent().setData(Uri.fromFile(new File(imagePath))));
						} else {
							setResult(RESULT_CANCELED);
						}
						finish();
					}
				});
			}
		}).start();
	}

	private boolean writeCrop(Rect crop) {
		// An empty frame saves nothing and cancels.
		if (crop.width() <= 0 || crop.height() <= 0) {
			return false;
		}
		// A zero or missing output size falls back to the crop size.
		int width = outputX > 0 ? outputX : crop.width();
		int height = outputY > 0 ? outputY : crop.height();
		// Without scale, a larger output is shrunk by one ratio so neither side exceeds the crop.
		// For example, output 600x600 for a 400x300 crop gives ratio min(0.67, 0.5) = 0.5 and
		// 300x300. With scale set, the output size is used as given.
		if (!scaleUp && (width > crop.width() || height > crop.height())) {
			// 只缩小：保持宽高比，不超过所选区域
			float ratio = Math.min((float) crop.width() / width, (float) crop.height() / height);
			width = Math.max(1, Math.round(width * ratio));
			height = Math.max(1, Math.round(height * ratio));
		}
		FileOutputStream out = null;
		try {
			Bitmap cropped = Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height());
			Bitmap result = Bitmap.createScaledBitmap(cropped, width, height, true);
			// The source file is overwritten, so the result data points at that same path.
			out = new FileOutputStream(imagePath);
			return result.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
		} catch (IOException e) {
			QLog.e(e);
			return false;
		} catch (OutOfMemoryError e) {
			QLog.e(e);
			return false;
		} finally {
			// The stream is closed whether compress succeeded or a catch ran; a close error is
			// only logged.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					QLog.e(e);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// While a save is running, its thread still reads the bitmap, so it isn't recycled then.
		if (bitmap != null && !busy) {
			bitmap.recycle();
			bitmap = null;
		}
	}
}
