/*
 * Ties the SSO pieces together. isSsoAvailable checks saved accounts and the other listed apps,
 * and fetchAccount keeps the listener and starts the account picker for a result. The host
 * activity must forward its onActivityResult calls here, so that the chosen account is saved under
 * this app's account type and the listener is run. saveAccount writes through AccountManager: it
 * adds the account only when it is missing, then merges this package into the account's app-id
 * list.
 */
package com.iqiyi.sso.sdk.client;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.sso.sdk.SupportedAppList;
import com.iqiyi.sso.sdk.callback.SsoAccountListener;
import com.iqiyi.sso.sdk.model.IQIYIAccount;
import com.iqiyi.sso.sdk.ui.ShowAccountListActivity;
import com.iqiyi.sso.sdk.util.AppIdListCodec;
import com.iqiyi.sso.sdk.util.LogUtils2;
import com.iqiyi.sso.sdk.util.PackageUtils;

import java.util.ArrayList;

/**
 * 单点登录的客户端。各应用把登录过的账号存在系统的账号管理（AccountManager）中，账号种类为应用的包名，
 * 账号名为登录名，数据 user_id、user_nick、user_token 和使用它的应用列表 account_app_id_list（见
 * AppIdListCodec）。fetchAccount 打开 ShowAccountListActivity 让用户从本应用和其他应用（UidActivity）
 * 保存的账号中选一个。
 */
public class SsoClient {

    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_USER_NICK = "user_nick";
    public static final String KEY_USER_TOKEN = "user_token";
    public static final String KEY_APP_ID_LIST = "account_app_id_list";

    /** ShowAccountListActivity 返回的 result_data 中所选的账号 */
    public static final String RESULT_ACCOUNT = "sso_account";

    /** fetchAccount 打开账号列表的请求码 */
    public static final int REQUEST_CODE_SSO = 0x5301;

    private static final String TAG = SsoClient.class.getSimpleName();

    private final Context context;
    /**
     * Replaced by each fetchAccount call, so only the latest listener gets results.
     */
    private SsoAccountListener listener;

    public SsoClient(Context context) {
        this.context = context;
    }

    /**
     * 本应用保存有账号，或者设备上有其他参与单点登录的应用
     */
    public static boolean isSsoAvailable(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        // Any saved account of this app's own type answers true without looking at other apps.
        if (accountManager.getAccountsByType(context.getPackageName()).length > 0) {
            return true;
        }
        for (String packageName : SupportedAppList.packageNames) {
            // This app's own package is skipped, since its accounts were already counted above.
            if (packageName.equals(context.getPackageName())) {
                continue;
            }
            // SSO is available when some other listed app installed on the device has an activity
            // that accepts this action.
            Intent intent = new Intent("android.intent.action.iqiyi.sso");
            intent.setPackage(packageName);
            if (PackageUtils.canHandle(context, intent)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 打开账号列表，结果（见 onActivityResult）交给 listener。构造时的 context 须为 Activity。
     */
    public void fetchAccount(SsoAccountListener listener) {
        // The listener is stored before the Activity check, but when that check fails it is told
        // onCancel at once.
        this.listener = listener;
        // startActivityForResult needs an Activity; any other context ends the fetch immediately.
        if (!(context instanceof Activity)) {
            if (listener != null) {
                listener.onCancel();
            }
            return;
        }
        Intent intent = new Intent(context, ShowAccountListActivity.class);
        // The picker receives the caller's package under "app_id".
        intent.putExtra("app_id", context.getPackageName());
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_SSO);
    }

    /**
     * 界面的 onActivityResult 都交给这里；只处理 fetchAccount 的结果
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, or results arriving with no listener, are ignored.
        if (requestCode != REQUEST_CODE_SSO || listener == null) {
            return;
        }
        // A null intent or a missing result_data bundle leaves account null, and that path leads
        // to onCancel below.
        Bundle result = data == null ? null : data.getBundleExtra("result_data");
        IQIYIAccount account = result == null ? null : (IQIYIAccount) result.getSerializable(RESULT_ACCOUNT);
        if (resultCode != Activity.RESULT_OK || account == null) {
            listener.onCancel();
            return;
        }
        listener.onBindStart();
        // Saved with a null userId, so an existing user_id value is left as it is, while the token
        // and the nickname from the chosen account are written.
        saveAccount(context, null, account.getAuthtoken(), account.getAccountName(), account.getUserNick());
        listener.onBindComplete();
        listener.onAccountReceived(account);
    }

    /**
     * 把登录的账号（登录名 userName，没有时用 userId）记到本应用的账号中，供本应用和其他应用下次选用
     */
    public static void saveAccount(Context context, String userId, String token, String userName) {
        // The name falls back to userId: userName "" with userId "123" saves an account named
        // "123", and if both are empty nothing is saved. The nick is null here, so a stored
        // nickname is not changed.
        saveAccount(context, userId, token, TextUtils.isEmpty(userName) ? userId : userName, null);
    }

    private static void saveAccount(Context context, String userId, String token, String name, String nick) {
        // Without a name there is no Account to key on, so nothing is written.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        AccountManager accountManager = AccountManager.get(context);
        // Account equality compares both name and type, and the type here is always this package.
        Account account = new Account(name, context.getPackageName());
        try {
            boolean exists = false;
            // Checking for an existing account first lets a repeat login update it, instead of
            // going to the failure branch when addAccountExplicitly refuses an account that is
            // already there.
            for (Account saved : accountManager.getAccountsByType(context.getPackageName())) {
                if (saved.equals(account)) {
                    exists = true;
                    break;
                }
            }
            // A new account gets no password and no initial data; everything is set below.
            if (!exists && !accountManager.addAccountExplicitly(account, null, null)) {
                LogUtils2.log(TAG, "账号保存失败: " + name);
                return;
            }
            // decode turns a null or empty value into an empty list. For example, a stored "com.a"
            // becomes [com.a, <this package>] and is written back as "com.a,<this package>".
            ArrayList appIds = AppIdListCodec.decode(accountManager.getUserData(account, KEY_APP_ID_LIST));
            if (!appIds.contains(context.getPackageName())) {
                // The contains check keeps this package from being listed twice on repeated saves.
                appIds.add(context.getPackageName());
            }
            accountManager.setUserData(account, KEY_APP_ID_LIST, AppIdListCodec.encode(appIds));
            // The token is written on every save, while user_id and user_nick are written only
            // when a value was given.
            accountManager.setUserData(account, KEY_USER_TOKEN, token);
            if (userId != null) {
                accountManager.setUserData(account, KEY_USER_ID, userId);
            }
            if (nick != null) {
                accountManager.setUserData(account, KEY_USER_NICK, nick);
            }
        } catch (SecurityException e) {
            // 本应用的账号种类没有登记（清单中没有 SleepyAccountsService）
            LogUtils2.log(TAG, "不能保存账号: " + e);
        }
    }
}
