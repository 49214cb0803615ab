/*
 * State frame layout whose content is a list under a pull-down cover header, inflated from
 * view_cover_list into the base class's stub. Each constructor pushes the error, empty and loading
 * views down by 150 dp to leave room for the cover. setProperty picks up the pull-down view and
 * the list from the inflated layout, and showContent also makes the content view visible.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.iqiyi.share.utils.DisplayUtil;
import com.iqiyi.share.R;

public class CoverListFrameLayout extends AbsFrameLayout {
    private CoverPullDownView pullDownView;
    private ListView listView;


    public CoverListFrameLayout(Context context) {
        super(context);
        layoutChildren(context);
    }

    public CoverListFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutChildren(context);
    }

    public CoverListFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        layoutChildren(context);
    }

    private void layoutChildren(Context context) {
        // One params object, match-parent with a 150 dp top margin (450 px at density 3), is
        // shared by all three state views.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = DisplayUtil.dipToPx(context, 150);
        errorView.setLayoutParams(layoutParams);
        emptyView.setLayoutParams(layoutParams);
        loadingView.setLayoutParams(layoutParams);
    }

    @Override
    public void showContent(StateListener listener) {
        super.showContent(listener);
        contentView.setVisibility(VISIBLE);
    }

    public CoverPullDownView getCoverPullDownView() {
        return pullDownView;
    }

    public ListView getListView() {
        return listView;
    }

    @Override
    protected void setLayout(ViewStub stub) {
        stub.setLayoutResource(R.layout.view_cover_list);
    }

    @Override
    protected void setProperty(View decor) {
        // Both fields stay null until this runs, so the getters return null before then.
        pullDownView = (CoverPullDownView) decor.findViewById(R.id.pull_down_view);
        listView = (ListView) decor.findViewById(R.id.list_view);

    }
}
