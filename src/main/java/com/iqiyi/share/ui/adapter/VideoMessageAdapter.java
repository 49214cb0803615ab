/*
 * Lists video messages, each row showing the sender's nick, a type-dependent like icon or text,
 * and a thumbnail loaded asynchronously. getView binds a row through showMessage and fetchImage.
 * fetchImage tags the thumbnail ImageView with the request's md5 code, and the imageDelegate built
 * in the constructor later walks the list view's visible children and sets the bitmap only where
 * that tag still matches. Tapping the name opens the sender's page, and tapping the row opens the
 * video detail.
 */
package com.iqiyi.share.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.image.BaseImageResponse;
import com.iqiyi.share.controller.image.HttpImageRequest;
import com.iqiyi.share.controller.image.ImageRequest;
import com.iqiyi.share.model.Message;
import com.iqiyi.share.system.TaskManager;
import com.iqiyi.share.ui.view.PullRefreshView;
import com.iqiyi.share.utils.IntentUtil;
import com.iqiyi.share.utils.MobileUtil;
import com.iqiyi.share.utils.QLog;

import java.util.ArrayList;
import java.util.List;

public class VideoMessageAdapter extends QiyiAdapter
{
    /**
     * Null until the first addData; getCount and getItem treat null as an empty list.
     */
    private ArrayList<Message> data;
    private BaseImageResponse imageDelegate;
    private Context mContext;

    public VideoMessageAdapter(final Context c, final PullRefreshView listView)
    {
        mContext = c;

        // Created once and shared by every thumbnail request; it holds the list view so that a
        // late result can find the row still showing that image.
        imageDelegate = new BaseImageResponse() {
            @Override
            public void onBitmapSuccess(final Bitmap bm, final String md5Code, final Object extraObj)
            {
                // Only currently attached children are scanned, so a result for a row scrolled off
                // screen is dropped; fetchImage runs again when that row is next bound.
                final int itemCount = listView.getChildCount();
                for (int i = 0; i < itemCount; i++) {
                    final ViewHolder holder = (ViewHolder) listView.getChildAt(i).getTag();
                    if (holder != null && isCorrectPict(holder.thumbnails, md5Code)) {
                        holder.thumbnails.setImageBitmap(bm);
                    }
                }
            }

            // Failure and cancellation leave the placeholder that fetchImage set.
            @Override
            public void onBitmapFailed(final String md5Code, final Object extraObj, final String errorMsg)
            {
            }

            @Override
            public void onBitmapCancelled(final String md5Code, final Object extraObj, final String errorMsg)
            {
            }
        };
    }

