/*
 * Publish screen that adds a tag panel to the parent's settings layout and, on publish, queues an
 * upload and returns to the main screen. openPreview drives the setup: startTranscode inflates the
 * panel and finds its views, cancelTranscode builds and binds the tag adapter, and
 * deleteTranscodeOutput shows or hides the tag row and then adjusts the scroll margins after
 * layout. selectedTags is the one list shared by the adapter, the tag row click handler, the hot
 * tag result and getVideoTag. Each change to it is followed by notifyDataSetChanged and
 * deleteTranscodeOutput.
 */
package com.iqiyi.share.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.FileUtil;
import com.iqiyi.share.utils.ToastUtil;
import com.iqiyi.share.R;
import com.iqiyi.share.controller.publish.PublishCallback;
import com.iqiyi.share.controller.publish.PublishController;
import com.iqiyi.share.controller.publish.PublishEvent;
import com.iqiyi.share.controller.upload.UploadManager;
import com.iqiyi.share.model.UploadItem;
import com.iqiyi.share.sdk.videoedit.app.tracker.ActivityTracker;
import com.iqiyi.share.system.TimeFormatter;
import com.iqiyi.share.system.service.UploadService2;
import com.iqiyi.share.ui.adapter.SelectedTagAdapter;
import com.iqiyi.share.ui.view.OnSelectedTagItemClickListener;
import com.iqiyi.share.ui.view.SelectedTagLayout;

import java.util.ArrayList;
import java.util.List;

public class PublishActivity extends com.android.share.camera.ui.PublishActivity implements PublishCallback {
    private static final String TAG4 = PublishActivity.class.getSimpleName();
    private PublishController presenter;
    View headerView;
    ScrollView scrollView;
    @Override
    protected Intent createCoverIntent() {
        return new Intent(this, SelectCoverActivity.class);
    }

