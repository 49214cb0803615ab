/*
 * Bound service whose onBind returns a new OpenUDIDBinder wrapping this service instance.
 */
package com.iqiyi.share.controller.openid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PPQOpenUDIDService extends Service {	
    @Override
    public IBinder onBind(Intent intent) {
        return new OpenUDIDBinder(this);
    }
}
