/*
 * Static helpers keep upgrade-prompt state in a private preferences file separate from the global
 * settings: the version name to display, whether the upgrade dialog was shown, and an
 * UpgradeStatus stored as a serialized string. updateUpgradeStatus serializes through FileUtil,
 * and getUpgradeStatus deserializes it, returning null when nothing usable is stored. Each setter
 * commits before returning.
 */
package com.iqiyi.share.utils.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.iqiyi.share.model.UpgradeStatus;
import com.iqiyi.share.system.Application;
import com.iqiyi.share.utils.FileUtil;
import com.iqiyi.share.utils.QLog;

public class SPUpgradeUtil {
    private static final String SP_FILE_NAME = "version_upgrade";
    private static final String KEY_UPGRADE_DISPLAY_VERSION_NAME = "upgrade_display_version_name";
    private static final String KEY_UPGRADE_DISPLAYED = "upgrade_displayed";
    private static final String KEY_UPGRADE_STATUS = "upgrade_status";

    public static void updateDisplayVersionName(String displayVersionName) {
        // Empty names are ignored, so the stored name cannot be cleared here and
        // getDisplayVersionName keeps returning the older value.
        if(!TextUtils.isEmpty(displayVersionName)) {
            SharedPreferences sp = getSP();
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(KEY_UPGRADE_DISPLAY_VERSION_NAME, displayVersionName);
            editor.commit();
        }
    }

    public static String getDisplayVersionName() {
        SharedPreferences spf = getSP();
        String versionName = spf.getString(KEY_UPGRADE_DISPLAY_VERSION_NAME, null);
        if(TextUtils.isEmpty(versionName)) {
            versionName = null;
        }
        return versionName;
    }

    /**
     * @param upgradeDisplayed 更新弹窗是否显示
     */
    public static void updateDialogDisplayed(boolean upgradeDisplayed) {
        SharedPreferences sp = getSP();
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY_UPGRADE_DISPLAYED, upgradeDisplayed);
        editor.commit();
    }

    public static boolean getDialogDisplayed() {
        SharedPreferences spf = getSP();
        // Defaults to true, so before updateDialogDisplayed has ever run the dialog counts as
        // already shown.
        return spf.getBoolean(KEY_UPGRADE_DISPLAYED, true);
    }

    /**
     * @param upgradeStatus 更新包下载状态对象
     */
    public static void updateUpgradeStatus(UpgradeStatus upgradeStatus) {
        String statusSeriString = null;
        // A null status, or one that serializes to an empty string, leaves the earlier stored
        // status untouched rather than clearing it.
        if(upgradeStatus != null) {
            statusSeriString = FileUtil.getSeriString(upgradeStatus);
            if(!TextUtils.isEmpty(statusSeriString)) {
                SharedPreferences sp = getSP();
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(KEY_UPGRADE_STATUS, statusSeriString);
                editor.commit();
            }
        }
    }

    public static UpgradeStatus getUpgradeStatus() {
        SharedPreferences spf = getSP();
        UpgradeStatus status = null;
        String statusSeriString = spf.getString(KEY_UPGRADE_STATUS, null);

        if(!TextUtils.isEmpty(statusSeriString)) {
            // Any failure while deserializing or casting, for example stored data that does not
            // form an UpgradeStatus, is logged and turned into null, so callers treat it as no
            // stored status.
            try {
                status = (UpgradeStatus)FileUtil.getObjectFromSerString(statusSeriString);
            } catch (Exception e) {
                QLog.e(e);
                status = null;
            }
        }
        return status;
    }

    private static SharedPreferences getSP() {
        return Application.getInstance().getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
    }

}
