/*
 * Turns a source video described by a VideoClipModel into a final video by optionally trimming it
 * and optionally adding background music or changing its volume through VideoUtil, then inserts
 * the result into the MediaStore. startProcess checks storage, source existence, a nothing-to-do
 * case and free space, then runs startProcessMain on the caller's thread. startProcessMain chooses
 * the steps, writing into tmpFilePath and lastFilePath, which generateVideoPath creates fresh for
 * each run. VideoUtil reports progress and errors through handler_callback, and outcomes reach the
 * VideoClipDelegate. stopProcess raises the shared volatile cancelled flag, which the processing
 * code checks between stages.
 */
package com.iqiyi.share.controller.video;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.iqiyi.share.R;
import com.iqiyi.share.model.VideoClipModel;
import com.iqiyi.share.system.Application;
import com.iqiyi.share.system.ExternalStorageReceiver;
import com.iqiyi.share.system.Tools;
import com.iqiyi.share.utils.DeviceUtil;
import com.iqiyi.share.utils.FileUtil;
import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.VideoUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VideoClipController {

	private VideoClipDelegate delegate;

	/**
	 * Quoted IQIYI is literal text; the rest is date and time to the second, so runs started
	 * within the same second get identical names.
	 */
	private  final String VIDEO_FILENAME_PATTERN = "'IQIYI'_yyyy_MMdd_HHmmss";// 文件名格式：IQIYI_yyyy_MMdd_HHmmss

	/**
	 * Volatile because stopProcess writes it from one thread while the processing code and the
	 * handler read it.
	 */
	private volatile boolean cancelled = false;

	/**
	 * Music index that selects the user's own music file instead of a bundled track; index 0 means
	 * no music.
	 */
	private  final int MUSIC_LOCAL_INDEX = 1;
	private boolean shared = false;

	/**
	 * Indexed by the model's music index and parallel to MUSIC_ITEM_IDS; generateBackgroundMusic
	 * never reads entries 0 and 1, so only indexes 2 to 13 name bundled tracks.
	 */
	public static String [] MUSIC_ITEM_NAMES = {null,
			null,
			"music_item_01.mp4",
			"music_item_02.mp4",
			"music_item_03.mp4",
			"music_item_04.mp4",
			"music_item_05.mp4",
			"music_item_06.mp4",
			"music_item_07.mp4",
			"music_item_08.mp4",
			"music_item_09.mp4",
			"music_item_10.mp4",
			"music_item_11.mp4",
			"music_item_12.mp4"
	};

	/**
	 * Raw resource ids copied to the file named at the same index in MUSIC_ITEM_NAMES when that
	 * file is not yet on disk.
	 */
	public static int [] MUSIC_ITEM_IDS = {0,
			-1,
			R.raw.music_item_01,
			R.raw.music_item_02,
			R.raw.music_item_03,
			R.raw.music_item_04,
			R.raw.music_item_05,
			R.raw.music_item_06,
			R.raw.music_item_07,
			R.raw.music_item_08,
			R.raw.music_item_09,
			R.raw.music_item_10,
			R.raw.music_item_11,
			R.raw.music_item_12
	};

	private String localMusicFilePath = null;

	/**
	 * Reset at the start of each run and set only when both clipping and music run, so
	 * convertProgress maps the two steps onto one 0-100 scale.
	 */
	public boolean isNeedToConvertProgress = false;

	//视频剪切进度转换规则：
	//1. 只剪切或只配乐时，将ffmpeg回调的进度直接返回；
	//2. 既剪切又配乐时，将两步操作的进度分别转换为：剪切进度(0-10) 配乐进度(10-100)
	private int convertProgress(int progress, int type){
		// Type 0 is the clip step. With conversion on, clip progress 50 gives 5, music progress 50
		// gives 10 + 45.45, truncated to 55, and music progress 100 gives 100.
		int result = progress;
		if(isNeedToConvertProgress){
			if(type == 0){
				result = progress / 10;
			}else{
				result = (int)(10.0 + (progress / 1.1));
			}
		}
		return result;
	}

	public String getLocalMusicFilePath() {
		return localMusicFilePath;
	}

	public void setLocalMusicFilePath(String localMusicFilePath) {
		this.localMusicFilePath = localMusicFilePath;
	}

	public void setVideoClipDelegate(VideoClipDelegate delegate){
		this.delegate = delegate;
	}

	/**
	 * Stores shared and model and clears cancelled before any check, so each run starts
	 * uncancelled. Precondition failures call the delegate directly, without runOnUIThread.
	 */
	public void startProcess(VideoClipModel model, boolean shared) {
		this.shared = shared;
		cancelled = false;
		this.model = model;

		if (!ExternalStorageReceiver.isSdCardMounted()) {
			if (delegate != null) {
				delegate.onVideoClipFail(Application.getInstance().getString(R.string.before_clip_error_msg_no_storage));
			}
			return;
		}

		if (!FileUtil.exists(model.getVideoPath())) {
			if (delegate != null) {
				delegate.onVideoClipFail(Application.getInstance().getString(
						shared ?
								R.string.before_share_error_msg_no_file :
								R.string.before_clip_error_msg_no_file
				));
			}
			return;
		}

	    // Whole length kept, volume unchanged and no music means no work: the original file and
	    // URI are returned as the final result and no new file is written.
	    long totalDuration = model.getVideoDuration();
	    if(model.getStart() == 0 && model.getLength() >= totalDuration && model.getVolume() == 100
	    																	  && model.getMusicIndex() == 0)
	    {
	    	model.setFinalUri(model.getVideoUri());
	    	model.setFinalPath(model.getVideoPath());
	    	if(delegate != null){
	    		delegate.onVideoClipSuccess(model,shared);
	    	}
	    }else{
	    	
	    	/**
	    	 * 如果剩余空间小于原视频大小 + 10M，给予提示
	    	 */
	    	File originVideoFile = new File(model.getVideoPath());
	    	// Needs the source size plus 10 MiB free; for a 50 MiB source, at least 60 MiB must be
	    	// available.
	    	long  originVideoLength = originVideoFile.length();
	    	long  threshold = originVideoLength + REMAIN_STORAGE_THRESHOLD;
	    	long availableSpace = DeviceUtil.getAvailableSpace();
	    	if(threshold > availableSpace){
	    		if(delegate != null){
	    			delegate.onVideoClipFail(Application.getInstance().getString(R.string.spaceIsLow_when_clip));
	    		}
	    	}else{
		    	if(delegate != null){
		    		delegate.onVideoClipStart();
		    	}
		    	   // Runs synchronously, so startProcess returns only after the whole pipeline,
		    	   // including callbacks posted to the UI thread, has finished or failed.
		    	   startProcessMain();
	    	}
	    }
	}

	public void stopProcess(){
		// Set before stopping VideoUtil so that code waking up after the stop sees the
		// cancellation and suppresses failure callbacks.
		cancelled = true;
		// Stopping and deleting the temp file run on a separate thread named StopClip, so the
		// caller does not wait for them.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				VideoUtil.Stop();
				FileUtil.deleteFile(tmpFilePath);
			}
		});
		thread.setName("StopClip");
		thread.start();
	}

	/**
	 * Three modes: clip and music (source to temp, then temp to last, progress converted), clip
	 * only (source to last), and music only (source to last). Failure callbacks are skipped when
	 * cancelled, but the output files are still deleted.
	 */
	private void startProcessMain(){
		String tmpOutPath = null;
		String finalOutPath = null;

		// Must come first: it sets the two paths and the MediaStore values that the following
		// steps and registerVideo use.
		generateVideoPath();

		boolean isNeedClip = true;
		boolean isNeedMusic = true;

		//剪切范围为视频全长
		if(model.getStart() == 0 && model.getLength() >= model.getVideoDuration()){
			isNeedClip = false;
		}
		//未选配乐并且音量为原始音量100
		if(model.getMusicIndex() == 0 && model.getVolume() == 100){
			isNeedMusic = false;
		}

        isNeedToConvertProgress = false;
		//视频剪切后配乐
		if(isNeedClip && isNeedMusic){
			tmpOutPath = tmpFilePath;
			finalOutPath = lastFilePath;
			isNeedToConvertProgress = true;
		}
		//视频剪切无需配乐
		if(isNeedClip && !isNeedMusic){
			tmpOutPath = lastFilePath;
		}
		//视频无需剪切，需配乐
		if(!isNeedClip && isNeedMusic){
			finalOutPath = lastFilePath;
		}

		//剪切视频
		if(isNeedClip && !cancelled && !videoClip(tmpOutPath)){
			if(!cancelled){
				Application.getInstance().runOnUIThread(new Runnable() {
					@Override
					public void run() {
						if(delegate != null){
							delegate.onVideoClipFail(Application.getInstance().getString(R.string.video_clip_error_msg));
						}
					}
				});
			}
			// Both files were pre-created empty by generateVideoPath, so both are removed on
			// failure.
			FileUtil.deleteFile(tmpFilePath);
			FileUtil.deleteFile(lastFilePath);
        }else{
        	if(isNeedMusic && !cancelled){
  		    	// The music step reads the clipped temp file when a clip was made, otherwise the
  		    	// original source.
  		    	String tempVideoUri = isNeedClip ? tmpFilePath :  model.getVideoPath();
  		    	if(!addBackgroundMusic(tempVideoUri,finalOutPath)){
			    	if(!cancelled){
				    	Application.getInstance().runOnUIThread(new Runnable() {
				    		@Override
				    		public void run() {
				    			if(delegate != null){
				    				delegate.onVideoClipFail(Application.getInstance().getString(R.string.video_add_music_error_msg));
				    			}
				    		}
				    	});
			    	}
		    	    FileUtil.deleteFile(tmpFilePath);
		    	    FileUtil.deleteFile(lastFilePath);
			    	return;
  		    	}
        	}
        	
  		    if(cancelled){
  		    	FileUtil.deleteFile(tmpFilePath);
  		    	FileUtil.deleteFile(lastFilePath);
  		    }else{
  		    	// The temp file is removed even in clip-only mode, where it was created empty but
  		    	// never written.
  		    	FileUtil.deleteFile(tmpFilePath); 
				final boolean result = registerVideo();
	  		    if(!result){
	  		    	if(!cancelled){
						Application.getInstance().runOnUIThread(new Runnable() {
							@Override
							public void run() {
								if(delegate != null){
									delegate.onVideoClipFail(Application.getInstance().getString(R.string.video_add_music_error_msg));
								}
							}
						});
	  		    	}
					FileUtil.deleteFile(lastFilePath);
	  		    }else{
                    // Final URI is the one returned by the MediaStore insert in registerVideo.
                    model.setFinalUri(currentVideoUri);
                    model.setFinalPath(lastFilePath);
                    Application.getInstance().runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if(delegate != null){
                            	QLog.p("lastFilePath = " + lastFilePath);
                                delegate.onVideoClipSuccess(model,shared);
                            }
                        }
                    });
	  		    }
				
  		    }
        }
	}
	
	
	/**
	 * Runs the same decision and step sequence as startProcessMain, but on a new thread named
	 * VideoClip, so its outcome is reported only through runOnUIThread.
	 */
	private void startProcessThread(){

		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {

				String tmpOutPath = null;
				String finalOutPath = null;

				generateVideoPath();

				boolean isNeedClip = true;
				boolean isNeedMusic = true;

				//剪切范围为视频全长
				if(model.getStart() == 0 && model.getLength() >= model.getVideoDuration()){
					 isNeedClip = false;
				}
				//未选配乐并且音量为原始音量100
				if(model.getMusicIndex() == 0 && model.getVolume() == 100){
					isNeedMusic = false;
				}

		        isNeedToConvertProgress = false;
				//视频剪切后配乐
				if(isNeedClip && isNeedMusic){
					tmpOutPath = tmpFilePath;
					finalOutPath = lastFilePath;
					isNeedToConvertProgress = true;
				}
				//视频剪切无需配乐
				if(isNeedClip && !isNeedMusic){
					tmpOutPath = lastFilePath;
				}
				//视频无需剪切，需配乐
				if(!isNeedClip && isNeedMusic){
					finalOutPath = lastFilePath;
				}

				//剪切视频
				if(isNeedClip && !cancelled && !videoClip(tmpOutPath)){
					if(!cancelled){
						Application.getInstance().runOnUIThread(new Runnable() {
							@Override
							public void run() {
								if(delegate != null){
									delegate.onVideoClipFail(Application.getInstance().getString(R.string.video_clip_error_msg));
								}
							}
						});
					}
					FileUtil.deleteFile(tmpFilePath);
					FileUtil.deleteFile(lastFilePath);
		        }else{
		        	if(isNeedMusic && !cancelled){
		  		    	String tempVideoUri = isNeedClip ? tmpFilePath :  model.getVideoPath();
		  		    	if(!addBackgroundMusic(tempVideoUri,finalOutPath)){
					    	if(!cancelled){
						    	Application.getInstance().runOnUIThread(new Runnable() {
						    		@Override
						    		public void run() {
						    			if(delegate != null){
						    				delegate.onVideoClipFail(Application.getInstance().getString(R.string.video_add_music_error_msg));
						    			}
						    		}
						    	});
					    	}
				    	    FileUtil.deleteFile(tmpFilePath);
				    	    FileUtil.deleteFile(lastFilePath);
					    	return;
		  		    	}
		        	}
		        	
		  		    if(cancelled){
		  		    	FileUtil.deleteFile(tmpFilePath);
		  		    	FileUtil.deleteFile(lastFilePath);
		  		    }else{
		  		    	FileUtil.deleteFile(tmpFilePath); 
						final boolean result = registerVideo();
			  		    if(!result){
			  		    	if(!cancelled){
								Application.getInstance().runOnUIThread(new Runnable() {
									@Override
									public void run() {
										if(delegate != null){
											delegate.onVideoClipFail(Application.getInstance().getString(R.string.video_add_music_error_msg));
										}
									}
								});
			  		    	}
							FileUtil.deleteFile(lastFilePath);
			  		    }else{	
		                    model.setFinalUri(currentVideoUri);
		                    model.setFinalPath(lastFilePath);
		                    Application.getInstance().runOnUIThread(new Runnable() {
		                        @Override
		                        public void run() {
		                            if(delegate != null){
		                            	QLog.p("lastFilePath = " + lastFilePath);
		                                delegate.onVideoClipSuccess(model,shared);
		                            }
		                        }
		                    });
			  		    }
					
		  		    }
		        }
			}
		});
		thread.setName("VideoClip");
		thread.start();
	
	}

	/**
	 * Formats the given millisecond timestamp with VIDEO_FILENAME_PATTERN in the default locale.
	 */
	private String createName(long dateTaken) {
		Date date = new Date(dateTaken);
		return new SimpleDateFormat(VIDEO_FILENAME_PATTERN)
				.format(date);
	}

	private String lastFilePath;
	private String tmpFilePath;
	private ContentValues currentVideoValues;
	/**
	 * Both target files are created empty up front; an IOException is only printed, so later steps
	 * still proceed with the paths.
	 */
	private void generateVideoPath() {
		long dateTaken = System.currentTimeMillis();
		String title = createName(dateTaken);

		String title_tmp = title + "_tmp";

		String filename = title + ".mp4";
		String filename_tmp = title_tmp + ".mp4";
		String mime_type = "video/mp4";
		lastFilePath = Tools.QIYI_CAMERA_DIRECTORY + filename;
		tmpFilePath = Tools.QIYI_CAMERA_DIRECTORY + filename_tmp;
		try {
			FileUtil.makeDIRAndCreateFile(lastFilePath);
			FileUtil.makeDIRAndCreateFile(tmpFilePath);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Capacity 7 covers the six values put here plus SIZE, which registerVideo adds once the
		// output exists.
		currentVideoValues = new ContentValues(7);
		currentVideoValues.put(MediaStore.Video.Media.TITLE, title);
		currentVideoValues.put(MediaStore.Video.Media.DISPLAY_NAME, filename);
		currentVideoValues.put(MediaStore.Video.Media.DATE_TAKEN, dateTaken);
		currentVideoValues.put(MediaStore.Video.Media.MIME_TYPE, mime_type);
		currentVideoValues.put(MediaStore.Video.Media.DATA, lastFilePath);
		currentVideoValues.put(MediaStore.Video.Media.DURATION, model.getLength());
	}

	private VideoClipModel model;
	/**
	 * Created with the no-argument constructor, so messages are handled on the Looper of the
	 * thread that constructs the controller. arg1 carries the progress or error code and arg2 the
	 * step type.
	 */
	private Handler handler_callback = new Handler() {
      @Override
      public void handleMessage(Message msg) {
          switch (msg.what) {
              case DEFINE_MSG_UPDATE_PROGRESS:
                  delegate.onVideoClipProgressChange(convertProgress(msg.arg1, msg.arg2));
                  break;
              case DEFINE_MSG_PROCESS_ERROR:
                  if (!cancelled) {
                      delegate.onVideoClipError(msg.arg1);
                  }
                  break;
          }
      }
	};

	/**
	 * The message what codes that handler_callback distinguishes: a progress update or a
	 * processing error.
	 */
	private static final int DEFINE_MSG_UPDATE_PROGRESS = 101;
	private static final int DEFINE_MSG_PROCESS_ERROR = 102;

	private Uri currentVideoUri = null;
	/**
	 * 10 MiB, or 10,485,760 bytes, of extra free space required beyond the source size.
	 */
	private final static long REMAIN_STORAGE_THRESHOLD = 10 * 1024 * 1024; 
	/**
	 * Returns false when cancelled, when lastFilePath is still empty (no step wrote output) or
	 * when the insert throws. Otherwise it records the inserted URI in currentVideoUri and returns
	 * true.
	 */
	private boolean registerVideo() {
		if (cancelled) {
			return false;
		}
		ContentResolver resolver = Application.getInstance().getContentResolver();
		Uri videoTable = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		File sourceFile = new File(lastFilePath);
		long size = sourceFile.length();
        if (size == 0L) {
        	return false;
        }
		currentVideoValues.put(MediaStore.Video.Media.SIZE, size);

		try {
			currentVideoUri = resolver.insert(videoTable, currentVideoValues);
		} catch (Exception e1) {
			currentVideoUri = null;
			return false;
		} finally {
			QLog.d("Current video URI: " + currentVideoUri);
		}
		return true;
	}

	/**
	 * Start and length are passed as decimal strings in the model's units. Success is judged only
	 * by the output existing with nonzero length after VideoCut returns, since generateVideoPath
	 * left it empty.
	 */
	private boolean videoClip(String outpath) {
		String start_offset = String.valueOf(model.getStart());
		String duration = String.valueOf(model.getLength());
		VideoUtil.VideoCut(model.getVideoPath(), start_offset, duration, outpath, handler_callback);
		File file = new File(outpath);
		if (file.exists() && file.length() > 0) {
			return true;
		} else {
			QLog.e(Application.getInstance().getString(R.string.video_clip_failed));
			return false;
		}
	}

	private boolean addBackgroundMusic(String sourcePath, String addedPath) {
		int music_index = model.getMusicIndex();
		// Volume percent becomes a factor: 100 gives 1.0, 50 gives 0.5.
		double decibel = model.getVolume() * 1.0 / 100;
		// Index 0 with a changed volume only rescales the original audio; any other index mixes in
		// a music file.
		if(music_index == 0){
            VideoUtil.ChangeVolume(sourcePath, addedPath, decibel ,handler_callback);
		}else{
            String result = generateBackgroundMusic(music_index);
            // The music path is wrapped in single quotes before it is handed to BackgroundAudio.
            result = "'" + result +"'";
            VideoUtil.BackgroundAudio(sourcePath,  result,
                    addedPath,decibel,handler_callback);
		}
		File file = new File(addedPath);
		if (file.exists() && file.length() > 0) {
			return true;
		} else {
			QLog.e(Application.getInstance().getString(R.string.video_clip_failed));
			return false;
		}
	}

	/**
	 * Index 1 returns the model's local music path, which may differ from the logged
	 * localMusicFilePath field. Other indexes must be 2 to 13: the bundled track is copied to
	 * LOCAL_AAC_DIR on first use and reused after that.
	 */
	private String generateBackgroundMusic(int index){
		String result;
		if(index == MUSIC_LOCAL_INDEX){
			QLog.p("In generateBackgroundMusic(), localMusicFilePath = " + localMusicFilePath);
			result = model.getLocalMusicPath();
		} else{
			String itemName = MUSIC_ITEM_NAMES[index];
			result = Tools.LOCAL_AAC_DIR + itemName;
			File f = new File(result);
			if(!f.exists()){
				FileUtil.copyAacAsset(MUSIC_ITEM_IDS[index], result);
			}
		}
		return result;
	}
	/**
	 * Callbacks for the caller. Progress values are already converted, and onVideoClipError
	 * receives the code from a VideoUtil error message unless the run was cancelled.
	 */
	public interface VideoClipDelegate{
		public void onVideoClipProgressChange(int pos);
		public void onVideoClipSuccess(VideoClipModel model, boolean shared);
		public void onVideoClipFail(String msg);
		public void onVideoClipStart();
		public void onVideoClipError(int code);
	}
}
