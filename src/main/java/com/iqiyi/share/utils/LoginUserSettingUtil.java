/*
 * Turns the string flags of a logged-in user's settings into calls on PrivacySettingUtil and
 * PushSettingUtil.
 */
package com.iqiyi.share.utils;

/**
 * 登录用户设置的util
 */
public class LoginUserSettingUtil {

    /**
     * 更新自己的视频可见的 隐私设置
     */
    public static void updateMyCloudVideoVideoEnable(String fileMode, String verifyMode) {
        // Only "1" enables a setting, compared ignoring case; any other text disables it.
        boolean enableViewVideo = fileMode.equalsIgnoreCase("1");

        boolean enableJoinVerify = verifyMode.equalsIgnoreCase("1");
        PrivacySettingUtil.updatePrivacyProfile(enableJoinVerify, enableViewVideo);
    }

    /**
     * 更新推送设置
     *
     * @param pushMode : 0=关闭推送 1、2=开启推送
     */
    public static void updatePushProfile(String pushMode) {
        int iPushMode = -1;
        try {
            iPushMode = Integer.parseInt(pushMode);
        } catch (NumberFormatException e) {
            // An unparsable value keeps -1 and is logged a second time by the default case below.
            QLog.e("pushMode参数非法");
        }
        switch (iPushMode) {
            case 0:
                PushSettingUtil.updatePushEnable(false);
                break;
            case 1:
                // 1 turns push on with the second flag false, 2 turns it on with the flag true,
                // and 0 only switches push off.
                PushSettingUtil.updatePushProfile(true, false);
                break;
            case 2:
                PushSettingUtil.updatePushProfile(true, true);
                break;
            default:
                QLog.e("pushMode参数非法");
                break;
        }
    }

    public static void update(String suggestMode) {

    }

}
