/*
 * Holds one video's details and carries them between components as a Parcelable. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, so the two must change
 * together. likeData is the one field left out of the parcel, so it comes back null. copy builds a
 * new instance field by field through the setters, including likeData. getTvId and getImageUrl
 * fall back to videoId and coverUrl while their own fields are null.
 */
package com.iqiyi.share.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MbdVideo implements Parcelable {

    private static final String TAG = MbdVideo.class.getSimpleName();

    private String videoId;
    
    private String coverUrl;
    
    private String title;
    
    private String description;
    
    private int status;
    
    private int duration;
    
    private int playCount;
    
    private long createTime;
    
    private int type;
    
    private String shareUrl;
    
    private boolean liked;
    
    private String author;
    private int likeCount;
    private int commentCount;
    private long fileSize;
    private String tags;
    private String category;
    
    /**
     * Selection flag, false by default. Unlike RecommendData's flag, it survives parceling.
     */
    private boolean selected = false;
    
    /**
     * Parceled as a count followed by the array. A zero-length array comes back from the parcel as
     * null.
     */
    private String[] imageUrls;

    /** 视频在播放、评论和分享接口中的编号（tv id），专辑编号 */
    private String tvId;
    private String albumId;
    /** 封面图地址及原图尺寸（也是视频画面的宽高） */
    private String imageUrl;
    private int imageWidth;
    private int imageHeight;
    /** 分享时附带的参数 */
    private String shareParam;
    /** 点赞过的用户（详情页摘要用，不随 Parcel 传递） */
    private UserSearchResult likeData;

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
    
    public void setLiked(boolean liked) {
        this.liked = liked;
    }
    
    public void setImageUrls(String[] imageUrls){
        this.imageUrls = imageUrls;
    }

    public String getTitle() {
        return title;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }
    
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    
    public void setSelected(boolean selected){
        this.selected = selected;
    }

    public String getDescription() {
        return description;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDuration() {
        return duration;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public MbdVideo() {

    }

    /**
     * Rebuilds a video from a parcel. Every read must match the type and position of the
     * corresponding write in writeToParcel, or all later fields are read from the wrong offsets.
     */
    MbdVideo(Parcel in) {
        videoId = in.readString();
        coverUrl = in.readString();
        title = in.readString();
        description = in.readString();
        duration = in.readInt();
        playCount = in.readInt();
        createTime = in.readLong();
        status = in.readInt();
        type = in.readInt();
        shareUrl = in.readString();
        // liked is stored as a byte, and any nonzero value means true.
        liked = in.readByte() != 0;
        author = in.readString();
        likeCount = in.readInt();
        commentCount = in.readInt();
        fileSize = in.readLong();
        tags = in.readString();
        category = in.readString();
        // selected is written as a one-element boolean array, so it is read back into an array of
        // length 1. readBooleanArray checks that length against the stored one.
        boolean[] selArr = new boolean[1];
        in.readBooleanArray(selArr);
        selected = selArr[0];
        // The count written by writeToParcel sizes the destination. readStringArray checks it
        // against the length writeStringArray stored and throws on a mismatch. A count of 0 reads
        // nothing and leaves imageUrls null.
        int len = in.readInt();
        if (len > 0) {
            imageUrls = new String[len];
            in.readStringArray(imageUrls);
        }
        // likeData is not read, so it stays null after unparceling.
        tvId = in.readString();
        albumId = in.readString();
        imageUrl = in.readString();
        imageWidth = in.readInt();
        imageHeight = in.readInt();
        shareParam = in.readString();
    }

    /**
     * Creator the framework uses to rebuild instances from a parcel; its code is in
     * MbdVideoCreator.
     */
    public static final Parcelable.Creator CREATOR = new MbdVideoCreator();

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public int getPlayCount() {
        return playCount;
    }

    /**
     * @param likeCount the likeCount to set
     */
    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    /**
     * @param author the author to set
     */
    public void setAuthor(String author) {
        this.author = author;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public int getStatus() {
        return status;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getType() {
        return type;
    }

    /**
     * @param videoId the videoId to set
     */
    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    /**
     * @return the liked
     */
    public boolean isLiked() {
        return liked;
    }

    /**
     * @return the likeCount
     */
    public int getLikeCount() {
        return likeCount;
    }

    /**
     * @return the commentCount
     */
    public int getCommentCount() {
        return commentCount;
    }

    /**
     * @return the fileSize
     */
    public long getFileSize() {
        return fileSize;
    }

    /**
     * @return the tags
     */
    public String getTags() {
        return tags;
    }

    /**
     * @return the category
     */
    public String getCategory() {
        return category;
    }
    
    /**
     * @return the selected
     */
    public boolean isSelected() {
        return selected;
    }
    
    public String[] getImageUrls(){
        return imageUrls;
    }

    /**
     * @return the videoId
     */
    public String getVideoId() {
        return videoId;
    }

    /**
     * The copy is shallow for reference fields. The imageUrls array and the likeData object are
     * shared with the original, so changing an element of one array shows in the other. tvId and
     * imageUrl are copied as raw fields, so the copy keeps falling back to videoId and coverUrl
     * exactly as the original does.
     */
    public MbdVideo copy() {
        MbdVideo newMbdVideo = new MbdVideo();
        newMbdVideo.setVideoId(videoId);
        newMbdVideo.setCoverUrl(coverUrl);
        newMbdVideo.setTitle(title);
        newMbdVideo.setDescription(description);
        newMbdVideo.setDuration(duration);
        newMbdVideo.setPlayCount(playCount);
        newMbdVideo.setCreateTime(createTime);
        newMbdVideo.setStatus(status);
        newMbdVideo.setType(type);
        newMbdVideo.setShareUrl(shareUrl);
        newMbdVideo.setLiked(isLiked());
        newMbdVideo.setAuthor(author);
        newMbdVideo.setLikeCount(likeCount);
        newMbdVideo.setCommentCount(commentCount);
        newMbdVideo.setFileSize(fileSize);
        newMbdVideo.setTags(tags);
        newMbdVideo.setCategory(category);
        newMbdVideo.setSelected(selected);
        newMbdVideo.setImageUrls(imageUrls);
        newMbdVideo.setTvId(tvId);
        newMbdVideo.setAlbumId(albumId);
        newMbdVideo.setImageUrl(imageUrl);
        newMbdVideo.setImageWidth(imageWidth);
        newMbdVideo.setImageHeight(imageHeight);
        newMbdVideo.setShareParam(shareParam);
        newMbdVideo.setLikeData(likeData);
        return newMbdVideo;
    }

    /**
     * Writes fields in a fixed order that the Parcel constructor reads back. A new field must be
     * added at the same position in both places.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(videoId);
        out.writeString(coverUrl);
        out.writeString(title);
        out.writeString(description);
        out.writeInt(duration);
        out.writeInt(playCount);
        out.writeLong(createTime);
        out.writeInt(status);
        out.writeInt(type);
        out.writeString(shareUrl);
        out.writeByte((byte)(liked ? 1 : 0));
        out.writeString(author);
        out.writeInt(likeCount);
        out.writeInt(commentCount);
        out.writeLong(fileSize);
        out.writeString(tags);
        out.writeString(category);
        out.writeBooleanArray(new boolean[]{selected});
        // A null or empty imageUrls is written as count 0 with no array after it. Otherwise the real
        // length is written, followed by the array.
        int len = 0;
        if(imageUrls == null){
            out.writeInt(len);
        } else{
            out.writeInt(imageUrls.length);
        }
        // Skipping the array when it is empty keeps the stream in step with the reader, which
        // reads an array only when the count is above 0.
        if(imageUrls != null && imageUrls.length > 0){
            out.writeStringArray(imageUrls);
        }
        out.writeString(tvId);
        out.writeString(albumId);
        out.writeString(imageUrl);
        out.writeInt(imageWidth);
        out.writeInt(imageHeight);
        out.writeString(shareParam);
    }

    /**
     * The id used by the play, comment and share requests; the video id when no tv id was set.
     */
    public String getTvId() {
        // Example: with tvId null and videoId "123", this returns "123". Setting tvId back to null
        // restores that fallback.
        return tvId != null ? tvId : videoId;
    }

    public void setTvId(String tvId) {
        this.tvId = tvId;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    /**
     * The cover image; the cover URL when no image was set.
     */
    public String getImageUrl() {
        // Returns imageUrl whenever it is non-null, even if it is empty; only null selects
        // coverUrl.
        return imageUrl != null ? imageUrl : coverUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public String getShareParam() {
        return shareParam;
    }

    public void setShareParam(String shareParam) {
        this.shareParam = shareParam;
    }

    public UserSearchResult getLikeData() {
        return likeData;
    }

    public void setLikeData(UserSearchResult likeData) {
        this.likeData = likeData;
    }

}
