/*
 * Bound service that gives the system account manager the binder of a SleepyAuthenticator, created
 * on the first bind and reused afterwards. It does this only when the bind intent carries the
 * authenticator action; any other bind gets null.
 */
package com.iqiyi.sso.sdk.service;

import android.accounts.AccountManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.iqiyi.sso.sdk.auth.SleepyAuthenticator;

public class SleepyAccountsService extends Service {
    private SleepyAuthenticator authenticator;

    private SleepyAuthenticator getAuthenticator() {
        if (authenticator == null) {
            authenticator = new SleepyAuthenticator(this);
        }
        return authenticator;
    }


    @Override
    public IBinder onBind(Intent intent) {
        IBinder iBinder = null;
        String action = intent.getAction();
        if (action.equals(AccountManager.ACTION_AUTHENTICATOR_INTENT)) {
            iBinder = getAuthenticator().getIBinder();
        }
        return iBinder;
    }
}
