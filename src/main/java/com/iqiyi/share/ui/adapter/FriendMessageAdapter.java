/*
 * Shows friend-related messages as grouped list rows whose background depends on the row's place
 * in the list. Each message's type code decides whether the row shows an action button, a status
 * text or a bare message, and the button handlers call back into MyFriendsActiviy to accept a
 * request or open the add-friend dialog. Tapping a row opens the sender's friend page, and a long
 * press asks MyFriendsActiviy for the delete-message dialog. Data builds up through addData and is
 * emptied by clear.
 */
package com.iqiyi.share.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.share.R;
import com.iqiyi.share.model.Message;
import com.iqiyi.share.ui.MyFriendsActiviy;
import com.iqiyi.share.ui.view.PullRefreshView;
import com.iqiyi.share.utils.IntentUtil;
import com.iqiyi.share.utils.MobileUtil;

import java.util.ArrayList;
import java.util.List;

public class FriendMessageAdapter extends QiyiAdapter {
    private List<Message> data;
    private Context mContext;
    private boolean showFrom = true;

    /**
     * The list view is not kept; only the context is, and the button handlers cast it to
     * MyFriendsActiviy, so rows must be created under that activity.
     */
    public FriendMessageAdapter(Context context, PullRefreshView listView) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // Zero until addData has run for the first time.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A new row gets a holder stored as its tag; a recycled row reuses that holder, which is
        // why every branch below must reset the visibility of each view it touches.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_friend_message_list_item, null);
            holder.parent = (RelativeLayout) convertView.findViewById(R.id.rl_new_parent);
            holder.userName = (TextView) convertView.findViewById(R.id.tv_new_username);
            holder.from = (TextView) convertView.findViewById(R.id.tv_new_from);
            holder.status = (TextView) convertView.findViewById(R.id.tv_new_status);
            holder.button = (TextView) convertView.findViewById(R.id.tv_new_button);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Picks a background so the rows form one rounded group: with three rows, position 0 gets
        // the top, 1 the center and 2 the bottom; a single row gets the plain one.
        if (getCount() == 1) {
            holder.parent.setBackgroundResource(R.drawable.friends_item_bg);
        } else if (position == 0) {
            holder.parent.setBackgroundResource(R.drawable.friends_item_top_bg);
        } else if (position == getCount() - 1) {
            holder.parent.setBackgroundResource(R.drawable.friends_item_bottom_bg);
        } else {
            holder.parent.setBackgroundResource(R.drawable.friends_item_center_bg);
        }

        // Sets the default visibility of the source line; the type branches below may override it.
        if (isShowFrom()) {
            holder.from.setVisibility(View.VISIBLE);
        } else {
            holder.from.setVisibility(View.GONE);
        }

        final Message message = (Message) getItem(position);
        holder.userName.setText(message.getUserNick());
        holder.from.setText(message.getContent());

