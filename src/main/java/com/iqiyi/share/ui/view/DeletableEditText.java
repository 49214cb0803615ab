/*
 * EditText that shows a clear icon on its right while it holds text and empties itself when a
 * touch is released near its right edge. initView loads the icon, attaches a ClearTextWatcher and
 * sets the first icon state. onTouchEvent handles the clear gesture before normal touch handling.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.iqiyi.share.utils.DisplayUtil;
import com.iqiyi.share.R;

public class DeletableEditText extends EditText{
	private final String className = getClass().getSimpleName();
	private Drawable clearDrawable;
	OnEditTextListener listener;
	private Context context;
	public DeletableEditText(Context context) {
		super(context);
		initView(context);
	}

	public DeletableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public DeletableEditText(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Empty text removes all compound drawables; otherwise the clear icon sits on the right with
	 * 14dp padding.
	 */
	final void updateDrawable(){
		if (length() < 1) {
			setCompoundDrawablesWithIntrinsicBounds(null, null, 
					null, null);
		} else {
			setCompoundDrawablePadding(DisplayUtil.dipToPx(context, 14));
			setCompoundDrawablesWithIntrinsicBounds(null, null, 
					clearDrawable, null);
		}
	}
	
	private  void initView(Context context) {
		this.context = context;
        Resources res = this.context.getResources();
        clearDrawable = res.getDrawable(R.drawable.btn_close);
        // Add Listener.
        this.addTextChangedListener(new ClearTextWatcher(this));
        updateDrawable();

    }

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	@Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clearDrawable != null && event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();

            Rect rect = new Rect();
            // Screen coordinates from the global visible rect match getRawX and getRawY, so the
            // test holds wherever the field is placed.
            getGlobalVisibleRect(rect);
            
            // 右侧100像素内的点击视为点击清除按钮
            rect.left = rect.right - 100;
            if (rect.contains(x, y)) {
                this.setText("");
            }
        }
        // The event still goes to EditText, so a release inside the zone also moves the cursor and
        // focus as usual.
        return super.onTouchEvent(event);
    }
	
	
	 /**
     * Real Time Text Change Listener.
     */
	public void setOnEditTextListener(OnEditTextListener listener) {
		this.listener = listener;
	}
}
