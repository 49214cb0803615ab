/*
 * Holds the fixed package list the SSO code loops over; the private constructor keeps it a
 * constants-only class.
 */
package com.iqiyi.sso.sdk;

/**
 * 参与单点登录的应用（包名）：ShowAccountListActivity 向其中装在设备上的应用（经
 * android.intent.action.iqiyi.sso，见 UidActivity）要它们保存的账号。本应用自己也在其中（问到自己时跳过）。
 */
public class SupportedAppList {

    public static final String[] packageNames = { "com.iqiyi.share" };

    private SupportedAppList() {
    }
}
