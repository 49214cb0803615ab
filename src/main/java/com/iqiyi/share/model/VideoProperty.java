/*
 * Collects capture and edit settings and turns them into compact feedback strings, each a run of
 * two-digit codes each followed by its value. The setters store values, scaling both lengths down
 * by 1000. The four feedBack methods then format the stored values without changing any state.
 */
package com.iqiyi.share.model;

public class VideoProperty {
	
	private long videoDuration;
	
	private int  filterIndex;
	
	private boolean byWx;
	
	private boolean flashState;
	
	private boolean camera;
	
	private long videoClipLength;	
	
	private int  bgMusicIndex = 0;
	
	private int  originVolume;
	
	private int  bgVolume;
	
	private boolean screenOrintation;
	
	private int  netCondition;
	
	private boolean videoSource;
	
	
	public void setVideoDuration(long videoDuration) {
		// Integer division drops the remainder: 4500 becomes 4.
		this.videoDuration = videoDuration/1000;
	}

	public void setfilterIndex(int filterIndex){
		this.filterIndex = filterIndex;
	}
	
	public void setbyWx(boolean byWx){
		this.byWx = byWx;
	}
	
	public void setflashState(boolean flashState){
		this.flashState = flashState;
	}
	
	public void setCamera(boolean camera){
		this.camera = camera;
	}
	
	public void setVideoClipLength(long videoClipLength){
		this.videoClipLength = videoClipLength/1000;
	}
	
	// swaps indices 13 and 2 for the feedback record
	public void setBgMusicIndex(int bgMusicIndex){
		if(bgMusicIndex == 13) {
			bgMusicIndex = 2;
		} else if (bgMusicIndex == 2) {
            bgMusicIndex = 13;
		}
		this.bgMusicIndex =bgMusicIndex;
	}
	
	public void setOriginVolume(int originVolume) {
		this.originVolume = originVolume;
	}
	
	public void setBgVolume(int bgVolume){
		this.bgVolume = bgVolume;
	}
	
	public void setNetCondition(int netCondition){
		this.netCondition = netCondition;
	}
	
	public void setVideoSource(boolean videoSource){
		this.videoSource = videoSource;
	}
	
	public void setOrintation(boolean screenOrintation){
		this.screenOrintation = screenOrintation;
	}
	
	/**
	 * Booleans become 1 or 0, except orientation, where true gives 0 and false gives 1. Example:
	 * duration 4, filter 3, byWx false, flash on, camera on, source off and screenOrintation true
	 * give "004-013-020-031-041-100-110".
	 */
	public String captureFeedBack(){
		int intvideoSource;	
		if(videoSource){
			intvideoSource =1;
		}else{
			intvideoSource =0;
		}
		int cameraid;	
		if(camera){
			cameraid =1;
		}else{
			cameraid =0;
		}
		int intBywx;	
		if(byWx){
			intBywx =1;
		}else{
			intBywx =0;
		}
		int intFlashState;
		if(flashState){
			intFlashState =1;
		}else{
			intFlashState =0;
		}
		int orientation = 1;
		if(screenOrintation){
			orientation = 0;
		}
		return "00"+videoDuration+"-01"+filterIndex +"-02" + intBywx +"-03"+intFlashState + "-04"+cameraid+"-10"+intvideoSource+"-11"+orientation;
	}
	
	/**
	 * Example: clip length 12, music 2 and volumes 100 and 50 give "0512-062-07100-0850".
	 */
	public String editFeedBack() {
		int intvideoSource = videoSource ? 1 : 0;
		return "05"+videoClipLength+"-06"+bgMusicIndex +"-07" + originVolume +"-08"+bgVolume;
	}
	
	/**
	 * The same "10" code that captureFeedBack also includes.
	 */
	public String videoSourceFeedBack(){
		int intvideoSource = videoSource ? 1 : 0;
		return "10"+intvideoSource;
	}
	
	/**
	 * "09" followed by netCondition, so 3 gives "093".
	 */
	public String netWorkFeedBack(){
		return "09"+ netCondition;
	}
}
