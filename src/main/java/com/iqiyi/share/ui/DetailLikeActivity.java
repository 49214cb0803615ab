/*
 * Hosts the like list. It inflates detail_live_list_activity, looks up the DetailLikeListFragment
 * declared in that layout, and sets the action bar subtitle to the like text.
 */
package com.iqiyi.share.ui;

import android.content.ComponentName;
import android.os.Bundle;

import com.iqiyi.share.R;
import com.iqiyi.share.ui.fragment.DetailLikeListFragment;

public class DetailLikeActivity extends BaseActivity {  //点赞列表

    /**
     * 初始化点赞列表
     */
    private void initLikeList() {
        DetailLikeListFragment mDetailLiveList = (DetailLikeListFragment) getSupportFragmentManager().findFragmentById(R.id.detail_like_list_fragment_id);
        setupActionBar("", getString(R.string.detail_like_text));
    }

    @Override
    protected ComponentName getActivityComponentName() {
        return getComponentName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_live_list_activity);
        // Runs after setContentView, because the fragment lookup needs the inflated layout.
        initLikeList();
    }
}
