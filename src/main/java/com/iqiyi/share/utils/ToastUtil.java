/*
 * Shows short or long toasts from a string or a string resource id. Overloads without a Context
 * use the application context from Application, so they can be called without an activity.
 */
package com.iqiyi.share.utils;

import android.content.Context;
import android.widget.Toast;

import com.iqiyi.share.system.Application;

public final class ToastUtil {

    public static void ToastShort(String info) {
        Toast.makeText(Application.getInstance().getApplicationContext(), info, Toast.LENGTH_SHORT).show();
    }

    public static void ToastLong(String info) {
        Toast.makeText(Application.getInstance().getApplicationContext(), info, Toast.LENGTH_LONG).show();
    }

    public static void ToastShort(Context mContext, String info) {
        Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show();
    }

    public static void ToastLong(Context mContext, String info) {
        Toast.makeText(mContext, info, Toast.LENGTH_LONG).show();
    }

    /**
     * Resolves the resource id through the given context's resources before showing it; an unknown
     * id makes getString throw.
     */
    public static void ToastShort(Context mContext, int str_id) {
        Toast.makeText(mContext, mContext.getResources().getString(str_id), Toast.LENGTH_SHORT).show();
    }

    public static void ToastLong(Context mContext, int str_id) {
        Toast.makeText(mContext, mContext.getResources().getString(str_id), Toast.LENGTH_LONG).show();
    }
}
