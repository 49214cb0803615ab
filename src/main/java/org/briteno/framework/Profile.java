/*
 * Wraps a native profile that carries frame size and frame rate. Consumer, Filter, Producer,
 * Tractor and Transition read its profilePtr field directly when they create their native objects,
 * so a profile has to exist before any of them. release deletes the handle and zeroes the field.
 */
package org.briteno.framework;

public class Profile {

    /**
     * Other wrappers read this field directly in their constructors. The setters and getters here
     * also pass it as is, without the zero check that release makes.
     */
    protected long profilePtr = 0;

    public Profile() {
        profilePtr = newProfile();
    }

    private void ensureProfileAlive() {
        if (profilePtr == 0) {
            throw new RuntimeException("object already destroyed");
        }
    }

    /**
     * A second release throws. The accessors make no such check, so release belongs after the last
     * setter or getter call.
     */
    public synchronized void release() {
        ensureProfileAlive();
        delete(profilePtr);
        profilePtr = 0;
    }

    public void setWidth(int width) {
        // Width and height are set through separate native calls, and getWidth and getHeight read
        // them back.
        setwidth(profilePtr, width);
    }

    public void setHeight(int height) {
        setheight(profilePtr, height);
    }

    public void setFrameRate(int num, int den) {
        // The rate is passed as a numerator and denominator pair, for example 30 and 1, matching
        // the native parameter names.
        setframerate(profilePtr, num, den);
    }

    public void setStandardFrameRate(int num, int den) {
        // Takes the same pair as setFrameRate but goes to a different native call.
        setstandardframerate(profilePtr, num, den);
    }

    public float getFps() {
        return fps(profilePtr);
    }

    public int getWidth() {
        return width(profilePtr);
    }

    public int getHeight() {
        return height(profilePtr);
    }

    private native long newProfile();

    private native void delete(long nativeHandle);

    private native int width(long profile);

    private native int height(long profile);

    private native float fps(long profile);

    private native void setprogressive(long profile, int progressive_);

    private native void setcolorspace(long profile, int colorspace);

    private native void setframerate(long profile, int frame_rate_num, int frame_rate_den);

    private native void setstandardframerate(long profile, int num, int den);

    private native int isexplicit(long profile);

    private native void setwidth(long profile, int width);

    private native void setheight(long profile, int height);

    private native void setsampleaspect(long profile, int num, int den);

    private native void setexplicit(long profile, int explicit);

    private native void fromproducer(long profile, long service);

    private native int frameratenum(long profile);

    private native int framerateden(long profile);

    private native int colorspace(long profile);

    private native boolean progressive(long profile);

    private native String description(long profile);

    private native int bestfps(long profile);
}
