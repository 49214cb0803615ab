package com.iqiyi.share.controller.publish;

import android.content.Context;

/**
 * Presenter of a publishing screen: holds the screen's context and the callback it reports
 * publishing events to.
 */
public class PublishController {

    private final Context context;
    private final PublishCallback callback;

    public PublishController(Context context, PublishCallback callback) {
        this.context = context;
        this.callback = callback;
    }
}
