/*
 * Screen that shows one topic's video list and lets the user join the topic by posting a video.
 * onCreate reads the Topic from the launching intent, then builds an action bar whose right button
 * reads topic_join and adds a VideoTopicListFragment for that topic's id. Each outgoing intent
 * (the one from IntentFactory, preview or capture) carries post_video and the topic, so the next
 * screen ties the post to it. When request 3001 returns OK with data, the camera model extra
 * chooses between the preview and capture screens.
 */
package com.iqiyi.share.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.R;
import com.iqiyi.share.model.Topic;
import com.iqiyi.share.system.IntentFactory;
import com.iqiyi.share.ui.fragment.VideoTopicListFragment;
import com.iqiyi.share.ui.view.AlbumRightView;
import com.iqiyi.share.ui.view.CustomActionView;

public class VideoTopicListActivity extends BaseActivity {
    private static final String TAG = VideoTopicListActivity.class.getSimpleName();

    /**
     * Stays null when the launching intent has no key_video_topic; initTopicList reads its id, so
     * callers must supply one.
     */
    private Topic topic = null;

    /**
     * 调PreviewActivity，并且告诉他是从话题里来的
     *
     * @param uri
     */
    private void startPreviewActivity(Uri uri) {
        Intent preView = new Intent(this, PreviewActivityNew.class);
        // Only the preview path adds preview_mv_from, with the value 17; the capture path sends
        // the same topic extras without it.
        preView.putExtra("preview_mv_from", 17);
        preView.setData(uri);
        preView.putExtra("post_video", true);
        preView.putExtra("post_video_topic", topic);
        startActivity(preView);
    }

    /**
     * 初始化TOPIC列表
     */
    private void initTopicList() {
        createActionBar(getString(R.string.topic_list_title), getString(R.string.select_from_system));
        // The topic list is a framework fragment (BaseListFragment), so it goes through the
        // framework fragment manager.
        android.app.FragmentTransaction vpActivity = getFragmentManager().beginTransaction();
        VideoTopicListFragment videoFragment;
        videoFragment = new VideoTopicListFragment();
        // The fragment lists only this topic's videos, so the id is set before the transaction
        // commits.
        videoFragment.setTopicId(topic.getTopicId());
        vpActivity.add(R.id.video_topic_root, videoFragment, "video_topic_list");
        vpActivity.commit();
    }

    /**
     * 调相机
     *
     * @param uri
     */
    private void startCaptureActivity(Uri uri) {
        Intent intentShare = new Intent(this, CaptureShareActivity.class);
        intentShare.setData(uri);
        intentShare.putExtra("post_video", true);
        intentShare.putExtra("post_video_topic", topic);
        startActivity(intentShare);
    }

    /**
     * 话题上传路径
     */
    final void startShareIntent() {
        // The intent is built from the application context, but startActivity is still called on
        // this activity.
        Intent intent = IntentFactory.createVideoSelectIntent(this.getApplicationContext());
        intent.putExtra("post_video", true);
        intent.putExtra("post_video_topic", topic);
        startActivity(intent);
    }

    @Override
    protected ActionBar createActionBar(String title, String subTitle) {
        // Keeps the base action bar but puts an AlbumRightView on its right side as the join
        // button and routes clicks on the left view to ToolbarBackListener.
        ActionBar actionBar = super.createActionBar(title, subTitle);
        CustomActionView actionView = (CustomActionView) actionBar.getCustomView();
        AlbumRightView rightView = new AlbumRightView(this);
        rightView.getButton().setText(getString(R.string.topic_join));
        /**加延时，等出现以后再设置监听事件**/
        new Handler().postDelayed(new PreviewPostRunnable(this, rightView), 500);
        actionView.setRightView(rightView);
        actionView.getLeftView().setOnClickListener(new ToolbarBackListener(this));
        return actionBar;
    }

    @Override
    protected ComponentName getComponent() {
        return getComponentName();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK, and any request code other than 3001, are ignored.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 3001:
                    if (data != null && data.getData() != null) {
                        Uri uri = data.getData();
                        String camera = data.getStringExtra("extra_camera_model");
                        // Only camera_model_standard goes to the preview screen; any other value,
                        // including a missing extra, goes to the capture screen.
                        if ("camera_model_standard".equals(camera)) {
                            startPreviewActivity(uri);
                        } else {
                            startCaptureActivity(uri);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        QLog.getTraceInfo();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_topic_view);
        final Intent intent = getIntent();
        if (intent != null && intent.hasExtra("key_video_topic")) {
            topic = (Topic) intent.getSerializableExtra("key_video_topic");
        }
        initTopicList();
    }
}
