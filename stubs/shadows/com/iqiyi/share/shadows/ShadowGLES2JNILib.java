package com.iqiyi.share.shadows;

import com.iqiyi.share.controller.opengles.GLES2JNILib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native library behind GLES2JNILib (camera preview effects and the realtime
 * encoder), which is not to be had here. The library is not loaded; the native calls that have
 * no stand-in below do nothing and answer 0 (success).
 */
@Implements(GLES2JNILib.class)
public class ShadowGLES2JNILib {

	@Implementation
	protected static void __staticInitializer__() {
	}
}
