package com.iqiyi.share.controller.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.view.Surface;
import android.view.WindowManager;

import com.iqiyi.share.R;

/**
 * Camera helpers shared by the capture screens.
 */
public class Util {

    private Util() {
    }

    /**
     * Shows an error that cannot be recovered from; its only button, and Back, finish the
     * activity.
     */
    public static void showFatalErrorAndFinish(final Activity activity, String title,
            String message) {
        DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
            }
        };
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(title)
                .setMessage(message)
                .setNeutralButton(R.string.ok, buttonListener)
                .show();
    }

    /**
     * The screen's rotation from its natural orientation in degrees: 0, 90, 180 or 270.
     */
    public static int getDisplayRotation(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm.getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            case Surface.ROTATION_0:
            default:
                return 0;
        }
    }

    /**
     * Turns the preview of camera cameraId upright for the current screen rotation, mirrored for
     * the front camera, and then by offsetDegrees more (the device's known preview offset plus
     * the user's own correction). For example a back camera mounted at 90 on a screen at 0 with
     * an offset of 90 gives 180.
     */
    public static void setCameraDisplayOrientation(Context context, int cameraId, Camera camera,
            int offsetDegrees) {
        CameraInfo info = new CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = getDisplayRotation(context);
        int result;
        if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360; // compensate the mirror
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        result = (result + offsetDegrees) % 360;
        // Keeps negative offsets in [0, 359].
        if (result < 0) {
            result += 360;
        }
        camera.setDisplayOrientation(result);
    }
}
