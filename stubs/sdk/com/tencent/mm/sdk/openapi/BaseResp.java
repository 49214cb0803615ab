// Stand-in for the WeChat Open SDK (old com.tencent.mm.sdk.openapi layout), which no package registry serves.
// Only the members this app calls. There is no WeChat client to talk to here: see WXAPIFactory.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

/**
 * An answer exchanged with WeChat. errCode 0 is success.
 */
public abstract class BaseResp {

	static final String KEY_ERR_CODE = "_wxapi_baseresp_errcode";
	static final String KEY_ERR_STR = "_wxapi_baseresp_errstr";
	static final String KEY_TRANSACTION = "_wxapi_baseresp_transaction";

	public int errCode;
	public String errStr;
	public String transaction;

	public abstract int getType();

	public void fromBundle(Bundle bundle) {
		errCode = bundle.getInt(KEY_ERR_CODE);
		errStr = bundle.getString(KEY_ERR_STR);
		transaction = bundle.getString(KEY_TRANSACTION);
	}
}
