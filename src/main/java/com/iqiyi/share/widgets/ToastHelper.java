/*
 * A static-only helper: the private constructor blocks instances, and show posts a short toast
 * with the Application singleton as its context.
 */
package com.iqiyi.share.widgets;

import android.widget.Toast;

import com.iqiyi.share.system.Application;

/**
 * 用应用的 Context 显示短提示，不依赖某个界面。
 */
public class ToastHelper {

	private ToastHelper() {
	}

	public static void show(String text) {
		Toast.makeText(Application.getInstance(), text, Toast.LENGTH_SHORT).show();
	}
}
