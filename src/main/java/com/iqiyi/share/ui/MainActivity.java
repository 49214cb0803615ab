/*
 * Hosts three embedded screens as tabs in a fixed order (0 album, 1 cloud videos, 2 friends'
 * videos) and keeps the custom NavigationBar and the TabHost on the same index. Taps on the bar
 * switch tabs. Double taps and the cloud_video_key_go_top extra scroll a tab's list to its top.
 * Unread-message counts from UnReadMessageCountObservable feed the bar's badges between onCreate
 * and onDestroy. Registered MainPagerListeners hear each later tab change, and finishing starts
 * the capture screen first.
 */
package com.iqiyi.share.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.http.delegate.HttpDataDelegate;
import com.iqiyi.share.controller.observer.UnReadMessageCountObserver;
import com.iqiyi.share.controller.observer.observable.UnReadMessageCountObservable;
import com.iqiyi.share.model.UnReadMessageCount;
import com.iqiyi.share.ui.view.NavigationBar;
import com.iqiyi.share.utils.IntentUtil;
import com.iqiyi.share.utils.ServiceUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class MainActivity extends TabActivity implements UnReadMessageCountObserver {

    private HttpDataDelegate delegate;
    private TabHost mTabHost;
    private NavigationBar mNavigationBar;

    // 标签
    public final String INDEX_LOCALVIDEO = "AlbumActivity";
    /**
     * These strings are at once the tab tags, the indicator labels and the ids under which
     * getLocalActivityManager().getActivity finds each embedded activity. Changing one must keep
     * setupTabs, the double-tap lookups, dealIntent and onRestoreInstanceState in step.
     */
    public final String INDEX_MYCLOUDVIDEO = "MyCloudVideoActivity";
    public final String INDEX_FRIENDSVIDEOS = "FriendsVideosActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Order matters here: the bar must exist before listeners are set, and the tabs must exist
        // before any index is used. dealIntent comes last because it touches both the bar and
        // mTabHost.
        initViews();
        initListeners();
        setupTabs();
        // Registering before initData reads the current counts means a change between the two
        // steps still reaches the badges.
        UnReadMessageCountObservable.getInstance().registerObserver(this);
        initData();
        dealIntent(getIntent());
    }

    private void initViews() {
        mNavigationBar = (NavigationBar) findViewById(R.id.nb_tabs);
    }

    /**
     * 初始化监听事件
     */
    private void initListeners() {
        mNavigationBar
                .setOnNavigationBarClickedListener(new NavigationBar.OnNavigationButtonClicked() {

                    @Override
                    public void OnItemClicked(int whichItem, boolean isSelected) {
                        // Tapping the item that is already selected does nothing. Otherwise the
                        // bar's index is used directly as the tab index.
                        if (!isSelected) {
                            mTabHost.setCurrentTab(whichItem);
                        }
                    }

                    @Override
                    public void OnItemDoubleClicked(int whichItem) {
                        // A double tap scrolls the chosen tab's list to its top. The indices match
                        // the add order in setupTabs, and any other index is ignored.
                        switch (whichItem) {
                            case 0: {
                                AlbumActivity albumActivity = (AlbumActivity) getLocalActivityManager()
                                        .getActivity(INDEX_LOCALVIDEO);
                                albumActivity.goTop();
                            }
                            break;
                            case 1: {
                                MyCloudVideoActivity cloudActivity = (MyCloudVideoActivity) getLocalActivityManager()
                                        .getActivity(INDEX_MYCLOUDVIDEO);
                                cloudActivity.goTop();
                            }
                            break;
                            case 2: {
                                FriendsVideosActivity friendActivity = (FriendsVideosActivity) getLocalActivityManager()
                                        .getActivity(INDEX_FRIENDSVIDEOS);
                                friendActivity.goTop();
                            }
                            break;
                        }
                    }
                });
    }

    /**
     * 设置Tab标签
     */
    private void setupTabs() {
        // 把三个activity加载到tab中
        mTabHost = getTabHost();
        // The add order fixes indices 0, 1 and 2, which the bar, dealIntent and the double-tap
        // switch rely on. The first tab added becomes the current one.
        mTabHost.addTab(mTabHost.newTabSpec(INDEX_LOCALVIDEO)
                .setIndicator(INDEX_LOCALVIDEO)
                .setContent(new Intent(this, AlbumActivity.class)));
        mTabHost.addTab(mTabHost.newTabSpec(INDEX_MYCLOUDVIDEO)
                .setIndicator(INDEX_MYCLOUDVIDEO)
                .setContent(new Intent(this, MyCloudVideoActivity.class)));
        mTabHost.addTab(mTabHost.newTabSpec(INDEX_FRIENDSVIDEOS)
                .setIndicator(INDEX_FRIENDSVIDEOS)
                .setContent(new Intent(this, FriendsVideosActivity.class)));
    }

    /**
     * 填充数据
     */
    private void initData() {
        UnReadMessageCount count = UnReadMessageCountObservable.getInstance()
                .getData();
        // A null count means there is no data yet, so the badges are left untouched.
        if (count != null) {
            mNavigationBar.setFriendVideosNew(count.getFriendsMessageCount());
            mNavigationBar.setCloudVideosNew(count.getVideosMessageCount());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Maps the saved tab tag back to a bar index so the bar highlights the restored tab; a
        // missing or unknown tag leaves the bar as it is.
        String currentTab = (String) savedInstanceState.get("currentTab");
        if (INDEX_LOCALVIDEO.equals(currentTab)) {
            mNavigationBar.setDefault(0);
        } else if (INDEX_MYCLOUDVIDEO.equals(currentTab)) {
            mNavigationBar.setDefault(1);
        } else if (INDEX_FRIENDSVIDEOS.equals(currentTab)) {
            mNavigationBar.setDefault(2);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        dealIntent(intent);
    }

    private void dealIntent(Intent intent) {
        // 有自定义的打开页面的话就处理之
        if (intent.hasExtra("main_current_tab_index")) {
            // The presence of the extra decides whether to switch; a value of the wrong type falls
            // back to 0 through getIntExtra. The bar and the tab host are set together so they
            // show the same index.
            int currentIndex = intent.getIntExtra("main_current_tab_index", 0);
            mNavigationBar.setDefault(currentIndex);
            mTabHost.setCurrentTab(currentIndex);
            // 如果需要回到top的话做回到top
            if (intent.hasExtra("cloud_video_key_go_top")
                    && intent.getBooleanExtra("cloud_video_key_go_top", false)) {
                // Only tabs 1 and 2 go to the top; for tab 0 the flag is ignored. For example,
                // index 2 with the flag set to true shows friends' videos and calls its goTop.
                if (currentIndex == 1) {
                    MyCloudVideoActivity cloudActivity = (MyCloudVideoActivity) getLocalActivityManager()
                            .getActivity(INDEX_MYCLOUDVIDEO);
                    cloudActivity.goTop();
                } else if (currentIndex == 2) {
                    FriendsVideosActivity friendActivity = (FriendsVideosActivity) getLocalActivityManager()
                            .getActivity(INDEX_FRIENDSVIDEOS);
                    friendActivity.goTop();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // The service interval is set to 60 while this screen is in front and to 300 once it
        // pauses.
        super.onResume();
        // 前台运行
        ServiceUtil.updateInterval(60);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // 后台运行
        ServiceUtil.updateInterval(300);
    }

    public NavigationBar getNavigationBar() {
        return mNavigationBar;
    }

    /**
     * 设置当前页面
     */
    public void setCurrentTab(int item) {
        // Only the bar is told; unlike switchToTab, this method does not call
        // mTabHost.setCurrentTab itself.
        mNavigationBar.setActive(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate, so the observable keeps no reference to a
        // destroyed activity.
        UnReadMessageCountObservable.getInstance().removeObserver(this);
    }

    @Override
    public void updatedUnReadMessageCount(UnReadMessageCount mUnReadMessageCount) {
        // Applies the same badge update as initData on each count change; a null count is skipped.
        if (mUnReadMessageCount != null) {
            mNavigationBar.setFriendVideosNew(mUnReadMessageCount.getFriendsMessageCount());
            mNavigationBar.setCloudVideosNew(mUnReadMessageCount.getVideosMessageCount());
        }
    }

    /**
     * 返回
     */
    @Override
    public void finish() {
        // Every finish first starts the capture screen from the intent IntentUtil builds, then
        // closes this activity.
        Intent intent = IntentUtil.backToCaptureActivityIntent(this);
        startActivity(intent);
        super.finish();
    }

    // Other screens shown in this tab host see its tabs as "pages".
    private final List<MainPagerListener> mainPagerListeners = new ArrayList<MainPagerListener>();

    /**
     * listener is told the index of every tab shown from now on.
     */
    public void addMainPagerListener(MainPagerListener listener) {
        // Null and already registered listeners are ignored. Only the first successful add
        // installs the TabHost listener, which replaces any tab-change listener set on mTabHost
        // earlier; later adds just join the list.
        if (listener == null || mainPagerListeners.contains(listener)) {
            return;
        }
        mainPagerListeners.add(listener);
        if (mainPagerListeners.size() == 1) {
            mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                @Override
                public void onTabChanged(String tabId) {
                    int page = mTabHost.getCurrentTab();
                    // Iterates over a copy, so a listener that adds another during the callback
                    // cannot break the loop. For example, with A and B added, moving to tab 2
                    // calls A.onMainPagerChange(2), then B.
                    for (MainPagerListener l : new ArrayList<MainPagerListener>(mainPagerListeners)) {
                        l.onMainPagerChange(page);
                    }
                }
            });
        }
    }

    /**
     * The index of the tab shown (0 album, 1 cloud videos, 2 friends' videos).
     */
    public int getCurrentPage() {
        return mTabHost.getCurrentTab();
    }

    /**
     * Shows tab index and marks it in the navigation bar.
     */
    public void switchToTab(int index) {
        // The bar is marked before the switch. The change also reaches MainPagerListeners through
        // the TabHost listener, but switching to the tab already shown notifies no one.
        mNavigationBar.setDefault(index);
        mTabHost.setCurrentTab(index);
    }

    /**
     * Brings the list of the shown tab back to its top.
     */
    public void refreshCurrentTab() {
        // Looks at the activity the tab host shows now; any other type is left alone.
        android.app.Activity current = getLocalActivityManager().getCurrentActivity();
        if (current instanceof AlbumActivity) {
            ((AlbumActivity) current).goTop();
        } else if (current instanceof MyCloudVideoActivity) {
            ((MyCloudVideoActivity) current).goTop();
        } else if (current instanceof FriendsVideosActivity) {
            ((FriendsVideosActivity) current).goTop();
        }
    }
}
