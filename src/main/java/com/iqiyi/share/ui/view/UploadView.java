/*
 * Shows one upload row: a video thumbnail, a status line, a progress bar with uploaded size, an
 * error text and a close button. initView inflates upload_view into this layout and caches each
 * part. setUploadItem resets the parts to a common state and then shapes them by the item's status
 * index, recording that index in status. setVideoImage loads the thumbnail, and the close button's
 * click handling is given this view.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.sdk.imageload.RequestImageView;
import com.iqiyi.share.R;
import com.iqiyi.share.model.UploadItem;
import com.iqiyi.share.system.TimeFormatter;

public class UploadView extends RelativeLayout{

	private RelativeLayout contentLayout;
	private RequestImageView videoImage;
	private ImageView completeIcon;
	private RelativeLayout progressLayout;
	private TextView statusText;
	private ProgressBar progressBar;
	private TextView sizeText;
	private TextView errorText;
	private ImageView closeButton;
	private int status;
	OnUploadCloseListener closeListener;

	public UploadView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public UploadView(Context context) {
		super(context);
		initView();
	}

	public UploadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		View view = View.inflate(getContext(), R.layout.upload_view, this);
		contentLayout = (RelativeLayout) view.findViewById(R.id.upload_content_layout);
		videoImage = (RequestImageView) view.findViewById(R.id.upload_video_image);
		completeIcon = (ImageView) view.findViewById(R.id.upload_complete_icon);
		progressLayout = (RelativeLayout) view.findViewById(R.id.upload_progress_layout);
		statusText = (TextView) view.findViewById(R.id.upload_status_text);
		progressBar = (ProgressBar) view.findViewById(R.id.upload_progress_bar);
		sizeText = (TextView) view.findViewById(R.id.upload_size_text);
		errorText = (TextView) view.findViewById(R.id.upload_error_text);
		closeButton = (ImageView) view.findViewById(R.id.upload_close_button);

		// The close button's handler gets this view as its reference.
		closeButton.setOnClickListener(new CloseClickListener(this));
	}

	/**
	 * The uploaded amount is the file length times the total percent, so the fraction is expected
	 * in 0..1; for example, 10,000,000 bytes at 0.25 gives 2,500,000 before formatting, and the
	 * two formatted sizes are joined by "/".
	 */
	private String formatProgressText(UploadItem uploadItem) {
		double fileLength = uploadItem.getVideoFileLength();
		double l = fileLength * uploadItem.getTotalPercent();
		return TimeFormatter.formatSize((long) l) + "/"
				+ TimeFormatter.formatSize(uploadItem.getVideoFileLength());
	}

	/**
	 * A null item leaves the view unchanged. The progress block, bar, size text, error text and
	 * check icon are reset first, then the status case adjusts them.
	 */
	public void setUploadItem(UploadItem uploadItem) {
		if (uploadItem != null) {
			this.progressLayout.setVisibility(View.VISIBLE);
			this.errorText.setVisibility(View.GONE);
			this.progressBar.setVisibility(View.VISIBLE);
			this.sizeText.setVisibility(View.VISIBLE);
			this.completeIcon.setVisibility(View.GONE);
			this.status = uploadItem.getStatusIndex();
			switch (this.status) {
			// Any status outside 1 to 6 keeps the reset state and leaves the status text as it
			// was.
			default:
				return;
			// Status 1: uploading with the normal progress drawable; progress is truncated to a
			// percent, so 0.456 becomes 45.
			case 1:
				this.statusText.setText(R.string.progress_upload);
				this.progressBar.setProgressDrawable(getResources().getDrawable(
								R.drawable.progress_bg));
				this.progressBar.setProgress((int) (100.0D * uploadItem
						.getTotalPercent()));
				this.sizeText.setText(formatProgressText(uploadItem));
				return;
			// Status 2: waiting; the bar and size text are hidden but keep their space.
			case 2:
				this.statusText.setText(R.string.progress_waiting);
				this.progressBar.setVisibility(View.INVISIBLE);
				this.sizeText.setVisibility(View.INVISIBLE);
				return;
			// Status 3: upload done, with the complete drawable and the check icon shown.
			case 3:
				this.statusText.setText(R.string.progress_upload_completed);
				this.progressBar.setProgressDrawable(getResources().getDrawable(
								R.drawable.progress_bg_complete));
				this.progressBar.setProgress((int) (100.0D * uploadItem
						.getTotalPercent()));
				this.sizeText.setText(formatProgressText(uploadItem));
				this.completeIcon.setVisibility(View.VISIBLE);
				return;
			// Status 4: verified, with the complete drawable but no check icon.
			case 4:
				this.statusText.setText(R.string.progress_verified_completed);
				this.progressBar.setProgressDrawable(getResources().getDrawable(
								R.drawable.progress_bg_complete));
				this.progressBar.setProgress((int) (100.0D * uploadItem
						.getTotalPercent()));
				this.sizeText.setText(formatProgressText(uploadItem));
				return;
			// Statuses 5 and 6 hide the whole progress block and show an error text, and differ
			// only in the message.
			case 5:
				this.progressLayout.setVisibility(View.INVISIBLE);
				this.errorText.setVisibility(View.VISIBLE);
				this.errorText.setText(R.string.upload_error);
				this.sizeText.setVisibility(View.INVISIBLE);
				return;
			case 6:
				this.progressLayout.setVisibility(View.INVISIBLE);
				errorText.setVisibility(View.VISIBLE);
				errorText.setText(R.string.verified_error);
				sizeText.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void setOnUploadCloseListener(
			OnUploadCloseListener listener) {
		this.closeListener = listener;
	}

	public void setVideoImage(String url) {
		// The default resource is set before the URL is handed to the image view.
		videoImage.setDefaultImageResId(R.drawable.default_video_place_holder_bg);
		videoImage.setImageUrl(url);
	}
}
