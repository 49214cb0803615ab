/*
 * Hosts a SearchFriendFragment in R.id.fragment for adding friends, with a title-bar button that
 * closes the screen. showDialog(SHOW_DIALOG_ADD_FRIEND, args) with a Friend or Message under
 * KEY_ADD_FRIEND builds a verification dialog whose input field is kept in `input`. Confirming
 * calls addFriend, which reads the login access token, starts the request with the shared delegate
 * and shows a non-cancelable progress dialog. The delegate's callbacks update the fragment's list
 * data, broadcast additions, toast, and remove the progress dialog. smsShare opens an SMS composer
 * with invite text and, for a logged-in user, records the invitation through the same delegate.
 */
package com.iqiyi.share.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.http.ErrorCode;
import com.iqiyi.share.controller.http.HttpTag;
import com.iqiyi.share.controller.http.delegate.HttpDataDelegate;
import com.iqiyi.share.controller.http.param.HttpDataParam;
import com.iqiyi.share.controller.observer.observable.UserLoginObservable;
import com.iqiyi.share.model.BaseUserInfoModel;
import com.iqiyi.share.model.Friend;
import com.iqiyi.share.model.Message;
import com.iqiyi.share.model.UserLoginModel;
import com.iqiyi.share.system.DataRequest;
import com.iqiyi.share.system.TaskManager;
import com.iqiyi.share.ui.fragment.SearchFriendFragment;
import com.iqiyi.share.ui.view.CustomDialog;
import com.iqiyi.share.ui.view.TitleBar;
import com.iqiyi.share.utils.BroadcastUtil;
import com.iqiyi.share.utils.DeviceUtil;
import com.iqiyi.share.utils.IntentUtil;
import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.ToastUtil;

import java.io.Serializable;
import java.util.List;

public class SearchFriendActiviy extends FragmentActivity {

    private TitleBar titleBar;

    /**
     * One delegate serves every request started here: both add-friend tags and the invite record.
     * It is created in initData, so onCreate must run initData before any request is made.
     */
    private HttpDataDelegate delegate;

    /**
     * Bundle key for the dialog arguments, holding either a Friend or a Message.
     */
    public static final String KEY_ADD_FRIEND = "key_add_friend";

    /**
     * Input field of the verification dialog. It is assigned when that dialog is created and
     * cleared on dismiss, so addFriend sends a null message whenever the dialog is not showing.
     */
    private EditText input;

