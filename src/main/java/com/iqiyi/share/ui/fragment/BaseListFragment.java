/*
 * Builds a pull-to-refresh list in code and lets the subclass supply the adapter. It tracks the
 * next page number as a string that advances only when a non-empty list arrives. Results reach the
 * adapter only if it implements PageAdapter. Failures end the refresh and show the server message.
 */
package com.iqiyi.share.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.iqiyi.share.controller.request.DecodeListener;
import com.iqiyi.share.controller.request.RequestType;
import com.iqiyi.share.ui.view.PullRefreshView;

import java.util.List;

/**
 * 可下拉刷新的分页列表。子类在 setupAdapter 中建好 adapter，在 loadData 中按页号（从 "0" 起）发请求并以
 * 本类为回调；取回的一页交给实现了 PageAdapter 的 adapter。autoLoad 为 true 时建好界面即加载第一页。
 */
public abstract class BaseListFragment extends Fragment implements DecodeListener,
		PullRefreshView.OnRefreshListener {

	/**
	 * 能接收分页数据的 adapter
	 */
	public interface PageAdapter {
		/**
		 * @param firstPage 为 true 时替换原有内容，否则接在后面
		 */
		void setPage(List items, boolean firstPage);
	}

	protected PullRefreshView listView;
	protected BaseAdapter adapter;
	/** 下一次要加载的页号 */
	protected String currentPage = "0";
	protected boolean autoLoad = true;

	protected abstract void loadData(String... params);

	protected abstract void setupAdapter();

	protected abstract void onSetupComplete();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = new PullRefreshView(getActivity());
		listView.setHasHeader(true);
		listView.initView();
		listView.setOnRefreshListener(this);
		// setupAdapter must assign adapter before this check. A null adapter leaves the list
		// without one, and onSetupComplete still runs before any load starts.
		setupAdapter();
		if (adapter != null) {
			listView.setAdapter(adapter);
		}
		onSetupComplete();
		if (autoLoad) {
			loadData(currentPage);
		}
		return listView;
	}

	/**
	 * 从第一页重新加载
	 */
	public void refresh() {
		currentPage = "0";
		loadData(currentPage);
	}

	@Override
	public void onRefresh() {
		refresh();
	}

	@Override
	public void onRequestSuccess(RequestType type, Object result) {
		if (listView != null) {
			listView.onRefreshComplete(true);
		}
		List items = result instanceof List ? (List) result : null;
		if (items != null && adapter instanceof PageAdapter) {
			((PageAdapter) adapter).setPage(items, "0".equals(currentPage));
			adapter.notifyDataSetChanged();
		}
		// An empty result, or one that is not a List, leaves currentPage unchanged, so the next
		// load asks for the same page. For example, after page "0" returns ten items, the next
		// request is "1".
		if (items != null && !items.isEmpty()) {
			currentPage = String.valueOf(parsePage(currentPage) + 1);
		}
	}

	@Override
	public void onRequestFailed(RequestType type, int errorCode, String message) {
		// currentPage is kept on failure, so a retry repeats the same page.
		if (listView != null) {
			listView.onRefreshComplete(false);
		}
		if (getActivity() != null && message != null) {
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A non-numeric page counts as 0, which makes the next page "1".
	 */
	private static int parsePage(String page) {
		try {
			return Integer.parseInt(page);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
