/*
 * Shows the feed of videos from followed uploaders as a paged list inside HomeFragment's second
 * tab. loadData asks FeedDataLoader for a page with this fragment as listener. onRequestResult
 * then merges the answer's follow, recommend and extra lists into the FollowVideoAdapter and
 * advances pageIndex; on a first page it jumps to the top and schedules scroll and auto-play
 * runnables. A login by a different user, or a logout, reloads the feed. Tab and main-page changes
 * either nudge the list or stop the playing item.
 */
package com.iqiyi.share.ui.fragment;

import android.os.Bundle;
import android.os.Handler;

import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.ToastUtil;
import com.iqiyi.share.controller.login.LoginStateListener;
import com.iqiyi.share.controller.login.state.LoginStateManager;
import com.iqiyi.share.data.DataRequestType;
import com.iqiyi.share.data.account.LoginChecker;
import com.iqiyi.share.data.loader.FeedDataLoader;
import com.iqiyi.share.model.MbdFollowDataList;
import com.iqiyi.share.model.UserInfo;
import com.iqiyi.share.ui.MainActivity;
import com.iqiyi.share.ui.MainPagerListener;
import com.iqiyi.share.ui.adapter.FollowVideoAdapter;
import com.iqiyi.share.ui.adapter.VideoListItemListener;
import com.iqiyi.share.ui.view.ListFrameState;

import java.util.List;

public class FocusFragment extends ListFragment implements LoginStateListener,MainPagerListener{

    /**
     * Used both as the log tag and as the list's pull time tag.
     */
    private final String tag = FocusFragment.class.getSimpleName();
    /**
     * The loader that fetches pages; the list rows themselves live in the inherited adapter.
     */
    private FeedDataLoader followAdapter;
    /**
     * The user from the last login event, compared by uid to decide whether to reload.
     */
    private UserInfo currentUser;
    private int pageSize = 20;
    /**
     * The next page to request. It is reset to 0 on refresh and raised by one for each answer that
     * gets past the all-empty check.
     */
    private int pageIndex = 0;
    /** opens a tapped video of the feed */
    private final VideoListItemListener adapterListener = new FocusItemListener(this);

    /**
     * True only when the home pager shows tab 1 and the main activity is on page 0. The parent
     * fragment must be a HomeFragment, or ClassCastException is thrown.
     */
    final boolean isOnFirstPage() {
        // HomeActivity may be a tab of MainActivity (its parent); alone it is the only page.
        android.app.Activity host = getActivity() == null ? null : getActivity().getParent();
        return ((HomeFragment) getParentFragment()).getCurrentTab() == 1
                && (!(host instanceof MainActivity) || ((MainActivity) host).getCurrentPage() == 0);
    }

