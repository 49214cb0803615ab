/*
 * Lays out a row of five edit options (cut, trim, speed, copy, delete) from an inflated layout and
 * places each one by its left margin in equal slots. A slot is one fifth of the screen width left
 * after 10dp of padding on each side. layoutOptions picks one of two arrangements without
 * animation. setExpanded animates between a collapsed row, where cut and speed are hidden, and the
 * full five-slot row. onClick tracks the selected option and reports choices to an
 * OnOptionSelectedListener; delete takes two taps, one to select and one to confirm. All widths
 * and margins come from the screen width, not from this view's own width.
 */
package com.iqiyi.share.sdk.videoedit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.iqiyi.share.sdk.videoedit.AnimRes;
import com.iqiyi.share.sdk.videoedit.EditOption;
import com.iqiyi.share.sdk.videoedit.IdRes;
import com.iqiyi.share.sdk.videoedit.LayoutRes;
import com.iqiyi.share.sdk.videoedit.util.DensityUtil;

public class EditOptionsView extends LinearLayout implements View.OnClickListener {
    private static final String logTag = EditOptionsView.class.getSimpleName();

    private Context context;
    private LayoutInflater inflater;
    // views
    View cutView;
    private View trimView;
    View speedView;
    private View copyView;
    private View deleteView;

    /**
     * Optional: every callback checks it for null, so with none set a tap only changes the
     * selection state.
     */
    private OnOptionSelectedListener optionListener;

    public EditOptionsView(Context context) {
        super(context);
        initView(context);
    }

