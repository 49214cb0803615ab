/*
 * Wraps an inflated multi-line EditText with a character counter and a limit label, and serves as
 * both its text watcher and its key listener. Before each edit it saves the current text and
 * selection end. After the edit it may put back that saved text, with a toast, when the inserted
 * run holds a rejected character or the text grows past 50 characters. The revertingText flag
 * marks the change caused by such a restore, so the saved text is kept and the character check is
 * skipped once. Otherwise the counter shows the current length and withinLimit is updated.
 */
package com.android.share.camera.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.share.utils.ToastUtil;
import com.iqiyi.share.sdk.videoedit.ColorRes;
import com.iqiyi.share.sdk.videoedit.IdRes;
import com.iqiyi.share.sdk.videoedit.LayoutRes;
import com.iqiyi.share.sdk.videoedit.StringRes;
import com.android.share.camera.util.KeyboardHelper;

public class QiyiEditTextView extends RelativeLayout implements TextWatcher, View.OnKeyListener {
    private Context context;
    private EditText editText;
    private TextView inputCountText;
    private int lastSelectionEnd;
    private TextView limitText;
    private String previousText;
    private boolean revertingText;
    /**
     * Shown in the limit label, used to compute the remaining count and formatted into the limit
     * toast.
     */
    private int textCountLimit = 50;
    public static final String TAG = QiyiEditTextView.class.getSimpleName();
    /**
     * Stays false until the first text change that leaves the length within the limit.
     */
    private boolean withinLimit = false;

    public QiyiEditTextView(Context context) {
        super(context);
        initView(context);
    }

    public QiyiEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QiyiEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * All three constructors route here; the layout is inflated into this view, so all three ids
     * must exist in that layout or the casts and calls below fail.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(LayoutRes.vw_edit_text_view, this);
        editText = (EditText) findViewById(IdRes.edt_video_des);
        limitText = (TextView) findViewById(IdRes.title_text_limit);
        inputCountText = (TextView) findViewById(IdRes.title_text_input);
        limitText.setText(String.valueOf(textCountLimit));
        editText.addTextChangedListener(this);
        editText.setOnKeyListener(this);
        // The multi-line flag, paired with setSingleLine(false), keeps Enter from submitting a
        // single-line field.
        editText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editText.setSingleLine(false);
    }

    /**
     * Accepts NUL, tab, LF, CR and the ranges 0x20–0xD7FF and 0xE000–0xFFFD; a UTF-16 surrogate
     * unit (0xD800–0xDFFF) fails, so any character outside the BMP, such as an emoji, is rejected.
     */
    private static boolean isValidXmlChar(char c) {
        return c == 0 || c == '\t' || c == '\n' || c == '\r' || c >= ' ' && c <= '\uD7FF'
                || c >= '\uE000' && c <= '\uFFFD' || c >= 0x10000 && c <= 0x10ffff;
    }

    public static boolean containsInvalidChars(String s) {
        boolean result = false;

        int len = s.length();
        for (int i = 0; i < len; i++) {
            if (!isValidXmlChar(s.charAt(i))) {
                result = true;
                break;
            }
        }
        return result;
    }

    public boolean isWithinLimit() {
        return withinLimit;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {
        // During a restore, setText fires this again; skipping it keeps the text saved before the
        // rejected edit.
        if (revertingText)
            return;
        else {
            // This saved text is what onTextChanged puts back when it rejects an edit.
            lastSelectionEnd = editText.getSelectionEnd();
            previousText = s.toString();
            return;
        }
    }

    public String getInputString() {
        return editText.getText().toString();
    }

    public int getTextCountLimit() {
        return textCountLimit;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Returning false still lets the EditText handle the Enter key, so a
        // newline is inserted as well. The cast throws unless this view was built with an Activity
        // context.
        if (keyCode == KeyEvent.KEYCODE_ENTER)
            KeyboardHelper.hideKeyboard((Activity) context);
        return false;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!revertingText) {
            // Reject inserted text containing surrogate pairs (e.g. emoji) and restore the previous text
            if (count >= 2 && start + count <= s.length()) {
                String text = s.subSequence(start,
                        start + count).toString();
                if (containsInvalidChars(text)) {
                    ToastUtil.ToastShort(context, StringRes.no_emoji);
                    // Set before setText so the nested onTextChanged fired by setText takes the
                    // else branch and clears the flag.
                    revertingText = true;
                    editText.setText(previousText);
                    // Moves the cursor to the end of the restored text when the editor content is
                    // Spannable.
                    Object restored = editText.getText();
                    if (restored instanceof Spannable)
                        Selection.setSelection((Spannable) restored, ((CharSequence) restored).length());
                }
            }
        } else {
            revertingText = false;
        }

        String current = editText.getText().toString();

        // For example, typing one char into a 50-char text gives 51, so the previous 50 chars are
        // restored and the toast shows the limit.
        if (current.length() > 50) {
            editText.setText(previousText);
            CharSequence previous = editText.getText();
            editText.setSelection(previous.length());
            ToastUtil.ToastShort(context
                    , String.format(context.getString(StringRes.text_limit_tips), getTextCountLimit()));
        } else {
            int countInt = current.length();
            String countString = String.valueOf(countInt);

            // For example, 30 chars with the limit of 50 gives 20, so the counter turns gray and
            // withinLimit becomes true.
            int remain = getTextCountLimit() - countInt;

            if (remain >= 0) {
                inputCountText.setTextColor(getResources().getColor(ColorRes.text_gray));
                withinLimit = true;
            } else {
                withinLimit = false;
                inputCountText.setTextColor(getResources().getColor(ColorRes.red));

                ToastUtil.ToastShort(context
                        , String.format(context.getString(StringRes.text_limit_tips), getTextCountLimit()));
            }

            // The counter shows characters used, not characters remaining.
            inputCountText.setText(countString);
        }

    }
}
