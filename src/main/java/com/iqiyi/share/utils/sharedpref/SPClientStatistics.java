/*
 * Stores recording statistics records as strings in three SharedPreferences files. A main file and
 * a history file hold records under numbered keys QPCS0, QPCS1 and so on, and a backup file holds
 * one capture record under QPCS. One static keyindex serves both numbered files, so the next
 * number, and the key that modify and read use, come from whichever numbered write ran last.
 * getVideoRecordArray collects the numbered records, then wipes all three files and resets
 * keyindex.
 */
package com.iqiyi.share.utils.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.iqiyi.share.system.Application;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class SPClientStatistics {

	private static final String SP_FILE_NAME = "client_statistics";
	private static final String SP_HISTORY_FILE_NAME = "history_client_statistics";
	private static final String SP_BAK_FILE_NAME = "bak_client_statistics";
	
	private static final String KEY_VIDEO_DURATION = "video_duration";
	private static final String KEY_FILTER_INDEX = "filter_index";
	private static final String KEY_BACKGROUND_MUSIC_INDEX = "background_music_index";
	private static final String KEY_INVOKE_BY_WX = "invoke_by_wx";
	private static final String KEY_CAMERA_ID = "camera_id";
	private static final String KEY_FLASH_STATE = "flash_state";
	private static final String KEY_BACKGROUND_VOLUME = "background_volume";
	private static final String KEY_ORIGIN_VOLUME = "origin_volume";
	private static final String KEY_NETWORK_CONDITION = "network_condition";
	private static final String KEY_VIDEO_CLIP_LEN = "video_clip_length";
	
	
	/**
	 * Every getVideoRecordArray call clears and refills this same list object, so a list returned
	 * earlier changes too.
	 */
	private static ArrayList<String> prefList = new ArrayList<String>();
	
	/**
	 * Next number to try. It starts at 0 in each process, goes back to 0 after collection, and is
	 * shared by the main and history files.
	 */
	private static int keyindex = 0;
	
	/**
	 * 更新录像记录
	 */
	public static void updateCaptureVideoRecord(String record) {
		// Overwrites the single backup capture record; no numbering is involved.
		SharedPreferences	sp = Application.getInstance().getSharedPreferences(SP_BAK_FILE_NAME, Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor = sp.edit(); 	
		editor.putString("QPCS", record); 
		editor.commit(); 
	}

	/**
	 * 更新录像记录
	 */
	public static void updateVideoRecord(String record) {
		SharedPreferences	sp = Application.getInstance().getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor = sp.edit(); 	
		// Skips numbers already stored in this file, so records from a previous run are not
		// overwritten. Example: QPCS0 and QPCS1 exist and keyindex is 0, so the loop reaches 2,
		// QPCS2 is written and keyindex becomes 3.
		while (sp.contains("QPCS"+keyindex)) {
			keyindex++;
		}
		editor.putString("QPCS"+keyindex, record); 
		keyindex++;
		editor.commit(); 
	}
	/**
	 * 修改录像记录
	 */
	public static void modifyVideoRecordItem(String record) {
		SharedPreferences	sp = Application.getInstance().getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor = sp.edit(); 	
		// Writes to keyindex-1, which is the record just written by updateVideoRecord; after a
		// history write or a reset it names a different key.
		editor.putString("QPCS"+(keyindex-1), record); 
		editor.commit(); 
	}
	/**
	 * 更新历史录像记录
	 */
	public static void updateHistoryVideoRecord(String record) {
		SharedPreferences	sp = Application.getInstance().getSharedPreferences(SP_HISTORY_FILE_NAME, Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor = sp.edit(); 	
		// Numbering continues from the same keyindex as the main file, so between resets a number
		// is not reused across the two files.
		while (sp.contains("QPCS" + keyindex)) {
			keyindex++;
		}
		editor.putString("QPCS" + keyindex, record); 
		keyindex++;
		editor.commit(); 
	}
	
	/**
	 * 获取所有录像记录
	 */
	public static ArrayList<String> getVideoRecordArray() {
		prefList.clear();
		
		//获取历史统计信息
		SharedPreferences spHistory = Application.getInstance().getSharedPreferences(SP_HISTORY_FILE_NAME, Context.MODE_PRIVATE);
		String theValue;
		// History values come before main ones. Within each file, the order is whatever the key
		// set yields, not the key number.
		Set<String> keySetHistory = spHistory.getAll().keySet();
		for (Iterator<String> iterator = keySetHistory.iterator(); iterator.hasNext();) {  
			String key = iterator.next();  
			theValue = spHistory.getString(key, null);
			if (theValue != null)
				prefList.add(theValue);
		}
		
		SharedPreferences sp = Application.getInstance().getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
		Set<String> keySet = sp.getAll().keySet();
		for (Iterator<String> iterator = keySet.iterator(); iterator.hasNext();) {  
			String key = iterator.next();  
			theValue = sp.getString(key, null);
			if (theValue != null)
				prefList.add(theValue);
		}
		// Resetting before clearing means the next numbered write starts again at QPCS0.
		keyindex = 0;
		clearVideoRecord();	
		return prefList;
	}	
	
	public static void clearVideoRecord() {
		SharedPreferences	sp = Application.getInstance().getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor = sp.edit(); 	
		editor.clear();
		editor.commit(); 	
		
		SharedPreferences spHistory = Application.getInstance().getSharedPreferences(SP_HISTORY_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editorHistory = spHistory.edit(); 	
		editorHistory.clear();
		editorHistory.commit(); 	
		
		SharedPreferences spBak = Application.getInstance().getSharedPreferences(SP_BAK_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editorBak = spBak.edit(); 	
		editorBak.clear();
		editorBak.commit(); 	
	}
	
	public static String getCaptureRecord() {
		SharedPreferences sp = Application.getInstance().getSharedPreferences(SP_BAK_FILE_NAME, Context.MODE_PRIVATE);
		String sh = sp.getString("QPCS", null);
		// An empty stored string is treated the same as no record.
		return TextUtils.isEmpty(sh) ? null : sh;
	}	
	
	public static String getVideoRecord() {
		SharedPreferences sp = Application.getInstance().getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
		// After a reset this reads QPCS-1, which no write creates, so the result is null.
		String sh = sp.getString("QPCS"+(keyindex-1), null);
		return TextUtils.isEmpty(sh) ? null : sh;
	}
}
