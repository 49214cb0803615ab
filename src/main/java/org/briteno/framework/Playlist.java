/*
 * Wraps a native playlist of clips and blanks. The Producer() constructor runs first and leaves
 * producerPtr at zero; the playlist's producer handle is then derived on demand through the
 * overridden getProducer. As a result, inherited Producer calls (length, seek, speed) and Service
 * calls (filters, connections, properties) all act on the playlist. Clip editing methods pass the
 * playlist handle, plus the other producer's own getProducer handle where needed, to native calls
 * and return their result codes. release deletes only the playlist handle, and every later call
 * throws.
 */
package org.briteno.framework;

public class Playlist extends Producer {

    /**
     * Created by newPlaylist in the constructor. It is the only handle this class sets itself,
     * because the inherited producerPtr is never assigned here.
     */
    protected long playlistPtr = 0;

    public Playlist() {
        playlistPtr = newPlaylist();
    }

    private void ensurePlaylistAlive() {
        if (playlistPtr == 0) {
            throw new RuntimeException("object already destroyed");
        }
    }

    @Override
    public synchronized void release() {
        // A second release throws here, because the first one zeroed the handle.
        ensurePlaylistAlive();
        delete(playlistPtr);
        playlistPtr = 0;
    }

    public long getPlaylist() {
        if (playlistPtr != 0)
            return playlistPtr;
        throw new RuntimeException("nativePtr null");
    }

    @Override
    public final long getProducer() {
        // Getting the handle this way means that Producer.getService, which is final, and each
        // other inherited call reach the playlist. After release, all of them throw through
        // getPlaylist.
        return getproducer(getPlaylist());
    }

    /**
     * @param index    index within the playlist clips.
     * @param producer the producer to insert.
     * @param start    position passed to the native insert.
     * @return the native result code
     */
    public int insertAt(int index, Producer producer, int start) {
        // The inserted item supplies its handle through its own getProducer. A Playlist or Tractor
        // passed here therefore contributes its derived producer handle, and a released producer
        // throws before anything is inserted.
        return insertat(getPlaylist(), index, producer.getProducer(), start);
    }

    public int makeBlank(int duration) {
        return blank(getPlaylist(), duration);
    }

    public int appendProducer(Producer producer, int start, int end) {
        // As with insertAt, the appended item contributes its handle through getProducer, and
        // start and end reach native code unchanged.
        return append(getPlaylist(), producer.getProducer(), start, end);
    }

    /**
     * @param index the index of the entry to resize.
     * @param start the new in point.
     * @param end   the new out point.
     * @return the native result code
     */
    public int resizeClip(int index, int start, int end) {
        return resizeclip(getPlaylist(), index, start, end);
    }

    public boolean isBlankAt(int i) {
        return isblankat(getPlaylist(), i);
    }

    public Producer getClip(int n) {
        // A new wrapper is built around the raw handle on each call. Calling release on that
        // wrapper deletes the handle through Producer.release.
        return new Producer(getclip(getPlaylist(), n));
    }

    public int getClipIndexAt(int n) {
        // Maps a position n to a clip index through native code, and getClip can then take that
        // index.
        return getclipindexat(getPlaylist(), n);
    }

    /**
     * @return the count of the clips in the playlist.
     */
    @Override
    public int getCount() {
        // Overrides the property count from Properties, so on a playlist getCount reports clips
        // instead of properties.
        return count(getPlaylist());
    }

    public int getClipStart(int index) {
        return clipstart(getPlaylist(), index);
    }

    public int getClipLength(int index) {
        return cliplength(getPlaylist(), index);
    }

    @Override
    public int clearAll() {
        // Replaces Producer.clearAll, so the playlist's own native clear runs instead of the
        // producer one.
        return clear(getPlaylist());
    }

    private native long newPlaylist();

    private native int append(long nativeHandle, long producer_, int in, int out);

    private native long getproducer(long nativeHandle);

    private native boolean isblankat(long nativeHandle, int i);

    private native boolean isblank(long nativeHandle, int clip);

    private native void delete(long nativeHandle);

    private native int clipstart(long nativeHandle, int index);

    private native int cliplength(long nativeHandle, int index);

    private native int count(long nativeHandle);

    private native int insert(long nativeHandle, long producer_, int index, int start, int end);

    private native int blank(long nativeHandle, int duration);

    private native int blanksfrom(long nativeHandle, int clip, int bounded);

    private native int remove(long nativeHandle, int index);

    private native int insertat(long nativeHandle, int index, long producer_, int start);

    private native int clear(long nativeHandle);

    private native int clip(long nativeHandle, int whence, int index);

    private native int resizeclip(long nativeHandle, int index, int in, int out);

    private native int move(long nativeHandle, int from, int to);

    private native boolean ismix(long nativeHandle, int clip);

    private native int mixadd(long nativeHandle, int clip, long producer_);

    private native int mix(long nativeHandle, int clip, int length, long producer_);

    private native void consolidateblanks(long nativeHandle, int hide);

    private native int removeregion(long nativeHandle, int start, int length);

    private native void padblanks(long nativeHandle, int start, int length, int position);

    private native int splitat(long nativeHandle, int clip, boolean firstHalf);

    private native int moveregion(long nativeHandle, int start, int length, int dest);

    private native void insertblank(long nativeHandle, int index, int length);

    private native int repeat(long nativeHandle, int clip, int count);

    private native int split(long nativeHandle, int clip, int frame);

    private native int join(long nativeHandle, int clip, int count, int hide);

    private native int currentclip(long nativeHandle);

    private native long getclipat(long nativeHandle, int pos);

    private native long current(long nativeHandle);

    private native long getclip(long nativeHandle, int index);

    private native long replacewithblank(long nativeHandle, int index);

    private native int getclipindexat(long nativeHandle, int pos);
}
