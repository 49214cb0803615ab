/*
 * Builds a dialog from one inflated content layout, making each section visible only when the
 * Builder got a value for it: the title with its divider, the message, the text input, the item
 * list, the two buttons and the progress text. Callers chain Builder setters and then call
 * create(). create() fills the views, wires button handlers that hide the keyboard and dismiss
 * before calling the caller's listener, and applies the cancelable flag and cancel listener. The
 * dialog records the cancelable flag itself so its back-key handling follows it, and getInputView
 * finds the same input field after creation.
 */
package com.iqiyi.share.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.share.R;
import com.iqiyi.share.utils.MobileUtil;

/**
 * 功能：自定义Dialog。
 */
public class CustomDialog extends Dialog {

    /**
     * 是否可以被取消。
     */
    private boolean cancelableFlag = true;

    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public CustomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    
    /**
     * Looks the field up in the current content view, so it returns null before a content view is
     * set; create() sets one, but only shows the field after showInput(true).
     */
    public EditText getInputView() {
        return (EditText) findViewById(R.id.et_dialog_input);
    }
    
    /**
     * While cancelable, Back calls dismiss() directly and consumes the key, so an OnCancelListener
     * is not run on this path. When not cancelable, the key goes to Dialog's default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && cancelableFlag) {
            dismiss();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }
    
    /**
     * Overridden so the flag read by onKeyDown always matches what Dialog was told; create() goes
     * through here.
     */
    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        cancelableFlag = flag;
    }

    /**
     * 
     * 功能：自定义Dialog构造器。
     */
    public static class Builder {
        private Context context;
        private CharSequence title;
        private CharSequence message;
        private EditText inputView;
        private CharSequence[] items;
        private CharSequence progressText;
        private CharSequence positive;
        private CharSequence negative;
        private boolean showInput = false;
        private LinearListView.OnLinearListViewClickListener listListener;
        private View.OnClickListener positiveListener;
        private View.OnClickListener negativeListener;
        private boolean cancelable = true;
        private DialogInterface.OnCancelListener onCancelListener;

        /**
         * The context resolves every resource-id setter and inflates the view in create(). The
         * setters only store values and return this, so their order does not matter and a later
         * call overwrites an earlier one.
         */
        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Each int overload resolves the resource at once, so the Builder keeps the text rather
         * than the id.
         */
        public Builder setTitle(int titleId) {
            CharSequence title = context.getText(titleId);
            return setTitle(title);
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(int messageId) {
            CharSequence message = context.getText(messageId);
            return setMessage(message);
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }
        
        /**
         * 显示键盘输入框.
         * @param isShow
         * @return
         */
        public Builder showInput(boolean isShow) {
            this.showInput = isShow;
            return this;
        }

        /**
         * Reads a string-array resource; an empty array leaves the list hidden in create().
         */
        public Builder setItems(int itemsId, LinearListView.OnLinearListViewClickListener listener) {
            CharSequence[] items = context.getResources().getTextArray(itemsId);
            return setItems(items, listener);
        }

        public Builder setItems(CharSequence[] items, LinearListView.OnLinearListViewClickListener listener) {
            this.items = items;
            this.listListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, View.OnClickListener listener) {
            CharSequence text = context.getText(textId);
            return setNegativeButton(text, listener);
        }

        public Builder setNegativeButton(CharSequence text, View.OnClickListener listener) {
            this.negative = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textId, View.OnClickListener listener) {
            CharSequence text = context.getText(textId);
            return setPositiveButton(text, listener);
        }

        public Builder setPositiveButton(CharSequence text, View.OnClickListener listener) {
            this.positive = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setProgressBar(int textId) {
            CharSequence text = context.getText(textId);
            return setProgressBar(text);
        }

        public Builder setProgressBar(CharSequence text) {
            this.progressText = text;
            return this;
        }

        /**
         * Applied in create() through CustomDialog.setCancelable, which also governs the back-key
         * handling.
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.onCancelListener = listener;
            return this;
        }

        /**
         * Each call makes a new dialog and inflates a new view. A text section is only filled and
         * shown when TextUtils.isEmpty is false for its value, so both null and "" skip it.
         */
        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context, R.style.CustomDialog);

            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.view_dialog_content, null);

            // The divider under the title is only shown together with a title.
            if (!TextUtils.isEmpty(title)) {
                TextView messageView = (TextView) view.findViewById(R.id.tv_dialog_title);
                messageView.setText(title);
                messageView.setVisibility(View.VISIBLE);
                view.findViewById(R.id.v_dialog_dividing).setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(message)) {
                TextView messageView = (TextView) view.findViewById(R.id.tv_dialog_message);
                messageView.setText(message);
                messageView.setVisibility(View.VISIBLE);
            }
            
            // Stored in a Builder field so the button handlers below can clear it and hide the
            // keyboard for it.
            if (showInput) {
                inputView = (EditText) view.findViewById(R.id.et_dialog_input);
                inputView.setVisibility(View.VISIBLE);
            }

            // Both null and a zero-length array leave the list untouched.
            if (items != null && items.length > 0) {
                LinearListView listView = (LinearListView) view.findViewById(R.id.llv_dialog_list);
                listView.setData(items);
                listView.setOnLinearListViewClickListener(listListener);
                listView.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(negative)) {
                LinearLayout btnParent = (LinearLayout) view
                        .findViewById(R.id.ll_dialog_button_parent);
                Button negativeBtn = (Button) view.findViewById(R.id.btn_dialog_negative);
                btnParent.setVisibility(View.VISIBLE);
                negativeBtn.setVisibility(View.VISIBLE);
                negativeBtn.setText(negative);
                // Clears the typed text and hides the keyboard before dismissing, so the caller's
                // negative listener sees an empty input. The listener runs after dismiss and
                // receives the button as its view.
                negativeBtn.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        if (inputView!=null && inputView.isShown()) {
                            inputView.setText("");
                            MobileUtil.showInputKeyboard(false, inputView);
                        }
                        dialog.dismiss();
                        if (negativeListener != null) {
                            negativeListener.onClick(v);
                        }
                    }
                });
                // With a list present, the cancel button sits directly under it: the button row
                // loses its top margin and the button takes the list-item text colors and a
                // list-style background.
                if (items != null && items.length > 0) {
                    LinearLayout.LayoutParams params =
                            (LinearLayout.LayoutParams) btnParent.getLayoutParams();
                    params.topMargin = 0;
                    
                    ColorStateList colorStateList =
                            context.getResources()
                                    .getColorStateList(R.drawable.dialog_listitem_text_color);
                    negativeBtn.setTextColor(colorStateList);
                    negativeBtn.setBackgroundResource(R.drawable.btn_dialog_list_cancel);
                }
            }

            // Shares the same button row as the negative button; whichever branch runs makes the
            // row visible.
            if (!TextUtils.isEmpty(positive)) {
                LinearLayout btnParent = (LinearLayout) view
                        .findViewById(R.id.ll_dialog_button_parent);
                Button positiveBtn = (Button) view.findViewById(R.id.btn_dialog_positive);
                btnParent.setVisibility(View.VISIBLE);
                positiveBtn.setVisibility(View.VISIBLE);
                positiveBtn.setText(positive);
                // Unlike the negative handler, this keeps the typed text, so the positive listener
                // can still read it through getInputView() after dismiss.
                positiveBtn.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        if (inputView!=null && inputView.isShown()) {
                            MobileUtil.showInputKeyboard(false, inputView);
                        }
                        dialog.dismiss();
                        if (positiveListener != null) {
                            positiveListener.onClick(v);
                        }
                    }
                });
            }

            // Shows the progress container and its label only when progress text was given.
            if (!TextUtils.isEmpty(progressText)) {
                RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rl_dialog_progress);
                layout.setVisibility(View.VISIBLE);
                TextView progressView = (TextView) view.findViewById(R.id.tv_dialog_progress);
                progressView.setVisibility(View.VISIBLE);
                progressView.setText(progressText);
            }

            
            dialog.setContentView(view);
            // Goes through the override above, so Dialog and cancelableFlag agree.
            dialog.setCancelable(cancelable);
            // Only set when one was given, so Dialog's default is kept otherwise.
            if (onCancelListener != null) {
                dialog.setOnCancelListener(onCancelListener);
            }
            
            

            return dialog;
        }

    }

}
