/*
 * Shows the server's hot tags in a plain list and returns the tapped one to the calling activity
 * as its result. onCreateView builds the list and calls loadTags. loadTags fetches the tags on a
 * new thread and posts them to the main thread, where they fill the adapter. tagType is read only
 * when a row is tapped, so setTagType may be called at any time before that.
 */
package com.iqiyi.share.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.iqiyi.share.system.DataRequest;
import com.iqiyi.share.utils.QLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 给分享的视频选标签（类型 "tag"）或分类：列出服务器的热门标签，点一个即把它作为 selected_tag 返回。
 */
public class ShareTagFragment extends Fragment implements AdapterView.OnItemClickListener {

	private static final String TAG = ShareTagFragment.class.getSimpleName();

	private String tagType;
	private ArrayAdapter<String> adapter;

	public void setTagType(String tagType) {
		this.tagType = tagType;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = new ListView(getActivity());
		adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		loadTags();
		return listView;
	}

	private void loadTags() {
		// The handler is bound to the main looper, so the adapter is filled on the UI thread and
		// never from the worker.
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<String> tags = fetchTags();
				main.post(new Runnable() {
					@Override
					public void run() {
						// The fetch can finish after the fragment has lost its activity; in that
						// case the result is dropped.
						if (adapter != null && getActivity() != null) {
							adapter.clear();
							adapter.addAll(tags);
						}
					}
				});
			}
		}, TAG).start();
	}

	/**
	 * 热门标签（data.tags），取不到时为空
	 */
	private static List<String> fetchTags() {
		List<String> tags = new ArrayList<>();
		HttpURLConnection connection = null;
		try {
			// The hot-tag address comes from DataRequest. Both timeouts are 15 seconds, and a
			// timeout ends in the catch below.
			connection = (HttpURLConnection) new URL(DataRequest.apiUrl(DataRequest.PATH_TAG_HOT)).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			// Any status outside 200–299 returns the empty list before the body is read; for
			// example, 404 / 100 is 4.
			if (connection.getResponseCode() / 100 != 2) {
				return tags;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			// The whole body is decoded as UTF-8. The tags are taken from data.tags, and a missing
			// data or tags object gives an empty list.
			JSONObject reply = new JSONObject(out.toString("UTF-8"));
			JSONObject data = reply.optJSONObject("data");
			JSONArray array = data == null ? null : data.optJSONArray("tags");
			for (int i = 0; array != null && i < array.length(); i++) {
				tags.add(array.getString(i));
			}
		} catch (Exception e) {
			// Any exception is only logged. Tags added before it are still returned.
			QLog.e(TAG, "load tags failed: " + e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return tags;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		Intent data = new Intent();
		// The row text is the tag itself. selected_tag carries it, and tag carries the type from
		// setTagType, which stays null if that was never called.
		data.putExtra("selected_tag", adapter.getItem(position));
		data.putExtra("tag", tagType);
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
