/*
 * Holds one account's nickname, icon, auth token, name and type, plus the ids of the apps using
 * it. It is Serializable so lists of it can travel as intent extras between apps. equals compares
 * the account name only, and toSimpleAccount turns the record into an android.accounts.Account.
 */
package com.iqiyi.sso.sdk.model;

import android.accounts.Account;

import com.iqiyi.sso.sdk.util.LogUtils2;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Model type representing an account in IQIYI.
 * Contains: icon, nickname, account name, token, list of IDs of the apps using it.
 */
public class IQIYIAccount implements Serializable {
    private static final String TAG = IQIYIAccount.class.getSimpleName();

    /**
     * Fixed id so instances serialized by one app still deserialize in another that carries this
     * class, as long as the fields stay compatible.
     */
    private static final long serialVersionUID = -2553752944818877848L;

    private String userNick;
    private String userIcon;
    private String authtoken;
    private ArrayList appNameList;
    private String accountName;
    private String accountType;
	
	
	public IQIYIAccount(){
		
	}
	
	public IQIYIAccount(String accountName, String authtoken,
			String userNick) {
		super();
		this.accountName = accountName;
		this.authtoken = authtoken;
		this.userNick = userNick;
	}

	/**
	 * Creates the list on first use and appends appId only if it is absent, so this method never
	 * adds an id twice; a repeat is only logged.
	 */
	public void addAppId(String appId) {
        if (appNameList == null) {
            appNameList = new ArrayList();
        }
        if (!appNameList.contains(appId)) {
            appNameList.add(appId);
        } else {
            LogUtils2.log(TAG, "已有这个应用id");
        }
    }

    @Override
    public boolean equals(Object o) {
        // Token, nick and app list are ignored; two null account names count as a match.
        boolean result;
        if (this == o) {
            result = true;
        } else if (o == null) {
            result = false;
        } else if (getClass() != o.getClass()) {
            result = false;
        } else {
            IQIYIAccount account = (IQIYIAccount) o;
            if (accountName == null) {
                result = account.accountName == null;
            } else {
                result = accountName.equals(account.accountName);
            }
        }
        return result;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountType() {
        return accountType;
    }

    public ArrayList getAppNameList() {
        return appNameList;
    }

    public String getAuthtoken() {
        return authtoken;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserNick() {
        return userNick;
    }

    /**
     * A null or empty list returns false without a lookup, so an account with no recorded apps is
     * never reported as in use.
     */
    public boolean isAppUsing(String appName) {
        if (appNameList != null && !appNameList.isEmpty()) {
            return appNameList.contains(appName);
        }
        return false;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setAppNameList(ArrayList appNameList) {
        this.appNameList = appNameList;
    }

    public void setAuthtoken(String authtoken) {
        this.authtoken = authtoken;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    /**
     * The type comes from accountType, which has to be set first because android.accounts.Account
     * rejects an empty name or type.
     */
    public Account toSimpleAccount() {
        return (accountName == null) ? null : new Account(accountName, getAccountType());
    }
}
