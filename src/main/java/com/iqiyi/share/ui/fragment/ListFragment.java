/*
 * Base fragment for paged pull-to-refresh lists: onCreateView inflates the layout, calls the
 * subclass hooks in a fixed order, then initData builds an HTTP delegate and sends the first
 * request or loads cached data. The delegate sorts each answer by its request tag, fills the
 * adapter, writes some pages to per-user cache files and ends every successful page through
 * showLayoutEndState. isReset, isBusy and cursor are shared by the delegate, the refresh, footer
 * and retry listeners and showLayoutEndState, and together decide whether an answer replaces the
 * rows or is appended to them. Subclasses that page through loadData get their answers through the
 * RecommendCallback hooks and finish with updateList.
 */
package com.iqiyi.share.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.JsonParser;
import com.iqiyi.share.controller.http.ErrorCode;
import com.iqiyi.share.controller.http.HttpTag.HttpDataTag;
import com.iqiyi.share.controller.http.delegate.HttpDataDelegate;
import com.iqiyi.share.controller.observer.observable.UnReadMessageCountObservable;
import com.iqiyi.share.controller.observer.observable.UserLoginObservable;
import com.iqiyi.share.data.callback.RecommendCallback;
import com.iqiyi.share.model.BaseUserInfoModel;
import com.iqiyi.share.model.CloudVideoList;
import com.iqiyi.share.model.Friend;
import com.iqiyi.share.model.FriendList;
import com.iqiyi.share.model.Message;
import com.iqiyi.share.model.MessageList;
import com.iqiyi.share.model.UnReadMessageCount;
import com.iqiyi.share.model.UserLoginModel;
import com.iqiyi.share.system.Tools;
import com.iqiyi.share.ui.adapter.QiyiAdapter;
import com.iqiyi.share.ui.view.AbsFrameLayout.State;
import com.iqiyi.share.ui.view.ListFrameLayout;
import com.iqiyi.share.ui.view.ListFrameState;
import com.iqiyi.share.ui.view.PullRefreshView;
import com.iqiyi.share.ui.view.PullRefreshView.OnClickFootViewListener;
import com.iqiyi.share.ui.view.PullRefreshView.OnRefreshListener;
import com.iqiyi.share.ui.view.TitleBar;
import com.iqiyi.share.utils.FileUtil;
import com.iqiyi.share.utils.MobileUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Subclasses must supply initAdapter and setTimeTag; RecommendCallback answers and failures are
 * routed to onResponse and onError.
 */
public abstract class ListFragment extends Fragment implements RecommendCallback {
	
	protected QiyiAdapter adapter;
	protected ListFrameLayout listlayout;
    protected TitleBar titleBar;
    protected PullRefreshView listView;
    protected HttpDataDelegate delegate;
    /**
     * Passed to every footer update; nothing here changes it.
     */
    protected boolean isAutoLoading = false;
    /**
     * True while the next answer is a first page. The delegate clears the adapter and writes
     * caches only while it is set; a successful answer clears it, a failed one leaves it set, so
     * the retried request is still a first page.
     */
    protected boolean isReset = true;
    /**
     * Stops resetListData and getMoreData from sending a second request; cleared by every delegate
     * callback and at the end of showLayoutEndState.
     */
    protected boolean isBusy = false;
    /**
     * "-1" asks for the first page; only video-list answers replace it with their next cursor.
     */
    protected String cursor = "-1";
    /**
     * Set by an initCacheMoel override; when true, initData calls getCacheData instead of getData.
     */
    protected boolean isCacheModel = false;
    
    protected ViewStub viewStub;
    /**
     * Hidden while the list state is shown and visible in every other state; stays null unless a
     * subclass assigns it.
     */
    protected View reserved;//保留的frameLayout
    protected boolean isLogin;
    
    /**
     * A null message makes the layout show its own default; a setMsgString override fills these
     * during onCreate, before onCreateView reads them.
     */
    protected String msg_listview_loading = null;
    protected String msg_listview_unlogin = null;
    protected String msg_listview_empty   = null;
    protected String msg_listview_error   = null;
    protected String msg_listview_reserved = null;

