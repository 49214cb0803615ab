package com.iqiyi.share.controller.publish;

/**
 * Something that happened to a video being published, reported to a {@link PublishCallback}.
 */
public class PublishEvent {
}
