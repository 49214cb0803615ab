/*
 * Tracks whether external storage is mounted in one static flag. The flag is set from the current
 * storage state at class load and updated by media broadcasts, so callers such as CrashHandler can
 * read it through isSdCardMounted without holding a receiver.
 */
package com.iqiyi.share.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

/**
 * SD卡的状态监听和判断
 */
public class ExternalStorageReceiver extends BroadcastReceiver {
    private static boolean sdCardMounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
            sdCardMounted = true;
        }
        else if (intent.getAction().equals(Intent.ACTION_MEDIA_REMOVED)
                || intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED)
                || intent.getAction().equals(Intent.ACTION_MEDIA_BAD_REMOVAL)) {
            sdCardMounted = false;
        }
        else {
            // Any other action that passes the filter falls back to querying the current storage
            // state.
            sdCardMounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        }
    }

    public IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        // Media broadcasts carry a file: URI of the mount point, and a filter with actions but no
        // scheme does not match intents that carry data. Without this scheme, none of these
        // actions would arrive.
        filter.addDataScheme("file");
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        return filter;
    }

    public static boolean isSdCardMounted() {
        return sdCardMounted;
    }
}
