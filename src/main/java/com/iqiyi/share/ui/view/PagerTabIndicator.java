/*
 * Shows a row of four text tabs with an underline that slides between them. A tab click goes
 * through onTabClicked, which records the previous tab, recolors every tab, moves the underline
 * under the chosen tab and notifies the OnTabSelectedListener. moveUnderline also takes a fraction
 * toward the next tab, so it can follow a page that is partly scrolled. It widens or narrows the
 * underline and shifts it with translation instead of layout. A page-change listener for a
 * ViewPager comes from getPagerListener. Click listeners and a delayed IndicatorRunnable exist
 * only while the view is attached to a window.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.share.R;

/**
 * 导航条、下划线指示条
 */
public class PagerTabIndicator extends RelativeLayout {
    static final String TAG = PagerTabIndicator.class.getSimpleName();

    /**
     * The tabs are read by index from this container, so the layout must give it at least four
     * TextView children. setSelectedPosition casts every child to TextView.
     */
    ViewGroup tabContainer;
    Context context;

    private TextView tabOne;
    private TextView tabTwo;
    private TextView tabThree;
    private TextView tabFour;
    ImageView indicatorIcon;
    View underline;
    private Handler handler;
    OnTabSelectedListener tabSelectedListener;
    int indicatorTextColor;
    private boolean showIndicator = false;
    private PagerListener pagerListener = new PagerListener(this);
    private Paint indicatorPaint = new Paint();
    /**
     * Last span computed for the underline, from its left edge to left plus width and from 0 to
     * the underline's height.
     */
    Rect indicatorRect = new Rect();
    private int alpha = 0xff;
    private int pageScrollState = 0;

    /**
     * -1 means no tab has been selected yet.
     */
    int selectedPosition = -1;
    int previousPosition = -1;

    /**
     * Underline's last left edge in container pixels, truncated from the interpolated value.
     */
    int indicatorOffset = 0;

    public PagerTabIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PagerTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PagerTabIndicator(Context context) {
        super(context);
        init(context);
    }

    @SuppressWarnings("ResourceType")
    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.indicator_tab_indicator, this);
        tabContainer = (ViewGroup) findViewById(R.id.view_tab_indicator_tab_container);
        tabOne = (TextView) tabContainer.getChildAt(0);
        tabTwo = (TextView) tabContainer.getChildAt(1);
        tabThree = (TextView) tabContainer.getChildAt(2);
        tabFour = (TextView) tabContainer.getChildAt(3);

        indicatorIcon = (ImageView) findViewById(R.id.view_tab_indicator_triangle_icon);
        underline = findViewById(R.id.view_tab_indicator_underline_view);
        handler = new Handler();

    }

    public void setIndicatorVisible(boolean visible) {
        if (visible) {
            indicatorIcon.setVisibility(View.VISIBLE);
        } else {
            indicatorIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the single listener instance made with this view; register it on a ViewPager so this
     * indicator receives its page changes.
     */
    public ViewPager.OnPageChangeListener getPagerListener() {
        return pagerListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Click listeners are set on attach and cleared on detach.
        tabOne.setOnClickListener(new TabClickListener1(this));
        tabTwo.setOnClickListener(new TabClickListener2(this));
        tabThree.setOnClickListener(new TabClickListener3(this));
        tabFour.setOnClickListener(new TabClickListener4(this));
        // 延迟加载
        handler.postDelayed(new IndicatorRunnable(this), 500);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears every pending runnable, including the delayed IndicatorRunnable, so it does not
        // run after detach.
        handler.removeCallbacksAndMessages(null);
        tabOne.setOnClickListener(null);
        tabTwo.setOnClickListener(null);
        tabThree.setOnClickListener(null);
        tabFour.setOnClickListener(null);
    }

    /**
     * The color is only used at the next setSelectedPosition; tabs already colored keep their
     * color.
     */
    public void setIndicatorTextColor(int color) {
        this.indicatorTextColor = color;
    }

    public void setInidicatorColor(int color) {
        indicatorPaint.setColor(color);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.tabSelectedListener = listener;
    }

    /**
     * Colors the tab at position with indicatorTextColor and every other child grey 0xffbfbfbf. A
     * position outside the range leaves all tabs grey. It neither moves the underline nor notifies
     * the listener.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        if (tabContainer != null) {
            for (int i = 0; i < tabContainer.getChildCount(); i++) {
                TextView tab = (TextView) tabContainer.getChildAt(i);
                if (i == position) {
                    tab.setTextColor(indicatorTextColor);
                } else {
                    tab.setTextColor(0xffbfbfbf);
                }
            }
        }
    }

    /**
     * 标签 position 被点了：选中它并告诉 OnTabSelectedListener
     */
    final void onTabClicked(int position) {
        // The previous position is recorded before selection changes, even when the same tab is
        // clicked again.
        previousPosition = selectedPosition;
        setSelectedPosition(position);
        // An offset of 0 puts the underline exactly under the clicked tab.
        moveUnderline(position, 0f);
        if (tabSelectedListener != null) {
            tabSelectedListener.onTabSelected(position);
        }
    }

    /**
     * 把下划线放在标签 position 下，向下一个标签移过 offset（0 到 1）；还没有布局好时不做什么
     */
    final void moveUnderline(int position, float offset) {
        // A missing view or an out-of-range position leaves the underline untouched.
        if (underline == null || tabContainer == null || position < 0
                || position >= tabContainer.getChildCount()) {
            return;
        }
        View tab = tabContainer.getChildAt(position);
        // Zero width means the tabs are not laid out yet; returning avoids sizing the underline to
        // 0.
        if (tab.getWidth() == 0) {
            return;
        }
        float left = tab.getLeft();
        int width = tab.getWidth();
        // Linear blend toward the next tab. For example, a tab at left 0 with width 200, a next
        // tab at left 200 with width 300, and offset 0.5 give left 100 and width 250. On the last
        // tab the offset is ignored.
        if (offset > 0f && position + 1 < tabContainer.getChildCount()) {
            View next = tabContainer.getChildAt(position + 1);
            left += (next.getLeft() - tab.getLeft()) * offset;
            width += (int) ((next.getWidth() - tab.getWidth()) * offset);
        }
        indicatorOffset = (int) left;
        indicatorRect.set((int) left, 0, (int) left + width, underline.getHeight());
        ViewGroup.LayoutParams params = underline.getLayoutParams();
        // Layout params are reassigned only when the width changes, because setLayoutParams
        // requests a new layout pass.
        if (params != null && params.width != width) {
            params.width = width;
            underline.setLayoutParams(params);
        }
        // The translation is the target left minus the underline's laid-out left, so only its
        // drawn position moves. For example, a target of 100 with a layout left of 0 gives
        // translationX 100.
        underline.setTranslationX(left - underline.getLeft());
    }

    public void setShowIndicatorState(boolean show) {
        this.showIndicator = show;
    }

}
