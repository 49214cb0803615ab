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
    /**
     * Static and read from the current state at class load, so isSdCardMounted() gives a value
     * even before any receiver is registered.
     */
    private static boolean sdCardMounted = "mounted".equals(Environment.getExternalStorageState());

    @Override
    public void onReceive(Context context, Intent intent) {
        // The three removal actions clear the flag. Any other action re-reads the storage state.
        if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
            sdCardMounted = true;
        }
        else if (intent.getAction().equals(Intent.ACTION_MEDIA_REMOVED)
                || intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED)
                || intent.getAction().equals(Intent.ACTION_MEDIA_BAD_REMOVAL)) {
            sdCardMounted = false;
        }
        else {
            sdCardMounted = "mounted".equals(Environment.getExternalStorageState());
        }
    }

    public IntentFilter getFilter() {
        IntentFilter localFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        // Media broadcasts carry a file: URI, so without this scheme the filter would match none
        // of them.
        localFilter.addDataScheme("file");
        localFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        localFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        localFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        return localFilter;
    }

    public static boolean isSdCardMounted() {
        return sdCardMounted;
    }
}
