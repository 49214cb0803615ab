/*
 * Wraps a native transition created from a profile, a library name and a resource. getService
 * derives the service from that handle, so inherited Service and property calls act on the
 * transition, while Tractor.plantTransition takes the raw handle through getTransition. release
 * deletes the handle and zeroes the field.
 */
package org.briteno.framework;

public class Transition extends Service {

    /**
     * Zero once released. getTransition then throws, and so plantTransition with this transition
     * fails too.
     */
    protected long transitionPtr = 0;

    public Transition(Profile profile, String libary, String resource) {
        transitionPtr = newTransition(profile.profilePtr, libary, resource);
    }

    private void ensureTransitionAlive() {
        if (transitionPtr == 0) {
            throw new RuntimeException("object already destroyed");
        }
    }

    @Override
    public synchronized void release() {
        // A second release throws here instead of deleting the handle again.
        ensureTransitionAlive();
        delete(transitionPtr);
        transitionPtr = 0;
    }

    public long getTransition() {
        if (transitionPtr != 0)
            return transitionPtr;
        throw new RuntimeException("nativePtr null");
    }

    @Override
    public final long getService() {
        return getservice(getTransition());
    }

    public void setInAndOut(int start, int end) {
        // The in and out points pass to native code unchanged, with no check on the Java side.
        setinandout(getTransition(), start, end);
    }

    private native long newTransition(long profile, String library_, String id);

    private native void delete(long transition);

    private native long getservice(long transition);

    private native int getin(long transition);

    private native int getout(long transition);

    private native int getlength(long transition);

    private native void setinandout(long transition, int in, int out);

    private native int connect(long transition, long p, int a_track, int b_track);

    private native int getposition(long transition, long p);

    private native double getprogress(long transition, long p);

    private native int getatrack(long transition);

    private native int getbtrack(long transition);
}
