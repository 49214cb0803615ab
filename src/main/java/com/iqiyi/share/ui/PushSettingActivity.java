/*
 * Shows two push switches and flips them locally, with no server call. Each tap reads the shared
 * PushSetting from PushSettingObservable, inverts the tapped flag, redraws its image and writes
 * the new value through PushSettingUtil. A secondary layout is visible only while push is enabled,
 * and it is kept in step both when the screen opens and on every push toggle.
 */
package com.iqiyi.share.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.observer.observable.PushSettingObservable;
import com.iqiyi.share.model.PushSetting;
import com.iqiyi.share.ui.view.TitleBar;
import com.iqiyi.share.utils.PushSettingUtil;

public class PushSettingActivity extends BaseActivity implements
        View.OnClickListener {
    private TitleBar mTitleBar;
    private ImageView pushEnable;
    private ImageView pushTimeLimit;

    private LinearLayout hideLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_push_setting);

        mTitleBar = (TitleBar) findViewById(R.id.push_titlebar);
        hideLayout = (LinearLayout) findViewById(R.id.push_hide_layout);
        pushEnable = (ImageView) findViewById(R.id.push_enable_switch);
        pushTimeLimit = (ImageView) findViewById(R.id.push_time_limit_switch);

        pushEnable.setOnClickListener(this);
        pushTimeLimit.setOnClickListener(this);

        initView();
    }

    /**
     * Draws both switches from the stored settings, set_on for true and set_off for false, and
     * hides the secondary layout when push is off.
     */
    private void initView() {
        mTitleBar.setTitleView(getString(R.string.push_msg_title),
                R.drawable.actionbar_cancel_bg, 0);
        mTitleBar.getLeftButton().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        PushSetting mPushSetting = PushSettingObservable.getInstance()
                .getData();
        pushEnable
                .setImageResource(mPushSetting.isPushEnable() ? R.drawable.set_on
                        : R.drawable.set_off);
        pushTimeLimit
                .setImageResource(mPushSetting.isPushTimeLimit() ? R.drawable.set_on
                        : R.drawable.set_off);
        hideLayout.setVisibility(mPushSetting.isPushEnable() ? View.VISIBLE
                : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.push_enable_switch:
            changePushState();
            break;
        case R.id.push_time_limit_switch:
            changePushTimeLimitState();
            break;
        default:
            break;
        }
    }

    /**
     * Inverts the stored flag rather than the image state, so the new value always follows what
     * PushSettingUtil last saved. Turning push on (false to true) shows the secondary layout;
     * turning it off sets it to GONE, which also frees its space.
     */
    private void changePushState() {
        PushSetting mPushSetting = PushSettingObservable.getInstance()
                .getData();
        boolean newState = !mPushSetting.isPushEnable();
        pushEnable.setImageResource(newState ? R.drawable.set_on
                : R.drawable.set_off);
        hideLayout.setVisibility(newState ? View.VISIBLE : View.GONE);
        PushSettingUtil.updatePushEnable(newState);
    }

    private void changePushTimeLimitState() {
        PushSetting mPushSetting = PushSettingObservable.getInstance()
                .getData();
        boolean newState = !mPushSetting.isPushTimeLimit();
        pushTimeLimit.setImageResource(newState ? R.drawable.set_on
                : R.drawable.set_off);
        // Unlike the push switch, this toggle leaves the secondary layout as it is.
        PushSettingUtil.updatePushTimeLimit(newState);
    }
}
