/*
 * Exposes the camera module's SelectCoverActivity under this package, adding nothing.
 */
package com.iqiyi.share.ui;

public class SelectCoverActivity extends
		com.android.share.camera.ui.SelectCoverActivity {

}
