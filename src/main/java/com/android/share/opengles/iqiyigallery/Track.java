package com.android.share.opengles.iqiyigallery;

/**
 * One track of a {@link Movie}. The list of tracks is handed to the native gallery
 * ({@link GalleryJNILib#setupTrackList}); nothing on the Java side reads a track.
 */
public class Track {
}