    /**
     * Ids of managed dialogs used with showDialog and removeDialog.
     */
    public static final int SHOW_DIALOG_ADD_FRIEND = 101;// 添加好友
    public static final int SHOW_DIALOG_ADD_FRIEND_PROGRESS = 102;// 添加好友 进度框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_friend);
        initViews();
        initData();
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.tb_friends_fragment);
        titleBar.setTitleView("添加好友", R.drawable.actionbar_cancel_bg, 0);
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        delegate = new HttpDataDelegate() {

            @Override
            public void onHttpRecvOK(HttpTag.HttpDataTag tag, Object result, Object extraInfo) {
                // For adding without verification, extraInfo is a Friend whose uid is matched
                // against the fragment's list. Every matching entry, not just the first, is marked
                // "1", refreshed and broadcast, and the success toast appears even when extraInfo
                // is null.
                if (tag == HttpTag.HttpDataTag.ADD_FRIEND_WITHOUT_VERIFY) {
                    String toastMsg = "添加好友成功";
                    if (extraInfo != null) {
                        Friend friendModel = (Friend) extraInfo;
                        String uid = friendModel.getUid();
                        Fragment fragment = getSupportFragmentManager()
                                .findFragmentById(R.id.fragment);
                        String fragmentTag = fragment.getTag();
                        // Entries are updated only when the fragment in R.id.fragment carries the
                        // tag "SearchFriendFragment".
                        if (!TextUtils.isEmpty(fragmentTag) && fragmentTag.equals("SearchFriendFragment")) {
                            SearchFriendFragment searchFragment = (SearchFriendFragment) fragment;
                            List<Friend> data = searchFragment.getAdapter().getListData();
                            for (Friend friend : data) {
                                if (friend.getUid().equals(uid)) {
                                    friend.setIsFriend("1");
                                    searchFragment.getAdapter().notifyDataSetChanged();
                                    BroadcastUtil.sendAddFriendBroadcast(friend);
                                }
                            }
                        }

                    }

                    ToastUtil.ToastShort(toastMsg);

                } else if (tag == HttpTag.HttpDataTag.ADD_FRIEND) {
                    // For a verification request, the Friend passed as extraInfo is flagged as
                    // invited and the fragment's list is redrawn.
                    if (extraInfo != null && extraInfo instanceof Friend) {
                        Friend invitedFriend = (Friend) extraInfo;
                        invitedFriend.setSendInvitation(true);
                        getFragment().getAdapter().notifyDataSetChanged();
                    }

                }
                // The progress dialog is removed after every successful response, whatever the
                // tag.
                removeDialog(SHOW_DIALOG_ADD_FRIEND_PROGRESS);
            }

            @Override
            public void onHttpRecvError(HttpTag.HttpDataTag tag, ErrorCode retCode, String errorMsg, Object extraInfo) {
                // Only the two add-friend tags report errors; a failed invite-record request is
                // not shown to the user.
                if (tag == HttpTag.HttpDataTag.ADD_FRIEND) {
                    ToastUtil.ToastShort("发送失败，请重试");
                    removeDialog(SHOW_DIALOG_ADD_FRIEND_PROGRESS);
                } else if (tag == HttpTag.HttpDataTag.ADD_FRIEND_WITHOUT_VERIFY) {
                    ToastUtil.ToastShort("添加好友失败，请重试");
                    removeDialog(SHOW_DIALOG_ADD_FRIEND_PROGRESS);
                }

            }

            @Override
            public void onHttpRecvCancelled(HttpTag.HttpDataTag tag, Object extraInfo) {

            }
        };
    }

    /**
     * 添加好友
     */
    public void addFriend(HttpTag.HttpDataTag tag, String uid, Friend friend) {
        // The access token stays null when there is no login model or no user info, which blocks
        // the request below.
        UserLoginModel mUserLoginModel = UserLoginObservable.getInstance()
                .getData();
        String access_token = null;
        String msg = null;
        if (mUserLoginModel != null) {
            BaseUserInfoModel mBaseUserInfoModel = mUserLoginModel
                    .getBaseUserInfoModel();
            if (mBaseUserInfoModel != null) {
                access_token = mBaseUserInfoModel.getAccessToken();
            }
        }
        // The verification text is read only while the dialog's input exists.
        if (input != null) {
            msg = input.getEditableText().toString();
        }

        // Both token and uid are required; otherwise only an error is logged, and neither a
        // request nor the progress dialog is started.
        if (!TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(uid)) {
            HttpDataParam httpParam = DataRequest.addFriend(tag,
                    access_token, uid, msg, friend);
            TaskManager.startDataRequest(httpParam, delegate);
            // Only the request's callbacks remove it, so it is shown only when one was started.
            showDialog(SHOW_DIALOG_ADD_FRIEND_PROGRESS);
        } else {
            QLog.e("添加好友参数");
        }
    }

    /**
     * 获取Message对象对应的好友对象
     */
    private Friend getFriendFromMessage(Message message) {
        // Only uid and nickname are copied from the message, which is all addFriend and the dialog
        // need.
        Friend friend = new Friend();
        friend.setUid(message.getUid());
        friend.setUserNick(message.getUserNick());
        return friend;
    }

    private SearchFriendFragment getFragment() {
        // The cast assumes the fragment in R.id.fragment is a SearchFriendFragment.
        return (SearchFriendFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    @Override
    protected Dialog onCreateDialog(int id, final Bundle args) {
        CustomDialog.Builder builder = null;
        Dialog dialog = null;
        switch (id) {
            case SHOW_DIALOG_ADD_FRIEND:// 添加好友弹出框
                Serializable serializable = args
                        .getSerializable(KEY_ADD_FRIEND);
                Friend targetFriend = null;
                final String targetUid;
                // A Friend is used as given and a Message is converted. Any other value leaves
                // targetUid null, so the confirm button sends nothing.
                if (serializable instanceof Friend) {
                    targetFriend = (Friend) serializable;
                    targetUid = targetFriend.getUid();
                } else if (serializable instanceof Message) {
                    Message message = (Message) serializable;
                    targetFriend = getFriendFromMessage(message);
                    targetUid = targetFriend.getUid();
                } else {
                    targetUid = null;
                }

                final Friend finalTargetFriend = targetFriend;
                dialog = new CustomDialog.Builder(this).setTitle("发送验证信息")
                        .setMessage("你需要发送验证请求，并在对方通过后才能成为朋友。")
                        .showInput(true).setNegativeButton("取消", null)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Sending also requires the input field to still be attached; it
                                // is cleared on dismiss.
                                if (input != null && targetUid != null) {
                                    addFriend(HttpTag.HttpDataTag.ADD_FRIEND,
                                            targetUid, finalTargetFriend);
                                }
                            }
                        }).create();
                // Removing the dialog on dismiss makes the next showDialog call onCreateDialog
                // again with fresh args; otherwise the Activity would reuse the cached dialog and
                // its old target.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        input = null;
                        removeDialog(SHOW_DIALOG_ADD_FRIEND);
                    }
                });

                // Captured after create so addFriend can read the typed message.
                input = ((CustomDialog) dialog).getInputView();
                break;

            case SHOW_DIALOG_ADD_FRIEND_PROGRESS:
                builder = new CustomDialog.Builder(this);
                builder.setProgressBar("添加好友");
                dialog = builder.create();
                // Not cancelable, so only the delegate's removeDialog calls close it.
                dialog.setCancelable(false);
                break;
        }
        // Unknown ids return null.
        return dialog;
    }

    /**
     * 短信邀请好友
     */
    public void smsShare(Friend friend) {
        // A VIEW intent with the mms-sms type plus "sms_body" and "address" extras opens the SMS
        // composer prefilled with the invite text and the friend's number.
        Intent intent = new Intent("android.intent.action.VIEW");

        // Invite text is the string resource followed by the device model.
        String sms = getResources().getString(R.string.invite_content) + DeviceUtil.getDeviceModel();
        intent.putExtra("sms_body", sms);
        intent.putExtra("address", friend.getPhone());
        intent.setType("vnd.android-dir/mms-sms");
        // Checked first so that startActivity is not called when no app can handle the intent.
        if (IntentUtil.isIntentAvailable(this, intent)) {
            startActivity(intent);
        } else {
            QLog.e("不支持短信服务。");
        }
        UserLoginModel model = UserLoginObservable.getInstance().getData();
        // The invitation is recorded whenever the user is logged in and the phone is non-empty,
        // even if no SMS app was started; the reply goes to the shared delegate.
        if (model != null && model.isLogin()) {
            if (!TextUtils.isEmpty(friend.getPhone())) {
                // 调邀请记录接口
                HttpDataParam dataParam = DataRequest.inviteRecord(UserLoginObservable.getInstance().getData()
                        .getBaseUserInfoModel().getAccessToken(), friend.getPhone());
                TaskManager.startDataRequest(dataParam, delegate);
            }
        }

    }

}
