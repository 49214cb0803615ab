/*
 * Hosts a PromoFragment under a back-labelled action bar with the promo title. The fragment is
 * added on first creation and found again by PromoFragment.TAG after recreation. Camera results
 * (request 3001) open the preview screen for the standard camera model and the capture-share
 * screen otherwise. Request 107 refreshes the fragment.
 */
package com.iqiyi.share.ui;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.R;
import com.iqiyi.share.ui.fragment.PromoFragment;
import com.iqiyi.share.ui.fragment.dialog.ItemSelectDialog;

public class PromoActivity extends BaseActivity {
    private static final String TAG = PromoActivity.class.getSimpleName();

    private PromoFragment promoFragment;
    ItemSelectDialog itemSelectDialog;

    @Override
    protected ComponentName getLaunchComponent() {
        return getComponentName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_promo);

        initActionBar(getString(R.string.back), getResources().getString(R.string.title_found_promo));
        // Only a fresh start adds the fragment. After recreation the fragment manager restores it,
        // so this path only re-reads the reference.
        if (savedInstanceState == null) {
            showPromoFragment();
        } else {
            promoFragment = (PromoFragment) getFragmentManager().findFragmentByTag(PromoFragment.TAG);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 3001) {
                // The result needs a data URI. The "extra_camera_model" extra chooses the target
                // screen, and any value other than "camera_model_standard", including a missing
                // extra, leads to capture share.
                if (data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    String cameraModel = data.getStringExtra("extra_camera_model");

                    if ("camera_model_standard".equals(cameraModel)) {
                        launchPreview(uri);
                    } else {
                        launchCaptureShare(uri);
                    }
                }
            } else if (requestCode == 107) {
                // promoFragment is assigned in showPromoFragment, or looked up by tag after a
                // recreation.
                if (promoFragment != null) {
                    promoFragment.refresh();
                }
            }
        }
    }

    private void showPromoFragment() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        promoFragment = new PromoFragment();
        ft.add(R.id.content_container, promoFragment, PromoFragment.TAG);

        ft.commit();
    }

    /**
     * Passes the URI as intent data and sets post_video to true, just as launchPreview does.
     */
    private void launchCaptureShare(Uri uri) {
        Intent intent = new Intent(this, CaptureShareActivity.class);
        intent.setData(uri);
        intent.putExtra("post_video", true);
        startActivity(intent);
    }

    private void launchPreview(Uri uri) {
        Intent intent = new Intent(this, PreviewActivityNew.class);
        // preview_mv_from (17) is what makes PreviewActivityNew label its right button next
        // instead of save.
        intent.putExtra("preview_mv_from", 17);
        intent.setData(uri);
        intent.putExtra("post_video", true);
        startActivity(intent);
    }

    /**
     * Dismisses and clears the field only when the dialog is visible.
     */
    private void dismissItemSelectDialog() {
        if (itemSelectDialog != null && itemSelectDialog.isVisible()) {
            itemSelectDialog.dismiss();
            itemSelectDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        QLog.p("dbg--------------PromoActivity,  onResume()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        dismissItemSelectDialog();
    }    
}
