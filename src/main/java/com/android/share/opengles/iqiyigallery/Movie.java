/*
 * Keeps an ordered list of Track objects in one static list shared by every Movie instance. Each
 * constructor call drops the previous list and starts a new empty one, so creating a Movie also
 * resets the tracks seen through any older instance.
 */
package com.android.share.opengles.iqiyigallery;

import java.util.ArrayList;

public class Movie {

    private static ArrayList mTrackList;

    public Movie() {
        if (mTrackList != null) {
            mTrackList.clear();
            mTrackList = null;
        }
        mTrackList = new ArrayList();
    }

    public void ClearTrack() {
        mTrackList.clear();
    }

    public void addTrack(Track track) {
        mTrackList.add(track);
    }

    /**
     * Returns null only when the list is empty; an out-of-range index on a non-empty list throws
     * IndexOutOfBoundsException.
     */
    public Track getTrack(int index) {
        if(mTrackList.isEmpty()){
            return null;
        }
        return (Track) mTrackList.get(index);
    }

    public int getTrackCount() {
        return mTrackList.size();
    }

    /**
     * Returns the live shared list, so changes made through it show in every Movie instance.
     */
    public ArrayList getTrackList() {
        return mTrackList;
    }

    /**
     * The index may range from 0 to the track count; tracks at and after it shift one place up.
     */
    public void insertTrack(Track track, int index) {
        mTrackList.add(index, track);
    }

    public void print() {
        int i = 0;
        do {
            if (i >= getTrackCount()) {
                return;
            }

            i++;
        } while (true);
    }
}
