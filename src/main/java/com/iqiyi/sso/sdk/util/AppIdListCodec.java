/*
 * Converts between the comma-separated string kept in account user data and a raw ArrayList of
 * package names. decode trims each entry and drops empty entries and duplicates, while encode
 * skips null or empty entries. isAppInstalled asks PackageManager whether a package exists.
 */
package com.iqiyi.sso.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 使用一个账号的应用（包名）列表，以逗号分隔的字符串存放在账号的 account_app_id_list 数据中。
 */
public class AppIdListCodec {

    private AppIdListCodec() {
    }

    /**
     * "a,b" 得到 [a, b]；null 或空字符串得到空列表
     */
    public static ArrayList decode(String encoded) {
        ArrayList list = new ArrayList();
        if (TextUtils.isEmpty(encoded)) {
            return list;
        }
        // For example, " a, ,b,a" decodes to [a, b], with spaces trimmed, the blank entry dropped
        // and the repeated "a" kept once.
        for (String id : encoded.split(",")) {
            String trimmed = id.trim();
            if (trimmed.length() > 0 && !list.contains(trimmed)) {
                list.add(trimmed);
            }
        }
        return list;
    }

    /**
     * [a, b] 得到 "a,b"；null 或空列表得到 ""
     */
    public static String encode(ArrayList list) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (Object id : list) {
                // Entries are written through toString, so [a, null, "", b] encodes to "a,b".
                if (id == null || TextUtils.isEmpty(id.toString())) {
                    continue;
                }
                // A comma is added only before an entry when something has already been written,
                // so the string never begins with a comma.
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(id.toString().trim());
            }
        }
        return sb.toString();
    }

    /**
     * 包名为 appId 的应用装在设备上
     */
    public static boolean isAppInstalled(Context context, String appId) {
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        try {
            // Flags of 0 ask only for the basic package info; a missing package throws
            // NameNotFoundException, which gives false.
            context.getPackageManager().getPackageInfo(appId, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
