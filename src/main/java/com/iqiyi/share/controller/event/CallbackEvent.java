package com.iqiyi.share.controller.event;

/**
 * An event a controller sends to the fragment it works for: what happened and its data.
 */
public class CallbackEvent {

	private final int type;
	private final Object data;

	public CallbackEvent(int type, Object data) {
		this.type = type;
		this.data = data;
	}

	public int getType() {
		return type;
	}

	public Object getData() {
		return data;
	}
}
