/*
 * Builds the home screen: a ViewPager with two tabs, recommendations at index 0 and the following
 * feed at index 1, plus a tab strip, search and menu buttons and a new-day badge on the menu.
 * onCreateView fills fragmentList and tabTitles before the pager adapter is built with this
 * fragment and the child fragment manager. The selected tab is kept in currentTab, saved across
 * recreation and forwarded to FocusFragment, which nudges or stops its list. The remaining public
 * methods let the host reach into either tab.
 */
package com.iqiyi.share.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.util.NetworkUtils;
import com.iqiyi.share.controller.home.HomeController;
import com.iqiyi.share.ui.adapter.QiyiAdapter;
import com.iqiyi.share.ui.view.PagerSlidingTabStrip;
import com.iqiyi.share.ui.view.PullRefreshView;
import com.iqiyi.share.ui.view.TabPageListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class HomeFragment extends BaseFragment
        implements TabPageListener{

    public static final String TAG = HomeFragment.class.getSimpleName();

    private PagerSlidingTabStrip tabStrip;
    private ViewPager pager;
    private HomePagerAdapter pagerAdapter;

    ImageView searchButton;
    private ImageView newBadgeView;
    private ImageView menuButton;

    /**
     * Filled in tab order by initTabs. Index 1 must stay the following tab, as onPageSelected and
     * refresh treat tab 1 that way.
     */
    List fragmentList;
    List tabTitles;
    private Fragment recommendFragment;
    private Fragment focusFragment;
    /**
     * The last selected tab, restored from the "position" key in onCreate and applied when the
     * pager is built.
     */
    int currentTab = 0;

    /**
     * Once markNewRecords sets it, each onResume rechecks the badge.
     */
    private boolean hasNewRecords = false;

    /**
     * Both tab fragments are created only once and then kept across view recreation.
     */
    private void initTabs(){
        if(fragmentList==null){
            fragmentList = new ArrayList();
        }
        if(recommendFragment==null){
            recommendFragment = new RecommendFragment();
        }
        if(focusFragment==null){
            focusFragment = new FocusFragment();
        }
        fragmentList.add(recommendFragment);
        fragmentList.add(focusFragment);

        if(tabTitles==null){
            tabTitles = new ArrayList();
        }
        tabTitles.add(getString(R.string.fragment_title_recommendation));
        tabTitles.add(getString(R.string.fragment_title_following));
    }

    private void bindListeners(){
        searchButton.setOnClickListener(new SearchClickListener(this));
        menuButton.setOnClickListener(new MenuClickListener(this));
    }

    /**
     * Compares the calendar days, in GMT+8, of the last launch time and the last record time. It
     * is true when the days differ or both times are zero, and false without an activity. For
     * example, a launch at 23:30 and a record at 00:10 the next day give a new day.
     */
    private boolean isNewDay() {
        long lastLaunch = 0;
        long lastRecord = 0;
        Date launchDate;
        Date recordDate;
        SimpleDateFormat sf;
        boolean isNewDay = false;
        if (getActivity()!=null){
            lastLaunch = NetworkUtils.getLastLaunchTime(getActivity());
            lastRecord = NetworkUtils.getLastRecordTime(getActivity());
            launchDate = new Date(lastLaunch);
            recordDate = new Date(lastRecord);
            sf = new SimpleDateFormat("yyyy-MM-dd");
            sf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            if(!sf.format(launchDate).equals(sf.format(recordDate))||(lastRecord==0L&&lastLaunch==0L)){
                isNewDay = true;
            }
        }
        return isNewDay;
    }

    private void initViews(View rootView){
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.home_fragment_tabs);
        searchButton = (ImageView) rootView.findViewById(R.id.search);
        pager = (ViewPager) rootView.findViewById(R.id.home_fragment_viewpager);

        pagerAdapter = new HomePagerAdapter(this, getChildFragmentManager());
        pager.setAdapter(pagerAdapter);

        // A 4 dp gap between pages, converted to pixels for this screen.
        final int pageMargin = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        tabStrip.setIndicatorColor(Color.parseColor("#FFF4842D"));
        tabStrip.setTextColorStateList(R.color.tab_color);
        tabStrip.setTextSize(18);
        tabStrip.setViewPager(pager);
        // Opens on the tab restored in onCreate, or tab 0.
        pager.setCurrentItem(currentTab);
        tabStrip.addTabPageListener(this);

        menuButton = (ImageView) rootView.findViewById(R.id.menu);
        newBadgeView = (ImageView) rootView.findViewById(R.id.menu_notify);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View rootView = inflater.inflate(R.layout.fragment_home, null);
        initTabs();
        initViews(rootView);
        bindListeners();

        return rootView;
    }

    /**
     * Visible on a new day, otherwise invisible with its space kept; nothing happens before the
     * views exist.
     */
    public void updateNewBadge() {
        if (this.newBadgeView != null) {
            if (isNewDay()) {
                this.newBadgeView.setVisibility(View.VISIBLE);
            } else {
                this.newBadgeView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState!=null){
            currentTab = savedInstanceState.getInt("position");
        }
    }

    public void markNewRecords() {
        hasNewRecords = true;
        updateNewBadge();
    }

    /**
     * Tab 1 nudges the follow list; any other tab stops its playback.
     */
    @Override
    public void onPageSelected(int position) {
        currentTab = position;
        if(focusFragment instanceof FocusFragment){
            if(position == 1){
                ((FocusFragment)focusFragment).nudgeList();
            }else{
                ((FocusFragment)focusFragment).clearHighlight();
            }
        }
    }

    /**
     * Reads the pager directly, so the view must already exist. FocusFragment calls this through
     * getParentFragment.
     */
    public int getCurrentTab() {
        return pager.getCurrentItem();
    }

    public void selectTab(int id) {
        if (pager != null) {
            // Switches without the page animation.
            pager.setCurrentItem(id, false);
        }
    }

    public void refreshRecommend() {
        if(recommendFragment!=null){
            ((RecommendFragment)recommendFragment).clearRemovedItems();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads this back to restore the tab.
        outState.putInt("position", currentTab);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The badge is rechecked on resume only after markNewRecords.
        if (hasNewRecords) {
            updateNewBadge();
        }
    }


    private HomeController controller;

    public void setController(HomeController controller) {
        this.controller = controller;
    }

    /**
     * The title of the tab shown.
     */
    public String getOriginalTitle() {
        if (tabTitles == null || tabTitles.isEmpty()) {
            return null;
        }
        // Uses the pager's item when the pager exists and currentTab otherwise, clamped to the
        // last title. For example, tab 3 with two titles returns the title at index 1, and there
        // is no title at all when the list is empty.
        int tab = pager == null ? currentTab : pager.getCurrentItem();
        return (String) tabTitles.get(Math.min(tab, tabTitles.size() - 1));
    }

    /**
     * Takes the video videoId off the recommendations.
     */
    public void removeVideo(String videoId) {
        if (recommendFragment instanceof RecommendFragment) {
            ((RecommendFragment) recommendFragment).removeVideo(videoId);
        }
    }

    /**
     * The following tab's list.
     */
    public PullRefreshView getPullRefreshView() {
        return focusFragment instanceof FocusFragment ? ((FocusFragment) focusFragment).getListView()
                : null;
    }

    /**
     * The following tab's adapter.
     */
    public QiyiAdapter getAdapter() {
        return focusFragment instanceof FocusFragment ? ((FocusFragment) focusFragment).getAdapter()
                : null;
    }

    /**
     * Loads the shown tab again.
     */
    public void refresh() {
        // Tab 1 reloads the following feed; any other tab resets the recommend list.
        if (getCurrentTab() == 1 && focusFragment instanceof FocusFragment) {
            ((FocusFragment) focusFragment).reload();
        } else if (recommendFragment instanceof RecommendFragment) {
            ((RecommendFragment) recommendFragment).resetListData();
        }
    }

    /**
     * Back first returns from the following tab to the recommendations.
     */
    public boolean shouldHandleBack() {
        // True on any tab but the first, and handleBack then jumps to tab 0 without animation.
        return pager != null && pager.getCurrentItem() != 0;
    }

    public void handleBack() {
        selectTab(0);
    }
}