    // Used by the lists that page through loadData(boolean) and get their answers through the
    // RecommendCallback / onResponse hooks below; the lists built on getData do not touch them.
    /** The next answer replaces the rows (a first page is being loaded). */
    protected boolean clearBeforeUpdate = false;
    /** A page request is running (set by the subclass, cleared by updateList and onError). */
    protected boolean isLoading = false;
    /** True until the first page has been shown. */
    protected boolean firstLoad = true;
    /** The footer may ask for further pages. */
    protected boolean loadMoreEnabled = true;
    /** The last page shown said there are more pages. */
    protected boolean hasMoreData = false;
    /** When the list last showed a first page (ms). */
    protected long lastRefreshTime = 0;
    
	/**
	 * Must assign adapter, because onCreateView passes it to the list right after this call.
	 */
	protected abstract void initAdapter();

	@Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    setMsgString();
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are looked up before any hook runs, since the hooks use titleBar, viewStub and
        // listView; addHeader and addFooter run before the adapter is set.
        View parent = inflater.inflate(R.layout.fragment_listview, container, false);
        
        titleBar = (TitleBar) parent.findViewById(R.id.titlebar);
        listlayout = (ListFrameLayout)parent.findViewById(R.id.lfl_list);
        listView = listlayout.getPullRefreshView();
        viewStub = (ViewStub)parent.findViewById(R.id.vs_reserved);
        initTitllBar();
        initViewStub();
        addHeader();
        addFooter();
        initAdapter();
        
        listView.setAdapter(adapter);
        
        listView.showLogin(false);
        
        // The loading state is shown before initData sends the first request.
        if(msg_listview_loading == null){
        	showState(State.STATE_LOADING);
        }else{
        	showStateWithMsg(State.STATE_LOADING, msg_listview_loading);
        }
        
        setTimeTag();
        
        // The first request is sent here, before the refresh, footer and retry listeners exist.
        initData();
        
        initListeners();
        
        // createStatusView runs before initViews, and both run after everything else is set up.
        createStatusView();
        initViews();
        
