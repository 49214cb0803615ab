/*
 * Inflates a header layout that shows a user's avatar and name, three tappable action areas and
 * two numeric badges. Taps on the three action areas go through onClick to whichever
 * SelfHeadClickListener was set last, and are dropped while none is set. setUser chooses the
 * default and error avatar images from the user's type before it loads the avatar URL.
 * setPushMessage fills the two badges from the message's primary and secondary counts. Both
 * setters can be called again at any time; each call replaces the stored object and updates the
 * views it drives.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.iqiyi.share.R;
import com.iqiyi.share.model.PushMessage;
import com.iqiyi.share.model.UserInfo;

/**
 * 自定义头部视图
 * <p/>
 */
public class SelfHeadView extends RelativeLayout implements View.OnClickListener {

	/** tag */
    private static final String tag = SelfHeadView.class.getSimpleName ();

    /** context */
    private Context    context;

    /** 头像 */
    private RoundedImageView avatarImage;

    /** 姓名 */
    private TextView   nameView;

    /** first action */
    private View       firstActionView;

    /** second action */
    private View       secondActionView;

    /** third action */
    private View       thirdActionView;

    /** user*/
    private UserInfo user;

    /** push message */
    private TextView      primaryBadgeView;

    /** push message secondaryBadgeView */
    private TextView      secondaryBadgeView;

    /** push message*/
    private PushMessage   pushMessage;

    /** click listener */
    private SelfHeadClickListener   clickListener;

    public SelfHeadView(Context context) {
        super (context);
        initView (context);
    }

    public SelfHeadView(Context context, AttributeSet attrs) {
        super (context, attrs);
        initView (context);
    }

    public SelfHeadView(Context context, AttributeSet attrs, int defStyle) {
        super (context, attrs, defStyle);
        initView (context);
    }

    /**
     * All three constructors share this. It inflates with this view as the root, so findViewById
     * finds the children. Every lookup assumes the layout defines that id; a missing one returns
     * null and the next call on it throws NullPointerException.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate (R.layout.self_head_view, this);

        avatarImage = (RoundedImageView) findViewById (R.id.avatar);
        // Opaque black border (ARGB 0xFF000000) with a width of 1.0.
        avatarImage.setBorderColor(0xFF000000);
        avatarImage.setBorderWidth(1.0f);
        nameView = (TextView) findViewById (R.id.nickname);

       firstActionView = findViewById (R.id.user_action);
        firstActionView.setOnClickListener (this);

        secondActionView = findViewById (R.id.curiosity_action);
        secondActionView.setOnClickListener (this);
        // This badge shows getPrimaryCount from setPushMessage.
        primaryBadgeView = (TextView) findViewById(R.id.primary_msg);
        secondActionView.setVisibility (View.VISIBLE);

        thirdActionView = findViewById (R.id.repeat_action);
        thirdActionView.setOnClickListener (this);
        thirdActionView.setVisibility (View.VISIBLE);
        secondaryBadgeView = (TextView) findViewById (R.id.red_packet_msg);

        // The divider is forced visible whatever the layout's default is.
        findViewById (R.id.divid_line_1).setVisibility (View.VISIBLE);

    }

    @Override
    public void onClick(View view) {
        // Dispatch is by view id, and the case order differs from the field order: repeat_action
        // calls the third callback and curiosity_action calls the second. Any other id does
        // nothing.
        switch (view.getId ()) {
            case R.id.user_action:
                if (clickListener != null) {
                    clickListener.onFirstActionClicked ();
                }
                break;
            case R.id.repeat_action:
                if (clickListener != null) {
                    clickListener.onThirdActionClicked ();
                }
                break;
            case R.id.curiosity_action:
                if (clickListener != null) {
                    clickListener.onSecondActionClicked ();
                }
                break;
        }
    }

    /**
     * Passing null turns click callbacks off, because every case in onClick checks for null first.
     */
    public void setOnSelfHeadClickListener(SelfHeadClickListener listener) {
        clickListener = listener;
    }

    /**
     * 设置消息显示
     * 
     * @param pushMessage
     */
    public void setPushMessage(PushMessage pushMessage) {
        this.pushMessage = pushMessage;

        // With no message, both badges are hidden and keep whatever text they had.
        if (this.pushMessage == null) {
            this.secondaryBadgeView.setVisibility (View.GONE);
            this.primaryBadgeView.setVisibility (View.GONE);
        } else {
            int secondaryCount = this.pushMessage.getPrimaryCount ();
            // Badge rule: 0 hides it; 7 shows "7"; 100 or 250 show the capped message_100_more
            // string. A negative count is not zero, so it is shown as plain text such as "-1".
            if (secondaryCount == 0) {
                this.primaryBadgeView.setVisibility (View.GONE);
            } else {
                this.primaryBadgeView.setVisibility (View.VISIBLE);
                if (secondaryCount >= 100) {
                    this.primaryBadgeView.setText (R.string.message_100_more);
                } else {
                    this.primaryBadgeView.setText (String.valueOf (secondaryCount));
                }
            }

            // The secondary badge follows the same rule, using getSecondaryCount.
            int count = this.pushMessage.getSecondaryCount ();
            if (count == 0) {
                this.secondaryBadgeView.setVisibility (View.GONE);
            } else {
                this.secondaryBadgeView.setVisibility (View.VISIBLE);
                if (count >= 100) {
                    this.secondaryBadgeView.setText (R.string.message_100_more);
                } else {
                    this.secondaryBadgeView.setText (String.valueOf (count));
                }
            }
        }
    }

    /**
     * 设置用户信息，类型为"1"时使用另一套默认头像
     *
     * @param user
     */
    public void setUser(UserInfo user) {
        this.user = user;
        // Type "1" uses the private placeholder and error images. A null user or any other type
        // uses the public ones. These are set before any URL is loaded.
        if(this.user != null && "1".equals(this.user.getType())){
            avatarImage.setDefaultImageResId(R.drawable.default_avatar_private);
            avatarImage.setErrorImageResId(R.drawable.default_avatar_private);
        }else {
            avatarImage.setDefaultImageResId(R.drawable.default_avatar_public);
            avatarImage.setErrorImageResId(R.drawable.default_avatar_public);
        }
        // A null user clears the name but leaves the current avatar image in place; only its
        // placeholder resources change.
        if (this.user == null) {
            this.nameView.setText (null);
        } else {
            String name = this.user.getName ();
            nameView.setText (name);
            String avatarUrl = this.user.getAvatarUrl ();
            String curAvatarUrl = avatarImage.getImageUrl();
            // reload unless the same image is already shown
            if (avatarUrl == null || !avatarUrl.equalsIgnoreCase(curAvatarUrl) || !avatarImage.isImageLoaded()) {
                avatarImage.setImageUrl(null);
                avatarImage.setImageUrl(avatarUrl);
                avatarImage.setCircle(true);
            }
        }
    }
}
