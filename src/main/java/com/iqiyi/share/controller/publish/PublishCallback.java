package com.iqiyi.share.controller.publish;

/**
 * The screen a {@link PublishController} reports publishing events to.
 */
public interface PublishCallback {

    void onPublishEvent(PublishEvent event);
}
