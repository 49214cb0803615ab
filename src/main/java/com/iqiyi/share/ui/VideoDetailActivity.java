/*
 * Shows one cloud video's detail screen: an inline player, the poster's name, title, publish time,
 * like and comment counts, a paged comment list with an input box, a share popup and, for the
 * owner, a menu to change privacy or delete. dealIntentActivity copies the video model and
 * counters from the launching intent before any view is built, and onCreate fills the views from
 * those copies. Likes, comments and privacy changes update the counters and the model at once and
 * then send a request. Replies come back either through this activity's HttpDataDelegate methods
 * (delete) or through VideoStateObservable calls to updateVideoState, which is registered only
 * between onResume and onPause. On destroy the model, with any changed counts, is broadcast to the
 * app and outstanding requests are marked cancelled.
 */
package com.iqiyi.share.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.http.ErrorCode;
import com.iqiyi.share.controller.http.HttpTag;
import com.iqiyi.share.controller.http.delegate.HttpDataDelegate;
import com.iqiyi.share.controller.http.param.HttpDataParam;
import com.iqiyi.share.controller.observer.VideoStateObserver;
import com.iqiyi.share.controller.observer.observable.NetStateObservable;
import com.iqiyi.share.controller.observer.observable.UserLoginObservable;
import com.iqiyi.share.controller.observer.observable.VideoStateObservable;
import com.iqiyi.share.model.CloudVideoModel;
import com.iqiyi.share.model.UploadItem;
import com.iqiyi.share.model.UserLoginModel;
import com.iqiyi.share.model.VideoCommentListResponse;
import com.iqiyi.share.model.VideoStateModel;
import com.iqiyi.share.system.DataRequest;
import com.iqiyi.share.system.NetStatuesReceiver;
import com.iqiyi.share.system.TaskManager;
import com.iqiyi.share.ui.adapter.CommentAdapter;
import com.iqiyi.share.ui.view.CustomDialog;
import com.iqiyi.share.ui.view.IQIYIVideoComponent;
import com.iqiyi.share.ui.view.PullRefreshView;
import com.iqiyi.share.ui.view.SharePopView;
import com.iqiyi.share.ui.view.TitleBar;
import com.iqiyi.share.utils.CodeUtil;
import com.iqiyi.share.utils.DisplayUtil;
import com.iqiyi.share.utils.FileUtil;
import com.iqiyi.share.utils.IntentUtil;
import com.iqiyi.share.utils.MobileUtil;
import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.ServiceUtil;
import com.iqiyi.share.utils.ToastUtil;
import com.iqiyi.share.utils.VideoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes five callback roles: clicks for every view wired up here, HTTP replies for the delete
 * request, video-state updates from the observable, footer "load more" taps from the list, and
 * comment-deleted or show-keyboard calls from the comment adapter.
 */
