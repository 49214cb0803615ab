/*
 * Shows one friend's videos by hosting a fragment built from the Friend in the intent extra, and
 * sends friend requests on the user's behalf. onCreate reads that extra before initViews, which
 * needs the nickname and adds the fragment. addFriend takes the login token and the text of the
 * dialog's input field, starts the request with the shared delegate and shows a non-cancelable
 * progress dialog that the delegate's success or error callback removes. showPopView toggles a
 * share popup beside a list row's share button, scrolling the list so the popup fits, and the
 * handler re-enables that button after the popup closes.
 */
package com.iqiyi.share.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.http.ErrorCode;
import com.iqiyi.share.controller.http.HttpTag;
import com.iqiyi.share.controller.http.delegate.HttpDataDelegate;
import com.iqiyi.share.controller.http.param.HttpDataParam;
import com.iqiyi.share.controller.observer.observable.UserLoginObservable;
import com.iqiyi.share.model.BaseUserInfoModel;
import com.iqiyi.share.model.Friend;
import com.iqiyi.share.model.UserLoginModel;
import com.iqiyi.share.system.DataRequest;
import com.iqiyi.share.system.TaskManager;
import com.iqiyi.share.ui.adapter.CloudVideoAdapter;
import com.iqiyi.share.ui.fragment.AFriendVideosFragment;
import com.iqiyi.share.ui.view.AbsFrameLayout;
import com.iqiyi.share.ui.view.CustomDialog;
import com.iqiyi.share.ui.view.SharePopView;
import com.iqiyi.share.ui.view.TitleBar;
import com.iqiyi.share.utils.BroadcastUtil;
import com.iqiyi.share.utils.DisplayUtil;
import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.ToastUtil;

public class AFriendVideosActivity extends FragmentActivity{

