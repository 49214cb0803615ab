package com.iqiyi.share.ui;

import android.app.ActionBar;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.android.iqiyi.sdk.common.toolbox.ToastUtils;
import com.android.iqiyi.sdk.http.request.HttpRequest;
import com.iqiyi.share.controller.net.api.FollowListController;
import com.iqiyi.share.data.DataRequestType;
import com.iqiyi.share.data.request.RequestManager;
import com.iqiyi.share.system.NetworkMonitor;
import com.iqiyi.share.ui.view.CustomActionView;

import java.util.ArrayList;
import java.util.List;

public class HotTagOptionActivity extends BaseActivity
{
	private RequestManager requestSender;
	private HotTagListener listener;
	GridView gridView;
	List hotTags;
	HotTagAdapter adapter;
	
    public HotTagOptionActivity()
    {
        hotTags = new ArrayList();
    }

    /**
     * -1 is Activity.RESULT_OK. The caller reads the tags under "selected_tag_list" and this
     * screen then closes.
     */
    private void returnSelectedTags(ArrayList selectedTags)
    {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("selected_tag_list", selectedTags);
        setResult(-1, intent);
        finish();
    }

    /**
     * Without a network the screen closes right after the toast and no request is sent.
     */
    private void requestHotTags()
    {
        if (isNetworkUnavailable())
        {
            finish();
        } else
        {
            HttpRequest request = FollowListController.createHotTagsRequest(this);
            initRequestObjects();
            requestSender.sendAsyncRequest(DataRequestType.DATA_REQUEST_TYPE_GET_HOT_TAGS, request, listener);
        }
    }

    /**
     * Shows a toast whenever it returns true.
     */
    private boolean isNetworkUnavailable()
    {
        boolean isNetworkUnavailable = false;
        if (NetworkMonitor.isNetworkUnavailable())
        {
            ToastUtils.ToastLong(this, 0x7f0b0110);
            isNetworkUnavailable = true;
        }
        return isNetworkUnavailable;
    }

    /**
     * Creates the sender and listener once and reuses them for later requests.
     */
    private void initRequestObjects()
    {
        if (requestSender == null)
        {
            requestSender = new RequestManager(this);
        }
        if (listener == null)
        {
            listener = new HotTagListener(this);
        }
    }

    /**
     * extraTitle is ignored. The left text of the custom view is wired up as the back button.
     */
    protected ActionBar setupActionBar(String title, String subTitle, String extraTitle)
    {
        ActionBar actionBar = super.initActionBar(title, subTitle);
        CustomActionView view = (CustomActionView) actionBar.getCustomView();
        view.getLeftText().setOnClickListener(new BackClickListener(this));
        actionBar.setCustomView(view);
        return actionBar;
    }

    @Override
    protected ComponentName getLaunchComponent()
    {
        return getComponentName();
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(0x7f03000a);
        String title = "\u70ed\u95e8\u6807\u7b7e";
        setupActionBar(null, title, null);
        gridView = (GridView) findViewById(0x7f0a008c);
        requestHotTags();
    }
}