        String type = message.getType();
        // The type code must not be null. Codes "2" and "8" both show an accept button that hands
        // the message to acceptFriend.
        if (type.equals("2")) {
            showButton(holder, "通过验证", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MyFriendsActiviy) mContext).acceptFriend(message);
                }
            });
        } else if (type.equals("5")) {
            // Code "5" shows a fixed became-friends status instead of a button.
            showText(holder, "已成为好友");
        } else if (type.equals("6")) {
            // Code "6" replaces the name with the message content and hides everything else.
            showMessage(holder, message.getContent());
        } else if (type.equals("7")) {
            // Code "7" starts from a default joined text; if the message has a phone number and a
            // contact name is found for it, the line reads as a contact-book friend with that
            // name, and an add-friend button is shown.
            String msg = "加入啪啪奇";
            if (!TextUtils.isEmpty(message.getPhone())) {
                String name = MobileUtil.getUserNameWithPhoneNum(message.getPhone());
                if (!TextUtils.isEmpty(name)) {
                    msg = "来自通讯录好友:" + name;
                }
            }
            holder.from.setText(msg);
            showButton(holder, "加为好友", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle data = new Bundle();
                    data.putSerializable("key_add_friend", message);
                    ((MyFriendsActiviy) mContext).showDialog(MyFriendsActiviy.SHOW_DIALOG_ADD_FRIEND, data);
                }
            });
        } else if (type.equals("8")) {
            showButton(holder, "通过验证", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MyFriendsActiviy) mContext).acceptFriend(message);
                }
            });
        } else if (type.equals("9")) {
            // Code "9" is shown like code "6".
            showMessage(holder, message.getContent());
        } else if (type.equals("12")) {
            // Code "12" builds the same text as code "7" but shows it under the nick with no
            // button.
            String msg = "加入啪啪奇";
            if (!TextUtils.isEmpty(message.getPhone())) {
                String name = MobileUtil.getUserNameWithPhoneNum(message.getPhone());
                if (!TextUtils.isEmpty(name)) {
                    msg = "来自通讯录好友:" + name;
                }
            }
            showMessage(holder, message.getUserNick(), msg);
        } else {
            // Unknown codes hide the button and the status but leave the source line as set by
            // isShowFrom.
            holder.button.setVisibility(View.GONE);
            holder.status.setVisibility(View.GONE);
        }
        
        // A new listener is attached on every bind so it captures this row's message; the friend
        // page opens with relation "1" unless MobileUtil.isOwer is true for the sender.
        convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!MobileUtil.isOwer(message.getUid())){
					Intent intent = IntentUtil.goToAFriendActivityIntent(mContext,message.getUid(),message.getUserNick(),"1");
			   		mContext.startActivity(intent); 
				}
			}
		});
        // Returns true so the long press is consumed and no click follows; the dialog is only
        // requested when the context is MyFriendsActiviy.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				if(mContext instanceof MyFriendsActiviy){
					Bundle data = new Bundle();
					data.putSerializable("key_delete_message", message);
					((MyFriendsActiviy)mContext).showDialog(MyFriendsActiviy.SHOW_DIALOG_DELETE_MESSAGE,data);
				}
				return true;
			}
		});
        return convertView;
    }

    /**
     * The status keeps its space (INVISIBLE rather than GONE) while the button is shown, and the
     * source line is forced visible.
     */
    private void showButton(ViewHolder holder, String title, View.OnClickListener listener) {
        holder.button.setText(title);
        holder.button.setVisibility(View.VISIBLE);
        holder.button.setOnClickListener(listener);
        holder.status.setVisibility(View.INVISIBLE);
        holder.from.setVisibility(View.VISIBLE);
    }

    private void showText(ViewHolder holder, String title) {
        holder.status.setText(title);
        holder.status.setVisibility(View.VISIBLE);
        holder.button.setVisibility(View.GONE);
        holder.from.setVisibility(View.VISIBLE);
    }

    /**
     * Overwrites the nick with the given text; the next bind of a recycled row sets the nick again
     * before any branch runs.
     */
    private void showMessage(ViewHolder holder, String title) {
        holder.userName.setText(title);
        holder.status.setVisibility(View.GONE);
        holder.button.setVisibility(View.GONE);
        holder.from.setVisibility(View.GONE);
    }

    private void showMessage(ViewHolder holder, String title, String message) {
        holder.userName.setText(title);
        holder.status.setVisibility(View.GONE);
        holder.button.setVisibility(View.GONE);
        holder.from.setVisibility(View.VISIBLE);
        holder.from.setText(message);
    }

    /**
     * Empties the list in place without redrawing.
     */
    public void clear() {
        if (data != null) {
            data.clear();
        }
    }

    @SuppressWarnings("unchecked")
	public void addData(List data, boolean isClear) {

        if (this.data == null) {
            this.data = new ArrayList<Message>();
        }

        this.data.addAll(data);
    }

    class ViewHolder {
        TextView button;
        TextView userName;
        RelativeLayout parent;
        TextView from;
        TextView status;
    }

    public boolean isShowFrom() {
        return showFrom;
    }

    public void setShowFrom(boolean showFrom) {
        this.showFrom = showFrom;
    }

    /**
     * Returns the live list, not a copy.
     */
    @Override
    public Object getData() {
        return this.data;
    }
    
    public List<Message> getMessageData(){
    	return data;
    }
}
