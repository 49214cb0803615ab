/*
 * Shows the accounts this app can reuse, collecting them from other supported apps one at a time.
 * switchToApp sends a package an sso request with op code 100, onActivityResult merges its reply
 * into accounts, and tryNextApp moves on until no package is left and MSG_ACCOUNTS_READY is
 * posted. The walk runs from the end of SupportedAppList.packageNames toward its start and skips
 * this app's own id. The screen ends through finishWithData with RESULT_OK, or with
 * RESULT_CANCELED and return_state 102 from cancelAndFinish or 100 from the back key.
 */
package com.iqiyi.sso.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.iqiyi.sso.sdk.SupportedAppList;
import com.iqiyi.sso.sdk.util.LogUtils2;
import com.iqiyi.sso.sdk.util.PackageUtils;
import com.iqiyi.sso.sdk.util.ResourceUtils;
import com.iqiyi.sso.sdk.model.IQIYIAccount;
import com.iqiyi.sso.sdk.ui.adapter.AccountListAdapter;

import java.util.ArrayList;

public class ShowAccountListActivity extends Activity {
    ListView accountListView;

    /**
     * Must be non-null before the first reply arrives, since onActivityResult calls isEmpty on it.
     */
    ArrayList accounts;
    /**
     * Countdown of packages still to ask; tryNextApp decrements it before use, so the new value
     * minus one is the next index.
     */
    int pendingAppCount;
    String appId;
    String logTag = ShowAccountListActivity.class.getSimpleName();

    AccountListAdapter accountAdapter;
    private Button addAccountButton;

    private Handler resultHandler = new ResultHandler(this);

    /**
     * Dereferences the list and button, so it must run after onCreate has found them. The button
     * text changes only when add_account_btn_text is non-empty, and appId is the caller's id that
     * switchToApp compares with package names.
     */
    private void initViews() {
        Intent intent = getIntent();

        if (intent.hasExtra("add_account_btn_text")) {
            String addAccountText = intent.getStringExtra("add_account_btn_text");
            if (!TextUtils.isEmpty(addAccountText)) {
                addAccountButton.setText(addAccountText);
            }
        }
        appId = intent.getStringExtra("app_id");
        accountAdapter = new AccountListAdapter(this);
        accountListView.setAdapter(accountAdapter);
        accountListView.setOnItemClickListener(new ItemClickListener(this));
        addAccountButton.setOnClickListener(new AddAccountClickListener(this));
    }

    /**
     * RESULT_OK is set even without a bundle; result_data is added only when one is given.
     */
    final void finishWithData(Bundle result) {
        Intent data = new Intent();
        if (result != null) {
            data.putExtra("result_data", result);
        }
        this.setResult(RESULT_OK, data);
        this.finish();
    }

    /**
     * This app's own package is skipped, and so is a package with no activity for the sso action,
     * so the walk does not wait on an app that cannot answer. Replies arrive in onActivityResult
     * under request code 100.
     */
    final void switchToApp(String pkgName, String appId) {
        if (pkgName.equalsIgnoreCase(this.appId)) {
            tryNextApp();
        } else {
            Intent requestAccountNames = new Intent();
            requestAccountNames.setPackage(pkgName);
            requestAccountNames.putExtra("uid_from_app_name", this.appId);
            requestAccountNames.putExtra("uid_op_code", 100);
            requestAccountNames
                    .setAction("android.intent.action.iqiyi.sso");
            if (PackageUtils.canHandle(getApplicationContext(),
                    requestAccountNames)) {
                startActivityForResult(requestAccountNames, 100);
            } else {
                tryNextApp();
            }
        }
    }

    /**
     * Sends a one-way op code 101 request asking pkgName to store value under key for accountName.
     * No reply is awaited, and nothing is sent when the package cannot handle the action.
     */
    final void sendAccountUpdate(String pkgName, String callbackAction,
            String accountName, String key, String value) {
        Intent accountStatusUpdate = new Intent();
        accountStatusUpdate.setPackage(pkgName);
        accountStatusUpdate.putExtra("uid_from_app_name", appId);
        accountStatusUpdate.putExtra("uid_op_code", 101);
        accountStatusUpdate.putExtra("uid_account_name", accountName);
        accountStatusUpdate.putExtra("uid_account_update_key", key);
        accountStatusUpdate.putExtra("uid_account_update_value", value);
        accountStatusUpdate.setAction("android.intent.action.iqiyi.sso");
        if (PackageUtils.canHandle(getApplicationContext(), accountStatusUpdate)) {
            startActivity(accountStatusUpdate);
        }
    }

