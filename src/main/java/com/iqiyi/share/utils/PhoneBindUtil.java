/*
 * Saves the phone-bind flag and number to user preferences, then copies them into the shared
 * PhoneBindObservable model and republishes it through setData so observers see the change.
 */
package com.iqiyi.share.utils;

import com.iqiyi.share.controller.observer.observable.PhoneBindObservable;
import com.iqiyi.share.model.PhoneBindState;
import com.iqiyi.share.utils.sharedpref.SPUserUtil;

public class PhoneBindUtil {
	
	public static void updatePhoneProfile(boolean hasBound,String Phone){
		PhoneBindState mPhoneBindState = PhoneBindObservable.getInstance().getData();
		SPUserUtil.updatePhoneBinded(hasBound);
		SPUserUtil.updateMainPhoneNumber(Phone);
		mPhoneBindState.setPhoneBinded(hasBound);
		mPhoneBindState.setPhoneNumber(Phone);
		PhoneBindObservable.getInstance().setData(mPhoneBindState);
		
	}

}