    private SelectedTagLayout tagLayout;
    SelectedTagAdapter tagAdapter;
    ArrayList selectedTags = new ArrayList();
    int tagLimit = Integer.MAX_VALUE;
    private View tagHeaderView;
    private int tagSpacing = 10;
    boolean resumed = true;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller receives this activity both as its context and as its publish callback.
        presenter = new PublishController(this, this);
    }

    private View tagPanelView;
    View footerView;
    RelativeLayout tagRootLayout;

    /**
     * Gives the scroll view its natural height and equal top and bottom margins; its layout params
     * must be LinearLayout ones.
     */
    private void setScrollMargin(int tagSpacing) {
        LinearLayout.LayoutParams sp = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
        sp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        sp.topMargin = tagSpacing;
        sp.bottomMargin = tagSpacing;
        scrollView.setLayoutParams(sp);
    }

    /**
     * Inflates the tag panel, places it below the header border inside rl_setting, and looks up
     * the header, footer, scroll view and panel root that the margin code measures. Must run
     * before cancelTranscode, which reads tagPanelView.
     */
    private void startTranscode() {

        RelativeLayout.LayoutParams tagLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        tagLp.addRule(RelativeLayout.BELOW, R.id.header_border);
        tagPanelView = LayoutInflater.from(this).inflate(R.layout.publish_option_tag, null);
        tagPanelView.setLayoutParams(tagLp);
        ((ViewGroup) findViewById(R.id.rl_setting)).addView(tagPanelView);

        headerView = findViewById(R.id.rl_setting).findViewById(R.id.tag_header_layout);
        footerView = findViewById(R.id.rl_setting).findViewById(R.id.ll_upload_options);
        scrollView = (ScrollView) tagPanelView.findViewById(R.id.scroll_view);
        tagRootLayout = (RelativeLayout) tagPanelView.findViewById(R.id.tag_layout_root);

    }

    /**
     * Builds the adapter, binds it to the tag row in the panel, then sets the row's visibility and
     * margins.
     */
    private void cancelTranscode() {
        initViews();

        tagAdapter.setEditable(true);
        tagLayout = (SelectedTagLayout) tagPanelView.findViewById(R.id.tag_layout);
        tagLayout.setAdapter(tagAdapter);
        deleteTranscodeOutput();
    }

    /**
     * A preset video tag goes into the list and adding more tags is turned off; without one, the
     * list starts empty and adding is on.
     */
    private void initViews() {
        if (videoTag != null && !"".equals(videoTag)) {
            selectedTags.add(videoTag);
            tagAdapter = new SelectedTagAdapter(this, selectedTags, true);
            tagAdapter.setAddEnabled(false);
        } else {
            tagAdapter = new SelectedTagAdapter(this, selectedTags, false);
            tagAdapter.setAddEnabled(true);
        }
    }

    /**
     * onActivityResult reads the answer back under request code 513.
     */
    final void initData() {
        Intent tagIntent = new Intent(this, HotTagOptionActivity.class);
        startActivityForResult(tagIntent, 513);
    }

    OnSelectedTagItemClickListener tagItemClickListener = new TagItemClickListener(this);

    /**
     * When any tag is selected, shows the tag header and row with margins of tagSpacing; when none
     * is, hides them and sets the margins to zero. Final margins are set after the next layout.
     */
    final void deleteTranscodeOutput() {
        if (selectedTags != null && selectedTags.size() != 0) {
            tagHeaderView.setVisibility(View.VISIBLE);
            tagLayout.setVisibility(View.VISIBLE);
            setScrollMargin(tagSpacing);
        } else {
            tagHeaderView.setVisibility(View.GONE);
            tagLayout.setVisibility(View.GONE);
            setScrollMargin(0);
        }

        bindLayoutListener();

    }

    private void bindLayoutListener() {

        // Removes itself on its first call, then grows the margins if the room under the panel is
        // less than the footer height plus three spacings. Example: footer 120, root 800 and panel
        // 750 give 150 - 50 = 100, so both margins become 100. A result of zero or less keeps the
        // current margins.
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {

                tagPanelView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                int paddingSpace = footerView.getHeight() + tagSpacing * 3;

                int spaceLeft = tagRootLayout.getHeight() - tagPanelView.getHeight();
                int dY = paddingSpace - spaceLeft;

                if (dY > 0) {
                    setScrollMargin(dY);
                }
            }
        };


        (scrollView).getViewTreeObserver().addOnGlobalLayoutListener(
                layoutListener);
    }

    /**
     * Puts a semicolon after each tag, so [a, b] gives "a;b;"; trim removes only whitespace. With
     * no tags the result is an empty string.
     */
    @Override
    public String getVideoTag() {
        String tagStr = "";
        if(selectedTags != null && selectedTags.size() >0){
            StringBuffer sb = new StringBuffer();
            for(Object obj : selectedTags){
                sb.append(obj).append(";");
            }
            tagStr =sb.toString().trim();
        }
        return tagStr;
    }

    /**
     * Checks up to ten running tasks and returns true if any of them has the main activity as its
     * base, not only the front task.
     */
    private boolean isMainActivityOnTop() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfos = activityManager.getRunningTasks(10);
        String mainName = com.iqiyi.share.ui.MainActivity.class.getName();
        for (ActivityManager.RunningTaskInfo taskInfo : taskInfos) {
            String topName = taskInfo.baseActivity.getClassName();
            QLog.d(TAG4, "topName=" + topName);
            QLog.d(TAG4, "mainName=" + mainName);
            if (topName.equals(mainName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPublishEvent(PublishEvent event) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Only the first returned tag is used. A tag already in the list is ignored, and
                // while the list holds six tags a new one is refused with a toast.
                case 513: {
                    if (data != null) {
                        ArrayList tags = data.getStringArrayListExtra("selected_tag_list");
                        if (tags != null && tags.size() > 0) {
                            String selectTag = tags.get(0).toString();
                            if (!selectedTags.contains(selectTag)) {
                                if (selectedTags.size() == 6) {
                                    ToastUtil.ToastShort(this, R.string.activity_publish_tag_limit_hint);
                                    // This break leaves the switch, so nothing is added or
                                    // refreshed.
                                    break;
                                }
                                selectedTags.add(selectTag);
                                tagAdapter.notifyDataSetChanged();
                                deleteTranscodeOutput();
                            }
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Stops with a toast if TimeFormatter.canUpload refuses. Otherwise it starts the upload
     * manager, writes the size as width x height (for example "1280x720"), serializes the item and
     * queues it in UploadService2, then opens the main screen with is_upload and from_push set.
     */
    @Override
    protected void publish(String path, String content, String cover, int videoWidth, int videoHeight,
                           String lbs) {
        if (!TimeFormatter.canUpload(this)) {
            ToastUtil.ToastShort(this, R.string.activity_upload_no_backgournd);
            return;
        }
        UploadManager.init(this);
        UploadManager.start();

        UploadItem item = UploadItem.buildUploadItem(path, content, content, String.valueOf(videoWidth) + "x" + String.valueOf(videoHeight),
                cover, 0L, null, null, String.valueOf(0), false, null, lbs);
        UploadService2.addUploadTask(FileUtil.getSeriString(item));

        Intent intent = new Intent(this, com.iqiyi.share.ui.MainActivity.class);
        intent.putExtra("is_upload", true);

        // If a task has the main activity as its base, clear-top returns to it; otherwise a new
        // task replaces the current one.
        if (isMainActivityOnTop()) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            QLog.d(TAG4, "FLAG_ACTIVITY_CLEAR_TOP");
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            QLog.d(TAG4, "FLAG_ACTIVITY_NEW_TASK");
        }
        intent.putExtra("from_push", true);

        startActivity(intent);

        // Tracked after startActivity, once the main screen has been requested.
        ActivityTracker.getInstance().track(PublishActivity.this);
    }

    @Override
    protected void onResume() {
        resumed = true;
        super.onResume();
    }

    /**
     * Sets up the tag panel. The steps must stay in this order, because cancelTranscode uses the
     * panel and tag row found above.
     */
    @Override
    public void openPreview() {

        startTranscode();
        tagHeaderView = tagPanelView.findViewById(R.id.tag_header_layout);
        tagLayout = (SelectedTagLayout) tagPanelView.findViewById(R.id.tag_layout);
        tagLayout.setSelectedTagItemClickListener(tagItemClickListener);

        View bottomTitle = tagPanelView.findViewById(R.id.tag_bottom_title);
        bottomTitle.setOnClickListener(new TagBottomTitleClickListener(this));

        cancelTranscode();

    }

    /**
     * A tag removed from the tag row is dropped from the selected tags, and the row and its
     * margins are refreshed.
     */
    private static class TagItemClickListener implements OnSelectedTagItemClickListener {
        private final PublishActivity activity;

        TagItemClickListener(PublishActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onTagItemClick(String tag) {
            activity.selectedTags.remove(tag);
            activity.tagAdapter.notifyDataSetChanged();
            activity.deleteTranscodeOutput();
        }
    }

    /**
     * The "add tag" title opens the hot tag screen, when adding tags is allowed.
     */
    private static class TagBottomTitleClickListener implements View.OnClickListener {
        private final PublishActivity activity;

        TagBottomTitleClickListener(PublishActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The hot tag screen also opens while the adapter is still null.
            if (activity.tagAdapter == null || activity.tagAdapter.isAddEnabled()) {
                activity.initData();
            }
        }
    }

}
