/*
 * A click handler that hands everything to cancelAndFinish on the picker, so no chosen account
 * reaches the caller.
 */
package com.iqiyi.sso.sdk.ui;

import android.view.View;

/**
 * “用其他账号登录”：不选列表中的账号，结束账号列表（调用的应用自己登录）。
 */
class AddAccountClickListener implements View.OnClickListener {

    private final ShowAccountListActivity activity;

    AddAccountClickListener(ShowAccountListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.cancelAndFinish();
    }
}
