/*
 * Lets the user edit the nickname, prefilled from EXTRA_NICKNAME, with a Save action on the action
 * bar that starts greyed out. DeletableEditText reports each change to onEditTextChange. That
 * method enables Save and sets hasChanged only when the text is non-empty and differs from the
 * original. The Save tap is handled by NickSaveClickListener, which receives this activity.
 */
package com.iqiyi.share.ui;

import android.content.ComponentName;
import android.os.Bundle;
import android.widget.TextView;

import com.iqiyi.share.utils.DisplayUtil;
import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.R;
import com.iqiyi.share.system.ShareExtraKeys;
import com.iqiyi.share.ui.view.CustomActionView;
import com.iqiyi.share.ui.view.DeletableEditText;
import com.iqiyi.share.ui.view.OnEditTextListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PersonalInfoEditNickActivity extends BaseActivity implements OnEditTextListener {

    private final String simpleName = getClass().getSimpleName();

    DeletableEditText nicknameEdit;
    private TextView actionSaveText;
    private String originalNickname;

    /**
     * Read outside this class's shown methods. It is true only after an edit leaves non-empty text
     * that differs from the original.
     */
    boolean hasChanged = false;

    /**
     * Matches whole strings of ASCII digits, including the empty string because * allows zero
     * digits. "123" and "" return true, and "12a" returns false. The pattern is compiled again on
     * every call.
     */
    final boolean isAllDigits(String str) {
        Pattern pattern = Pattern.compile("^[0-9]*$");
        Matcher matcher = pattern.matcher(str);

        return matcher.matches();
    }

    private void setupActionBar() {
        actionSaveText = new TextView(this);
        actionSaveText.setText(R.string.action_save);
        actionSaveText.setTextSize(16);
        actionSaveText.setTextColor(getResources().getColor(R.color.action_bar_item_text_disable));

        CustomActionView customActionView = (CustomActionView) getActionBar().getCustomView();
        customActionView.setRightView(actionSaveText, DisplayUtil.dipToPx(this, 16));
    }

    private void setupListeners() {
        nicknameEdit.setOnEditTextListener(this);
        CustomActionView customActionView = (CustomActionView) getActionBar().getCustomView();
        customActionView.getRightView().setOnClickListener(new NickSaveClickListener(this));
    }

    @Override
    public void onEditTextChange(String editText, int length) {
        QLog.d(simpleName, "onEditTextChange text = " + editText + ", len = " + length);
        // A null original never equals the text, so in that case any non-empty text counts as a
        // change.
        if (length < 1 || editText.equals(originalNickname)) {
            actionSaveText.setTextColor(getResources().getColor(R.color.action_bar_item_text_disable));
            hasChanged = false;
        } else {
            actionSaveText.setTextColor(getResources().getColor(R.color.action_bar_item_text_enable));
            hasChanged = true;
        }
    }

    @Override
    protected ComponentName getActivityComponentName() {
        return getComponentName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_personal_info_nick_edit);

        nicknameEdit = (DeletableEditText) findViewById(R.id.nickname_edit);

        originalNickname = getIntent().getStringExtra(ShareExtraKeys.EXTRA_NICKNAME);
        nicknameEdit.setText(originalNickname);
        nicknameEdit.setSelection(nicknameEdit.length());

        setActionBarTitles(getString(R.string.action_back), getString(R.string.personal_info_fragment_nickname));

        setupActionBar();
        // The listener is attached after setText, so the prefilled text does not reach
        // onEditTextChange and Save stays greyed until the user edits.
        setupListeners();
    }
}
