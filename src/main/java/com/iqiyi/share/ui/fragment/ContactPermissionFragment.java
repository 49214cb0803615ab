/*
 * Lets the signed-in user read their phone contacts, upload them, and then replaces itself with
 * the add-friend list. onCreate checks for a per-user contact file. If the file exists, an upload
 * already succeeded, so it jumps straight to the friend list; otherwise it builds the upload
 * callback. A button tap reads contacts on a background thread into the shared json field. A
 * Handler then either runs uploadContact, which saves json to that file and starts the upload, or
 * shows the no-contacts message. The file's presence marks a finished upload, so the failure paths
 * that follow a save delete it.
 */
package com.iqiyi.share.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.http.ErrorCode;
import com.iqiyi.share.controller.http.HttpTag;
import com.iqiyi.share.controller.http.delegate.HttpDataDelegate;
import com.iqiyi.share.controller.http.param.HttpDataParam;
import com.iqiyi.share.controller.observer.observable.UserLoginObservable;
import com.iqiyi.share.model.BaseUserInfoModel;
import com.iqiyi.share.model.UserLoginModel;
import com.iqiyi.share.system.DataRequest;
import com.iqiyi.share.system.TaskManager;
import com.iqiyi.share.system.Tools;
import com.iqiyi.share.ui.MyFriendsActiviy;
import com.iqiyi.share.ui.view.TitleBar;
import com.iqiyi.share.utils.FileUtil;
import com.iqiyi.share.utils.MobileUtil;
import com.iqiyi.share.utils.ToastUtil;

import java.io.File;

public class ContactPermissionFragment extends Fragment {

    /**
     * Codes posted by the contact-reading thread, so that the upload and all view changes run
     * through the Handler rather than on the worker thread.
     */
    private static final int MSG_GET_CONTACT_FINISHED = 201;
    private static final int MSG_GET_CONTACT_EMPTY = 202;

