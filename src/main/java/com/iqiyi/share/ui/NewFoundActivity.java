/*
 * Hosts a four-page swipe view of list fragments, kept in step with a tab strip. onCreate connects
 * the strip's page listener to the pager, builds the fragment and title lists, and hands them to a
 * pager adapter. The selected page index is saved under "_select_position" and restored into the
 * strip when the activity is recreated. As a StatusController observer, the activity shows or
 * hides the strip's indicator based on the pushed message count. Activity results go either to the
 * fourth page's fragment or to short toasts.
 */
package com.iqiyi.share.ui;

import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.widget.Toast;

import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.ToastUtil;
import com.iqiyi.share.R;
import com.iqiyi.share.controller.observable.StatusController;
import com.iqiyi.share.controller.observer.DataObserver;
import com.iqiyi.share.model.PushMessage;
import com.iqiyi.share.system.service.ServiceHelper;
import com.iqiyi.share.ui.adapter.FragmentPagerAdapterBase;
import com.iqiyi.share.ui.fragment.BaseListFragment;
import com.iqiyi.share.ui.fragment.FourthTabFragment;
import com.iqiyi.share.ui.fragment.PromoFragment;
import com.iqiyi.share.ui.fragment.SecondTabFragment;
import com.iqiyi.share.ui.fragment.ThirdTabFragment;
import com.iqiyi.share.ui.view.PagerTabIndicator;
import com.iqiyi.share.ui.view.ViewPagerDecorator;

import java.util.ArrayList;
import java.util.List;

public class NewFoundActivity extends BaseActivity implements DataObserver {
    private static final String TAG = NewFoundActivity.class.getSimpleName();

    /**
     * The pager and tab strip come from the activity_found layout in onCreate. Most methods here
     * use them without null checks, so they are only usable after onCreate.
     */
    ViewPagerDecorator viewPager;

    PagerTabIndicator tabIndicator;

    private BaseListFragment firstFragment;
    private BaseListFragment secondFragment;
    private BaseListFragment thirdFragment;
    BaseListFragment fourthFragment;

    /**
     * Two parallel raw lists that initFragments fills in the same order: promo, popular, topic,
     * mine, for both fragments and titles.
     */
    List fragments;
    List titles;

    private FragmentPagerAdapterBase pagerAdapter;

    private TabSelectedListener tabSelectedListener;

    /** 第一次按back时置为true, 短时间内再按一次则退出. */
    boolean backPressedOnce = false;

    @Override
    protected ComponentName getLaunchComponent() {
        return getComponentName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        QLog.getTraceInfo();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_found);
        viewPager = (ViewPagerDecorator) findViewById(R.id.viewpager);
        tabIndicator = (PagerTabIndicator) findViewById(R.id.tabpageindicator);
  
        tabSelectedListener = new TabSelectedListener(this);
        tabIndicator.setOnTabSelectedListener(tabSelectedListener);
        tabIndicator.setIndicatorTextColor(0xff00c662);

        // A fresh start selects page 0. After recreation, the index stored by onSaveInstanceState
        // is read back, and getInt returns 0 if the key is absent.
        if (savedInstanceState == null) {
            tabIndicator.setSelectedPosition(0);
        } else {
            int selected = savedInstanceState.getInt("_select_position");
            QLog.d(TAG, "on create selectd position: " + selected);
            tabIndicator.setSelectedPosition(selected);
        }

        // The strip supplies the pager's page-change listener, so swipes on the pager are reported
        // to the strip.
        viewPager.setOnPageChangeListener(tabIndicator.getPagerListener());

        // initFragments runs before the adapter is built, so both lists are already filled when
        // the adapter is constructed with this activity.
        initFragments();
        pagerAdapter = new ViewPagerAdapter(this, getFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        
        // Registration comes after tabIndicator is assigned, because onStatusChanged dereferences
        // it. onDestroy unregisters.
        StatusController.getInstance().register(this);
    }

