/*
 * Answers the account framework's calls for this app's accounts using only per-account user data.
 * The token stored under SsoClient.KEY_USER_TOKEN serves as the auth token, and a non-empty token
 * is enough to confirm credentials. Adding an account and updating credentials both return an
 * intent for the prompt activity instead of creating anything.
 */
package com.iqiyi.sso.sdk.auth;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.sso.sdk.client.SsoClient;
import com.iqiyi.sso.sdk.ui.SleepyAccountAuthenticatorActivity;

/**
 * 本应用的账号种类（包名）的验证器，由 SleepyAccountsService 提供给系统。账号只由应用登录后自己保存
 * （SsoClient.saveAccount），所以从系统设置“添加账号”只打开一个提示界面；凭据为账号的 user_token。
 */
public class SleepyAuthenticator extends AbstractAccountAuthenticator {

    private final Context context;

    public SleepyAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
            String[] requiredFeatures, Bundle options) {
        Intent intent = new Intent(context, SleepyAccountAuthenticatorActivity.class);
        // The response is attached so the prompt activity can report back to the account framework
        // caller.
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        Bundle result = new Bundle();
        // Returning KEY_INTENT tells AccountManager to launch this activity instead of treating
        // the bundle as a finished result.
        result.putParcelable(AccountManager.KEY_INTENT, intent);
        return result;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
            Bundle options) {
        // The token comes from user data, not from the AccountManager auth-token cache, and
        // authTokenType is not checked, so every type gets the same token.
        String token = AccountManager.get(context).getUserData(account, SsoClient.KEY_USER_TOKEN);
        Bundle result = new Bundle();
        // A missing or empty token yields an error bundle with ERROR_CODE_BAD_REQUEST instead of a
        // token.
        if (TextUtils.isEmpty(token)) {
            result.putInt(AccountManager.KEY_ERROR_CODE, AccountManager.ERROR_CODE_BAD_REQUEST);
            result.putString(AccountManager.KEY_ERROR_MESSAGE, "no token for " + account.name);
            return result;
        }
        result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        result.putString(AccountManager.KEY_AUTHTOKEN, token);
        return result;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        // No label table exists; the type string itself is shown as the label.
        return authTokenType;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        // 没有密码可核对：有凭据的账号即为有效
        Bundle result = new Bundle();
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT,
                !TextUtils.isEmpty(AccountManager.get(context).getUserData(account, SsoClient.KEY_USER_TOKEN)));
        return result;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
            Bundle options) {
        // 凭据只在应用登录时更新
        return addAccount(response, account.type, authTokenType, null, options);
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        // There are no editable properties, so any call throws UnsupportedOperationException back
        // to the caller.
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        Bundle result = new Bundle();
        // An account reports having the features only when none are asked for: null or an empty
        // array gives true, and {"x"} gives false.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, features == null || features.length == 0);
        return result;
    }
}
