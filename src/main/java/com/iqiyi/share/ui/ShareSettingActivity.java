/*
 * Shows the bind state of each social network in an SnsListGroup and keeps it current. initView
 * draws once from the current SnsBindInfoModel; registering with SnsBindObservable in onCreate
 * then delivers later changes to updateSnsBind until onDestroy removes the observer.
 */
package com.iqiyi.share.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.observer.SnsBindObserver;
import com.iqiyi.share.controller.observer.observable.SnsBindObservable;
import com.iqiyi.share.model.SnsBindInfoModel;
import com.iqiyi.share.ui.view.SnsListGroup;
import com.iqiyi.share.ui.view.TitleBar;

public class ShareSettingActivity extends BaseActivity implements SnsBindObserver {

    private TitleBar mTitleBar;
    private SnsListGroup mSnsListGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_setting);
        mTitleBar = (TitleBar) findViewById(R.id.share_setting_titlebar);
        mSnsListGroup = (SnsListGroup) findViewById(R.id.share_setting_snsListGroup);
        initView();
        SnsBindObservable.getInstance().registerObserver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SnsBindObservable.getInstance().removeObserver(this);
    }

    private void initView() {
        mTitleBar.setTitleView(getString(R.string.setting_label_share), R.drawable.actionbar_cancel_bg, 0);
        mTitleBar.getLeftButton().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ShareSettingActivity.this.finish();
            }
        });
        SnsBindInfoModel mSnsBindInfoModel = SnsBindObservable.getInstance().getData();
        // The model from getData() is passed on without a null check here, unlike in
        // updateSnsBind.
        updateSnsUI(mSnsBindInfoModel);
    }
    
    private void updateSnsUI(SnsBindInfoModel mSnsBindInfoModel) {
        // Guards against the group view being absent from the layout; updateSnsBind filters null
        // models before reaching this method.
        if (mSnsListGroup != null) {
            mSnsListGroup.updateUI(mSnsBindInfoModel);
        }
    }
    
    @Override
    public void updateSnsBind(SnsBindInfoModel mSnsBindInfoModel) {
        if (mSnsBindInfoModel != null) {
            updateSnsUI(mSnsBindInfoModel);
        }
    }
    
}
