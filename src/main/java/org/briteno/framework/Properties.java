package org.briteno.framework;

/**
 * Base wrapper. Subclasses that override getHandle redirect every getter and setter below to their
 * own native properties.
 */
public class Properties {

    protected long nativePtr = 0;

    /**
     * Construct a Properties object.
     */
    public Properties() {
        nativePtr = newProperties();
    }

    // creates the object without a native properties handle
    public Properties(boolean service) {
        // The flag is ignored. Subclasses use this constructor and supply handles through
        // getHandle.
        nativePtr = 0;
    }

    /**
     * Construct a Properties object using previously created native properties.
     *
     * @param nativeHandle an opaque pointer to the native properties.
     */
    public Properties(long nativeHandle) {
        // A reference is taken on the shared handle before this wrapper uses it.
        nativePtr = nativeHandle;
        incref(nativePtr);
    }

    private void ensurePropertiesAlive() {
        if (nativePtr == 0) {
            throw new RuntimeException("object already destroyed");
        }
    }

    /**
     * After this, getHandle throws. Service and its subclasses replace this with their own
     * release.
     */
    public synchronized void release() {
        ensurePropertiesAlive();
        delete(nativePtr);
        nativePtr = 0;
    }

    /**
     * Parse a YAML string into Properties.
     *
     * @param yml an YAML-formatted string.
     */
    public Properties(String yml) {
        // Like newProperties, parsing makes a new handle that already holds this wrapper's one
        // reference, which release drops.
        nativePtr = parseYaml(yml);
    }

    /**
     * Set a floating point property value.
     *
     * @param key   a name.
     * @param value a value.
     * @return the native result code
     */
    public int setDouble(String key, double value) {
        // getHandle is virtual, so on a Service these writes land on the service's properties.
        return setdouble(getHandle(), key, value);
    }

    /**
     * Set an integer property value.
     *
     * @param key   a name.
     * @param value an integer value.
     * @return the native result code
     */
    public int setInt(String key, int value) {
        return setint(getHandle(), key, value);
    }

    /**
     * Set a string property value
     *
     * @param key   a name.
     * @param value a string value.
     * @return the native result code
     */
    public int setString(String key, String value) {
        return set(getHandle(), key, value);
    }

    /**
     * Get the named property value as a string.
     *
     * @param key a name.
     * @return the value as a string.
     */
    public String getString(String key) {
        return get(getHandle(), key);
    }

    /**
     * Get the named property value as an integer.
     *
     * @param key a name.
     * @return an integer value.
     */
    public int getInt(String key) {
        return getint(getHandle(), key);
    }

    /**
     * @return the integer count of properties in the list.
     */
    public int getCount() {
        return count(getHandle());
    }

    /**
     * @return the native properties handle
     */
    public long getHandle() {
        // Service overrides this to derive the handle from the service pointer on every call.
        if (nativePtr != 0)
            return nativePtr;
        throw new RuntimeException("nativePtr null");
    }

    public long getDataAt(int index) {
        // Returns the raw native value at the index; no wrapper is created.
        return getdataat(getHandle(), index);
    }

    public boolean isValid() {
        // Reads only nativePtr and never throws. On Service objects nativePtr stays 0, so this
        // returns false even while the service is alive.
        return nativePtr != 0;
    }

    public String toYaml() {
        return serialiseYaml(getHandle());
    }

    private native long newProperties();

    private native long parseYaml(String yml);

    private native void delete(long nativeHandle);

    private native int setint(long nativeHandle, String index, int value);

    private native int setdouble(long nativeHandle, String index, double value);

    private native void pass(long nativeHandle, long properties, String prefix);

    private native String get(long nativeHandle, String index);

    private native int getint(long nativeHandle, String index);

    private native long getint64(long nativeHandle, String index);

    private native String getname(long nativeHandle, int index);

    private native int count(long nativeHandle);

    private native long getdata(long nativeHandle, String name);

    private native int set(long nativeHandle, String index, String value);

    private native int setint64(long nativeHandle, String index, long value);

    private native String getrect(long nativeHandle, String name);

    private native double getdouble(long nativeHandle, String index);

    private native long getdataat(long nativeHandle, int index);

    private native boolean isvalid(long nativeHandle);

    private native void lock(long nativeHandle);

    private native void unlock(long nativeHandle);

    private native void block(long nativeHandle, long arg2);

    private native void unblock(long nativeHandle, long arg2);

    private native void fireevent(long nativeHandle, String arg2);

    private native int incref(long nativeHandle);

    private native int decref(long nativeHandle);

    private native int refcount(long nativeHandle);

    private native String serialiseYaml(long nativeHandle);
}
