/*
 * Shows the signed-in user's cloud video list, or a not-logged-in view when UserSession has no
 * user with a non-empty id. As a UserSession observer, it swaps between the two views on every
 * user change. If a login arrives while paused, building the list is deferred through
 * resumePending until onResume. It also builds the dialogs the list uses (item menus, delete and
 * retry confirmations, album options) and dismisses them on state save and on destroy. Login
 * results (request 101) rebuild the list, and other results are forwarded to the list fragment.
 */
package com.iqiyi.share.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.share.utils.DisplayUtil;
import com.iqiyi.share.R;
import com.iqiyi.share.controller.account.session.UserSession;
import com.iqiyi.share.controller.observer.UserObserver;
import com.iqiyi.share.model.AlbumInfo;
import com.iqiyi.share.sdk.videoedit.ui.MediaSelectedActivity;
import com.iqiyi.share.model.UserInfo;
import com.iqiyi.share.system.IntentFactory;
import com.iqiyi.share.system.service.ServiceHelper;
import com.iqiyi.share.ui.fragment.CloudVideoListFragment;
import com.iqiyi.share.ui.fragment.dialog.AlertDialogFragment;
import com.iqiyi.share.ui.fragment.dialog.ItemSelectDialog;
import com.iqiyi.share.ui.fragment.dialog.OptionDialog;
import com.iqiyi.share.ui.view.EmptyView;
import com.iqiyi.share.ui.view.NonLoginView;

public class NewSelfActivity extends BaseActivity implements View.OnClickListener, UserObserver {
    private static final String TAG = NewSelfActivity.class.getSimpleName();

    private TextView settingsButton;
    private TextView uploadButton;
    private FrameLayout contentContainer;
    private NonLoginView nonLoginView;
    private EmptyView emptyView;

    private ItemSelectDialog itemSelectDialog;
    private AlertDialogFragment alertDialog;
    private OptionDialog optionDialog;

    /**
     * Holds the last user seen, from onCreate or onUserChanged. Every check here treats a null
     * user or an empty user id as logged out.
     */
    private UserInfo userInfo;

    /**
     * Replaced by a new instance on each showCloudVideoList call, and null until the first one.
     */
    CloudVideoListFragment cloudVideoListFragment;

    /** 第一次按back时置为true, 短时间内再按一次则退出. */
    boolean backPressedOnce = false;

    /**
     * Set when a login arrives while the activity is paused, so that showCloudVideoList runs on
     * the next onResume instead.
     */
    private boolean resumePending = false;

    @Override
    protected ComponentName getLaunchComponent() {
        return getComponentName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self);

        settingsButton = (TextView) findViewById(R.id.left_settings);
        settingsButton.setOnClickListener(this);

        contentContainer = (FrameLayout) findViewById(R.id.content_container);

        nonLoginView = (NonLoginView) findViewById(R.id.non_login);
        nonLoginView.setNonLoginText(getString(R.string.mine_prompt_youhave_not_uploaded));
        nonLoginView.setBackgroundColor(Color.WHITE);
        nonLoginView.setLoginButtonVisible(true);

        uploadButton = (TextView) findViewById(R.id.right_upload);
        uploadButton.setOnClickListener(this);

        nonLoginView.setOnClickListener(new NonLoginClickListener(this));

        userInfo = UserSession.getInstance().getData();

