/*
 * Shows the user's incoming friend messages, the "new friends" list, by filling in the hooks of
 * the shared ListFragment base: adapter, pull-refresh time key, title bar and data request.
 * getData sends the user's access token to the message endpoint, and the base class's delegate
 * handles the reply. The title bar's right button asks the host activity to show its
 * delete-all-messages dialog. showStateWithMsg keeps that button only while the list state is
 * shown, hiding the icon and removing its listener for every other state.
 */
package com.iqiyi.share.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.http.param.HttpDataParam;
import com.iqiyi.share.controller.observer.observable.UserLoginObservable;
import com.iqiyi.share.model.BaseUserInfoModel;
import com.iqiyi.share.model.UserLoginModel;
import com.iqiyi.share.system.DataRequest;
import com.iqiyi.share.system.TaskManager;
import com.iqiyi.share.ui.MyFriendsActiviy;
import com.iqiyi.share.ui.adapter.FriendMessageAdapter;
import com.iqiyi.share.ui.view.AbsFrameLayout;

/**
 * 新的朋友
 */
public class FriendsMessageFragment extends ListFragment {

    /**
     * Used as the pull-refresh time key, so this list's last-refresh time is stored separately
     * from other lists.
     */
    public static final String TAG = "FriendsStatusFragment";

    @Override
    protected void initAdapter() {
        adapter = new FriendMessageAdapter(getActivity(), listView);
    }

    @Override
    protected void setTimeTag() {
        listView.setPullTimeTag(TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // An empty listener makes the root consume taps, so they do not fall through to the
        // fragment underneath.
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        return v;
    }

    @Override
    protected void initTitllBar() {
        super.initTitllBar();
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setTitleView("新的朋友", R.drawable.actionbar_cancel_bg, R.drawable.btn_titlebar_delete);
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((MyFriendsActiviy) getActivity()).back();
            }
        });
        titleBar.getRightButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog id is defined and handled by MyFriendsActiviy.
                getActivity().showDialog(MyFriendsActiviy.SHOW_DIALOG_DELETE_ALL_MESSAGE, null);
            }
        });
    }

    @Override
    protected void getData(String... params) {
        UserLoginModel mUserLoginModel = UserLoginObservable.getInstance().getData();
        if (mUserLoginModel != null) {
            BaseUserInfoModel mBaseUserInfoModel = mUserLoginModel.getBaseUserInfoModel();
            if (mBaseUserInfoModel != null) {
                String access_token = mBaseUserInfoModel.getAccessToken();
                HttpDataParam httpParam = DataRequest.getUserMessage(access_token);
                TaskManager.startDataRequest(httpParam, delegate);
            }
        }
    }
    
    @Override
    public void showStateWithMsg(AbsFrameLayout.State state,String msg){
        super.showStateWithMsg(state, msg);
        // In list state the delete icon and its listener are restored; in any other state the icon
        // id 0 and a null listener leave no working delete action.
        if(state==AbsFrameLayout.State.STATE_LIST){
            titleBar.setTitleView("新的朋友", R.drawable.actionbar_cancel_bg, R.drawable.btn_titlebar_delete);
            titleBar.getRightButton().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getActivity().showDialog(MyFriendsActiviy.SHOW_DIALOG_DELETE_ALL_MESSAGE, null);
                }
            });
        }else{
            titleBar.setTitleView("新的朋友", R.drawable.actionbar_cancel_bg, 0);
            titleBar.getRightButton().setOnClickListener(null);
        }
    }
}
