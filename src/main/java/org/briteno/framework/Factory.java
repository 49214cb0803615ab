/*
 * Static entry points to the native framework. initFramework hands the asset manager and two paths
 * to native init and returns its success flag, and listenForEgl passes a raw profile handle on to
 * native code.
 */
package org.briteno.framework;

import android.content.res.AssetManager;

public class Factory {

    private static native boolean init(Object asset, String factoryPath, String scope);

    private static native void close();

    private static native void attachegl();

    private static native void detachegl();

    private static native void listenforegl(long profile);

    public static boolean initFramework(AssetManager assets, String platformPath, String modulePath) {
        return init(assets, platformPath, modulePath);
    }

    public static void listenForEgl(long profile) {
        listenforegl(profile);
    }


}
