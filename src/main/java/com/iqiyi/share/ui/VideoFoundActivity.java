/*
 * Shows the hot-video list screen: it sets a titled action bar whose left view acts as back and
 * adds a ThirdTabFragment to the container. The tag check keeps a fragment restored after
 * recreation from being added twice.
 */
package com.iqiyi.share.ui;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.R;
import com.iqiyi.share.ui.fragment.ThirdTabFragment;
import com.iqiyi.share.ui.view.CustomActionView;

public class VideoFoundActivity extends BaseActivity {
    private static final String TAG = VideoFoundActivity.class.getSimpleName();

    private void showVideoList() {
        createActionBar(getString(R.string.title_video_found), getString(R.string.title_hottes_video));

        FragmentTransaction ft = getFragmentManager().beginTransaction();

        // Adds a new ThirdTabFragment tagged "video_found_list" unless one was already restored.
        if (getFragmentManager().findFragmentByTag("video_found_list") == null) {
            ft.add(R.id.fragment_container, new ThirdTabFragment(), "video_found_list");
        }

        // Committed even when nothing was added, leaving an empty transaction.
        ft.commit();
    }

    @Override
    protected ActionBar createActionBar(String title, String subtitle) {
        ActionBar bar = super.createActionBar(title, subtitle);

        CustomActionView customView = (CustomActionView) bar.getCustomView();
        customView.getLeftView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        return bar;
    }

    @Override
    protected ComponentName getComponent() {
        return getComponentName();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Trace call runs before super.onCreate.
        QLog.getTraceInfo();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity_video_found);

        showVideoList();
    }
    
}
