/*
 * Syncs social-account binding state from a list string into user preferences and the shared
 * SnsBindObservable model, then publishes the model. Each platform is tested by whether the string
 * contains a digit: "1" for Sina, "2" for QQ and "4" for Renren.
 */
package com.iqiyi.share.utils;

import com.iqiyi.share.controller.observer.observable.SnsBindObservable;
import com.iqiyi.share.model.SnsBindInfoModel;
import com.iqiyi.share.utils.sharedpref.SPUserUtil;

public class SnsUtil {
    public static void updateMainSnsList(String snsList) {
        SPUserUtil.updateSnsList(snsList);

        SnsBindInfoModel mSnsBindInfoModel = SnsBindObservable.getInstance().getData();
        mSnsBindInfoModel.setSnsList(snsList);

        // A match sets the bound flag and the fixed nickname label "已绑定"; no match, or a null
        // list, clears both. Because this is a substring test, "1,4" binds Sina and Renren and
        // clears QQ, and "12" counts as both "1" and "2".
        if (snsList != null && snsList.contains("1")) {
            SPUserUtil.updateMainSinaBinded(true);
            SPUserUtil.updateMainSinaNick("已绑定");
            mSnsBindInfoModel.setSinaBinded(true);
            mSnsBindInfoModel.setSinaUserNick("已绑定");
        } else {
            SPUserUtil.updateMainSinaBinded(false);
            SPUserUtil.updateMainSinaNick(null);
            mSnsBindInfoModel.setSinaBinded(false);
            mSnsBindInfoModel.setSinaUserNick(null);
        }

        if (snsList != null && snsList.contains("2")) {
            SPUserUtil.updateMainQQBinded(true);
            SPUserUtil.updateMainQQNick("已绑定");
            mSnsBindInfoModel.setQQBinded(true);
            mSnsBindInfoModel.setQqUserNick("已绑定");
        } else {
            SPUserUtil.updateMainQQBinded(false);
            SPUserUtil.updateMainQQNick(null);
            mSnsBindInfoModel.setQQBinded(false);
            mSnsBindInfoModel.setQqUserNick(null);
        }

        if (snsList != null && snsList.contains("4")) {
            SPUserUtil.updateMainRenrenBinded(true);
            SPUserUtil.updateMainRenrenNick("已绑定");
            mSnsBindInfoModel.setRenrenBinded(true);
            mSnsBindInfoModel.setRenrenUserNick("已绑定");
        } else {
            SPUserUtil.updateMainRenrenBinded(false);
            SPUserUtil.updateMainRenrenNick(null);
            mSnsBindInfoModel.setRenrenBinded(false);
            mSnsBindInfoModel.setRenrenUserNick(null);
        }

        SnsBindObservable.getInstance().setData(mSnsBindInfoModel);
    }

    /**
     * Republishes the current model unchanged, so observers refresh without any stored value
     * changing.
     */
    public static void justNotifySnsList(){
        SnsBindInfoModel mSnsBindInfoModel = SnsBindObservable.getInstance()
                .getData();

        SnsBindObservable.getInstance().setData(mSnsBindInfoModel);
    }


}
