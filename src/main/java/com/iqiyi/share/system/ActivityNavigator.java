package com.iqiyi.share.system;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.iqiyi.share.model.RecommendData;
import com.iqiyi.share.model.UserInfo;
import com.iqiyi.share.sdk.videoedit.model.EditItemModel;
import com.iqiyi.share.sdk.videoedit.ui.VideoCutActivity;
import com.iqiyi.share.ui.CameraFilterActivity;
import com.iqiyi.share.ui.CameraNormalActivity;
import com.iqiyi.share.ui.PersonalInfoEditIntroductionActivity;
import com.iqiyi.share.ui.PersonalInfoEditNickActivity;
import com.iqiyi.share.ui.PreviewFilterActivity;
import com.iqiyi.share.ui.QqLoginWebActivity;

import java.util.ArrayList;

/**
 * Builds the intents between the screens of the camera module (record, preview, edit).
 */
public class ActivityNavigator {

    private ActivityNavigator() {
    }

    /**
     * The camera screen: the filter camera, which records through GL and MediaCodec and so needs
     * Android 4.3 (API 18), else the plain MediaRecorder camera. fromGuide hides the camera switch
     * (the screen is opened from the guide).
     */
    public static Intent getCameraIntent(Context context, boolean fromGuide) {
        Class<?> camera = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                ? CameraFilterActivity.class : CameraNormalActivity.class;
        Intent intent = new Intent(context, camera);
        intent.putExtra("from_guide", fromGuide);
        return intent;
    }

    /**
     * The preview of a video picked from the device, at path.
     */
    public static Intent getVideoIntent(Context context, String path) {
        Intent intent = new Intent(context, PreviewFilterActivity.class);
        intent.putExtra("video_path", path);
        intent.putExtra("from_local", true);
        return intent;
    }

    /**
     * The preview of a video that comes back edited, at path.
     */
    public static Intent buildEditorIntent(Context context, String path) {
        Intent intent = new Intent(context, PreviewFilterActivity.class);
        intent.putExtra("video_path", path);
        return intent;
    }

    /**
     * The video editor on one clip (item), or, with a null item, on the saved draft. isDraft marks
     * the edit as a draft edit.
     */
    public static Intent buildVideoEditIntent(Context context, EditItemModel item, boolean isDraft) {
        Intent intent = new Intent(context, VideoCutActivity.class);
        if (item != null) {
            ArrayList<EditItemModel> items = new ArrayList<EditItemModel>();
            items.add(item);
            intent.putParcelableArrayListExtra("edit_item_list", items);
        }
        intent.putExtra("edit_is_draft", isDraft);
        return intent;
    }

    /**
     * The saved drafts: the video editor opened in draft mode. fromHome tells it that it was
     * opened from outside an edit.
     */
    public static Intent buildDraftListIntent(Context context, boolean fromHome) {
        Intent intent = new Intent(context, VideoCutActivity.class);
        intent.putExtra("edit_cut_draft", true);
        intent.putExtra("edit_is_draft", true);
        intent.putExtra("draft_from_home", fromHome);
        return intent;
    }

    /**
     * Editing the nick name (PersonalInfoEditNickActivity), starting from nickname; the new one
     * comes back in ShareExtraKeys.EXTRA_NEW_NICKNAME.
     */
    public static Intent createNickEditIntent(Context context, String nickname) {
        Intent intent = new Intent(context, PersonalInfoEditNickActivity.class);
        intent.putExtra(ShareExtraKeys.EXTRA_NICKNAME, nickname);
        return intent;
    }

    /**
     * Editing the self introduction (PersonalInfoEditIntroductionActivity); the caller puts the
     * current text in ShareExtraKeys.EXTRA_INTRODUCTION, the new one comes back in
     * ShareExtraKeys.EXTRA_NEW_INTRODUCTION.
     */
    public static Intent createIntroductionEditIntent(Context context) {
        return new Intent(context, PersonalInfoEditIntroductionActivity.class);
    }

