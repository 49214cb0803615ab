/*
 * Gathers this app's saved accounts off the main thread, then on the UI thread stores them in
 * ShowAccountListActivity. It then starts querying the other apps from the end of
 * SupportedAppList.packageNames, with pendingAppCount as the count of apps still to ask. With no
 * listed apps it posts MSG_ACCOUNTS_READY directly.
 */
package com.iqiyi.sso.sdk.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.text.TextUtils;

import com.iqiyi.sso.sdk.SupportedAppList;
import com.iqiyi.sso.sdk.client.SsoClient;
import com.iqiyi.sso.sdk.model.IQIYIAccount;
import com.iqiyi.sso.sdk.util.AppIdListCodec;
import com.iqiyi.sso.sdk.util.LogUtils2;

import java.util.ArrayList;

/**
 * 在后台读出本应用保存的账号，然后在主线程依次向其他参与单点登录的应用要它们的账号
 * （ShowAccountListActivity.switchToApp），都问过后显示列表。
 */
class AccountLoaderThread implements Runnable {

    private final ShowAccountListActivity activity;

    AccountLoaderThread(ShowAccountListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final ArrayList local = new ArrayList();
        AccountManager accountManager = AccountManager.get(activity);
        try {
            for (Account account : accountManager.getAccountsByType(activity.getPackageName())) {
                String token = accountManager.getUserData(account, SsoClient.KEY_USER_TOKEN);
                // Accounts without a token cannot be used to log in, so they are left out of the
                // list.
                if (TextUtils.isEmpty(token)) {
                    continue;
                }
                IQIYIAccount item = new IQIYIAccount(account.name, token,
                        accountManager.getUserData(account, SsoClient.KEY_USER_NICK));
                item.setAccountType(account.type);
                item.setAppNameList(AppIdListCodec.decode(accountManager.getUserData(account, SsoClient.KEY_APP_ID_LIST)));
                local.add(item);
            }
        } catch (SecurityException e) {
            // A SecurityException leaves local empty or partly filled, and the flow below still
            // runs.
            LogUtils2.log(activity.logTag, "不能读取账号: " + e);
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activity fields are assigned on the UI thread, the same thread as the list
                // and handler code that reads them.
                activity.accounts = local;
                activity.pendingAppCount = SupportedAppList.packageNames.length;
                if (activity.pendingAppCount > 0) {
                    // The last package is asked first; with the one-entry list, pendingAppCount is
                    // 1 and index 0 is used.
                    activity.switchToApp(SupportedAppList.packageNames[activity.pendingAppCount - 1], activity.appId);
                } else {
                    new ResultHandler(activity).sendEmptyMessage(ResultHandler.MSG_ACCOUNTS_READY);
                }
            }
        });
    }
}