    @Override
    public int getCount()
    {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(final int position)
    {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(final int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent)
    {
        ViewHolder holder;
        // A fresh row is inflated and its ViewHolder stored as the tag; a recycled row's holder is
        // read back from that tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_video_message_list_item, null);
            holder.parent = (RelativeLayout) convertView.findViewById(R.id.rl_message_parent);
            holder.userName = (TextView) convertView.findViewById(R.id.tv_message_username);
            holder.userClickCover = convertView.findViewById(R.id.v_message_click);
            holder.content = (TextView) convertView.findViewById(R.id.tv_message_content);
            holder.like = (ImageView) convertView.findViewById(R.id.iv_message_like);
            holder.thumbnails = (ImageView) convertView.findViewById(R.id.iv_message_thumbnails);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Same grouping as the friend list: a lone row gets the full background, otherwise top,
        // bottom or centre by position.
        if(getCount() == 1){
            holder.parent.setBackgroundResource(R.drawable.friends_item_bg);
        }else if (position == 0) {
            holder.parent.setBackgroundResource(R.drawable.friends_item_top_bg);
        } else if (position == getCount() - 1) {
            holder.parent.setBackgroundResource(R.drawable.friends_item_bottom_bg);
        } else {
            holder.parent.setBackgroundResource(R.drawable.friends_item_center_bg);
        }

        final Message message = (Message) getItem(position);
        showMessage(holder, message);
        // Runs on every bind so a recycled row gets the new md5 tag and placeholder before any
        // older result can land on it.
        fetchImage(message, holder.thumbnails);
        
        // Disabled for isOwer senders so the listener set below does not fire; the listener itself
        // is attached either way.
        if(MobileUtil.isOwer(message.getUid()))
        {
        	holder.userClickCover.setEnabled(false);
        }
        else
        {
        	holder.userClickCover.setEnabled(true);
        }
        holder.userClickCover.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = IntentUtil.goToAFriendActivityIntent(mContext, message.getUid(), message.getUserNick(), "1");
                mContext.startActivity(i);
            }
        });
        // The whole row opens the video detail screen, passing the message's detail under
        // detail_video.
        convertView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent i = IntentUtil.getVideoDetailIntent(mContext);
                i.putExtra("detail_video", message.getDetail());
                mContext.startActivity(i);
            }
        });
        return convertView;

    }

    private void showMessage(ViewHolder holder, Message message)
    {
        holder.userName.setText(message.getUserNick());
        // Type "1" hides both extras, "3" shows the content text, and "4" shows the like icon; any
        // other type is logged and keeps whatever visibility the recycled row already had.
        if(message.getType().equals("1")){
            holder.like.setVisibility(View.GONE);
            holder.content.setVisibility(View.GONE);
        }else if(message.getType().equals("3")){
            holder.like.setVisibility(View.GONE);
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(message.getContent());
        }else if(message.getType().equals("4")){
            holder.like.setVisibility(View.VISIBLE);
            holder.content.setVisibility(View.GONE);
        }else{
            QLog.e("视频消息没有包含的类型");
        }
    }

    private void fetchImage(final Message message, final ImageView iv)
    {
        final String url = message.getThumbnail();
        // A null or empty URL takes the else branch and shows only the placeholder.
        if (url != null && url.length() != 0) {

            final HttpImageRequest request = ImageRequest.getHttpImageRequest(url, null);
            // A non-null return is shown at once; null means the bitmap may still arrive through
            // imageDelegate, so the placeholder is shown meanwhile.
            final Bitmap bm = TaskManager.startVideoCoverRequest(request, imageDelegate);

            // The tag is set in both outcomes so a later callback can match this view by md5.
            iv.setTag(request.getMd5Code());
            if (bm != null) {
                iv.setImageBitmap(bm);
            } else {
                iv.setImageResource(R.drawable.default_video_place_holder_bg);
            }
        } else {
                // Clearing the tag stops a pending result for the row's previous message from
                // painting here.
                iv.setTag(null);
                iv.setImageResource(R.drawable.default_video_place_holder_bg);
                QLog.d("TAG", "图片URL为空");
        }
    }

    /**
     * True only when both arguments are present and the view's tag equals md5; fetchImage only
     * ever sets that tag to a String or null, so the cast holds.
     */
    private boolean isCorrectPict(final ImageView iv, final String md5)
    {
        if (iv == null || md5 == null) {
            return false;
        }

        final String tag = (String) iv.getTag();
        if (tag == null || !tag.equals(md5)) {
            return false;
        }
        return true;
    }

    class ViewHolder
    {
        RelativeLayout parent;
        TextView userName;
        View userClickCover;
        TextView content;
        ImageView like;
        ImageView thumbnails;
    }

    @Override
    public void clear()
    {
        if (data != null) {
            data.clear();
        }
    }

    /**
     * Appends after existing rows and creates the list on first use; the caller must notify the
     * adapter to refresh the list.
     */
    @Override
    public void addData(List data, boolean mAsc)
    {
        if (this.data == null) {
            this.data = new ArrayList<Message>();
        }
        this.data.addAll(data);
    }

    /**
     * Returns the live list, or null before the first addData.
     */
    @Override
    public Object getData()
    {
        return data;
    }

}
