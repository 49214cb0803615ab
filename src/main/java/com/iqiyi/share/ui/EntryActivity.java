/*
 * Serves as the login entry screen: it sizes two promotional images to the screen width and offers
 * a skip link plus four sign-in routes. One route authorizes through SnsAuthController, whose
 * callbacks show a progress dialog and then exchange the SNS token for an app login through a
 * POST_USER_SNS_LOGIN request. The other three launch account-login, login or register screens for
 * result. Any route that yields tokens ends in openMainAndFinish, which starts the main screen and
 * closes this one.
 */
package com.iqiyi.share.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.share.utils.DisplayUtil;
import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.ImageUtil;
import com.android.iqiyi.sdk.common.toolbox.StringUtils;
import com.iqiyi.share.utils.ToastUtil;
import com.android.iqiyi.sdk.net.request.ApiRequest;
import com.iqiyi.share.R;
import com.iqiyi.share.controller.event.auth.AuthEventBus;
import com.iqiyi.share.controller.request.DecodeListener;
import com.iqiyi.share.controller.request.LoginHelper;
import com.iqiyi.share.controller.request.RequestBuilder;
import com.iqiyi.share.controller.request.RequestManager;
import com.iqiyi.share.controller.request.RequestType;
import com.iqiyi.share.controller.sns.auth.SnsAuthController;
import com.iqiyi.share.model.AuthTokens;
import com.iqiyi.share.model.LoginResult;
import com.iqiyi.share.listener.SnsBindListener;
import com.iqiyi.share.system.IntentFactory;
import com.iqiyi.share.ui.fragment.dialog.ProcessingDialog;

