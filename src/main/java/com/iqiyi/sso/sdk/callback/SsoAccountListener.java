/*
 * An interface with no logic of its own; SsoClient holds one instance at a time and drives it from
 * onActivityResult.
 */
package com.iqiyi.sso.sdk.callback;

import com.iqiyi.sso.sdk.model.IQIYIAccount;

/**
 * SsoClient.fetchAccount 的结果，在主线程调用：用户选了一个账号时依次为 onBindStart、onBindComplete
 * （账号记到本应用）、onAccountReceived；没有选时为 onCancel。
 */
public interface SsoAccountListener {

    void onAccountReceived(IQIYIAccount account);

    void onCancel();

    void onBindStart();

    void onBindComplete();
}
