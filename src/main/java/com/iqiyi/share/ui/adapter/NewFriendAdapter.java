/*
 * Backs a friend list with one row per Friend. Each row shows an invite button, an add-friend
 * button or a status text, chosen from the friend's flags and the adapter's display mode. Rows are
 * appended through addData and bound in getView, which reuses a cached ViewHolder, picks a rounded
 * background from the row's position and passes the row to showStatus. showStatus wires click
 * handlers that either open the friend's page or call back into the hosting MyFriendsActiviy or
 * SearchFriendActiviy. The Context passed in must be one of those two activities for the buttons
 * to act.
 */
package com.iqiyi.share.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.http.HttpTag;
import com.iqiyi.share.model.Friend;
import com.iqiyi.share.ui.MyFriendsActiviy;
import com.iqiyi.share.ui.SearchFriendActiviy;
import com.iqiyi.share.ui.view.PullRefreshView;
import com.iqiyi.share.utils.IntentUtil;
import com.iqiyi.share.utils.MobileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 新的好友
 * 把成为好友的条目显示为“已添加”。
 */
public class NewFriendAdapter extends QiyiAdapter
{
    /**
     * Used to inflate rows and to start activities; the button handlers also cast it to the
     * hosting activity type to reach its dialog, add and share methods.
     */
    private Context mContext;
    /**
     * Rows in display order; stays null until the first addData, and getCount and getItem treat
     * null as an empty list.
     */
    private List<Friend> data;
    private boolean showFrom = true;
    /** 普通显示模式 */
    public static final int SHOW_STATUS_WITH_CONTACT_FLAG = 0;
    /** 搜索显示模式 */
    public static final int SHOW_STATUS_WITH_SEARCH_FLAG = 1;
    /** 微博显示模式 */
    public static final int SHOW_STATUS_WITH_WEIBO_FLAG = 2;
    /** 显示模式 */
    private int showStatusFlag = SHOW_STATUS_WITH_CONTACT_FLAG;
    /** 显示邀请按钮 */
    private static final int SHOW_STATUS_INVIDE_BUTTON = 0;
    /** 显示加好友按钮 */
    private static final int SHOW_STATUS_ADD_BUTTON = 1;
    /** 显示状态 */
    private static final int SHOW_STATUS_STATUS_TEXT = 2;
    /** 显示已发送 */
    private static final int SHOW_STATUS_SEND_INVITATION = 3;

    /**
     * Leaves the display mode at SHOW_STATUS_WITH_CONTACT_FLAG, so rows without a sent request are
     * classified by the friend's status string.
     */
    public NewFriendAdapter(Context c, PullRefreshView listView)
    {
        mContext = c;
    }

    /**
     * showStatusFlag is expected to be one of the three SHOW_STATUS_WITH_* values; any other value
     * falls into the same default branch of showStatus as the contact mode.
     */
    public NewFriendAdapter(Context c, PullRefreshView listView, int showStatusFlag)
    {
        this.mContext = c;
        this.showStatusFlag = showStatusFlag;
    }

    @Override
    public int getCount()
    {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Once data exists, an out-of-range position throws from List.get rather than returning
        // null.
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // Child views are inflated and looked up only for a fresh row; a recycled convertView
        // carries its ViewHolder as its tag, and the setTag below is what lets the else branch
        // recover it.
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_new_friend_list_item, null);
            holder.parent = (RelativeLayout)convertView.findViewById(R.id.rl_new_parent);
            holder.userName = (TextView)convertView.findViewById(R.id.tv_new_username);
            holder.userNameClick = convertView.findViewById(R.id.v_new_click);
            holder.add = (TextView)convertView.findViewById(R.id.tv_new_button_add);
            holder.invide = (TextView)convertView.findViewById(R.id.tv_new_button_invide);
            holder.status = (TextView)convertView.findViewById(R.id.tv_new_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // Picks the background so the rows read as one rounded group: a lone row gets the full
        // background, otherwise the first row gets the top, the last the bottom and the rest the
        // centre. For example, with three rows, positions 0, 1 and 2 get top, center and bottom.
        if (getCount() == 1) {
            holder.parent.setBackgroundResource(R.drawable.friends_item_bg);
        } else if(position == 0) {
            holder.parent.setBackgroundResource(R.drawable.friends_item_top_bg);
        } else if(position == getCount() -1) {
            holder.parent.setBackgroundResource(R.drawable.friends_item_bottom_bg);
        } else{
            holder.parent.setBackgroundResource(R.drawable.friends_item_center_bg);
        }

        // Status, visibility and listeners are reset on every bind, because a recycled row still
        // holds the previous friend's settings and click handlers.
        final Friend friend = (Friend)getItem(position);
        showStatus(holder, friend);
        holder.userName.setText(friend.getUserNick());
        return convertView;
    }

