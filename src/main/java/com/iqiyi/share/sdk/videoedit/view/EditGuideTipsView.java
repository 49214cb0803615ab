/*
 * Shows a tip panel with a title, a message, a background image and an action button, all inflated
 * into this RelativeLayout. show stores a GuideShowListener, makes the panel visible and plays the
 * up_in entrance animation. Tapping the action button calls hide, which plays scale_out and up_out
 * together and attaches a GuideHideListener to the scale-out part. A tap anywhere else on the
 * panel is only logged. The listeners passed to show and setOnGuideViewListener are kept in
 * package-visible fields.
 */
package com.iqiyi.share.sdk.videoedit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.share.sdk.videoedit.AnimRes;
import com.iqiyi.share.sdk.videoedit.IdRes;
import com.iqiyi.share.sdk.videoedit.LayoutRes;
import com.iqiyi.share.sdk.videoedit.util.Logger;

public class EditGuideTipsView extends RelativeLayout implements View.OnClickListener {

    private static final String logTag = EditGuideTipsView.class.getSimpleName();

    Context context;
    private ImageView backgroundView;
    private TextView titleView;
    private TextView messageView;
    private ImageButton actionButton;

    GuideShowListener showListener;
    OnGuideViewListener guideListener;

    public EditGuideTipsView(Context context) {
        super(context);
        initView(context);
    }

    public EditGuideTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EditGuideTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout's views as children, which lets the
        // findViewById calls below find them.
        inflater.inflate(LayoutRes.vw_edit_tips, this);

        titleView = (TextView) findViewById(IdRes.vw_edit_guide_title);
        messageView = (TextView) findViewById(IdRes.vw_edit_guide_message);
        actionButton = (ImageButton) findViewById(IdRes.vw_edit_guide_btn);
        backgroundView = (ImageView) findViewById(IdRes.vw_edit_guide_bg);

        // add click listeners
        setOnClickListener(this);
        // The panel and the button both report to onClick, which tells them apart by view id.
        // Being clickable also lets the panel consume taps on its whole area.
        actionButton.setOnClickListener(this);
    }

    public void hide() {
        // Passing true shares one interpolator across both parts, so the scale and the slide keep
        // the same timing curve.
        AnimationSet set1 = new AnimationSet(true);
        Animation alpha_out = AnimationUtils.loadAnimation(context, AnimRes.scale_out);
        Animation translate_ani = AnimationUtils.loadAnimation(context, AnimRes.up_out);
        set1.addAnimation(alpha_out);
        set1.addAnimation(translate_ani);
        this.startAnimation(set1);
        // Only the scale_out part carries a listener, a GuideHideListener built with this view;
        // up_out runs without one.
        alpha_out.setAnimationListener(new GuideHideListener(this));
    }

    public void show(GuideShowListener listener) {
        this.showListener = listener;
        // The view is made visible before the animation starts, so the entrance can be drawn.
        this.setVisibility(VISIBLE);
        this.startAnimation(AnimationUtils.loadAnimation(context, AnimRes.up_in));
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // Only the action button's id hides the panel; any other source, including the panel
        // itself, just logs.
        if (i == IdRes.vw_edit_guide_btn) {
            hide();

        } else {
            Logger.log(logTag, "whole guide view clicked");
        }
    }

    public void setBackgroundBitmap(Bitmap bm) {
        this.backgroundView.setImageBitmap(bm);
    }

    public void setMessage(String txt) {
        this.messageView.setText(txt);
    }

    public void setOnGuideViewListener(OnGuideViewListener listener) {
        this.guideListener = listener;
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }
}
