/*
 * Hosts a ShareTagFragment and tells it which list to show, taken from the tag intent extra. The
 * title is the tag title when the extra equals tag, ignoring case, and the catalog title
 * otherwise, including when the extra is absent. A fragment already in the container, as after
 * recreation, is reused and updated instead of a second one being added.
 */
package com.iqiyi.share.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.share.R;
import com.iqiyi.share.ui.fragment.ShareTagFragment;

public class ShareTagActivity extends BaseActivity {

    private static final String TAG = ShareTagActivity.class.getSimpleName();
    private String tagValue;

    @Override
    protected ComponentName getActivityComponent() {
        return getComponentName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_tag);
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("tag")) {
                tagValue = intent.getStringExtra("tag");
            }
        }
        // Calling equalsIgnoreCase on the literal copes with a null tagValue.
        if ("tag".equalsIgnoreCase(tagValue)) {
            initActionBar(getString(R.string.device_info_manage), getString(R.string.share_tip_tag_title));
        } else {
            initActionBar(getString(R.string.device_info_manage), getString(R.string.share_tip_catalog_title));
        }
        FragmentManager fragmentManager = getFragmentManager();
        Fragment existing = fragmentManager.findFragmentById(R.id.content_fragment);
        // Reusing the existing fragment avoids stacking a new one on top of it after the activity
        // is recreated.
        if (existing instanceof ShareTagFragment) {
            // 传入tag
            ((ShareTagFragment) existing).setTagType(tagValue);
            return;
        }
        ShareTagFragment shareTagFragment = new ShareTagFragment();
        // 传入tag
        shareTagFragment.setTagType(tagValue);
        // 将shareTagFragment添加到R.id.content_fragment
        fragmentManager.beginTransaction().add(R.id.content_fragment, shareTagFragment).commit();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
