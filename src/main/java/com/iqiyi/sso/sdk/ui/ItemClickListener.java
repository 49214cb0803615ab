/*
 * Handles a tap in the picker. The selected account may first have the caller's package added to
 * its app list through sendAccountUpdate. The account is then put into the result bundle under
 * SsoClient.RESULT_ACCOUNT.
 */
package com.iqiyi.sso.sdk.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.iqiyi.sso.sdk.client.SsoClient;
import com.iqiyi.sso.sdk.model.IQIYIAccount;
import com.iqiyi.sso.sdk.util.AppIdListCodec;

import java.util.ArrayList;

/**
 * 选了一个账号：把请求的应用加到账号的使用者中（通知保存它的应用），然后带着账号结束账号列表。
 */
class ItemClickListener implements AdapterView.OnItemClickListener {

    private final ShowAccountListActivity activity;

    ItemClickListener(ShowAccountListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        IQIYIAccount account = activity.accountAdapter.getItem(position);
        // The update is skipped when the account type is unknown, when there is no caller app id,
        // or when the caller already uses the account, which keeps duplicate entries out of the
        // list.
        if (account.getAccountType() != null && activity.appId != null && !account.isAppUsing(activity.appId)) {
            // A new list is built, so the account object's own app list is not changed.
            ArrayList appIds = account.getAppNameList() == null ? new ArrayList()
                    : new ArrayList(account.getAppNameList());
            // For example, ["com.a"] with appId "com.b" is encoded as "com.a,com.b".
            appIds.add(activity.appId);
            activity.sendAccountUpdate(account.getAccountType(), null, account.getAccountName(),
                    SsoClient.KEY_APP_ID_LIST, AppIdListCodec.encode(appIds));
        }
        Bundle result = new Bundle();
        result.putSerializable(SsoClient.RESULT_ACCOUNT, account);
        activity.finishWithData(result);
    }
}