    /**
     * Written by the worker thread before it posts MSG_GET_CONTACT_FINISHED, and read afterwards
     * by uploadContact; null means no contacts were read.
     */
    private String json = null;
    private TitleBar titleBar;
    private Button button;
    private TextView empty;
    /**
     * Per-user location of the saved contact file; onCreate treats its existence as proof of an
     * earlier successful upload.
     */
    private String filePath = null;
    private File file;
    private BaseUserInfoModel mBaseUserInfoModel = null;
    private HttpDataDelegate delegate;
    /**
     * Created without a Looper argument, so it is bound to the Looper of the thread that
     * constructs the fragment, and handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_CONTACT_FINISHED:
                    uploadContact();
                    break;

                case MSG_GET_CONTACT_EMPTY:
                    // The tap disabled the button, so each outcome has to re-enable it and restore
                    // the label.
                    button.setClickable(true);
                    button.setText("访问通讯录");
                    empty.setVisibility(View.VISIBLE);
                    empty.setText("你手机通讯录中没有联系人");
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The upload file path is keyed by the uid of the current login model's user info.
        UserLoginModel mUserLoginModel = UserLoginObservable.getInstance().getData();
        mBaseUserInfoModel = mUserLoginModel.getBaseUserInfoModel();
        filePath = Tools.getUploadContactPath(mBaseUserInfoModel.getUid());
        file = new File(filePath);
        // Existing file: skip this screen entirely and show the friend list.
        if (file.exists()) {
            gotoAddFriendFragment();
        } else {
            initData();
        }
    }

    private void initData() {
        // Upload callback passed to TaskManager in uploadContact; only the UPLOAD_CONTACT tag is
        // acted on.
        delegate = new HttpDataDelegate() {

                @Override
                public void onHttpRecvOK(HttpTag.HttpDataTag tag, Object result, Object extraInfo) {
                    if (tag == HttpTag.HttpDataTag.UPLOAD_CONTACT) {
                        // The saved file is kept on success, so the next visit goes straight to
                        // the list from onCreate.
                        gotoAddFriendFragment();
                        button.setClickable(true);
                    }
                }

                @Override
                public void onHttpRecvError(HttpTag.HttpDataTag tag, ErrorCode retCode, String errorMsg, Object extraInfo) {
                    if (tag == HttpTag.HttpDataTag.UPLOAD_CONTACT) {
                        ToastUtil.ToastShort("上传失败：" + errorMsg);
                        // Deleting the file lets a later onCreate show this screen again so the
                        // user can retry.
                        if (file.exists()) {
                            FileUtil.deleteFile(filePath);
                        }
                        button.setText("访问通讯录");
                        button.setClickable(true);
                    }
                }

                @Override
                public void onHttpRecvCancelled(HttpTag.HttpDataTag tag, Object extraInfo) {

                }

            };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View parent = inflater.inflate(R.layout.fragment_contact_permission, container, false);
        titleBar = (TitleBar)parent.findViewById(R.id.titlebar);
        titleBar.setTitleView("查找通讯录好友", R.drawable.actionbar_cancel_bg, 0);
        // Back navigation is delegated to the host, which must be a MyFriendsActiviy for the cast
        // to succeed.
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MyFriendsActiviy)getActivity()).back();
                }
            });
        button = (Button)parent.findViewById(R.id.bt_contact_button);
        button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button is disabled before the thread starts so repeated taps cannot
                    // launch parallel reads; every handler path re-enables it.
                    button.setClickable(false);
                    empty.setVisibility(View.GONE);
                    button.setText("正在访问...");
                    // Contacts are read off the UI thread; only the result code crosses back
                    // through the handler.
                    Thread thread = new Thread() {
                            @Override
                            public void run() {
                                json = MobileUtil.getContact();
                                if (json != null) {
                                    handler.sendEmptyMessage(MSG_GET_CONTACT_FINISHED);
                                } else {
                                    handler.sendEmptyMessage(MSG_GET_CONTACT_EMPTY);
                                }
                            }
                        };
                    thread.start();
                }
            });
        empty = (TextView)parent.findViewById(R.id.tv_contact_empty);
        // An empty listener makes the root view clickable, so taps on blank areas are consumed
        // instead of reaching views beneath this fragment.
        parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
        });
        return parent;
    }

    /**
     * Saves json under the user's upload path, then starts the upload request with the access
     * token and that path; the result arrives in delegate. If there is no user info, nothing
     * happens.
     */
    private void uploadContact() {
        if (mBaseUserInfoModel != null) {
            boolean save = FileUtil.stringToFile(Tools.getUploadContactPath(mBaseUserInfoModel.getUid())
                                                 , json);
            if (save) {
                String access_token = mBaseUserInfoModel.getAccessToken();
                // Without a token no request is made; the just-saved file is removed so the upload
                // is not treated as done.
                if (!TextUtils.isEmpty(access_token)) {
                    HttpDataParam httpParam = DataRequest.uploadUserContact(access_token
                                                                            , Tools.getUploadContactPath(mBaseUserInfoModel.getUid()));
                    TaskManager.startDataRequest(httpParam, delegate);
                } else {
                    ToastUtil.ToastShort("上传失败");
                    FileUtil.deleteFile(filePath);
                    button.setText("访问通讯录");
                    button.setClickable(true);
                }
            } else {
                // Saving failed, so there is no file to clean up; only the button is restored.
                button.setText("启用通讯录");
                button.setClickable(true);
                ToastUtil.ToastShort("保存通讯录失败");
            }
        }
    }


    /**
     * Pops the top back-stack entry before pushing the list, so Back from the list does not land
     * on this screen.
     */
    private void gotoAddFriendFragment() {
        getActivity().getSupportFragmentManager().popBackStack();
        ((MyFriendsActiviy)getActivity()).addFragmentToStack(AddFriendListFragment.newInstance("查询通讯录好友"));
    }

}
