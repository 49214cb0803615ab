/*
 * Lets the user edit a title for an uploaded video and re-share it to one social channel, which
 * the launching intent picks. onCreate reads the video and channel id and pre-fills the text box.
 * It then asks SnsEntryController to authorize the channel if SnsBindObservable shows it unbound;
 * updateSnsBind closes the screen when that binding fails. The right title-bar button checks the
 * text and sends a re-share request through TaskManager. Its HttpDataDelegate callbacks dismiss
 * the progress dialog and then either finish or hand the video to WxShareUtils. For the WX
 * timeline channel, the final result comes back as a broadcast to the inner receiver.
 */
package com.iqiyi.share.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.http.ErrorCode;
import com.iqiyi.share.controller.http.HttpTag;
import com.iqiyi.share.controller.http.delegate.HttpDataDelegate;
import com.iqiyi.share.controller.http.param.HttpDataParam;
import com.iqiyi.share.controller.observer.SnsBindObserver;
import com.iqiyi.share.controller.observer.observable.SnsBindObservable;
import com.iqiyi.share.controller.sns.SnsEntryController;
import com.iqiyi.share.model.CloudVideoModel;
import com.iqiyi.share.model.SnsBindInfoModel;
import com.iqiyi.share.model.UploadItem;
import com.iqiyi.share.system.Application;
import com.iqiyi.share.system.DataRequest;
import com.iqiyi.share.system.NetStatuesReceiver;
import com.iqiyi.share.system.TaskManager;
import com.iqiyi.share.system.Tools;
import com.iqiyi.share.ui.view.CustomDialog;
import com.iqiyi.share.ui.view.TitleBar;
import com.iqiyi.share.utils.CodeUtil;
import com.iqiyi.share.utils.DialogUtil;
import com.iqiyi.share.utils.ImageUtil;
import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.ToastUtil;
import com.iqiyi.share.utils.VideoUtil;
import com.iqiyi.share.wxapi.WxShareUtils;

/**
 * 
 * 第三方分享
 */
public class ThirdPartyShareActivity extends BaseActivity implements View.OnClickListener, HttpDataDelegate, SnsBindObserver
{
    // 编写标时长度
    final private int TEXT_SIZE_LIMIT = 100;

    // 标题栏
    private TitleBar titleBar;
    // 录制的视频实体类
    private CloudVideoModel videoModel;

    // 分享到的社交网站（新浪，人人，QQ，微信）
    private int sns;

    //视频标题
    private String videoTitle;

    // 用户编写内容的EditText
    private EditText contentEdit;

    /**
     * Attached once to contentEdit and refreshes leftSizeTextView on every change, including the
     * programmatic setText in setEditTextContent.
     */
    private TextWatcher mTextwatcher;
    // 编辑框中剩余可编写的字数
    private TextView leftSizeTextView;

    /**
     * Created and registered only when sns is WILL_SHARE_ID_WX_TIMELINE, so it stays null for
     * every other channel; onDestroy unregisters it under the same condition.
     */
    private WXMessageReceiver wxMsgReceiver;

    // 用户可以重新编写标题并分享，这里是显示数据请求的ProgressDialog。
    private CustomDialog reShareProgressDialog;

