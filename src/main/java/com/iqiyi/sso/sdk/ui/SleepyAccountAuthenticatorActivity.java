/*
 * Does no authenticator work of its own: it shows the account_login_tips message and closes. The
 * finally block does this even when super.onCreate throws and the method returns early.
 */
package com.iqiyi.sso.sdk.ui;

import android.accounts.AccountAuthenticatorActivity;
import android.os.Bundle;
import android.widget.Toast;

import com.iqiyi.sso.sdk.util.ResourceUtils;

public class SleepyAccountAuthenticatorActivity extends AccountAuthenticatorActivity {
    @Override
    protected void onCreate(Bundle icicle) {
        try{
            super.onCreate(icicle);
        }catch (Exception e){
            return;
        } finally {
            Toast.makeText(this, ResourceUtils.getString(this,"account_login_tips"), Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
