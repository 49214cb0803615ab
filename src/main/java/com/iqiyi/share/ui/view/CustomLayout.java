package com.iqiyi.share.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

/**
 * Root layout of the screens with a write-content layer (EffectActivity, CaptureShareActivity).
 * While the soft keyboard is up, Back normally only closes the keyboard and a second Back is
 * needed to close the layer. This layout hands Back to the activity set by setMainActivity before
 * the keyboard sees it, so one press closes the layer, whose closing also hides the keyboard.
 */
public class CustomLayout extends RelativeLayout {
	/**
	 * Weak, so a finished activity is not kept alive.
	 */
	private static WeakReference<Context> mainActivity;

	public CustomLayout(Context context) {
		super(context);
	}

	public CustomLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The activity whose onBackPressed gets Back; the last call wins.
	 */
	public static void setMainActivity(Context context) {
		mainActivity = new WeakReference<Context>(context);
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		Context context = mainActivity == null ? null : mainActivity.get();
		// Only for the activity this layout belongs to.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && context instanceof Activity
				&& context == getContext()) {
			if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
				((Activity) context).onBackPressed();
			}
			return true;
		}
		return super.dispatchKeyEventPreIme(event);
	}
}
