/*
 * Records a login or logout: the flag and the base user info are saved through SPUserUtil. Then
 * the shared UserLoginModel of UserLoginObservable is updated with them and with the operation
 * code, and passed back through setData.
 */
package com.iqiyi.share.utils;

import com.iqiyi.share.controller.observer.observable.UserLoginObservable;
import com.iqiyi.share.controller.sns.LoginOperationCode;
import com.iqiyi.share.model.BaseUserInfoModel;
import com.iqiyi.share.model.UserLoginModel;
import com.iqiyi.share.utils.sharedpref.SPUserUtil;

public class LoginUtil {

    /**
     * 更新登录态
     */
    public static void updateLoginState(boolean login , BaseUserInfoModel baseUserInfoModel , LoginOperationCode loginOperationCode) {
        SPUserUtil.updateLogined(login);
        SPUserUtil.updateMainBaseUserInfo(baseUserInfoModel);
        // The observable must already hold a model; it is changed in place, not replaced.
        UserLoginModel userLoginModel = UserLoginObservable.getInstance().getData();
        userLoginModel.setLogin(login);
        userLoginModel.setBaseUserInfoModel(baseUserInfoModel);
        userLoginModel.setLoginOperationCode(loginOperationCode);
        UserLoginObservable.getInstance().setData(userLoginModel);
    }
}
