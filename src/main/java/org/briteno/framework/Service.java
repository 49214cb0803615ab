package org.briteno.framework;

/**
 * Every subclass shown overrides getService to derive it from its own handle, so servicePtr is
 * used only by this class's own checks and release.
 */
public class Service extends Properties {

    protected long servicePtr = 0;

    public Service() {
        // No standalone native properties are created; getHandle supplies them through the
        // service.
        super(false);
    }

    private void ensureServiceAlive() {
        if (servicePtr == 0) {
            throw new RuntimeException("object already destroyed");
        }
    }

    /**
     * Subclasses override this without calling it.
     */
    @Override
    public synchronized void release() {
        ensureServiceAlive();
        delete(servicePtr);
        servicePtr = 0;
    }

    public long getService() {
        if (servicePtr != 0)
            return servicePtr;
        throw new RuntimeException("nativePtr null");
    }

    /**
     * @return a pointer to the service's properties.
     */
    @Override
    public long getHandle() {
        // Fetched on each call, so the property handle follows the current service and throws once
        // that service is released.
        return getproperties(getService());
    }

    /**
     * Connect another service to this one.
     *
     * @param consumer the service to connect
     * @param index    the index of the slot to use
     * @return the native result code
     */
    public int connectTo(Service consumer, int index) {
        // The argument's service goes in as the producer connected at slot index of this service.
        return connectproducer(getService(), consumer.getService(), index);
    }

    /**
     * Place a filter on the service.
     *
     * @param filter the filter.
     * @return the native result code
     */
    public int attachFilter(Filter filter) {
        // Passes the filter's raw handle, not its service handle.
        return attach(getService(), filter.getFilter());
    }

    /**
     * Take a filter off the service.
     *
     * @param filter the filter.
     * @return the native result code
     */
    public int detachFilter(Filter filter) {
        return detach(getService(), filter.getFilter());
    }

    private native void setprofile(long nativeHandle, long profile);

    private native long profile(long nativeHandle);

    private native int type(long nativeHandle);

    private native long producer(long nativeHandle);

    private native long consumer(long nativeHandle);

    private native long getproperties(long nativeHandle);

    private native void delete(long nativeHandle);

    private native int attach(long nativeHandle, long filter);

    private native int connectproducer(long nativeHandle, long producer, int index);

    private native int detach(long nativeHandle, long filter);

    private native int filtercount(long nativeHandle);

    private native long filter(long nativeHandle, int index);

    private native int movefilter(long nativeHandle, int from, int to);

    private native void lock(long nativeHandle);

    private native void unlock(long nativeHandle);
}