        return parent;
    }
	
	protected void initTitllBar(){
		
	}
	protected void initViewStub(){
		
	}
	protected void addHeader(){
		
	}
	protected void addFooter(){
		
	}
	
	protected void setMsgString(){
		
	}
	protected void initData(){
        
		// Only the built-in getData lists use this delegate; a subclass has to pass it with its
		// own requests.
		delegate = new HttpDataDelegate() {
			
			@Override
			public void onHttpRecvOK(HttpDataTag tag, Object result, Object extraInfo) {
				
				// isBusy is cleared before anything else, so a later refresh can be started even
				// when the answer matches no branch.
				isBusy = false;
				//json解析成功
				if (tag.equals(HttpDataTag.GET_CLOUD_VIDEO_LIST)
						|| tag.equals(HttpDataTag.GET_FRIENDS_VIDEO_LIST) 
						|| tag.equals(HttpDataTag.GET_AFRIEND_VIDEO_LIST)
						|| tag.equals(HttpDataTag.GET_ANONYMOUS_VIDEO_LIST)) {
						
					if (result instanceof CloudVideoList) {
						CloudVideoList videolist = ((CloudVideoList)result);
						// count is the number of rows before this page and is read before any
						// clear. Example: a refresh with 20 rows shown and 10 new ones gives count
						// 20, the adapter ends with 10 rows, and showLayoutEndState ends the
						// refresh animation rather than switching state.
						int count = adapter.getCount();
						//判断列表是否有数据
						if(count == 0 && videolist.getCloudVideoList().size() == 0){
							// Empty only when the list had no rows and the page has none; a
							// refresh of a non-empty list that returns nothing clears it and still
							// shows the list state.
							showState(State.STATE_EMPTY);
						}else{
							// Only a first page of the own or friends video list is cached, and
							// only for a logged-in user, in a file chosen by the user id.
							if(isReset){//若是重置则直接清空之前的数据
								adapter.clear();
								//最后登陆的用户该缓存结果
								if(tag.equals(HttpDataTag.GET_CLOUD_VIDEO_LIST)){
									//对该时间缓存写入文本中
									String cacheFileName = null;
									// The timestamp is set before writing, so the cached copy
									// carries the time it was saved.
									videolist.setCacheTimeStamp(System.currentTimeMillis());
									
									UserLoginModel mUserLoginModel = UserLoginObservable.getInstance().getData();
									if (mUserLoginModel != null && mUserLoginModel.isLogin()) {
										cacheFileName = Tools.getCloudVideosPath(mUserLoginModel.getBaseUserInfoModel().getUid());
										FileUtil.writeSerObjectToFile(videolist, cacheFileName);
									}
								}else if(tag.equals(HttpDataTag.GET_FRIENDS_VIDEO_LIST)){
									//对该时间缓存写入文本中
									String cacheFileName = null;
									videolist.setCacheTimeStamp(System.currentTimeMillis());
									
									UserLoginModel mUserLoginModel = UserLoginObservable.getInstance().getData();
									if (mUserLoginModel != null && mUserLoginModel.isLogin()) {
										cacheFileName = Tools.getFriendVideosPath(mUserLoginModel.getBaseUserInfoModel().getUid());
										FileUtil.writeSerObjectToFile(videolist, cacheFileName);
									}
								}
							}
							
							// The next getMoreData sends this cursor.
							cursor = videolist.getCursor();
							showState(State.STATE_LIST);
							adapter.addData(videolist.getCloudVideoList(), videolist.hasMore());
							adapter.notifyDataSetChanged();
							showLayoutEndState(count, false, videolist.hasMore(), null);
						}
					}else if(result instanceof String){
						String code = (String)result;
						// A String answer is treated as a result code, and only this one is
						// handled. listlayout is called directly, so reserved keeps its
						// visibility, showLayoutEndState is skipped and isReset stays set.
						if(code.equalsIgnoreCase("Q00002")){
							if(TextUtils.isEmpty(msg_listview_reserved)){
								listlayout.showStateWithMsg(State.STATE_EMPTY, "你还没有权限查看TA的视频,<br>先加个好友吧!");
							}else{
								listlayout.showStateWithMsg(State.STATE_EMPTY, msg_listview_reserved);
							}
						}
					}
				}else if(tag.equals(HttpDataTag.GET_USER_FRIENDS)
						|| tag.equals(HttpDataTag.GET_WEIBO_FRIENDS)) {
					// Friend lists are neither cached nor paged by cursor; cursor keeps its old
					// value.
					if (result instanceof FriendList) {
						FriendList friendlist = ((FriendList)result);
						int count = adapter.getCount();
						//判断列表是否有数据
						if(count == 0 && friendlist.getFriendList().size() == 0){
							showState(State.STATE_EMPTY);
						}else{
							if(isReset){//若是重置则直接清空之前的数据
								adapter.clear();
							}
							showState(State.STATE_LIST);
							adapter.addData(friendlist.getFriendList(), friendlist.hasMore());
							adapter.notifyDataSetChanged();
							showLayoutEndState(count, false, friendlist.hasMore(), null);
						}
					}
				}else if(tag.equals(HttpDataTag.GET_FRIEND_MESSAGE)){
					if (result instanceof MessageList) {
						MessageList msglist = ((MessageList)result);
						int count = adapter.getCount();
						//将未读数清空
						UnReadMessageCount unRead = UnReadMessageCountObservable.getInstance().getData();
						// The unread friend-message count is cleared and published again on every
						// answer, including later pages.
						if(unRead != null){
							unRead.clearFriendCount();
							UnReadMessageCountObservable.getInstance().setData(unRead);
						}
						String friendMsgPath = null;
						List<Message> msgs = msglist.getMessageList();
						// On a first page the saved messages are appended after the new ones, so
						// new messages come first.
						if(isReset){//若是重置则直接清空之前的数据
							adapter.clear();
							UserLoginModel mUserLoginModel = UserLoginObservable.getInstance().getData();
							if (mUserLoginModel != null && mUserLoginModel.isLogin()) {
								friendMsgPath = Tools.getFriendMessagePath(mUserLoginModel.getBaseUserInfoModel().getUid());
								// The file is checked to hold a List before the cast, then read a
								// second time for the cast itself.
								if(FileUtil.readSerObjectFromFile(friendMsgPath) instanceof List<?>){
									List<Message> cacheList = (List<Message>)FileUtil.readSerObjectFromFile(friendMsgPath);
									if(cacheList != null && cacheList.size() > 0){
										msgs.addAll(cacheList);
									}
								}
							}
						}
						
						// The path is set only for a first page and a logged-in user, so later
						// pages never rewrite the file.
						if (!TextUtils.isEmpty(friendMsgPath)) {
							// At most 100 messages are kept. Example: 30 new plus 90 saved gives
							// 120; the 30 new and the first 70 saved are written back and shown.
							if(msgs != null && msgs.size() > 100){
								msgs = new ArrayList<Message>(msgs.subList(0, 100));
							}
							FileUtil.writeSerObjectToFile(msgs, friendMsgPath);
						}
						
						if(count == 0 && msgs.size() == 0){
							// msgs includes the saved messages, so the list is empty only when the
							// server page, the file and the adapter are all empty.
							showState(State.STATE_EMPTY);
						}else{
							showState(State.STATE_LIST);
							adapter.addData(msgs, msglist.hasMore());
							adapter.notifyDataSetChanged();
							showLayoutEndState(count, false, msglist.hasMore(), null);
						}
					}
				}else if(tag.equals(HttpDataTag.GET_VIDEO_MESSAGE)){
					// Same flow as the friend-message branch, but with the video unread count and
					// the video message file.
					if (result instanceof MessageList) {
						MessageList msglist = ((MessageList)result);
						int count = adapter.getCount();
						//将未读数清空
						UnReadMessageCount unRead = UnReadMessageCountObservable.getInstance().getData();
						if(unRead != null){
							unRead.clearVideoCount();
							UnReadMessageCountObservable.getInstance().setData(unRead);
						}
						String videoMsgPath = null;
						List<Message> msgs = msglist.getMessageList();
						if(isReset){//若是重置则直接清空之前的数据
							adapter.clear();
							UserLoginModel mUserLoginModel = UserLoginObservable.getInstance().getData();
							if (mUserLoginModel != null && mUserLoginModel.isLogin()) {
								videoMsgPath = Tools.getVideoMessagePath(mUserLoginModel.getBaseUserInfoModel().getUid());
								// Unlike the friend-message branch, the object read from the file
								// is cast with no instanceof check.
								List<Message> msgCache = (List<Message>)FileUtil.readSerObjectFromFile(videoMsgPath);
								if(msgCache != null && msgCache.size() > 0){
									msgs.addAll(msgCache);
								}
							}
						}
						
						if (!TextUtils.isEmpty(videoMsgPath)) {
							if(msgs != null && msgs.size() > 100){
								msgs = new ArrayList<Message>(msgs.subList(0, 100));
							}
							FileUtil.writeSerObjectToFile(msgs, videoMsgPath);
						}
						
						if(count == 0 && msgs.size() == 0){
							showState(State.STATE_EMPTY);
						}else{
							showState(State.STATE_LIST);
							adapter.addData(msgs, msglist.hasMore());
							adapter.notifyDataSetChanged();
							showLayoutEndState(count, false, msglist.hasMore(), null);
						}
					}
				}else if(tag.equals(HttpDataTag.GET_CONTACT_FRIENDS)){
					if (result instanceof FriendList) {
						FriendList friendlist = ((FriendList)result);
						int count = adapter.getCount();
						//判断列表是否有数据--通讯录好友
						String contactCacheString = null;
						// Filled only on a first page; on later pages it stays null and only
						// server friends are shown.
						List<Friend> contactCacheList = null;
						String contactCacheFilePath = null;
						//将以前存储的联系人取出来
						List<Friend> contactCacheNotAddList = new ArrayList<Friend>();//状态为6的好友
						// The two lists split server friends by status "6" versus any other
						// status.
						List<Friend> addedList = new ArrayList<Friend>();//状态不为6的好友
						
						// The local contacts are read by user id and parsed; a parse failure is
						// printed and leaves contactCacheList null.
						if(isReset){//若是重置则直接清空之前的数据
							adapter.clear();
							
							//通过userid取联系人
							UserLoginModel mUserLoginModel = UserLoginObservable.getInstance().getData();
							if(mUserLoginModel != null){
								BaseUserInfoModel baseModel = mUserLoginModel.getBaseUserInfoModel();
								if(baseModel != null){
									contactCacheString = MobileUtil.getContactJson(baseModel.getUid());
									contactCacheFilePath = Tools.getContactFriendPath(baseModel.getUid());
								}
							}
							
							if(!TextUtils.isEmpty(contactCacheString)){
								try {
									contactCacheList = JsonParser.parseLocalContactFriendList(contactCacheString);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							
						}
						
						//通过手机号码匹配姓名，并按状态区分好友
						String mineNumnber = MobileUtil.getPhoneNumber();
							
						// The phone number of the device is matched against contacts so that the
						// user's own entry is dropped.
						List<Friend> friendList = friendlist.getFriendList();
						// For each server friend every remaining contact is checked. A contact
						// with the user's own number is removed; a contact whose phone, spaces
						// removed, equals the friend's phone gives the friend its nickname and is
						// removed. i-- keeps the index on the element that moved into the freed
						// slot. Contacts matched by no friend stay in the list.
						for(Friend friend : friendList){
							for(int i=0; contactCacheList != null && i<contactCacheList.size(); i++){
								Friend contact = contactCacheList.get(i);
								if(!TextUtils.isEmpty(mineNumnber)
										&& (mineNumnber = mineNumnber.replace(" ", "")).equals(contact.getPhone())){
									contactCacheList.remove(contact);
									i--;
								}else{
									String contactPhone = contact.getPhone();
									if(!TextUtils.isEmpty(contactPhone)){
										contactPhone = contactPhone.replace(" ", "");
									}
									if(contactPhone != null && contactPhone.equals(friend.getPhone())){
										friend.setUserNick(contact.getUserNick());
										contactCacheList.remove(contact);
										i--;
									}
								}
							}
							// getStatus must not be null here, or equals throws.
							if(friend.getStatus().equals("6")){
								contactCacheNotAddList.add(friend);
							}else{
								addedList.add(friend);
							}
						}
						
						// results reuses the contact list when there is one. Final order:
						// other-status friends, then unmatched contacts, then status-"6" friends.
						// Example: [A] + contacts [C1, C2] + [B] gives [A, C1, C2, B].
						List<Friend> results = contactCacheList;
						if(results == null){
							results = new ArrayList<Friend>();
						}
						
						if(addedList.size() > 0){
							results.addAll(0, addedList);
						}
						
						if(contactCacheNotAddList.size() > 0){
							results.addAll(results.size(), contactCacheNotAddList);
						}
						
						if(count == 0 && results.size() == 0){
							showState(State.STATE_EMPTY);
						}else{
							// The merged list is written to the contact file only when it is not
							// empty.
							FileUtil.writeSerObjectToFile(results, contactCacheFilePath);
							showState(State.STATE_LIST);
							adapter.addData(results, friendlist.hasMore());
							adapter.notifyDataSetChanged();
							showLayoutEndState(count, false, friendlist.hasMore(), null);
						}
					}
				}
			}
			
			@Override
			public void onHttpRecvError(HttpDataTag tag, ErrorCode retCode, String errorMsg, Object extraInfo) {
				isBusy = false;
				// A failed request is reported with the current row count and hasMore true;
				// showLayoutEndState chooses the error state or the footer from these.
				showLayoutEndState(adapter.getCount(), true, true, errorMsg);
			}
			
			@Override
			public void onHttpRecvCancelled(HttpDataTag tag, Object extraInfo) {
				// A cancelled request changes no view, so the loading state or footer stays as it
				// was.
				isBusy = false;
			}
		};
		
		// Runs first so that an override can set isCacheModel before the branch below.
		initCacheMoel();
		if(isCacheModel == false){
			// The first request goes out with cursor "-1" and isReset true, bypassing the isBusy
			// guard.
			getData(cursor);
		}else{
			getCacheData();
		}
	}

	private void initListeners(){
        // Pull-to-refresh and the retry button both start over from the first page; the footer
        // asks for the next page.
        listView.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                resetListData();
            }
        });
        listView.setOnClickFootViewListener(new OnClickFootViewListener() {

            @Override
            public void onClickFootView() {
            	getMoreData();
            }
        });
        
        listlayout.setRetryListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				resetListData();
				// The loading state is shown even when resetListData was ignored because a request
				// was running.
				showState(State.STATE_LOADING);
			}
		});
    }
	
    
	/**
	 * Requests a page: last_time[0] is the cursor, "-1" for the first page. The default serves the
	 * lists that page through loadData(boolean).
	 */
	protected void getData(String... last_time) {
		// The default ignores last_time and uses isReset to choose between the first page and the
		// next one.
		boolean first = isReset;
		clearBeforeUpdate = first;
		onLoadHook();
		loadData(first);
	}

	/**
	 * Requests the first page (refresh true) or the next one; the answer ends with updateList.
	 */
	protected void loadData(boolean refresh) {
	}

	/**
	 * Called before each page request made through loadData.
	 */
	protected void onLoadHook() {
	}

	/**
	 * Called at the end of onCreateView, once the list, its adapter and listeners are set up.
	 */
	protected void initViews() {
	}

	/**
	 * Called at the end of onCreateView, before initViews, to add views over the list frame.
	 */
	public void createStatusView() {
	}

	/**
	 * Called in onCreateView before initData sends the first request.
	 */
	protected abstract void setTimeTag();
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	}
	
	protected void initCacheMoel(){
		
	}
	
	protected void getCacheData(){
		
	}
	
	/**
	 * Ignored while a request runs; otherwise the cursor and isReset go back to their first-page
	 * values.
	 */
	public void resetListData(){
		if(!isBusy){
			isBusy = true;
			isReset = true;
			cursor = "-1";
			getData(cursor);
		}
	}
	
	/**
	 * Keeps cursor and isReset, so the request continues from the last answer.
	 */
	private void getMoreData(){
		if(!isBusy){
			isBusy = true;
			getData(cursor);
		}
	}
	
	/**
	 * Ends a page: on success a first page clears isReset and either shows the list (count 0) or
	 * ends the refresh animation; every success updates the footer with hasMore. On error with
	 * isReset and no rows the error state shows msg_listview_error or else errormsg; with rows the
	 * refresh ends as failed and the footer offers no more pages; with isReset false the footer
	 * shows the error.
	 */
	public void showLayoutEndState(int count, boolean onError, boolean hasMore, String errormsg){
		
		if(!onError){//加载到新的数据
			if(isReset){//置位
				isReset = false;
				if(count == 0){//重置数据
	            	showState(State.STATE_LIST);
	            }else{
	            	listView.onRefreshComplete(true);
	            }
				listView.setFootViewAddMore(isAutoLoading, hasMore, false);
			}else{
				listView.setFootViewAddMore(isAutoLoading, hasMore, false);
			}
		}else{//数据请求错误
			if(isReset){//重置数据请求错误
				if(count == 0){
					if(msg_listview_error == null){
						showStateWithMsg(State.STATE_ERROR, errormsg);
					}else{
						showStateWithMsg(State.STATE_ERROR, msg_listview_error);
					}
				}else{
					listView.onRefreshComplete(false);
					listView.setFootViewAddMore(isAutoLoading, false, false);
				}
			}else{
				listView.setFootViewAddMore(isAutoLoading, hasMore, true);
			}
		}
		
		// Also cleared here because updateList calls this method without passing through the
		// delegate.
		isBusy = false;
	}
	
	public PullRefreshView getListView(){
		return listView;
	}
	
	public void goTop(){
		// Scrolls only when the list state is shown and the adapter has rows.
		if(listlayout.getLayoutState() != State.STATE_LIST){
			return ;
		}
		if(listView != null && listView.getAdapter() != null && listView.getAdapter().getCount() > 0){
			listView.setSelection(0);
		}
	}
	
	/**
	 * 显示指定状态的UI，默认不显示错误信息
	 * @param nState
	 */
	public void showState(State nState) {
		showStateWithMsg(nState, null);
	}
	/**
	 * 显示指定状态的UI，并可以显示错误信息
	 * @param nState
	 * @param message
	 */
	public void showStateWithMsg(State nState, String message){
		
		// The empty state picks its own message through showEmptyState, ignoring message.
		if(nState == State.STATE_EMPTY){
			showEmptyState();
		}else{
			if(message == null){
				listlayout.showState(nState);
			}else{
				listlayout.showStateWithMsg(nState, message);
			}
		}
		
		if(nState == State.STATE_LIST){
			if(reserved != null){
				reserved.setVisibility(View.GONE);
			}
		}else{
			if(reserved != null){
				reserved.setVisibility(View.VISIBLE);
			}
		}
	}
	
	protected void showEmptyState(){
		// The not-logged-in message is used only when no user is logged in and that message is
		// set; otherwise the empty message or the layout default is used.
		if((UserLoginObservable.getInstance().getData() != null && UserLoginObservable.getInstance().getData().isLogin()) || msg_listview_unlogin == null){
			if(msg_listview_empty != null){
				listlayout.showStateWithMsg(State.STATE_EMPTY, msg_listview_empty);
			}else{
				listlayout.showState(State.STATE_EMPTY);
			}
		}else{
			listlayout.showStateWithMsg(State.STATE_EMPTY, msg_listview_unlogin);
		}
	}

	public QiyiAdapter getAdapter(){
		return adapter;
	}

	/**
	 * Same as getAdapter.
	 */
	public QiyiAdapter getListAdapter() {
		return adapter;
	}

	/**
	 * Loads the first page again (once the view exists), from the top of the list.
	 */
	public void reload() {
		// Does nothing before the view exists; otherwise it scrolls to the top even if
		// resetListData then ignores the call because a request runs.
		if (getView() == null || listView == null) {
			return;
		}
		listView.setSelection(0);
		resetListData();
	}

	/**
	 * Same as showState.
	 */
	public void setState(ListFrameState state) {
		// Maps by constant name; a ListFrameState name with no State constant of that name makes
		// valueOf throw IllegalArgumentException.
		showState(State.valueOf(state.name()));
	}

	/**
	 * Same as showStateWithMsg.
	 */
	public void setState(ListFrameState state, String message) {
		showStateWithMsg(State.valueOf(state.name()), message);
	}

	/**
	 * Ends a page load (see showLayoutEndState): count is the number of rows before this page,
	 * hasMore whether further pages exist. A successful first page records the refresh time.
	 */
	public void updateList(int count, boolean onError, boolean hasMore, String errormsg) {
		// isLoading is cleared on both success and error; the other fields change only on success.
		isLoading = false;
		if (!onError) {
			hasMoreData = hasMore;
			clearBeforeUpdate = false;
			// isReset is read here, before showLayoutEndState clears it, so only a first page
			// records the refresh time.
			if (isReset) {
				lastRefreshTime = System.currentTimeMillis();
			}
			firstLoad = false;
		}
		// With loadMoreEnabled false the footer offers no further page, while hasMoreData still
		// keeps what the server said.
		showLayoutEndState(count, onError, hasMore && loadMoreEnabled, errormsg);
	}

	/**
	 * As updateList; with showEnd, a list that has rows and no further page says so in its footer.
	 */
	public void updateList(int count, boolean onError, boolean hasMore, String errormsg,
			boolean showEnd) {
		updateList(count, onError, hasMore, errormsg);
		// Checked after updateList has run, so adapter.getCount() counts the rows including the
		// new page.
		if (showEnd && !onError && !hasMore && adapter != null && adapter.getCount() > 0
				&& listView != null && listView.getFootView() != null) {
			// Shows a fixed message in the footer.
			listView.getFootView().showNoIndicatorBar("没有更多了");
		}
	}

	/**
	 * Answer of a request sent with this list as callback: result[0] is the request type,
	 * result[1] the answer. The default does nothing.
	 */
	public void onResponse(Object... result) {
	}

	/**
	 * Failure of a request sent with this list as callback (type, code, message). The default
	 * only marks the list as no longer loading.
	 */
	public void onError(Object... result) {
		isLoading = false;
	}

	@Override
	public void onRequestResult(Object... result) {
		// The received array is passed on as the varargs array itself, so result[0] stays the
		// request type in onResponse.
		onResponse(result);
	}

	@Override
	public void onRequestFailed(Object... result) {
		// Passed on the same way, so onError sees the same array layout.
		onError(result);
	}
}
