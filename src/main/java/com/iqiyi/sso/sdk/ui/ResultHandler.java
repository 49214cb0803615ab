/*
 * A Handler bound to the main looper, so a message sent from any thread is handled on the UI
 * thread. On MSG_ACCOUNTS_READY it fills the adapter with the activity's accounts and resizes the
 * list.
 */
package com.iqiyi.sso.sdk.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * ShowAccountListActivity 的主线程消息：256 为账号都已收集好，显示列表。
 */
class ResultHandler extends Handler {

    static final int MSG_ACCOUNTS_READY = 256;

    private final ShowAccountListActivity activity;

    ResultHandler(ShowAccountListActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Other message codes, and messages that arrive once the activity is finishing, change
        // nothing.
        if (msg.what != MSG_ACCOUNTS_READY || activity.isFinishing()) {
            return;
        }
        activity.accountAdapter.setAccounts(activity.accounts);
        activity.fitListHeight();
    }
}
