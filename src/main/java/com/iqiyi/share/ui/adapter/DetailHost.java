/*
 * Backs a list whose row 0 is always the video summary and whose later rows are the comments, so
 * every comment position is shifted by one. Comments come from addData, which keeps only Comment
 * items and appends them, and from addNewComment, which puts a locally built comment at the top
 * and uses up the pending reply target. clear empties the comments but keeps the summary, so
 * getCount is never below 1.
 */
package com.iqiyi.share.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.share.R;
import com.iqiyi.share.data.account.LoginChecker;
import com.iqiyi.share.model.Comment;
import com.iqiyi.share.model.MbdVideo;
import com.iqiyi.share.model.RecommendData;
import com.iqiyi.share.model.ReplyTarget;
import com.iqiyi.share.model.UserInfo;
import com.iqiyi.share.system.TimeFormatter;
import com.iqiyi.share.ui.view.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows under the player of the detail screen: first the video's summary (title, description,
 * plays, likes), then its comments, newest first. Comments written here are shown at once, before
 * the server has them.
 */
public class DetailHost extends QiyiAdapter {

	private static final int TYPE_SUMMARY = 0;
	private static final int TYPE_COMMENT = 1;

	private final Context context;
	private final LayoutInflater inflater;
	/**
	 * Comment rows in display order; list row i shows entry i - 1.
	 */
	private final List<Comment> comments = new ArrayList<Comment>();
	private MbdVideo summary;
	private RecommendData recommendData;
	private ReplyTarget replyTarget;
	private String tvId;

	public DetailHost(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * The video summary shown in the first row.
	 */
	public void setSummary(MbdVideo summary) {
		this.summary = summary;
		notifyDataSetChanged();
	}

	public void setRecommendData(RecommendData recommendData) {
		this.recommendData = recommendData;
		notifyDataSetChanged();
	}

	/**
	 * The comment the next comment answers; a comment written now is shown as a reply to it.
	 */
	public void setReplyTarget(ReplyTarget replyTarget) {
		this.replyTarget = replyTarget;
	}

	public void setTvId(String tvId) {
		this.tvId = tvId;
	}

	public String getTvId() {
		return tvId;
	}

	/**
	 * Shows a comment the user just sent, at the top of the comments.
	 */
	public void addNewComment(String content) {
		Comment comment = new Comment();
		comment.setId("");
		comment.setContent(content);
		// Creation time is stored in whole seconds; for example, 12345 ms becomes 12.
		comment.setCreateTime(System.currentTimeMillis() / 1000);
		comment.setUser(LoginChecker.getInstance(context).getUserInfo());
		// The reply target applies to one comment only. It is cleared once used, so the next
		// comment is a plain one unless setReplyTarget is called again.
		if (replyTarget != null) {
			comment.setReplyTo(replyTarget.getUser());
			replyTarget = null;
		}
		comments.add(0, comment);
		notifyDataSetChanged();
	}

	public void removeComment(Comment comment) {
		// Removal matches by the comment's equals, and the list is redrawn only when something was
		// removed.
		if (comments.remove(comment)) {
			notifyDataSetChanged();
		}
	}

	@Override
	public void clear() {
		// The summary stays, so the list still shows one row after clearing.
		comments.clear();
		notifyDataSetChanged();
	}

	@Override
	public void addData(List data, boolean mAsc) {
		if (data != null) {
			for (Object item : data) {
				if (item instanceof Comment) {
					comments.add((Comment) item);
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * The comments (not the summary row).
	 */
	@Override
	public Object getData() {
		return comments;
	}

	@Override
	public int getCount() {
		// The extra one is the summary row; for example, 3 comments give 4 rows.
		return comments.size() + 1;
	}

	/**
	 * The summary (MbdVideo) at 0, a Comment after it.
	 */
	@Override
	public Object getItem(int position) {
		// Row 0 yields null when no summary has been set.
		return position == 0 ? summary : comments.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? TYPE_SUMMARY : TYPE_COMMENT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Row 0 always uses the summary layout. With no summary, the recycled or new view is
		// returned with its text left as it was.
		if (position == 0) {
			View view = convertView != null ? convertView
					: inflater.inflate(R.layout.item_detail_summary, parent, false);
			TextView title = (TextView) view.findViewById(R.id.detail_summary_title);
			TextView description = (TextView) view.findViewById(R.id.detail_summary_desc);
			TextView playCount = (TextView) view.findViewById(R.id.detail_summary_play_count);
			TextView likeCount = (TextView) view.findViewById(R.id.detail_summary_like_count);
			if (summary != null) {
				title.setText(summary.getTitle());
				description.setText(summary.getDescription());
				playCount.setText(String.valueOf(summary.getPlayCount()));
				// Missing like data counts as 0 likes.
				int likes = summary.getLikeData() == null ? 0 : summary.getLikeData().getTotalCount();
				likeCount.setText(String.valueOf(likes));
			}
			return view;
		}
		View view = convertView != null ? convertView
				: inflater.inflate(R.layout.item_detail_comment, parent, false);
		Comment comment = comments.get(position - 1);
		RoundedImageView avatar = (RoundedImageView) view.findViewById(R.id.comment_avatar);
		TextView nick = (TextView) view.findViewById(R.id.comment_nick);
		TextView content = (TextView) view.findViewById(R.id.comment_content);
		TextView time = (TextView) view.findViewById(R.id.comment_time);
		UserInfo user = comment.getUser();
		avatar.setDefaultImageResId(R.drawable.user_portrait_sm);
		// A comment without a user gets a null image URL and an empty nick.
		avatar.setImageUrl(user == null ? null : user.getIcon());
		nick.setText(user == null ? "" : user.getNick());
		String text = comment.getContent() == null ? "" : comment.getContent();
		// A reply is prefixed with the replied user's nick; for example, content "nice" sent to
		// user A reads "回复 A: nice".
		if (comment.getReplyTo() != null) {
			text = "回复 " + comment.getReplyTo().getNick() + ": " + text;
		}
		content.setText(text);
		time.setText(TimeFormatter.formatTime(context, comment.getCreateTime()));
		return view;
	}
}