public class EntryActivity extends BaseActivity implements View.OnClickListener,
		SnsBindListener, DecodeListener {

	private static final String TAG = EntryActivity.class.getSimpleName();
	
	private RequestManager requester;
	private SnsAuthController snsLoginManager;
	private TextView skipText;
	private RelativeLayout loginLayoutA;
	private RelativeLayout loginLayoutB;
	private RelativeLayout loginLayoutC;
	private RelativeLayout loginLayoutD;
	private ImageView bannerImage;
	private ImageView posterImage;
	private ProcessingDialog progressDialog;

	/**
	 * Removes any earlier dialog with the same tag and shows one the user cannot cancel; it is
	 * closed by dismissProgressDialog from the SNS and request callbacks.
	 */
	private void showProgressDialog(int msgID) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		Fragment dialogFragment = getSupportFragmentManager().findFragmentByTag(
				"processing_dialog");
		if (dialogFragment != null) {
			transaction.remove(dialogFragment);
		}
		transaction.addToBackStack(null);

		progressDialog = new ProcessingDialog();
		progressDialog.setMessage(getString(msgID));
		// Create and show the dialog.
		progressDialog.setAllowCancel(false);
		progressDialog.show(transaction, "processing_dialog");
	}

	private void loadBanners() {
		Resources res = getResources();
		Bitmap bitmap = ImageUtil.FromResToBitmap(res, R.drawable.login_banner);
		int width = DisplayUtil.getScreenWidth(getApplicationContext());

		if (bitmap != null && bitmap.getHeight() > 0 && bitmap.getWidth() > 0) {
			// The height keeps the image's aspect ratio at full screen width, and multiplying
			// before dividing keeps integer precision. For example, width 1080 with a 720x360
			// bitmap gives 1080*360/720 = 540. The size checks above avoid dividing by zero.
			int height = width * bitmap.getHeight() / bitmap.getWidth();
			// The cast assumes the banner's parent is a RelativeLayout; otherwise it throws
			// ClassCastException.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerImage
					.getLayoutParams();
			params.width = width;
			params.height = height;
			bannerImage.setLayoutParams(params);
			bannerImage.setImageBitmap(bitmap);
		}
		bitmap = ImageUtil.FromResToBitmap(res, R.drawable.login_poster);
		if (bitmap != null && bitmap.getHeight() > 0 && bitmap.getWidth() > 0) {
			QLog.d(TAG, "height : " + bitmap.getHeight() + " , width : " + bitmap.getWidth());
			int height = width * bitmap.getHeight() / bitmap.getWidth();
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) posterImage
					.getLayoutParams();
			params.width = width;
			params.height = height;
			posterImage.setLayoutParams(params);
			posterImage.setImageBitmap(bitmap);
		}
	}

	private void openMainAndFinish() {
		Intent intent = IntentFactory.createMainIntent(this, false, null);
		startActivity(intent);
		finish();
	}

	private void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isVisible()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	protected ComponentName getComponent() {
		return getComponentName();
	}

	@Override
	public void onRequestFailed(RequestType requestType, int code, String message) {
		switch (requestType) {
			case POST_USER_SNS_LOGIN:
				dismissProgressDialog();
				ToastUtil.ToastShort(getApplicationContext(), R.string.thirdparty_login_failure);
				break;
		}
	}

	@Override
	public void onRequestSuccess(RequestType requestType, Object result) {
		switch (requestType) {
			case POST_USER_SNS_LOGIN:
				dismissProgressDialog();
				ToastUtil.ToastShort(getApplicationContext(), R.string.thirdparty_login_success);
				LoginResult loginResult = (LoginResult)result;
				// No phone number is stored for SNS logins, unlike phone registration.
				LoginHelper.saveLogin(getApplicationContext(), loginResult, null);
				openMainAndFinish();
				break;
		}
	}

	@Override
	public void onSnsAccountAuthorized(String accessToken, String uid, long expiredAt,
			String codec) {
		dismissProgressDialog();

		// The callback is dropped silently when the token, uid or codec is blank or the expiry is
		// not positive; the progress dialog was already dismissed, so nothing further is shown.
		if (!StringUtils.isNotBlank(accessToken) || !StringUtils.isNotBlank(uid)
				|| !StringUtils.isNotBlank(codec) || expiredAt <= 0) {
			return;
		}

		int sourceID = 2;
		ApiRequest apiRequest = RequestBuilder.buildSnsLoginRequest(this, sourceID, codec,
				uid, accessToken, expiredAt);
		requester.sendRequest(RequestType.POST_USER_SNS_LOGIN,
				apiRequest, this);
	}

	@Override
	public void onAuthFailed(String message) {
		dismissProgressDialog();
		ToastUtil.ToastShort(getApplicationContext(), message);
	}

	@Override
	public void onLoginStarted() {
		showProgressDialog(R.string.thirdparty_logging);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 100:
			case 101:
			case 102:
				// Codes 100 to 102 come from the account-login, login and register screens started
				// in onClick. A result counts only if it is OK and carries all three token extras;
				// otherwise it is ignored and the user stays here.
				if (resultCode != RESULT_OK) {
					return;
				}
				if (data == null || !data.hasExtra("papaqi_access_token") 
						|| !data.hasExtra("qichuan_op_token")
						|| !data.hasExtra("passport_auth_token")) {
					return;
				}
				
				String papaqiToken = data.getStringExtra("papaqi_access_token");
				String qichuanToken = data.getStringExtra("qichuan_op_token");
				String passportToken = data.getStringExtra("passport_auth_token");
				AuthTokens authTokens = new AuthTokens(papaqiToken, 
						qichuanToken, passportToken);
				// The tokens are published on AuthEventBus before the main screen is started.
				AuthEventBus.getInstance().post(authTokens);
				openMainAndFinish();
				break;
			default:
				// Every code other than 100 to 102 is handed to the SNS controller's
				// handleActivityResult.
				snsLoginManager.handleActivityResult(requestCode, resultCode, data);
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.skip_login:
			// Skipping goes straight to the main screen without posting any tokens.
			openMainAndFinish();
			break;
		case R.id.quick_login_a:
			snsLoginManager.authorize();
			break;
		case R.id.quick_login_b:
			Intent qqIntent = IntentFactory.createAccountLoginIntent(this);
			startActivityForResult(qqIntent, 100);
			break;
		case R.id.quick_login_c:
			Intent phoneIntent = IntentFactory.createLoginIntent(this);
			startActivityForResult(phoneIntent, 101);
			break;
		case R.id.quick_login_d:
			Intent registerIntent = IntentFactory.createRegisterIntent(this);
			startActivityForResult(registerIntent, 102);
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entry_layout);
		// The request manager and SNS controller are created before any listener is attached,
		// since the click and SNS callbacks use them.
		requester = new RequestManager(this);

		snsLoginManager = new SnsAuthController(this);
		snsLoginManager.setSnsBindListener(this);
		bannerImage = (ImageView) findViewById(R.id.entry_banner);
		posterImage = (ImageView) findViewById(R.id.login_poster);
		loadBanners();
		skipText = (TextView) findViewById(R.id.skip_login);
		skipText.setOnClickListener(this);
		// The field letters do not match the view ids: loginLayoutA is quick_login_c, B is d, C is
		// a and D is b. onClick switches on the view id, so only the ids matter.
		loginLayoutA = (RelativeLayout) findViewById(R.id.quick_login_c);
		loginLayoutB = (RelativeLayout) findViewById(R.id.quick_login_d);
		loginLayoutC = (RelativeLayout) findViewById(R.id.quick_login_a);
		loginLayoutD = (RelativeLayout) findViewById(R.id.quick_login_b);
		loginLayoutA.setOnClickListener(this);
		loginLayoutB.setOnClickListener(this);
		loginLayoutC.setOnClickListener(this);
		loginLayoutD.setOnClickListener(this);
	}

}