    /**
     * Runs the authorization flow; isThirdPartyBinded and onActivityResult both call it, so it
     * must exist before either of them runs.
     */
    private SnsEntryController mSnsEntryController;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thirdparty_share);

        // 初始化控件
        titleBar = (TitleBar) findViewById(R.id.share_titlebar);
        contentEdit = (EditText) findViewById(R.id.write_edit_text);
        leftSizeTextView = (TextView) findViewById(R.id.write_text_limit);

        // Must come before setTitlebar, setEditTextContent and isThirdPartyBinded, because they
        // all branch on the sns and videoModel that this call fills in.
        dealActivityIntent(getIntent());
        // Attached before setEditTextContent so the counter already reflects the pre-filled title;
        // a 30-character title shows 70.
        initTextListener();
        setTitlebar();
        setEditTextContent();
        
        mSnsEntryController = new SnsEntryController(this);
        // Registered before the authorization request so that a bind result published through
        // SnsBindObservable reaches updateSnsBind.
        SnsBindObservable.getInstance().registerObserver(this);
        
        // Runs last, after both the controller and the observer registration exist.
        isThirdPartyBinded(sns);
    }

    /**
     * 是否已经绑定第三方，若未绑定，则请求绑定
     * @param sns
     *            分享到的社交网站
     */
    public void isThirdPartyBinded(int sns)
    {
        // Reads the cached bind state only; this method just starts requestAuth and returns, and
        // the outcome arrives later in updateSnsBind.
        SnsBindInfoModel mSnsBindInfoModel = SnsBindObservable.getInstance().getData();
        QLog.p("需要分享的sns="+sns+"，目前绑定情况snsList="+mSnsBindInfoModel.getSnsList());
        switch (sns)
        {
            // Each channel passes its own code to requestAuth, the same codes that
            // generateReShareItem stores as the item's sns list ("1", "2", "4"); the WX channels
            // and unknown ids need no authorization here.
            case Tools.WILL_SHARE_ID_SINA:
                if(!mSnsBindInfoModel.isSinaBinded())
                {
                    mSnsEntryController.requestAuth("1");
                }
                break;
            case Tools.WILL_SHARE_ID_QZONG:
                if(!mSnsBindInfoModel.isQQBinded())
                {
                    mSnsEntryController.requestAuth("2");
                }
                break;
            case Tools.WILL_SHARE_ID_RENREN:
                if(!mSnsBindInfoModel.isRenrenBinded())
                {
                    mSnsEntryController.requestAuth("4");
                }
                break;

            default:
                break;
        }
    }
    /**
     * 设置标题栏
     */
    public void setTitlebar()
    {
        // Stays null for WILL_SHARE_ID_WX_FRIEND or any unknown id, since only four channels get a
        // title.
        String titleString = null;
        switch (sns)
        {
            case Tools.WILL_SHARE_ID_SINA:
                titleString = "分享到新浪微博";
                break;
            case Tools.WILL_SHARE_ID_QZONG:
                titleString = "分享到QQ空间";
                break;
            case Tools.WILL_SHARE_ID_RENREN:
                titleString = "分享到人人";
                break;
            case Tools.WILL_SHARE_ID_WX_TIMELINE:
                titleString = "分享到微信朋友圈";
                break;

            default:
                break;
        }
        titleBar.setTitleView(titleString, R.drawable.actionbar_cancel_bg, getString(R.string.ok));
        // Both buttons route to onClick, which tells them apart by view id.
        titleBar.getLeftButton().setOnClickListener(this);
        titleBar.getRightButton().setOnClickListener(this);
    }

    /**
     * 设置编辑框中的内容
     */
    public void setEditTextContent()
    {
        if (videoModel != null)
        {
            // The file name becomes the initial title; with a null videoModel or an empty name,
            // the edit box keeps its layout content.
            String videoTitle = videoModel.getFileName();// 先获取视频的file name值，有可能每条视频就没有title
            if (!TextUtils.isEmpty(videoTitle))
            {
                if (sns == Tools.WILL_SHARE_ID_WX_TIMELINE)
                {
                    // Only the WX timeline text gets this prefix, and the prefix counts toward the
                    // 100-character limit.
                    videoTitle = "分享: " + videoTitle;
                }
                contentEdit.setText(videoTitle);
                // Moves the cursor after the pre-filled text so that typing appends to it.
                contentEdit.setSelection(contentEdit.length());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded without checking the request code, so the controller decides
        // whether a result belongs to its authorization flow.
        mSnsEntryController.requestSinaCallback(requestCode, resultCode, data);
    }

    /**
     * 处理从Activity跳转传递过来的参数
     * @param intent
     */
    public void dealActivityIntent(Intent intent)
    {
        videoModel = (CloudVideoModel) intent.getSerializableExtra("third_party_share_video_model");
        // A missing extra leaves sns at 0, and a missing video leaves videoModel null; the later
        // methods null-check videoModel.
        sns = intent.getIntExtra("third_party_share_sns", 0);
        if (sns == Tools.WILL_SHARE_ID_WX_TIMELINE)
        {
            wxMsgReceiver = new WXMessageReceiver();
            IntentFilter intentFilter = new IntentFilter();
            // Priority 1001 puts this receiver ahead of UploadListActivity's (registered at 1000)
            // for ordered delivery of the same actions, so its abortBroadcast keeps the broadcast
            // from reaching the other.
            intentFilter.setPriority(1001);
            intentFilter.addAction("com.iqiyi.share.wx.message.success");
            intentFilter.addAction("com.iqiyi.share.wx.message.cancel");
            registerReceiver(wxMsgReceiver, intentFilter);
        }
        if(sns == Tools.WILL_SHARE_ID_SINA)
        {
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Uses the same condition as the registration in dealActivityIntent; unregistering a
        // receiver that was never registered throws IllegalArgumentException, so the two checks
        // must stay in step.
        if (sns == Tools.WILL_SHARE_ID_WX_TIMELINE)
        {
            unregisterReceiver(wxMsgReceiver);
        }
        // Stops SnsBindObservable from calling updateSnsBind on a destroyed activity.
        SnsBindObservable.getInstance().removeObserver(this);
    }

    /**
     * 重分享到微信朋友圈
     */
    public void shareToWX()
    {
        // Passes null, so generateReShareItem sets no title on the item.
        UploadItem reShareItem = generateReShareItem(null);
        // The thumbnail comes from the local video's content URI, built from the item's uri id,
        // whereas onHttpRecvOK downloads it instead.
        Uri uri = VideoUtil.getContentUri(reShareItem.getUriId());
        Bitmap bm = ImageUtil.getVideoMiniSquareThumbnail(Application.getInstance().getContentResolver(), uri);
        // Unlike reShare, this path sends no server request and finishes right after the hand-off,
        // without waiting for the result broadcast.
        WxShareUtils.getInstance().share(reShareItem.getTitle(), DataRequest.generateWxShareUrl(reShareItem.getFileId()),
                bm, reShareItem.getSharedChannelId() == Tools.WILL_SHARE_ID_WX_TIMELINE);
        finish();
    }

    /**
     * 初始化文本编辑框的监听器
     */
    private void initTextListener()
    {
        mTextwatcher = new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Reads the whole field rather than the changed range, so the count is always the
                // total length.
                String content = contentEdit.getText().toString();// 输入的内容
                int length = content.length();// 输入的长度
                // For example, 120 typed characters give 100 - 120 = -20, shown in the warning
                // colour; input beyond the limit is not blocked here, and onClick enforces it.
                int leftSize = TEXT_SIZE_LIMIT - length;// 字符个数
                // Zero still counts as allowed, which matches onClick rejecting only lengths above
                // 100.
                if (leftSize >= 0)
                {
                    leftSizeTextView.setTextColor(getResources().getColor(R.color.text_light_gray));
                }
                else
                {
                    leftSizeTextView.setTextColor(getResources().getColor(R.color.color_warning));
                }
                leftSizeTextView.setText(String.valueOf(leftSize));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        };

        contentEdit.addTextChangedListener(mTextwatcher);
    }

    /**
     * 重分享数据请求
     * @param title
     *            重新编辑的标题
     */
    public void reShare(String title)
    {
        UploadItem reShareItem = generateReShareItem(title);
        // The request parameter is built before the network check, even though it goes unused when
        // offline.
        HttpDataParam httpparam = DataRequest.rePostUpdateMeata(reShareItem);
        // When offline, only a notice dialog appears: no request is sent and no progress dialog is
        // shown.
        if (NetStatuesReceiver.getNetStatues() == NetStatuesReceiver.NetStatues.UNAVAILABLE)
        {
            CustomDialog dialog = DialogUtil.createNoNetNoticeDialog(this);
            dialog.show();
        }
        else
        {
            // 开启进度条Dialog
            reShareProgressDialog = DialogUtil.createReshareDialog(this);
            reShareProgressDialog.show();
            // The request's outcome comes back to this activity as onHttpRecvOK, onHttpRecvError
            // or onHttpRecvCancelled.
            TaskManager.startDataRequest(httpparam, this);
        }
    }

    /**
     * 生成分享item
     * @param title
     *            视频或相册的标题或评论
     */
    public UploadItem generateReShareItem(String title)
    {
        UploadItem item = new UploadItem();
        String SnsList = null;

        // Maps the channel id to the sns code sent to the server, and both WX channels share "9";
        // for an unknown id SnsList stays null and setSns is skipped.
        switch (sns)
        {
            case Tools.WILL_SHARE_ID_SINA:
                SnsList = "1";
                break;
            case Tools.WILL_SHARE_ID_QZONG:
                SnsList = "2";
                break;
            case Tools.WILL_SHARE_ID_RENREN:
                SnsList = "4";
                break;
            case Tools.WILL_SHARE_ID_WX_FRIEND:
                SnsList = "9";
                break;
            case Tools.WILL_SHARE_ID_WX_TIMELINE:
                SnsList = "9";
                break;

            default:
                break;
        }

        // The channel id is always stored, because onHttpRecvOK reads it back to choose between
        // the WX share and a plain toast.
        item.setSharedChannelId(sns);
        if (!TextUtils.isEmpty(SnsList))
        {
            item.setSns(SnsList);
        }
        // A null or empty title leaves the item's title unset.
        if (!TextUtils.isEmpty(title))
        {
            item.setTitle(title);
        }
        // Without a video model, the item carries no file id or open status.
        if (videoModel != null)
        {
            item.setFileId(videoModel.getFildId());
            item.setOpenStatus(videoModel.getOpenStatus());
        }
        return item;
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        switch (id)
        {
            case R.id.ib_titlebar_leftbutton:// 标题栏的返回按钮
                finish();
                break;
            case R.id.tv_titlebar_righttextbutton:
                String content = contentEdit.getText().toString();
                // The trimmed text only decides whether the input counts as empty; the untrimmed
                // content is what gets length-checked and shared.
                String trimContent = CodeUtil.trimEnter(content);
                if (TextUtils.isEmpty(trimContent))
                {
                    ToastUtil.ToastShort("输入内容为空");
                    break;
                }
                // Same bound as TEXT_SIZE_LIMIT: 100 characters pass, while 101 are refused, and
                // the counter then shows -1.
                if (content.length() > 100)
                {
                    ToastUtil.ToastShort(getString(R.string.share_write_content_limit));
                    break;
                }
                if (TextUtils.isEmpty(content))
                {
                    content = getResources().getString(R.string.share_text_hint);
                }
                reShare(content);
                break;
            default:
                break;
        }
    }

    @Override
    public void onHttpRecvOK(HttpTag.HttpDataTag tag, Object result, Object extraInfo)
    {
        if (reShareProgressDialog != null)
        {
            reShareProgressDialog.dismiss();
        }

        // The cast assumes the request reports its UploadItem as extraInfo, since the channel and
        // file id are read back from it.
        UploadItem reShareItem = (UploadItem) extraInfo;
        int shareChannelId = reShareItem.getSharedChannelId();
        // For the WX timeline, the server update is only the first step: the screen stays open and
        // closes when the receiver gets the success broadcast. Other channels are finished once
        // the server confirms.
        if (shareChannelId == Tools.WILL_SHARE_ID_WX_TIMELINE)
        {
            // The thumbnail is downloaded from the video's processed image URL.
            Bitmap bm = TaskManager.getHttpDownloadCenterInImage(videoModel.getImageDealedUrl());
            WxShareUtils.getInstance().share(reShareItem.getTitle(),
                    DataRequest.generateWxShareUrl(reShareItem.getFileId()), bm,
                    reShareItem.getSharedChannelId() == Tools.WILL_SHARE_ID_WX_TIMELINE);
        }
        else
        {
            ToastUtil.ToastShort(this, R.string.reshare_success);
            finish();
        }
    }

    @Override
    public void onHttpRecvError(HttpTag.HttpDataTag tag, ErrorCode retCode, String errorMsg, Object extraInfo)
    {
        if (reShareProgressDialog != null)
        {
            reShareProgressDialog.dismiss();
        }
        // The screen stays open, so the user can press the button again with the same or edited
        // text.
        ToastUtil.ToastShort(this, R.string.reshare_failed);
    }

    @Override
    public void onHttpRecvCancelled(HttpTag.HttpDataTag tag, Object extraInfo)
    {
        // A cancelled request only closes the dialog, with no toast.
        if (reShareProgressDialog != null)
        {
            reShareProgressDialog.dismiss();
        }
    }

    /**
     * 接收微信分享状态的广播
     * 
     */
    private class WXMessageReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            String check = intent.getStringExtra("wx.message.check");

            QLog.p("在ThirdPartyShareActivity接收到微信分享广播 , action = " + action + ", check = " + check);

            // Only a broadcast carrying the expected wx.message.check value is acted on; any other
            // is ignored but still aborted below.
            if (action != null && check != null && check.equals("75d3e912185582a335a717ee25c74149d8873eaf12088d77"))
            {
                if (action.equals("com.iqiyi.share.wx.message.success"))
                {
                    ToastUtil.ToastShort(context, R.string.reshare_success);
                    // Success closes the screen; cancel only shows a toast and keeps the text for
                    // another try.
                    finish();
                }
                else if (action.equals("com.iqiyi.share.wx.message.cancel"))
                {
                    ToastUtil.ToastShort(context, R.string.share_weixin_cancelled);
                }
            }
            // Runs for every received broadcast, matching or not; on an ordered broadcast it stops
            // delivery to lower-priority receivers such as UploadListActivity's.
            abortBroadcast();
        }
    }
	
	@Override
	public void updateSnsBind(SnsBindInfoModel mSnsBindInfoModel)
	{
        // A null model is ignored.
        if(mSnsBindInfoModel != null)
        {
            // If the authorization started in isThirdPartyBinded fails or is cancelled, the screen
            // closes, because sharing to that channel needs the binding.
            if(!isBindSuccess(mSnsBindInfoModel))
            {   
                QLog.p("ThirdPartyShareActivity接收到通知绑定失败或取消");
                this.finish();
            }
            else
            {
                QLog.p("ThirdPartyShareActivity接收到通知绑定成功");
            }
        }
	}
	
	/**
	 *  新浪，qq，人人 是否绑定成功
	 *  @param mSnsBindInfoModel
	 */
	private boolean isBindSuccess(SnsBindInfoModel mSnsBindInfoModel)
	{
	    boolean isBindSuccess = true;
	    // Channels without a bind flag (the WX channels and unknown ids) count as bound, so
	    // updateSnsBind never closes the screen for them.
	    switch(sns)
	    {
	        case Tools.WILL_SHARE_ID_SINA:
                isBindSuccess = mSnsBindInfoModel.isSinaBinded();
                break;
	        case Tools.WILL_SHARE_ID_QZONG:
                isBindSuccess = mSnsBindInfoModel.isQQBinded();
                break;
	        case Tools.WILL_SHARE_ID_RENREN:
	            isBindSuccess = mSnsBindInfoModel.isRenrenBinded();
                break;
	        default:
	            isBindSuccess = true;
	            break;
	    }
	    return isBindSuccess;
	}
}
