/*
 * Notice overlay that can be dismissed: showNotice sets its text and keeps a FullScreenDelegate
 * value as its type, and a tap anywhere on the view hides it and passes that type to the
 * OrientationListener when one is set.
 */
package com.iqiyi.share.sdk.videoedit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.iqiyi.share.sdk.videoedit.IdRes;
import com.iqiyi.share.sdk.videoedit.LayoutRes;

public class FirstNoticeView extends RelativeLayout implements View.OnClickListener {
    private static final String logTag = FirstNoticeView.class.getSimpleName();

    private Context context;
    private TextView noticeText;
    private ImageView upArrow;
    private OrientationListener finishListener;
    private FullScreenDelegate noticeType;

    public FirstNoticeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public FirstNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FirstNoticeView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutRes.vw_first_notice, this);
        noticeText = (TextView) findViewById(IdRes.vw_first_notice_text);
        upArrow = (ImageView) findViewById(IdRes.vw_first_notice_up);
        // The whole view is the click target, so any tap on it dismisses the notice.
        setOnClickListener(this);
    }

    public void dismiss() {
        // GONE also frees the notice's layout space; the listener receives the type from the last
        // showNotice call, or null if there was none.
        setVisibility(View.GONE);
        if (finishListener != null) finishListener.onFinish(noticeType);
    }

    public void showNotice(FullScreenDelegate type,String notice) {
        // Leaves visibility unchanged, so showing the view is up to the caller.
        noticeText.setText(notice);
        noticeType = type;
    }

    public FullScreenDelegate getNoticeType() {
        return noticeType;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    public void setNoticeFinishListener(OrientationListener listener) {
        this.finishListener = listener;
    }

}
