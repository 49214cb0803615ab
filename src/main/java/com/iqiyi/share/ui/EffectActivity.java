/*
 * Drives the screen where a user trims a video, picks background music and a mix between the
 * original sound and the music, then saves the result or passes it on for sharing. The clip range
 * comes from the ClipView seek callbacks, and the music and volume come from the item views and
 * the seek bar. Each save, share or capture reply first looks for a matching finished clip and
 * otherwise asks VideoClipController to render one. Its callbacks drive a progress dialog and then
 * branch on how the screen was launched. Sharing runs through an in-page channel layer, a
 * write-content layer and, for WeChat, a file-id reply handed to a Handler and tagged with
 * messageId. Baidu location and several statistics strings are attached along the way.
 */
package com.iqiyi.share.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.iqiyi.share.R;
import com.iqiyi.share.controller.http.ErrorCode;
import com.iqiyi.share.controller.http.HttpTag;
import com.iqiyi.share.controller.http.delegate.HttpDataDelegate;
import com.iqiyi.share.controller.observer.observable.GlobalSettingObservable;
import com.iqiyi.share.controller.observer.observable.SnsBindObservable;
import com.iqiyi.share.controller.upload.UploadManager;
import com.iqiyi.share.controller.video.VideoClipController;
import com.iqiyi.share.model.AppStatEditData;
import com.iqiyi.share.model.FileIdResponse;
import com.iqiyi.share.model.GlobalSetting;
import com.iqiyi.share.model.SnsBindInfoModel;
import com.iqiyi.share.model.UploadItem;
import com.iqiyi.share.model.VideoClipModel;
import com.iqiyi.share.model.VideoProcessorModel;
import com.iqiyi.share.model.VideoProperty;
import com.iqiyi.share.system.ActivitiesInfo;
import com.iqiyi.share.system.DataRequest;
import com.iqiyi.share.system.NetStatuesReceiver;
import com.iqiyi.share.system.TaskManager;
import com.iqiyi.share.system.Tools;
import com.iqiyi.share.ui.view.ClipView;
import com.iqiyi.share.ui.view.CustomDialog;
import com.iqiyi.share.ui.view.CustomLayout;
import com.iqiyi.share.ui.view.MusicItemView;
import com.iqiyi.share.ui.view.PreviewView;
import com.iqiyi.share.utils.DialogUtil;
import com.iqiyi.share.utils.FileUtil;
import com.iqiyi.share.utils.GlobalSettingUtil;
import com.iqiyi.share.utils.ImageUtil;
import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.ServiceUtil;
import com.iqiyi.share.utils.ToastUtil;
import com.iqiyi.share.utils.VideoUtil;
import com.iqiyi.share.utils.sharedpref.SPClientStatistics;
import com.iqiyi.share.utils.sharedpref.SPGlobalSettingUtil;
import com.iqiyi.share.wxapi.WxShareUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity itself receives the preview, click, clip-seek, music-item, seek-bar, clip-rendering
 * and HTTP callbacks through these interfaces; the methods below route each one.
 */
