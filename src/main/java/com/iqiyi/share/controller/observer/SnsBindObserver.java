/*
 * Callback that receives the SnsBindInfoModel delivered by SnsBindObservable; the value may be
 * null.
 */
package com.iqiyi.share.controller.observer;

import com.iqiyi.share.model.SnsBindInfoModel;

public interface SnsBindObserver {
	public void updateSnsBind(SnsBindInfoModel snsBindInfoModel);
}
