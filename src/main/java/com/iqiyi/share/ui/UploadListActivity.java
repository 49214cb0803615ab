/*
 * Lists the uploading and uploaded items from UploadManager through UploadAdapter, with buttons
 * back to capture or to the album depending on which screen opened it. The adapter's delegate is
 * registered in onResume and removed in onPause, so it receives updates only while the screen is
 * in front. A WX receiver, registered in onCreate and removed in onDestroy, tells the adapter when
 * a share succeeded. onActivityResult passes an item returned under REQUEST_CODE_REGISTER_SINA to
 * adapter.reShare.
 */
package com.iqiyi.share.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.observer.observable.GlobalSettingObservable;
import com.iqiyi.share.controller.upload.UploadManager;
import com.iqiyi.share.model.GlobalSetting;
import com.iqiyi.share.model.UploadItem;
import com.iqiyi.share.system.ActivitiesInfo;
import com.iqiyi.share.system.NetStatuesReceiver;
import com.iqiyi.share.ui.adapter.UploadAdapter;
import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 
 * 把当前所有的uploadItem全部显示出来(把正在Uploading model和Uploaded model)
 */
@Deprecated
public class UploadListActivity extends BaseActivity implements View.OnClickListener
{

    /**
     * Paired with onActivityResult, where only a result with this code and RESULT_OK triggers a
     * re-share.
     */
    public static final int REQUEST_CODE_REGISTER_SINA = 100;

    private ImageView cancelImage;

    private Button goToCameraButton;

    private Button goToLocalButton;
    
    private ListView mListView;
    
    private UploadAdapter mAdapter;
    
    /**
     * The source screen taken from the intent; it sets which buttons show and whether cancel and
     * Back return to CaptureActivity.
     */
    private int effect_activity_from;
    
    /**
     * Equals 1 when the intent's "second_wx_share" extra asks to mark a WX share as successful; 0,
     * the default, or any other value is ignored.
     */
    private int reshare_wx;
    
    private WXMessageReceiver wxMsgReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        QLog.p("UploadListActivity onCreate");
        setContentView(R.layout.activity_upload);
        
        cancelImage = (ImageView) findViewById(R.id.upload_cancel_btn);
        goToCameraButton = (Button) findViewById(R.id.upload_goto_camera_btn);
        goToLocalButton = (Button) findViewById(R.id.upload_goto_local_btn);

        // Must follow the findViewById calls, because dealActivityFromUIChange changes the
        // buttons' visibility.
        dealActivityIntent(getIntent());
        cancelImage.setOnClickListener(this);
        goToCameraButton.setOnClickListener(this);
        goToLocalButton.setOnClickListener(this);

        mListView = (ListView)findViewById(R.id.uploadListView);
        mAdapter = new UploadAdapter(this, mListView);

        mListView.setAdapter(mAdapter);

        ArrayList<UploadItem> uploadingList = UploadManager.getInstance().getUploadingList();
        ArrayList<UploadItem> uploadedList = UploadManager.getInstance().getUploadedList();
        // Sets the initial snapshot; later changes reach the adapter through the delegate
        // registered in onResume.
        mAdapter.setDataAndNotifyChanged(uploadingList, uploadedList);
        
        // Makes the same call the receiver makes on a success broadcast, triggered here by the
        // launching intent instead.
        if(reshare_wx == 1 && mAdapter != null)
        {
            mAdapter.notifyWxShareSuccess(true);
        }

