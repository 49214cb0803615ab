/*
 * Wraps a native tractor that places producers at track indexes and plants transitions between
 * pairs of tracks. Like Playlist, it starts with a zero producerPtr and gets Producer and Service
 * behaviour through an overridden getProducer. release deletes only the tractor handle.
 */
package org.briteno.framework;

public class Tractor extends Producer {

    protected long tractorPtr = 0;

    public Tractor(Profile profile) {
        tractorPtr = newTractor(profile.profilePtr, 0);
    }

    private void ensureTractorAlive() {
        if (tractorPtr == 0) {
            throw new RuntimeException("object already destroyed");
        }
    }

    @Override
    public synchronized void release() {
        ensureTractorAlive();
        delete(tractorPtr);
        // After this, getTractor throws, and so do all calls routed through getProducer.
        tractorPtr = 0;
    }

    public long getTractor() {
        if (tractorPtr != 0)
            return tractorPtr;
        throw new RuntimeException("nativePtr null");
    }

    @Override
    public final long getProducer() {
        // Because this is the only producer source, every inherited call acts on the tractor's
        // producer.
        return getproducer(getTractor());
    }

    public int setTrack(Producer playlist, int index) {
        // The track's handle comes from its getProducer, so a Playlist passed here contributes its
        // derived playlist producer.
        return settrack(getTractor(), playlist.getProducer(), index);
    }

    public void plantTransition(Transition transition, int aTrack, int bTrack) {
        // Needs the transition's raw handle rather than its service handle, and throws if that
        // transition has been released.
        planttransition(getTractor(), transition.getTransition(), aTrack, bTrack);
    }

    @Override
    public int getCount() {
        // Replaces the property count from Properties with the tractor's native count.
        return count(getTractor());
    }

    private native long newTractor(long profile, int frei0r);

    private native long getproducer(long handle);

    private native void delete(long handle);

    private native void planttransition(long handle, long transition, int a_track, int b_track);

    private native void plantfilter(long handle, long filter, int track);

    private native void refresh(long handle);

    private native int connect(long handle, long service);

    private native int count(long handle);

    private native int settrack(long handle, long producer, int index);

    private native long track(long handle, int index);
}
