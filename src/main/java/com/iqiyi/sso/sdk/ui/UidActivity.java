/*
 * Answers sso requests from other apps, chosen by uid_op_code, against AccountManager accounts
 * whose type is this app's package name. Op 100 returns the accounts still shared by other
 * installed apps, op 101 writes one user-data value, op 102 adds the caller to an account's app id
 * list, and op 103 takes it off and removes the account once no app is left. A request without
 * uid_from_app_name, with an unknown op code, or that throws ends with RESULT_CANCELED.
 */
package com.iqiyi.sso.sdk.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.sso.sdk.util.AppIdListCodec;
import com.iqiyi.sso.sdk.util.LogUtils2;
import com.iqiyi.sso.sdk.model.IQIYIAccount;

import java.util.ArrayList;
import java.util.Iterator;

public class UidActivity extends Activity {
	public static String logTag = UidActivity.class.getSimpleName();
	private ArrayList accounts;
	/**
	 * Filled during the op 100 scan and emptied into AccountManager only after the scan.
	 */
	private ArrayList accountsToRemove;
	private String callingAppName;
	private AccountManager accountManager;

	private void handleRequest() {
		accountManager = AccountManager.get(this);
		Intent intentFromThirdApp = getIntent();
		callingAppName = intentFromThirdApp
				.getStringExtra("uid_from_app_name");
		if (!TextUtils.isEmpty(callingAppName)) {
			// A missing op code reads as -1 and falls to default.
			switch (intentFromThirdApp.getIntExtra("uid_op_code", -1)) {
			case 100:
				loadAccountList();
				break;
			case 101:
				String accountName = intentFromThirdApp
						.getStringExtra("uid_account_name");
				String key = intentFromThirdApp
						.getStringExtra("uid_account_update_key");
				String value = intentFromThirdApp
						.getStringExtra("uid_account_update_value");
				setAccountUserData(accountName, key, value);
				break;
			// No result is set, so a caller waiting for one gets the Activity default,
			// RESULT_CANCELED.
			case 102:
			    String accountName2 = intentFromThirdApp.getStringExtra("uid_account_name");
                Account account = new Account(accountName2, getPackageName());
                String encodedAppIds = accountManager.getUserData(account, "account_app_id_list");
                ArrayList appIdList = AppIdListCodec.decode(encodedAppIds);
                if(appIdList != null && !appIdList.contains(callingAppName)){
                    appIdList.add(callingAppName);
                    accountManager.setUserData(account, "account_app_id_list", AppIdListCodec.encode(appIdList));
                }
                finish();
			    break;
			// An account with no decodable ids is removed outright. Otherwise it is removed only
			// if the caller was its last id, and it is left untouched if the caller was not
			// listed.
			case 103:
                String accountName3 = intentFromThirdApp.getStringExtra("uid_account_name");
                Account account2 = new Account(accountName3, getPackageName());
                String encodedAppIds2 = accountManager.getUserData(account2, "account_app_id_list");
                ArrayList appIdList2 = AppIdListCodec.decode(encodedAppIds2);
                if(appIdList2 == null || appIdList2.isEmpty()){
                    accountManager.removeAccount(account2, null, null);
                }else{
                    if(appIdList2.remove(callingAppName)){
                        if(appIdList2.isEmpty()){
                            accountManager.removeAccount(account2, null, null);
                        }else{
                            accountManager.setUserData(account2, "account_app_id_list", AppIdListCodec.encode(appIdList2));
                        }
                    }
                }
                finish();
			    break;
			default:
				setResult(RESULT_CANCELED);
				finish();
				break;
			}
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	private void queueForRemoval(Account account) {
		if (accountsToRemove == null) {
			accountsToRemove = new ArrayList();
		}
		accountsToRemove.add(account);
	}

	private void setAccountUserData(String accountName, String key, String value) {
		Account account = new Account(accountName, getPackageName());
		accountManager.setUserData(account, key, value);
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Nicknames come from user_nick and tokens from user_token. The caller is dropped from each
	 * decoded list, then every id whose app is not installed; an empty list queues the account for
	 * removal. Only the returned copy loses the caller, not the stored data. For example, {caller,
	 * B, C} with C uninstalled returns the account with {B}, while {caller} alone gets it removed.
	 */
	private void loadAccountList() {
		String appId;
		IQIYIAccount iQIYIAccount;
		accounts = new ArrayList();

		appId = getPackageName();
		Account[] targetAccounts = accountManager.getAccountsByType(appId);

		for (Account account : targetAccounts) {
			String token =
					accountManager.getUserData(account, "user_nick");
			String authtoken =
					accountManager.getUserData(account, "user_token");
			String appNameListString =
					accountManager.getUserData(account, "account_app_id_list");
			if (TextUtils.isEmpty(appNameListString)) {
				queueForRemoval(account);
			} else {
				ArrayList appNameList2 = AppIdListCodec.decode(appNameListString);
				if (appNameList2.contains(callingAppName)) {
					appNameList2.remove(callingAppName);
					String appNameList2String = AppIdListCodec.encode(appNameList2);
					if (TextUtils.isEmpty(appNameList2String)) {
						queueForRemoval(account);
						// Skips the install check because the account is already queued.
						continue;
					}
				}
				// Drop the ids of apps that are no longer installed
				Iterator iterator = appNameList2.iterator();
				while (iterator.hasNext()){
					String eachAppId;
					eachAppId = (String) iterator.next();
					if (!AppIdListCodec.isAppInstalled(this, eachAppId)) {
						iterator.remove();
					}
				}
				appNameListString = AppIdListCodec
						.encode(appNameList2);
				if (TextUtils.isEmpty(appNameListString)) {
					queueForRemoval(account);
				} else {
					appNameList2 = AppIdListCodec.decode(appNameListString);
					if (!appNameList2.contains(callingAppName)) {
						iQIYIAccount = new IQIYIAccount(account.name,
								authtoken, token);
						iQIYIAccount.setAppNameList(appNameList2);
						iQIYIAccount.setAccountType(account.type);
						Iterator exacctListIterator = accounts
								.iterator();
						boolean isAccountExist = false;
						while (exacctListIterator.hasNext()) {
							IQIYIAccount curAccount = (IQIYIAccount) exacctListIterator
									.next();
							// An account whose token equals one already collected is left out.
							if (curAccount.getAuthtoken().equals(authtoken)) {
								isAccountExist = true;
								break;
							}
						}
						if (!isAccountExist) {
							LogUtils2.log("name:" + account.name);
							LogUtils2.log("appNameListString: "
									+ appNameListString);
							accounts.add(iQIYIAccount);
						}
					}

				}
			}
		}

		// Runs once every account has been read; the removals are asynchronous because no callback
		// is passed.
		removeQueuedAccounts();

		Intent data = new Intent();
		data.putExtra("uid_result_account_list", accounts);
		setResult(RESULT_OK, data);
		finish();
	}

	private void removeQueuedAccounts() {
		if ((accountsToRemove != null) && (!accountsToRemove.isEmpty())) {
			Iterator iteratorr = accountsToRemove.iterator();
			while (iteratorr.hasNext()) {
				Account account = (Account) iteratorr.next();
				accountManager.removeAccount(account, null, null);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		android.os.Process.myUid();
		// NoClassDefFoundError is an Error rather than an Exception, so it needs its own catch to
		// end with RESULT_CANCELED too.
		try {
			handleRequest();
		} catch (NoClassDefFoundError error) {
			setResult(RESULT_CANCELED);
			finish();
		} catch (Exception e) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}
}