    /**
     * Stops the adapter's current playing item; it does nothing until the adapter is a
     * FollowVideoAdapter.
     */
    public void clearHighlight(){
        if(adapter != null && adapter instanceof FollowVideoAdapter){
            ((FollowVideoAdapter)adapter).stopPlayback(((FollowVideoAdapter)adapter).currentPlayingItem,true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        QLog.d(tag,"------onCreate()-------");
        super.onCreate(savedInstanceState);
        followAdapter = new FeedDataLoader(getActivity());
        currentUser = LoginChecker.getInstance(getActivity()).getUser();
        // The main pager listener is added only when the host activity's parent is a MainActivity.
        android.app.Activity host = getActivity().getParent();
        if (host instanceof MainActivity) {
            ((MainActivity) host).addMainPagerListener((MainPagerListener) this);
        }
    }

    @Override
    public void onUserInfoReceived(UserInfo user) {
        onLoginStateChanged(user);
    }

    /**
     * A new user with the same uid only replaces the stored user. A different uid, or a null user
     * or uid on logout, reloads the feed. For example, uid "a" to "a" does not reload, while "a"
     * to "b" or "a" to null reloads.
     */
    @Override
    public void onLoginStateChanged(UserInfo newUser){
        QLog.d(tag,"UpdateUser() --");
        if (newUser != null && newUser.getUid() != null) {
            if(currentUser!=null && currentUser.getUid()!=null && currentUser.getUid().equals(newUser.getUid())){
                currentUser = newUser;
            }else{
                currentUser = newUser;
                reload();
            }
        } else {
            QLog.d(tag,"UpdateUser by logout...");
            currentUser = newUser;
            reload();
        }
    }

    @Override
    public void onRequestResult(Object... result) {
        // result must hold exactly two values, the request type and then the data, or a
        // RuntimeException is thrown. A first value that is not a DataRequestType is ignored.
        if (result == null || result.length != 2) {
            throw new RuntimeException("return data error");
        }
        if (result[0] instanceof DataRequestType) {
            DataRequestType dataRequestType = (DataRequestType) result[0];
            switch (dataRequestType) {
                case DATA_REQUEST_TYPE_GET_FOLLOW_VIDEO_LIST:
                    if (result[1] instanceof MbdFollowDataList) {
                        MbdFollowDataList followList = (MbdFollowDataList) result[1];
                        // When all three lists are null or empty, the rows are cleared if
                        // clearBeforeUpdate is set. Then either the empty state is shown or
                        // updateList runs with no new items, and the method returns without
                        // changing pageIndex.
                        if(followList.getExtraList()==null||followList.getExtraList().size()==0){
                            if(followList.getFollowList()==null||followList.getFollowList().size()==0){
                                if(followList.getRecommendList()==null||followList.getRecommendList().size()==0){
                                    if(clearBeforeUpdate && adapter != null){
                                        adapter.clearItems();
                                    }
                                    if(adapter != null && adapter.getCount()==0){
                                        setState(ListFrameState.STATE_EMPTY);
                                    }else{
                                        updateList(0,false,false,null,true);
                                    }return;
                                }
                            }
                        }
                        // The follow list wins when present. Otherwise the recommend list is used
                        // with the extra list appended, so recommend [r1,r2] and extra [e1] give
                        // [r1,r2,e1]. Otherwise the extra list is used alone.
                        List items = followList.getFollowList();
                        if(items == null){
                            if(followList.getRecommendList()!=null){
                                items = followList.getRecommendList();
                                if(followList.getExtraList()!=null){
                                    int size =  followList.getExtraList().size();
                                    for(int i=0;i<size;i++){
                                        items.add(items.size(),followList.getExtraList().get(i));
                                    }
                                }
                                pageIndex++;
                            }else if(followList.getExtraList()!=null){
                                items = followList.getExtraList();
                                pageIndex++;
                            }
                        }else{
                            pageIndex++;
                        }

                        if(clearBeforeUpdate){
                            adapter.clearItems();
                        }
                        // count is taken after any clear, so a refresh counts as a first page.
                        int count = adapter.getCount();
                        if(count == 0 && (items == null || items.size()==0)){
                            setState(ListFrameState.STATE_EMPTY);
                            hasMoreData = false;
                        }else{
                            setState(ListFrameState.STATE_LIST);
                            adapter.addItems(items,true);
                            lastRefreshTime = System.currentTimeMillis();

                            // On a first page of rows, the playing item is reset, the list jumps
                            // to the top and FocusScrollRunnable runs 100 ms later.
                            if(count==0){
                                ((FollowVideoAdapter)adapter).currentPlayingItem = null;
                                getListView().setSelection(0);
                                new Handler().postDelayed(new FocusScrollRunnable(this),100);
                            }

                            // On the auto-play path, updateList is not called here.
                            // FocusAutoPlayRunnable receives count and runs after 2000 ms.
                            if(count == 0 && firstLoad){
                                new Handler().postDelayed(new FocusAutoPlayRunnable(this,count),2000);
                            }else{
                                updateList(count,false,true,null);
                            }
                        }
                    } else {
                        throw new RuntimeException("ListFragment的onSuccess方法数据不是MbdFollowDataList类型");
                    }
                    break;
                // Any other request type reaching this listener throws.
                default:
                    throw new RuntimeException("ListFragment的onSuccess方法数据不是MbdFollowDataList类型");
            }
        }
    }

    /**
     * Main page 0 with the following tab shown nudges the list; any other combination stops
     * playback. It is ignored while there is no parent fragment.
     */
    @Override
    public void onMainPagerChange(int position) {
        QLog.d(tag,"onMainPagerChange");
        if(getParentFragment() == null){
            return;
        }
        if(position == 0 && ((HomeFragment)getParentFragment()).getCurrentTab() == 1){
            nudgeList();
        }else{
            clearHighlight();
        }
    }

    /**
     * Scrolls 1 px down and then 1 px back, each over 10 ms, leaving the net position unchanged.
     * The FollowVideoAdapter's listView must be set.
     */
    public void nudgeList() {
        if (adapter != null && adapter instanceof FollowVideoAdapter) {
           ((FollowVideoAdapter)adapter).listView.smoothScrollBy(1,10);
           ((FollowVideoAdapter)adapter).listView.smoothScrollBy(-1,10);
       }
    }

    /**
     * A refresh stops playback and restarts from page 0. The adapter's playback is reset right
     * after the request is sent, before any answer arrives.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void loadData(boolean isRefresh) {
        if(isRefresh){
            clearHighlight();
            pageIndex = 0;
        }
        followAdapter.loadPage(DataRequestType.DATA_REQUEST_TYPE_GET_FOLLOW_VIDEO_LIST, pageIndex, pageSize, this);
        if(adapter!=null&&adapter instanceof FollowVideoAdapter){
            ((FollowVideoAdapter)adapter).resetPlayback();
        }
    }

    /**
     * The last value is the error message. It is cast to String for updateList, so it must be a
     * String. The array must be non-empty.
     */
    @Override
    public void onRequestFailed(Object... values) {
        if (values != null) {
            if (values[0] instanceof DataRequestType) {
                DataRequestType dataRequestType = (DataRequestType) values[0];
                switch (dataRequestType) {
                    case DATA_REQUEST_TYPE_GET_FOLLOW_VIDEO_LIST:
                        if(adapter!=null){
                            updateList(adapter.getCount(),true,true,(String)values[values.length-1]);
                        }
                        if (getActivity() != null) {
                            ToastUtil.ToastShort(getActivity(), values[values.length - 1].toString());
                        }
                        break;
                    default:
                }
            }
        }
    }

    @Override
    protected void initAdapter() {
        adapter = new FollowVideoAdapter(getActivity(),adapterListener);
        ((FollowVideoAdapter)adapter).setActivity(getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        QLog.d(tag,"------onActivityCreated()-------");
        super.onActivityCreated(savedInstanceState);
        LoginStateManager.getInstance().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is nudged only when this tab is the one showing; isOnFirstPage needs a
        // HomeFragment parent.
        if(isOnFirstPage()){
            nudgeList();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        QLog.d(tag,"------onPause()-------");
        // Leaving the screen stops the playing item.
        clearHighlight();
    }

    /**
     * Unregisters the login listener that onActivityCreated() registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        QLog.d(tag,"------onDestroy()-------");
        LoginStateManager.getInstance().unregister(this);
    }

    @Override
    protected void setTimeTag() {
        listView.setPullTimeTag(tag);
    }
}