    /**
     * Caches the row's child views so that reused rows skip findViewById.
     */
    class ViewHolder
    {
        RelativeLayout parent;
        TextView userName;
        /**
         * Clickable overlay on the name that, like parent, opens the friend's page in the states
         * that enable it.
         */
        View userNameClick;
        TextView add;   // 加好友
        TextView invide;// 邀请
        TextView status;// 已添加好友/已发送请求
    }

    /**
     * Empties the list in place, so the same instance returned by getData and getListData sees the
     * change; the view updates only after the caller invokes notifyDataSetChanged.
     */
    public void clear() {
        if(data != null) {
            data.clear();
        }
    }

    /**
     * Appends after any existing rows, creating the list on first use; duplicates are kept, and
     * the caller must notify the adapter to refresh the list.
     */
    @Override
    public void addData(List data, boolean mAsc)
    {
        if(this.data == null){
            this.data = new ArrayList<Friend>();
        }
        this.data.addAll(data);
    }

    public boolean isShowFrom()
    {
        return showFrom;
    }

    public void setShowFrom(boolean showFrom)
    {
        this.showFrom = showFrom;
    }

    /**
     * @param holder
     * @param friend
     * 显示发送邀请、已发送请求、加好友、已添加好友、邀请(加好友)
     */
    private void showStatus(ViewHolder holder, final Friend friend)
    {
        // Exactly one of four row states is chosen; a sent request overrides both the display mode
        // and the friend's status.
        int result;
        // 第一种情况，已发送请求
        if(friend.isSendInvitation()) {
            result = SHOW_STATUS_SEND_INVITATION;
        } else {
            // In search and weibo modes only isFriend matters: 0 gives the "已添加" text and any
            // other value gives the add button.
            switch(showStatusFlag) {
                // 搜索 显示加好友按钮
                case SHOW_STATUS_WITH_SEARCH_FLAG:
                // 微博
                case SHOW_STATUS_WITH_WEIBO_FLAG:
                    if(friend.isFriend() == 0) {
                        result = SHOW_STATUS_STATUS_TEXT;
                    } else {
                        result = SHOW_STATUS_ADD_BUTTON;
                    }
                    break;
                default:
                    // In contact mode the status string decides: "6" gives the added text, "0" the
                    // add button, and anything else, including null, the invite button. For
                    // example, status "3" yields the invite button.
                    if(friend.getStatus() != null && friend.getStatus().equals("6")) {
                        result = SHOW_STATUS_STATUS_TEXT;
                    } else if(friend.getStatus() != null && friend.getStatus().equals("0")) {
                        result = SHOW_STATUS_ADD_BUTTON;
                    } else {
                        result = SHOW_STATUS_INVIDE_BUTTON;
                    }
            }
        }
        // 显示已发送信息
        if(result == SHOW_STATUS_SEND_INVITATION) {
            // Only the status text is shown; both buttons are hidden so that a recycled row that
            // previously showed one is reset.
            holder.add.setVisibility(View.GONE);
            holder.invide.setVisibility(View.GONE);
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText("请求已发送");

            // When MobileUtil.isOwer holds for the friend's uid, the row and the name overlay are
            // disabled so their click handlers do not run; otherwise both open the friend's page
            // through IntentUtil.
            if(MobileUtil.isOwer(friend.getUid()))
            {
                holder.userNameClick.setEnabled(false);
                holder.parent.setEnabled(false);
            }
            else
            {
                holder.userNameClick.setEnabled(true);
                holder.userNameClick.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = IntentUtil.goToAFriendActivityIntent(mContext, friend);
                        mContext.startActivity(i);
                    }
                });