	/**
	 * Stays null when the intent lacks the "afriendvideo_user" extra, yet initViews dereferences
	 * it.
	 */
	private Friend friend;
	private TitleBar titlBar;
	private SharePopView shareView;
	private PopupWindow sharePop;
	/**
	 * One delegate serves every addFriend request and tells the two request kinds apart by tag.
	 */
	private HttpDataDelegate delegate;
	public static final int SHOW_DIALOG_ADD_FRIEND = 101;
	public static final int SHOW_DIALOG_ADD_FRIEND_PROGRESS = 102;
	/**
	 * Bundle key under which the Friend for SHOW_DIALOG_ADD_FRIEND is passed to showDialog.
	 */
	public static final String KEY_ADD_FRIEND = "key_add_friend";
	/**
	 * Input field of the add-friend dialog: set when that dialog is built and cleared when it is
	 * dismissed, so addFriend sends a null message whenever the dialog is not open.
	 */
	private EditText input;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		if(getIntent().hasExtra("afriendvideo_user")) {
			friend = (Friend) getIntent().getSerializableExtra("afriendvideo_user");
		}
		initViews();
		initPopView();
		initData();
		initListeners();
	}

	private void initViews() {
		titlBar = (TitleBar) findViewById(R.id.tb_fragment);
		titlBar.setTitleView(friend.getUserNick(), R.drawable.actionbar_cancel_bg,R.drawable.btn_titlebar_bg_color,0,0);
		showAFriendVideosFragment();
	}
	
	private void initData() {
		delegate = new HttpDataDelegate() {
			
			@Override
			public void onHttpRecvOK(HttpTag.HttpDataTag tag, Object rsp, Object userinfo) {
				// A verified request only sends an invitation, so the page is left as it is and
				// just the progress dialog is cleared.
				if(tag == HttpTag.HttpDataTag.ADD_FRIEND) {
					ToastUtil.ToastShort("发送成功");
					removeDialog(SHOW_DIALOG_ADD_FRIEND_PROGRESS);
				} else if(tag == HttpTag.HttpDataTag.ADD_FRIEND_WITHOUT_VERIFY) {
					ToastUtil.ToastShort("添加好友成功");
					AFriendVideosFragment fragment = (AFriendVideosFragment)getSupportFragmentManager().findFragmentById(R.id.fragment);
					fragment.showAdd(View.GONE);
					fragment.showState(AbsFrameLayout.State.STATE_LOADING);
					fragment.resetListData();
					removeDialog(SHOW_DIALOG_ADD_FRIEND_PROGRESS);
					if(userinfo != null && userinfo instanceof Friend) {
						Friend mFriend = (Friend)userinfo;
						BroadcastUtil.sendAddFriendBroadcast(mFriend);
					}
				} 
			}
			
			@Override
			public void onHttpRecvError(HttpTag.HttpDataTag tag, ErrorCode error, String errmsg, Object userinfo) {
				// Both error branches remove the progress dialog, which cannot be cancelled by the
				// user.
				if(tag == HttpTag.HttpDataTag.ADD_FRIEND) {
					ToastUtil.ToastShort("发送失败，请重试");
					removeDialog(SHOW_DIALOG_ADD_FRIEND_PROGRESS);
				} else if(tag == HttpTag.HttpDataTag.ADD_FRIEND_WITHOUT_VERIFY) {
					ToastUtil.ToastShort("添加好友失败，请重试");
					removeDialog(SHOW_DIALOG_ADD_FRIEND_PROGRESS);
				}
			}
			
			@Override
			public void onHttpRecvCancelled(HttpTag.HttpDataTag tag, Object userinfo) {
			}
		};
	}

	private void initPopView() {
		shareView = new SharePopView(this);
		sharePop = new PopupWindow(shareView, shareView.getViewWidth(), shareView.getViewHeight());
		sharePop.setOutsideTouchable(true);
		// Outside touches dismiss the popup only when it has a background drawable, so an empty
		// one is set.
		sharePop.setBackgroundDrawable(new BitmapDrawable());
		sharePop.setAnimationStyle(R.style.PopupAnimation);
		sharePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// The share button disabled in showPopView is re-enabled 50 ms after the popup
				// closes.
				handler.sendEmptyMessageDelayed(MSG_IMAGE_BTN_ENABLE,50);
			}
		} );
	}
	
	private void initListeners() {
		titlBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AFriendVideosActivity.this.finish();
			}
		});
	}
	
	private static final int MSG_IMAGE_BTN_ENABLE = 201;
	/**
	 * Created on the main thread while the activity is built, so its messages run there; holder is
	 * null until a popup has been shown.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_IMAGE_BTN_ENABLE:
				if(holder!=null) {
					holder.share.setEnabled(true);
				}
				break;
			}
		};
	};

	/**
	 * Row holder of the popup shown last; the handler re-enables its share button.
	 */
	private CloudVideoAdapter.VideoViewHolder holder;
	
	/**
	 * The view must carry a CloudVideoAdapter.VideoViewHolder as its tag; a call while the popup
	 * is showing only dismisses it.
	 */
	public void showPopView(View view) {
		if(sharePop.isShowing()) {
			sharePop.dismiss();
		} else {
			holder = (CloudVideoAdapter.VideoViewHolder) view.getTag();
			shareView.setCloudeVideoModel(holder.model,sharePop);
			View v = holder.share;
			// Adds getTop of the share button and of each parent up to and including the row,
			// giving the button's top relative to the list. Example: button top 20 in the row, row
			// top -30, so the offset is -10.
			int offet = holder.share.getTop();
			while(!v.equals(view)) {
				v = (View) v.getParent();  
				offet += v.getTop();
			}	
			AFriendVideosFragment fragment = (AFriendVideosFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);			
			if(offet < 0) {
				// Button partly above the list: scroll up so the popup, centred on the button,
				// clears the top by 5dp. Example: -10 + 40/2 - 100/2 - 10 = -50, a 50 px scroll up
				// over 500 ms.
				offet = offet + holder.share.getHeight()/2 - shareView.getViewHeight()/2 - DisplayUtil.dipToPx(5);
				fragment.getListView().smoothScrollBy(offet, 500);
			}else {
				// Bottom of the popup when centred on the button; the list scrolls down only if
				// that passes the list's height. Example: 700 + 20 + 50 = 770 against 720 scrolls
				// 50 px plus 5dp.
				offet = offet + holder.share.getHeight()/2 + shareView.getViewHeight()/2;		
				if(offet > fragment.getListView().getHeight()) {
					offet = offet-fragment.getListView().getHeight() + DisplayUtil.dipToPx(5);
					fragment.getListView().smoothScrollBy(offet, 500);
				}
			}

			shareView.setIconBackground();
			int shareBtnHeight = DisplayUtil.dipToPx(40);			
			// The x offset puts the popup's right edge at the button's left edge; the y offset
			// centres it on a 40dp button. Example at 2x density: H = 100, 40dp = 80 gives -(100 -
			// 10) = -90, so the popup's centre lands on the button's centre.
			sharePop.showAsDropDown(holder.share,-shareView.getViewWidth(),- (shareView.getViewHeight() - (shareView.getViewHeight() - shareBtnHeight) / 2));
			holder.share.setEnabled(false);
		}		
	}

	public void addFriend(HttpTag.HttpDataTag tag,String friendId,Friend fri) {
		String access_token = null;
		String msg = null;
		UserLoginModel mUserLoginModel = UserLoginObservable.getInstance().getData();
		if(mUserLoginModel!=null) {
			BaseUserInfoModel mBaseUserInfoModel = mUserLoginModel.getBaseUserInfoModel();
			if(mBaseUserInfoModel!=null) {
				access_token = mBaseUserInfoModel.getAccessToken();
			}					
		}
		if(input!=null) {
			msg = input.getText().toString();
		}
		// Without a token or friend id the request is only logged, and no progress dialog is
		// shown.
		if(!TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(friendId)) {
			HttpDataParam httpParam = DataRequest.addFriend(tag,access_token,friendId,msg,fri);
			TaskManager.startDataRequest(httpParam, delegate);
			// Only the request's callbacks remove it, so it is shown only when one was started.
			showDialog(SHOW_DIALOG_ADD_FRIEND_PROGRESS);
		}else {
			QLog.e("添加好友参数");
		}
	}
	
	private void showAFriendVideosFragment(){
		Fragment fragment = AFriendVideosFragment.newInstance(friend);
		// The fragment goes into R.id.fragment, where the delegate and showPopView find it by id.
		getSupportFragmentManager().beginTransaction().add(R.id.fragment, fragment).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected Dialog onCreateDialog(int id,Bundle bundle) {
		Dialog dialog = null;
		switch (id) {
		case SHOW_DIALOG_ADD_FRIEND:
			final Friend model = (Friend)(bundle.getSerializable(KEY_ADD_FRIEND));
			final String uid = model.getUid();
			dialog = new CustomDialog.Builder(this).setTitle("发送验证信息")
										.setMessage("你需要发送验证请求，并在对方通过后才能成为朋友。")
										.showInput(true)
										.setNegativeButton("取消", null)
										.setPositiveButton("确定", new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												// A missing uid makes the confirm button do nothing.
												if(input!=null && uid!= null) {
													addFriend(HttpTag.HttpDataTag.ADD_FRIEND,uid,model);
												}
											}
										}).create();		
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					input = null;
					// Removing the managed dialog makes the next showDialog build a new one for
					// the next Friend instead of reusing the cached one.
					removeDialog(SHOW_DIALOG_ADD_FRIEND);
				}
			} );
			input = ((CustomDialog)dialog).getInputView();
			break;
		case SHOW_DIALOG_ADD_FRIEND_PROGRESS:
			dialog = new CustomDialog.Builder(this).setProgressBar("添加好友").create();
			// Only the request callbacks close it.
			dialog.setCancelable(false);
			break;
		}
		return dialog;
	}
}
