/*
 * Wraps a native consumer handle used for playback. The profile constructor creates the handle,
 * each playback method passes it to its matching native call, and release deletes it and zeroes
 * the field. Because getService is overridden to derive the service from this handle, inherited
 * Service operations such as connectTo, attachFilter and the property accessors act on the
 * consumer. Once setFinishListener has registered the native stop callback, the callback arrives
 * at OnOutputFinish, which forwards it to the stored listener.
 */
package org.briteno.framework;

import com.iqiyi.video.mediaplayer.IOutputFinishListener;

public class Consumer extends Service implements IOutputFinishListener {

    private IOutputFinishListener finishListener;

    /**
     * Zero means there is no native consumer: the no-argument constructor leaves it at zero and
     * release resets it to zero. Every method that goes through getConsumer then throws.
     */
    protected long consumerPtr = 0;

    public Consumer() {

    }

    public Consumer(Profile profile, String type, Object jEgl) {
        consumerPtr = newConsumer(profile.profilePtr, type, jEgl);
    }

    private void ensureConsumerAlive() {
        if (consumerPtr == 0) {
            throw new RuntimeException("object already destroyed");
        }
    }

    @Override
    public synchronized void release() {
        // A second release throws here, because the first release already set the handle to zero.
        ensureConsumerAlive();
        delete(consumerPtr);
        consumerPtr = 0;
    }

    public long getConsumer() {
        if (consumerPtr != 0)
            return consumerPtr;
        throw new RuntimeException("nativePtr null");
    }

    @Override
    public final long getService() {
        // The service is derived again on each call, so after release this throws, and so does
        // every inherited Service call.
        return getservice(getConsumer());
    }

    public void pausePlayback() {
        pause(getConsumer());
    }

    public void resumePlayback() {
        resume(getConsumer());
    }

    public int startPlayback() {
        return start(getConsumer());
    }

    public int stopPlayback() {
        return stop(getConsumer());
    }

    public int getPosition() {
        return position(getConsumer());
    }

    public void seekTo(int frame) {
        seek(getConsumer(), frame);
    }

    public void setGlMode(int glMode) {
        // Unlike the other playback calls, no consumer handle is passed and no alive check is
        // made.
        setglmode(glMode);
    }

    /**
     * Connects the given service to slot 0 of this consumer.
     *
     * @param service the service to connect.
     * @return the native result code
     */
    public int connectService(Service service) {
        // This consumer's service is the first argument to connectproducer, and the given service
        // is the second, at slot 0.
        return connectTo(service, 0);
    }

    @Override
    public void OnOutputFinish() {
        // When no listener has been set, the finish event is dropped without effect.
        if (finishListener != null)
            finishListener.OnOutputFinish();
    }

    // registers the native stop callback, which is reported through OnOutputFinish
    public void setFinishListener(IOutputFinishListener onFinish) {
        // The listener is stored before the native callback is registered. A finish event that
        // arrives right after registration therefore already finds it.
        finishListener = onFinish;
        setstopcallback(getConsumer());
    }

    private native long newConsumer(long profile, String type, Object jEgl);

    private native void delete(long nativeHandle);

    private native long getservice(long consumer);

    private native void pause(long consumer);

    private native void resume(long consumer);

    private native int start(long consumer);

    private native int stop(long consumer);

    private native boolean isstopped(long consumer);

    private native void attachegl(long consumer);

    private native void detachegl(long consumer);

    private native int position(long consumer);

    private native void seek(long consumer, int frame);

    private native void purge(long consumer);

    private native void setstopcallback(long consumer);

    private native void setglmode(int glMode);


}
