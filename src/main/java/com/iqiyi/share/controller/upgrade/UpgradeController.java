/*
 * Decides whether to show an upgrade prompt and builds it, keeping the last upgrade status, the
 * app version it was saved for and a shown flag, both in fields and in SPUpgradeUtil storage. The
 * constructor loads the stored values, needUpgrade compares a new status with the stored one, and
 * reWriteCanBeUpgrade saves a status and clears the shown flag. needToShowUpgradeDialog then gates
 * the dialog, and each of the dialog's button and cancel paths sets the shown flag.
 */
package com.iqiyi.share.controller.upgrade;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.share.R;
import com.iqiyi.share.model.UpgradeStatus;
import com.iqiyi.share.ui.view.CustomDialog;
import com.iqiyi.share.utils.DeviceUtil;
import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.ToastUtil;
import com.iqiyi.share.utils.sharedpref.SPUpgradeUtil;

public class UpgradeController {

	/**
	 * Mirrors the stored shown flag; setDialogDisplayed and reWriteCanBeUpgrade keep both in step.
	 */
	private boolean upgrade_displayed = false;
	private UpgradeStatus status = null;
	private String upgrade_display_version_name;
	
	public UpgradeController() {
		initAllDataFromLocal();
	}
	
	private void initAllDataFromLocal() {
		status = SPUpgradeUtil.getUpgradeStatus();
		upgrade_display_version_name = SPUpgradeUtil.getDisplayVersionName();
		upgrade_displayed = SPUpgradeUtil.getDialogDisplayed();
	}
	
	public boolean needToShowUpgradeDialog() {
		
		boolean result = false;
		
		String currentVersionName = DeviceUtil.getVersionName();
		// The prompt applies only to the version the status was saved under, so after an app
		// update nothing is shown until reWriteCanBeUpgrade runs again.
		if (!TextUtils.isEmpty(currentVersionName) && currentVersionName.equals(upgrade_display_version_name)
				&& !upgrade_displayed && status != null) {
			String needUpgrade = status.getStatus();
			// Status "0" yields false; any other non-empty code, such as "1" or "2", passes.
			if (!TextUtils.isEmpty(needUpgrade) && !"0".equals(needUpgrade)) {
				String alert = status.getAlert();
				if (!TextUtils.isEmpty(alert) && "1".equals(alert)) {
					String info = status.getInfo();
					String url = status.getUrl();
					if (!TextUtils.isEmpty(info) && !TextUtils.isEmpty(url)) {
						result = true;
					}
				}
			}
		}
		
		return result;
	}
	
	public CustomDialog createUpgradeDialog(final Context context, final UpgradeStatus upgrade, 
			final View.OnClickListener listener) {
		
		CustomDialog dialog = null;
		if (upgrade != null) {
			String needUpgrade = upgrade.getStatus();
			if (!TextUtils.isEmpty(needUpgrade) && !"0".equals(needUpgrade)) {
				String info = upgrade.getInfo();
				final String url = upgrade.getUrl();
				if (!TextUtils.isEmpty(info) && !TextUtils.isEmpty(url)) {
					CustomDialog.Builder builder = new CustomDialog.Builder(context);
					builder.setTitle(R.string.upgrade_dialog_title);
					builder.setMessage(info);
					// Only status "2" gets a Later button and can be dismissed; any other code
					// leaves just the Now button and a non-cancelable dialog.
					if ("2".equals(needUpgrade)) {
						builder.setCancelable(true);
						builder.setNegativeButton(R.string.upgrade_text_later, new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								setDialogDisplayed();
								if (listener != null) {
									listener.onClick(null);
								}
							}
						});
					} else {
						builder.setCancelable(false);
					}
					
					builder.setPositiveButton(R.string.upgrade_text_now, new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							String url = upgrade.getUrl();
							if (!TextUtils.isEmpty(url)) {
								try {
									Intent intent = new Intent("android.intent.action.VIEW");
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.setData(Uri.parse(url));
									// NEW_TASK lets a non-activity context start the view
									// activity; if the launch throws, the error is logged and a
									// toast shown, and the dialog is still marked shown below.
									context.startActivity(intent);
								} catch (Exception e) {
									QLog.e(e);
									ToastUtil.ToastLong(context, R.string.upgrade_fail_no_webactivity);
								}
							}
							setDialogDisplayed();
							if (listener != null) {
								listener.onClick(null);
							}
						}
					});
					
					builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) {
							setDialogDisplayed();
							if (listener != null) {
								listener.onClick(null);
							}
						}
					});
					
					dialog = builder.create();
				}
			}
		}
		
		return dialog;
	}
	
	public UpgradeStatus getStatus() {
		return this.status;
	}
	
	public boolean needUpgrade(UpgradeStatus status) {
		boolean result = false;
		if (status != null) {
			// A status equal to the stored one returns false, so a recorded status is not offered
			// twice; unlike needToShowUpgradeDialog, info and url are not checked here.
			if (!status.equals(this.status)) {
				String needUpgrade = status.getStatus();
				if (!TextUtils.isEmpty(needUpgrade) && !"0".equals(needUpgrade)) {
					String alert = status.getAlert();
					if (!TextUtils.isEmpty(alert) && "1".equals(alert)) {
						result = true;
					}
				}
			}
		}
		return result;
	}
	
	public void reWriteCanBeUpgrade(UpgradeStatus status) {
		
		// Storage and fields get the same three values, so this instance and any later one built
		// from storage agree.
		SPUpgradeUtil.updateDisplayVersionName(DeviceUtil.getVersionName());
		SPUpgradeUtil.updateDialogDisplayed(false);
		SPUpgradeUtil.updateUpgradeStatus(status);
		this.upgrade_display_version_name = DeviceUtil.getVersionName();
		this.upgrade_displayed = false;
		this.status = status;
	}
	
	private void setDialogDisplayed() {
		SPUpgradeUtil.updateDialogDisplayed(true);
		upgrade_displayed = true;
	}

}