public class EffectActivity extends BaseActivity implements PreviewView.OnPreviewViewDelegate, View.OnClickListener, ClipView.OnSeekListener, MusicItemView.OnItemViewClickListener,
		SeekBar.OnSeekBarChangeListener, VideoClipController.VideoClipDelegate, HttpDataDelegate{
	
	/******整体布局********/
	private RelativeLayout wholeLayout;
	/**
	 * Has a touch listener set in onCreate so the action bar is laid out again on each touch.
	 */
	private ScrollView scrollView;//编辑效果界面滑动效果
	
	/**
	 * Brought to the front in onCreate and laid out and redrawn on each touch down, up or cancel
	 * of the scroll view, so it stays drawn over the scrolled content.
	 */
	private View actionbarView;
	
	private ImageView cancelImage;//取消按钮
	private Button shareToWeixinButton;//完成/微信分享按钮
	private Button saveButton;//保存按钮
	private Button nextButton;//下一步按钮
	private PreviewView previewView;//视频预览播放区域
	private TextView textDuration;//剪切视频时间长度
	private ClipView clipView;//剪辑条，选择视频时间区域
	private TextView sourcePercentView;//显示原音百分比
	private TextView aacPercentView;//显示伴音百分比
	private LinearLayout aacLayout;//伴音百分比区域，无背景音乐时隐藏
	private SeekBar volumeSeekbar;//调节原始声音与伴奏混音比例
	
	Animation animation;
	
	/**********分享渠道选择*********/
	private LinearLayout protocolLayout;	//用户协议
	private RelativeLayout shareLayout;	//分享渠道选择层
	
	/********************写分享内容相关*********************/
	private RelativeLayout writeContentLayout;
	private TextView titleText;
	private EditText contentText;
	private TextView leftSizeTextView;
	private ImageView sendImage;
	private ImageView cancelWriteContentImage;
	private String writeTitle;	//标题字符串
	private int writeHint;	//提示字符串ID
	/**
	 * Compared with the plain String length of the typed text, so each Java char counts as one
	 * toward the limit.
	 */
	private final int TEXT_SIZE_LIMIT = 50;	//分享内容字数限制
	/**
	 * Set to true by dealActivityFromUIChange for capture and WeChat requests; showSaveButton then
	 * keeps the save button gone whatever the clip state.
	 */
	private boolean hideSaveButton = false;	//是否隐藏保存按钮
	
	//音乐区域相关
	private final int MUSIC_LOCAL_INDEX = 1;
	/**
	 * Filled in onCreate by looking up the id at the same index in musicViewItemIds, so this
	 * array, that one and soundMusicItemIds must keep the same length, 14 here; index 0 is the
	 * no-music entry.
	 */
	private MusicItemView[] musicItemViews = {null, null, null, null, null, null, null, null, null, null, null, null, null, null};	//音乐选项列表
	private int[] musicViewItemIds = {
		R.id.music_item_view_00,
		R.id.music_item_view_local,
		R.id.music_item_view_01,
		R.id.music_item_view_02,
		R.id.music_item_view_03,
		R.id.music_item_view_04,
		R.id.music_item_view_05,
		R.id.music_item_view_06,
		R.id.music_item_view_07,
		R.id.music_item_view_08,
		R.id.music_item_view_09,
		R.id.music_item_view_10,
		R.id.music_item_view_11,
		R.id.music_item_view_12
	};	//音乐选项列表ID
	/**
	 * Passed with the current index to previewView.updateBackgroundMusic; 0 sits at the no-music
	 * index and -1 marks the local entry, whose file is supplied separately through
	 * setLocalMusicFilePath.
	 */
	private int[] soundMusicItemIds = {
		0,
		-1,	//本地音乐
		R.raw.music_item_01,
		R.raw.music_item_02,
		R.raw.music_item_03,
		R.raw.music_item_04,
		R.raw.music_item_05,
		R.raw.music_item_06,
		R.raw.music_item_07,
		R.raw.music_item_08,
		R.raw.music_item_09,
		R.raw.music_item_10,
		R.raw.music_item_11,
		R.raw.music_item_12
	};	//音乐对应的资源ID

	/**
	 * Set to true when the picker returns a file and back to false once updateMusicSelect applies
	 * it, so a later tap on the local item opens the picker again.
	 */
	private boolean hasValidLocalMusic = false;	//是否拥有有效的本地音乐
	/**
	 * Cleared by updateMusicSelect whenever a non-local item is applied, so clip models built
	 * afterwards carry a null local path.
	 */
	private String localMusicFilePath = null;	//本地音乐路径
	
	/**
	 * Used as the original-sound share while index 0 is selected; the slider reads and writes this
	 * value only in that case.
	 */
	private int noMusicVolumePercent = 100;	//没有音乐时的视频声音
	/**
	 * Original-sound share while a music item is selected; the music share is 100 minus this, as
	 * getAacFormatString and the statistics show.
	 */
	private int volumePercent = 50;	//伴奏和视频的混合声音
	
	/**
	 * Index into the three music arrays; 0 means no background music and 1 the local file.
	 */
	private int currentMusicItemIndex = 0;	//当前音乐ID
	
	/**
	 * Ids given to showDialog and built in onCreateDialog.
	 */
	private final int DIALOG_VIDEO_OPEN_FAILED = 600;	//视频打开失败
	private final int DIALOG_WAITING_PROCESS_VIDEO_CLIP = 601;	//等待剪辑视频
	private final int DIALOG_WAITING_GET_FILE_ID = 602;	//等待获取视频ID
	private final int DIALOG_SELECT_SHARE_ID = 603;	//二次选择分享渠道
	private final int DIALOG_VIDEO_LENGTH_LIMIT = 604;	//视频时间过短
	private final int DIALOG_2G_3G_UPLOAD_NOTICE = 605;	//2G/3G上传提示
	private final int DIALOG_NO_NET_NOTICE = 606;	//无网络提示
	private final int DIALOG_VIDEO_GONE = 607;//原视频被删除
	
	/**
	 * Milliseconds the clip progress dialog stays at 100% before finishProgress has it closed
	 * through the handler.
	 */
	private long TIME_TO_WAIT_FULL_PROGRESS = 500;	//滚到100%的时间间隔
	
	private VideoClipController videoClipController;	//视频剪辑逻辑控制
	private ProgressDialog waitClipingDialog;	//正在剪辑时显示的对话框
	private ProgressDialog waitGetFileIdDialog;	//正在获取文件ID时显示的对话框
	
	private String currentPath;	//原视频路径
	private Uri currentUri;	//原视频uri
	/**
	 * Filled by addNewRecord after each successful render and searched by getExistRecord, so
	 * repeating a save or share with unchanged settings reuses the earlier output instead of
	 * rendering again. Held only in memory for this activity instance.
	 */
	private ArrayList<VideoClipModel> processedList;	//内存缓存视频剪辑列表
	/**
	 * Set by onDurationValidate from the preview; ClipView ratios are multiplied by it to get the
	 * clip start and length.
	 */
	private int videoDuration;
	
	//百度地图相关
	private LocationClient mLocationClient;
	/**
	 * Stays null until the location listener receives a fix; copied as it is into processor models
	 * and upload items.
	 */
	private String willShareLatitude;	//纬度值
	private String willShareLongitude;	//经度值
	/**
	 * Serial tag for file-id replies; getVideoFileId bumps it and the handler compares it with the
	 * id each reply carries.
	 */
	private int messageId = 100;
	
	public TextWatcher mTextwatcher ;
	
	/**
	 * Receives fixes from mLocationClient, which prepareData starts; a null location only logs,
	 * leaving any earlier coordinates in place.
	 */
	public class BDLocListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			if (location == null) {
				QLog.e(getResources().getString(R.string.BDlocale_failed));
			} else {
				// Stored as decimal strings through string concatenation, the form the upload and
				// processor models take.
				willShareLatitude = location.getLatitude() + "";
				willShareLongitude = location.getLongitude() + "";
				QLog.e("百度地图地理位置 = " + willShareLatitude + " , " + willShareLongitude);
			}
		}

		@Override
		public void onReceivePoi(BDLocation location) {
			
		}
		
	}

	private BDLocListenner mLocationListenner = new BDLocListenner();

	//将要分享的内容相关
	private int willShareId = 0;	//将要分享的渠道ID
	/**
	 * Set from the file-id reply; once non-empty, generateUploadItem and
	 * generateVideoProcessorMode attach it and mark the file id as finished.
	 */
	private String willShareFileId;	//将要分享的视频文件ID
	private Bitmap willShareCoverBitmap;	//将要分享的封面图片
	/**
	 * The rendered clip being shared; generateUploadItem reads its final uri and path, so
	 * openShareSelectDialog or responseToWeixinSend must set it before sendShareContent runs.
	 */
	private VideoClipModel willShareClipModel;
	private UploadItem willShareUploadItem;

	final int REQUEST_CODE_REGISTER_SINA = 101;	//注册新浪微博
	final int REQUEST_CODE_USER_WRITE_CONTENT_TEXT = 102;//填写文本内容
	private final int REQUEST_CODE_PICK_LOCAL_MUSIC = 103;
	private final int REQUEST_CODE_SHARE_VIDEO = 104;
	
	/*************界面来源*********************/
	private int global_activity_from;
	private int effect_activity_from;
	
	/**
	 * Created during construction on the activity's thread, so timer tasks and the HTTP callback
	 * post here to change views on the main thread.
	 */
	private Handler mHandler = new EffectHandler();
	private class EffectHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {

			if(msg.what == DEFINE_MSG_SHARE_WX){
				int shareMsgId = msg.arg1;
				// Acts only on the reply for the latest request: each getVideoFileId call bumps
				// messageId, so a reply with an older id is dropped. Example: two requests give
				// ids 101 and 102, and a late reply tagged 101 is ignored.
				if(messageId == shareMsgId && willShareUploadItem != null){
					//109：微信朋友，110：微信朋友圈
					if(willShareId == Tools.WILL_SHARE_ID_WX_FRIEND || willShareId == Tools.WILL_SHARE_ID_WX_TIMELINE){
						QLog.p("从handler发出分享微信请求");
						willShareUploadItem.setFileId(willShareFileId);
						willShareUploadItem.setFinishedVideoFileId(true);
						// The cover is made lazily from a frame of the source video when none is
						// held, for instance after the activity was recreated.
						if(willShareCoverBitmap == null){
							willShareCoverBitmap = ImageUtil.getVideoThumbnailInOriginScaleSize(currentPath);
						}
						WxShareUtils.getInstance().share(willShareUploadItem.getTitle(), 
								DataRequest.generateWxShareUrl(willShareUploadItem.getFileId()), willShareCoverBitmap,
								willShareId == Tools.WILL_SHARE_ID_WX_TIMELINE);
					}else if(willShareId == Tools.WILL_SHARE_ID_WX_FRIEND_RESPONSE){	//111：微信响应
						QLog.p("从handler发出分享微信响应");
						willShareUploadItem.setFileId(willShareFileId);
						willShareUploadItem.setFinishedVideoFileId(true);
						// A WeChat reply queues the upload itself before answering, since the
						// screen finishes right after.
						UploadManager.getInstance().addTaskSync(willShareUploadItem);
						if(willShareCoverBitmap == null){
							willShareCoverBitmap = ImageUtil.getVideoThumbnailInOriginScaleSize(currentPath);
						}
						WxShareUtils.getInstance().sendResponse(willShareUploadItem.getTitle(), 
								DataRequest.generateWxShareUrl(willShareUploadItem.getFileId()), willShareCoverBitmap,weixinBundle);
						setResult(RESULT_CANCELED);
						// Set before finish so onPause releases the preview player.
						isActivityExit = true;
						finish();
					}
				}
			}
			// Sent by the polling timer in onActivityResult once the preview is prepared, so the
			// just-picked local file is applied to a ready player.
			if(msg.what == DEFINE_MSG_PLAY_LOCAL_MUSIC){
				updateMusicSelect(MUSIC_LOCAL_INDEX);
			}
			if (msg.what == DEFINE_MSG_RESUME_PREVIOUS_MUSIC) {
				// Sent by resumePreviousMusicSelect when the picker gave no file: the item that
				// was current before the local tap is marked again. changePreviousMusicSelect is
				// needed only if the local item had taken over as current.
				musicItemViews[previousItemIndex].setCurrentSelected();
				if (previousItemIndex != MUSIC_LOCAL_INDEX) {
					changePreviousMusicSelect(previousItemIndex);
				}
				updateMusicSelect(previousItemIndex);
			}
			if (msg.what == DEFINE_MSG_CLOSE_PROCESS_DIALOG) {
				// Posted with a delay by finishProgress and at once on clip failure or error.
				closeVideoProcessDialog();
			}
			
		}
	}
	
	private final int DEFINE_MSG_SHARE_WX = 500;
	private final int DEFINE_MSG_PLAY_LOCAL_MUSIC = 501;
	private final int DEFINE_MSG_RESUME_PREVIOUS_MUSIC = 502;
	private final int DEFINE_MSG_CLOSE_PROCESS_DIALOG = 503;
	/**
	 * Polling period in milliseconds for the timers that wait for the preview player to be
	 * prepared.
	 */
	private final int DEFINE_MSG_TIME_INTERVAL = 100;

	/**
	 * Shared by both polling timers; each task cancels it from its own run once the preview is
	 * prepared, and a new pick replaces the reference.
	 */
	private Timer localMusicTimer;	//等待预览准备完成的定时器
	
	/**
	 * Captured in onItemSelect before the picker opens and reselected by the handler if no file
	 * comes back.
	 */
	private int previousItemIndex;	//上一个播放的音乐索引
	
	private AppStatEditData appStatEditData = new AppStatEditData();	//应用数据上报
	/**
	 * True when the video came from capture, either a plain launch from the capture screen or a
	 * capture or WeChat request; it selects how the statistics strings are composed.
	 */
	private boolean videoSource = false;
	
	/**
	 * Set on each path that ends the screen so onPause releases the preview player; onResume
	 * clears it again.
	 */
	private boolean isActivityExit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_effect);
		
		wholeLayout = (RelativeLayout) findViewById(R.id.whole_layout);
		actionbarView = findViewById(R.id.layout_effect_actionbar);
		// Keeps the action bar drawn above the scroll view that shares its parent.
		actionbarView.bringToFront();
		//滑动界面
		scrollView = (ScrollView) findViewById(R.id.effect_scrollview);
		//顶栏按钮
		cancelImage = (ImageView) findViewById(R.id.effect_cancel_btn);
		shareToWeixinButton = (Button) findViewById(R.id.effect_share_weixin_btn);
		//"保存"按钮和“下一步”按钮
		saveButton = (Button) findViewById(R.id.effect_save_btn);
		nextButton = (Button) findViewById(R.id.effect_next_btn);
		//"预览"播放区域
		previewView = (PreviewView) findViewById(R.id.previewView);
		//剪辑时间区域
		textDuration = (TextView) findViewById(R.id.effect_duration_tv);
		//剪辑条和值
		clipView = (ClipView) findViewById(R.id.clipView);
		//声音百分比
		sourcePercentView = (TextView) findViewById(R.id.volume_source_percent);
		aacPercentView = (TextView) findViewById(R.id.volume_acc_percent);
		aacLayout = (LinearLayout) findViewById(R.id.layout_volume_acc);
		//拖动声音改变大小
		volumeSeekbar = (SeekBar) findViewById(R.id.play_volume_seekbar);
		
		nextButton.setOnClickListener(this);
		
		findViewById(R.id.layout_share_select_sina).setOnClickListener(this);
		findViewById(R.id.layout_share_select_wx_friend).setOnClickListener(this);
		findViewById(R.id.layout_share_select_wx_timeline).setOnClickListener(this);
		findViewById(R.id.button_share_select_cancel).setOnClickListener(this);
		
		/*****************分享及写内容层*******************/
		protocolLayout = (LinearLayout)findViewById(R.id.layout_share_select_policy);
		shareLayout = (RelativeLayout)findViewById(R.id.share_layout);
		writeContentLayout = (RelativeLayout) findViewById(R.id.write_layout);
		cancelWriteContentImage =(ImageView) findViewById(R.id.write_cancel_btn);
		titleText=(TextView) findViewById(R.id.write_title);
		contentText= (EditText)findViewById(R.id.write_edit_text);
		leftSizeTextView = (TextView) findViewById(R.id.write_text_limit);
		sendImage= (ImageView)findViewById(R.id.write_send);
		
		CustomLayout layout = (CustomLayout) findViewById(R.id.whole_layout);
		CustomLayout.setMainActivity(this);

		cancelWriteContentImage.setOnClickListener(this);
		protocolLayout.setOnClickListener(this);
		initTextListener();
		cancelImage.setOnClickListener(this);
		sendImage.setOnClickListener(this);
		
		// Must run before previewView.initVideoUri, since it sets currentUri and currentPath and
		// adjusts the buttons for the launch source.
		dealActivityIntent(getIntent());
		
		shareToWeixinButton.setOnClickListener(this);	//录制完成或发送到微信
		cancelImage.setOnClickListener(this);
		saveButton.setOnClickListener(this);	//保存
		clipView.setOnSeekListener(this);	//截取
		clipView.setEnabled(false);	//禁用剪辑条
		previewView.setOnPreviewViewDelegate(this);
		previewView.initVideoUri(currentUri);

		aacLayout.setVisibility(View.INVISIBLE);	//"伴音声音"区域隐藏
		
		sourcePercentView.setText(getSourceFormatString());
		aacPercentView.setText(getAacFormatString());
		volumeSeekbar.setOnSeekBarChangeListener(this);
		// The slider is inverted: progress is 100 minus the volume, so the default 100% original
		// sound puts it at 0.
		volumeSeekbar.setProgress(convertBetweenVolumeAndProgress(noMusicVolumePercent));	//声音
		
		// Binds each music view by the id at the same index and makes this activity its click
		// listener.
		for(int i=0; i<musicItemViews.length; i++){
			musicItemViews[i] = (MusicItemView) findViewById(musicViewItemIds[i]);
			musicItemViews[i].setOnItemViewClickListener(this);
		}

		videoClipController = new VideoClipController();
		videoClipController.setVideoClipDelegate(this);
		
		// Restoring runs after the views, music array and controller exist, because it touches all
		// of them.
		if(savedInstanceState != null){
			restoreState(savedInstanceState);	//恢复界面
		}
		
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(mLocationListenner);
		
		// Kept so the static closeActivity can finish this screen from elsewhere.
		instance = this;
		
		// Location is started 500 ms after creation through the handler.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				prepareData();
			}
		}, 500);

		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Re-lays out and redraws the action bar at the start and end of each touch;
				// returning false lets the scroll view handle the event as usual.
				if(event.getAction() == MotionEvent.ACTION_DOWN ||
						event.getAction() == MotionEvent.ACTION_UP ||
						event.getAction() == MotionEvent.ACTION_CANCEL){
					actionbarView.requestLayout();
					actionbarView.invalidate();
				}
				return false;
			}
		});
		
	}
	
	/**
	 * 保存EffectActivity的当前状态数据
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

		QLog.p("EffectActivity onSaveInstanceState");
		super.onSaveInstanceState(outState);
		// Only non-null share state is written; restoreState checks each value for null when
		// reading it back.
		if(willShareClipModel != null){
			outState.putParcelable("_willShareClipModel", willShareClipModel);
		}
		if(willShareUploadItem != null){
			outState.putSerializable("_willShareUploadItem", willShareUploadItem);
		}
		
		outState.putInt("_willShareId", willShareId);
		
		// The cover bitmap is not saved: a full-size frame is too big for the saved state, and the
		// share code makes it again from currentPath when it is null.
		outState.putString("_willShareFileId", willShareFileId);
		// ClipView handle positions are saved as paddings next to the start and length, so both
		// the bar and the preview range come back after recreation.
		outState.putInt("_clipViewPadddingLeft", clipView.getCurrentPaddingLeft());
		outState.putInt("_clipViewPadddingRight", clipView.getCurrentPaddingRight());
		outState.putLong("_videoClipstartPoint", videoClipstartPoint);
		outState.putLong("_videoClipLength", videoClipLength);
		outState.putInt("_currentMusicItem", currentMusicItemIndex);
		outState.putInt("_volumePercent", volumePercent);
		outState.putInt("_noMusicVolumePercent", noMusicVolumePercent);
		
	}
	
	/**
	 * 恢复EffectActivity的当前状态数据
	 * @param savedInstanceState
	 */
	private void restoreState(Bundle savedInstanceState){

		Parcelable model = savedInstanceState.getParcelable("_willShareClipModel");
		if(model != null){
			willShareClipModel = (VideoClipModel) model;
		}
		
		Serializable item = savedInstanceState.getSerializable("_willShareUploadItem");
		if(item != null){
			willShareUploadItem = (UploadItem) item;
		}
		
		// A missing key reads back as 0, the same value a plain save leaves.
		willShareId = savedInstanceState.getInt("_willShareId");

		Parcelable cover = savedInstanceState.getParcelable("_willShareCoverBitmap");
		if(cover != null){
			willShareCoverBitmap = (Bitmap)cover;
		}
		
		willShareFileId= savedInstanceState.getString("_willShareFileId");
		
		int clipViewPadddingLeft = savedInstanceState.getInt("_clipViewPadddingLeft");
		int clipViewPadddingRight = savedInstanceState.getInt("_clipViewPadddingRight");
		// The handles are restored from the saved paddings rather than recomputed from the range.
		clipView.restoreSavedState(clipViewPadddingLeft, clipViewPadddingRight);
		videoClipstartPoint = savedInstanceState.getLong("_videoClipstartPoint");
		videoClipLength = savedInstanceState.getLong("_videoClipLength");
		// The preview takes the range as ints, with the end being start plus length; for example
		// start 2000 and length 5500 give 2000 to 7500.
		previewView.updateClipRange((int)videoClipstartPoint, (int)(videoClipstartPoint+videoClipLength));
		
		currentMusicItemIndex = savedInstanceState.getInt("_currentMusicItem");
		volumePercent = savedInstanceState.getInt("_volumePercent");;
		noMusicVolumePercent = savedInstanceState.getInt("_noMusicVolumePercent");
		if(currentMusicItemIndex != 0){
			// The no-music item is selected by default, so it is released before the saved item is
			// marked.
			musicItemViews[0].release();	//默认会选中000
			musicItemViews[currentMusicItemIndex].setCurrentSelected();
		}
		// The music and the matching slider, volume and label state are pushed to the preview
		// after the saved index is in place.
		previewView.updateBackgroundMusic(currentMusicItemIndex, soundMusicItemIds[currentMusicItemIndex]);
		updateMusicSelectAddUI();
	}
	
	//发送视频反馈视频统计字段
	private void sendVideoFeedBack(){

		// Sends nothing without a network; otherwise each non-null stored record goes out as its
		// own feedback task.
		if(NetStatuesReceiver.getNetStatues() != NetStatuesReceiver.NetStatues.UNAVAILABLE){
			ArrayList<String> recordList = SPClientStatistics.getVideoRecordArray();
			for(int i=0; i<recordList.size(); i++){
				if(recordList.get(i) != null){
					TaskManager.startAppStatFeedback(recordList.get(i));
				}
			}
		}
	}
	
	@Override
	protected void onPause() {
		
		// Pausing also resets the preview progress bar, so playback restarts from the clip start.
		if(previewView.isPlaying()){
			previewView.pausePlay();
			previewView.resetProgressBar();
		}
		//当该Activity退出时，预览视频资源应该释放
		if(isActivityExit){
			previewView.releaseMediaPlayer();
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		
		//视频被删除时提示用户
		String videoPath = VideoUtil.getDataPath(getContentResolver(), currentUri);
		if(TextUtils.isEmpty(videoPath) || !FileUtil.exists(videoPath)){
			showDialog(DIALOG_VIDEO_GONE);
		}
		
		super.onResume();
		isActivityExit = false;
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Stops a running client before its listener is removed; the stored statistics are sent
		// last.
		if(mLocationClient != null && mLocationClient.isStarted()){
			mLocationClient.stop();
		}
		mLocationClient.unRegisterLocationListener(mLocationListenner);
		//应用数据反馈
		sendVideoFeedBack();
	}
	
	/**
	 * 准备数据，百度地图获取“纬度值”和“经度值”
	 */
	private void prepareData(){

		getLongitudeAndLatitude();
	}
	
	/**
	 * 更新获取FileId对应的消息ID
	 */
	private void getVideoFileId(){
		// Only changes messageId; the handler compares it with the id carried by each file-id
		// reply so that replies to earlier requests are ignored.
		messageId ++;
	}

	private void getLongitudeAndLatitude(){

		// A running client is stopped first, so each call begins a fresh request.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
		mLocationClient.start();
	}
	
	@Override
	public void onDurationValidate(int duration) {

		videoDuration = duration;
		
		// Both zero means no range yet, on a fresh start or when nothing was restored, so the
		// whole video is taken; a restored range is kept. Example: duration 15000 gives start 0
		// and length 15000, shown from 0 to 15000.
		if(videoClipstartPoint == 0 && videoClipLength == 0){
			videoClipstartPoint = 0;
			videoClipLength = videoDuration;
		}
		
		String startTime = VideoUtil.getDurationFormatString((int)videoClipstartPoint, false);
		String endTime = VideoUtil.getDurationFormatString((int)(videoClipstartPoint+videoClipLength), true);
		textDuration.setText(startTime+"-"+endTime);
	}
	
	/**
	 * 获取当前音量
	 * @return
	 */
	private int getCurrentVolume(){
		int volume;
		// Example: index 0 with noMusicVolumePercent 100 returns 100; index 3 with volumePercent
		// 50 returns 50.
		if(currentMusicItemIndex == 0){
			volume = noMusicVolumePercent;
		}else{
			volume = volumePercent;
		}
		return volume;
	}
	
	private String getSourceFormatString(){
		String text;
		// With a current volume of 70 this gives "(70%)" and getAacFormatString "(30%)"; the two
		// shares add up to 100.
		text = "("+getCurrentVolume()+"%)";
		return text;
	}

	private String getAacFormatString(){
		String text;
		text = "("+(100-getCurrentVolume())+"%)";
		return text;
	}
	
	@Override
	public void onExceptionOccured() {
		showDialog(DIALOG_VIDEO_OPEN_FAILED);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case DIALOG_WAITING_PROCESS_VIDEO_CLIP:
				waitClipingDialog = new ProgressDialog(this);
				waitClipingDialog.setMessage(getResources().getString(R.string.wait_video_cliping));
				waitClipingDialog.setCancelable(false);
				waitClipingDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				waitClipingDialog.setButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(videoClipController != null){
							// Stops rendering only while below 100; at 100 the clip is done and
							// finishProgress closes the dialog.
							if(waitClipingDialog.getProgress() < 100){
								resetProgress();
								videoClipController.stopProcess();
							}
						}
					}
				});
				dialog = waitClipingDialog;
				break;
			case DIALOG_WAITING_GET_FILE_ID:
				waitGetFileIdDialog = new ProgressDialog(this);
				waitGetFileIdDialog.setMessage(getResources().getString(R.string.wait_video_getfileId));
				waitGetFileIdDialog.setCancelable(false);
				dialog = waitGetFileIdDialog;
				break;
			case DIALOG_VIDEO_OPEN_FAILED:
				CustomDialog customDialog = new CustomDialog.Builder(this)
						.setMessage(R.string.video_open_failed)
						.setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								isActivityExit = true;
								finish();
							}
						}).create();
				dialog = customDialog;
				// Cannot be cancelled; its button marks the exit and finishes the screen.
				customDialog.setCancelable(false);
				customDialog.show();
				break;
			case DIALOG_VIDEO_GONE:
				CustomDialog customDialog1 = new CustomDialog.Builder(this)
				.setTitle(R.string.dialog_title_notice)
				.setMessage(R.string.video_has_gone)
				.setPositiveButton(getResources().getString(R.string.right), new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						isActivityExit = true;
						finish();
					}
				}).create();
				dialog = customDialog1;
				break;
			case DIALOG_VIDEO_LENGTH_LIMIT:
				// Shown when the clip is shorter than VIDEO_SHARE_TIME_LIMIT before a share, a
				// WeChat reply or the next step; the button only closes it.
				dialog = new CustomDialog.Builder(this).setTitle(R.string.dialog_title_notice)
					.setMessage(R.string.video_share_length_limit_2000)
					.setPositiveButton(getResources().getString(R.string.right), null).create();
				break;
			case DIALOG_SELECT_SHARE_ID:
				// Second-level channel chooser using the same view ids as the in-page share layer,
				// so onClick serves both.
				dialog = new Dialog(this, R.style.Share_Dialog);
				dialog.setContentView(R.layout.layout_dialog_share_select);
				
				dialog.findViewById(R.id.layout_share_select_sina).setOnClickListener(this);
				dialog.findViewById(R.id.layout_share_select_wx_friend).setOnClickListener(this);
				dialog.findViewById(R.id.layout_share_select_wx_timeline).setOnClickListener(this);
				dialog.findViewById(R.id.button_share_select_cancel).setOnClickListener(this);
				dialog.setCanceledOnTouchOutside(true);
				break;
			case DIALOG_2G_3G_UPLOAD_NOTICE:
				CustomDialog noNetDialog = DialogUtil.create2G3GNoticeDialog(this, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Agreeing here turns off the Wi-Fi-only setting and repeats the share
						// request, or the WeChat send when the screen was opened for one. The
						// request then passes the mobile network check.
						GlobalSettingUtil.updateOnlyWifiUpload(false);
						if(global_activity_from == ActivitiesInfo.GLOBAL_VALUE_INT_FROM_WEIXIN_REQUEST){
							responseToWeixinSend();
						}else{
							responseSaveOrShareClicked(true);
						}
						ToastUtil.ToastLong(EffectActivity.this, R.string.toast_already_open_2g3g_upload);
					}
				});
				dialog = noNetDialog;
				noNetDialog.show();
				break;
			case DIALOG_NO_NET_NOTICE:
				CustomDialog noNetNoticeDialog = DialogUtil.createNoNetNoticeDialog(this);
				dialog = noNetNoticeDialog;
				noNetNoticeDialog.show();
				break;
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}
	
	/**
	 * 填写字数限制设置
	 */
	private void initTextListener(){
		
		mTextwatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// The whole field is counted on each change; leftSize goes negative past the limit
				// and turns the counter to the warning colour. Example: 53 chars shows -3.
				String content = contentText.getText().toString();
				int length =content.length();
				
				int leftSize = TEXT_SIZE_LIMIT - length;
				
				if(leftSize >= 0){
					leftSizeTextView.setTextColor(getResources().getColor(R.color.share_text_color));
				}else{
					leftSizeTextView.setTextColor(getResources().getColor(R.color.color_warning));
				}
				leftSizeTextView.setText(String.valueOf(leftSize));
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		contentText.addTextChangedListener(mTextwatcher);
	}
	
	/**
	 * 隐藏或者显示输入法。
	 * 
	 * @param visible
	 *            true，显示输入法false，隐藏输入法
	 */
	private void setImeVisibility(boolean visible) {
		if (visible) {
			// Showing is posted so it runs after the current layout work; hiding first drops a
			// pending show so a queued show cannot reopen the keyboard.
			mHandler.post(mShowImeRunnable);
		} else {
			mHandler.removeCallbacks(mShowImeRunnable);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(contentText.getWindowToken(), 0);
			}
		}
	}
	
	private Runnable mShowImeRunnable = new Runnable() {
		public void run() {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.showSoftInput(contentText, 0);
			}
		}
	};

	/**
	 * 写内容界面
	 * @param slidein
	 * 			1、true 	不显示
	 * 			2、false 	显示
	 */
	public void slideWriteContentLayout(boolean slidein){
		// Text and focus are cleared on both show and hide, so each visit to the write layer
		// starts empty.
		contentText.setText("");
		contentText.clearFocus();
		
		if (slidein) {
			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.slide_disappear);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					setImeVisibility(false);
				}
				public void onAnimationRepeat(Animation animation) {
				}
				public void onAnimationEnd(Animation animation) {
					writeContentLayout.clearAnimation();
				}
			});
			// Visibility changes at once while the animation plays over it; the listener clears
			// the animation when it ends.
			writeContentLayout.startAnimation(anim);
			writeContentLayout.setVisibility(View.GONE);
		} else {
			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.slide_appear);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					setImeVisibility(true);
					contentText.requestFocus();
				}
				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					writeContentLayout.clearAnimation();
				}
			});
			writeContentLayout.startAnimation(anim);
			writeContentLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 系统返回键被点击，写内容界面和分享界面消失，回到视频预览界面
	 */
	@Override
	public void onBackPressed() {
		// Back first closes the write layer, then the share layer, and leaves the screen only when
		// neither is shown.
		if(writeContentLayout.isShown()){
			slideWriteContentLayout(true);
		}else if(shareLayout.isShown()){
			slideShareLayout(true);
		}else{
			isActivityExit = true;
			super.onBackPressed();
		}
	}
	
	/**
	 * 分享渠道界面或者二次分享渠道界面
	 * @param slidein
	 * 			1、true 	不显示
	 * 			2、false 	显示
	 */
	public void slideShareLayout(boolean slidein) {
		
		GlobalSetting settings = GlobalSettingObservable.getInstance().getData();
		// The protocol row is hidden once accepted; shareToSina and the WeChat choices record that
		// acceptance.
		if(settings.getUserProtocolState()){
			protocolLayout.setVisibility(View.GONE);
		}
		
		if (slidein) {
			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.slide_disappear);
			anim.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					shareLayout.clearAnimation();
				}
			});
			// The animation is attached with setAnimation while visibility changes at once; the
			// listener clears it at the end.
			shareLayout.setAnimation(anim);
			shareLayout.setVisibility(View.GONE);
		} else {
			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.slide_appear);
			anim.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					shareLayout.clearAnimation();
				}
			});
			shareLayout.setAnimation(anim);
			shareLayout.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 跳转到分享界面
	 */
	public void gotoShareActivity() {
		// Opens the share screen with only the source uri, unlike responseNext, which also passes
		// a processor model.
		Intent intent = new Intent(EffectActivity.this, ShareActivity.class);
		intent.setData(currentUri);
		startActivity(intent);
	}
	
	/**
	 * Snapshot of the current edit settings for background processing, used by responseNext. The
	 * task time is the creation time in ms, the file id is attached only when known, and the
	 * coordinates may still be null.
	 */
	public VideoProcessorModel generateVideoProcessorMode(){
		VideoProcessorModel processorMode = new VideoProcessorModel();
		
		VideoClipModel model = new VideoClipModel();
		model.setLength(videoClipLength);
		model.setMusicIndex(currentMusicItemIndex);
		model.setLocalMusicPath(localMusicFilePath);
		model.setStart(videoClipstartPoint);
		model.setVideoDuration(videoDuration);
		model.setVideoPath(currentPath);
		model.setVideoUri(currentUri);
		int volume = getCurrentVolume();
		model.setVolume(volume);
		
		long time = System.currentTimeMillis();
		
		processorMode.setVideoClipModel(model);
		processorMode.setTaskTime(time);
		
		if (!TextUtils.isEmpty(willShareFileId)) {
			processorMode.setFileId(willShareFileId);
		}
		processorMode.setLatitude(willShareLatitude);
		processorMode.setLongitude(willShareLongitude);
		processorMode.setVideoWidth(previewView.getVideoWidth());
		processorMode.setVideoHeight(previewView.getVideoHeight());
		
		processorMode.setVideoSource(videoSource);
		return processorMode;
	}
	
	private void responseNext(){
		// A selected local item whose file is gone or was never set stops here with a toast,
		// before any video checks.
		if (currentMusicItemIndex == MUSIC_LOCAL_INDEX
				&& (TextUtils.isEmpty(localMusicFilePath) || !FileUtil
						.exists(localMusicFilePath))) {
			QLog.e("本地音乐文件出错");
			ToastUtil.ToastShort("本地音乐文件被删除了，请重新选一个吧");
			return;
		}
		QLog.p("currentPath="+currentPath);
		if(TextUtils.isEmpty(currentPath) || !FileUtil.exists(currentPath)){
			QLog.e("视频文件出错");
			showDialog(DIALOG_VIDEO_GONE);
			return;
		}
		
		// Same lower bound as sharing: clips under VIDEO_SHARE_TIME_LIMIT are refused.
		if (videoClipLength < VIDEO_SHARE_TIME_LIMIT) {
			showDialog(DIALOG_VIDEO_LENGTH_LIMIT);
			return;
		}
		//创建“视频处理任务”
		VideoProcessorModel processorModel = generateVideoProcessorMode();
		//加入到“视频处理任务”队列中
		ServiceUtil.addVideoProcessTask(processorModel);
				
		Intent intent = new Intent(EffectActivity.this, ShareActivity.class);
		processorModel.getTaskTime();
		intent.setData(currentUri);
		intent.putExtra("video_processor", processorModel);
		startActivityForResult(intent, REQUEST_CODE_SHARE_VIDEO);
	}
	
	@Override
	public void onClick(View v) {

		int id = v.getId();
		switch (id) {
		case R.id.effect_cancel_btn://取消，关闭界面
			// A result is set only when another screen or app launched this one with a request;
			// plain launches just finish.
			if(global_activity_from != ActivitiesInfo.GLOBAL_VALUE_INT_FROM_NULL){
				setResult(RESULT_CANCELED);
			}
			isActivityExit = true;
			EffectActivity.this.finish();
			break;
		// This button is visible only for capture and WeChat requests, see
		// dealActivityFromUIChange.
		case R.id.effect_share_weixin_btn://完成：录制保存或发送到微信
			if(global_activity_from == ActivitiesInfo.GLOBAL_VALUE_INT_FROM_SYSTEM_CAPTURE_REQUEST){
				responseToCaptureSave();
			}else if(global_activity_from == ActivitiesInfo.GLOBAL_VALUE_INT_FROM_WEIXIN_REQUEST){
				responseToWeixinSend();
			}
			break;
		case R.id.effect_next_btn: // 下一步
			responseNext();
			break;
		case R.id.effect_save_btn:// 保存  对应 onVideoClipSuccess（）
			responseSaveOrShareClicked(false);
			break;
		case R.id.write_cancel_btn:
			setResult(RESULT_CANCELED);
			slideWriteContentLayout(true);
			break;
		case R.id.write_send:
			String content = contentText.getText().toString();
			// Over 50 chars the text is refused with a toast and the layer stays open; empty text
			// falls back to the channel's hint string.
			if(content.length() > TEXT_SIZE_LIMIT){
				ToastUtil.ToastShort(getString(R.string.share_write_content_limit));
				break;
			}else{
				if(TextUtils.isEmpty(content) && writeHint != 0){
					content = getResources().getString(writeHint);
				}
			}
			sendShareContent(content);
			break;
		case R.id.layout_share_select_sina:	//分享新浪微博
			shareToSina();
			break;
		case R.id.layout_share_select_wx_friend: //分享微信朋友
			shareToWxFriend();
			break;
		case R.id.layout_share_select_wx_timeline:	//分享微信朋友圈
			shareToWxTimeLine();
			break;
		case R.id.button_share_select_cancel:
			slideShareLayout(true);
			break;
		case R.id.layout_share_select_policy:
			goToProtocolActivity();
			break;
		}

	}

	/**
	 * 将uploadItem序列化后与界面来源一起保存到本地设置
	 */
	private void saveDataforReceiver(){
		// The serialized item and the launch source are stored in shared preferences for code that
		// runs outside this activity.
		String serUploadItem = FileUtil.getSeriString(willShareUploadItem);
		SPGlobalSettingUtil.updateUploadItem(serUploadItem);
		SPGlobalSettingUtil.updateActivityFrom(effect_activity_from);
	}
	
	private void sendShareContent(String title){
		// The typed text becomes the upload title; the item is then persisted and the network
		// statistic written before the channel branch.
		willShareUploadItem = generateUploadItem(willShareId, title);
		
		saveDataforReceiver();
		saveNetFeedback();
		if(willShareId == Tools.WILL_SHARE_ID_SINA){	//新浪微博
			// Sina uploads are queued here and the screen closes into the upload list.
			UploadManager.getInstance().addTaskSync(willShareUploadItem);
			slideWriteContentLayout(true);
			
			goToUploadListActivityAndFinish();
		}else if(willShareId == Tools.WILL_SHARE_ID_WX_FRIEND || willShareId == Tools.WILL_SHARE_ID_WX_TIMELINE){	//微信朋友、朋友圈
			slideWriteContentLayout(true);
			
			// isFinishedVideoFileId is true only if willShareFileId was already non-empty when
			// generateUploadItem ran; otherwise the wait dialog stays up and the handler completes
			// the share when the reply arrives.
			if(!willShareUploadItem.isFinishedVideoFileId()){
				showDialog(DIALOG_WAITING_GET_FILE_ID);
				getVideoFileId();
			}else{
				if(willShareCoverBitmap == null){
					willShareCoverBitmap = ImageUtil.getVideoThumbnailInOriginScaleSize(currentPath);
				}
				WxShareUtils.getInstance().share(willShareUploadItem.getTitle(), 
						DataRequest.generateWxShareUrl(willShareUploadItem.getFileId()), willShareCoverBitmap,
						willShareId == Tools.WILL_SHARE_ID_WX_TIMELINE);
			}
		}else if(willShareId == Tools.WILL_SHARE_ID_WX_FRIEND_RESPONSE){	//微信响应
			slideWriteContentLayout(true);
			if(!willShareUploadItem.isFinishedVideoFileId()){
				showDialog(DIALOG_WAITING_GET_FILE_ID);
				getVideoFileId();
			}else{
				// The WeChat reply path queues the upload, answers with the launch extras and
				// returns RESULT_OK.
				UploadManager.getInstance().addTaskSync(willShareUploadItem);
				if(willShareCoverBitmap == null){
					willShareCoverBitmap = ImageUtil.getVideoThumbnailInOriginScaleSize(currentPath);
				}
				WxShareUtils.getInstance().sendResponse(willShareUploadItem.getTitle(), 
						DataRequest.generateWxShareUrl(willShareUploadItem.getFileId()), willShareCoverBitmap,weixinBundle);
				setResult(RESULT_OK);
				isActivityExit = true;
				finish();
			}
		}
	}
	
	private void showSaveButton(){
		// Hides the save button when saving is off for this launch or when the current settings
		// already match a saved clip.
		if(hideSaveButton){
			saveButton.setVisibility(View.GONE);
			return;
		}
		
		VideoClipModel model = new VideoClipModel();
		model.setLength(videoClipLength);
		model.setMusicIndex(currentMusicItemIndex);
		model.setLocalMusicPath(localMusicFilePath);
		model.setStart(videoClipstartPoint);
		model.setVideoDuration(videoDuration);
		model.setVideoPath(currentPath);
		model.setVideoUri(currentUri);
		int volume = getCurrentVolume();
		model.setVolume(volume);
		
		VideoClipModel existModel = getExistRecord(model);

		if(existModel != null){
			saveButton.setVisibility(View.GONE);
		}else{
			saveButton.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * 处理"保存"或分享
	 * 判断是否已经存在记录
	 */
	private void responseSaveOrShareClicked(boolean share){
		// Sharing checks run in order: clip length, any network, then a mobile network with the
		// Wi-Fi-only setting on. A plain save skips them all.
		if(share){
			if (videoClipLength < VIDEO_SHARE_TIME_LIMIT) {
				showDialog(DIALOG_VIDEO_LENGTH_LIMIT);
				return;
			}
			//检测网络情况
			if(NetStatuesReceiver.getNetStatues() == NetStatuesReceiver.NetStatues.UNAVAILABLE){
				showDialog(DIALOG_NO_NET_NOTICE);
				return;
			}
			GlobalSetting settings = GlobalSettingObservable.getInstance().getData();
			//检测2G/3G上传开关
			if(NetStatuesReceiver.getNetStatues() == NetStatuesReceiver.NetStatues.MOBILE && settings.isOnlyWifiUpload()){
				showDialog(DIALOG_2G_3G_UPLOAD_NOTICE);
				return;
			}
		}

		// Playback is paused before the settings are read and a render may start.
		if(previewView.isPlaying()){
			previewView.pausePlay();
		}
		
		VideoClipModel model = new VideoClipModel();
		model.setLength(videoClipLength);
		model.setMusicIndex(currentMusicItemIndex);
		model.setLocalMusicPath(localMusicFilePath);
		model.setStart(videoClipstartPoint);
		model.setVideoDuration(videoDuration);
		model.setVideoPath(currentPath);
		model.setVideoUri(currentUri);
		int volume = getCurrentVolume();
		model.setVolume(volume);
		
		// Statistics take the length in whole seconds by integer division, for example 5500 gives
		// 5, plus the music name and the two volume shares.
		appStatEditData.setEditDuration(videoClipLength/1000);
		appStatEditData.setAudioName(getAudioName(currentMusicItemIndex));
		appStatEditData.setBgMusicVolume(100-volume);
		appStatEditData.setoMusicVolume(volume);
		
		VideoClipModel existModel = getExistRecord(model);
		if(existModel != null){
			//已经存在的剪辑点击分享
			if(share){
				// An existing clip opens the channel layer straight away without rendering.
				openShareSelectDialog(existModel);
			}else{
				//已经存在的剪辑仅仅弹出"存在"的Toast提示
				ToastUtil.ToastShort(getResources().getString(R.string.effect_exist));
			}
		}else{
			if(!share){

				// Reset so a plain save is not mistaken for a pending share channel.
				willShareId = 0;
				// The boolean comes back in onVideoClipSuccess as shared and decides whether the
				// channel layer opens.
				videoClipController.startProcess(model, false);
			}else{
				//进行分享
				videoClipController.startProcess(model, true);
			}
		}
	}
	
	/**
	 * 剪辑成功-视频统计字段
	 */
	private void saveClipFeedback(){
		VideoProperty videoProperty = new VideoProperty();
		videoProperty.setVideoClipLength(videoClipLength);
		videoProperty.setBgMusicIndex(currentMusicItemIndex);
		int volume = getCurrentVolume();
		videoProperty.setBgVolume(100-volume);
		videoProperty.setOriginVolume(volume);
		// Captured videos store capture record, "-", edit record; other videos store edit record,
		// "-", source record, as a new video record.
		String editRecord = videoProperty.editFeedBack();
		//保存视频数据反馈字段
		if(videoSource){
			String captureRecord = SPClientStatistics.getCaptureRecord();
			String recordString = captureRecord+"-"+editRecord;
			SPClientStatistics.updateVideoRecord(recordString);
		}else{
			videoProperty.setVideoSource(videoSource);
			String videoSource = videoProperty.videoSourceFeedBack();
			String recordString = editRecord + "-"+videoSource;
			SPClientStatistics.updateVideoRecord(recordString);
		}
	}
	
	/**
	 * 视频源-视频统计字段
	 */
	private void saveVideoSourceFeedBack(){
		// Only for captured videos: the source field is appended to the current record, or used
		// alone when none exists.
		if(videoSource){
			VideoProperty videoProperty = new VideoProperty();
			videoProperty.setVideoSource(videoSource);
			
			String videoSource = videoProperty.videoSourceFeedBack();
			String videoRecord = SPClientStatistics.getVideoRecord();
			String recordString = videoSource;
			if(videoRecord != null){
				recordString = videoRecord + "-"+videoSource;
			}
			SPClientStatistics.modifyVideoRecordItem(recordString);
		}
	}
	
	/**
	 * 网络状况-视频统计字段
	 */
	private void saveNetFeedback(){
		VideoProperty videoProperty = new VideoProperty();
		
		// 0 for Wi-Fi and 1 for mobile; any other state keeps 0.
		int condition = 0;
		if(NetStatuesReceiver.getNetStatues() == NetStatuesReceiver.NetStatues.WIFI){
			condition = 0;
		}
		if(NetStatuesReceiver.getNetStatues() == NetStatuesReceiver.NetStatues.MOBILE){
			condition = 1;
		}
		String videoRecord = SPClientStatistics.getVideoRecord();
		
		videoProperty.setNetCondition(condition);
		String netString = videoProperty.netWorkFeedBack();
		
		String recordString;
		// A captured video with an existing record just gets "-" and the network field appended;
		// otherwise a full edit-source-network record is built from the current settings.
		if((videoRecord!= null) && videoSource){
			recordString = videoRecord + "-"+netString;
		}else{
			videoProperty.setVideoClipLength(videoClipLength);
			videoProperty.setBgMusicIndex(currentMusicItemIndex);
			int volume = getCurrentVolume();
			videoProperty.setBgVolume(100-volume);
			videoProperty.setOriginVolume(volume);
			videoProperty.setVideoSource(videoSource);
			String editRecord = videoProperty.editFeedBack();
			String videoSource = videoProperty.videoSourceFeedBack();
			recordString = editRecord + "-"+videoSource + "-"+netString;
		}
		
		SPClientStatistics.modifyVideoRecordItem(recordString);
	}
	
	
	
	
	/**
	 * Capture request: a matching clip returns its uri at once; otherwise a render without sharing
	 * starts and onVideoClipSuccess returns the new uri.
	 */
	private void responseToCaptureSave(){
		if(previewView.isPlaying()){
			previewView.pausePlay();
		}
		
		VideoClipModel model = new VideoClipModel();
		model.setLength(videoClipLength);
		model.setMusicIndex(currentMusicItemIndex);
		model.setLocalMusicPath(localMusicFilePath);
		model.setStart(videoClipstartPoint);
		model.setVideoDuration(videoDuration);
		model.setVideoPath(currentPath);
		model.setVideoUri(currentUri);
		int volume = getCurrentVolume();
		model.setVolume(volume);
		
		VideoClipModel existModel = getExistRecord(model);
		if(existModel != null){
			goToCaptureResponse(existModel.getFinalUri());
		}else{
			videoClipController.startProcess(model, false);
		}
	}
	
	/**
	 * WeChat request: same checks as sharing. A matching clip becomes willShareClipModel and opens
	 * the write layer for the reply; otherwise a render starts and onVideoClipSuccess calls this
	 * method again, when the new clip can be found in processedList.
	 */
	private void responseToWeixinSend(){
		if (videoClipLength < VIDEO_SHARE_TIME_LIMIT) {
			showDialog(DIALOG_VIDEO_LENGTH_LIMIT);
			return;
		}
		//检测网络情况
		if(NetStatuesReceiver.getNetStatues() == NetStatuesReceiver.NetStatues.UNAVAILABLE){
			showDialog(DIALOG_NO_NET_NOTICE);
			return;
		}
		//检测2G/3G上传开关
		GlobalSetting settings = GlobalSettingObservable.getInstance().getData();
		if(NetStatuesReceiver.getNetStatues() == NetStatuesReceiver.NetStatues.MOBILE && settings.isOnlyWifiUpload()){
			showDialog(DIALOG_2G_3G_UPLOAD_NOTICE);
			return;
		}
		if(previewView.isPlaying()){
			previewView.pausePlay();
		}
		
		VideoClipModel model = new VideoClipModel();
		model.setLength(videoClipLength);
		model.setMusicIndex(currentMusicItemIndex);
		model.setLocalMusicPath(localMusicFilePath);
		model.setStart(videoClipstartPoint);
		model.setVideoDuration(videoDuration);
		model.setVideoPath(currentPath);
		model.setVideoUri(currentUri);
		int volume = getCurrentVolume();
		model.setVolume(volume);
		
		VideoClipModel existModel = getExistRecord(model);
		if(existModel != null){

			willShareClipModel = existModel;
			shareToWxFriendResponse();
		}else{
			videoClipController.startProcess(model, true);
		}
	}
	
	//点击保存，回到录制界面
	private void goToCaptureResponse(Uri uri){
		// The result intent carries the clip uri, and the caller gets RESULT_OK.
		Intent data = new Intent();
		data.setData(uri);
		setResult(RESULT_OK,data);
		isActivityExit=true;
		finish();
	}
	
	/**
	 * Range in the same units as videoDuration; both 0 means unset, see onDurationValidate.
	 */
	private long videoClipstartPoint = 0;
	private long videoClipLength = 0;
	
	/**
	 * Minimum clip length for sharing, a WeChat reply and the next step.
	 */
	private final long VIDEO_SHARE_TIME_LIMIT = 2000;
	@Override
	public void onSeeking(double startRatio, double endRatio) {
		
		// Only the label follows the drag; the range is applied in onSeekEnd. Example: duration
		// 10000 with ratios 0.2 and 0.75 shows 2000 to 7500.
		int start = (int) (videoDuration*startRatio);
		int end = (int) (videoDuration*endRatio);
		
		String startTime = VideoUtil.getDurationFormatString(start, false);
		String endTime = VideoUtil.getDurationFormatString(end, true);
		
		textDuration.setText(startTime+"-"+endTime);
	}
	
	@Override
	public void onSeekEnd(double startRatio, double endRatio) {

		QLog.p("YYY videoDuration = "+videoDuration+" , startRatio = "+startRatio+" , endRatio = "+endRatio);
		// With the same example, start is 2000 and length 5500. The preview is paused, given the
		// range and replayed only when either value changed, so a touch without movement leaves
		// playback alone.
		long newStartPoint = (long) (videoDuration*startRatio);
		long newClipLength = (long) ((endRatio-startRatio)*videoDuration);
		
		if((newStartPoint != videoClipstartPoint) || (newClipLength != videoClipLength)){
			videoClipstartPoint = newStartPoint;
			videoClipLength = newClipLength;
			QLog.p("EffectActivity videoClipstartPoint = "+videoClipstartPoint+" , videoClipLength = "+videoClipLength);
			if(previewView.isPlaying()){
				previewView.pausePlay();
			}
			previewView.updateClipRange((int)videoClipstartPoint, (int)(videoClipstartPoint+videoClipLength));
			previewView.replay();
		}
	}

	@Override
	public void onItemSelect(int index) {
		
		QLog.p("onItemSelect = "+index);
		// The local item without a picked file opens the picker instead of switching music.
		if (index == MUSIC_LOCAL_INDEX && !hasValidLocalMusic) {
			previousItemIndex = currentMusicItemIndex;
			// If the local item was already current, being tapped again, nothing changes until the
			// picker returns.
			if (previousItemIndex != MUSIC_LOCAL_INDEX) {
				changePreviousMusicSelect(index);
			}
			goToPickLocalMusic();
		} else {
			changePreviousMusicSelect(index);
			updateMusicSelect(index);
		}
	}
	
	/**
	 * 更改上一个播放的音乐
	 * 
	 * @param index 选择音乐ID
	 */
	private void changePreviousMusicSelect(int index) {
		QLog.p("In changePreviousMusicSelect(), index = " + index);
		// The old item view is released and the preview paused before the index switches; callers
		// then apply the new music through updateMusicSelect.
		musicItemViews[currentMusicItemIndex].release();
		currentMusicItemIndex = index;
		if (previewView.isPlaying()) {
			previewView.pausePlay();
		}
	}

	/**
	 * 更改音乐
	 * @param index 音乐ID
	 */
	private void updateMusicSelect(int index) {
		// UI first, since it reads currentMusicItemIndex as set by changePreviousMusicSelect.
		updateMusicSelectAddUI();
		if (index == MUSIC_LOCAL_INDEX) {
			previewView.setLocalMusicFilePath(localMusicFilePath);
			videoClipController.setLocalMusicFilePath(localMusicFilePath);
		} else {
			localMusicFilePath = null;
		}
		// The preview gets the track for the current index, then replays so the change is heard at
		// once.
		previewView.updateBackgroundMusic(currentMusicItemIndex, soundMusicItemIds[currentMusicItemIndex]);
		previewView.replay();
		if (index == MUSIC_LOCAL_INDEX) {
			hasValidLocalMusic = false;
		}
	}
	
	/**
	 * 本地音乐区域点击进入
	 */
	private void goToPickLocalMusic(){
		Intent intent = new Intent(EffectActivity.this, LocalMusicListActivity.class);
		startActivityForResult(intent, REQUEST_CODE_PICK_LOCAL_MUSIC);
	}
	
	/**
	 * 恢复之前播放的音乐
	 */
	private void resumePreviousMusicSelect(){
		// Polls every 100 ms on a daemon timer thread until the preview is prepared, then posts to
		// the handler so the music views change on the main thread.
		TimerTask task = new TimerTask() {
			
			@Override
			public void run() {
				if(previewView.isMediaPrepared()){
					mHandler.sendMessage(Message.obtain(mHandler, DEFINE_MSG_RESUME_PREVIOUS_MUSIC));
					localMusicTimer.cancel();
				}
			}
		};
		localMusicTimer = new Timer(true);
		localMusicTimer.schedule(task, 0, DEFINE_MSG_TIME_INTERVAL);
	}

	private void updateMusicSelectAddUI() {

		// Slider and preview switch to the volume kept for the current case, and the music share
		// row is shown only when music is selected.
		if(currentMusicItemIndex != 0){	//有背景音乐
			volumeSeekbar.setProgress(convertBetweenVolumeAndProgress(volumePercent));
			previewView.updateVideoVolume(volumePercent);
			if(aacLayout.getVisibility() == View.INVISIBLE){
				aacLayout.setVisibility(View.VISIBLE);
			}
		}else{//无背景音乐
			volumeSeekbar.setProgress(convertBetweenVolumeAndProgress(noMusicVolumePercent));
			previewView.updateVideoVolume(noMusicVolumePercent);
			if(aacLayout.getVisibility() == View.VISIBLE){
				aacLayout.setVisibility(View.INVISIBLE);
			}
		}
		
		sourcePercentView.setText(getSourceFormatString());
		aacPercentView.setText(getAacFormatString());
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// While dragging, only the stored value and the labels change; the preview volume is
		// applied on release.
		if(currentMusicItemIndex == 0){
			noMusicVolumePercent = convertBetweenVolumeAndProgress(seekBar.getProgress());
		}else{
			volumePercent = convertBetweenVolumeAndProgress(seekBar.getProgress());
		}
		
		sourcePercentView.setText(getSourceFormatString());
		aacPercentView.setText(getAacFormatString());
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
		// On release the preview is paused, given the new volume and replayed.
		if(currentMusicItemIndex == 0){
			noMusicVolumePercent = convertBetweenVolumeAndProgress(seekBar.getProgress());
		}else{
			volumePercent = convertBetweenVolumeAndProgress(seekBar.getProgress());
		}
		
		sourcePercentView.setText(getSourceFormatString());
		aacPercentView.setText(getAacFormatString());
		if( previewView.isPlaying()){
			previewView.pausePlay();
		}
		int volume = getCurrentVolume();
		previewView.updateVideoVolume(volume);
		previewView.replay();
	}
	
	
	/**
	 * 重置剪辑进度
	 */
	private void resetProgress(){
		if(waitClipingDialog != null){
			waitClipingDialog.setProgress(0);
		}
	}
	
	/**
	 * 关闭等待剪辑的加载框
	 */
	private void closeVideoProcessDialog(){
		// dismissDialog throws IllegalArgumentException for a dialog never shown through
		// showDialog; it is caught here.
		if(waitClipingDialog != null){
			resetProgress();
			try{
				dismissDialog(DIALOG_WAITING_PROCESS_VIDEO_CLIP);
			}catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void finishProgress(){
		// Fills the bar, then the handler closes it after TIME_TO_WAIT_FULL_PROGRESS; the dialog
		// is expected to exist from onVideoClipStart.
		waitClipingDialog.setProgress(100);
		mHandler.sendEmptyMessageDelayed(DEFINE_MSG_CLOSE_PROCESS_DIALOG, TIME_TO_WAIT_FULL_PROGRESS);
	}
	
	/**
	 * 开始生成视频
	 * 弹出等待剪辑的加载框
	 */
	@Override
	public void onVideoClipStart() {
		showDialog(DIALOG_WAITING_PROCESS_VIDEO_CLIP);
	}

	/**
	 * 保存视频进度
	 * @param progressValue 进度值
	 */
	@Override
	public void onVideoClipProgressChange(int progressValue) {
		if(waitClipingDialog != null){
			waitClipingDialog.setProgress(progressValue);
		}
	}

	/**
	 * 视频剪辑成功，根据界面来源继续处理
	 */
	@Override
	public void onVideoClipSuccess(VideoClipModel model, boolean shared) {
		
		// Order: the bar is filled and its close scheduled, the clip recorded so later lookups
		// find it, the statistics written, then the branch on the launch source.
		finishProgress();
		addNewRecord(model);
		saveClipFeedback();
		switch (global_activity_from) {
		case ActivitiesInfo.GLOBAL_VALUE_INT_FROM_NULL:
			if(shared){
				openShareSelectDialog(model);
			}else{
				ToastUtil.ToastShort(getResources().getString(R.string.video_clip_ok));
			}
			break;
		case ActivitiesInfo.GLOBAL_VALUE_INT_FROM_SYSTEM_CAPTURE_REQUEST:
			goToCaptureResponse(model.getFinalUri());
			break;
		case ActivitiesInfo.GLOBAL_VALUE_INT_FROM_WEIXIN_REQUEST:
			responseToWeixinSend();
			break;
		}
	}

	@Override
	public void onVideoClipFail(String errorMsg) {
		ToastUtil.ToastShort(errorMsg);
		mHandler.sendEmptyMessage(DEFINE_MSG_CLOSE_PROCESS_DIALOG);
	}

	@Override
	public void onVideoClipError(int errorCode) {

		// Non-zero codes close the progress dialog; zero is ignored.
		if(errorCode != 0){
			QLog.p("底层处理过程出错");
			mHandler.sendEmptyMessage(DEFINE_MSG_CLOSE_PROCESS_DIALOG);
		}
	}

	
	private void addNewRecord(VideoClipModel model){

		if(processedList == null){
			processedList = new ArrayList<VideoClipModel>();
		}
		// Duplicates are allowed; getExistRecord returns the first equal entry.
		processedList.add(model);
	}
	
	/**
	 * 视频剪辑保存记录
	 */
	private VideoClipModel getExistRecord(VideoClipModel model) {

		VideoClipModel record = null;
		
		//if not cliped
		if(videoClipstartPoint == 0 
				&& videoClipLength>=videoDuration
				&& noMusicVolumePercent == 100
				&& currentMusicItemIndex == 0){
			record = new VideoClipModel();
			record.setFinalUri(currentUri);
			record.setFinalPath(currentPath);
			record.setVideoDuration(videoDuration);
			record.setLength(videoDuration);
			return record;
		}
		
		if (processedList != null) {
			Iterator<VideoClipModel> iterator = processedList.iterator();
			while (iterator.hasNext()) {
				record = iterator.next();
				// Otherwise earlier renders are matched through VideoClipModel.equals; null means
				// a render is needed.
				if(model.equals(record)){
					return record;
				}
			}
		}
		return null;
	}
	
	private void openShareSelectDialog(VideoClipModel model){

		willShareClipModel = model;
		
		SnsBindInfoModel mSnsBindInfoModel = SnsBindObservable.getInstance().getData();
		ImageView imageview = (ImageView) findViewById(R.id.sina_icon);
		// The Sina icon is greyed out when the account is not bound; choosing it then leads to
		// login first.
		if(mSnsBindInfoModel.isSinaBinded()){
			imageview.setImageResource(R.drawable.share_sina_icon);
		}else{
			imageview.setImageResource(R.drawable.share_sina_icon_disable);
		}
		slideShareLayout(false);
	}

	
	/**
	 * 处理各子界面返回的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case REQUEST_CODE_REGISTER_SINA:
			if(resultCode == RESULT_OK){
				// After a successful Sina login the same choice runs again and now reaches the
				// write layer.
				shareToSina();
			}
			break;
		case REQUEST_CODE_PICK_LOCAL_MUSIC:
			if (resultCode == RESULT_OK) {
				// A null uri counts as a failed pick: a toast is shown and the previous music is
				// reselected.
				Uri audioUri = data.getData();
				if (audioUri == null) {
					QLog.e("获取本地音乐失败，audioUri == null");
					ToastUtil.ToastShort("获取本地音乐失败");
					resumePreviousMusicSelect();
					return;
				}
				String filePath = VideoUtil.getDataPath(getContentResolver(),
						audioUri);
				hasValidLocalMusic = true;
				// The flag is set before the timer, so updateMusicSelect later applies this path
				// and clears the flag.
				localMusicFilePath = filePath;

				// 等预览准备好后再播放本地音乐
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						if (previewView.isMediaPrepared()) {
							mHandler.sendMessage(Message.obtain(mHandler,
									DEFINE_MSG_PLAY_LOCAL_MUSIC));
							localMusicTimer.cancel();
						}
					}
				};
				localMusicTimer = new Timer(true);
				localMusicTimer.schedule(task, 0,
						DEFINE_MSG_TIME_INTERVAL);
			} else {
				QLog.p("用户没选择本地音乐");
				resumePreviousMusicSelect();
			}
			break;

		case REQUEST_CODE_SHARE_VIDEO:
			if (resultCode == RESULT_OK) {
				// A RESULT_OK from ShareActivity finishes this screen too.
				finish();
			}
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/*****************************分享****************************************/
	
	
	/**
	 * 上传的结构体
	 * @return 视频文件信息
	 */
	private UploadItem generateUploadItem(int shareId, String title){
		UploadItem item = new UploadItem();
		String snsList = null;
		// Sina maps to its index and the three WeChat kinds share one; any other id leaves snsList
		// null.
		switch (shareId) {
		case Tools.WILL_SHARE_ID_SINA:	//新浪微博
			snsList = Tools.SINA_SHARE_INDEX;
			break;
		case Tools.WILL_SHARE_ID_WX_FRIEND:	//微信朋友
		case Tools.WILL_SHARE_ID_WX_TIMELINE:	//微信朋友圈
		case Tools.WILL_SHARE_ID_WX_FRIEND_RESPONSE:	//微信响应
			snsList = Tools.WEIXIN_SHARE_INDEX;
			break;
		}
		item.setFinishedBlockModel(false);
		item.setFinishedMetaData(false);
		item.setFinishedNotifyCompleted(false);
		item.setFinishedVideoFileId(false);
		// All progress flags start false; a file id that is already known is attached and marked
		// finished.
		if(!TextUtils.isEmpty(willShareFileId)){
			item.setFileId(willShareFileId);
			item.setFinishedVideoFileId(true);
		}
		long time = System.currentTimeMillis();

		item.setTitle(title);
		item.setLatitude(willShareLatitude);
		item.setLongitude(willShareLongitude);
		item.setSaveSourceVideo(true);
		item.setSns(snsList);
		item.setSharedChannelId(shareId);
		item.setStartPos(0l);
		item.setTaskTime(time);
		// The uri id is the last path segment of the final uri, for example a content uri ending
		// in /42 gives "42"; the size comes from the file at the final path.
		Uri uri = willShareClipModel.getFinalUri();
		item.setUriId(uri.getLastPathSegment());
		QLog.d("将要分享的 uri_id = " + uri.getLastPathSegment());
		item.setVideoDuration(willShareClipModel.getLength());
		File file = new File(willShareClipModel.getFinalPath());
		item.setVideoFileLength(file.length());
		item.setVideoPath(willShareClipModel.getFinalPath());
		return item;
	}
	
	private Bundle weixinBundle;
	
	/**
	 * 处理启动Intent，获取界面来源（global_activity_from，effect_activity_from）及视频
	 * @param intent
	 */
	private void dealActivityIntent(Intent intent){

		// The whole extras bundle is kept and later passed to sendResponse for the WeChat reply.
		weixinBundle = intent.getExtras();

		if(weixinBundle == null){
			QLog.d("weixinBundle == null");
		}else{
			QLog.d("weixinBundle != null");
		}
		
		// Defaults are a plain launch that came from capture.
		global_activity_from = intent.getIntExtra("activity_from", ActivitiesInfo.GLOBAL_VALUE_INT_FROM_NULL);
		effect_activity_from = intent.getIntExtra("share_activity_from", ActivitiesInfo.EFFECT_ACTIVITY_VALUE_INT_FROM_CAPTURE);
		currentUri = intent.getData();
		currentPath = VideoUtil.getDataPath(getContentResolver(), currentUri);
		// A uri with an empty path, an unresolved file path or a missing file shows the
		// open-failed dialog, whose button ends the screen.
		if(TextUtils.isEmpty(currentUri.getPath()) || TextUtils.isEmpty(currentPath)
				|| !FileUtil.exists(currentPath)){
			showDialog(DIALOG_VIDEO_OPEN_FAILED);
		}
		dealActivityFromUIChange(global_activity_from, effect_activity_from);
	}
	
	/**
	 * 为了区分微信回调，录制，编辑，分享，界面显示情况属性不一样
	 * @param globalActivityFrom
	 * @param effectActivityFrom
	 */
	private void dealActivityFromUIChange(int globalActivityFrom, int effectActivityFrom){
		switch (globalActivityFrom) {
		// A plain launch hides the request button; videoSource is true only when the launch came
		// from capture.
		case ActivitiesInfo.GLOBAL_VALUE_INT_FROM_NULL:
			shareToWeixinButton.setVisibility(View.GONE);
			if(effect_activity_from == ActivitiesInfo.EFFECT_ACTIVITY_VALUE_INT_FROM_CAPTURE){
				videoSource = true;
			}else{
				videoSource = false;
			}
			break;
		case ActivitiesInfo.GLOBAL_VALUE_INT_FROM_SYSTEM_CAPTURE_REQUEST:
			//与微信分享回调共用此按钮
		case ActivitiesInfo.GLOBAL_VALUE_INT_FROM_WEIXIN_REQUEST:
			// Capture and WeChat requests share one button with different text, hide saving and
			// count as captured video.
			shareToWeixinButton.setVisibility(View.VISIBLE);
			if(globalActivityFrom == ActivitiesInfo.GLOBAL_VALUE_INT_FROM_WEIXIN_REQUEST){
				shareToWeixinButton.setText(R.string.effect_btn_title_share_to_weixin);
			}else{
				shareToWeixinButton.setText(R.string.effect_btn_title_capture_complete);
			}
			hideSaveButton = true;
			videoSource = true;
			break;
		}
	}
	
	/**
	 * 进入写内容界面，以startActivityForResult返回
	 * @param useFor
	 */
	private void goToWriteActivity(int useFor){
		// Opens WriteActivity with the channel given in useFor under
		// REQUEST_CODE_USER_WRITE_CONTENT_TEXT.
		Intent intent = new Intent(EffectActivity.this, WriteActivity.class);
		intent.putExtra("activity_share_from", useFor);
		startActivityForResult(intent, REQUEST_CODE_USER_WRITE_CONTENT_TEXT);
	}
	
	/**
	 * 分享和二次分享写内容点击事件，显示写内容界面或者弹出选择分享渠道界面
	 * @param resTitle
	 * @param reshint
	 */
	private void prepareWriteLayout(int resTitle, int reshint){
		// The title is set only if non-empty and the hint only if non-zero; the channel layer is
		// hidden and the write layer shown.
		writeTitle = getResources().getString(resTitle);
		writeHint = reshint;
		if(!TextUtils.isEmpty(writeTitle)){
			titleText.setText(writeTitle);
		}
		if(writeHint != 0){
			contentText.setHint(writeHint);
		}
		slideShareLayout(true);
		slideWriteContentLayout(false);
	}
	/**
	 * 点击手机弹出层分享新浪微博
	 */
	private void shareToSina(){
		// Records protocol acceptance and hides its row; a bound account goes to the write layer,
		// otherwise login opens and its result calls this again.
		willShareId = Tools.WILL_SHARE_ID_SINA;
		//确认协议选择
		GlobalSettingUtil.updateUserProtocolState(true);
		protocolLayout.setVisibility(View.GONE);
		
		SnsBindInfoModel mSnsBindInfoModel = SnsBindObservable.getInstance().getData();
		if(mSnsBindInfoModel.isSinaBinded()){
			prepareWriteLayout(R.string.title_share_sina, R.string.share_sina_text_hint);
		}else{
			goToSinaRegisterActivity();
		}
	}
	
	private void goToSinaRegisterActivity(){
		Intent intent = new Intent(EffectActivity.this, SinaWebActivity.class);
		startActivityForResult(intent, REQUEST_CODE_REGISTER_SINA);
	}
	
	/**
	 * 进入视频服务协议
	 */
	private void goToProtocolActivity(){
		Intent intent = new Intent(EffectActivity.this, PhpActivity.class);
		intent.putExtra("php_title", getString(R.string.protocol_title));
		intent.putExtra("php_url", DataRequest.USER_SERVICE_PROTOCOL_URL);
		startActivity(intent);
	}
	 
	
	private void goToUploadListActivityAndFinish(){
		Intent intent = new Intent(EffectActivity.this, UploadListActivity.class);
		intent.putExtra("share_activity_from", effect_activity_from);
		startActivity(intent);
		isActivityExit = true;
		finish();
	}

	/**
	 * 点击手机弹出层分享微信朋友
	 */
	private void shareToWxFriend(){
		// Without WeChat installed only a toast is shown and willShareId keeps its old value.
		if(!WxShareUtils.getInstance().isWXAppInstalled()){
			ToastUtil.ToastShort(getString(R.string.share_toast_weixin_install));
		}else{
			willShareId = Tools.WILL_SHARE_ID_WX_FRIEND;
			//确认协议选择
			GlobalSettingUtil.updateUserProtocolState(true);
			protocolLayout.setVisibility(View.GONE);
			prepareWriteLayout(R.string.title_share_wx_friend, R.string.share_text_hint);
		}
	}
	
	/**
	 * 点击微信朋友响应分享
	 */
	private void shareToWxFriendResponse(){
		// The reply path skips the install and protocol checks, since the request came from
		// WeChat.
		willShareId = Tools.WILL_SHARE_ID_WX_FRIEND_RESPONSE;
		
		prepareWriteLayout(R.string.title_share_wx_response, R.string.share_text_hint);
	}

	/**
	 * 点击手机弹出层分享到微信朋友圈
	 */
	private void shareToWxTimeLine(){
		if(!WxShareUtils.getInstance().isWXAppInstalled()){
			ToastUtil.ToastShort(getString(R.string.share_toast_weixin_install));
		}else{
			willShareId = Tools.WILL_SHARE_ID_WX_TIMELINE;
			//确认协议选择
			GlobalSettingUtil.updateUserProtocolState(true);
			protocolLayout.setVisibility(View.GONE);
			prepareWriteLayout(R.string.title_share_wx_timeline, R.string.share_text_hint);
		}
	}
	
	/**
	 * DIALOG_WAITING_GET_FILE_ID返回结果回调函数
	 */
	@Override
	public void onHttpRecvOK(HttpTag.HttpDataTag tag, Object result, Object extraInfo) {
		// extraInfo must be the Integer message id of the request; the handler compares it with
		// messageId before sharing.
		int msgId = (Integer)extraInfo;
		if(waitGetFileIdDialog != null){
			// The wait dialog is dismissed once it has been created; a null response then leaves
			// the file id unchanged and posts nothing.
			dismissDialog(DIALOG_WAITING_GET_FILE_ID);
		}
		FileIdResponse response = (FileIdResponse)result;
		if(response != null){
			willShareFileId = response.getFileId();
			QLog.d("file_id = " + willShareFileId);
			Message msg = new Message();
			msg.what = DEFINE_MSG_SHARE_WX;
			msg.arg1 = msgId;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onHttpRecvError(HttpTag.HttpDataTag tag, ErrorCode retCode, String msg, Object extraInfo) {
		
		// The error toast appears only while the wait dialog is showing.
		if(waitGetFileIdDialog != null && waitGetFileIdDialog.isShowing()){
			dismissDialog(DIALOG_WAITING_GET_FILE_ID);
			ToastUtil.ToastShort(getResources().getString(R.string.getfileId_failed));
		}
	}

	@Override
	public void onHttpRecvCancelled (HttpTag.HttpDataTag tag, Object extraInfo) {

	}
	
	private String getAudioName(int index){
		
		// The index maps straight to a name resource; 13 and any value outside 0 to 12 keep the
		// first name.
		int resId = R.string.music_item_name_00;

		switch (index) {
		case 0:
			resId = R.string.music_item_name_00;
			break;
		case 1:
			resId = R.string.music_item_name_01;
			break;
		case 2:
			resId = R.string.music_item_name_02;
			break;
		case 3:
			resId = R.string.music_item_name_03;
			break;
		case 4:
			resId = R.string.music_item_name_04;
			break;
		case 5:
			resId = R.string.music_item_name_05;
			break;
		case 6:
			resId = R.string.music_item_name_06;
			break;
		case 7:
			resId = R.string.music_item_name_07;
			break;
		case 8:
			resId = R.string.music_item_name_08;
			break;
		case 9:
			resId = R.string.music_item_name_09;
			break;
		case 10:
			resId = R.string.music_item_name_10;
			break;
		case 11:
			resId = R.string.music_item_name_11;
			break;
		case 12:
			resId = R.string.music_item_name_12;
			break;

		default:
			break;
		}
		return getResources().getString(resId);
	}
	
	private int convertBetweenVolumeAndProgress(int volumePercentOrSeekBarProgress){
		// Self-inverse, so one method converts both ways. Example: volume 70 gives progress 30,
		// and 30 gives back 70.
		return 100 - volumePercentOrSeekBarProgress;
	}
	
	/**
	 * Set in onCreate; closeActivity finishes that screen and clears the reference, so later calls
	 * do nothing until another onCreate.
	 */
	private static EffectActivity instance = null;
	public static void closeActivity(){
		if(instance != null){
			instance.finish();
			instance = null;
		}
	}
	
}
