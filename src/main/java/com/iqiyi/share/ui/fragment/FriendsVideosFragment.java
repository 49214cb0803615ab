/*
 * Shows a feed of videos from the user's friends, backed by a per-user serialized cache file and
 * kept in step with login changes and broadcasts. onCreate registers the fragment as a login
 * observer and registers a receiver for friend deletion and video update or delete; onDestroy
 * removes both. getCacheData shows a valid cached page first and falls back to a network fetch
 * with cursor "-1" only when nothing was shown. A change in login state toggles the login header
 * and either reloads or clears the list. The receiver edits the adapter's list in place and
 * rewrites the cache from it, keeping only the first 20 videos when the adapter holds more.
 */
package com.iqiyi.share.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.http.param.HttpDataParam;
import com.iqiyi.share.controller.observer.UserLoginObserver;
import com.iqiyi.share.controller.observer.observable.UserLoginObservable;
import com.iqiyi.share.model.BaseUserInfoModel;
import com.iqiyi.share.model.CloudVideoList;
import com.iqiyi.share.model.CloudVideoModel;
import com.iqiyi.share.model.Friend;
import com.iqiyi.share.model.UserLoginModel;
import com.iqiyi.share.system.DataRequest;
import com.iqiyi.share.system.TaskManager;
import com.iqiyi.share.system.Tools;
import com.iqiyi.share.ui.adapter.CloudVideoAdapter;
import com.iqiyi.share.ui.view.AbsFrameLayout;
import com.iqiyi.share.utils.FileUtil;
import com.iqiyi.share.utils.QLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FriendsVideosFragment extends ListFragment implements UserLoginObserver {
    private static final String TAG = "FriendVideosFragment";

    /**
     * Login prompt inside the inflated view stub; visible only while logged out.
     */
    private View headerLoginView;
    private QiyiReceiver receiver;
    private IntentFilter filter;
    /**
     * Set only when the cache actually filled the list; getCacheData uses it to decide whether a
     * network fetch is still needed.
     */
    private boolean haveCache = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so updateUserLogin hears login switches; it is removed again in onDestroy.
        UserLoginObservable.getInstance().registerObserver(this);
        receiver = new QiyiReceiver();
        filter = new IntentFilter();
        filter.addAction("com.iqiyi.share.ui.action_friend_delete_friend");
        filter.addAction("com.iqiyi.share.ui.TextureVideoDetail.delete_cloud_video");
        filter.addAction("com.iqiyi.share.ui.TextureVideoDetail.update_cloud_video");
        // Registered on the host activity, which is why onDestroy unregisters through getActivity.
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    protected void initCacheMoel() {
        super.initCacheMoel();
        isCacheModel = true;
    }

    @Override
    protected void getCacheData() {
        super.getCacheData();
        UserLoginModel mUserLoginModel = UserLoginObservable.getInstance().getData();
        // Only a logged-in user has a cache path, since the file is keyed by uid.
        if (mUserLoginModel != null && mUserLoginModel.isLogin()) {
            String filePath = Tools.getFriendVideosPath(mUserLoginModel.getBaseUserInfoModel().getUid());
            if (FileUtil.exists(filePath)) {
                CloudVideoList cache = (CloudVideoList) FileUtil.readSerObjectFromFile(filePath);
                // A cache whose timestamp fails Tools.checkCacheAvailable is ignored, which leads
                // to a network fetch below.
                if (cache != null && Tools.checkCacheAvailable(cache.getCacheTimeStamp())) {
                    List<CloudVideoModel> list = cache.getCloudVideoList();
                    if (list != null && list.size() > 0) {
                        showState(AbsFrameLayout.State.STATE_LIST);
                        adapter.addData(list, cache.hasMore());
                        // Restores the paging cursor so the next load-more continues after the
                        // cached page.
                        cursor = cache.getCursor();
                        adapter.notifyDataSetChanged();
                        showLayoutEndState(0, false, cache.hasMore(), null);
                        haveCache = true;
                    }
                }
            }
        }

        // For example, a missing file, an expired cache or an empty cached list all leave
        // haveCache false, so the first page is requested with "-1".
        if (!haveCache) {
            getData("-1");
        }
    }

    @Override
    protected void getData(String... params) {
        // params[0] is the paging cursor; the initial call from getCacheData passes "-1".
        String cursor = params[0];
        UserLoginModel mUserLoginModel = UserLoginObservable.getInstance().getData();
        BaseUserInfoModel mBaseUserInfoModel = mUserLoginModel.getBaseUserInfoModel();
        if (mBaseUserInfoModel != null) {
            String access_token = mBaseUserInfoModel.getAccessToken();
            // With no token, no request is sent and the list keeps its current state.
            if (!TextUtils.isEmpty(access_token)) {
                HttpDataParam httpParam = DataRequest.getFriendsVideoList(cursor, access_token);
                TaskManager.startDataRequest(httpParam, delegate);
            }
        }
    }

    @Override
    protected void initData() {
        UserLoginModel mUserLoginModel = UserLoginObservable.getInstance().getData();
        // The stored isLogin is what updateUserLogin compares against to detect a real change.
        isLogin = mUserLoginModel.isLogin();
        listView.showLogin(!isLogin);
        super.initData();
    }

    @Override
    protected void initAdapter() {
        adapter = new CloudVideoAdapter(getActivity(), listView);
    }

    @Override
    protected void setTimeTag() {
        listView.setPullTimeTag(TAG);
    }

    @Override
    protected void initViewStub() {
        super.initViewStub();
        // The stub's message row is hidden, so only the login header can appear above the list.
        viewStub.setLayoutResource(R.layout.view_videolist_messageitem);
        reserved = viewStub.inflate();
        reserved.findViewById(R.id.rl_header_msg).setVisibility(View.GONE);
        headerLoginView = reserved.findViewById(R.id.hlv_header_login);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        UserLoginModel mUserLoginModel = UserLoginObservable.getInstance().getData();
        isLogin = mUserLoginModel.isLogin();
        // Logged-out users see the login header over an empty state rather than a loading list.
        if (isLogin) {
            headerLoginView.setVisibility(View.GONE);
        } else {
            headerLoginView.setVisibility(View.VISIBLE);
            showState(AbsFrameLayout.State.STATE_EMPTY);
        }
        // A null retry listener leaves this list with no retry action.
        listlayout.setRetryListener(null);
    }

    @Override
    protected void setMsgString() {
        super.setMsgString();
        msg_listview_empty = "你和好友都没发视频～<br>你先发一条吧！";
        msg_listview_unlogin = "你还没有登录哦～<br>先登录吧！";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UserLoginObservable.getInstance().removeObserver(this);
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the exception is only logged, so teardown continues.
        if (receiver != null) {
            try {
                getActivity().unregisterReceiver(receiver);
            } catch (Exception e) {
                QLog.e(e.toString());
            }
        }
    }

    @Override
    public void updateUserLogin(UserLoginModel userLoginModel) {
        // Acts only when the login state actually flips; a repeated notification with the same
        // state changes nothing.
        if (userLoginModel != null && isLogin != userLoginModel.isLogin()) {
            isLogin = userLoginModel.isLogin();
            listView.showLogin(!isLogin);
            // After login, old rows are cleared and the loading state is shown while resetListData
            // starts a fresh load.
            if (isLogin) {
                headerLoginView.setVisibility(View.GONE);
                ((CloudVideoAdapter) adapter).clearAllData();
                showState(AbsFrameLayout.State.STATE_LOADING);
                resetListData();
            } else {
                // After logout, the reserved header area and login prompt are shown over a fully
                // empty list.
                reserved.setVisibility(View.VISIBLE);
                headerLoginView.setVisibility(View.VISIBLE);
                ((CloudVideoAdapter) adapter).clearAllData();
                listlayout.showAllEmpty();
            }
        }
    }

    /**
     * Handles the three actions registered in onCreate by changing the adapter's backing list in
     * place and then calling updateData and notifyDataSetChanged.
     */
    class QiyiReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // only handle broadcasts that carry the app's check value
            if (intent.getStringExtra("com.iqiyi.share.ui.TextureVideoDetail.check")
                    .equals("75d3e912185582a335a717ee25c74149d8873eaf12088d77")) {
                String action = intent.getAction();
                // Removes every video whose uid matches the deleted friend. The iterator's remove
                // is used so elements can be dropped during the loop.
                if (action.equals("com.iqiyi.share.ui.action_friend_delete_friend")) {
                    Friend friend = (Friend) intent
                            .getSerializableExtra("com.iqiyi.share.ui.action_friend_extra_data");
                    List<CloudVideoModel> data = ((CloudVideoAdapter) adapter).getVideoData();
                    boolean isDataChanged = false;
                    if (data != null) {
                        Iterator<CloudVideoModel> it = data.iterator();
                        while (it.hasNext()) {
                            CloudVideoModel video = it.next();
                            if (video.getUid().equals(friend.getUid())) {
                                it.remove();
                                isDataChanged = true;
                            }
                        }
                    }
                    // The list is refreshed only when at least one video was removed.
                    if (isDataChanged) {
                        ((CloudVideoAdapter) adapter).updateData();
                        adapter.notifyDataSetChanged();
                    }
                    UserLoginModel userLoginModel = UserLoginObservable.getInstance().getData();
                    if (userLoginModel != null && userLoginModel.isLogin()) {
                        String filePath = Tools.getFriendVideosPath(userLoginModel
                                .getBaseUserInfoModel().getUid());
                        if (FileUtil.exists(filePath)) {
                            CloudVideoList cache = (CloudVideoList) FileUtil
                                    .readSerObjectFromFile(filePath);
                            // An empty adapter list deletes the cache file instead of saving an
                            // empty page.
                            if (((CloudVideoAdapter) adapter).getVideoData().size() == 0) {
                                FileUtil.deleteFile(filePath);
                            } else if (cache != null) {
                                // For example, with 35 videos left, the first 20 are copied into a
                                // new ArrayList, which is independent of the adapter's list, and
                                // saved as the cache.
                                if (((CloudVideoAdapter) adapter).getVideoData().size() > 20) {
                                    List<CloudVideoModel> newList = ((CloudVideoAdapter) adapter)
                                            .getVideoData().subList(0, 20);
                                    ArrayList<CloudVideoModel> arrayList = new ArrayList<>(newList);
                                    cache.setCloudVideoList(arrayList);
                                } else {
                                    List<CloudVideoModel> newList = ((CloudVideoAdapter) adapter)
                                            .getVideoData();
                                    // With 20 or fewer, the adapter's own list object is stored in
                                    // the cache as is.
                                    cache.setCloudVideoList(newList);
                                }
                                FileUtil.writeSerObjectToFile(cache, filePath);
                            }
                        }
                    }
                } else if (action.equals("com.iqiyi.share.ui.TextureVideoDetail.update_cloud_video")) {
                    // Finds entries equal to the broadcast video and copies its comment count,
                    // like count, like flag and open status into them; the cache file is not
                    // touched here.
                    CloudVideoModel video = (CloudVideoModel) intent
                            .getSerializableExtra("detail_video");
                    if (video != null && adapter != null
                            && ((CloudVideoAdapter) adapter).getVideoData() != null) {
                        for (CloudVideoModel old : ((CloudVideoAdapter) adapter).getVideoData()) {
                            if (old.equals(video)) {
                                old.setCommentNum(video.getCommentNum());
                                old.setLikeNum(video.getLikeNum());
                                old.setLike(video.isLike());
                                old.setOpenStatus(video.getOpenStatus());
                                ((CloudVideoAdapter) adapter).updateData();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else if (action.equals("com.iqiyi.share.ui.TextureVideoDetail.delete_cloud_video")) {
                    CloudVideoModel video = (CloudVideoModel) intent
                            .getSerializableExtra("detail_video");
                    // Acts only when the adapter holds the video; List.remove drops the first
                    // equal element.
                    if (video != null
                            && adapter != null
                            && ((CloudVideoAdapter) adapter).getVideoData() != null
                            && ((CloudVideoAdapter) adapter).getVideoData().contains(video)) {
                        ((CloudVideoAdapter) adapter).getVideoData().remove(video);
                        ((CloudVideoAdapter) adapter).updateData();
                        adapter.notifyDataSetChanged();

                        // Removing the last video switches the view to the empty state.
                        if (adapter.getCount() > 0) {
                            showState(AbsFrameLayout.State.STATE_LIST);
                        } else {
                            showState(AbsFrameLayout.State.STATE_EMPTY);
                        }
                        UserLoginModel userLoginModel = UserLoginObservable.getInstance().getData();
                        if (userLoginModel != null && userLoginModel.isLogin()) {
                            String filePath = Tools.getFriendVideosPath(userLoginModel
                                    .getBaseUserInfoModel().getUid());
                            if (FileUtil.exists(filePath)) {
                                CloudVideoList cache = (CloudVideoList) FileUtil
                                        .readSerObjectFromFile(filePath);
                                // The cache is rewritten only if it held the deleted video.
                                if (cache != null && cache.getCloudVideoList().contains(video)) {
                                    List<CloudVideoModel> newList;
                                    // More than 20 videos left: the cache becomes a copy of the
                                    // adapter's first 20. Otherwise the cached list itself loses
                                    // the video, and if that leaves it empty the file is deleted
                                    // and onReceive returns.
                                    if (((CloudVideoAdapter) adapter).getVideoData().size() > 20) {
                                        newList = new ArrayList<>(((CloudVideoAdapter) adapter).getVideoData()
                                                .subList(0, 20));
                                    } else {
                                        newList = cache.getCloudVideoList();
                                        newList.remove(video);
                                        if (newList.size() == 0) {
                                            FileUtil.deleteFile(filePath);
                                            return;
                                        }
                                    }
                                    cache.setCloudVideoList(newList);
                                    FileUtil.writeSerObjectToFile(cache, filePath);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
