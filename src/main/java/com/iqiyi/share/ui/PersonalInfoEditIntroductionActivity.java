/*
 * Lets the user edit the profile introduction, prefilled from the EXTRA_INTRODUCTION extra. Text
 * changes are observed by IntroductionTextWatcher, and updateRemainingCount shows how much of the
 * 30-unit weighted budget is left. The weighing in countChars also sets isValid and greys the Save
 * action when the text is empty. The Save tap is handed to SaveIntroductionClickListener on the
 * action bar's right view.
 */
package com.iqiyi.share.ui;

import android.content.ComponentName;
import android.os.Bundle;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.share.utils.DisplayUtil;
import com.iqiyi.share.R;
import com.iqiyi.share.system.ShareExtraKeys;
import com.iqiyi.share.ui.view.CustomActionView;

public class PersonalInfoEditIntroductionActivity extends BaseActivity {

    private final String simpleName = getClass().getSimpleName();

    EditText introductionEdit;
    private TextView remainingText;
    private TextView actionCountText;
    private String originalIntroduction;

    /**
     * Capacity in weighted units. The remaining count goes negative when it is exceeded, because
     * nothing here truncates input.
     */
    private final int MAX_LENGTH = 30;

    boolean isValid = false;

    TextWatcher textWatcher = new IntroductionTextWatcher(this);

    final void updateRemainingCount() {
        // Example: 10 CJK characters plus 3 ASCII letters weigh 11.5, which rounds to 12, so 18 is
        // shown.
        long remaining = MAX_LENGTH - getCurrentCount();
        remainingText.setText(String.valueOf(remaining));
    }

    // ASCII characters count as half a character
    private long countChars(CharSequence sequence) {
        double count = 0;

        for (int i = 0; i < sequence.length(); i++) {
            char ch = sequence.charAt(i);
            // Rounding happens once at the end, so "abc" weighs 1.5 and becomes 2, while "ab"
            // gives 1.
            if (ch > 0 && ch < 127) {
                count += 0.5;
            } else {
                ++count;
            }
        }

        // Only empty text weighs under 0.5, since every character adds at least 0.5. Empty text
        // marks the input invalid and greys Save.
        if (count < 0.5) {
            actionCountText.setTextColor(getResources().getColor(R.color.action_bar_item_text_disable));
            isValid = false;
        } else {
            actionCountText.setTextColor(getResources().getColor(R.color.action_bar_item_text_enable));
            isValid = true;
        }

        return Math.round(count);
    }

    private long getCurrentCount() {
        CharSequence sequence = introductionEdit.getText();
        return countChars(sequence);
    }

    private void setupActionBar() {
        actionCountText = new TextView(this);
        actionCountText.setText(R.string.action_save);
        actionCountText.setTextSize(16);
        actionCountText.setTextColor(getResources().getColor(R.color.action_bar_item_text_enable));

        CustomActionView customActionView = (CustomActionView) getActionBar().getCustomView();
        customActionView.setRightView(actionCountText, DisplayUtil.dipToPx(this, 16));
    }

    private void setupListeners() {
        introductionEdit.addTextChangedListener(textWatcher);

        CustomActionView customActionView = (CustomActionView) getActionBar().getCustomView();
        customActionView.getRightView().setOnClickListener(
                new SaveIntroductionClickListener(this));
    }

    @Override
    protected ComponentName getActivityComponentName() {
        return getComponentName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_personal_info_introduction_edit);
        setActionBarTitles(getString(R.string.action_back)
                , getString(R.string.personal_info_fragment_introduction));

        // Must run before updateRemainingCount, because countChars colours actionCountText.
        setupActionBar();

        introductionEdit = (EditText) findViewById(R.id.signature_edit);
        originalIntroduction = getIntent().getStringExtra(
                ShareExtraKeys.EXTRA_INTRODUCTION);
        introductionEdit.setText(originalIntroduction);
        introductionEdit.setSelection(introductionEdit.length());

        remainingText = (TextView) findViewById(R.id.length_remine);

        setupListeners();
        // Runs once after prefilling, so the counter and Save state match the initial text.
        updateRemainingCount();
    }
}