public class VideoDetailActivity extends Activity implements View.OnClickListener,HttpDataDelegate,VideoStateObserver,PullRefreshView.OnClickFootViewListener,CommentAdapter.CommentCallBack{
	private IQIYIVideoComponent playerView;
	private ImageView privateIcon;
	private EditText commentInput;
	private Button sendButton;
	TextView textUserName;
	TextView textVideoDes;
	TextView textUpdateDate;
	TextView textSettingView;
	TextView textNetError;
	private UserLoginModel userLoginModel;
	private PopupWindow popupWindow;
	private TitleBar titleBar;
	private ImageButton videoLike;
	private TextView videoComment;
	private ImageButton videoShare;
	private PullRefreshView listView;
	private RelativeLayout headerView;
	private CommentAdapter adapter;
	private SharePopView shareView;
	private PopupWindow sharePop;
	private TextView favoriteNum;//点赞数量
	private String openStatus;//视频权限
	private String userName;//用户昵称
	/**
	 * likeNum and commentNum mirror videoModel and are written back to it whenever they change, so
	 * the model broadcast in onDestroy carries the counts shown on screen.
	 */
	private int likeNum = 0;	//点赞数量
	private int commentNum; //评论数量
	private String videoTitle;//视频标题
	private String description;
	private long createTime;
	private String updateTime;//发布时间
	private CloudVideoModel videoModel;//视频对象
	/**
	 * Read from the "detail_key_flag" extra: 1 opens the keyboard 200 ms after creation, 2 starts
	 * playback once the redirect address arrives, and any other value does neither.
	 */
	private int detailActivityAction;
	/**
	 * Starts from the "detail_show_share" extra and is forced true when the logged-in user owns
	 * the video; onCreate uses it to decide whether the title bar gets the more-menu button.
	 */
	private boolean isFromMyCloudVideo = false;
	private final int MSG_SHARE_BTN_ENABLE = 100;     // 其他分享按钮可以点击
	private final int MSG_MORE_BTN_ENABLE = 101;      // 设置为公开与删除按钮可以点击
	private final int MSG_SHOW_IME = 102;			  //显示软键盘
	private final int DIALOG_DELETE_VIDEO = 500;
	private final int DIALOG_SET_VIDEO_PUBLIC = 501;
	/**
	 * Compared with the untrimmed text length when sending, so 101 characters are refused even if
	 * some are trailing line breaks.
	 */
	private final int TEXT_SIZE_LIMIT = 100;
	/**
	 * Shares the value 500 with DIALOG_DELETE_VIDEO, but one is an activity request code and the
	 * other a managed dialog id, so the two are never compared.
	 */
	private final int REQUEST_CODE_GOTO_FULLSCREEN = 500;
	ImageView fullScreenBtn;
	View userNameClick;
	/**
	 * Current like state; onClick flips it before passing it to sendFavorite.
	 */
	boolean isFovarite = false;
	/**
	 * Each of these three holds only the latest request of its kind, so cancelHttpRequest can
	 * reach it on destroy.
	 */
	private HttpDataParam addCommentDataParam;
	private HttpDataParam favorDataParam;
	private HttpDataParam privacyDataParam; 
	/** The open status before the last privacy change, put back if the server refuses it. */
	private String openStatusBeforeChange;
	private Uri uri;
	private int duration;
	/**
	 * Stays null until either an existing local upload file or the redirect reply supplies a
	 * playable address.
	 */
	private String mFinalVideoUrl;
	private HttpDataParam mCurrentHttpparam;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_detail);
		// Must run before any view set-up, because it fills videoModel, the counters and
		// userLoginModel that every later step reads.
		dealIntentActivity(getIntent());
		titleBar = (TitleBar) findViewById(R.id.tb_titlebar);
		if(isFromMyCloudVideo) {
			titleBar.setTitleView("视频详情", R.drawable.actionbar_cancel_bg,R.drawable.btn_titlebar_more);
			titleBar.getRightButton().setOnClickListener(this);
		}else {
			titleBar.setTitleView("视频详情", R.drawable.actionbar_cancel_bg,null);
		}
		titleBar.getLeftButton().setOnClickListener(this);
		
		videoLike = (ImageButton) findViewById(R.id.ib_video_like);
		videoComment = (TextView) findViewById(R.id.tv_video_comment);
		favoriteNum = (TextView) findViewById(R.id.tv_video_like_num);
		videoShare = (ImageButton) findViewById(R.id.iv_video_share);
		videoLike.setOnClickListener(this);
		videoComment.setOnClickListener(this);
		videoShare.setOnClickListener(this);
		playerView = (IQIYIVideoComponent) findViewById(R.id.previewView);
		textUserName = (TextView) findViewById(R.id.user_name);
		userNameClick = findViewById(R.id.user_name_click);
		// The name tap opens the poster's friend page, so it is disabled when the viewer is the
		// poster.
		if(videoModel!=null && MobileUtil.isOwer(videoModel.getUid())) {//判断视频是否是自己发布的
			userNameClick.setEnabled(false);
		}
		else {
			userNameClick.setEnabled(true);
		}
		textVideoDes = (TextView) findViewById(R.id.video_title);
		textUpdateDate=(TextView)findViewById(R.id.date);
		textNetError=(TextView)findViewById(R.id.net_error_text);
		textNetError.setVisibility(View.GONE);
		textNetError.setOnClickListener(this);
		playerView.setOnClickListener(this);
		userNameClick.setOnClickListener(this);
		fullScreenBtn = (ImageView)playerView.getFullScreenBtn();
		fullScreenBtn.setOnClickListener(this);

		privateIcon=(ImageView)playerView.getPrivateBtn();
		privateIcon.setOnClickListener(this);
		
		listView = (PullRefreshView) findViewById(R.id.commentListView);
		// The adapter gets the model and the list so it can request comment pages and drive the
		// footer on its own.
		adapter=new CommentAdapter(this,videoModel,listView);
		adapter.setDeleteCallback(this);
		listView.setHasFooter(true);
		listView.initView();
		listView.setAdapter(adapter);
		listView.setOnClickFootViewListener(this);
		// The footer spins until the first comment page reaches updateVideoState.
		listView.getFootView().showCenterLoading();
		listView.setDividerHeight(0);

		// Logged out, the footer offers nothing to load, and onResume does not request comments
		// either.
		if(!userLoginModel.isLogin()){
			listView.setFootViewAddMore(false,false,false);
		}

		commentInput = (EditText) findViewById(R.id.user_input);
		sendButton = (Button) findViewById(R.id.btn_comment_send);
		sendButton.setOnClickListener(this);
		if(userLoginModel.isLogin()){
			textUserName.setText(userName);
		}else{
			textUserName.setText("我");
		}
	
		textVideoDes.setText(videoTitle);
		// createTime is scaled by 1000 before formatting, so it is read as seconds: 1,400,000,000
		// becomes 1,400,000,000,000 milliseconds.
		updateTime = CodeUtil.getPublishTime(createTime*1000);
		textUpdateDate.setText(updateTime);
		videoComment.setText("" + commentNum);
		favoriteNum.setText(""+likeNum);
		int id = isFovarite?R.drawable.video_list_item_like_pressed:R.drawable.video_list_item_like_normal;
		videoLike.setImageResource(id);
			
		if(detailActivityAction == 1){
			// The 200 ms delay lets the layout attach before the input takes focus and the
			// keyboard is requested.
			mHandler.sendEmptyMessageDelayed(MSG_SHOW_IME, 200);
		}
		// sharePop is created here and used by showSharePop without a null check, so this must run
		// during creation.
		initPopView();
		iniPlayer();
	}
	
	/**
	 * Called from onResume, so the screen stays awake while this window is in the foreground.
	 */
	private void keepScreenOn(){
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	/**
	 * Deserializes each string into an UploadItem; an entry that throws is skipped after its stack
	 * trace is printed, so the result can be shorter than the input. A null list gives null.
	 */
	public List<UploadItem> getCacheList(List<String> serList){
		List<UploadItem> uploadList;
		if(serList==null){
			uploadList=null;
		}else{
			uploadList=new ArrayList<UploadItem>();
			for(String serString:serList)
				try{
					UploadItem item=(UploadItem) FileUtil.getObjectFromSerString(serString);
					uploadList.add(item);
				}catch (Exception e) {
					e.printStackTrace();
				}
		}
		return uploadList;
	}
	
	/**
	 * Scans the recent-uploads list and returns the stored path of the first item whose file id
	 * matches, or null when none does.
	 */
	public String getPathFromLocalCache(String fileId){
		List<String> serLocalCacheList=ServiceUtil.getRecentUploadedVideoList();
		List<UploadItem> localCacheList=getCacheList(serLocalCacheList);
		for(UploadItem item:localCacheList){
			if(item.getFileId().equals(fileId)){
				QLog.p("Find video in local cache");
				return item.getVideoPath();
			}
		}
		return null;
	}

	
	/**
	 * Prefers the uploader's local file when it is listed in the recent-upload cache and still
	 * exists on disk; otherwise the playable address is fetched through getRedirectUrl. The
	 * private icon is shown only to logged-in users.
	 */
	public void iniPlayer(){
			playerView.setVideoModel(videoModel);
			playerView.setOpid(videoModel.getOpId());
			playerView.setDuration(videoModel.getDuration());
			if(userLoginModel.isLogin()){
				playerView.showPrivateIcon();
			}
			String videoPath=getPathFromLocalCache(videoModel.getFildId());
			if(videoPath!=null&&FileUtil.exists(videoPath)){
				mFinalVideoUrl=videoPath;
				playerView.setVideoPath(mFinalVideoUrl);
			}
			// mFinalVideoUrl is only set just above at this point, so the redirect request starts
			// exactly when no usable local file was found.
			if(mFinalVideoUrl == null)
				getRedirectUrl();
			
	}
	
	/**
	 * Marks each outstanding request as cancelled; the comment-list request is owned by the
	 * adapter and fetched from it.
	 */
	private void cancelHttpRequest(){
		if(favorDataParam!=null){
			favorDataParam.setCancelled(true);
		}
		if(addCommentDataParam!=null){
			addCommentDataParam.setCancelled(true);
		}
		if(privacyDataParam!=null){
			privacyDataParam.setCancelled(true);
		}
		if(adapter.getCommentListRequest()!=null){
			adapter.getCommentListRequest().setCancelled(true);
		}
	}
	
	/**
	 * Hands the current position, play state (0 playing, 1 paused), title, ids and the address as
	 * intent data to MovieActivity. The inline player is paused and released before the new
	 * activity starts, and the result returns through onActivityResult.
	 */
	private void gotoFullScreen(){
		// Until the redirect request answers there is no address to play full screen.
		if (mFinalVideoUrl == null) {
			return;
		}
		Intent intent = new Intent(this,MovieActivity.class);

		intent.putExtra("progress_value", playerView.getPosition());
		intent.putExtra("play_state",(playerView.isPlaying()?0:1));	
		intent.putExtra("title", videoModel.getFileName());//传递一个视频的标题
		intent.putExtra("tv_id", videoModel.getTvId());
		intent.putExtra("uid", videoModel.getUid());
		intent.putExtra("detail", true);
		
		Uri uri = Uri.parse(mFinalVideoUrl);
		intent.setData(uri);
		playerView.pause();
		playerView.release();
		QLog.p("allen player goto FullScreen "+ playerView.getPosition());
		startActivityForResult(intent,REQUEST_CODE_GOTO_FULLSCREEN);
	}
	
	
	@Override
	 protected void onActivityResult(int requestCode,int resultCode,Intent data){
		// Restores the inline player at the position and state the full-screen activity returned,
		// using 0 for any missing extra.
		if(requestCode==REQUEST_CODE_GOTO_FULLSCREEN){
				int playState = data.getIntExtra("play_state", 0);
				int position = data.getIntExtra("progress_value", 0);
					playerView.resumePlayer(position, playState);
			}
		super.onActivityResult(requestCode,resultCode,data);
	}
	

	@Override
	protected void onDestroy() {
		// The broadcast goes out first so listeners receive the final counts, like state and open
		// status, then pending requests are marked cancelled.
		UpdateCloudVideo();
		cancelHttpRequest();
		playerView.finishVideoFeedBack();
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		// Both observers are dropped while paused and registered again in onResume, so video-state
		// replies that arrive while this screen is paused are not delivered here.
		NetStateObservable.getInstance().removeObserver(playerView);
		playerView.pause();
		VideoStateObservable.getInstance().removeObserver(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		NetStateObservable.getInstance().registerObserver(playerView);
		VideoStateObservable.getInstance().registerObserver(this);
		if(userLoginModel.isLogin()){
			// The comment list is refreshed every time the screen comes to the foreground, but
			// only for a logged-in user.
			adapter.getRefreshData();
		}
		keepScreenOn();
		super.onResume();
	}
	
	public void dealIntentActivity(Intent intent){//获取传入的视频信息
		videoModel = (CloudVideoModel) intent.getSerializableExtra("detail_video");
		if(videoModel!=null){
			likeNum=videoModel.getLikeNum();
			commentNum=videoModel.getCommentNum();
			openStatus=videoModel.getOpenStatus();
			userName=videoModel.getUserNick();//用户昵称
			videoTitle=videoModel.getFileName();
			description=videoModel.getDescription();
			createTime=videoModel.getCreateTime();
			isFovarite = videoModel.isLike();
		}

		// Missing extras default to 0 and false.
		detailActivityAction = intent.getIntExtra("detail_key_flag", 0);
		isFromMyCloudVideo = intent.getBooleanExtra("detail_show_share", false);

		// The login state is taken once here; later checks of userLoginModel use this snapshot,
		// while getAuthToken and isSameUser read the observable again.
		userLoginModel = UserLoginObservable.getInstance().getData(); 
		if(userLoginModel.isLogin()){
			String loginUserId=userLoginModel.getBaseUserInfoModel().getUid();
			if(loginUserId.equals(videoModel.getUid())){
				isFromMyCloudVideo = true;
			}
		}
	}
	
	/**
	 * Builds the more menu on the first call only, then each call toggles it. For a logged-out
	 * user the privacy row and its divider are hidden, leaving only delete.
	 */
	public void showPopup() {
		if(popupWindow == null) {
			LayoutInflater layoutInflater
			= (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			ViewGroup menuView = (ViewGroup) getLayoutInflater().inflate(R.layout.layout_video_detail_more_dialog, null);
			popupWindow = new PopupWindow(menuView,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			textSettingView = (TextView) menuView.findViewById(R.id.setting_item);
			if(!userLoginModel.isLogin()){
				RelativeLayout settingLayout=(RelativeLayout) menuView.findViewById(R.id.rl_setting_item);
				settingLayout.setVisibility(View.GONE);
				View line=menuView.findViewById(R.id.divider);
				line.setVisibility(View.GONE);
			}
			textSettingView.setOnClickListener(this);
			TextView textDeleteView = (TextView) menuView.findViewById(R.id.delete_item);
			textDeleteView.setOnClickListener(this);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					mHandler.sendEmptyMessage(MSG_MORE_BTN_ENABLE);
				}
			});
		}

		if(popupWindow.isShowing()) {
			popupWindow.dismiss();
		}else {
			// Status "3" is treated as private, so the item offers to make the video public; any
			// other value offers to make it private.
			if(videoModel.getOpenStatus().equals("3")){
				textSettingView.setText(R.string.video_detail_set_video_public);
			}
			else{
				textSettingView.setText(R.string.video_detail_set_video_private);
			}
			// The right button stays disabled while the menu shows; the dismiss listener posts
			// MSG_MORE_BTN_ENABLE to enable it again.
			titleBar.getRightButton().setEnabled(false);
			int w1 = titleBar.getRightButton().getWidth();
			int w2 = DisplayUtil.dipToPx(108);
			int w3 = DisplayUtil.dipToPx(8);
			// Puts the menu's right edge 8dp inside the button's right edge. At density 2 with a
			// 48px button: -(216 - 48 + 16) = -184, so the 216px menu spans buttonLeft-184 to
			// buttonLeft+32, which is 16px inside the button's right edge.
			int xoffset = - (w2-w1+w3);
			
			popupWindow.showAsDropDown(titleBar.getRightButton(), xoffset, 8);
		}
	}
	
	/**
	 * Optimistic: the request is sent, then the icon, count and model change without waiting for a
	 * reply. The count is clamped at zero, so unliking at 0 gives -1, then 0.
	 */
	public void sendFavorite(boolean isFavor){
		String token=getAuthToken();
	     
		favorDataParam=VideoUtil.changeVideoLike(token,videoModel.getOpId(),isFavor);
		int id = isFavor?R.drawable.video_list_item_like_pressed:R.drawable.video_list_item_like_normal;
		videoLike.setImageResource(id);
			
		
		if(isFavor){
			likeNum++;
		}
		else{
			likeNum--;
			}	
		if(likeNum<0){
			likeNum=0;
		}
		favoriteNum.setText(""+likeNum);
		videoModel.setLike(isFavor);
		videoModel.setLikeNum(likeNum);
	}
	/**
	 * Created on the main thread as a field initializer, so its messages run on the UI thread; it
	 * only re-enables buttons and shows the keyboard.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case MSG_SHARE_BTN_ENABLE:
				if(videoShare!=null){
					videoShare.setEnabled(true);
				}
				break;
				
			case MSG_MORE_BTN_ENABLE:
				titleBar.getRightButton().setEnabled(true);
				break;
				
			case MSG_SHOW_IME:
				commentInput.requestFocus();
				setImeVisibility(true);
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Posted rather than run directly, so showSoftInput runs after requestFocus has taken effect.
	 */
	private Runnable mShowImeRunnable = new Runnable() {
		public void run() {
			InputMethodManager imm = (InputMethodManager)
					getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.showSoftInput(commentInput, 0);
			}
		}
	};
	
	private void setImeVisibility(boolean visible) {
		if (visible) {
			mHandler.post(mShowImeRunnable);
		} else {
			// A queued show is removed first so it cannot reopen the keyboard after this hide.
			mHandler.removeCallbacks(mShowImeRunnable);
			InputMethodManager imm = (InputMethodManager)
					getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
			}
		}
	}
	
	/**
	 * Returns null when no user is logged in.
	 */
	public String getAuthToken(){    //获取网络请求标识
        String token = null;
        UserLoginModel mUserLoginModel = UserLoginObservable.getInstance().getData();   //拿到用户登录单例
               if(mUserLoginModel.isLogin()) {
                    token = mUserLoginModel.getBaseUserInfoModel().getAccessToken();  //获取token
               }else{
                    QLog.e("用户未登录");
               }		
               return token;
        }
	
	/**
	 * Blank text is ignored. Offline, only a toast is shown and the keyboard hidden. Otherwise the
	 * request is sent and the count and list are updated at once; the server's comment id is
	 * attached later in updateVideoState.
	 */
	public void sendComment(String comment){
		if(!TextUtils.isEmpty(comment)){
			if(NetStatuesReceiver.getNetStatues()==NetStatuesReceiver.NetStatues.UNAVAILABLE){
				ToastUtil.ToastShort("添加评论失败,网络连接不可用");
				setImeVisibility(false);
			}else{
				String token=getAuthToken();
				addCommentDataParam=VideoUtil.addVideoComment(token, videoModel.getOpId(), comment);
				commentNum++;
				videoModel.setCommentNum(commentNum);
				videoComment.setText(""+commentNum);
				adapter.addComment(comment);
				setImeVisibility(false);

			}
		}
	}

	/**
	 * Toggles the share popup. The x offset places it left of the anchor; the y offset lines up
	 * its vertical centre with a 40dp-tall anchor. With a 120px popup and 40dp = 80px: -(120 -
	 * (120-80)/2) = -100, so its centre sits 40px above the anchor's bottom, the anchor's centre.
	 */
	public void showSharePop(View view){
		if(sharePop.isShowing()){
			sharePop.dismiss();
		}
		else{
			// Disabled while the popup shows; initPopView's dismiss listener posts
			// MSG_SHARE_BTN_ENABLE to enable it again.
			videoShare.setEnabled(false);
			shareView.setIconBackground();
			sharePop.showAsDropDown(view, -shareView.getViewWidth(), -(shareView.getViewHeight()-(shareView.getViewHeight()-DisplayUtil.dipToPx(40))/2));
		}

	}
	private void initPopView(){
		shareView=new SharePopView(VideoDetailActivity.this);
		// The popup is sized to the share view's own dimensions, which showSharePop reuses for its
		// offsets.
		sharePop=new PopupWindow(shareView,shareView.getViewWidth(), shareView.getViewHeight());
		shareView.setCloudeVideoModel(videoModel, sharePop);
		sharePop.setOutsideTouchable(true);
		sharePop.setBackgroundDrawable(new BitmapDrawable());
		sharePop.setAnimationStyle(R.style.PopupAnimation);
		sharePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				mHandler.sendEmptyMessage(MSG_SHARE_BTN_ENABLE);
			}
		});

	}

	/**
	 * Passes the model and a fixed sns code to ThirdPartyShareActivity.
	 */
	public void gotoThirdPartyShare() {
		Intent intent = new Intent(this, ThirdPartyShareActivity.class);
		intent.putExtra("third_party_share_video_model", videoModel);
		intent.putExtra("third_party_share_sns", 110);
		startActivity(intent);
	}


	/**
	 * The reply comes to this activity's onHttpRecvOK or onHttpRecvError tagged GET_VIDEO_DELETE.
	 * The request is not stored, so cancelHttpRequest does not reach it.
	 */
	public void deleteVideo(){
		String token=getAuthToken();
		HttpDataParam request=DataRequest.getCloudVideoDelete(token, videoModel.getFildId());
		TaskManager.startDataRequest(request, this);
	}

	/**
	 * Saves the old status for rollback, then flips the local status between "1" and "3" based on
	 * its current value rather than on the argument; setVideoAuth passes the opposite value, so
	 * the two agree. The success toast appears at once, and a refusal arrives later in
	 * updateVideoState.
	 */
	public void sendVideoPrivacy(String openStatus){
		String token=getAuthToken();
		openStatusBeforeChange=videoModel.getOpenStatus();
		privacyDataParam=VideoUtil.changeVideoAuth(token, videoModel.getFildId(),openStatus);
		if(videoModel.getOpenStatus().equals("3")){
			videoModel.setOpenStatus("1");
			if(textSettingView != null) {
				textSettingView.setText(R.string.video_detail_set_video_public);
			}
		}
		else{
			videoModel.setOpenStatus("3");
			if(textSettingView != null) {
				textSettingView.setText(R.string.video_detail_set_video_private);
			}
		}
		ToastUtil.ToastShort(this,videoModel.getOpenStatus().equals("3")?R.string.video_detail_set_video_private_done:R.string.video_detail_set_video_public_done);
		playerView.showPrivateIcon();

	}

	public void setVideoAuth() {
		// Offline, nothing is sent and the status stays as it is.
		if(NetStatuesReceiver.getNetStatues()==NetStatuesReceiver.NetStatues.UNAVAILABLE){
			ToastUtil.ToastShort("改变视频权限失败,网络连接不可用");
		} else {
			if(videoModel.getOpenStatus().equals("3")) {
				sendVideoPrivacy("1");
			} else {
				sendVideoPrivacy("3");
			}
		}
	}

	
	/**
	 * Managed dialogs: each id is built once here and reused by later showDialog calls with that
	 * id.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id){
		case DIALOG_DELETE_VIDEO:
			dialog= new CustomDialog.Builder(this).
				setMessage("是否删除该视频").
				setNegativeButton("取消", null).
				setPositiveButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						deleteVideo();
					}
				}).create();
			break;
		case DIALOG_SET_VIDEO_PUBLIC:
			dialog= new CustomDialog.Builder(this).
				setTitle("提示").
				setMessage("将视频设置为公开").
				setNegativeButton("取消", null).
				setPositiveButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						setVideoAuth();
					}
				}).create();
			break;
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		
	
		return dialog;
	}
	
	public void gotoAfriendActivity() {
		// Opens the poster's friend page only when the viewer is not the poster.
		if(!MobileUtil.isOwer(videoModel.getUid())) {
			Intent intent= IntentUtil.goToAFriendActivityIntent(this,videoModel.getUid(),videoModel.getUserNick(),videoModel.getIsFriend());
			startActivity(intent);
		}
	}
	
	/**
	 * Decides by user id alone: false when logged out, when the stored id is null, or when the ids
	 * differ.
	 */
	public boolean isSameUser(String uid){
		boolean isSameUser=false;
		UserLoginModel mUserLoginModel = UserLoginObservable.getInstance().getData(); 
           if(mUserLoginModel.isLogin()) {
        	    String userName= mUserLoginModel.getBaseUserInfoModel().getUserNick();
        	    String userId=mUserLoginModel.getBaseUserInfoModel().getUid();
                if(userId!=null&&userId.equals(uid)){//最终通过userId来判断用户是否相同；
                	return true;
                }
           }
		return isSameUser;
	}
	
	public void gotoLoginActivity(){
         Intent intent = new Intent(this, LoginActivity.class);
         startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		// Views from the title bar, the player, the more menu and the comment area all share this
		// listener, so each case is keyed by view id.
		int id = v.getId();
		switch(id){
		case R.id.user_name_click:
			if(userLoginModel.isLogin()){
				gotoAfriendActivity();
			}
			break;
			
		case R.id.ib_video_like:
			if(userLoginModel.isLogin()){
				// The state is flipped before sending, so sendFavorite receives the new state.
				isFovarite = !isFovarite;
				sendFavorite(isFovarite);
			}
			else{
				gotoLoginActivity();
			}
			break;
			
		case R.id.tv_video_comment:
			if(userLoginModel.isLogin()){
				commentInput.requestFocus();
				setImeVisibility(true);
			}else{
				gotoLoginActivity();
			}
			break;
			
		case R.id.iv_video_share:
			showSharePop(videoShare);
			break;
			
		case R.id.delete_item:
			// The menu is dismissed first so it does not stay over the confirmation dialog.
			if(popupWindow != null) {
				popupWindow.dismiss();
			}
			showDialog(DIALOG_DELETE_VIDEO);
			break;
			
		case R.id.ib_titlebar_leftbutton:
			finish();
			overridePendingTransition(R.anim.activity_exit_still,
					R.anim.activity_scale_exit);
			break;
			
		case R.id.ib_titlebar_rightbutton:
			showPopup();
			break;
			
		case R.id.setting_item:
			if(popupWindow != null) {
				popupWindow.dismiss();
			}
			setVideoAuth();
			break;
			
		case R.id.btn_comment_send:
			if(userLoginModel.isLogin()){
				String content=commentInput.getText().toString();
				// Trimmed text is used only to spot blank input (for example "\n\n"); the raw text
				// is measured and sent.
				String trimContent=CodeUtil.trimEnter(content);
				if(TextUtils.isEmpty(trimContent)){
					ToastUtil.ToastShort("输入内容为空");
				}
				else if(content.length()>TEXT_SIZE_LIMIT){
					ToastUtil.ToastShort(getString(R.string.share_write_content_limit));
				} else {
					sendComment(content);
					// Without a network nothing was sent, so the text stays for another try.
					if(NetStatuesReceiver.getNetStatues()!=NetStatuesReceiver.NetStatues.UNAVAILABLE){
						commentInput.setText("");
					}
				}
			} else {
				gotoLoginActivity();
			}
			break;
		case R.id.iv_video_private:
			if(userLoginModel.isLogin()){
				// Confirmation goes through DIALOG_SET_VIDEO_PUBLIC, whose OK button calls
				// setVideoAuth.
				showDialog(DIALOG_SET_VIDEO_PUBLIC);
			}
			break;
		case R.id.iv_fullscreen:
			gotoFullScreen();
			break;
		case R.id.net_error_text:
			if(userLoginModel.isLogin()){
				// Retry after a failed load: requests the list again, hides the error text and
				// sets the footer back to loading.
				adapter.getRefreshData();
				textNetError.setVisibility(View.GONE);
				listView.setFootViewAddMore(true, true, false);
			}
			break;
		default:
			break;
		}
	}

	private TextWatcher mTextwatcher;
	/**
	 * Registers mTextwatcher on the comment box; each change re-reads the whole text rather than
	 * using the callback arguments.
	 */
	private void initTextListener(){
		mTextwatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String content = commentInput.getText().toString();
				int length = content.length();
				int restLength = TEXT_SIZE_LIMIT - length;
			}	
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		};
		commentInput.addTextChangedListener(mTextwatcher);
	}
	
	/**
	 * Both broadcasts carry the same action prefix, check value and model under "detail_video".
	 * Only the action differs between update and delete. They stay inside this app.
	 */
	private void UpdateCloudVideo(){
		// Receivers get the model as it is at destroy time, including counts, like state and open
		// status changed on this screen.
		Intent intent=new Intent();
		intent.setAction("com.iqiyi.share.ui.TextureVideoDetail.update_cloud_video");
		intent.putExtra("com.iqiyi.share.ui.TextureVideoDetail.check", "75d3e912185582a335a717ee25c74149d8873eaf12088d77");
		intent.putExtra("detail_video", videoModel);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}
	
	/**
	 * Sent only after the server confirms the delete, just before this screen finishes.
	 */
	private void deleteCloudVideo(){
		Intent intent=new Intent();
		intent.setAction("com.iqiyi.share.ui.TextureVideoDetail.delete_cloud_video");
		intent.putExtra("com.iqiyi.share.ui.TextureVideoDetail.check", "75d3e912185582a335a717ee25c74149d8873eaf12088d77");
		intent.putExtra("detail_video", videoModel);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}
	
	
	/**
	 * Resolves the model's mp4 address through a request with its own delegate. On success the
	 * player gets the address and, for action 2 only, starts playing. On failure a toast is shown
	 * and mFinalVideoUrl stays null, so full screen stays unavailable.
	 */
	private void getRedirectUrl(){
		mCurrentHttpparam = DataRequest.getVideoRedirectUrl(videoModel.getMp4Url());
		TaskManager.startDataRequest(mCurrentHttpparam, new HttpDataDelegate(){

			@Override
			public void onHttpRecvOK(HttpTag.HttpDataTag tag, Object result, Object extraInfo) {
				mFinalVideoUrl = (String)result;
				playerView.setVideoPath(mFinalVideoUrl);
				if(detailActivityAction == 2){
					playerView.startPlay();
				}
			}

			@Override
			public void onHttpRecvError(HttpTag.HttpDataTag tag, ErrorCode retCode, String errorMsg, Object extraInfo) {
				ToastUtil.ToastShort("视频加载失败，请重试");
			}

			@Override
			public void onHttpRecvCancelled(HttpTag.HttpDataTag tag, Object extraInfo) {
			}
		});
	}
	
	@Override
	public void onHttpRecvOK(HttpTag.HttpDataTag tag, Object result, Object extraInfo) {
		// Only the delete reply is acted on here: the model is broadcast as deleted, then the
		// screen closes.
		if(tag==HttpTag.HttpDataTag.GET_VIDEO_DELETE){
			deleteCloudVideo();
			finish();
		}
		else if(tag==HttpTag.HttpDataTag.GET_CHANGE_AUTH){

		}

	}

	@Override
	public void onHttpRecvError(HttpTag.HttpDataTag tag, ErrorCode retCode,
			String errorMsg, Object extraInfo) {
		if(tag==HttpTag.HttpDataTag.GET_VIDEO_DELETE){
			// The screen stays open and shows the server's message with the failure.
			ToastUtil.ToastShort("删除视频失败, "+errorMsg);
		}
		else if(tag==HttpTag.HttpDataTag.GET_CHANGE_AUTH){
			
		}

	}

	@Override
	public void onHttpRecvCancelled(HttpTag.HttpDataTag tag, Object extraInfo) {

	}


	@Override
	public void onClickFootView() {
		adapter.getData();
	}

	@Override
	public void updateVideoState(VideoStateModel mVideoStateModel) {
		if(mVideoStateModel.getOperationCode()==VideoStateModel.VideoOperationCode.VIDEO_ADD_COMMENT){//添加评论
			if(mVideoStateModel.isOperateSuccess()){
				// The comment added locally in sendComment receives its server id.
				adapter.updateCommentid(mVideoStateModel.getCommentId());
			}
			else{
				ToastUtil.ToastShort("添加评论失败  ");
			}
		}

		else if(mVideoStateModel.getOperationCode()==VideoStateModel.VideoOperationCode.VIDEO_GET_COMMENT_LIST){//获取评论列表数据
			VideoCommentListResponse commentListRes=mVideoStateModel.getmVideoCommentListResponse();
			if(commentListRes!=null){
				if(commentListRes.getVideoCommentList()!=null){
					// The count is the video's total that the reply gives, not the size of this page.
					commentNum=commentListRes.getCmtNum();
					videoModel.setCommentNum(commentNum);
					videoComment.setText(""+commentNum);
				}
				adapter.addData(commentListRes);
				// The footer offers more only while the reply reports further pages.
				listView.setFootViewAddMore(false, commentListRes.hasMore(),false);
			}
			else{
				// A missing response is shown as a network error; tapping the error text retries
				// through onClick.
				textNetError.setVisibility(View.VISIBLE);
				listView.setFootViewAddMore(false, false, false);
			}

		}
		else if(mVideoStateModel.getOperationCode()==VideoStateModel.VideoOperationCode.VIDEO_CHANGE_AUTH){
			// The status was flipped before the server answered; a refusal puts it back on the
			// screen that made the change.
			if(!mVideoStateModel.isOperateSuccess() && openStatusBeforeChange!=null){
				videoModel.setOpenStatus(openStatusBeforeChange);
				playerView.showPrivateIcon();
				ToastUtil.ToastShort("改变视频权限失败, "+mVideoStateModel.getErrorMsg());
			}
		}
		else if(mVideoStateModel.getOperationCode()==VideoStateModel.VideoOperationCode.VIDEO_ADD_LIKE){
			
		}
		else if(mVideoStateModel.getOperationCode()==VideoStateModel.VideoOperationCode.VIDEO_REMOVE_LIKE){
			
		}
		else if(mVideoStateModel.getOperationCode()==VideoStateModel.VideoOperationCode.VIDEO_DELETE_COMMENT){//删除评论
			// A successful delete needs no work here, because deleteItem already updated the
			// count.
			if(!mVideoStateModel.isOperateSuccess()){
				ToastUtil.ToastShort("删除评论失败  ");
			}
		}
	}

	@Override
	public void deleteItem() {
		commentNum--;
		if(commentNum<0){
			commentNum=0;
		}
		videoModel.setCommentNum(commentNum);
		videoComment.setText(""+commentNum);
	}

	@Override
	public void showIME() {
		commentInput.requestFocus();
		setImeVisibility(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.activity_exit_still,
					R.anim.activity_scale_exit);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
