/*
 * Shows a screen titled "消息" whose only active control is the title bar's left button, which
 * closes it.
 */
package com.iqiyi.share.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.iqiyi.share.R;
import com.iqiyi.share.ui.view.TitleBar;

public class VideoMessageActiviy extends FragmentActivity
{

    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_message);
        initViews();
    }

    private void initViews()
    {
        titleBar = (TitleBar) findViewById(R.id.tb_friends_fragment);
        // Only the left button gets a listener below; the right-hand argument is 0 rather than a
        // label.
        titleBar.setTitleView("消息", R.drawable.actionbar_cancel_bg, 0);// 设置标题栏上最左边和最右边的button
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Finishing returns to whichever screen started this one.
                finish();
            }
        });
    }

}