                holder.parent.setEnabled(true);
                // The isOwer check is repeated at click time before the friend's page is started.
                holder.parent.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!MobileUtil.isOwer(friend.getUid()))
                        {
                        	Intent i = IntentUtil.goToAFriendActivityIntent(mContext, friend);
                            mContext.startActivity(i);
                           }
                    }
                });
            }
        }
        // 显示已添加（透明按钮）
        else if(result == SHOW_STATUS_STATUS_TEXT) {
            holder.add.setVisibility(View.GONE);
            holder.invide.setVisibility(View.GONE);
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText("已添加");

            // Same enable rule as the sent-request state: disabled for isOwer uids, otherwise both
            // the row and the name open the friend's page.
            if(MobileUtil.isOwer(friend.getUid()))
            {
                holder.userNameClick.setEnabled(false);
                holder.parent.setEnabled(false);
            }
            else
            {
                holder.userNameClick.setEnabled(true);
                holder.userNameClick.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!MobileUtil.isOwer(friend.getUid()))
                        {
                        	Intent i = IntentUtil.goToAFriendActivityIntent(mContext, friend);
		                    mContext.startActivity(i);
                        }
                    }
                });

                holder.parent.setEnabled(true);
                holder.parent.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!MobileUtil.isOwer(friend.getUid()))
                        {
                        	Intent i = IntentUtil.goToAFriendActivityIntent(mContext, friend);
		                    mContext.startActivity(i);
                        }
                    }
                });
            }
        }
        // 显示加好友按钮
        else if(result == SHOW_STATUS_ADD_BUTTON) {
            holder.add.setVisibility(View.VISIBLE);
            holder.invide.setVisibility(View.GONE);
            holder.status.setVisibility(View.GONE);
            // The add button delegates to the hosting activity. A friend needing verification is
            // put in a Bundle under key_add_friend and shown in that activity's add-friend dialog;
            // otherwise addFriend is called directly with the no-verify tag. With any other
            // Context type the tap does nothing.
            holder.add.setOnClickListener(new OnClickListener() {
				public void onClick(View v)
                {
                    if(mContext instanceof MyFriendsActiviy)
                    {
                        if(friend.isNeedVerify() == true) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("key_add_friend", friend);
                            ((MyFriendsActiviy)mContext).showDialog(MyFriendsActiviy.SHOW_DIALOG_ADD_FRIEND, bundle);
                        } else {
                            ((MyFriendsActiviy)mContext).addFriend(HttpTag.HttpDataTag.ADD_FRIEND_WITHOUT_VERIFY, friend.getUid(), friend);
                        }
                    }
                    else if(mContext instanceof SearchFriendActiviy)
                    {
                        if (friend.isNeedVerify() == true) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("key_add_friend", friend);
                            ((SearchFriendActiviy)mContext).showDialog(SearchFriendActiviy.SHOW_DIALOG_ADD_FRIEND, bundle);
                        } else {
                            ((SearchFriendActiviy)mContext).addFriend(HttpTag.HttpDataTag.ADD_FRIEND_WITHOUT_VERIFY, friend.getUid(), friend);
                        }
                    }
                }
            });
            
            // The add button stays active even when the row itself is disabled for an isOwer uid.
            if(MobileUtil.isOwer(friend.getUid()))
            {
                holder.userNameClick.setEnabled(false);
                holder.parent.setEnabled(false);
            }
            else
            {
                holder.userNameClick.setEnabled(true);
                holder.userNameClick.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!MobileUtil.isOwer(friend.getUid()))
                        {
                        	Intent i = IntentUtil.goToAFriendActivityIntent(mContext, friend);
                            mContext.startActivity(i);
                        }
                    }
                });
                
                holder.parent.setEnabled(true);
                holder.parent.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!MobileUtil.isOwer(friend.getUid())) {
                        	Intent i = IntentUtil.goToAFriendActivityIntent(mContext, friend);
                            mContext.startActivity(i);
                        }
                    }
                });
            }
            
        }
        // 显示邀请按钮，调用短信进行分享
        else {
            // Invite state: only the invite button is shown, and tapping it asks the hosting
            // activity to share to this friend by SMS.
            holder.add.setVisibility(View.GONE);
            holder.invide.setVisibility(View.VISIBLE);
            holder.status.setVisibility(View.GONE);
            holder.invide.setOnClickListener(new OnClickListener()
            {
                public void onClick(View v)
                {
                    if(mContext instanceof MyFriendsActiviy)
                    {
                        ((MyFriendsActiviy)mContext).smsShare(friend);
                    }
                    else if(mContext instanceof SearchFriendActiviy)
                    {
                        ((SearchFriendActiviy)mContext).smsShare(friend);
                    }
                }
            });
            // Disabling instead of clearing listeners keeps handlers left on a recycled row from
            // an earlier state from opening a friend page, since a disabled View does not perform
            // clicks.
            holder.parent.setEnabled(false);
            holder.userNameClick.setEnabled(false);
            
        }
    }

    /**
     * Returns the live list, or null before the first addData; it is typed as Object to match
     * QiyiAdapter.
     */
    public Object getData()
    {
        return data;
    }

    /**
     * Same list instance as getData, typed as List<Friend> for callers that need Friend items.
     */
    public List<Friend> getListData() {
        return data;
    }

}