    private void loadAccounts() {
        new Thread(new AccountLoaderThread(this)).start();
    }

    final void cancelAndFinish() {
        Intent result = new Intent();
        result.putExtra("return_state", 102);
        setResult(Activity.RESULT_CANCELED, result);
        finish();
    }

    /**
     * measure(0, 0) measures each row with unspecified width and height. The dividers are added
     * between rows: three 60px rows with a 2px divider give 180 + 2 * 2 = 184.
     */
    final void fitListHeight() {
        if (accountAdapter != null) {
            int totalHeight = 0;
            for (int i = 0; i < accountAdapter.getCount(); i++) {
                // accountAdapter.getCount()返回数据项的数目
                View listItem = accountAdapter.getView(i, null, accountListView);
                listItem.measure(0, 0); // 计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }

            ViewGroup.LayoutParams params = accountListView.getLayoutParams();
            params.height = totalHeight
                    + (accountListView.getDividerHeight() * (accountAdapter
                            .getCount() - 1));
            // listView.getDividerHeight()获取子项间分隔符占用的高度
            // params.height最后得到整个ListView完整显示需要的高度
            accountListView.setLayoutParams(params);
        }
    }

    /**
     * Decrements first, then indexes with count minus one. From 3 it asks packageNames[1], then
     * packageNames[0], and at 0 it posts MSG_ACCOUNTS_READY instead.
     */
    private void tryNextApp() {
        pendingAppCount--;
        if (pendingAppCount > 0) {
            switchToApp(
                    SupportedAppList.packageNames[pendingAppCount - 1],
                    appId);
        } else {
            resultHandler.sendEmptyMessage(ResultHandler.MSG_ACCOUNTS_READY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case 100:
            if (resultCode == RESULT_OK && data != null) {
                LogUtils2.log(logTag +"onActivityResult()收到返回数据");
                ArrayList accountsFromLetv = (ArrayList) data.getSerializableExtra("uid_result_account_list");
                if (accountsFromLetv != null && !accountsFromLetv.isEmpty()) {
                    // With nothing collected yet, the whole reply is taken without comparing
                    // tokens.
                    if (accounts.isEmpty()) {
						accounts.addAll(accountsFromLetv);
					} else {
						// Tokens are compared ignoring case. An incoming account with a null token
						// matches nothing and is added, and existing entries with an empty token
						// are left out of the comparison. With existing tokens {"a"} and incoming
						// {"A", null}, only the null-token account is added.
						for (IQIYIAccount item : (ArrayList<IQIYIAccount>)accountsFromLetv) {
							// Added once, only when its token differs from every comparable account
							boolean isDistinctUser = true;
							for (int i = 0; i < accounts.size(); i++) {
								IQIYIAccount curListAcount = (IQIYIAccount) accounts.get(i);
								if (curListAcount != null && !TextUtils.isEmpty(curListAcount.getAuthtoken())) {
									if (item.getAuthtoken() != null) {
										if (item.getAuthtoken().equalsIgnoreCase(curListAcount.getAuthtoken())) {
											isDistinctUser = false;
											break;
										}
										isDistinctUser = true;
									}
								}
							}
							if (isDistinctUser) {
								accounts.add(item);
							}
						}
					}
                }
            }
            // Runs for every reply, including cancelled or empty ones, so one failing app does not
            // end the walk.
            tryNextApp();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout and view ids are looked up by name at run time through ResourceUtils.
        setContentView(ResourceUtils.getLayoutId(this, "sdk_act_account_list"));
        accountListView = (ListView) findViewById(ResourceUtils.getId(this,
                "account_list"));
        addAccountButton = (Button) findViewById(ResourceUtils.getId(this,
                "add_new_account"));
        initViews();
        loadAccounts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (accountAdapter != null) {
            accountAdapter.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The event is consumed, so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("return_state", 100);
            setResult(Activity.RESULT_CANCELED, intent);
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onResume() {
          super.onResume();
        LogUtils2.log(logTag + "-------------onResume()");
    }
}
