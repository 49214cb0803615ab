/*
 * Container that inflates a single TextView layout into itself and draws it turned 90 degrees
 * clockwise, which is what a Canvas rotation of -270 degrees gives. onFinishInflate caches the
 * TextView and its text size, and setText and dispatchDraw both depend on those values.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.share.R;

public class RotateTextLayout extends FrameLayout {
	private int rotation = 270;
	private TextView textView;
	private float textSize;

	public RotateTextLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_rotate_textview,
				this, true);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// save and restore keep the translation and rotation from carrying over into drawing done
		// after the children.
		canvas.save(); 
		float width = getWidth();
		float height = getHeight();
		// shift by half the text height, then rotate the children around the center
		canvas.translate(-width/2 + textSize/2, 0);
		// For a 100 by 40 layout with 20px text, the canvas first moves left by 40 and then turns
		// around the point (50, 20).
		canvas.rotate(-rotation, width/2, height/2);
		super.dispatchDraw(canvas);
		canvas.restore();
	}

	@Override
	protected void onFinishInflate() {
		textView = (TextView) findViewById(R.id.tv_rotate_textview);
		textSize = textView.getTextSize();
	}

	public void setText(CharSequence text) {
		textView.setText(text);
	}
}
