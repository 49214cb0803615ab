/*
 * Counts how often the vertical-screen tip has been shown, kept in the display_settings
 * preferences, and allows the tip while the count is below 3.
 */
package com.iqiyi.share.utils.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;

import com.iqiyi.share.system.Application;

public class SPDisPlayUtil{ 	
	//显示页面相关操作
	public static final String SP_FILE_NAME = "display_settings";
	private static final String KEY_SHOW_VERTICAL_TIPS_COUNT = "key_show_vertical_tips_count";
	/**
	 * 更新竖屏提示
	 * */
	public static boolean updateShowVerticalTips() {
		SharedPreferences sp = Application.getInstance().getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor = sp.edit(); 	
		// The count is raised before it is checked. From a stored 0, the first and second calls
		// return true and the third returns false, and later calls keep counting.
		editor.putInt(KEY_SHOW_VERTICAL_TIPS_COUNT, getShowVerticalTipsCount()+1); 
		editor.commit(); 	

		return isShowVerticalTips();
	}
	/**
	 * 得到竖屏提示次数
	 * */
	private static int getShowVerticalTipsCount(){
		return Application.getInstance().getSharedPreferences(SP_FILE_NAME, 
				Context.MODE_PRIVATE).getInt(KEY_SHOW_VERTICAL_TIPS_COUNT, 0);
	}
	/**
	 * 得到是否需要显示竖屏提示
	 * */
	public static boolean isShowVerticalTips(){
		return getShowVerticalTipsCount() < 3 ? true: false;
	}
}
