/*
 * Hosts a stack of friend screens in the single container R.id.fragment, starting with
 * MyFriendsFragment, and carries out the friend actions those screens ask for. Screens call the
 * public methods or open a numbered dialog with a Bundle; onCreateDialog builds confirm dialogs
 * whose buttons start requests through TaskManager. Every request shares one HttpDataDelegate,
 * whose callbacks branch on the tag. They cast whatever fragment is on top of the container to the
 * expected type, update its adapter, remove the progress dialog and send a broadcast. The friend
 * message list is also saved to, or deleted from, a per-user file.
 */
package com.iqiyi.share.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.http.ErrorCode;
import com.iqiyi.share.controller.http.HttpTag;
import com.iqiyi.share.controller.http.HttpTag.HttpDataTag;
import com.iqiyi.share.controller.http.delegate.HttpDataDelegate;
import com.iqiyi.share.controller.http.param.HttpDataParam;
import com.iqiyi.share.controller.observer.observable.UserLoginObservable;
import com.iqiyi.share.controller.sns.SnsEntryController;
import com.iqiyi.share.model.BaseUserInfoModel;
import com.iqiyi.share.model.Friend;
import com.iqiyi.share.model.Message;
import com.iqiyi.share.model.UserLoginModel;
import com.iqiyi.share.system.DataRequest;
import com.iqiyi.share.system.TaskManager;
import com.iqiyi.share.system.Tools;
import com.iqiyi.share.ui.adapter.FriendMessageAdapter;
import com.iqiyi.share.ui.fragment.FriendsMessageFragment;
import com.iqiyi.share.ui.fragment.MyFriendsFragment;
import com.iqiyi.share.ui.fragment.SearchFriendFragment;
import com.iqiyi.share.ui.view.AbsFrameLayout;
import com.iqiyi.share.ui.view.CustomDialog;
import com.iqiyi.share.utils.BroadcastUtil;
import com.iqiyi.share.utils.DeviceUtil;
import com.iqiyi.share.utils.FileUtil;
import com.iqiyi.share.utils.IntentUtil;
import com.iqiyi.share.utils.MobileUtil;
import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragments reach this activity by casting their host, so its public methods form their API and
 * the fragment at R.id.fragment is shared state for the HTTP callbacks.
 */
public class MyFriendsActiviy extends FragmentActivity {

    /**
     * Bundle keys read by onCreateDialog from the args given to showDialog(id, Bundle); each holds
     * a Serializable model for the matching dialog.
     */
    public final static String KEY_ADD_FRIEND = "key_add_friend";

    public final static String KEY_DELETE_FRIEND = "key_delete_friend";

    public final static String KEY_DELETE_MESSAGE = "key_delete_message";

    /**
     * Text field of the add-friend dialog. It is set when that dialog is built and cleared on
     * dismiss; while non-null, addFriend sends its text as the verification message.
     */
    private EditText input;

    /**
     * One delegate for every request started here, including the invite record; it is assigned in
     * initData during onCreate, before any request can start.
     */
    private HttpDataDelegate delegate;

    /**
     * Dialog ids handled by onCreateDialog; the two PROGRESS ids are shown when a request starts
     * and removed by the delegate callbacks.
     */
    public static final int SHOW_DIALOG_ADD_FRIEND = 101;

    public static final int SHOW_DIALOG_ADD_FRIEND_PROGRESS = 102;

    public static final int SHOW_DIALOG_UNBIND_SINA = 103;

    public static final int SHOW_DIALOG_DELETE_FRIEND = 104;

    public static final int SHOW_DIALOG_DELETE_FRIEND_PROGRESS = 105;

    public static final int SHOW_DIALOG_DELETE_MESSAGE = 106;

