/*
 * Wraps a native producer of frames. The handle can be created from a profile, a library and a
 * resource, adopted from an existing handle, or left at zero for subclasses that supply it through
 * an overridden getProducer. Every getter and setter routes through getProducer, and getService is
 * derived from it too, so subclasses change the target of all these calls by overriding that one
 * method. release deletes the handle and zeroes the field.
 */
package org.briteno.framework;

public class Producer extends Service {

    /**
     * Set only by the constructors. Playlist and Tractor reach the no-argument constructor
     * implicitly, so it stays at zero for them.
     */
    protected long producerPtr;

    public Producer() {
        producerPtr = 0;
    }

    public Producer(long handle) {
        // Adopts an existing native handle without creating a new one. getClip and getParent build
        // wrappers this way, and release on such a wrapper deletes the adopted handle.
        producerPtr = handle;
    }

    public Producer(Profile profile, String libary, String resource) {
        this.producerPtr = newProducer(profile.profilePtr, libary, resource);
    }

    private void ensureProducerAlive() {
        if (producerPtr == 0) {
            throw new RuntimeException("object already destroyed");
        }
    }

    @Override
    public synchronized void release() {
        // This check covers only producerPtr. Playlist and Tractor override release to check and
        // delete their own handle instead.
        ensureProducerAlive();
        delete(producerPtr);
        producerPtr = 0;
    }

    public long getProducer() {
        if (producerPtr != 0)
            return producerPtr;
        throw new RuntimeException("nativePtr null");
    }

    @Override
    public final long getService() {
        // Because this method is final, every subclass gets its service from getProducer. To
        // change the source, a subclass overrides getProducer.
        return getservice(getProducer());
    }

    public int getLength() {
        return getlength(getProducer());
    }

    public int getPosition() {
        return position(getProducer());
    }

    /**
     * Seek to position.
     *
     * @param position frame index
     * @return the native result
     */
    public int seekTo(int position) {
        return seek(getProducer(), position);
    }

    public int getPlaytime() {
        return getplaytime(getProducer());
    }

    public int getIn() {
        return getin(getProducer());
    }

    public int getOut() {
        return getout(getProducer());
    }

    public double getSpeed() {
        return getspeed(getProducer());
    }

    public int clearAll() {
        return clear(getProducer());
    }

    public Producer getParent() {
        // Each call makes a fresh wrapper around the parent handle returned by native code.
        return new Producer(getparent(getProducer()));
    }

    public int setSpeed(double speed) {
        return setspeed(getProducer(), speed);
    }

    /**
     * Sets the in and out points of the producer.
     *
     * @param start the new in point in frames.
     * @param end   the new out point in frames.
     * @return the native result code
     */
    public int setInAndOut(int start, int end) {
        // Both points pass to native code as given; any ordering rule between them is left to
        // native code.
        return setinandout(getProducer(), start, end);
    }

    public void setAudioOff(int off) {
        setaudiooff(getProducer(), off);
    }

    private native long newProducer(long profile, String libary_, String resource_);

    private native void delete(long producer);

    private native long getservice(long producer);

    private native int getlength(long producer);

    private native int position(long producer);

    private native double getfps(long producer);

    private native int getplaytime(long producer);

    private native int getin(long producer);

    private native int getout(long producer);

    private native double getspeed(long producer);

    private native int clear(long producer);

    private native long getparent(long producer);

    private native int setspeed(long producer, double speed);

    private native int setinandout(long producer, int start, int end);

    private native int seek(long producer, int frame);

    private native int pause(long producer);

    private native void setaudiooff(long producer, int off);

    private native void optimise(long producer);

    private native boolean sameclip(long producer, long other);

    private native boolean iscut(long producer);

    private native long cut(long producer, int start, int end);

    private native boolean isblank(long producer);

    private native int frame(long producer);
}
