/*
 * Provides a vertical index strip for Android that draws a list of labels top to bottom and
 * reports which one the finger is over. setData supplies the labels and a parallel list of Integer
 * ids, and it must run before drawing or touching has any effect. onDraw splits the height into
 * equal cells and centers one label in each. dispatchTouchEvent maps the touch Y onto the same
 * cells, passes the matching id to the listener and shows the label in the optional preview
 * TextView.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.share.R;

import java.util.List;

public class SeekBarView extends View {

	// 每个项目的高度
	private float cellHeight;
	// 文字id列表
	private List letterIds;
	// 文本列表
	private List letters;
	private OnLetterChangedListener letterChangedListener;
	// 项目的个数
	private int itemCount;
	// 显示选项的容器
	private TextView letterTextView;

	public SeekBarView(Context context) {
		super(context);
	}

	public SeekBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SeekBarView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setData(List letters, List letterIds) {
		this.letters = letters;
		this.letterIds = letterIds;
		// itemCount is cached from letters, so the two lists are expected to have the same size or
		// the id lookup can go out of range.
		this.itemCount = letters.size();
		invalidate();
		requestLayout();
	}

	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every event is consumed (the method always returns true), so neither children nor parent
		// handlers see touches on this strip.
		OnLetterChangedListener l = this.letterChangedListener;
		switch (event.getAction()) {
		// Every action other than 1 (ACTION_UP), such as down and move, takes this branch: it
		// highlights the strip and picks a cell.
		default:
			setBackgroundResource(R.drawable.auto_layout_full_blue_radius5);
			// getY() is a float, so the division keeps fractions before truncating; for example Y
			// 150 on a 600 px strip with 26 items gives 150/600*26 = 6.5, which becomes cell 6.
			int i = (int) (event.getY() / getHeight() * itemCount);
			// The bounds check drops touches dragged above or below the strip, where Y is negative
			// or at least the height.
			if ((this.letters != null) && (i >= 0) && (i < this.letters.size())) {
				if (l != null) {
					l.onLetterChanged((Integer) this.letterIds.get(i));
				}
				if (this.letterTextView != null) {
					this.letterTextView.setText((CharSequence) this.letters
							.get(i));
					this.letterTextView.setVisibility(View.VISIBLE);
				}
			}
			break;
		case 1:
			// Lifting the finger clears the highlight to a transparent color and hides the
			// preview.
			setBackgroundDrawable(new ColorDrawable(0));
			if (letterTextView != null) {
				this.letterTextView.setVisibility(View.GONE);
			}
			break;
		}
		return true;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 当文本列表存在且不为空的情况下
		if (letters != null && itemCount > 0) {
			// 获得控件的宽度
			int i = getWidth();
			// 单元格的高度等于控件的总高度除以项目个数
			cellHeight = (getHeight() / itemCount);
			// A new Paint is built on every draw with black, anti-aliased, 20 px text.
			Paint paint = new Paint();
			// 文字颜色设置
			paint.setColor(Color.BLACK);
			// 设置文字样式
			Typeface typeface = Typeface.DEFAULT;
			paint.setTypeface(typeface);
			// 设置文字抗锯齿效果
			paint.setAntiAlias(true);
			// 设置文字大小
			paint.setTextSize(20.0F);
			// Loops over every label; when b reaches the list size the paint is reset and drawing
			// stops.
			for (int b = 0;;) {
				if (b == letters.size()) {
					paint.reset();
					break;
				}
				// 获得文本的x坐标
				float x = i / 2 - paint.measureText((String) letters.get(b))
						/ 2.0F;
				// 获得y坐标
				float y = (float) (b + 0.5D) * cellHeight;
				// The offset moves the baseline so the text sits about the cell's vertical center
				// instead of starting its baseline there; for example at cell 3 with cellHeight
				// 23, y is 3.5 * 23 = 80.5 before the offset is added.
				Paint.FontMetrics fontMetrics = paint.getFontMetrics();
				// 获得文本baseline相对于y坐标的偏移
				float baselineOffset = (fontMetrics.descent - fontMetrics.top) / 2.0F;
				canvas.drawText((String) letters.get(b), x, y + baselineOffset, paint);
				b++;
			}
		}
	}

	public void setOnTouchingLetterChangedListener(
			OnLetterChangedListener listener) {
		this.letterChangedListener = listener;
	}

	public void setTextView(TextView textView) {
		this.letterTextView = textView;
	}
}