        // Logged out means a null user or an empty user id. In that case only the non-login view
        // is shown and no list fragment is created.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getUserId())) {
            setNonLoginVisible(true);
        } else {
            setNonLoginVisible(false);
            showCloudVideoList();
        }
        
        // Registered after the views exist, because onUserChanged toggles them. onDestroy
        // unregisters.
        UserSession.getInstance().register(this);
    }

    /**
     * true shows the non-login view and hides the container, and false does the reverse, so
     * exactly one of the two is visible.
     */
    private void setNonLoginVisible(boolean visibility) {
        if (visibility) {
            nonLoginView.setVisibility(View.VISIBLE);
            contentContainer.setVisibility(View.GONE);
        } else {
            nonLoginView.setVisibility(View.GONE);
            contentContainer.setVisibility(View.VISIBLE);
        }
    }

    final void startLoginActivity() {
        // Request code 101 is handled in onActivityResult. RESULT_OK rebuilds the list, and other
        // results for this code are not forwarded to the list fragment.
        startActivityForResult(IntentFactory.getLoginIntent(getApplicationContext()), 101);
    }

    /**
     * Always creates a new fragment. If one is already tagged "CloudVideoListFragment" it is
     * replaced, otherwise the new one is added, so the container keeps a single list fragment
     * under that tag.
     */
    private void showCloudVideoList() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        Fragment prev = getSupportFragmentManager().findFragmentByTag("CloudVideoListFragment");
        cloudVideoListFragment = new CloudVideoListFragment();
        if (prev != null) {
            ft.replace(R.id.content_container, cloudVideoListFragment, "CloudVideoListFragment");
        } else {
            ft.add(R.id.content_container, cloudVideoListFragment, "CloudVideoListFragment");
        }

        // commitAllowingStateLoss does not throw when called after the state has been saved, for
        // example from onActivityResult before onResume.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Stops user updates first, then dismisses any visible dialogs.
        UserSession.getInstance().unregister(this);
        dismissItemSelectDialog();
        dismissAlertDialog();
        dismissOptionDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // The check interval is 20 while in the foreground and 300 once paused. A
            // RemoteException is only printed.
            ServiceHelper.setCheckInterval(20);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // Builds the list deferred by onUserChanged. The flag is then cleared whether or not it
        // was set.
        if (resumePending) {
            showCloudVideoList();
        }

        resumePending = false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            ServiceHelper.setCheckInterval(300);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUserChanged(UserInfo ui) {
        userInfo = ui;

        if (userInfo == null || TextUtils.isEmpty(userInfo.getUserId())) {
            setNonLoginVisible(true);
            resumePending = false;
        } else {
            setNonLoginVisible(false);
            if (isPaused()) {
                resumePending = true;
            } else {
                showCloudVideoList();
            }
        }
    }

    /**
     * Dismisses and clears the field only when the dialog is visible. A dialog that is not visible
     * keeps its reference.
     */
    final void dismissItemSelectDialog() {
        if (itemSelectDialog != null && itemSelectDialog.isVisible()) {
            itemSelectDialog.dismiss();
            itemSelectDialog = null;
        }
    }

    /**
     * Removes any earlier dialog under OptionDialog.TAG and adds the transaction to the back
     * stack. It then adds three options with ids 1061, 1062 and 1063. Each option's flag is true
     * only when the album type equals "1", "2" or "3" respectively; for example, type "2" flags
     * only the video option.
     */
    public void showOptionDialog(AlbumInfo albumInfo) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(OptionDialog.TAG);
        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);

        String type = albumInfo.getType();
        optionDialog = new OptionDialog();
        optionDialog.addOption(getString(R.string.album_option_name_collect), 1061, "1".equals(type));
        optionDialog.addOption(getString(R.string.album_option_name_video), 1062, "2".equals(type));
        optionDialog.addOption(getString(R.string.album_option_name_success), 1063, "3".equals(type));
        optionDialog.setListener(new OptionSelectListener(this));

        optionDialog.show(ft, OptionDialog.TAG);
    }

    final void dismissOptionDialog() {
        if (optionDialog != null && optionDialog.isVisible()) {
            optionDialog.dismiss();
            optionDialog = null;
        }
    }

    /**
     * The empty view is created once and reused, with its icon and message updated on every call.
     * It is only ever added to contentContainer, and any earlier attachment is removed first, so
     * it is attached at most once.
     */
    public void showEmptyView(boolean visibility, boolean scroll, int iconId, int resId) {
        if (emptyView == null) {
            emptyView = new EmptyView(this);
        }

        emptyView.setEmptyIcon(iconId);
        emptyView.setMsg(resId);

        if (emptyView.getParent() != null) {
            contentContainer.removeView(emptyView);
        }

        // When shown, the view fills the container under a 140 dp top margin converted to pixels.
        // When hidden it stays detached and is only set to GONE.
        if (visibility) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.topMargin = DisplayUtil.dipToPx(getApplicationContext(), 140f);
            contentContainer.addView(emptyView, params);

            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // The click listener is replaced on every call so that it carries the latest scroll flag.
        emptyView.setOnClickListener(new EmptyViewClickListener(this, scroll));
    }

    /**
     * A one-entry menu where delete has id 105. It shares the "ItemSelectDialogFragment" tag and
     * the itemSelectDialog field with showTwoOptionDialog, so whichever is shown later replaces
     * the other.
     */
    public void showSingleItemDialog() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("ItemSelectDialogFragment");
        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);

        itemSelectDialog = new ItemSelectDialog();
        itemSelectDialog.addItem(getString(R.string.menu_delete), 105);
        itemSelectDialog.setListener(new SingleItemSelectListener(this));

        itemSelectDialog.show(ft, "ItemSelectDialogFragment");
    }

    /**
     * Offers publish (id 105) and share (id 106). Id 105 is reused from the delete menu, and the
     * two menus tell their choices apart by their different listeners.
     */
    public void showTwoOptionDialog() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("ItemSelectDialogFragment");
        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);

        itemSelectDialog = new ItemSelectDialog();
        itemSelectDialog.addItem(getString(R.string.menu_publish), 105);
        itemSelectDialog.addItem(getString(R.string.menu_share), 106);
        itemSelectDialog.setListener(new TwoOptionSelectListener(this));

        itemSelectDialog.show(ft, "ItemSelectDialogFragment");
    }

    /**
     * The confirm and retry dialogs share the "alert_dialog" tag and the alertDialog field, so the
     * newer one removes the older.
     */
    public void showConfirmDialog() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("alert_dialog");
        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);

        alertDialog = new AlertDialogFragment();
        alertDialog.setTitle(getString(R.string.dialog_title));
        alertDialog.setMessage(getString(R.string.mine_confirm_delete));
        alertDialog.setPositiveButton(getString(R.string.dialog_ok), new ConfirmPositiveListener(this));
        alertDialog.setNegativeButton(getString(R.string.dialog_cancel), new ConfirmNegativeListener(this));

        alertDialog.show(ft, "alert_dialog");
    }

    public void showRetryDialog() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("alert_dialog");
        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);

        alertDialog = new AlertDialogFragment();
        alertDialog.setTitle(getString(R.string.dialog_title));
        alertDialog.setMessage(getString(R.string.mine_confirm_upload));
        alertDialog.setPositiveButton(getString(R.string.dialog_ok), new RetryPositiveListener(this));
        alertDialog.setNegativeButton(getString(R.string.dialog_cancel), new RetryNegativeListener(this));

        alertDialog.show(ft, "alert_dialog");
    }

    final void dismissAlertDialog() {
        if (alertDialog != null && alertDialog.isVisible()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }
    
    /**
     * Acts only when hosted inside MainActivity: it switches to tab 0 and then refreshes it.
     * Otherwise it does nothing.
     */
    public void returnToMainTab() {
        Activity activity = getParent();
        if (activity != null && activity instanceof MainActivity) {
            ((MainActivity)activity).switchToTab(0);
            ((MainActivity)activity).refreshCurrentTab();
        }
    }

    private void openAccountSettings() {
        startActivity(IntentFactory.getSettingsIntent(getApplicationContext()));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
        case R.id.left_settings:
            openAccountSettings();
            break;
        case R.id.right_upload:
            // Uploading needs a login. Without a user id the login flow starts with request 101.
            // Otherwise MediaSelectedActivity opens with flags for single selection and upload.
            if (userInfo == null || TextUtils.isEmpty(userInfo.getUserId())) {
                startLoginActivity();
            } else {
                Intent intent = new Intent(NewSelfActivity.this, MediaSelectedActivity.class);
                intent.putExtra("key_single_media_select", true);
                intent.putExtra("key_media_upload", true);
                startActivity(intent);
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On RESULT_OK, request 101 rebuilds the list, 107 refreshes the existing list, and any
        // other code goes to the list fragment. On any other result, every code except 101 is
        // forwarded, so a cancelled login changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 101) {
                showCloudVideoList();
            } else if (requestCode == 107) {
                if (cloudVideoListFragment != null) {
                    cloudVideoListFragment.refresh();
                }
            } else {
                if (cloudVideoListFragment != null) {
                    cloudVideoListFragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        } else {
            if (requestCode != 101) {
                if (cloudVideoListFragment != null) {
                    cloudVideoListFragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // All three dialogs are dismissed, if visible, before super saves the fragment state.
        dismissItemSelectDialog();
        dismissAlertDialog();
        dismissOptionDialog();
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves the list's edit mode if it is active. Without a parent, the activity
        // simply finishes.
        if (cloudVideoListFragment != null && cloudVideoListFragment.isInEditMode()) {
            cloudVideoListFragment.exitEditMode();
        } else {
            if (getParent() == null) {
                finish();
                return;
            }

            // The first press sets the flag, shows a toast and posts BackPressResetTask 2000 ms
            // later. A press while the flag is set finishes the parent and clears isRunning.
            if (!backPressedOnce) {
                backPressedOnce = true;
                Toast.makeText(this, R.string.prompt_back_to_home, Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new BackPressResetTask(this), 2000);
            } else {
                getParent().finish();
                isRunning = false;
            }
        }
    }
}
