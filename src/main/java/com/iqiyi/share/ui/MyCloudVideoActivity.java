/*
 * Hosts the cloud video list fragment and handles actions on its rows: a share popup anchored to a
 * row's share button, and option dialogs that delete, pause, resume or retry uploads, delete
 * videos, or switch a published video between public and private. Rows trigger these through
 * showPopView or through showDialog with a Bundle. The dialog handlers then call the delete,
 * visibility and network helpers, which edit the fragment's adapter and rewrite the on-disk video
 * cache. Login state comes from the shared UserLoginObservable. The activity subscribes to it in
 * onCreate and unsubscribes in onDestroy, so the title bar follows logins and logouts.
 */
package com.iqiyi.share.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.http.ErrorCode;
import com.iqiyi.share.controller.http.HttpTag;
import com.iqiyi.share.controller.http.delegate.HttpDataDelegate;
import com.iqiyi.share.controller.http.param.HttpDataParam;
import com.iqiyi.share.controller.observer.UserLoginObserver;
import com.iqiyi.share.controller.observer.observable.GlobalSettingObservable;
import com.iqiyi.share.controller.observer.observable.UserLoginObservable;
import com.iqiyi.share.model.CloudVideoList;
import com.iqiyi.share.model.CloudVideoModel;
import com.iqiyi.share.model.GlobalSetting;
import com.iqiyi.share.model.UploadItem;
import com.iqiyi.share.model.UserLoginModel;
import com.iqiyi.share.system.DataRequest;
import com.iqiyi.share.system.NetStatuesReceiver;
import com.iqiyi.share.system.TaskManager;
import com.iqiyi.share.system.Tools;
import com.iqiyi.share.ui.adapter.CloudVideoAdapter;
import com.iqiyi.share.ui.fragment.CloudVideoListFragment;
import com.iqiyi.share.ui.view.AbsFrameLayout;
import com.iqiyi.share.ui.view.CustomDialog;
import com.iqiyi.share.ui.view.LinearListView;
import com.iqiyi.share.ui.view.SharePopView;
import com.iqiyi.share.ui.view.TitleBar;
import com.iqiyi.share.utils.DialogUtil;
import com.iqiyi.share.utils.DisplayUtil;
import com.iqiyi.share.utils.FileUtil;
import com.iqiyi.share.utils.GlobalSettingUtil;
import com.iqiyi.share.utils.ServiceUtil;
import com.iqiyi.share.utils.ToastUtil;
import com.iqiyi.share.utils.VideoUtil;

import java.util.ArrayList;
import java.util.List;

public class MyCloudVideoActivity extends FragmentActivity implements UserLoginObserver {
    private TitleBar titlBar;
    /**
     * Dialog ids handled by onCreateDialog; a dialog that needs data reads it from the Bundle
     * passed to showDialog under one of the KEY_ constants below.
     */
    public static final int SHOW_DIALOG_DELETE_VIDEO = 301;
    public static final int SHOW_DIALOG_DELETE_UPLOAD = 302;
    private static final int DIALOG_2G_3G_UPLOAD_NOTICE = 303;
    private static final int DIALOG_NO_NET_NOTICE = 304;
    public static final int SHOW_DIALOG_SET_VIDEO_PUBLIC = 305;
    public static final int SHOW_DIALOG_VIDEO_LONG_CLICK = 306;
    /**
     * Bundle keys: the video dialogs read a CloudVideoModel under KEY_EXTRA_VIDEO, the upload
     * dialog an UploadItem under KEY_DELETE_UPLOAD, and the mobile network notice a serialized
     * upload string under KEY_RESUME_UPLOAD.
     */
    public static final String KEY_EXTRA_VIDEO = "key_extra_video";
    public static final String KEY_DELETE_UPLOAD = "key_delete_upload";
    public static final String KEY_RESUME_UPLOAD = "key_resume_upload";

    private PopupWindow sharePop;
    private SharePopView shareView;
    /**
     * Handler message that re-enables the share button of the row whose popup was just closed.
     */
    private static final int MSG_IMAGE_BTN_ENABLE = 201;

