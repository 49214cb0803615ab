// Stand-in for the WeChat Open SDK (old com.tencent.mm.sdk.openapi layout), which no package registry serves.
// Only the members this app calls. There is no WeChat client to talk to here: see WXAPIFactory.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

/**
 * A request exchanged with WeChat.
 */
public abstract class BaseReq {

	static final String KEY_TRANSACTION = "_wxapi_basereq_transaction";

	/** Identifies the request; the answer carries the same transaction. */
	public String transaction;

	public abstract int getType();

	public void fromBundle(Bundle bundle) {
		transaction = bundle.getString(KEY_TRANSACTION);
	}
}
