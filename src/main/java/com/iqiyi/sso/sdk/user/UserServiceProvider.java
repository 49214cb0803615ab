/*
 * Scans this app's own account type and rewrites the nickname of every account whose stored
 * user_id equals the given id.
 */
package com.iqiyi.sso.sdk.user;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.sso.sdk.client.SsoClient;
import com.iqiyi.sso.sdk.util.LogUtils2;

/**
 * 更新本应用保存的单点登录账号（见 SsoClient）的资料。
 */
public class UserServiceProvider {

    private UserServiceProvider() {
    }

    /**
     * 把 uid 为 userId 的账号的昵称改为 nickname
     */
    public static void updateUserInfo(Context context, String userId, String nickname) {
        // An empty or null id returns before AccountManager is used.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        AccountManager accountManager = AccountManager.get(context);
        try {
            for (Account account : accountManager.getAccountsByType(context.getPackageName())) {
                // equals is called on userId, so an account with no stored user_id simply does not
                // match. Every matching account is updated, not just the first one.
                if (userId.equals(accountManager.getUserData(account, SsoClient.KEY_USER_ID))) {
                    accountManager.setUserData(account, SsoClient.KEY_USER_NICK, nickname);
                }
            }
        } catch (SecurityException e) {
            // A SecurityException is logged and not rethrown, so the caller cannot tell that
            // nothing changed.
            LogUtils2.log("UserServiceProvider", "不能修改账号: " + e);
        }
    }
}
