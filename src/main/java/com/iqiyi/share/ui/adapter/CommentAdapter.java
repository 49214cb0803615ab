/*
 * Backs a list of video comments. getData and getRefreshData build a paged request of 20 comments,
 * which getCommentListRequest exposes, and addData appends each response and stores its cursor for
 * the next page. addComment shows a locally typed comment at the top at once and queues it until
 * updateCommentid assigns its server id. Taps on a row either offer to delete the user's own
 * comment, open the commenter's friend page, or ask the CommentCallBack to show the input method.
 * The login state is read once, in the constructor.
 */
package com.iqiyi.share.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.http.param.HttpDataParam;
import com.iqiyi.share.controller.observer.observable.UserLoginObservable;
import com.iqiyi.share.model.CloudVideoModel;
import com.iqiyi.share.model.UserLoginModel;
import com.iqiyi.share.model.VideoCommentItem;
import com.iqiyi.share.model.VideoCommentListResponse;
import com.iqiyi.share.system.NetStatuesReceiver;
import com.iqiyi.share.ui.view.CustomDialog;
import com.iqiyi.share.ui.view.IQIYIVideoComponent;
import com.iqiyi.share.ui.view.PullRefreshView;
import com.iqiyi.share.utils.CodeUtil;
import com.iqiyi.share.utils.IntentUtil;
import com.iqiyi.share.utils.MobileUtil;
import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.ToastUtil;
import com.iqiyi.share.utils.VideoUtil;

import java.util.ArrayList;

// 详情页面评论
public class CommentAdapter extends BaseAdapter {

	private Context mContext = null;
	private CloudVideoModel videoModel;
	private ArrayList<VideoCommentItem> commentList;
	/**
	 * Local comments still waiting for a server id, oldest first; each item is also in
	 * commentList, matched by identity.
	 */
	private ArrayList<VideoCommentItem> newAddCommentList;
	private LayoutInflater layoutInflater;
	private HttpDataParam dataParam;
	private String userNick;
	private final String KEY_TITLE = "Title";
	private final String KEY_CONTENT = "content";
	private Uri videoUri = null;
	private final int VIDEO_DETAIL_TITLE_AREA = 1;
	private final int VIDEO_DETAIL_ITEM = 2;

	private IQIYIVideoComponent videoView;

	/**
	 * Paging cursor sent by getData: "-1" asks for the first page, and addData replaces it with
	 * the cursor from each response.
	 */
	private String cursor = "-1";

	private PullRefreshView listView;

	private final int DIALOG_DELETE_COMMENT = 500;
	/**
	 * Set through setDeleteCallback; it is told after a delete and asked to show the input method
	 * when someone else's comment is tapped.
	 */
	private CommentCallBack mCallback;
	
	/**
	 * Stays null when no user was logged in at construction, so the click handlers then never
	 * treat a comment as the user's own.
	 */
	private String userId =null;
	
	//登录用户的ID
	
	public CommentAdapter(Context context, CloudVideoModel model,ListView listView) {

		mContext = context;
		layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		videoModel = model;
		newAddCommentList = new ArrayList<VideoCommentItem>();
		commentList = new ArrayList<VideoCommentItem>();
		
		// The list passed in must be a PullRefreshView, or this cast throws.
		this.listView = (PullRefreshView) listView;
		
		// Nick and id are taken from the login state once; logging in later does not update them
		// here.
		UserLoginModel mUserLoginModel = UserLoginObservable.getInstance().getData();
		if (mUserLoginModel.isLogin()) {
			userNick = mUserLoginModel.getBaseUserInfoModel().getUserNick();
			userId = mUserLoginModel.getBaseUserInfoModel().getUid();
		} else {
			QLog.e("用户未登录");
		}
	}

	public void getData() {

		// Requests the next page of 20 from the stored cursor; repeated calls without addData in
		// between rebuild the same request.
		dataParam = VideoUtil.getVideoCommentList(cursor, videoModel.getOpId(),"20");
	}

	/**
	 * Starts again from the first page; the cursor field keeps its old value until addData stores
	 * the one from the new response, and nothing is redrawn here.
	 */
	public void getRefreshData() {
		// 把原来的数据清空
		commentList.clear();
		// A comment still waiting for its id has left the list, so it waits no more.
		newAddCommentList.clear();
		// http请求获取评论数据
		dataParam = VideoUtil.getVideoCommentList("-1", videoModel.getOpId(), "20");

	}

	/**
	 * Returns the request built by the most recent getData or getRefreshData call, or null if
	 * neither has run.
	 */
	public HttpDataParam getCommentListRequest() {
		return dataParam;
	}

	public void addComment(String comment){
		// The new item has an empty comment id and an empty create time; the empty time makes
		// getView show the just-now label until a reload brings the server's copy.
		VideoCommentItem addItem = new VideoCommentItem();
		addItem.setComment(comment);
		addItem.setUid(userId);
		addItem.setUserNick(userNick);
		addItem.setCommentId("");
		addItem.setCreateTime("");
		newAddCommentList.add(addItem);
		commentList.add(0, addItem);
		notifyDataSetChanged();
	}
	
