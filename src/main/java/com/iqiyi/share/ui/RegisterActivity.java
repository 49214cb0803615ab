/*
 * Runs a phone-number sign-up or phone-binding flow as up to three screens inside one Activity,
 * swapping three pre-inflated layouts with setContentView. The mode comes from the launching
 * intent in handleIntent. The first screen takes a number and a protocol check and asks the server
 * to send a code; success moves to the verification screen. In register mode, a verified code
 * opens the final screen, where the nickname and password are checked locally and then submitted,
 * and the caller gets phone and password back through setResult. In bind mode, a verified code
 * records the bound number and closes the Activity. The mode flag, phoneNumber and pin are set by
 * earlier steps and read by later ones, so the steps must run in this order.
 */
package com.iqiyi.share.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.http.ErrorCode;
import com.iqiyi.share.controller.http.HttpTag;
import com.iqiyi.share.controller.http.delegate.HttpDataDelegate;
import com.iqiyi.share.controller.http.param.HttpDataParam;
import com.iqiyi.share.system.ActivityRequest;
import com.iqiyi.share.system.DataRequest;
import com.iqiyi.share.system.NetStatuesReceiver;
import com.iqiyi.share.system.TaskManager;
import com.iqiyi.share.ui.view.CustomDialog;
import com.iqiyi.share.ui.view.TitleBar;
import com.iqiyi.share.utils.CodeUtil;
import com.iqiyi.share.utils.MobileUtil;
import com.iqiyi.share.utils.PhoneBindUtil;
import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.ToastUtil;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private static String TAG = RegisterActivity.class.getSimpleName();

    /**
     * Each layout is inflated once and kept, so moving between steps with setContentView reuses
     * the same view objects and whatever was typed into them.
     */
    private View inputPhoneNumberLayout;
    private View inputVerificationLayout;
    private View doneLayout;

    private TextView tvPhoneNum;
    private Button imgBtnGetPin;
    private TextView tvUserProtocol;
    private Button imgBtnVerify;
    private Button imgBtnRegisterDone;
    private EditText etPhoneNum;
    private EditText etAuthCode;
    private EditText etUserName;
    private EditText etPassWord;
    private CheckBox cbShowPassWord;
    private ImageView readUserProtocolCheckBox;
    /**
     * Starts true, so the protocol image shows as checked and the get-code button works without a
     * tap; each tap on the image flips it and redraws it.
     */
    private boolean hasReadUserProtocol = true;

    private TextView nameRequireTextView;
    private TextView pwdRequireTextView;
    private TitleBar mRegisterTitleBar;
    private TitleBar mRegisterVerificationTitleBar;
    private TitleBar mRegisterDoneTitleBar;
    private TextWatcher pwdWatcher, usernameWatcher;


    /**
     * Set only when the server accepts the code in register mode, and sent again with the final
     * registration request.
     */
    private String pin;
    /**
     * Kept in a field so the success callback of the final request can put the exact submitted
     * value into the result intent.
     */
    private String password;
    /**
     * Captured from the phone field only when the send-code request succeeds, and used by the
     * bind, verify and final register requests.
     */
    private String phoneNumber;

    /**
     * Set in handleIntent. It picks the code request type, the titles, which call the verify
     * button makes, and whether the done button does anything.
     */
    private boolean isRegNotBind; // true表示注册流程，false表示绑定流程

    /**
     * Holds whichever progress dialog onCreateDialog built most recently.
     */
    private CustomDialog waitDialog;
    /**
     * Ids passed to showDialog and dismissDialog. Each request shows one before it starts, and its
     * success, error and cancel callbacks all dismiss the same id.
     */
    private final int DIALOG_WAITING_SEND_CODE = 501;
    private final int DIALOG_WAITING_REGISTER = 502;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化每个layout文件
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent, so a tree becomes the window content only when it is passed
        // to setContentView.
        inputPhoneNumberLayout = inflater.inflate(R.layout.activity_register, null);
        inputVerificationLayout = inflater.inflate(R.layout.activity_register_verification, null);
        doneLayout = inflater.inflate(R.layout.activity_register_done, null);

        // Views are found in their own inflated tree, not through the Activity, because only one
        // tree is attached at any time.
        tvPhoneNum = (TextView) inputVerificationLayout.findViewById(R.id.vt_phone_num);

        imgBtnGetPin = (Button) inputPhoneNumberLayout.findViewById(R.id.imgbtn_register);
        tvUserProtocol = (TextView) inputPhoneNumberLayout.findViewById(R.id.register_law);
        readUserProtocolCheckBox = (ImageView) inputPhoneNumberLayout.findViewById(R.id.register_protocol_check);

        imgBtnGetPin.setOnClickListener(this);
        tvUserProtocol.setOnClickListener(this);
        readUserProtocolCheckBox.setOnClickListener(this);

        imgBtnVerify = (Button) inputVerificationLayout.findViewById(R.id.imgbtn_verify);
        imgBtnVerify.setOnClickListener(this);

        imgBtnRegisterDone = (Button) doneLayout.findViewById(R.id.imgbtn_register_done);
        imgBtnRegisterDone.setOnClickListener(this);

        //初始化编辑框EditText
        etPhoneNum = (EditText) inputPhoneNumberLayout.findViewById(R.id.et_register_phone);
        etAuthCode = (EditText) inputVerificationLayout.findViewById(R.id.et_register_verifycode);

        // 设置协议是否阅读的checkbox初始状态
        readUserProtocolCheckBox.setImageResource(hasReadUserProtocol ? R.drawable.register_checkbox_selected : R.drawable.register_checkbox_normal);

        //设置显示密码
        cbShowPassWord = (CheckBox) doneLayout.findViewById(R.id.checkBox_showpassword);
        // Switches the password field between plain and masked text. etPassWord is assigned a few
        // lines below, which works because the listener only runs on a later user tap.
        cbShowPassWord.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                etPassWord.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            }
        });

        etUserName = (EditText) doneLayout.findViewById(R.id.et_register_nickname);
        etPassWord = (EditText) doneLayout.findViewById(R.id.et_register_password);
        nameRequireTextView = (TextView) doneLayout.findViewById(R.id.register_username_required);
        pwdRequireTextView = (TextView) doneLayout.findViewById(R.id.register_pwd_required);

        // 初始化每个TitleBar
        mRegisterTitleBar = (TitleBar) inputPhoneNumberLayout.findViewById(R.id.register_titlebar);
        // On every step the left title button goes through finishClickListener. That field is
        // initialised with the instance, before onCreate runs, so it is non-null here.
        mRegisterTitleBar.getLeftButton().setOnClickListener(finishClickListener);
        // Must come after mRegisterTitleBar is looked up, because it sets that bar's title; it is
        // also where the first screen is attached.
        handleIntent();
        etPhoneNum.setText(MobileUtil.getPhoneNumber());

        mRegisterVerificationTitleBar = (TitleBar) inputVerificationLayout.findViewById(R.id.register_verification_titlebar);
        mRegisterVerificationTitleBar.getLeftButton().setOnClickListener(finishClickListener);

        mRegisterDoneTitleBar = (TitleBar) doneLayout.findViewById(R.id.register_done_titlebar);
        mRegisterDoneTitleBar.getLeftButton().setOnClickListener(finishClickListener);
        // The final screen always uses the register-finish title, since only register mode reaches
        // it.
        mRegisterDoneTitleBar.setTitleView(getString(R.string.register_title_finish_text), R.drawable.actionbar_cancel_bg, 0);

        // Shows the required hint whenever the nickname field is empty after an edit and hides it
        // once it has any text. For example, deleting the last character makes it visible again.
        etUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (etUserName.getText().toString().length() <= 0) {
                    nameRequireTextView.setVisibility(View.VISIBLE);
                } else {
                    nameRequireTextView.setVisibility(View.GONE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same required-hint rule, applied to the password field.
        etPassWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (etPassWord.getText().toString().length() <= 0) {
                    pwdRequireTextView.setVisibility(View.VISIBLE);
                } else {
                    pwdRequireTextView.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Reads "tel_activity_type", which defaults to 0, and attaches the phone screen in the chosen
     * mode. The two bind entries differ only in that the one from login adds a right-hand skip
     * button, which also finishes the Activity.
     */
    private void handleIntent() {
        int activityType = getIntent().getIntExtra("tel_activity_type", 0);
        switch (activityType) {
            case ActivityRequest.TEL_ACTIVITY_TYPE_KEY_REGISTER:
                QLog.p("进入手机号注册页面");

                isRegNotBind = true;
                setContentView(inputPhoneNumberLayout);
                mRegisterTitleBar.setTitleView(getString(R.string.register_title_text), R.drawable.actionbar_cancel_bg, 0);
                break;
            case ActivityRequest.TEL_ACTIVITY_TYPE_KEY_BIND_FROM_LOGIN:
                QLog.p("进入绑定手机号页面");

                isRegNotBind = false;
                setContentView(inputPhoneNumberLayout);
                mRegisterTitleBar.setTitleView(getString(R.string.bindphonenumber_title_text), R.drawable.actionbar_cancel_bg, "跳过");
                mRegisterTitleBar.getRightButton().setOnClickListener(finishClickListener);

                break;
            case ActivityRequest.TEL_ACTIVITY_TYPE_KEY_BIND_FROM_ACCOUNT:
                QLog.p("进入绑定手机号页面");

                isRegNotBind = false;
                setContentView(inputPhoneNumberLayout);
                mRegisterTitleBar.setTitleView(getString(R.string.bindphonenumber_title_text), R.drawable.actionbar_cancel_bg, 0);
                break;
            default: {
                QLog.e("错误进入手机页面");
                break;
            }
        }
    }

    /**
     * Both progress dialogs are non-cancelable, so the user waits until a request callback
     * dismisses them. Any other id is left to the superclass.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case DIALOG_WAITING_SEND_CODE:
                waitDialog = new CustomDialog.Builder(this).setProgressBar(R.string.register_request_sending_code).create();
                waitDialog.setCancelable(false);
                dialog = waitDialog;
                break;
            case DIALOG_WAITING_REGISTER:
                waitDialog = new CustomDialog.Builder(this).setProgressBar(R.string.register_processing).create();
                waitDialog.setCancelable(false);
                dialog = waitDialog;
                break;
            default:
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    /**
     * One listener serves the buttons of all three layouts, dispatched by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_register:
                // The code is only requested while the protocol box is checked; otherwise a
                // reminder toast is shown.
                if (hasReadUserProtocol) {
                    requestSendPin();
                } else {
                    ToastUtil.ToastShort(this, R.string.register_read_protocol_tips);
                }
                break;
            case R.id.register_protocol_check:
                hasReadUserProtocol = !hasReadUserProtocol;
                readUserProtocolCheckBox.setImageResource(hasReadUserProtocol ? R.drawable.register_checkbox_selected : R.drawable.register_checkbox_normal);
                break;
            case R.id.register_law:
                // 跳转服务协议页面
                Intent serviceAgreementIntent = new Intent(this, PhpActivity.class);
                serviceAgreementIntent.putExtra("php_title", getString(R.string.protocol_title));
                serviceAgreementIntent.putExtra("php_url", DataRequest.USER_SERVICE_PROTOCOL_URL);
                startActivity(serviceAgreementIntent);
                break;
            case R.id.imgbtn_register_done:
                // The done button exists only on the final screen. In bind mode it just logs and
                // does nothing else.
                if (isRegNotBind) {
                    finishRegisterCompletely();
                } else {
                    QLog.e(TAG + "非法访问!");
                }
                break;
            case R.id.imgbtn_verify:
                // Register mode checks the code and moves on to the final screen; bind mode checks
                // the code and finishes the Activity.
                if (isRegNotBind) {
                    verifyRegisterDone();
                } else {
                    verifyBindDone();
                }
                break;

            case R.id.register_cancel_btn:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Returns false and shows a no-network toast only when NetStatuesReceiver reports UNAVAILABLE;
     * every other state counts as usable.
     */
    private boolean isNetworkOK() {
        boolean isOk = true;
        if (NetStatuesReceiver.getNetStatues() == NetStatuesReceiver.NetStatues.UNAVAILABLE) {
            ToastUtil.ToastShort(this, R.string.http_error_nonet);
            isOk = false;
        }
        return isOk;
    }

    /**
     * 请求验证码
     */
    private void requestSendPin() {
        // The format check runs before the network check. Either failure shows a toast and sends
        // nothing.
        if (CodeUtil.validatePhone(etPhoneNum.getText().toString())) {
            if (isNetworkOK()) {
                showDialog(DIALOG_WAITING_SEND_CODE);
                // The request type sent is "1" in register mode and "3" in bind mode.
                HttpDataParam httpparam = DataRequest.postPhoneNumToSendPin(etPhoneNum.getText().toString(), isRegNotBind ? "1" : "3");
                TaskManager.startDataRequest(httpparam, new HttpDataDelegate() {
                    @Override
                    public void onHttpRecvOK(HttpTag.HttpDataTag tag, Object result,
                                             Object extraInfo) {
                        dismissDialog(DIALOG_WAITING_SEND_CODE);
                        // The field is read again at success time, and the verification screen
                        // displays that value.
                        phoneNumber = etPhoneNum.getText().toString();
                        // The title is set before the switch so the verification screen shows the
                        // register or bind title that matches the mode.
                        mRegisterVerificationTitleBar.setTitleView(getString(isRegNotBind ? R.string.register_title_text : R.string.bindphonenumber_title_text), R.drawable.actionbar_cancel_bg, 0);
                        setContentView(inputVerificationLayout);
                        tvPhoneNum.setText(phoneNumber);
                    }

                    @Override
                    public void onHttpRecvError(HttpTag.HttpDataTag tag,
                                                ErrorCode retCode, String msg, Object extraInfo) {
                        dismissDialog(DIALOG_WAITING_SEND_CODE);
                        // Shows the message passed to the callback, and the user stays on the
                        // phone screen to retry.
                        ToastUtil.ToastShort(msg);
                        QLog.d(TAG, "网络请求失败");
                    }

                    @Override
                    public void onHttpRecvCancelled(HttpTag.HttpDataTag tag,
                                                    Object extraInfo) {
                        // A cancelled request only closes the dialog, leaving the first screen as
                        // it was.
                        dismissDialog(DIALOG_WAITING_SEND_CODE);
                    }
                });
            }
        } else {
            ToastUtil.ToastShort("手机号格式有误");
        }

    }

    /**
     * 完成绑定
     */
    private void verifyBindDone() {
        // Sends the stored phone number and the typed code without checking the code locally. On
        // success it records the bound number through PhoneBindUtil and finishes without setting a
        // result.
        showDialog(DIALOG_WAITING_REGISTER);

        HttpDataParam httpparam = DataRequest.postBindVerify(phoneNumber, etAuthCode.getText().toString());
        TaskManager.startDataRequest(httpparam, new HttpDataDelegate() {

            @Override
            public void onHttpRecvOK(HttpTag.HttpDataTag tag, Object result,
                                     Object extraInfo) {
                dismissDialog(DIALOG_WAITING_REGISTER);
                ToastUtil.ToastShort("手机号绑定成功");
                PhoneBindUtil.updatePhoneProfile(true, phoneNumber);
                RegisterActivity.this.finish();
            }

            @Override
            public void onHttpRecvError(HttpTag.HttpDataTag tag, ErrorCode retCode,
                                        String msg, Object extraInfo) {
                // Both an error and a cancellation show the same failure toast and keep the
                // verification screen open, so the code can be retyped.
                QLog.d(TAG, "网络请求失败,msg=" + msg);
                dismissDialog(DIALOG_WAITING_REGISTER);
                ToastUtil.ToastShort("手机号绑定失败");

            }

            @Override
            public void onHttpRecvCancelled(HttpTag.HttpDataTag tag,
                                            Object extraInfo) {
                QLog.d(TAG, "网络请求失败,onHttpRecvCancelled");
                dismissDialog(DIALOG_WAITING_REGISTER);
                ToastUtil.ToastShort("手机号绑定失败");
            }

        });
    }

    /**
     * 验证手机和验证码
     */
    private void verifyRegisterDone() {
        // Sends the stored number with the typed code; the code is kept in pin only once the
        // server accepts it.
        showDialog(DIALOG_WAITING_REGISTER);

        HttpDataParam httpparam = DataRequest.postVerifyByRegister(phoneNumber, etAuthCode.getText().toString());
        TaskManager.startDataRequest(httpparam, new HttpDataDelegate() {
            @Override
            public void onHttpRecvOK(HttpTag.HttpDataTag tag, Object result,
                                     Object extraInfo) {
                dismissDialog(DIALOG_WAITING_REGISTER);
                // The code is read from the field at success time and is sent again as the pin in
                // the final request.
                pin = etAuthCode.getText().toString();
                // This is the only path to the final screen, so finishRegisterCompletely always
                // finds phoneNumber and pin set by earlier successes.
                setContentView(doneLayout);
            }

            @Override
            public void onHttpRecvError(HttpTag.HttpDataTag tag, ErrorCode retCode,
                                        String msg, Object extraInfo) {
                QLog.d(TAG, "网络请求失败");
                dismissDialog(DIALOG_WAITING_REGISTER);
                ToastUtil.ToastShort(msg);

            }

            @Override
            public void onHttpRecvCancelled(HttpTag.HttpDataTag tag,
                                            Object extraInfo) {
                dismissDialog(DIALOG_WAITING_REGISTER);
            }

        });
    }

    /**
     * 检测用户名和密码是否合法
     */
    private boolean isInputValid() {
        // The username is validated first, and the password only when the name passes, so at most
        // one toast appears. For example, an empty name stops at CONTENT_NULL and the password is
        // never read. TOO_SHORT and TOO_LONG share one message for each field, and any unlisted
        // result counts as invalid.
        switch (CodeUtil.validateUserName(etUserName.getText().toString())) {
            case OK:
                switch (CodeUtil.validatePassword(etPassWord.getText().toString())) {
                    case OK:
                        return true;
                    case CONTENT_NULL:
                        ToastUtil.ToastShort("名字或密码为空");
                        return false;
                    case CONTENT_TOO_SHORT:
                        ToastUtil.ToastShort("密码长度须6-16位");
                        return false;
                    case CONTENT_TOO_LONG:
                        ToastUtil.ToastShort("密码长度须6-16位");
                        return false;
                    case CONTENT_ILLEGAL:
                        ToastUtil.ToastShort("密码仅包含英文，数字");
                        return false;
                    default:
                        QLog.e("密码未处理case");
                        //防止case没有处理全
                        return false;
                }
            case CONTENT_NULL:
                ToastUtil.ToastShort("名字或密码为空");
                return false;
            case CONTENT_TOO_SHORT:
                ToastUtil.ToastShort("名字长度为4-20个字符");
                return false;
            case CONTENT_TOO_LONG:
                ToastUtil.ToastShort("名字长度为4-20个字符");
                return false;
            case CONTENT_ILLEGAL:
                ToastUtil.ToastShort("字符仅包含中英文,数字,减号(-),下划线(_)");
                return false;
            case FIRST_LETTER_ILLEGAL:
                ToastUtil.ToastShort("名字首位只能是中英文");
                return false;
            default:
                QLog.e("用户名未处理case");
                //防止case没有处理全
                return false;
        }
    }

    /**
     * 完成注册流程
     */
    private void finishRegisterCompletely() {
        //检验用户名和密码合法性
        if (isInputValid()) {
            // Stored before the request so the success callback returns the same value that was
            // submitted, even if the field is edited meanwhile.
            password = etPassWord.getText().toString();
            showDialog(DIALOG_WAITING_REGISTER);
            // Combines the phone number and pin from earlier steps with the nickname and password
            // typed on this screen.
            HttpDataParam httpparam = DataRequest.finishRegisterCompletely(phoneNumber, pin, etUserName.getText().toString(), password);
            TaskManager.startDataRequest(httpparam, new HttpDataDelegate() {
                @Override
                public void onHttpRecvOK(HttpTag.HttpDataTag tag, Object result,
                                         Object extraInfo) {
                    dismissDialog(DIALOG_WAITING_REGISTER);
                    ToastUtil.ToastShort("完成注册");
                    //传回注册数据
                    Intent returnIntent = new Intent();
                    Bundle mBundle = new Bundle();
                    mBundle.putString("register_user_phone", phoneNumber);
                    mBundle.putString("register_password", password);
                    returnIntent.putExtras(mBundle);
                    setResult(RESULT_OK, returnIntent);
                    RegisterActivity.this.finish();
                }

                @Override
                public void onHttpRecvError(HttpTag.HttpDataTag tag, ErrorCode retCode,
                                            String msg, Object extraInfo) {
                    // On error or cancellation the final screen stays open with its inputs intact,
                    // so the user can submit again.
                    dismissDialog(DIALOG_WAITING_REGISTER);
                    QLog.e("注册失败,msg=" + msg);
                    ToastUtil.ToastShort("注册失败");

                }

                @Override
                public void onHttpRecvCancelled(HttpTag.HttpDataTag tag,
                                                Object extraInfo) {
                    dismissDialog(DIALOG_WAITING_REGISTER);
                    ToastUtil.ToastShort("注册失败");
                }
            });
        }
    }

    /**
     * Hides the soft keyboard before finishing. No result is set, so a caller waiting for one
     * receives Android's default RESULT_CANCELED.
     */
    private View.OnClickListener finishClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            MobileUtil.hideKeyboard(RegisterActivity.this);
            finish();
        }
    };

}
