/*
 * Lets the user pick one of five fixed playback speeds (0.25x, 0.5x, 1x, 2x, 4x) by dragging a
 * text label along a row of five points, then confirm or cancel with two buttons. init places the
 * points from the screen width and fills an options array; each entry holds a horizontal hit
 * range, a speed, a label and the label's resting left margin. While the label is dragged,
 * onTouchEvent moves it, finds the option under it with findOptionAt and fades the text toward the
 * edges of that range. On release the label snaps to the chosen option's offset and the listener
 * gets the new speed. onInterceptTouchEvent and onTouchEvent share the dragging flag, so whichever
 * of them sees the release first ends the drag.
 */
package com.iqiyi.share.sdk.videoedit.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.share.sdk.videoedit.DrawableRes;
import com.iqiyi.share.sdk.videoedit.IdRes;
import com.iqiyi.share.sdk.videoedit.LayoutRes;
import com.iqiyi.share.sdk.videoedit.StringRes;
import com.iqiyi.share.sdk.videoedit.util.DensityUtil;
import com.iqiyi.share.sdk.videoedit.util.Logger;

public class VideoChangeSpeedView extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = VideoChangeSpeedView.class.getSimpleName();

    private Context context;

    private View topView, speedLayout;
    private TextView dragText;//拖拽的文字描述

    private Rect globalRect;//当前View的全局可见坐标系
    private Rect dragRect;//拖拽文字的全局坐标系

    /**
     * Holds five entries in fixed order, slowest at index 0; init fills every slot, and
     * findOptionAt relies on their ranges running left to right without gaps.
     */
    private SpeedOption options[];

    private ImageView firstPoint, secondPoint, thirdPoint, fourthPoint, fifthPoint;
    /**
     * Gap between neighbouring points: the screen width less 67dp on each side and 3.5 twice,
     * split into the four gaps between five points; if the screen is 1080 and dip2px(67) returns
     * 201, this is (1080 - 402 - 7) / 4 = 167.75.
     */
    private float stepWidth = 0;//每一度的间距
    private ImageView cancelButton, okButton;

    /**
     * Never null after init: it starts at the 1x option and is only ever replaced by another entry
     * of options, so onClick and the release handlers read its speed without a check.
     */
    private SpeedOption selectedOption;//当前选中的倍数选项
    private SpeedChangeListener listener;

    /**
     * True from an ACTION_DOWN that lands on dragText until the first ACTION_UP or ACTION_CANCEL
     * seen by either touch handler; touches that never started a drag therefore send no
     * onSpeedChanged.
     */
    private boolean dragging = false;

    public VideoChangeSpeedView(Context context) {
        super(context);
        init(context);
    }

    public VideoChangeSpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoChangeSpeedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);

    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutRes.vw_change_speed, this);

        options = new SpeedOption[5];
        topView = findViewById(IdRes.vw_change_speed_top);
        speedLayout = findViewById(IdRes.vw_speed_layout);

        dragText = (TextView) findViewById(IdRes.vw_change_speed_drag);

        int screenWidth = DensityUtil.getScreenWidth(this.context);
        stepWidth = (float) (screenWidth - DensityUtil.dip2px(this.context, 67) * 2 - 3.5 * 2) / 4;

        dragRect = new Rect();

        firstPoint = (ImageView) findViewById(IdRes.vw_change_speed_point_1);
        secondPoint = (ImageView) findViewById(IdRes.vw_change_speed_point_2);
        thirdPoint = (ImageView) findViewById(IdRes.vw_change_speed_point_3);
        fourthPoint = (ImageView) findViewById(IdRes.vw_change_speed_point_4);
        fifthPoint = (ImageView) findViewById(IdRes.vw_change_speed_point_5);

        cancelButton = (ImageView) findViewById(IdRes.vw_change_speed_cancel);
        cancelButton.setOnClickListener(this);

        okButton = (ImageView) findViewById(IdRes.vw_change_speed_ok);
        okButton.setOnClickListener(this);

        // Each later range starts at the previous one's right, and the middle three are stepWidth
        // wide; the first and last ranges reach outward to bounds taken from fixed dp values and
        // the screen width.
        options[0] = new SpeedOption(this);
        options[0].left = DensityUtil.dip2px(this.context, 46.5f);
        options[0].right = DensityUtil.dip2px(this.context, 70.5f) + stepWidth / 2;
        options[0].speed = 0.25f;
        options[0].label = context.getString(StringRes.edit_change_speed_quarter);
        options[0].offset = 0;//第一个从0 开始

        int theHalfFontHeight = DensityUtil.dip2px(this.context, 25);

        // The last option's range is measured back from the screen's right edge, so it does not
        // depend on options[3] being built first.
        options[4] = new SpeedOption(this);
        options[4].left = screenWidth - DensityUtil.dip2px(this.context, 67) - DensityUtil.dip2px(this.context, 3.5f) - stepWidth / 2;
        options[4].right = screenWidth - DensityUtil.dip2px(this.context, 67) - DensityUtil.dip2px(this.context, 3.5f) + DensityUtil.dip2px(this.context, 24);
        options[4].speed = 4f;
        options[4].label = context.getString(StringRes.edit_change_speed_square);
        // offset is the left margin dragText gets when this option is the settled choice;
        // enlargeDragText and setCurrentSpeedIndex apply it.
        options[4].offset = (int) (stepWidth * 4 + DensityUtil.dip2px(this.context, 3.5f) - DensityUtil.dip2px(this.context, 24)) + theHalfFontHeight;//偏移值


        // The inner points' params are edited in place so points 2 to 4 sit at one, two and three
        // step widths; the truncated int margin also feeds the matching option's offset.
        RelativeLayout.LayoutParams secondParams = (RelativeLayout.LayoutParams) secondPoint.getLayoutParams();
        secondParams.leftMargin = (int) stepWidth;

        options[1] = new SpeedOption(this);
        options[1].left = options[0].right;
        options[1].right = options[0].right + stepWidth;
        options[1].speed = 0.5f;
        options[1].label = context.getString(StringRes.edit_change_speed_half);
        options[1].offset = secondParams.leftMargin + DensityUtil.dip2px(this.context, 3.5f) - DensityUtil.dip2px(this.context, 24) + theHalfFontHeight;

        RelativeLayout.LayoutParams thirdParams = (RelativeLayout.LayoutParams) thirdPoint.getLayoutParams();
        thirdParams.leftMargin = (int) (stepWidth * 2);

        options[2] = new SpeedOption(this);
        options[2].left = options[1].right;
        options[2].right = options[1].right + stepWidth;
        options[2].speed = 1.0f;
        options[2].label = context.getString(StringRes.edit_change_speed_normal);
        options[2].offset = thirdParams.leftMargin + DensityUtil.dip2px(this.context, 3.5f) - DensityUtil.dip2px(this.context, 24) + theHalfFontHeight;

        selectedOption = options[2]; //正常速度

        RelativeLayout.LayoutParams fourthParams = (RelativeLayout.LayoutParams) fourthPoint.getLayoutParams();
        fourthParams.leftMargin = (int) (stepWidth * 3);

        options[3] = new SpeedOption(this);
        options[3].left = options[2].right;
        options[3].right = options[2].right + stepWidth;
        options[3].speed = 2f;
        options[3].label = context.getString(StringRes.edit_change_speed_double);
        options[3].offset = fourthParams.leftMargin + DensityUtil.dip2px(this.context, 3.5f) - DensityUtil.dip2px(this.context, 24) + theHalfFontHeight;


    }

    private void shrinkDragText() {
        //拖动时候的UI改变
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dragText.getLayoutParams();
        layoutParams.width = DensityUtil.dip2px(context, 48);
        layoutParams.height = DensityUtil.dip2px(context, 48);
        dragText.setBackgroundResource(DrawableRes.speed_white_small_bg);
        dragText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

    }

    /**
     * Returns the first option whose inclusive range holds position, so a value exactly on a
     * shared boundary goes to the lower index; null means outside every range, and the caller then
     * keeps the previous selection.
     */
    private SpeedOption findOptionAt(int position) {
        for (int i = 0; i < options.length; i++) {
            if (position >= options[i].left && position <= options[i].right) {
                return options[i];
            }
        }

        return null;
    }

    /**
     * Restores the 58dp settled look and moves the label to the selected option's offset by
     * editing its current params in place.
     */
    private void enlargeDragText() {
        //拖动结束之后UI改变
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dragText.getLayoutParams();
        layoutParams.width = DensityUtil.dip2px(context, 58);
        layoutParams.height = DensityUtil.dip2px(context, 58);
        dragText.setBackgroundResource(DrawableRes.speed_white_big_bg);
        dragText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
        dragText.setTextColor(0xff42424d);

        if (selectedOption != null) {
            layoutParams.leftMargin = selectedOption.offset;
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes.vw_change_speed_cancel) {
            if (listener != null) {
                listener.onCancel();
            }
        } else if (id == IdRes.vw_change_speed_ok) {
            if (listener != null) {
                // Confirming without any drag sends the default 1x, or whatever speed
                // setCurrentSpeedIndex last matched.
                listener.onConfirm(selectedOption.speed);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        //抬起或取消时若仍在拖拽，则在此结束拖拽
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            Logger.debug(TAG, "interceptTouch down ");
        } else if (action == MotionEvent.ACTION_MOVE) {
            Logger.debug(TAG, "interceptTouch move ");
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            Logger.debug(TAG, "interceptTouch up ");
            // Clearing the flag before reporting keeps onTouchEvent's own release branch from
            // sending the same speed a second time.
            if (dragging) {
                dragging = false;
                enlargeDragText();
                if (listener != null) {
                    listener.onSpeedChanged(selectedOption.speed);
                }
            }
        }
        // Only observes the stream; whether to intercept is left to the default decision.
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        /**
         * 总结：如果一个View的onTouchEvent返回了false，就不能再收到ACTION_MOVE及接下来的事件了，
         * 而且这些事件也不会传递到上层视图的onTouchEvent()方法。
         */
        int action = event.getAction();

        float x = event.getX();

        float y = event.getY();//当前点击点的y坐标值

        // Created once and refilled on every event.
        if (null == globalRect) {
            globalRect = new Rect();
        }
        getGlobalVisibleRect(globalRect);
        Logger.debug(TAG, "global rect top: " + globalRect.top);
        // dragRect holds screen coordinates, so y is shifted by this view's global top before the
        // hit test; x is used as reported.
        y += globalRect.top;

        if (action == MotionEvent.ACTION_DOWN) {

            Logger.debug(TAG, "onTouch down ");
            dragText.getGlobalVisibleRect(dragRect);//dragRect 此时存的是拖拽文字的全局矩形
            Logger.debug(TAG, "drag text rect top: " + dragRect.top);
            Logger.debug(TAG, "point y : " + y);
            if (x >= dragRect.left && x <= dragRect.right && y >= dragRect.top && y <= dragRect.bottom) {

                dragging = true;

                shrinkDragText();
                if (listener != null) {
                    listener.onDragStart();
                }
                return true;

            } else {

                return super.onTouchEvent(event);
            }
        } else if (action == MotionEvent.ACTION_MOVE) {

            Logger.debug(TAG, "onTouch move ");

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dragText.getLayoutParams();
            //移动的时候把拖拽文字的左边距限制在指定范围内
            int minLeftMargin = DensityUtil.dip2px(context, 5);
            // Bounds for the label's left margin: with a 1080 screen where dip2px gives 15, 252
            // and 144 for 5, 84 and 48, the margin stays within 15..699.
            int maxLeftMargin = minLeftMargin + DensityUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 84) - DensityUtil.dip2px(context, 48);

            // The label's left edge is put 42dp left of the finger, then clamped; for example x =
            // 30 with 42dp as 126 gives -96, raised to the 15 minimum.
            int leftMargin = (int) Math.max(minLeftMargin, x - DensityUtil.dip2px(context, 42));

            Logger.debug(TAG, "move margin: " + leftMargin);
            Logger.debug(TAG, "move max left Margin: " + maxLeftMargin);
            leftMargin = Math.min(leftMargin, maxLeftMargin);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 48), DensityUtil.dip2px(context, 48));
            params.addRule(CENTER_VERTICAL);
            params.leftMargin = leftMargin;

            int theCenterOfDragView = leftMargin + DensityUtil.dip2px(context, 42);//当前拖动中心点位置的相对左边界值

            //根据当前所处速度区间改变 速度描述
            int theHalfFontHeight = DensityUtil.dip2px(context, 24);
            // temp, not the finger x, is matched against the option ranges; it adds the minimum
            // margin and 24dp to the label centre.
            int temp = minLeftMargin + theCenterOfDragView + theHalfFontHeight;
            SpeedOption option = findOptionAt(temp);
            if (option != null) {

                selectedOption = option;
                // ratio is 1 at the range's centre and falls linearly toward its edges: for range
                // 100..200 and temp 125, the centre is 150 and 25 / 100 = 0.25, so ratio is 0.75
                // and alpha is (int)(0.75 * 255) = 191; at an edge it is 0.5.
                float ratio = 1 - Math.abs(((option.left + option.right) / 2 - (temp))) / (option.right - option.left);
                Logger.debug(TAG, "ratio: " + ratio);
                String trans = Integer.toHexString((int) (ratio * 255));
                Logger.debug(TAG, "trans String: " + trans);
                int color = Color.argb(((int) (ratio * 255)), 66, 66, 77);
                dragText.setTextColor(color);
                dragText.setText(option.label);
            }

            // Fresh 48dp params are set on every move, even when temp is outside every range and
            // the text and selection stay as they were.
            dragText.setLayoutParams(params);

        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {

            Logger.debug(TAG, "onTouch up");
            if (dragging) {

                dragging = false;

                if (listener != null) {
                    // This branch reports a release that the intercept step has not already ended;
                    // the speed is sent before the label snaps back.
                    listener.onSpeedChanged(selectedOption.speed);
                }

                enlargeDragText();

            }
        }
        return super.onTouchEvent(event);

    }

    /**
     * 设置当前选中倍数
     *
     * @param speed 倍数，为0时不处理
     */
    public void setCurrentSpeedIndex(float speed) {

        // 0 means no change; otherwise the value must equal an option's speed exactly as a float,
        // and a value that matches nothing leaves the selection and label as they were.
        if (speed != 0) {
            for (int k = 0; k < options.length; k++) {
                if (speed == options[k].speed) {
                    selectedOption = options[k];

                    // Sets the 58dp settled size and the label text, but not the background, text
                    // size or colour that enlargeDragText applies.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 58), DensityUtil.dip2px(context, 58));
                    layoutParams.addRule(CENTER_VERTICAL);
                    layoutParams.leftMargin = selectedOption.offset;

                    dragText.setText(selectedOption.label);
                    dragText.setLayoutParams(layoutParams);
                }
            }
        }

    }

    /**
     * One listener is kept; null is allowed because every use checks for it.
     */
    public void setOnChangeSpeedListener(SpeedChangeListener listener) {
        this.listener = listener;
    }

}