	/**
	 * Confirmations are matched first-in, first-out: the server id goes to the oldest pending
	 * local comment, found by identity. That item leaves the queue either way; if it is no longer
	 * in commentList, nothing is assigned.
	 */
	public void updateCommentid(String commentID){
		
		if(newAddCommentList.size()!=0){
			VideoCommentItem item = newAddCommentList.remove(0);
			for(VideoCommentItem commentItem : commentList){
				if(commentItem == item){
					commentItem.setCommentId(commentID);
					return ;
				}
			}
		}
	}
	
	public String getAuthToken() {
		// Returns null when nobody is logged in.
		String authToken = null;
		UserLoginModel mUserLoginModel = UserLoginObservable.getInstance().getData();
		if (mUserLoginModel.isLogin()) {
			authToken = mUserLoginModel.getBaseUserInfoModel().getAccessToken();
		} else {
			QLog.e("用户未登录");
		}
		return authToken;
	}
	
	public void deleteComment(VideoCommentItem comentItem) {
		// With no network only a toast is shown and the list is left as it is; otherwise the row
		// is removed locally and redrawn without waiting for the server's answer.
		if (NetStatuesReceiver.getNetStatues() == NetStatuesReceiver.NetStatues.UNAVAILABLE) {
			ToastUtil.ToastShort("删除评论失败,网络连接不可用");
		} else {
			// 调用接口删除
			commentList.remove(comentItem);
			VideoUtil.deleteVideoComment(getAuthToken(),videoModel.getOpId(), videoModel.getUid(), comentItem.getCommentId());
			this.notifyDataSetChanged();
			if (mCallback != null) {
				mCallback.deleteItem();
			}
		}
	}

	public VideoCommentItem getItem(int position) {

		int count = commentList.size();
		
        if(commentList !=null)
        	return commentList.get(position);
        else{
        	return null ;
        }
	}

