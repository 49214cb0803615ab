/*
 * Shows two privacy switches, each drawn as an on/off image, and flips one per tap by asking the
 * server to store the opposite of its current value. The starting images come from the shared
 * PrivacySetting held by PrivacySettingObservable. A tap reads that same object, builds an update
 * request through DataRequest.postUserUpdateSetting, shows a non-cancelable waiting dialog and
 * hands the request to TaskManager. The switch image and the stored flag change only when the
 * server answers OK, so a failed or cancelled request leaves both as they were. No request is sent
 * while the network status reads unavailable; a short toast is shown instead.
 */
package com.iqiyi.share.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.http.ErrorCode;
import com.iqiyi.share.controller.http.HttpTag;
import com.iqiyi.share.controller.http.delegate.HttpDataDelegate;
import com.iqiyi.share.controller.http.param.HttpDataParam;
import com.iqiyi.share.controller.observer.observable.PrivacySettingObservable;
import com.iqiyi.share.model.PrivacySetting;
import com.iqiyi.share.system.DataRequest;
import com.iqiyi.share.system.NetStatuesReceiver;
import com.iqiyi.share.system.TaskManager;
import com.iqiyi.share.ui.view.CustomDialog;
import com.iqiyi.share.ui.view.TitleBar;
import com.iqiyi.share.utils.PrivacySettingUtil;
import com.iqiyi.share.utils.ToastUtil;
import com.iqiyi.share.utils.sharedpref.SPUserUtil;

public class PrivacySettingActivity extends BaseActivity implements
        View.OnClickListener {
    private TitleBar mTitleBar;
    private ImageView freindLimit;
    private ImageView recentVideoEnable;
    /**
     * Dialog id passed to showDialog and dismissDialog; the activity's managed-dialog calls route
     * it back to onCreateDialog.
     */
    private final int DIALOG_WAITING = 500;
    private CustomDialog waitDialog = null;

    /**
     * Tags telling changePrivacyState which switch was tapped; the request callback also captures
     * them to pick which switch to redraw and store.
     */
    private final int CHANGE_FREIND_LIMIT = 101;
    private final int CHANGE_RECENT_VIDEO_LIMIT = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_privacy_setting);

        mTitleBar = (TitleBar) findViewById(R.id.privacy_titlebar);
        freindLimit = (ImageView) findViewById(R.id.privacy_freind_limit_switch);
        recentVideoEnable = (ImageView) findViewById(R.id.privacy_recent_video_limit_switch);

        freindLimit.setOnClickListener(this);
        recentVideoEnable.setOnClickListener(this);

        initView();
    }

    /**
     * Gives the title bar a cancel-style left button that only closes the screen, then draws each
     * switch from the shared settings: set_on when the flag is true, set_off otherwise.
     */
    private void initView() {
        mTitleBar
                .setTitleView(getString(R.string.privacy_title), R.drawable.actionbar_cancel_bg, 0);
        mTitleBar.getLeftButton().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        PrivacySetting settings = PrivacySettingObservable.getInstance()
                .getData();
        freindLimit
                .setImageResource(settings.isMakeFreindLimit() ? R.drawable.set_on
                        : R.drawable.set_off);
        recentVideoEnable
                .setImageResource(settings.isRecentVideoEnable() ? R.drawable.set_on
                        : R.drawable.set_off);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case DIALOG_WAITING:
            // Built when this id is first shown and then kept by the managed-dialog mechanism; it
            // is not cancelable, so the user cannot close it while the save is in flight.
            waitDialog = new CustomDialog.Builder(this).setProgressBar(
                    R.string.setting_saving_at_server).create();
            waitDialog.setCancelable(false);
            return waitDialog;
        default:
            return super.onCreateDialog(id);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.privacy_freind_limit_switch:
            changePrivacyState(CHANGE_FREIND_LIMIT);
            break;
        case R.id.privacy_recent_video_limit_switch:
            changePrivacyState(CHANGE_RECENT_VIDEO_LIMIT);
            break;
        default:
            break;
        }
    }

    /**
     * Reads the tapped flag from the shared settings and requests the opposite value. Example: a
     * friend limit that is currently true gives enabled false and newMode "0", and one that is
     * currently false gives enabled true and "1".
     */
    private void changePrivacyState(final int changeType) {
        if (NetStatuesReceiver.getNetStatues() == NetStatuesReceiver.NetStatues.UNAVAILABLE) {
            ToastUtil.ToastShort(this, R.string.http_error_nonet);
        } else {
            PrivacySetting settings = PrivacySettingObservable.getInstance()
                    .getData();
            boolean orgState = false;
            if (changeType == CHANGE_FREIND_LIMIT) {
                orgState = settings.isMakeFreindLimit();
            } else if (changeType == CHANGE_RECENT_VIDEO_LIMIT) {
                orgState = settings.isRecentVideoEnable();
            }

            final boolean enabled = orgState ? false : true;
            final String newMode = enabled ? "1" : "0";

            HttpDataParam httpparam = null;

            String accessToken = SPUserUtil.getMainBaseUserInfo()
                    .getAccessToken();

            // Each request fills only one of the four setting slots and passes null for the rest:
            // the friend limit goes in the first slot and the recent-video flag in the third.
            if (changeType == CHANGE_FREIND_LIMIT) {
                httpparam = DataRequest.postUserUpdateSetting(accessToken,
                        newMode, null, null, null);
            } else if (changeType == CHANGE_RECENT_VIDEO_LIMIT) {
                httpparam = DataRequest.postUserUpdateSetting(accessToken,
                        null, null, newMode, null);
            }

            // The dialog opens before the request starts, and each of the three callbacks closes
            // it, so it stays up until the server answers, fails or the request is cancelled.
            showDialog(DIALOG_WAITING);
            TaskManager.startDataRequest(httpparam, new HttpDataDelegate() {

                @Override
                public void onHttpRecvOK(HttpTag.HttpDataTag tag, Object result,
                        Object extraInfo) {

                    dismissDialog(DIALOG_WAITING);

                    // Uses the captured enabled value rather than re-reading the settings, so the
                    // image and the stored flag match exactly what was sent.
                    if (changeType == CHANGE_FREIND_LIMIT) {
                        freindLimit
                                .setImageResource(enabled ? R.drawable.set_on
                                        : R.drawable.set_off);
                        PrivacySettingUtil.updateMakeFreindLimit(enabled);
                    } else if (changeType == CHANGE_RECENT_VIDEO_LIMIT) {
                        recentVideoEnable
                                .setImageResource(enabled ? R.drawable.set_on
                                        : R.drawable.set_off);
                        PrivacySettingUtil.updateRecentVideoEnable(enabled);
                    }

                    ToastUtil
                            .ToastShort(getString(R.string.setting_save_success));
                }

                @Override
                public void onHttpRecvError(HttpTag.HttpDataTag tag,
                        ErrorCode retCode, String msg, Object extraInfo) {

                    dismissDialog(DIALOG_WAITING);

                    // The server message is shown above the generic failure text; the switch image
                    // and the stored flag are left untouched.
                    ToastUtil.ToastShort(msg + "\n"
                            + getString(R.string.setting_save_fail));
                }

                @Override
                public void onHttpRecvCancelled(HttpTag.HttpDataTag tag,
                        Object extraInfo) {
                    dismissDialog(DIALOG_WAITING);
                }

            });
        }
    }
}
