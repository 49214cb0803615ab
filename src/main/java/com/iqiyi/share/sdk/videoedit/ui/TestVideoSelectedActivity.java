/*
 * A launcher that immediately opens MediaSelectedActivity for multi-item selection, with the
 * media-select flag set, and then finishes. The list view and adapter are created, but onCreate
 * finishes before any interaction. onActivityResult opens AbsMediaSelectedActivity in add mode
 * when request 1001 returns RESULT_OK.
 */
package com.iqiyi.share.sdk.videoedit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.iqiyi.share.sdk.videoedit.IdRes;
import com.iqiyi.share.sdk.videoedit.LayoutRes;
import com.iqiyi.share.sdk.videoedit.ui.adapter.MediaGridAdapter;

public class TestVideoSelectedActivity extends android.app.Activity {

    private static final String TAG = TestVideoSelectedActivity.class.getSimpleName();

    private ListView videoListView;
    private VideoSelectAdapter videoAdapter;

    private String pendingPath = null;
    long[] timestamps = new long[30];
    LayoutInflater layoutInflater;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK) {
            // Only RESULT_OK for request 1001 is handled; it opens the picker in add mode and
            // closes this screen.
            if(requestCode == 1001) {
                Intent intent = new Intent(this, AbsMediaSelectedActivity.class);
                intent.putExtra("key_media_select", MediaGridAdapter.MODE_ADD);
                this.startActivity(intent);
                this.finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutRes.act_test_video_select);
        videoListView = (ListView) this.findViewById(IdRes.act_test_video_list);
        videoAdapter = new VideoSelectAdapter(this);
        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Selection of more than one item is allowed, and the target receives the media-select
        // flag that readIntent-style code checks with hasExtra.
        Intent intent = new Intent(this, MediaSelectedActivity.class);
        intent.putExtra("key_single_media_select", false);
        intent.putExtra("key_is_media_select", true);
        this.startActivity(intent);
        this.finish();
    }
}
