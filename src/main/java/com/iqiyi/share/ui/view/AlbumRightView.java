/*
 * Compound view for the right end of an action bar, inflated from shared_album_view with a text
 * button, a count label, a share icon and a more icon. Screens either use it as a plain button
 * through getButton or call bindAlbum. bindAlbum hides the button and shows icons after comparing
 * the album owner with the session user and reading the album's share type. canBeShare records
 * that outcome and is exposed through two getters that return the same flag.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.account.session.UserSession;
import com.iqiyi.share.model.AlbumInfo;
import com.iqiyi.share.model.UserInfo;

/**
 * 相册ActionBar-最右边按键
 */
public class AlbumRightView extends RelativeLayout {

    /**
     * 右方"上传视频"的按键
     */
    private TextView button;
    private TextView textView;

    private ImageView moreIcon;
    private ImageView shareIcon;

    private View container;

    private LayoutInflater inflater;

    private Context context;
    /**
     * 相册对象
     */
    private AlbumInfo album;
    /**
     * Set true only by bindAlbum, for the owner or for share type 1, and never cleared, so
     * rebinding keeps an earlier true.
     */
    private boolean canBeShare = false;

    public AlbumRightView(Context context) {
        super(context);
        initView(context);
    }

    public AlbumRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AlbumRightView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * All three constructors funnel here; inflating with this view as root attaches the layout as
     * its children, so findViewById on this view finds them.
     */
    private void initView(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        container = inflater.inflate(R.layout.shared_album_view, this);
        button = (TextView) findViewById(R.id.tv_videotopic);
        textView = (TextView) findViewById(R.id.tv_commontopic);
        shareIcon = (ImageView) findViewById(R.id.iv_noti_share);
        moreIcon = (ImageView) findViewById(R.id.iv_more);
        // A color state list lets the text color follow the button's pressed and enabled states.
        button.setTextColor(getResources().getColorStateList(R.drawable.album_right_text_color));
    }

    /**
     * 显示分享图标
     */
    public void showShare() {
        if (album.isShared()) {
            shareIcon.setVisibility(VISIBLE);
        } else {
            shareIcon.setVisibility(VISIBLE);
        }
    }

    /**
     * 显示（绑定）相册
     *
     * @param albumInfo
     */
    public void bindAlbum(AlbumInfo albumInfo) {
        // Decides in order: owner equals current user gives share and more icons and shareable;
        // share type 1 gives the share icon only and shareable; share type 2 gives the share icon
        // only without setting shareable; otherwise both icons are hidden. For example, share type
        // 2 for a non-owner shows the share icon while getCanbeShare stays false.
        album = albumInfo;
        button.setVisibility(GONE);
        UserInfo ownerInfo = albumInfo.getOwner();
        UserInfo user = UserSession.getInstance().getCurrentUser();
        // A null owner or no current user skips to the share type checks.
        if (ownerInfo != null && user != null && ownerInfo.getUid().equals(user.getUid())) {
            shareIcon.setVisibility(VISIBLE);
            moreIcon.setVisibility(VISIBLE);
            canBeShare = true;
        } else if (albumInfo != null && String.valueOf(albumInfo.getShareType()).equals("1")) {
            canBeShare = true;
            shareIcon.setVisibility(VISIBLE);
            moreIcon.setVisibility(GONE);
        } else if (albumInfo != null && String.valueOf(albumInfo.getShareType()).equals("2")) {
            shareIcon.setVisibility(VISIBLE);
            moreIcon.setVisibility(GONE);
        } else {
            shareIcon.setVisibility(GONE);
            moreIcon.setVisibility(GONE);
        }
    }

    public TextView getButton() {
        return button;
    }

    public boolean getCanbeShare() {
        return canBeShare;
    }

    public TextView getTextView() {
        return textView;
    }

    public boolean getmCanbeShare() {
        return canBeShare;
    }

    public View getmContainer() {
        return container;
    }

    public ImageView getmMore() {
        return moreIcon;
    }

    public ImageView getmShare() {
        return shareIcon;
    }

    /**
     * Shows the count as plain text, so 12 becomes "12".
     */
    public void setTextContent(int downloadCount) {
        textView.setText(String.valueOf(downloadCount));
    }
}
