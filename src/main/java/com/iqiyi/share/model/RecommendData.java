/*
 * Pairs one video with one user, plus a selection flag, and passes the pair between components as
 * a Parcelable. Each half is written with writeParcelable and read back with its own class's
 * loader. The selection flag is not parceled, so an unparceled instance starts unselected.
 */
package com.iqiyi.share.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RecommendData implements Parcelable {

    private static final String TAG = RecommendData.class.getSimpleName();

    private MbdVideo video;
    
    private UserInfo user;
    
    private boolean selected = false;
    
    public RecommendData() {
        
    }
    
    /**
     * Reads video then user, the order writeToParcel uses. A half written as null is read back as
     * null.
     */
    RecommendData(Parcel in) {
        video = in.readParcelable(MbdVideo.class.getClassLoader());
        user = in.readParcelable(UserInfo.class.getClassLoader());
    }
    
    public MbdVideo getVideo() {
        return video;
    }

    public void setVideo(MbdVideo video) {
        this.video = video;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }
    
    public void setSelected(boolean selected){
        this.selected = selected;
    }
    
    public UserInfo getUser() {
        return user;
    }
    
    public boolean isSelected(){
        return selected;
    }
    
    public static final Parcelable.Creator CREATOR = new RecommendDataCreator();
    
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(video, 0);
        out.writeParcelable(user, 0);
    }

}
