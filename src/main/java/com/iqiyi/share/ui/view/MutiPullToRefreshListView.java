/*
 * Multi-column list that keeps a vertical header of upload rows above its items and a load-more
 * footer below them. uploadList and the children of headLayout are kept in step by index: each add
 * inserts at position 0 in both, and updateItem and removeItem use the list index to reach the
 * matching row view. updateFooterState turns the caller's loading flags into one footer state,
 * adding the footer back or removing it as needed. Row click, row close and footer click listeners
 * are built with this view passed in.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.controller.util.NetworkUtils;
import com.iqiyi.share.model.UploadItem;
import com.iqiyi.share.system.NetworkMonitor;
import com.iqiyi.share.system.NetStatuesReceiver.NetStatues;
import com.iqiyi.share.ui.view.internal.MultiColumnListView;
import com.iqiyi.share.ui.view.internal.MutiAbsListView;

import java.util.LinkedList;
import java.util.List;

public class MutiPullToRefreshListView extends MultiColumnListView {

    LoadAndRetryBar loadFooter;

    /**
     * Set false once the no-more-data state is shown, and true on every other footer update while
     * hasFooter is set.
     */
    boolean footerVisible = true;
    boolean noMoreData = false;

    FootViewClickListener2 footViewClickListener;

    private LinearLayout headLayout;
    private HeadViewClickListener headViewClickListener;
    /**
     * Newest item first; index i matches child i of headLayout.
     */
    private List uploadList = new LinkedList();
    private boolean hasFooter = true;
    private boolean hasMore = true;

    public UploadStatusListener uploadStatusListener;
    boolean autoLoading = false;

    public MutiPullToRefreshListView(Context context) {
        super(context);
        initView();
    }

    public MutiPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MutiPullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Builds one UploadView for the item, using the picture path as its image when present and the
     * video path otherwise, and inserts it at the top of the header.
     */
    private synchronized void addUploadView(UploadItem item) {
        MutiAbsListView.LayoutParams params = new MutiAbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        UploadView view = new UploadView(getContext());
        view.setLayoutParams(params);

        if (TextUtils.isEmpty(item.getPicPath())) {
            view.setVideoImage(item.getVideoPath());
        } else {
            view.setVideoImage(item.getPicPath());
        }

        view.setTag(item);
        view.setOnClickListener(new UploadItemClickListener(this, item));

        view.setOnUploadCloseListener(new UploadCloseListener(this));
        view.setUploadItem(item);

        headLayout.addView(view, 0);
    }

    private void initView() {
        MutiAbsListView.LayoutParams params = new MutiAbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        headLayout = new LinearLayout(getContext());
        headLayout.setLayoutParams(params);
        headLayout.setOrientation(LinearLayout.VERTICAL);

        addHeaderView(headLayout);

        loadFooter = new LoadAndRetryBar(getContext());
        loadFooter.setOnClickListener(new FooterClickListener(this));

        addFooterView(loadFooter);
    }

    /**
     * True only when a connection exists and its type is neither WIFI nor UNAVAILABLE, that is, on
     * a non-WiFi connection.
     */
    final boolean isMobileDataAllowed() {
        boolean hasNetwork = NetworkUtils.isNetworkConnected(getContext());
        NetStatues networkType = NetworkMonitor.getNetworkType();
        return hasNetwork
                && networkType != NetStatues.WIFI
                && networkType != NetStatues.UNAVAILABLE;
    }

    public void clearItems() {
        uploadList.clear();
        headLayout.removeAllViews();
    }

    public void addItem(UploadItem item) {
        addUploadView(item);
        // Inserted at 0 to match the view that addUploadView just put at the top.
        uploadList.add(0, item);
    }

    public void setItems(List items) {
        if (items != null) {
            uploadList.clear();
            headLayout.removeAllViews();
            // Each item goes to the top, so the order ends up reversed: passing [A, B, C] shows C,
            // B, A.
            for (int i = 0; i < items.size(); i++) {
                addItem((UploadItem) items.get(i));
            }
        }

    }

    /**
     * 功能：状态显示
     */
    public void updateFooterState(boolean autoLoading, boolean hasMore, boolean noMoreData, boolean loadError) {

        // With hasFooter false the call changes nothing, not even the stored flags.
        if (hasFooter) {
            footerVisible = true;

            this.hasMore = hasMore;
            this.noMoreData = noMoreData;

            // Re-adds the footer if an earlier call removed it.
            if (getFooterViewsCount() == 0) {
                addFooterView(loadFooter);
            }

            loadFooter.setClickable(true);

            if (noMoreData) {
                loadFooter.showNoMoreData();
                footerVisible = false;
            } else if (!hasMore) {
                if (!loadError) {
                    try {
                        if (getFooterViewsCount() > 0) {
                            removeFooterView(loadFooter);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    loadFooter.showLoadError();
                    loadFooter.setClickable(false);
                }
            } else if (!autoLoading) {
                loadFooter.showLoadMore();
            } else {
                loadFooter.showLoading();
            }
        }
    }

    static final String TAG = MutiPullToRefreshListView.class.getSimpleName();

    public void updateItem(UploadItem item) {
        QLog.i(TAG, "item = "+item.toString());

        for (int i = 0; i < uploadList.size(); i++) {
            UploadItem uploadItem = (UploadItem) uploadList.get(i);
            // Matching uses UploadItem.equals, so the incoming item may be a different object
            // describing the same upload.
            if (uploadItem.equals(item)) {
                QLog.i(TAG, "uploadItem = "+item.toString());

                // A status 2 item whose start position has moved past the stored one is recorded
                // as status 1, changing the caller's object. Example: stored startPos 100 and
                // incoming status 2 with startPos 200 is saved as status 1.
                if (item.getStatusIndex() == 2 && item.getStartPos() > uploadItem.getStartPos()) {
                    item.setStatusIndex(1);
                }

                // Copies into the stored object so the list keeps its own instance, then rebinds
                // the row at the same index.
                uploadItem.copy(item);
                UploadView view = (UploadView) headLayout.getChildAt(i);
                view.setUploadItem(uploadItem);
            }
        }
    }

    public void removeItem(UploadItem item) {
        for (int i = 0; i < uploadList.size(); i++) {
            UploadItem uploadItem = (UploadItem) uploadList.get(i);
            if (uploadItem.equals(item)) {
                // Removes the list entry and the row at the same index so the two stay in step.
                uploadList.remove(i);
                headLayout.removeViewAt(i);
            }
        }
    }


    public View getFooter() {
        return loadFooter;
    }

    public LinearLayout getHeadView() {
        return headLayout;
    }

    /**
     * Returns the field itself, so changes made by the caller bypass the header views.
     */
    public List getUploadList() {
        return uploadList;
    }

    /**
     * Shows loading or load-more right away, regardless of hasMore or hasFooter.
     */
    public void setAutoLoading(boolean autoLoading) {
        this.autoLoading = autoLoading;

        if (autoLoading) {
            loadFooter.showLoading();
        } else {
            loadFooter.showLoadMore();
        }
    }

    public void setHasFooter(boolean needFooter) {
        this.hasFooter = needFooter;
    }

    public void setOnClickFootViewListener(FootViewClickListener2 footViewListener) {
        this.footViewClickListener = footViewListener;
    }

    public void setOnUploadStatusListener(UploadStatusListener uploadStatusListener) {
        this.uploadStatusListener = uploadStatusListener;
    }

    /**
     * Replaces only the field; the bar already added as a footer stays attached, and later footer
     * calls act on the new one.
     */
    public void setmFootView(LoadAndRetryBar mFootView) {
        this.loadFooter = mFootView;
    }

    public void setonClickHeadViewListener(HeadViewClickListener headViewListener) {
        this.headViewClickListener = headViewListener;
    }

}