	/**
	 * The row position serves as the id, so ids shift when items are inserted or deleted.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		CommentViewHolder mHolder;
		VideoCommentItem commentItem = getItem(position);
		// A recycled row is reused only when its tag is a CommentViewHolder; anything else is
		// inflated anew.
		if(convertView != null && (convertView.getTag() instanceof CommentViewHolder)){
			mHolder = (CommentViewHolder) convertView.getTag();
		}else{
			mHolder = new CommentViewHolder();
			convertView = layoutInflater
					.inflate(R.layout.view_video_detail_comment_item, null);
			mHolder.userText = (TextView) convertView.findViewById(R.id.item_user);
			mHolder.contentText = (TextView) convertView.findViewById(R.id.item_content);
			mHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
			mHolder.timeText = (TextView) convertView.findViewById(R.id.item_time);
			mHolder.userTextClick = convertView.findViewById(R.id.item_user_click);
			convertView.setTag(mHolder);
		}
		// The holder is rebound on every call and set as the tag of each clickable child, so the
		// one shared listener can recover the current item from whichever view was tapped.
		mHolder.commentItem = commentItem;
		mHolder.userText.setTag(mHolder);
		mHolder.contentText.setTag(mHolder);
		mHolder.itemLayout.setTag(mHolder);
		mHolder.timeText.setTag(mHolder);
		mHolder.userTextClick.setTag(mHolder);
		mHolder.userText.setOnClickListener(mCommentItemClickListener);
		mHolder.contentText.setOnClickListener(mCommentItemClickListener);
		mHolder.itemLayout.setOnClickListener(mCommentItemClickListener);
		mHolder.timeText.setOnClickListener(mCommentItemClickListener);
		mHolder.userTextClick.setOnClickListener(mCommentItemClickListener);
		
		// When MobileUtil.isOwer is true for the author's uid, the author link is disabled.
		if(MobileUtil.isOwer(commentItem.getUid())){
			mHolder.userTextClick.setEnabled(false);
		}else{
			mHolder.userTextClick.setEnabled(true);
		}
		
		mHolder.userText.setText(commentItem.getUserNick());
		mHolder.contentText.setText(commentItem.getComment());
		// Create time is in seconds and is turned into milliseconds, e.g. "1500" becomes 1500000
		// before CodeUtil formats it.
		if(TextUtils.isEmpty(commentItem.getCreateTime())){
			mHolder.timeText.setText("刚刚");
		}else{
			long time = Long.valueOf(commentItem.getCreateTime());
			mHolder.timeText.setText(CodeUtil.getPublishTime(time*1000));
		}
		// The first row hides its line_dot marker; every other row shows it, which must be reset
		// here because rows are recycled.
		if(position == 0){
			convertView.findViewById(R.id.line_dot).setVisibility(View.INVISIBLE);
		}else{
			convertView.findViewById(R.id.line_dot).setVisibility(View.VISIBLE);
		}
	    return convertView;
	}
	
	/**
	 * Name and author-link taps open the commenter's page; taps on the row, time or text depend on
	 * whether the comment belongs to the logged-in user.
	 */
	private View.OnClickListener mCommentItemClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			QLog.p("onClick!!!!");
			CommentViewHolder holder = (CommentViewHolder) v.getTag();
			final VideoCommentItem commentItem = holder.commentItem;
			switch (v.getId()) {
			case R.id.item_user:
			case R.id.item_user_click:
				gotoAfriendActivity(commentItem);
				break;
			case R.id.item_layout:
			case R.id.item_time:
			case R.id.item_content:
				
				// The user's own comment brings up the delete dialog; any other comment asks the
				// callback to show the input method.
				if(userId != null && userId.equals(commentItem.getUid())){
					showDeleteCommentDialog(commentItem);
				}else{
					mCallback.showIME();
				}
			}
		}
	};
	
	private View.OnLongClickListener mCommentItemLongClickListener = new View.OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			QLog.p("onClick!!!!");
			CommentViewHolder holder = (CommentViewHolder) v.getTag();
			final VideoCommentItem commentItem = holder.commentItem;
			switch (v.getId()) {
			case R.id.item_layout:
			case R.id.item_user:
			case R.id.item_content:
				if(userId != null && userId.equals(commentItem.getUid())){
					showDeleteCommentDialog(commentItem);
				}else{
					gotoAfriendActivity(commentItem);
				}
					
			}
			return false;
		}
	};
	
	private View.OnClickListener mCommentHeaderClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			QLog.p("onClick!!!!");
			String TAG = (String) v.getTag();
			switch (v.getId()) {
			default:
				return;
			}
		}
	};

	public int getItemViewType(int position) {
		return VIDEO_DETAIL_ITEM;
	}

	/**
	 * Counts every loaded and locally added comment, pending ones included.
	 */
	public int getCount() {
		return (commentList != null)?commentList.size():0;
	}

	/**
	 * Changes no data; it only redraws, and only when both the nick and the comment are non-empty.
	 */
	public void updateList(String nick_name, String comment) {
		if (!TextUtils.isEmpty(nick_name) && !TextUtils.isEmpty(comment)) {
			this.notifyDataSetChanged();
		}
	}

    /**
     * Nothing is deleted until the positive button is pressed, which runs deleteComment with its
     * network check.
     */
    public void showDeleteCommentDialog(final VideoCommentItem commentItem){
    	Dialog deleteDialog = new CustomDialog.Builder(mContext).setMessage("将会删除本条评论").setNegativeButton("取消", null)
    			.setPositiveButton("确定", new View.OnClickListener() {
    				
    				@Override
    				public void onClick(View v) {
    					deleteComment(commentItem);
    				}
    			}).create();
    	deleteDialog.show();
    }
    
	
   /**
    * Does nothing when MobileUtil.isOwer is true for the commenter; the relation passed is "1"
    * when the commenter is the logged-in user, otherwise the item's own relation value.
    */
   public void gotoAfriendActivity(VideoCommentItem commentItem){
   	if(!MobileUtil.isOwer(commentItem.getUid())){
   		String isFriend ;
   		if(userId != null && userId.equals(commentItem.getUid())){
   			isFriend = "1";
   		}else{
   			isFriend = commentItem.getRelation();
   		}
   		
   		Intent intent = IntentUtil.goToAFriendActivityIntent(mContext,commentItem.getUid(),commentItem.getUserNick(),isFriend);
   		mContext.startActivity(intent);
   	} 
   }
	
	public class TitleViewHolder{
		IQIYIVideoComponent videoView;
		TextView commentText;
		//视频标题
		TextView videoTitle;
		TextView userName;
		TextView dateText;
		TextView likeNum;
		ImageButton shareButton;
		ImageButton likeButton;
	}
	 
	/**
	 * A null response is ignored; otherwise the cursor always advances, while a null list adds
	 * nothing but still redraws.
	 */
	public void addData(VideoCommentListResponse commentListRes){
		if(commentListRes !=null){
			cursor = commentListRes.getCursor();
			ArrayList<VideoCommentItem> list = commentListRes.getVideoCommentList();
			if(list!=null)
				commentList.addAll(list);
			notifyDataSetChanged();
		}
	}
	
	public void setDeleteCallback(CommentCallBack callback){
		mCallback = callback ;
	}
	
	/**
	 * Carries both the input-method request and the after-delete notice, despite the setter's
	 * name.
	 */
	public interface CommentCallBack{
		
    	public void showIME();
    	public void deleteItem();
    }

	/**
	 * One per inflated row; commentItem is overwritten each time the row is bound to a new
	 * position.
	 */
	public class CommentViewHolder{
		public TextView userText;
		public TextView contentText;
		public RelativeLayout itemLayout;
		public TextView timeText;
		public View userTextClick;
		public VideoCommentItem commentItem;
	}
	
	
}
