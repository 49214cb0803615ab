/*
 * Full-screen video playback screen that reads its source from the launching intent and closes
 * itself when the player reports that the video completed or was cancelled. onCreate inflates the
 * layout and then calls handleIntent to pick the source. The source is a URL from an iqiyishare
 * link or from the intent data; failing that, a local path, which may first be resolved through a
 * redirect request whose reply goes to RedirectListener; failing both, an error dialog. Lifecycle
 * callbacks pass pause, resume and configuration changes on to the QYVideoPlayer. onDestroy
 * releases the redirect request manager if one was created.
 */
package com.iqiyi.share.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.iqiyi.share.utils.QLog;
import com.android.iqiyi.sdk.net.request.ApiRequest;
import com.iqiyi.share.R;
import com.iqiyi.share.controller.request.RequestBuilder;
import com.iqiyi.share.controller.request.RequestManager;
import com.iqiyi.share.controller.request.RequestType;
import com.iqiyi.share.ui.fragment.dialog.AlertDialogFragment;
import com.iqiyi.share.ui.view.CancelDelegate;
import com.iqiyi.share.ui.view.QYVideoPlayer;
import com.iqiyi.share.ui.view.VideoCompleteDelegate;

public class VideoPlayerActivity extends BaseActivity implements VideoCompleteDelegate, CancelDelegate {
    static final String TAG = VideoPlayerActivity.class.getSimpleName();

    QYVideoPlayer videoPlayer;

    private String videoUrl;
    private String videoTitle;
    private String videoPath;
    /**
     * 是否需要重定向
     */
    private boolean needRedirect;
    /**
     * Created only when a local path needs redirecting, so it stays null otherwise; onDestroy
     * checks for null before releasing it.
     */
    private RequestManager redirectController;
    /**
     * Holds the dialog built by the most recent showAlertDialog call.
     */
    private AlertDialogFragment alertDialog;

    @Override
    protected ComponentName getComponent() {
        return getComponentName();
    }

    @Override
    public void onVideoComplete() {
        finish();
    }

    @Override
    public void onCancel() {
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Asks the player to recompute its layout for the new configuration, such as a rotation,
        // before passing the change on.
        videoPlayer.refreshLayout();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 请求视频重定向
     *
     * @param sourceVideoPath
     */
    private void requestRedirectUrl(String sourceVideoPath) {
        ApiRequest apiRequest = RequestBuilder.buildVideoRedirectRequest(this, sourceVideoPath);
        // When the builder returns null, nothing is sent and no data source is set.
        if (apiRequest != null) {
            // The reply is delivered to a RedirectListener bound to this activity.
            redirectController.sendRequest(RequestType.GET_VIDEO_REDIRECT_URL, apiRequest, new RedirectListener(this));
        }

    }

    /**
     * 判断Intent的scheme是否为iqiyishare
     *
     * @param intent
     * @return
     */

    private boolean isShareSchemeIntent(Intent intent) {
        if (intent != null) {
            Uri data = intent.getData();
            if (data != null) {
                // equals is case-sensitive, so only the exact lowercase scheme matches.
                return "iqiyishare".equals(data.getScheme());
            }
        }
        return false;
    }

    /**
     * Picks one source in order: a non-null URL, then a path (redirected or direct), then an error
     * dialog; the title is applied separately. For an iqiyishare link only the url and title query
     * parameters are read, so videoPath stays null and a missing url leads straight to the dialog.
     */
    private void handleIntent(Intent intent) {
        if (isShareSchemeIntent(intent)) {
            videoUrl = intent.getData().getQueryParameter("url");
            videoTitle = intent.getData().getQueryParameter("title");
        } else {
            // Outside the share scheme, the intent's data string is the playable URL, and extras
            // carry the title, a local path and whether that path must be redirected first.
            videoUrl = intent.getDataString();
            videoTitle = intent.getStringExtra("video_title");
            videoPath = intent.getStringExtra("video_path");
            needRedirect = intent.getBooleanExtra("is_need_redirect", false);
        }
        if (videoUrl != null) {
            videoPlayer.setDataSource(Uri.parse(videoUrl));
        } else {
            if (videoPath != null) {
                if (needRedirect) {
                    redirectController = new RequestManager(this);
                    requestRedirectUrl(videoPath);
                } else {
                    videoPlayer.setDataSource(videoPath);
                }
            } else {
                showAlertDialog();
            }
        }
        if (videoTitle != null) {
            videoPlayer.setVideoTitle(videoTitle);
        }
    }

    /**
     * Removing any fragment already tagged alert_dialog in the same transaction means a second
     * call replaces the earlier dialog rather than stacking another; the OK button goes to an
     * AlertOkListener bound to this activity.
     */
    private void showAlertDialog() {
        FragmentTransaction alertTransaction = getSupportFragmentManager().beginTransaction();
        Fragment alertPrevious = getSupportFragmentManager().findFragmentByTag("alert_dialog");
        if (alertPrevious != null) {
            alertTransaction.remove(alertPrevious);
        }
        alertTransaction.addToBackStack(null);
        alertDialog = new AlertDialogFragment();
        alertDialog.setMessage(getString(R.string.exception_incorrect_request));
        alertDialog.setTitle(getString(R.string.sorry_tips));
        alertDialog.setPositiveButton(getString(R.string.ok), new AlertOkListener(this));
        alertDialog.show(alertTransaction, "alert_dialog");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView or the platform throws, so the
        // window setup comes before the layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.video_player);
        videoPlayer = (QYVideoPlayer) findViewById(R.id.video_player);

        // handleIntent uses videoPlayer, so it can only run after findViewById has assigned it.
        handleIntent(getIntent());

        videoPlayer.refreshLayout();
        videoPlayer.setVideoCompleteDelegate(this);
        videoPlayer.setCancelDelegate(this);

    }

    @Override
    protected void onDestroy() {
        QLog.getTraceInfo();
        super.onDestroy();

        // Only set when a redirect was requested, hence the null check.
        if (redirectController != null) {
            redirectController.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;

        // Volume keys are consumed here and never reach super. The player receives the music
        // stream level read after the system adjustment.
        // For example, if the stream goes from 5 to 6 on volume up, the player gets 6.
        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);
                if (videoPlayer != null) {
                    videoPlayer.setVolume(am.getStreamVolume(AudioManager.STREAM_MUSIC));
                }
                result = true;
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND);
                if (videoPlayer != null) {
                    videoPlayer.setVolume(am.getStreamVolume(AudioManager.STREAM_MUSIC));
                }
                result = true;
                break;
            default:
                // All other keys, back included, get the base activity's handling.
                result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Playback pauses whenever the activity leaves the foreground and onResume resumes it; the
        // base class hooks handlePause and handleResume are each passed 0.
        if (videoPlayer != null) {
            videoPlayer.pausePlayback();
        }

        handlePause(0);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (videoPlayer != null) {
            videoPlayer.resumePlayback();
        }

        handleResume(0);

    }

}