    /**
     * Logging in with a QQ account (QqLoginWebActivity).
     */
    public static Intent getQqLoginIntent(Context context) {
        return new Intent(context, QqLoginWebActivity.class);
    }

    /**
     * The login screen (see IntentFactory.createLoginIntent).
     */
    public static Intent getLoginIntent(Context context) {
        return IntentFactory.createLoginIntent(context);
    }

    /**
     * Registering with a phone number (see IntentFactory.createRegisterIntent).
     */
    public static Intent getRegisterIntent(Context context) {
        return IntentFactory.createRegisterIntent(context);
    }

    /**
     * Goes back to the main screen, closing the screens above it.
     */
    public static void returnToMain(Context context) {
        context.startActivity(IntentFactory.createMainIntent(context, true, null));
    }

    /**
     * The daily sign-in rules (RegistrationRulesActivity).
     */
    public static Intent getRulesIntent(Context context) {
        return new Intent(context, com.iqiyi.share.ui.RegistrationRulesActivity.class);
    }

    /**
     * Whether the soft keyboard should stay shown: true while the input method is taking text
     * from a view of this app.
     */
    public static boolean shouldShowKeyboard(Context context) {
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm != null && imm.isAcceptingText();
    }

    /** The extra DetailActivity (and BaseActivity.getFromType) reads the opening screen's type from. */
    public static final String EXTRA_FROM_TYPE = "key_sub_type";

    /**
     * The detail of a video (DetailActivity): data carries the video and its uploader; addComment
     * opens it ready to comment; shareCacheUrl is the image-cache key of the cover that a WeChat
     * share shows (may be null); fromType says which screen opened it (sent with the play log).
     */
    public static Intent createDetailIntent(Context context, RecommendData data, boolean addComment,
            String shareCacheUrl, int fromType) {
        Intent intent = new Intent(context, com.iqiyi.share.ui.DetailActivity.class);
        intent.putExtra("single_video_detail", data);
        intent.putExtra("is_add_comment", addComment);
        intent.putExtra("share_cache_url", shareCacheUrl);
        intent.putExtra(EXTRA_FROM_TYPE, fromType);
        return intent;
    }

    /**
     * Same as createDetailIntent.
     */
    public static Intent getVideoIntent(Context context, RecommendData data, boolean addComment,
            String shareCacheUrl, int fromType) {
        return createDetailIntent(context, data, addComment, shareCacheUrl, fromType);
    }

    /**
     * The logged-in user's profile (PersonalInfoActivity); user may be null.
     */
    public static Intent getUserInfoIntent(Context context, UserInfo user) {
        Intent intent = new Intent(context, com.iqiyi.share.ui.PersonalInfoActivity.class);
        if (user != null) {
            intent.putExtra(ShareExtraKeys.KEY_USER_INFO, (android.os.Parcelable) user);
        }
        return intent;
    }

    /**
     * The left button of the own page's header: the settings (SettingActivity).
     */
    public static Intent getLeftHeaderIntent(Context context) {
        return getSettingsIntent(context, false);
    }

    /**
     * The right button of the own page's header: the messages (MessageListActivity).
     */
    public static Intent getRightHeaderIntent(Context context) {
        return new Intent(context, com.iqiyi.share.ui.MessageListActivity.class);
    }

    /**
     * The settings (SettingActivity); newTask starts it in a task of its own (for callers that
     * are not an activity).
     */
    public static Intent getSettingsIntent(Context context, boolean newTask) {
        Intent intent = new Intent(context, com.iqiyi.share.ui.SettingActivity.class);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }


    /**
     * Shooting a video (the empty views' action): same as getCameraIntent.
     */
    public static Intent createIntent(Context context, boolean fromGuide) {
        return getCameraIntent(context, fromGuide);
    }

    /**
     * The home page of user (HomeActivity).
     */
    public static Intent getUserHomeIntent(Context context, UserInfo user) {
        Intent intent = new Intent(context, com.iqiyi.share.ui.HomeActivity.class);
        intent.putExtra("home_user_info", (java.io.Serializable) user);
        return intent;
    }
}
