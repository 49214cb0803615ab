/*
 * Lets the user pick one hot tag from a grid and hands it back to the caller as an activity
 * result. onCreate sets up the action bar and the grid, then requestHotTags runs. With the network
 * down it finishes at once after a toast. Otherwise it sends an asynchronous hot-tag request
 * through a RequestManager that is created lazily. HotTagListener fills the shared hotTags list
 * from the reply and binds HotTagAdapter to the grid on the first success; because the adapter
 * reads hotTags directly, later replies only need a data-set-changed notice.
 */
package com.iqiyi.share.ui;

import android.app.ActionBar;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.iqiyi.share.R;
import com.iqiyi.share.utils.ToastUtil;
import com.android.iqiyi.sdk.http.request.HttpRequest;
import com.iqiyi.share.controller.net.api.FollowListController;
import com.iqiyi.share.data.DataRequestType;
import com.iqiyi.share.data.request.RequestListener;
import com.iqiyi.share.data.request.RequestManager;
import com.iqiyi.share.system.NetworkMonitor;
import com.iqiyi.share.ui.view.CustomActionView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class HotTagOptionActivity extends BaseActivity
{
	private RequestManager requestSender;
	private HotTagListener listener;
	GridView gridView;
	/**
	 * Backing list shared by the listener and the adapter. It holds only non-empty tag strings, in
	 * the order of the reply.
	 */
	List hotTags;
	HotTagAdapter adapter;
	
    public HotTagOptionActivity()
    {
        hotTags = new ArrayList();
    }

    /**
     * Sets RESULT_OK with the list as a string ArrayList extra and finishes, so the caller
     * receives the selection in onActivityResult.
     */
    private void returnSelectedTags(ArrayList selectedTags)
    {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("selected_tag_list", selectedTags);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void requestHotTags()
    {
        // With no network the screen closes right away; isNetworkUnavailable has already shown the
        // toast.
        if (isNetworkUnavailable())
        {
            finish();
        } else
        {
            HttpRequest request = FollowListController.createHotTagsRequest(this);
            // The sender and listener are created on the first request and reused afterwards, so
            // repeat requests report to the same listener instance.
            initRequestObjects();
            requestSender.sendAsyncRequest(DataRequestType.DATA_REQUEST_TYPE_GET_HOT_TAGS, request, listener);
        }
    }

    /**
     * Besides returning the answer, this shows a long network_unavailable toast whenever it
     * returns true.
     */
    private boolean isNetworkUnavailable()
    {
        boolean isNetworkUnavailable = false;
        if (NetworkMonitor.isNetworkUnavailable())
        {
            ToastUtil.ToastLong(this, R.string.network_unavailable);
            isNetworkUnavailable = true;
        }
        return isNetworkUnavailable;
    }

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

    protected ActionBar setupActionBar(String title, String subTitle, String extraTitle)
    {
        // Takes the bar built by the base class and makes the left text of its CustomActionView
        // act as back through BackClickListener.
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
        setContentView(R.layout.activity_hot_tag_option);
        String title = "\u70ed\u95e8\u6807\u7b7e";
        setupActionBar(null, title, null);
        gridView = (GridView) findViewById(R.id.hot_tag_grid);
        requestHotTags();
    }

    /**
     * Answer of the hot tag request: the tags (data.tags, or data itself when it is the array)
     * fill the grid; tapping one returns it as the selected tag. A failure shows the reply's
     * message, or the network error text.
     */
    private static class HotTagListener implements RequestListener
    {
        private final HotTagOptionActivity activity;

        HotTagListener(HotTagOptionActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onRequestSuccess(DataRequestType type, Object data)
        {
            // A reply that arrives after the screen has started finishing is dropped, so the views
            // of a closing activity are never touched.
            if (activity.isFinishing())
            {
                return;
            }
            JSONArray tags = null;
            if (data instanceof JSONArray)
            {
                tags = (JSONArray) data;
            } else if (data instanceof JSONObject)
            {
                tags = ((JSONObject) data).optJSONArray("tags");
            }
            // The list is cleared before it is refilled, so a second reply replaces the tags
            // instead of adding to them.
            activity.hotTags.clear();
            if (tags != null)
            {
                for (int i = 0; i < tags.length(); i++)
                {
                    String tag = tags.optString(i, null);
                    // Empty entries are skipped, so ["a", "", "b"] gives two cells, a and b.
                    if (tag != null && tag.length() > 0)
                    {
                        activity.hotTags.add(tag);
                    }
                }
            }
            // The adapter and click listener are set up only once. The position passed to
            // onItemClick indexes the same hotTags list the adapter counts, so a tap always maps
            // to the tag shown in that cell.
            if (activity.adapter == null)
            {
                activity.adapter = new HotTagAdapter(activity);
                activity.gridView.setAdapter(activity.adapter);
                activity.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        ArrayList selected = new ArrayList();
                        selected.add(activity.hotTags.get(position));
                        activity.returnSelectedTags(selected);
                    }
                });
            } else
            {
                activity.adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onRequestFailed(DataRequestType type, int code, String message)
        {
            // Uses the same finishing guard as the success path; a failure with no message falls
            // back to the network_unavailable text.
            if (activity.isFinishing())
            {
                return;
            }
            if (message != null && message.length() > 0)
            {
                ToastUtil.ToastShort(activity, message);
            } else
            {
                ToastUtil.ToastShort(activity, R.string.network_unavailable);
            }
        }
    }

    /**
     * The hot tags as text cells of the grid.
     */
    private static class HotTagAdapter extends BaseAdapter
    {
        private final HotTagOptionActivity activity;

        HotTagAdapter(HotTagOptionActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public int getCount()
        {
            return activity.hotTags.size();
        }

        @Override
        public Object getItem(int position)
        {
            return activity.hotTags.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Reuses a recycled TextView when one is offered and otherwise creates one. Text,
            // gravity, size and padding are set every time, so a reused cell never keeps stale
            // values.
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
            view.setText(String.valueOf(getItem(position)));
            view.setGravity(Gravity.CENTER);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // Converts 8 dp to pixels with rounding. At density 1.5 this is 8 × 1.5 + 0.5 = 12.5,
            // cast to 12 px; at density 2.0 it gives 16 px.
            int padding = (int) (8 * activity.getResources().getDisplayMetrics().density + 0.5f);
            view.setPadding(padding, padding, padding, padding);
            return view;
        }
    }
}