    public static final int SHOW_DIALOG_DELETE_ALL_MESSAGE = 107;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfriends);
        this.initViews();
        initData();
        // On recreation the FragmentManager restores the container's fragments itself, so adding
        // the root again here would stack a duplicate MyFriendsFragment.
        if (savedInstanceState == null) {
            showMyFriendsFragment();
        }
    }


    private void initViews() {

    }

    private void initData() {
        delegate = new HttpDataDelegate() {
            @Override
            public void onHttpRecvOK(HttpDataTag tag, Object result, Object extraInfo) {
                // Both add variants share the toast and dialog handling; only the no-verification
                // variant changes local data, since the other only sends a request.
                if (tag == HttpTag.HttpDataTag.ADD_FRIEND || tag == HttpDataTag.ADD_FRIEND_WITHOUT_VERIFY) {
                    String toastMsg = "请求发送成功";
                    if (tag == HttpDataTag.ADD_FRIEND_WITHOUT_VERIFY) {
                        toastMsg = "添加好友成功";
                        if (extraInfo != null) {
                            Friend friendModel = (Friend) extraInfo;
                            String uid = friendModel.getUid();
                            // findFragmentById returns the fragment added most recently to the
                            // container, so this is the screen on top of the stack.
                            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment);
                            String fragmentTag = fragment.getTag();
                            // The search list is patched only when the top fragment was added with
                            // the tag "SearchFriendFragment" through addFragmentToStack(fragment,
                            // tag); untagged fragments have a null tag and are skipped.
                            if (!TextUtils.isEmpty(fragmentTag) && fragmentTag.equals("SearchFriendFragment")) {
                                SearchFriendFragment searchFragment = (SearchFriendFragment) fragment;
                                List<Friend> data = searchFragment.getAdapter().getListData();
                                // The loop does not stop at the first match, so every entry with
                                // this uid is marked, and one broadcast is sent per match.
                                for (Friend friend : data) {
                                    if (friend.getUid().equals(uid)) {
                                        friend.setIsFriend("1");
                                        ((SearchFriendFragment) fragment).getAdapter().notifyDataSetChanged();
                                        BroadcastUtil.sendAddFriendBroadcast(friend);
                                    }
                                }


                            }
                        }
                    }

                    ToastUtil.ToastShort(toastMsg);
                    // removeDialog, not dismiss, drops the cached managed dialog, so it is rebuilt
                    // the next time showDialog is called with this id.
                    removeDialog(SHOW_DIALOG_ADD_FRIEND_PROGRESS);
                } else if (tag == HttpTag.HttpDataTag.ACCEPT_FRIEND) {
                    // extraInfo is cast to Message, matching the object that acceptFriend passes
                    // to DataRequest.acceptFriend.
                    Message message = (Message) extraInfo;
                    // The type is set to "5" before the redraw and the save, so both the screen
                    // and the saved file carry the new value.
                    message.setType("5");
                    // The cast requires that FriendsMessageFragment is still on top when the
                    // response arrives.
                    FriendsMessageFragment fragment = (FriendsMessageFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
                    fragment.getAdapter().notifyDataSetChanged();
                    UserLoginModel mUserLoginModel = UserLoginObservable.getInstance().getData();
                    if (mUserLoginModel != null && mUserLoginModel.isLogin()) {
                        // The whole adapter list is written to the per-user message path, the same
                        // file that deleteMessage rewrites and deleteAllMessage deletes; nothing
                        // is saved when no user is logged in.
                        String filePath = Tools.getFriendMessagePath(mUserLoginModel.getBaseUserInfoModel().getUid());
                        FileUtil.writeSerObjectToFile(fragment.getAdapter().getData(), filePath);
                    }
                    removeDialog(SHOW_DIALOG_ADD_FRIEND_PROGRESS);
                    // The broadcast carries a Friend built from the message's uid and nick only;
                    // see getFriendFromMessage.
                    BroadcastUtil.sendAddFriendBroadcast(getFriendFromMessage(message));
                } else if (tag == HttpTag.HttpDataTag.DELETE_FRIEND) {
                    Friend friend = (Friend) extraInfo;
                    MyFriendsFragment fragment = (MyFriendsFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
                    // The friend is removed in place from the adapter's own list, matched through
                    // Friend.equals. The cast needs getData to return an ArrayList.
                    ArrayList<Friend> data = (ArrayList<Friend>) fragment.getAdapter().getData();
                    data.remove(friend);
                    fragment.getAdapter().notifyDataSetChanged();
                    removeDialog(SHOW_DIALOG_DELETE_FRIEND_PROGRESS);
                    BroadcastUtil.sendDeleteFriendBroadcast(friend);
                }
            }

            @Override
            public void onHttpRecvError(HttpDataTag tag, ErrorCode retCode, String errorMsg, Object extraInfo) {
                if (tag == HttpTag.HttpDataTag.ADD_FRIEND) {
                    ToastUtil.ToastShort("发送失败，请重试");
                    removeDialog(SHOW_DIALOG_ADD_FRIEND_PROGRESS);
                } else if (tag == HttpDataTag.ADD_FRIEND_WITHOUT_VERIFY) {
                    ToastUtil.ToastShort("添加好友失败，请重试");
                    removeDialog(SHOW_DIALOG_ADD_FRIEND_PROGRESS);
                } else if (tag == HttpTag.HttpDataTag.ACCEPT_FRIEND) {
                    ToastUtil.ToastShort("发送失败，请重试");
                    removeDialog(SHOW_DIALOG_ADD_FRIEND_PROGRESS);
                } else if (tag == HttpTag.HttpDataTag.DELETE_FRIEND) {
                    removeDialog(SHOW_DIALOG_DELETE_FRIEND_PROGRESS);
                }
            }

            @Override
            public void onHttpRecvCancelled(HttpDataTag tag, Object extraInfo) {

            }
        };
    }

    /**
     * Reads the access token from the login model and, when the add dialog is open, the message
     * from its input. When called with ADD_FRIEND_WITHOUT_VERIFY while no dialog exists, input is
     * null and msg stays null. An empty token or uid only logs an error, so no request and no
     * progress dialog follow.
     */
    public void addFriend(HttpDataTag tag, String uid, Friend friendModel) {

        String access_token = null;
        String msg = null;

        UserLoginModel mUserLoginModel = UserLoginObservable.getInstance().getData();
        if (mUserLoginModel != null) {
            BaseUserInfoModel mBaseUserInfoModel = mUserLoginModel.getBaseUserInfoModel();
            if (mBaseUserInfoModel != null) {
                access_token = mBaseUserInfoModel.getAccessToken();
            }
        }
        if (this.input != null) {
            msg = this.input.getText().toString();
        }

        if (TextUtils.isEmpty(access_token) || TextUtils.isEmpty(uid)) {
            QLog.e("添加好友参数");
        } else {
            HttpDataParam httpParam = DataRequest.addFriend(tag, access_token, uid, msg, friendModel);
            TaskManager.startDataRequest(httpParam, delegate);
            // Shown only when a request was started above. Only the HTTP callbacks remove it.
            this.showDialog(SHOW_DIALOG_ADD_FRIEND_PROGRESS);
        }
    }

    /**
     * Reached only from the delete-friend dialog's confirm button. With no token or a null friend
     * it silently does nothing, and no progress dialog appears.
     */
    private void deleteFriend(Friend friend) {
        String access_token = null;
        UserLoginModel mUserLoginModel = UserLoginObservable.getInstance().getData();
        if (mUserLoginModel != null) {
            BaseUserInfoModel mBaseUserInfoModel = mUserLoginModel.getBaseUserInfoModel();
            if (mBaseUserInfoModel != null) {
                access_token = mBaseUserInfoModel.getAccessToken();
            }
        }

        if (!TextUtils.isEmpty(access_token) && friend != null) {
            // The Friend is passed along as well, and the DELETE_FRIEND callback casts extraInfo
            // back to Friend to remove it from the list.
            HttpDataParam httpParam = DataRequest.deleteFriend(access_token, friend.getUid(), friend);
            TaskManager.startDataRequest(httpParam, delegate);
            this.showDialog(SHOW_DIALOG_DELETE_FRIEND_PROGRESS);
        }
    }

    /**
     * Unlike addFriend, this requires isLogin() and reads the token without checking the base user
     * info for null; when the user is not logged in the call does nothing.
     */
    public void acceptFriend(Message message) {

        UserLoginModel mUserLoginModel = UserLoginObservable.getInstance().getData();
        if (mUserLoginModel != null && mUserLoginModel.isLogin()) {
            // Shown only when a request is sent.
            this.showDialog(SHOW_DIALOG_ADD_FRIEND_PROGRESS);
            // The uid sent is the message sender's, so accepting a request adds that sender as a
            // friend.
            String access_token = mUserLoginModel.getBaseUserInfoModel().getAccessToken();
            HttpDataParam httpParam = DataRequest.acceptFriend(access_token, message.getUid(), message);
            TaskManager.startDataRequest(httpParam, delegate);
        }
    }

    /**
     * The root screen is added with no tag and no back-stack entry, so back() finishes the
     * activity once everything above it is popped.
     */
    private void showMyFriendsFragment() {
        Fragment fragment = new MyFriendsFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.fragment, fragment).commit();
    }

    /**
     * The tag set here is what onHttpRecvOK checks to find the search screen. The entry goes on
     * the back stack unnamed, and back() pops it.
     */
    public void addFragmentToStack(Fragment newFragment, String tag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        getSupportFragmentManager().findFragmentByTag(tag);
        ft.add(R.id.fragment, newFragment, tag);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * pop the top entry off the back stack
     */
    public void popFragmentToStack() {
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Adds with slide animations and commitAllowingStateLoss, so it may run after
     * onSaveInstanceState without throwing. No tag is set, so a search screen added this way is
     * not patched by the add-friend callback.
     */
    public void addFragmentToStackAllowingStateLoss(Fragment newFragment, String tag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.activity_enter, R.anim.activity_exit, R.anim.activity_back_enter, R.anim.activity_back_exit);
        ft.add(R.id.fragment, newFragment);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }


    /**
     * Passes a null tag, so the fragment cannot be found by tag later.
     */
    public void addFragmentToStack(Fragment newFragment) {
        addFragmentToStack(newFragment, null);
    }

    /**
     * Adds on top without a back-stack entry, so back() cannot pop it and finishes the activity if
     * the stack is otherwise empty.
     */
    public void addFragment(Fragment newFragment, String name) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.fragment, newFragment);
        ft.commit();

    }

    /**
     * Only uid and nick are copied; other Friend fields stay at their defaults.
     */
    private Friend getFriendFromMessage(Message msg) {
        Friend friendModel = new Friend();
        friendModel.setUid(msg.getUid());
        friendModel.setUserNick(msg.getUserNick());
        return friendModel;
    }

    @Override
    protected Dialog onCreateDialog(int id, final Bundle args) {
        Dialog dialog = null;
        switch (id) {
            case SHOW_DIALOG_ADD_FRIEND: {

                final String uid;
                final Friend friendModel;

                // the argument may be either a Friend or a friend request Message
                Serializable model = args.getSerializable(KEY_ADD_FRIEND);
                // When the argument is neither type, both stay null and the confirm button does
                // nothing.
                if (model instanceof Friend) {
                    friendModel = (Friend) model;
                    uid = friendModel.getUid();
                } else if (model instanceof Message) {
                    friendModel = getFriendFromMessage((Message) model);
                    uid = friendModel.getUid();
                } else {
                    uid = null;
                    friendModel = null;
                }

                dialog = new CustomDialog.Builder(this)
                        .setTitle("发送验证信息")
                        .setMessage("你需要发送验证请求，并在对方通过后才能成为朋友。")
                        .showInput(true)
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Sends the plain ADD_FRIEND request only while the input exists
                                // and a uid was found; the text typed becomes the verification
                                // message.
                                if (input != null && uid != null) {
                                    addFriend(HttpDataTag.ADD_FRIEND, uid, friendModel);
                                }
                            }
                        }).create();
                dialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Clearing input stops a later no-verification addFriend call from sending
                        // stale text from this dialog.
                        input = null;
                        removeDialog(SHOW_DIALOG_ADD_FRIEND);
                    }
                });
                // input must be set after create() so addFriend can read the text typed in this
                // dialog.
                this.input = ((CustomDialog) dialog).getInputView();
            }
            break;
            case SHOW_DIALOG_ADD_FRIEND_PROGRESS: {
                dialog = new CustomDialog
                        .Builder(this)
                        .setProgressBar("添加好友")
                        .create();
                // The progress dialogs cannot be cancelled by the user; only the removeDialog
                // calls in the delegate callbacks close them.
                dialog.setCancelable(false);
            }
            break;
            case SHOW_DIALOG_UNBIND_SINA: {
                dialog = new CustomDialog
                        .Builder(MyFriendsActiviy.this)
                        .setTitle("尚未绑定新浪微博")
                        .setMessage("绑定后可查看加入啪啪奇的新浪微博好友！")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Starts the SNS authorization flow with this activity as context.
                                new SnsEntryController(MyFriendsActiviy.this).requestAuth("1");
                            }
                        })
                        .create();
            }
            break;
            case SHOW_DIALOG_DELETE_FRIEND: {

                // The Friend is read when the dialog is built and captured by the listener, which
                // is why dismissal must remove the dialog.
                final Friend friend = (Friend) args.getSerializable(KEY_DELETE_FRIEND);

                dialog = new CustomDialog
                        .Builder(MyFriendsActiviy.this)
                        .setMessage("删除好友")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteFriend(friend);
                                // Removing right after starting the request frees the cached
                                // dialog, while the delete progress dialog takes over.
                                removeDialog(SHOW_DIALOG_DELETE_FRIEND);
                            }
                        })
                        .create();
                dialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        removeDialog(SHOW_DIALOG_DELETE_FRIEND);
                    }
                });
            }
            break;
            case SHOW_DIALOG_DELETE_FRIEND_PROGRESS: {
                dialog = new CustomDialog
                        .Builder(this)
                        .setProgressBar("删除好友")
                        .create();
                dialog.setCancelable(false);
            }
            break;
            case SHOW_DIALOG_DELETE_MESSAGE: {
                // Deleting a message is local only: no request is sent, so the delegate is not
                // involved.
                final Message message = (Message) args.getSerializable(KEY_DELETE_MESSAGE);
                dialog = new CustomDialog
                        .Builder(this)
                        .setMessage("删除消息？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteMessage(message);
                                removeDialog(SHOW_DIALOG_DELETE_MESSAGE);
                            }
                        }).create();
                dialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        removeDialog(SHOW_DIALOG_DELETE_MESSAGE);
                    }
                });
            }
            break;
            // This dialog takes no args, so keeping it cached between uses loses nothing;
            // confirming removes it.
            case SHOW_DIALOG_DELETE_ALL_MESSAGE: {
                dialog = new CustomDialog
                        .Builder(MyFriendsActiviy.this)
                        .setMessage("删除所有消息？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteAllMessage();
                                removeDialog(SHOW_DIALOG_DELETE_ALL_MESSAGE);
                            }
                        })
                        .create();
            }
            break;
        }
        return dialog;
    }

    /**
     * Requires FriendsMessageFragment on top. The message is removed by equals from the adapter's
     * list, the list is redrawn, and the shortened list overwrites the saved file for a logged-in
     * user.
     */
    private void deleteMessage(Message message) {
        FriendsMessageFragment fragment = (FriendsMessageFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        FriendMessageAdapter adapter = (FriendMessageAdapter) fragment.getAdapter();

        List<Message> data = adapter.getMessageData();
        data.remove(message);
        adapter.notifyDataSetChanged();
        if (UserLoginObservable.getInstance().getData() != null && UserLoginObservable.getInstance().getData().isLogin()) {
            String filePath = Tools.getFriendMessagePath(UserLoginObservable.getInstance().getData().getBaseUserInfoModel().getUid());
            FileUtil.writeSerObjectToFile(data, filePath);
        }
    }


    /**
     * Clears the adapter and switches the fragment to its empty state, deletes the saved message
     * file for a logged-in user, and then broadcasts so other screens can clear too.
     */
    private void deleteAllMessage() {
        FriendsMessageFragment fragment = (FriendsMessageFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        FriendMessageAdapter adapter = (FriendMessageAdapter) fragment.getAdapter();
        adapter.clear();
        adapter.notifyDataSetChanged();
        fragment.showState(AbsFrameLayout.State.STATE_EMPTY);
        if (UserLoginObservable.getInstance().getData() != null && UserLoginObservable.getInstance().getData().isLogin()) {
            String filePath = Tools.getFriendMessagePath(UserLoginObservable.getInstance().getData().getBaseUserInfoModel().getUid());
            FileUtil.deleteFile(filePath);
        }
        BroadcastUtil.sendDeleteAllFriendMessageBrodcast();
    }

    /**
     * Opens the SMS composer with the invite text plus the device model, addressed to the friend's
     * phone. When no app handles the intent, only an error is logged.
     */
    public void smsShare(Friend friend) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("sms_body", this.getResources().getString(R.string.invite_content) + DeviceUtil.getDeviceModel());
        intent.putExtra("address", friend.getPhone());
        intent.setType("vnd.android-dir/mms-sms");
        if (IntentUtil.isIntentAvailable(this, intent)) {
            startActivity(intent);
        } else {
            QLog.e("不支持短信服务。");
        }
        //记录邀请
        if (UserLoginObservable.getInstance().getData() != null && UserLoginObservable.getInstance().getData().isLogin() && !TextUtils.isEmpty(friend.getPhone())) {
            HttpDataParam inviteParam = DataRequest.inviteRecord(UserLoginObservable.getInstance().getData().getBaseUserInfoModel().getAccessToken(), friend.getPhone());
            TaskManager.startDataRequest(inviteParam, delegate);
        }
    }


    public void back() {
        // The keyboard is hidden first so it does not stay open over the screen that is revealed
        // or over the closing activity.
        MobileUtil.hideKeyboard(this);
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            popFragmentToStack();
        } else {
            finish();
        }
    }
}
