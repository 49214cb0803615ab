/*
 * Looks up resources by name in the host app's package through Resources.getIdentifier, so the
 * module builds without the app's R class. Every lookup goes through getIdentifier with a type
 * string.
 */
package com.iqiyi.sso.sdk.util;

import android.content.Context;

/**
 * 按名字找应用的资源（单点登录模块随各应用打包，不依赖应用的 R 类）。找不到时 id 为 0。
 */
public class ResourceUtils {

    private ResourceUtils() {
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    /**
     * 字符串资源 name 的文字，没有这个资源时为 name 本身
     */
    public static String getString(Context context, String name) {
        int id = getIdentifier(context, name, "string");
        // A missing string falls back to its own name, so an undefined "sso_title" returns
        // "sso_title".
        return id == 0 ? name : context.getString(id);
    }

    private static int getIdentifier(Context context, String name, String type) {
        // The lookup uses the context's own package, so resources of any other package are not
        // found.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
