package com.iqiyi.share.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.iqiyi.share.system.Application;

/**
 * 屏幕尺寸与密度换算. The values come from the application's resources, or from the system's
 * before the application exists.
 */
public class DisplayUtil {

	private static Resources getResources() {
		Application application = Application.getInstance();
		return application != null ? application.getResources() : Resources.getSystem();
	}

	private static DisplayMetrics getDisplayMetrics() {
		return getResources().getDisplayMetrics();
	}

	/** dip转像素, rounded */
	public static int dipToPx(float dip) {
		return (int) (dip * getDisplayMetrics().density + 0.5f);
	}

	public static int dipToPx(int dip) {
		return dipToPx((float) dip);
	}

	/** 屏幕宽度(像素) */
	public static int getScreenWidth() {
		return getDisplayMetrics().widthPixels;
	}

	/** 屏幕高度(像素) */
	public static int getScreenHeight() {
		return getDisplayMetrics().heightPixels;
	}

	/** dip转像素 with the given context's display metrics, rounded */
	public static int dipToPx(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 屏幕宽度(像素), from the given context's resources */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 屏幕高度(像素), from the given context's resources */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** 屏幕密度dpi */
	public static int getDensityDpi() {
		return getDisplayMetrics().densityDpi;
	}

	/**
	 * 字体缩放后的像素密度(scaledDensity), i.e. the pixels of one sp at the user's font size.
	 */
	public static float getFontSize() {
		DisplayMetrics dm = getDisplayMetrics();
		QLog.p("density=" + dm.density + ", scaledDensity=" + dm.scaledDensity + ", densityDpi="
				+ dm.densityDpi + ", screen=" + dm.widthPixels + "x" + dm.heightPixels);
		return dm.scaledDensity;
	}

	/**
	 * 状态栏高度(像素): the top of the activity window's visible frame once it is laid out, else
	 * the system's status bar dimension.
	 */
	public static int getStatusHeight(Context context) {
		if (context instanceof Activity) {
			Rect frame = new Rect();
			((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			if (frame.top > 0) {
				return frame.top;
			}
		}
		Resources res = context != null ? context.getResources() : getResources();
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}
}
