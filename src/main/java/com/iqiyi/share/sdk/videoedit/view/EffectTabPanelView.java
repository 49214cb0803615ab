/*
 * Panel with four icon tabs and two horizontal item strips, one for music and one for filters,
 * inflated from a layout. Music starts highlighted and its strip visible. A tab tap counts only
 * when the WifiAlertDelegate listener allows it: music and filter taps move the highlight and set
 * currentTab to 1 or 2, while the transfer-scene and font tabs set 3 or 4 and leave the highlight
 * alone. Each accepted tap then posts a CancelDelegate on a Handler made at construction, and
 * every touch-down in the panel is reported to the same listener in screen coordinates.
 */
package com.iqiyi.share.sdk.videoedit.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.iqiyi.share.sdk.videoedit.IdRes;
import com.iqiyi.share.sdk.videoedit.LayoutRes;

public class EffectTabPanelView extends RelativeLayout implements View.OnClickListener {

    private static final String logTag = EffectTabPanelView.class.getSimpleName();

    private ImageView musicTab; //音乐
    private ImageView filterTab; //滤镜
    private ImageView transferSceneTab; //转场
    private ImageView fontTab; //字体

    private HorizontalScrollView musicScrollView;
    private HorizontalScrollView filterScrollView;

    private View tabLayout;
    private View selectedTab;
    private View previousTab;
    /**
     * Set in onClick: 1 music, 2 filter, 3 transfer scene, 4 font.
     */
    int currentTab = 1; //默认选中音乐

    private Handler handler;

    /**
     * Must be set before any touch or tab tap, because dispatchTouchEvent and onClick call it
     * without a null check.
     */
    WifiAlertDelegate tabChangeListener;

    public EffectTabPanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public EffectTabPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EffectTabPanelView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        //1.添加布局
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's views become children of this panel and the
        // findViewById calls below can reach them.
        layoutInflater.inflate(LayoutRes.vw_effect_panel, this, true);
        //2.tab
        musicTab = (ImageView) findViewById(IdRes.tab_music);
        musicTab.setSelected(true); //音乐默认选中
        selectedTab = musicTab;
        musicTab.setOnClickListener(this);
        filterTab = (ImageView) findViewById(IdRes.tab_filter);
        filterTab.setOnClickListener(this);
        transferSceneTab = (ImageView) findViewById(IdRes.tab_transfer_scene);
        transferSceneTab.setOnClickListener(this);
        fontTab = (ImageView) findViewById(IdRes.tab_font);
        fontTab.setOnClickListener(this);

        //3.音乐和滤镜 layout
        filterScrollView = (HorizontalScrollView) findViewById(IdRes.vw_effect_panel_filter_layout);
        filterScrollView.setVisibility(View.GONE);
        musicScrollView = (HorizontalScrollView) findViewById(IdRes.vw_effect_panel_music_layout);
        musicScrollView.setVisibility(View.VISIBLE);

        handler = new Handler();
        tabLayout = findViewById(IdRes.vw_effect_panel_tab);

    }

    //选中特效
    public void selectMusicItem(int index) {
        // Assumes each strip's first child is the ViewGroup that holds the items. Clears the
        // selected state of every item except index, and leaves the item at index as it is.
        if(musicScrollView != null) {
            ViewGroup content = (ViewGroup)musicScrollView.getChildAt(0);
            if(content != null) {
                for(int i=0; i< content.getChildCount(); i++){
                    View child = content.getChildAt(i);
                    if(i != index) {
                        child.setSelected(false);
                    }
                }
            }
        }
    }

    public void selectFilterItem(int index) {
        // Same as selectMusicItem, for the filter strip.
        if(filterScrollView != null) {
            ViewGroup content = (ViewGroup)filterScrollView.getChildAt(0);
            if(content != null) {
                for(int i=0; i<content.getChildCount(); i++){
                    View child = content.getChildAt(i);
                    if(i != index) {
                        child.setSelected(false);
                    }
                }
            }
        }
    }

    public void setIEffectTabChangeListener(WifiAlertDelegate listener){
        tabChangeListener = listener;
    }

    public void setCurrentTab(int currenTab) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch-down goes to the listener in raw screen coordinates, and normal dispatch
        // still runs for every event.
        if(ev.getAction() == MotionEvent.ACTION_DOWN) {
            tabChangeListener.onTouchDown((int)ev.getRawX(), (int)ev.getRawY());
        }
        return super.dispatchTouchEvent(ev);
    }

    public HorizontalScrollView getFilterScrollView() {
        return filterScrollView;
    }

    public HorizontalScrollView getMusicScrollView() {
        return musicScrollView;
    }

    public View getmTabLayout() {
        return tabLayout;
    }

    @Override
    public void onClick(View v) {
        // A tap on the tab that is already highlighted is ignored while its panel is current.
        if(selectedTab != v || currentTab > 2) {
            // The listener can refuse any tab change.
            if (tabChangeListener.isTabChangeAllowed()) {
                int id = v.getId();

                // Transfer scene and font change only currentTab, so the highlight stays on music
                // or filter; that is why the guard above lets a tap on the highlighted tab through
                // when currentTab is above 2.
                if(id == IdRes.tab_transfer_scene) {
                    currentTab = 3;
                } else if(id == IdRes.tab_font) {
                    currentTab = 4;
                } else{
                    previousTab = selectedTab;
                    selectedTab = v;

                    previousTab.setSelected(false);
                    selectedTab.setSelected(true);

                    if (IdRes.tab_music == id) {
                        currentTab = 1;
                    } else {
                        currentTab = 2;
                    }
                }
                // With a 1 ms delay the CancelDelegate runs as a separate message after this click
                // handler returns.
                handler.postDelayed(new CancelDelegate(this), 1);
            }
        }
    }

    public void setTabPanelClickEnable(boolean clickable) {
        // Enables or disables all four tabs together.
        musicTab.setEnabled(clickable);
        filterTab.setEnabled(clickable);
        transferSceneTab.setEnabled(clickable);
        fontTab.setEnabled(clickable);
    }
}
