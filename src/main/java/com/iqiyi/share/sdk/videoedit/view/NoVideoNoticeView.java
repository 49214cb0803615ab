/*
 * Inflates the vw_no_video layout into itself in every constructor and keeps its no_video_text
 * TextView so setNoticeText can change the message.
 */
package com.iqiyi.share.sdk.videoedit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.share.sdk.videoedit.IdRes;
import com.iqiyi.share.sdk.videoedit.LayoutRes;

public class NoVideoNoticeView extends RelativeLayout {
    private static final String LOG_TAG = NoVideoNoticeView.class.getSimpleName();

    private TextView noticeText;

    public NoVideoNoticeView(Context context) {
        super(context);
        inflateView(context);
    }

    public NoVideoNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
    }

    public NoVideoNoticeView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        inflateView(context);
    }

    private void inflateView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutRes.vw_no_video, this);

        // Looked up once, after inflation has attached the layout's views under this view.
        noticeText = (TextView)findViewById(IdRes.no_video_text);
    }

    public void setNoticeText(String text) {
        noticeText.setText(text);
    }
}
