/*
 * List fragment that fetches the MV list and shows it through a VideoListAdapter in download mode.
 * Loading is not automatic: onCreate clears autoLoad before the base setup runs, and loadData
 * sends a GET_MV_LIST request with this fragment as the listener for the reply. The activity
 * reference is captured in onCreateView and cleared in onDetach, so loadData sends nothing while
 * detached.
 */
package com.iqiyi.share.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.iqiyi.sdk.net.request.ApiRequest;
import com.iqiyi.share.controller.request.RequestBuilder;
import com.iqiyi.share.controller.request.RequestManager;
import com.iqiyi.share.controller.request.RequestType;
import com.iqiyi.share.ui.adapter.VideoListData;
import com.iqiyi.share.ui.adapter.list.VideoListAdapter;

public class DownloadResFragment extends BaseListFragment {
    /**
     * Activity
     */
    private Activity activity;

    /**
     * Api请求管理器
     */
    private RequestManager controller;

    @Override
    protected void loadData(String... params) {
        ApiRequest apiRequest = RequestBuilder.buildMvListRequest(activity);
        // The refresh indicator starts only on the first page, when currentPage is the string "0".
        if (apiRequest != null && "0".equals(currentPage) && listView != null) {
            listView.startRefreshing();
        }
        if (activity != null) {
            // Creates a manager lazily if none exists yet.
            if (controller == null) {
                controller = new RequestManager(activity);
            }
            controller.sendRequest(RequestType.GET_MV_LIST, apiRequest, this);
        }
    }

    @Override
    protected void setupAdapter() {
        VideoListData data = new VideoListData(getActivity());
        adapter = new VideoListAdapter(getActivity(), data);
        ((VideoListAdapter) adapter).setDownloadMode(true);
        ((VideoListAdapter) adapter).bindListView(listView);
        // Item taps go to a TopicItemClickListener bound to this fragment.
        listView.setOnItemClickListener(new TopicItemClickListener(this));
    }

    @Override
    protected void onSetupComplete() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Cleared before the base onCreate runs, so the base setup already sees it as false.
        autoLoad = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        controller = new RequestManager(activity);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }
}
