/*
 * Callback that receives the PhoneBindState delivered by PhoneBindObservable; the value may be
 * null.
 */
package com.iqiyi.share.controller.observer;

import com.iqiyi.share.model.PhoneBindState;

public interface PhoneBindObserver {
    public void updatePhoneBindState(PhoneBindState phoneBindState);
}
