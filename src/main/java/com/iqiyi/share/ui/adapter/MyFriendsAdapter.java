/*
 * Shows the user's friends as grouped list rows with the nick and signature of each. The
 * background of each row depends on its place in the list, tapping a row opens that friend's page,
 * and a long press asks MyFriendsActiviy for the delete-friend dialog. addData appends pages of
 * friends, addOneData puts a single friend at the top, and clear empties the list; none of them
 * redraws.
 */
package com.iqiyi.share.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.share.R;
import com.iqiyi.share.model.Friend;
import com.iqiyi.share.ui.MyFriendsActiviy;
import com.iqiyi.share.ui.view.PullRefreshView;
import com.iqiyi.share.utils.IntentUtil;
import com.iqiyi.share.utils.MobileUtil;

import java.util.ArrayList;
import java.util.List;

public class MyFriendsAdapter extends QiyiAdapter {
    private ArrayList<Friend> data;
    private Context mContext;

    /**
     * The list view is not kept; only the context is.
     */
    public MyFriendsAdapter(Context context, PullRefreshView listView) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_friendslist_item, null);
            holder.parent = (RelativeLayout) convertView.findViewById(R.id.rl_friends_parent);
            holder.userName = (TextView) convertView.findViewById(R.id.tv_friends_username);
            holder.signature = (TextView) convertView.findViewById(R.id.tv_friends_signature);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Same grouped backgrounds as the message list: one row gets the plain one, otherwise top,
        // center and bottom by position.
        if (getCount() == 1) {
            holder.parent.setBackgroundResource(R.drawable.friends_item_bg);
        } else if (position == 0) {
            holder.parent.setBackgroundResource(R.drawable.friends_item_top_bg);
        } else if (position == getCount() - 1) {
            holder.parent.setBackgroundResource(R.drawable.friends_item_bottom_bg);
        } else {
            holder.parent.setBackgroundResource(R.drawable.friends_item_center_bg);
        }

        final Friend friend = (Friend) getItem(position);
        holder.userName.setText(friend.getUserNick());
        holder.signature.setText(friend.getSign());
        // Rebound on every bind so it captures this row's friend; nothing opens when
        // MobileUtil.isOwer is true for the friend's uid.
        convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!MobileUtil.isOwer(friend.getUid())){
					Intent intent = IntentUtil.goToAFriendActivityIntent(mContext,friend);
			   		mContext.startActivity(intent);  
				}
				
			}
		});
        // Consumes the long press by returning true, and only asks for the dialog when the context
        // is MyFriendsActiviy.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				if(mContext instanceof MyFriendsActiviy){
					Bundle data = new Bundle();
					data.putSerializable("key_delete_friend", friend);
					((MyFriendsActiviy)mContext).showDialog(MyFriendsActiviy.SHOW_DIALOG_DELETE_FRIEND,data);
				}
				return true;
			}
		});
        return convertView;
    }

    public void clear() {
        if (data != null) {
            data.clear();
        }
    }
    
    /**
     * Puts the friend at position 0, creating the list on first use; a redraw is left to the
     * caller.
     */
    public void addOneData(Friend friend){
    	if (this.data == null) {
            this.data = new ArrayList<Friend>();
        }
    	this.data.add(0, friend);
    }

    @SuppressWarnings("unchecked")
	public void addData(List data, boolean isClear) {

        if (this.data == null) {
            this.data = new ArrayList<Friend>();
        }

        this.data.addAll(data);
    }

    class ViewHolder {
        RelativeLayout parent;
        TextView userName;
        TextView signature;
    }
    
    @Override
    public Object getData(){
    	return data;
    }
    
    /**
     * Returns the same live list as getData.
     */
    public List<Friend> getFriendData(){
    	return data;
    }
}
