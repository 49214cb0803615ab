/*
 * Takes an SMS code for the phone number given in the starting intent and either binds that number
 * to the current account or validates the code for registration, as chosen by the "bindphone"
 * extra. A processing dialog covers each request until its reply; binding stores the number in the
 * session user and finishes with RESULT_OK. Validation opens the register screen, and when that
 * screen returns OK with all three tokens, they are passed back as this activity's result. The
 * Next button is enabled only while the code field holds non-blank text.
 */
package com.iqiyi.share.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.iqiyi.sdk.common.toolbox.StringUtils;
import com.android.iqiyi.sdk.net.request.ApiRequest;
import com.iqiyi.share.R;
import com.iqiyi.share.controller.account.session.UserSession;
import com.iqiyi.share.controller.request.CellphoneRequestBuilder;
import com.iqiyi.share.controller.request.DecodeListener;
import com.iqiyi.share.controller.request.RequestBuilder;
import com.iqiyi.share.controller.request.RequestManager;
import com.iqiyi.share.controller.request.RequestType;
import com.iqiyi.share.model.UserInfo;
import com.iqiyi.share.system.IntentFactory;
import com.iqiyi.share.ui.fragment.dialog.ProcessingDialog;
import com.iqiyi.share.ui.view.CustomActionView;

public class VerifyCodeActivity extends BaseActivity implements OnClickListener,
        DecodeListener {
    /**
     * From the "bindphone" extra; true sends the bind request, false the code validation.
     */
    private boolean agreed;
    private String phoneNumber;

    private EditText codeEdit;
    private Button submitButton;

    private RequestManager requester;
    private ProcessingDialog processingDialog;

    /**
     * Replaces any earlier dialog with the same tag and makes it non-dismissible, so it stays
     * until dismissProcessing runs after a reply.
     */
    private void showProcessing(int textRes) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(
                "processing_dialog");
        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);

        processingDialog = new ProcessingDialog();
        processingDialog.setMessage(getString(textRes));
        processingDialog.setDismissible(false);
        processingDialog.show(ft, "processing_dialog");
    }

    /**
     * Extra keys must match those read in onActivityResult so tokens from the register screen pass
     * through unchanged.
     */
    private void returnTokens(String papaqiAccessToken, String qichuangOpToken,
            String passportToken) {
        Intent data = new Intent();
        data.putExtra("papaqi_access_token", papaqiAccessToken);
        data.putExtra("qichuan_op_token", qichuangOpToken);
        data.putExtra("passport_auth_token", passportToken);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Whitespace-only input counts as blank and disables the button; runs on every text change and
     * once in onCreate.
     */
    final void updateSubmitState() {
        String code = codeEdit.getText().toString();
        if (StringUtils.isNotBlank(code)) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    final void dismissProcessing() {
        if (processingDialog != null && processingDialog.isVisible()) {
            processingDialog.dismiss();
            processingDialog = null;
        }
    }

    @Override
    protected ActionBar createActionBar(String title) {
        ActionBar bar = super.createActionBar(title);
        CustomActionView customView = (CustomActionView) bar.getCustomView();
        customView.getLeftView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        return bar;
    }

    @Override
    protected ComponentName getComponent() {
        return getComponentName();
    }

    @Override
    public void onRequestFailed(RequestType type, int code, final String message) {
        switch (type) {
        case POST_CELLPHONE_AUTHCODE:
        case POST_USER_BINDPHONE:
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissProcessing();
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
            }, 500L);
            break;
        default:
            break;
        }
    }

    @Override
    public void onRequestSuccess(RequestType type, Object data) {
        switch (type) {
        // Passes the trimmed code and phone number to the register screen, whose result returns
        // under request code 100.
        case POST_CELLPHONE_AUTHCODE:
            dismissProcessing();
            String code = codeEdit.getText().toString().trim();
            Intent intent = IntentFactory.createRegisterIntent(this, code,
                    phoneNumber);
            startActivityForResult(intent, 100);
            break;
        case POST_USER_BINDPHONE:
            dismissProcessing();

            // Writes the bound number into the session user and sets it back into the session.
            UserInfo userInfo = UserSession.getInstance().getCurrentUser();
            userInfo.setPhoneNumber(phoneNumber);
            UserSession.getInstance().setCurrentUser(null);
            UserSession.getInstance().setCurrentUser(userInfo);

            setResult(Activity.RESULT_OK);
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void finishWithCancel() {
        setResult(Activity.RESULT_CANCELED);
        super.finishWithCancel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
        case 100:
            // Tokens are forwarded only when all three are present; otherwise this screen stays
            // open.
            if (data != null
                    && data.hasExtra("papaqi_access_token")
                    && data.hasExtra("qichuan_op_token")
                    && data.hasExtra("passport_auth_token")) {
                String papaqiAccessToken = data
                        .getStringExtra("papaqi_access_token");
                String qichuanOpToken = data
                        .getStringExtra("qichuan_op_token");
                String passportAuthToken = data
                        .getStringExtra("passport_auth_token");
                returnTokens(papaqiAccessToken, qichuanOpToken,
                        passportAuthToken);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.next_button:
        	// Trimmed so surrounding spaces are not sent with the code.
        	String code = codeEdit.getText().toString().trim();
            if (agreed) {
                showProcessing(R.string.progress_bind_phone_number);
                ApiRequest req = RequestBuilder.buildBindPhone(getApplicationContext(),
                        phoneNumber, code);
                requester.sendRequest(RequestType.POST_USER_BINDPHONE, req, this);
            } else {
                showProcessing(R.string.progress_validate_cellphone_auth_code);
                ApiRequest req = CellphoneRequestBuilder.buildAuthCodeValidation(code,
                        phoneNumber, 1);
                requester.sendRequest(RequestType.POST_CELLPHONE_AUTHCODE, req, this);
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_activity_verify_code);
        createActionBar(getString(R.string.title_papaqi), getString(R.string.title_verify_code));

        Intent intent = getIntent();
        phoneNumber = intent.getStringExtra("phone_number");
        agreed = intent.getBooleanExtra("bindphone", false);

        String text = String
                .format(getString(R.string.text_verify_code_tip),
                        phoneNumber);
        TextView tip = (TextView) findViewById(R.id.phone_number_tip);
        tip.setText(text);

        codeEdit = (EditText) findViewById(R.id.verify_code_field);
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                updateSubmitState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        submitButton = (Button) findViewById(R.id.next_button);
        submitButton.setOnClickListener(this);

        updateSubmitState();

        // Created last, after the button listener is set.
        requester = new RequestManager(this);
    }
}
