/*
 * Wraps a native filter handle created from a profile, a library name and an id. getService
 * derives the service from that handle, so inherited Service and property calls act on the filter.
 * release deletes the handle and zeroes the field, and after that every getter throws.
 */
package org.briteno.framework;

public class Filter extends Service {

    /**
     * Zero after release, and getFilter then throws. Service.attachFilter and detachFilter also
     * call getFilter, so they fail on any service when the filter passed to them has been
     * released.
     */
    protected long filterPtr = 0;

    public Filter(Profile profile, String library, String id) {
        filterPtr = newFilter(profile.profilePtr, library, id);
    }

    private void ensureFilterAlive() {
        if (filterPtr == 0) {
            throw new RuntimeException("object already destroyed");
        }
    }

    @Override
    public synchronized void release() {
        // Releasing twice throws here rather than deleting the handle a second time.
        ensureFilterAlive();
        delete(filterPtr);
        filterPtr = 0;
    }

    public long getFilter() {
        if (filterPtr != 0)
            return filterPtr;
        throw new RuntimeException("nativePtr null");
    }

    @Override
    public final long getService() {
        return getservice(getFilter());
    }

    public void setInAndOut(int start, int end) {
        // Start and end go straight to native code with no range check on the Java side.
        setinandout(getFilter(), start, end);
    }

    private native long newFilter(long profile, String library_, String id);

    private native void delete(long filter);

    private native long getservice(long filter);

    private native int connect(long filter, long service, int n);

    private native int getin(long filter);

    private native int getout(long filter);

    private native int getlength(long filter);

    private native int getlength2(long filter, long service);

    private native void setinandout(long filter, int start, int end);

    private native int gettrack(long filter);

    private native int getposition(long filter, long service);

    private native double getprogress(long filter, long service);
}