        GlobalSetting settings = GlobalSettingObservable.getInstance().getData();
        // A warning toast appears only when all three hold: the network is mobile data, the
        // only-wifi setting is on, and at least one item is still uploading.
        if (NetStatuesReceiver.getNetStatues() == NetStatuesReceiver.NetStatues.MOBILE)
        {
            //只在wifi下上传
            if (settings.isOnlyWifiUpload())
            {
                //有正在上传的项目
                if(uploadingList != null && !uploadingList.isEmpty())
                {
                    ToastUtil.ToastShort(this, R.string.toast_friend_notice_in_2g3g);
                }
            }
        }
        wxMsgReceiver = new WXMessageReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Priority 1000 is below ThirdPartyShareActivity's 1001, so when both are registered and
        // the broadcast is ordered, that receiver gets it first and its abortBroadcast keeps it
        // from reaching here.
        intentFilter.setPriority(1000);
        intentFilter.addAction("com.iqiyi.share.wx.message.success");
        intentFilter.addAction("com.iqiyi.share.wx.message.cancel");
        registerReceiver(wxMsgReceiver, intentFilter);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Paired with unRegisterDelegate in onPause.
        mAdapter.registerDelegate();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        mAdapter.unRegisterDelegate();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        QLog.p("UploadListActivity onDestroy");
        if (wxMsgReceiver != null)
        {
            unregisterReceiver(wxMsgReceiver);
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        switch (id)
        {
            case R.id.upload_cancel_btn:
                // When opened from a notification, cancel returns to CaptureActivity instead of
                // just closing, the same as Back in onKeyDown.
                if(effect_activity_from == ActivitiesInfo.EFFECT_ACTIVITY_VALUE_INT_FROM_NOTIFICATION)
                {
                    goBackToCaptureActivity();
                }
                else
                {
                    finish();
                }
                
                break;
            case R.id.upload_goto_camera_btn:
                // 返回到拍照activity
                goBackToCaptureActivity();
                break;
            case R.id.upload_goto_local_btn:
                // 跳转到本地列表
                goToLocalActivityAndFinishSelf();
                break;
            default:
                break;
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only Back leaves the screen, before the default handling runs. Other keys get the
        // default handling alone.
        if(keyCode != KeyEvent.KEYCODE_BACK)
        {
            return super.onKeyDown(keyCode, event);
        }
        if(effect_activity_from == ActivitiesInfo.EFFECT_ACTIVITY_VALUE_INT_FROM_NOTIFICATION)
        {
            goBackToCaptureActivity();
        }
        else
        {
            finish();
        }
        
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 处理从视频编辑页面传递过来的参数
     * @param intent
     *  
     */
    private void dealActivityIntent(Intent intent)
    {
        // A missing extra defaults to FROM_CAPTURE, which hides the camera button and shows the
        // album button.
        effect_activity_from = intent.getIntExtra("share_activity_from", ActivitiesInfo.EFFECT_ACTIVITY_VALUE_INT_FROM_CAPTURE);
        reshare_wx = intent.getIntExtra("second_wx_share", 0);
        // 根据来源页面更改UI
        dealActivityFromUIChange(effect_activity_from);
    }

    /**
     * 根据来源页面更改UI
     *
     * @param effectActivityFrom
     *            来源页面
     */

    private void dealActivityFromUIChange(int effectActivityFrom)
    {
        // Each source hides the button that leads back to itself, a notification source hides
        // both, and unknown values keep the layout's visibility.
        switch (effectActivityFrom)
        {
            case ActivitiesInfo.EFFECT_ACTIVITY_VALUE_INT_FROM_CAPTURE:
                goToCameraButton.setVisibility(View.INVISIBLE);
                goToLocalButton.setVisibility(View.VISIBLE);
                break;
            case ActivitiesInfo.EFFECT_ACTIVITY_VALUE_INT_FROM_LOCAL_ALBUM:
                goToCameraButton.setVisibility(View.VISIBLE);
                goToLocalButton.setVisibility(View.INVISIBLE);

                break;
            case ActivitiesInfo.EFFECT_ACTIVITY_VALUE_INT_FROM_NOTIFICATION:
                goToCameraButton.setVisibility(View.INVISIBLE);
                goToLocalButton.setVisibility(View.INVISIBLE);
                break;

            default:
                break;
        }
    }

    /**
     * 返回camera上传页面
     */
    private void goBackToCaptureActivity()
    {
        Intent intent = new Intent(this, CaptureActivity.class);
        // If CaptureActivity is already in the task, the activities above it are closed and it
        // comes to the front instead of a new copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        finish();
    }

    /**
     * 跳转到本地列表并结束主页面
     *
     */
    private void goToLocalActivityAndFinishSelf()
    {
        Intent intent = new Intent(this, AlbumActivity.class);
        startActivity(intent);

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // data is read only in this case, and the code expects it to carry the
        // "reshare_sina_uploaditem" extra.
        if (requestCode == REQUEST_CODE_REGISTER_SINA && resultCode == RESULT_OK)
        {
            if (mAdapter != null)
            {
                UploadItem ui = (UploadItem) data.getSerializableExtra("reshare_sina_uploaditem");
                mAdapter.reShare(ui);
            }
        }
    }
    
    private class WXMessageReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            String check = intent.getStringExtra("wx.message.check");
            
            QLog.p("在UploadListActivity接收到微信分享广播 , action = " + action + ", check = " + check);

            // Uses the same check as ThirdPartyShareActivity's receiver, but on success it updates
            // the adapter instead of closing the screen.
            if(action != null && check != null && check.equals("75d3e912185582a335a717ee25c74149d8873eaf12088d77"))
            {
                if(action.equals("com.iqiyi.share.wx.message.success"))
                {
                    if(mAdapter != null)
                    {
                        mAdapter.notifyWxShareSuccess(true);
                    }
                }
                else if(action.equals("com.iqiyi.share.wx.message.cancel"))
                {
                    ToastUtil.ToastShort(context, R.string.share_weixin_cancelled);
                }
            }
            
            // Aborts every received broadcast, whether or not it matched.
            abortBroadcast();
        }
    }

}