    /**
     * Progress dialog kept open while an upload delete request runs; each of the three request
     * callbacks dismisses it.
     */
    private CustomDialog deleteSharedProgressDialog;
    private String title;
    /**
     * Holder of the row whose share popup was opened last; it stays null until the first popup,
     * which is why the handler checks it.
     */
    private CloudVideoAdapter.VideoViewHolder holder;
    /**
     * Long-click option labels loaded from resources; the click listener compares the chosen item
     * text with them to pick the action, so they are set before the items array is built.
     */
    private String delete_video;
    private String public_video;
    private String private_video;
    private String cancel;

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_IMAGE_BTN_ENABLE:
                if (holder != null)
                    holder.share.setEnabled(true);
                break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycloudvideo);
        initViews();
        initPopView();
        // The title bar is built from the current login state before initData registers the
        // observer; after that, login changes arrive through updateUserLogin.
        initData();
    }

    /**
     * Subscribes to login changes and sets title to the user's nickname when logged in, otherwise
     * to the default title; onDestroy removes this subscription.
     */
    private void initData() {
        UserLoginObservable.getInstance().registerObserver(this);
        if ((UserLoginObservable.getInstance().getData() != null) && (UserLoginObservable.getInstance().getData().isLogin())) {
            title = UserLoginObservable.getInstance().getData().getBaseUserInfoModel().getUserNick();
        } else
            title = "我的云视频";
    }
    
    /**
     * Builds the share popup once and reuses it for every row. The non-null background together
     * with setOutsideTouchable lets a touch outside the window dismiss it, and that dismissal also
     * runs the listener below.
     */
    private void initPopView() {
        shareView = new SharePopView(this);
        sharePop = new PopupWindow(shareView, shareView.getViewWidth(), shareView.getViewHeight());
        sharePop.setOutsideTouchable(true);
        sharePop.setBackgroundDrawable(new BitmapDrawable());
        sharePop.setAnimationStyle(R.style.PopupAnimation);
        sharePop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // The share button was disabled when the popup opened; it is turned back on
                // through the handler 50 ms after any dismissal.
                handler.sendEmptyMessageDelayed(MSG_IMAGE_BTN_ENABLE, 50);
            }
        });

    }

    private void initViews() {
        titlBar = (TitleBar) findViewById(R.id.titlebar);
        setTitleBar((UserLoginObservable.getInstance().getData()));
    }

    /**
     * Sets the title and its click behaviour from the given login state: a logged-in user gets
     * their nickname as a clickable title that opens AccountActivity, while a null or logged-out
     * model gets the default, non-clickable title.
     */
    private void setTitleBar(UserLoginModel mUserLoginModel) {
        if ((mUserLoginModel != null) && (mUserLoginModel.isLogin())) {
            title = mUserLoginModel.getBaseUserInfoModel().getUserNick();
            titlBar.setTitleClickable(true);
            titlBar.getTitle().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyCloudVideoActivity.this, AccountActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            title = "我的云视频";
            titlBar.setTitleClickable(false);
        }
        
        // Both buttons get fresh listeners on every call: the left one closes this activity and
        // the right one opens GlobalSettingActivity.
        titlBar.setTitleView(title, R.drawable.btn_titlebar_capture, R.drawable.btn_titlebar_setting);
        titlBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCloudVideoActivity.this.finish();
            }
        });
        titlBar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyCloudVideoActivity.this, GlobalSettingActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Toggles the share popup for the row view passed in, whose tag must be a
     * CloudVideoAdapter.VideoViewHolder. If any popup is showing, it only closes it. Otherwise it
     * scrolls the list so the popup fits, shows it beside the share button and disables that
     * button.
     */
    public void showPopView(View parent) {

        if (sharePop.isShowing())
            sharePop.dismiss();
        else {
            holder = (CloudVideoAdapter.VideoViewHolder) parent.getTag();
            shareView.setCloudeVideoModel(holder.model, sharePop);
            View v = holder.share;
            int offset = holder.share.getTop();
            // Sum the tops up to the list item to get the button's offset inside it
            while (!v.equals(parent)) {
                v = (View) v.getParent();
                offset += v.getTop();
            }
            CloudVideoListFragment fragment = (CloudVideoListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
            // The loop ends after adding the row's own top, so offset is the button's top relative
            // to the list view. A negative value means the button sits above the visible area. For
            // example, with offset -30, a 40 px button, a 100 px popup and 5 dp = 10 px, the
            // result is -30 + 20 - 50 - 10 = -70, so the list scrolls up 70 px.
            if (offset < 0) {
                offset += holder.share.getHeight() / 2 - shareView.getViewHeight() / 2 - DisplayUtil.dipToPx(5);
                fragment.getListView().smoothScrollBy(offset, 500);
            } else {
                // Here offset becomes the popup's bottom edge when the popup is centred on the
                // button. For example, with offset 760, a 40 px button, a 100 px popup and an 800
                // px list, the edge is 830. That is past the list, so the list scrolls down 830 -
                // 800 + 10 = 40 px.
                offset += holder.share.getHeight() / 2 + shareView.getViewHeight() / 2;
                if (offset > fragment.getListView().getHeight()) {
                    offset -= fragment.getListView().getHeight();
                    offset += DisplayUtil.dipToPx(5);
                    fragment.getListView().smoothScrollBy(offset, 500);
                }
            }

            shareView.setIconBackground();
            // The x offset puts the popup's right edge 6 dp to the right of the button's left
            // edge. With popup height H, the y offset lifts the popup so it is centred on a 40 dp
            // band ending at the button's bottom. For example, with H = 100 px and 40 dp = 80 px,
            // the lift is 100 - 10 = 90 px.
            sharePop.showAsDropDown(holder.share, -shareView.getViewWidth() + DisplayUtil.dipToPx(6), -(shareView.getViewHeight() - (shareView.getViewHeight() - DisplayUtil.dipToPx(40)) / 2));
            holder.share.setEnabled(false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back first closes an open share popup and consumes the key; only when no popup is
        // showing does the default handling, such as finishing the activity, run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (sharePop.isShowing()) {
                sharePop.dismiss();
                result = true;
            }
        }

        if (!result)
            result = super.onKeyDown(keyCode, event);
        return result;
    }

    /**
     * Deletes an uploaded item on the server. With no network it only shows the no-network dialog
     * and sends nothing. Otherwise it shows a progress dialog while the request runs.
     */
    private void deleteUploadedVideo(final UploadItem ui) {
        if (NetStatuesReceiver.getNetStatues() == NetStatuesReceiver.NetStatues.UNAVAILABLE) {
            CustomDialog dialog = DialogUtil.createNoNetNoticeDialog(this);
            dialog.show();
        } else {
            deleteSharedProgressDialog = DialogUtil.createDeleteSharedDialog(this);
            deleteSharedProgressDialog.show();

            HttpDataParam httpparam = DataRequest.getUploadVideoDelete(ui);
            TaskManager.startDataRequest(httpparam, new HttpDataDelegate() {

                @Override
                public void onHttpRecvOK(HttpTag.HttpDataTag tag, Object result, Object extraInfo) {
                    if (null != deleteSharedProgressDialog) {
                        deleteSharedProgressDialog.dismiss();
                    }
                    // The item is taken back from extraInfo rather than from ui. Its serialized
                    // form is the key the upload service uses to drop the task.
                    UploadItem deleteItem = (UploadItem) extraInfo;

                    String serString = FileUtil.getSeriString(deleteItem);
                    ServiceUtil.deleteUploadingTaskSync(serString);
                    ToastUtil.ToastShort("删除成功");
                }

                @Override
                public void onHttpRecvError(HttpTag.HttpDataTag tag, ErrorCode retCode, String msg, Object extraInfo) {
                    if (null != deleteSharedProgressDialog) {
                        deleteSharedProgressDialog.dismiss();
                    }
                    ToastUtil.ToastShort("删除失败");
                }

                @Override
                public void onHttpRecvCancelled(HttpTag.HttpDataTag tag, Object extraInfo) {
                    if (null != deleteSharedProgressDialog) {
                        deleteSharedProgressDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Builds each dialog from its Bundle. The dismiss and click handlers call removeDialog so the
     * Activity drops its cached instance, and the next showDialog with the same id builds a new
     * dialog from the new arguments instead of reusing the old video or upload.
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        final String[] items;
        CustomDialog dialog = null;
        String s1 = null;
        switch (id) {
        case SHOW_DIALOG_DELETE_VIDEO:
            final CloudVideoModel video = (CloudVideoModel) args.getSerializable(KEY_EXTRA_VIDEO);
            dialog = new CustomDialog.Builder(this).setTitle("删除视频").setMessage("视频未通过审核，无法观看，是否将视频删除？").setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeDialog(SHOW_DIALOG_DELETE_VIDEO);
                }
            }).setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteVideo(video);
                    removeDialog(SHOW_DIALOG_DELETE_VIDEO);
                }
            }).create();
            break;
        case SHOW_DIALOG_DELETE_UPLOAD:
            final UploadItem upload = (UploadItem) args.getSerializable(KEY_DELETE_UPLOAD);

            // The extra option depends on the upload state: pause while uploading, resume when
            // paused, retry when failed. Waiting and finished uploads offer only delete.
            switch (upload.getStatus()) {
            case STATUS_UPLOADING:
                s1 = "暂停";
                break;
            case STATUS_PAUSE:
            	s1 = "继续上传";
                break;
            case STATUS_WAITING:
                s1 = null;
                break;
            case STATUS_FAILED:
                s1 = "重新上传";
                break;
            case STATUS_FINISHED:
                s1 = null;
                break;
            }
            if (s1 != null) {
                items = new String[] { s1, "删除" };
            } else {
                items = new String[] { "删除" };
            }

            dialog = new CustomDialog.Builder(this).setTitle("选项").setItems(items, new LinearListView.OnLinearListViewClickListener() {
                @Override
                public void onClick(View v, int which) {

                    String serString = FileUtil.getSeriString(upload);
                    // The delete label is matched by text. Any other item is the extra option, so
                    // the action is chosen again from the upload status.
                    if (items[which].equals("删除")) {
                        deleteUploadedVideo(upload);
                    } else
                        switch (upload.getStatus()) {

                        case STATUS_UPLOADING:
                            ServiceUtil.pauseTaskSync(serString, true);
                            break;

                        case STATUS_PAUSE:
                            // Resuming and retrying both re-add the task, but only after
                            // checkNetWork passes. If it fails, the check has already opened a
                            // dialog instead.
                            if (checkNetWork(serString)) {
                                ServiceUtil.addUploadingTaskSync(serString);
                            }
                            break;
                        case STATUS_FAILED:
                            if (checkNetWork(serString)) {
                                ServiceUtil.addUploadingTaskSync(serString);
                            }
                           break;
                        }
                    removeDialog(SHOW_DIALOG_DELETE_UPLOAD);
                }
            }).setNegativeButton("取消", null).setCancelable(true).create();

            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    removeDialog(SHOW_DIALOG_DELETE_UPLOAD);
                }
            });


            break;
        case DIALOG_2G_3G_UPLOAD_NOTICE:
            // Serialized upload task that was held back by the Wi-Fi-only setting. Confirming this
            // dialog turns that setting off, shows a toast and queues the task.
            final String serItem = args.getString(KEY_RESUME_UPLOAD);

            dialog = DialogUtil.create2G3GNoticeDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GlobalSettingUtil.updateOnlyWifiUpload(false);
                    ToastUtil.ToastLong(MyCloudVideoActivity.this, R.string.toast_already_open_2g3g_upload);
                    ServiceUtil.addUploadingTaskSync(serItem);
                    removeDialog(DIALOG_2G_3G_UPLOAD_NOTICE);
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    removeDialog(DIALOG_2G_3G_UPLOAD_NOTICE);
                }
            });
            break;
        case DIALOG_NO_NET_NOTICE:
            dialog = DialogUtil.createNoNetNoticeDialog(this);
            dialog.show();
            break;
        case SHOW_DIALOG_SET_VIDEO_PUBLIC:
            final CloudVideoModel videoo = (CloudVideoModel) args.getSerializable(KEY_EXTRA_VIDEO);
            dialog = new CustomDialog.Builder(this).setTitle("提示").setMessage("将视频设置为公开").setNegativeButton("取消", null).setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setVideoPublic(videoo);
                    removeDialog(SHOW_DIALOG_SET_VIDEO_PUBLIC);
                }
            }).create();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    removeDialog(SHOW_DIALOG_SET_VIDEO_PUBLIC);
                }
            });
            break;
        case SHOW_DIALOG_VIDEO_LONG_CLICK:
            delete_video = getResources().getString(R.string.delete_video);
            public_video = getResources().getString(R.string.public_video);
            private_video = getResources().getString(R.string.private_video);
            cancel = getResources().getString(R.string.cancel);
            final CloudVideoModel model = (CloudVideoModel) args.getSerializable(KEY_EXTRA_VIDEO);

            UserLoginModel userLoginModel = UserLoginObservable.getInstance().getData();
            // Visibility options appear only for a logged-in user and a video whose file status
            // equals Tools.VIDEO_STATUS_PUBLISHED. Otherwise the list holds only delete.
            if (userLoginModel != null && userLoginModel.isLogin() && model.getFileStatus() == Tools.VIDEO_STATUS_PUBLISHED) { // 隐私设置
                // An open status of "3" is the value setVideoPrivate stores. Such a video is
                // offered the public option, and any other status is offered the private option.
                if (model.getOpenStatus().equals("3")) {
                    items = new String[] { public_video, delete_video };
                } else {
                    items = new String[] { private_video, delete_video };
                }
            } else {
                items = new String[] { delete_video };
            }
            dialog = new CustomDialog.Builder(this).setTitle("选项").setItems(items, new LinearListView.OnLinearListViewClickListener() {
                @Override
                public void onClick(View v, int which) {
                    if (items[which].equals(delete_video)) {
                        deleteVideo(model);
                    } else if (items[which].equals(public_video)) {
                        setVideoPublic(model);
                    } else if (items[which].equals(private_video)) {
                        setVideoPrivate(model);
                    }
                    removeDialog(SHOW_DIALOG_VIDEO_LONG_CLICK);
                }
            }).setNegativeButton(cancel, null).setCancelable(true).create();

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    removeDialog(SHOW_DIALOG_VIDEO_LONG_CLICK);
                }
            });
            dialog.setCanceledOnTouchOutside(true);
            break;
        default:
            break;
        }
        return dialog;
    }

    /**
     * Requests open status "1" from the server when a user is logged in, then marks the model "1"
     * locally in either case. It then refreshes the list and rewrites the cache.
     */
    public void setVideoPublic(CloudVideoModel video) {
        if ((UserLoginObservable.getInstance().getData() != null) && (UserLoginObservable.getInstance().getData().isLogin()))
            VideoUtil.changeVideoAuth(UserLoginObservable.getInstance().getData().getBaseUserInfoModel().getAccessToken(), video.getFildId(), "1"); // 改变视频权限信息，向服务器发送请求
        video.setOpenStatus("1");
        CloudVideoListFragment fragment = (CloudVideoListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        CloudVideoAdapter adapter = (CloudVideoAdapter) fragment.getAdapter();
        adapter.notifyDataSetChanged();
        if (adapter != null)
            updataCache(adapter);
    }

    /**
     * Mirror of setVideoPublic using status "3": it sends the change when logged in, updates the
     * model and the list, and rewrites the cache.
     */
    public void setVideoPrivate(CloudVideoModel video) {
        if ((UserLoginObservable.getInstance().getData() != null) && (UserLoginObservable.getInstance().getData().isLogin()))
            VideoUtil.changeVideoAuth(UserLoginObservable.getInstance().getData().getBaseUserInfoModel().getAccessToken(), video.getFildId(), "3");
        video.setOpenStatus("3");
        CloudVideoListFragment fragment = (CloudVideoListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        CloudVideoAdapter adapter = (CloudVideoAdapter) fragment.getAdapter();
        adapter.notifyDataSetChanged();
        if (adapter != null)
            updataCache(adapter);
    }

    /**
     * Returns true when an upload may start now. With no network it shows the no-network dialog
     * and returns false. On a mobile network with Wi-Fi-only uploads turned on, it opens the 2G/3G
     * notice carrying serItem and returns false. In every other case it returns true.
     */
    private boolean checkNetWork(final String serItem) {
        boolean result = true;
        if (NetStatuesReceiver.getNetStatues() == NetStatuesReceiver.NetStatues.UNAVAILABLE) {
            showDialog(DIALOG_NO_NET_NOTICE);
            result = false;
        } else {
            GlobalSetting settings = GlobalSettingObservable.getInstance().getData();
            if (NetStatuesReceiver.getNetStatues() == NetStatuesReceiver.NetStatues.MOBILE) {
                if (settings.isOnlyWifiUpload()) {
                    Bundle args = new Bundle();
                    args.putString(KEY_RESUME_UPLOAD, serItem);
                    showDialog(DIALOG_2G_3G_UPLOAD_NOTICE, args);
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Sends the delete request and removes the video from the list straight away, without waiting
     * for a reply. If the user is logged out, the access token passed on is null.
     */
    private void deleteVideo(final CloudVideoModel video) {
        String access_token = null;
        UserLoginModel mUserLoginModel = UserLoginObservable.getInstance().getData();
        if ((mUserLoginModel != null) && (mUserLoginModel.isLogin()))
            access_token = mUserLoginModel.getBaseUserInfoModel().getAccessToken();
        HttpDataParam httpParam = DataRequest.deleteVideo(access_token, video.getFildId());
        // A null delegate means the outcome of the request is never reported to this activity.
        TaskManager.startDataRequest(httpParam, null);

        CloudVideoListFragment fragment = (CloudVideoListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        CloudVideoAdapter adapter = (CloudVideoAdapter) fragment.getAdapter();
        adapter.getVideoData().remove(video);
        adapter.updateData();
        adapter.notifyDataSetChanged();
        // A list that still has rows shows them with the end-of-list state. Removing the last row
        // switches the fragment to its empty view.
        if (adapter.getCount() > 0) {
            fragment.showState(AbsFrameLayout.State.STATE_LIST);
            fragment.showLayoutEndState(adapter.getCount(), false, adapter.isHasMore(), null);
        } else {
            fragment.showState(AbsFrameLayout.State.STATE_EMPTY);
        }
        if (adapter != null)
            updataCache(adapter);
    }

    /**
     * Brings the logged-in user's cache file in line with the adapter's current list. It does
     * nothing when logged out or when no cache file exists yet, so it only ever updates a cache
     * written elsewhere.
     */
    private void updataCache(CloudVideoAdapter adapter) {
        UserLoginModel userLoginModel = UserLoginObservable.getInstance().getData();

        if ((userLoginModel != null) && (userLoginModel.isLogin())) {
            String filePath = Tools.getCloudVideosPath(userLoginModel.getBaseUserInfoModel().getUid());
            if (FileUtil.exists(filePath)) {
                CloudVideoList cache = (CloudVideoList) FileUtil.readSerObjectFromFile(filePath);
                List<CloudVideoModel> newList = adapter.getVideoData();
                // An empty list removes the cache file instead of saving an empty list.
                if (null == newList || newList.size() == 0) {
                    FileUtil.deleteFile(filePath);
                } else {
                    // Only the first 20 videos are kept in the cache
                    if (newList.size() > 20) {
                        // For example, with 35 videos only indices 0 to 19 are saved. subList
                        // returns a view backed by the adapter's list, which is not an ArrayList
                        // and cannot be serialized. Copying it into an ArrayList gives the cache
                        // its own list that can be written to the file.
                        newList = newList.subList(0, 20);
                        ArrayList<CloudVideoModel> arrayList = new ArrayList<CloudVideoModel>(newList);
                        cache.setCloudVideoList(arrayList);
                    } else {
                        cache.setCloudVideoList(newList);
                    }
                    FileUtil.writeSerObjectToFile(cache, filePath);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData, so the shared observable keeps no reference to
        // a destroyed activity.
        UserLoginObservable.getInstance().removeObserver(this);
    }

    @Override
    public void updateUserLogin(UserLoginModel mUserLoginModel) {
        setTitleBar(mUserLoginModel);
    }

    /**
     * The list fragment declared in the layout under R.id.fragment, the same one the action
     * methods look up.
     */
    public CloudVideoListFragment getFragment() {
        return (CloudVideoListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
    }
    
    /**
     * Passes the scroll-to-top request on to the list fragment.
     */
    public void goTop() {
        CloudVideoListFragment fragment = (CloudVideoListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        fragment.goTop();
    }
}