    /**
     * Each fragment is created only if its field is still null, then appended. The lists
     * themselves are created lazily with capacity 4. Every call appends another four entries, and
     * onCreate is the only caller shown.
     */
    private void initFragments() {
        if (fragments == null) {
            fragments = new ArrayList(4);
        }

        if (firstFragment == null) {
            firstFragment = new PromoFragment();
        }
        fragments.add(firstFragment);

        if (secondFragment == null) {
            secondFragment = new SecondTabFragment();
        }
        fragments.add(secondFragment);

        if (thirdFragment == null) {
            thirdFragment = new ThirdTabFragment();
        }
        fragments.add(thirdFragment);

        if (fourthFragment == null) {
            fourthFragment = new FourthTabFragment();
        }
        fragments.add(fourthFragment);

        if (titles == null) {
            titles = new ArrayList(4);
        }
        titles.add(getString(R.string.title_found_promo));
        titles.add(getString(R.string.title_found_popular));
        titles.add(getString(R.string.title_found_topic));
        titles.add(getString(R.string.title_found_mine));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The index comes from the pager's current item, so the saved value matches the page
        // actually on screen.
        int selected = getCurrentPosition();

        outState.putInt("_select_position", selected);
        QLog.d(TAG, "save instance selected position: " + selected);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        QLog.getTraceInfo();
        super.onDestroy();
        
        StatusController.getInstance().unregister(this);
    }

    @Override
    protected void onResume() {
        QLog.getTraceInfo();
        super.onResume();

        try {
            // While the activity is in the foreground the service check interval is set to 20, and
            // onPause raises it to 300. A RemoteException is only printed, and the lifecycle call
            // continues.
            ServiceHelper.setCheckInterval(20);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // Reapplies the controller's current data on every resume, so the indicator matches any
        // status that arrived while paused.
        onStatusChanged(StatusController.getInstance().getData());
    }

    @Override
    protected void onPause() {
        QLog.getTraceInfo();
        super.onPause();
        
        try {
            ServiceHelper.setCheckInterval(300);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStatusChanged(PushMessage msg) {
        if (msg == null) {
            tabIndicator.setIndicatorVisible(false);
        } else {
            if (msg.getCount() == 0) {
                tabIndicator.setIndicatorVisible(false);
            } else {
                tabIndicator.setIndicatorVisible(true);
            }
        }
    }

    public int getCurrentPosition() {
        return viewPager.getCurrentItem();
    }

    /**
     * Each step is null-checked, so it is a no-op for views that do not exist yet. The fourth
     * fragment is cast to FourthTabFragment, the type initFragments creates for it, and marked
     * inactive.
     */
    public void resetToFirstTab() {
        if (tabIndicator != null) {
            tabIndicator.setSelectedPosition(0);
        }
        if (viewPager != null) {
            viewPager.setCurrentItem(0);
        }
        if (fourthFragment != null) {
            ((FourthTabFragment)fourthFragment).setActive(false);
        }
    }

    /**
     * Refreshes the fragment at the pager's current index. The instanceof check also skips a null
     * entry. An index outside the list's size makes get throw.
     */
    public void refreshCurrentFragment() {
        int currentItem = viewPager.getCurrentItem();
        if (fragments != null) {
            Fragment f = (Fragment) fragments.get(currentItem);
            if (f != null && f instanceof BaseListFragment) {
                ((BaseListFragment) f).refresh();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 4097 goes to the fourth fragment. Request 769 shows the login toast on RESULT_OK
        // or the register toast on result 513. Request 4098 refreshes the fourth fragment on
        // RESULT_OK and otherwise returns to the first tab.
        if (requestCode == 4097) {
            if (fourthFragment != null) {
                fourthFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 769) {
            if (resultCode == RESULT_OK) {
                ToastUtil.ToastShort(this, R.string.promo_prompt_login);
            } else if (resultCode == 513) {
                ToastUtil.ToastShort(this, R.string.promo_prompt_register);
            }
        } else if (requestCode == 4098) {
            if (resultCode == RESULT_OK) {
                if (fourthFragment != null) {
                    fourthFragment.refresh();
                }
            } else {
                this.resetToFirstTab();
            }
        }

        // After the per-request handling, any result with non-null data, whatever its request
        // code, also goes to the fourth fragment's share helper auth handler, if that helper
        // exists.
        if (fourthFragment != null && ((FourthTabFragment)fourthFragment).getShareHelper() != null) {
            if (data != null) {
                ((FourthTabFragment)fourthFragment).getShareHelper().getAuthHandler().handleActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The first press sets the flag, shows a toast and posts DelayedBackTask 2000 ms later. A
        // press while the flag is still set finishes the parent activity and clears isRunning.
        if (!backPressedOnce) {
            backPressedOnce = true;
            Toast.makeText(this, R.string.prompt_back_to_home, Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new DelayedBackTask(this), 2000);
        } else {
            getParent().finish();
            isRunning = false;
        }
    }
}
