/*
 * A title bar inflated from a layout with a title, a left image button, a right slot that shows
 * either an image button or a text button, two dividers and a friend-count badge. The setTitleView
 * overloads decide per slot whether to fill or hide it: an empty title, a zero picture resource or
 * empty right text hides that slot. The individual setters and hiders can also be called directly
 * afterwards, and getRightButton returns whichever right control currently has content.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.share.R;

public class TitleBar extends RelativeLayout {

    private TextView title, rightTextButton, friendNewCount;
    private ImageButton leftButton, rightButton;
    private View divider;
    private View divider2;
    private RelativeLayout parent;

    public TitleBar(Context context) {
        super(context);
        init(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_titleview, this, true);
        parent = (RelativeLayout) findViewById(R.id.rl_titlebar_parent);
        title = (TextView) findViewById(R.id.tv_titlebar_title);
        leftButton = (ImageButton) findViewById(R.id.ib_titlebar_leftbutton);
        rightButton = (ImageButton) findViewById(R.id.ib_titlebar_rightbutton);
        rightTextButton = (TextView) findViewById(R.id.tv_titlebar_righttextbutton);
        divider = findViewById(R.id.v_titlebar_divider);
        divider2 = findViewById(R.id.v_titlebar_divider2);
        friendNewCount = (TextView) findViewById(R.id.tv_titlebar_friendnew);
    }

    /**
     * Fills the right slot with an image button and hides the text button.
     */
    public void setTitleView(String title,
                             int leftPic, int leftPicBg,
                             int rightPic, int rightPicBg) {
        // A null or empty title hides the title view instead of showing blank text.
        if (title != null && title.length() > 0) {
            setTitle(title);
        } else {
            hideTitle();
        }

        // 0 is taken as "no resource", so the left button is hidden.
        if (leftPic != 0) {
            setLeftButton(leftPic, leftPicBg);
        } else {
            hideLeftButton();
        }

        if (rightPic != 0) {
            setRightButton(rightPic, rightPicBg);
            // Keeps only one right control visible when an image is used.
            rightTextButton.setVisibility(View.GONE);
        } else {
            hideRightButton();
        }
    }

    /**
     * Fills the right slot with a text button; the image button's visibility is left as it was.
     */
    public void setTitleView(String title, int leftPic, int leftPicBg, String rightTextButton, int rightTextButtonBg) {
        if (title != null && title.length() > 0) {
            setTitle(title);
        } else {
            hideTitle();
        }

        if (leftPic != 0) {
            setLeftButton(leftPic, leftPicBg);
        } else {
            hideLeftButton();
        }

        if (rightTextButton != null && rightTextButton.length() > 0) {
            setRightButton(rightTextButton, rightTextButtonBg);
        } else {
            hideRightButton();
        }
    }

    /**
     * Shortcut using the default title bar background for both image buttons.
     */
    public void setTitleView(String title, int leftPic, int rightPic) {
        setTitleView(title, leftPic, R.drawable.btn_titlebar_bg_color, rightPic, R.drawable.btn_titlebar_bg_color);
    }

    /**
     * Shortcut with the default background for the left button and a button background for the
     * right text.
     */
    public void setTitleView(String title, int leftPic, String rightTextButton) {
        setTitleView(title, leftPic, R.drawable.btn_titlebar_bg_color, rightTextButton, R.drawable.btn_titlebar_buttonbg);
    }

    public void setTitle(String title) {
        this.title.setText(title);
        this.title.setVisibility(View.VISIBLE);
    }

    public void hideTitle() {
        this.title.setVisibility(View.GONE);
    }

    public void setLeftButton(int pictureRes, int backgroudRes) {
        setImageButton(leftButton, pictureRes, backgroudRes);
        // The divider is shown only if the title already has text, so the title must be set before
        // this call; setTitleView keeps that order. It is never hidden here.
        if (!TextUtils.isEmpty(title.getText().toString())) {
            divider.setVisibility(View.VISIBLE);
        }
    }

    public void hideLeftButton() {
        this.leftButton.setVisibility(View.GONE);
    }

    public void setRightButton(int pictureRes, int backgroudRes) {
        setImageButton(rightButton, pictureRes, backgroudRes);
    }

    public void hideRightButton() {
        // Hides both right controls, whichever one is in use.
        this.rightButton.setVisibility(View.GONE);
        this.rightTextButton.setVisibility(View.GONE);
    }

    public void showRightButton() {
        this.rightButton.setVisibility(View.VISIBLE);
        this.rightTextButton.setVisibility(View.VISIBLE);
    }

    private void setImageButton(ImageButton button, int pictureRes, int backgroudRes) {
        button.setImageResource(pictureRes);
        button.setBackgroundResource(backgroudRes);
        button.setVisibility(View.VISIBLE);
    }

    public void setRightButton(String text, int backgroundRes) {
        this.rightTextButton.setText(text);
        // Passing 0 keeps the text button's current background.
        if (backgroundRes != 0) this.rightTextButton.setBackgroundResource(backgroundRes);
        this.rightTextButton.setVisibility(View.VISIBLE);
    }

    public ImageButton getLeftButton() {
        return leftButton;
    }

    public View getRightButton() {
        // The image button wins if it has any drawable, even when hidden; the text button counts
        // only with non-empty text; otherwise null.
        if (rightButton.getDrawable() != null) {
            return rightButton;
        } else if (rightTextButton.getText() != null && rightTextButton.getText().length() > 0) {
            return rightTextButton;
        } else {
            return null;
        }
    }

    public TextView getTitle() {
        return title;
    }

    public void setTitleBarBackground(int resid) {
        parent.setBackgroundResource(resid);
    }

    /**
     * Clickable titles get a pressed-state background, a state-based text color and the second
     * divider; otherwise the background is removed and the text turned gray.
     */
    public void setTitleClickable(boolean clickable) {
        title.setClickable(clickable);
        if (clickable) {
            title.setBackgroundResource(R.drawable.btn_titlebar_bg_color);
            ColorStateList csl = getResources().getColorStateList(R.drawable.text_titlebar_title_color);
            if(csl != null) {
                title.setTextColor(csl);
            }
        } else {
            title.setBackgroundDrawable(null);
            title.setTextColor(getResources().getColor(R.color.text_gray));
        }
        int visibility = clickable ? View.VISIBLE : View.GONE;
        divider2.setVisibility(visibility);
    }

    /**
     * 设置好友新消息的人数
     *
     * @param count 人数
     */
    public void setFriendNewCount(int count) {
        // Zero or negative counts hide the badge and reset its text to "0".
        if (count > 0) {
            friendNewCount.setVisibility(View.VISIBLE);
            friendNewCount.setText(String.valueOf(count));
        } else {
            friendNewCount.setVisibility(View.GONE);
            friendNewCount.setText("0");
        }
    }

    /**
     * 隐藏新消息人数
     */
    public void hideFriendNewCount() {
        friendNewCount.setVisibility(View.GONE);
    }
}
