/*
 * A title bar with a left image button, a title text and a progress bar, which every constructor
 * inflates from its own layout. Callers get the button through getLeftButton and set the title; an
 * empty or null title hides the text. They also report progress, and only the value 100 hides the
 * bar.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.share.R;

public class PhpTitleBar extends RelativeLayout {

	private ImageButton leftButton;
	private TextView title;
	private ProgressBar progressBar;

	public PhpTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public PhpTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PhpTitleBar(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_php_titleview, this,
				true);
		leftButton = (ImageButton) findViewById(R.id.php_titlebar_leftbutton);
		title = (TextView) findViewById(R.id.php_titlebar_title);
		progressBar = (ProgressBar) findViewById(R.id.php_progressBar);
		// Since 0 is not 100, the progress bar starts out visible.
		updateProgress(0);
	}

	public ImageButton getLeftButton() {
		return leftButton;
	}

	public void setTitle(String title) {
		if (!TextUtils.isEmpty(title)) {
			this.title.setText(title);
			this.title.setVisibility(View.VISIBLE);
		} else {
			this.title.setVisibility(View.GONE);
		}
	}

	/**
	 * Only exactly 100 hides the bar; any other value, including one above 100, shows it. The
	 * number itself is never applied to the bar.
	 */
	public void updateProgress(int progress) {
		if (progress == 100) {
			progressBar.setVisibility(View.GONE);
		} else {
			progressBar.setVisibility(View.VISIBLE);
		}
	}
}