    public EditOptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EditOptionsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutRes.vw_edit_cut_options, this);

        cutView = findViewById(IdRes.vw_edit_cut_layout);
        cutView.setOnClickListener(this);
        trimView = findViewById(IdRes.vw_edit_trim_layout);
        trimView.setOnClickListener(this);
        speedView = findViewById(IdRes.vw_edit_speed_layout);
        speedView.setOnClickListener(this);
        copyView = findViewById(IdRes.vw_edit_copy_layout);
        copyView.setOnClickListener(this);
        deleteView = findViewById(IdRes.vw_edit_delete_layout);
        deleteView.setOnClickListener(this);

        // Starts in the full five-slot row with every option visible.
        layoutOptions(false);
    }

    /**
     * Expands from the collapsed row: copy and delete each move one slot right of their current
     * margin, cut and speed become visible and fade in, and copy and delete slide in with
     * right_in. setExpanded calls this only while cut is GONE.
     */
    private void animateIn() {
        int padding = DensityUtil.dpToPx(context, 10.0F);
        // Example: on a 1080px screen where 10dp is 30px, itemWidth is (1080 - 60) / 5 = 204, so
        // the slots start at 30, 234, 438, 642 and 846.
        float itemWidth = (DensityUtil.getScreenWidth(context) - padding * 2) / 5.0F;

        // copy
        RelativeLayout.LayoutParams others1 = (RelativeLayout.LayoutParams) copyView.getLayoutParams();
        // The new params take only width and height from the old ones and then set leftMargin, so
        // any other margin or layout rule held by the old params is not carried over.
        RelativeLayout.LayoutParams copyParams = new RelativeLayout.LayoutParams(others1.width, others1.height);
        // In the example above, copy moves from 438 to 642 and delete from 642 to 846.
        copyParams.leftMargin = (int) (others1.leftMargin + itemWidth);
        copyView.setLayoutParams(copyParams);
        // delete
        RelativeLayout.LayoutParams others2 = (RelativeLayout.LayoutParams) deleteView.getLayoutParams();
        RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(others2.width, others2.height);
        deleteParams.leftMargin = (int) (others2.leftMargin + itemWidth);
        deleteView.setLayoutParams(deleteParams);

        cutView.setVisibility(VISIBLE);
        speedView.setVisibility(VISIBLE);

        // 创建一个组合动画集合
        AnimationUtils.loadAnimation(context, AnimRes.from_left_in);
        Animation alpha_in = AnimationUtils.loadAnimation(context, AnimRes.alpha_in);
        AnimationSet set1 = new AnimationSet(true);
        set1.addAnimation(alpha_in);

        Animation right_in = AnimationUtils.loadAnimation(context, AnimRes.right_in);

        // alpha_in drives both cut (inside set1) and speed, and one right_in instance drives both
        // copy and delete; the listeners below are attached to these shared instances.
        cutView.startAnimation(set1);
        speedView.setAnimation(alpha_in);
        copyView.startAnimation(right_in);
        deleteView.startAnimation(right_in);

        alpha_in.setAnimationListener(new ExpandAlphaListener(this));
        right_in.setAnimationListener(new ExpandSlideListener(this));
    }

    /**
     * Collapses toward the trim arrangement. Copy and delete are set directly at slots two and
     * three, not shifted, while cut and speed fade out and copy and delete play left_in. The
     * method does not change any visibility itself; the ends of alpha_out and left_in are reported
     * to CollapseAlphaListener and CollapseSlideListener.
     */
    private void animateOut() {
        int padding = DensityUtil.dpToPx(context, 10.0F);
        float itemWidth = (DensityUtil.getScreenWidth(context) - padding * 2) / 5.0F;

        // copy
        RelativeLayout.LayoutParams others1 = (RelativeLayout.LayoutParams) copyView.getLayoutParams();
        RelativeLayout.LayoutParams copyParams = new RelativeLayout.LayoutParams(others1.width, others1.height);
        // These are absolute margins, 438 and 642 in the 1080px example, the same positions that
        // layoutOptions(true) gives.
        copyParams.leftMargin = (int) (padding + itemWidth * 2);
        copyView.setLayoutParams(copyParams);
        // delete
        RelativeLayout.LayoutParams others2 = (RelativeLayout.LayoutParams) deleteView.getLayoutParams();
        RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(others2.width, others2.height);
        deleteParams.leftMargin = (int) (padding + itemWidth * 3);
        deleteView.setLayoutParams(deleteParams);

        // 创建一个组合动画集合
        AnimationUtils.loadAnimation(context, AnimRes.from_left_in);
        Animation alpha_out = AnimationUtils.loadAnimation(context, AnimRes.alpha_out);
        Animation right_out = AnimationUtils.loadAnimation(context, AnimRes.left_in);
        AnimationSet set1 = new AnimationSet(true);
        set1.addAnimation(alpha_out);

        AnimationSet set2 = new AnimationSet(true);
        set2.addAnimation(right_out);
        set2.addAnimation(alpha_out);

        cutView.startAnimation(set1);
        speedView.startAnimation(alpha_out);
        copyView.startAnimation(right_out);
        deleteView.startAnimation(right_out);

        alpha_out.setAnimationListener(new CollapseAlphaListener(this));
        right_out.setAnimationListener(new CollapseSlideListener(this));
    }

    /**
     * Clears the selected state on all five options without notifying the listener. After this,
     * the next tap on delete selects it again instead of confirming.
     */
    public void clearSelection() {
        cutView.setSelected(false);
        trimView.setSelected(false);
        speedView.setSelected(false);
        copyView.setSelected(false);
        deleteView.setSelected(false);
    }

    /**
     * Uses cut's visibility as the expanded flag: GONE counts as collapsed and VISIBLE as
     * expanded, so a call that matches the current state does nothing. INVISIBLE matches neither
     * branch.
     */
    public void setExpanded(boolean expanded) {
        if (expanded) {
            if (cutView.getVisibility() == View.GONE) {
                animateIn();
            }
        } else {
            if (cutView.getVisibility() == View.VISIBLE) {
                animateOut();
            }
        }
    }

    /**
     * Rewrites margins and widths in place with no animation, so requestLayout is needed to apply
     * them. With showTrim, cut and speed are hidden, slot zero is left empty, and trim, copy and
     * delete take slots one, two and three; speed's params are left as they were. Otherwise all
     * five options show in slots zero to four.
     */
    public void layoutOptions(boolean showTrim) {
        int padding = DensityUtil.dpToPx(context, 10.0F);
        float itemWidth = (DensityUtil.getScreenWidth(context) - padding * 2) / 5.0F;

        // cut
        RelativeLayout.LayoutParams cutParams = (RelativeLayout.LayoutParams) cutView.getLayoutParams();
        // trim
        RelativeLayout.LayoutParams trimParams = (RelativeLayout.LayoutParams) trimView.getLayoutParams();
        // speed
        RelativeLayout.LayoutParams speedParams = (RelativeLayout.LayoutParams) speedView.getLayoutParams();
        // copy
        RelativeLayout.LayoutParams copyParams = (RelativeLayout.LayoutParams) copyView.getLayoutParams();
        // delete
        RelativeLayout.LayoutParams deleteParams = (RelativeLayout.LayoutParams) deleteView.getLayoutParams();

        // change layout parameters
        if (showTrim) {
            cutParams.leftMargin = padding;
            cutParams.width = (int) itemWidth;
            trimParams.leftMargin = (int) (padding + itemWidth);
            trimParams.width = (int) itemWidth;
            copyParams.leftMargin = (int) (padding + itemWidth * 2);
            copyParams.width = (int) itemWidth;
            deleteParams.leftMargin = (int) (padding + itemWidth * 3);
            deleteParams.width = (int) itemWidth;

            cutView.setVisibility(GONE);
            trimView.setVisibility(VISIBLE);
            speedView.setVisibility(GONE);
            copyView.setVisibility(VISIBLE);
            deleteView.setVisibility(VISIBLE);

        } else {
            cutParams.leftMargin = padding;
            cutParams.width = (int) itemWidth;
            trimParams.leftMargin = (int) (padding + itemWidth);
            trimParams.width = (int) itemWidth;
            speedParams.leftMargin = (int) (padding + itemWidth * 2);
            speedParams.width = (int) itemWidth;
            copyParams.leftMargin = (int) (padding + itemWidth * 3);
            copyParams.width = (int) itemWidth;
            deleteParams.leftMargin = (int) (padding + itemWidth * 4);
            deleteParams.width = (int) itemWidth;

            cutView.setVisibility(VISIBLE);
            trimView.setVisibility(VISIBLE);
            speedView.setVisibility(VISIBLE);
            copyView.setVisibility(VISIBLE);
            deleteView.setVisibility(VISIBLE);
        }
        this.requestLayout();
    }

    /**
     * Each branch notifies the listener first and then updates the selection. Only cut stays
     * selected after its tap, so tapping a selected cut again is ignored. Trim, speed and copy
     * clear every option, themselves included, so each repeated tap on them reports again.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == IdRes.vw_edit_cut_layout) {
            if (!cutView.isSelected()) {
                if (optionListener != null) {
                    optionListener.onOptionSelected(EditOption.EDIT_OPTION_CUT);
                }

                cutView.setSelected(true);
                trimView.setSelected(false);
                speedView.setSelected(false);
                copyView.setSelected(false);
                deleteView.setSelected(false);
            }

        } else if (i == IdRes.vw_edit_trim_layout) {
            if (!trimView.isSelected()) {
                if (optionListener != null) {
                    optionListener.onOptionSelected(EditOption.EDIT_OPTION_TRIM);
                }

                cutView.setSelected(false);
                trimView.setSelected(false);
                speedView.setSelected(false);
                copyView.setSelected(false);
                deleteView.setSelected(false);
            }

        } else if (i == IdRes.vw_edit_speed_layout) {
            if (!speedView.isSelected()) {
                if (optionListener != null) {
                    optionListener.onOptionSelected(EditOption.EDIT_OPTION_SPEED);
                }

                cutView.setSelected(false);
                trimView.setSelected(false);
                speedView.setSelected(false);
                copyView.setSelected(false);
                deleteView.setSelected(false);
            }

        } else if (i == IdRes.vw_edit_copy_layout) {
            if (!copyView.isSelected()) {
                if (optionListener != null) {
                    optionListener.onOptionSelected(EditOption.EDIT_OPTION_COPY);
                }

                cutView.setSelected(false);
                trimView.setSelected(false);
                speedView.setSelected(false);
                copyView.setSelected(false);
                deleteView.setSelected(false);
            }

        } else if (i == IdRes.vw_edit_delete_layout) {
            // A tap on an already selected delete confirms through onDeleteConfirmed and clears
            // the selection. A tap on any other option, or a call to clearSelection, deselects
            // delete in between, so the next delete tap starts over.
            if (deleteView.isSelected()) {
                if (optionListener != null) {
                    optionListener.onDeleteConfirmed();
                }

                cutView.setSelected(false);
                trimView.setSelected(false);
                speedView.setSelected(false);
                copyView.setSelected(false);
                deleteView.setSelected(false);

            } else {
                // The first tap only marks delete as selected and reports EDIT_OPTION_DELETE,
                // which arms the confirmation above.
                if (optionListener != null) {
                    optionListener.onOptionSelected(EditOption.EDIT_OPTION_DELETE);
                }

                cutView.setSelected(false);
                trimView.setSelected(false);
                speedView.setSelected(false);
                copyView.setSelected(false);
                deleteView.setSelected(true);
            }
        }
    }

    public void setOptionListener(OnOptionSelectedListener optionListener) {
        this.optionListener = optionListener;
    }

}
