/*
 * Builds and maintains an album list of AlbumItemModel rows, each holding up to three videos from
 * one day, where only a day's first row shows its date. getVideoList queries MediaStore for mp4
 * and 3gpp videos, newest first, and packs them into rows. deleteItem and updateVideoList rebuild
 * rows after removals, and delete the matching MediaStore records through contentUri and
 * deleteMediaRecordByUri. The grouping relies on each day's videos and rows being consecutive in
 * the list.
 */
package com.iqiyi.share.controller.album;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.android.share.opengles.ffmpeg.H264MediaRecoder;
import com.iqiyi.share.model.AlbumItemModel;
import com.iqiyi.video.mediaplayer.MvModel;
import com.iqiyi.share.system.Application;
import com.iqiyi.share.utils.QLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AlbumController {

	/**
	 * Newest first, so videos added on the same day arrive consecutively, which the day grouping
	 * in getVideoList needs.
	 */
	private static final String SORT = "date_added DESC";
	/**
	 * Keeps only mp4 and 3gpp videos whose date_taken is set.
	 */
	private static final String WHERE_CLAUSE = "(" + MediaStore.Video.Media.MIME_TYPE + " = 'video/mp4'" 
	+ " OR " + MediaStore.Video.Media.MIME_TYPE+ " = 'video/3gpp') AND " + MediaStore.Video.Media.DATE_TAKEN + " != 0";
	/**
	 * Column order matters: the loop reads these by index 0 to 3 as id, date_added, duration and
	 * path.
	 */
	private static final String[] VIDEO_PROJECTION = {
			MediaStore.Video.Media._ID, //"_id"
			MediaStore.Video.Media.DATE_ADDED,//"date_added"
			MediaStore.Video.Media.DURATION,//"duration"
			MediaStore.Video.Media.DATA};//"_data"
	
	public ArrayList<AlbumItemModel> getVideoList(){
		//获取所有的系统视频信息
		Cursor cr = Application.getInstance().getContentResolver().query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, // 指定要查询的uri资源
				VIDEO_PROJECTION, // 指定查询的列
				WHERE_CLAUSE, // 指定where的约束条件
				null, // 为where的约束条件指定具体的值
				SORT); // 指定查询的结果按什么排序
		
		ArrayList<AlbumItemModel> list = new ArrayList<AlbumItemModel>();
		AlbumItemModel mAlbumItemModel = null;
		ArrayList<MvModel> tmpList = null;
		
		// A null cursor yields an empty list.
		if (cr != null) {
			
			int i=0; //一个日期组内的子item的编号
			
			// tmpGroup starts at 0, so the first valid video opens a new day group; i counts
			// videos within the current day.
			int tmpGroup = 0;
			
			try {
				
				while (cr.moveToNext()) {
					long dateAdded = cr.getLong(1) * 1000L;//获取数据库DATE_ADDED字段的值，因为JAVA中单位为毫秒(ms)，而数据库中单位为秒(s);
					Date date = new Date(dateAdded);
					// The day key is the date formatted as yyyyMMdd in the device's default time
					// zone and parsed to an int, so two videos share a group when they fall on the
					// same local calendar day.
					SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
					String strDate = format.format(date);
					
					int currentGroup = Integer.parseInt(strDate); //当前的时间组，即为item中的group字段
					
					long id = cr.getLong(0);//获取数据库_id字段的值
					long duration = cr.getLong(2);//Duration视频时间长度
					String videoFilePath = cr.getString(3);//获取数据库_data字段的值
	
					MvModel item = new MvModel();
					item.setDateTaken(dateAdded);//设置日期
					if(duration == 0){//duration字段有可能为0
						duration = H264MediaRecoder.getDuration(videoFilePath);//获取视频时长
					}
					// A skipped video does not advance i, so row packing counts only videos with a
					// valid duration.
					if(duration <= 0){//时长无效，跳过
						continue;
					}
					item.setDuration(duration);//设置时长
					item.setId(id);//设置id
					item.setGroup(currentGroup);//设置子item所属的日期组编号
					item.setPath(videoFilePath);//设置视频文件的路径
					
					if(tmpGroup != currentGroup){ //与上一个日期组不同，表示重新建立一个日期组
						tmpGroup = currentGroup; //把已创建的日期组编号保存在tmpGroup
						
						i = 0;
						
						if(mAlbumItemModel != null){
							list.add(mAlbumItemModel);//把每3个视频item组成一个AlbumItemModel，并添加到List<AlbumItemModel>中
						}
						
						//重新建立一个List<VideoItem>，并添加一个VideoItem对象
						tmpList = new ArrayList<MvModel>();
						tmpList.add(item);//每个日期组有一个子item，这个子item包含把几个缩略图和一个日期
						
						mAlbumItemModel = new AlbumItemModel();
						mAlbumItemModel.setGroup(currentGroup);
						mAlbumItemModel.setVideoList(tmpList);
						mAlbumItemModel.setDateVisible(true);//日期组中第一个子item时间可见，其余的子item时间不可见
					}else{
						// i is at least 1 here, because a day's first video takes the other
						// branch, so i % 3 == 0 closes a full row. Example: five videos on one day
						// fill one row at i = 0..2 with the date shown, and one row at i = 3..4
						// with the date hidden.
						if(i % 3 == 0){
							list.add(mAlbumItemModel);//把每3个视频item组成一个AlbumItemModel，并添加到List<AlbumItemModel>中
							
							//重新建立一个List<VideoItem>，重新建立一个AlbumItemModel
							tmpList = new ArrayList<MvModel>();
							mAlbumItemModel = new AlbumItemModel();
							mAlbumItemModel.setGroup(currentGroup);
							mAlbumItemModel.setVideoList(tmpList);
							mAlbumItemModel.setDateVisible(false);//日期组中第一个子item时间可见，其余的子item时间不可见
						}
						
						//获得当前的List<VideoItem>
						ArrayList<MvModel> videoList = mAlbumItemModel.getVideoList();
						//在当前的List<VideoItem>中添加该子item
						videoList.add(item);
					}
					i++;//每遍历一次，i值递1，用于统计一个日期组内子item的编号
				}
				// The last open row is never added inside the loop, so it is added here.
				if(mAlbumItemModel != null && mAlbumItemModel.getVideoList() != null){
					list.add(mAlbumItemModel);//最后一次判断，把最后一个AlbumItemModel也添加到列表中
				}
			} finally {
				// The cursor is closed even if reading a row throws.
				cr.close();
			}
		}
		
		return list;
	}

	/**通过id构造Video的Uri */
	public Uri contentUri(long id){
		Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		
		// The base video URI ends in a non-numeric segment, so parseId throws
		// NumberFormatException and the catch appends id. The mismatch branch runs only for a URI
		// already ending in a number, which is returned unchanged.
		try{
			long videoId = ContentUris.parseId(uri);
			if (videoId != id){
				 QLog.e("id " + videoId + " mismatch");
			}
		}catch(NumberFormatException ignored){
			uri = ContentUris.withAppendedId(uri, id);
		}
		
		return uri;
	}
	
	/**删除一个item*/
	public void deleteItem(ArrayList<AlbumItemModel> listData, MvModel deleteItem){
		
		// Requires deleteItem to be in a row of its own group, because startPosition and model are
		// set only when videoList.contains finds it.
		int size = listData.size();
		
		ArrayList<MvModel> videos = new ArrayList<MvModel>();//保存deleteItem所在的日期组的所有item
		
		boolean isBeforeDeleteItem = true;//是否还未找到deleteItem所在的AlbumItemModel
		
		int startPosition = -1;//保存deleteItem所在的AlbumItemModel对象起始位置
		
		int count = 0;//保存deleteItem所在的日期组，总共占了多少个AlbumItemModel对象
		
		AlbumItemModel model = null;
		
		// Collects the row holding deleteItem and every later row of the same day, stopping at the
		// first row of another day; earlier rows of that day stay untouched. Example: for rows
		// [A,B,C][D,E], deleting B gives count 2 and videos A to E.
		for(int i = 0; i < size; i++){
			AlbumItemModel mAlbumItemModel = listData.get(i);
			
			if(mAlbumItemModel.getGroup() == deleteItem.getGroup()){
				
				ArrayList<MvModel> videoList = mAlbumItemModel.getVideoList();
				
				if(videoList.contains(deleteItem)){
					if(isBeforeDeleteItem){
						isBeforeDeleteItem = false;
						startPosition = i;
					}
					
					model = mAlbumItemModel;
				}
				
				if(!isBeforeDeleteItem){
					count++;
					videos.addAll(mAlbumItemModel.getVideoList());
				}
			}else{
				if(!isBeforeDeleteItem){
					break;
				}
			}
		}
		
		//把所deleteItem所在日期组的所有item移除
		for(int i = startPosition + count - 1; i >= startPosition; i--){
			listData.remove(i);
		}
		
		if(videos.size() % 3 == 1){
			count--;
		}
		
		QLog.p("YYY count = " + count);
		
		// The example leaves A, C, D, E, which are repacked as [A,C,D][E] at startPosition. The
		// first new row inherits the old row's date visibility, so deleting D from the second row
		// yields [E] with its date still hidden.
		videos.remove(deleteItem);
		
		QLog.p("YYY videos.size() = " + videos.size());

		//把该日期组中有效的item重新排序存入AlbumItemModel，并添加进List<AlbumItemModel> listData
		resortRemainItems(listData, videos, startPosition, deleteItem.getGroup(), model.isDateVisible());
		
		//删除对应的媒体记录
		deleteMediaRecordByUri(contentUri(deleteItem.getId()));
	}

	/**重新整理为一个List<AlbumItemModel>*/
	private void resortRemainItems(ArrayList<AlbumItemModel> listData,
			ArrayList<MvModel> videoItemList, int position, int group, boolean isDateVisible) {
		ArrayList<MvModel> tmpList = null;
		AlbumItemModel model = null;
		ArrayList<AlbumItemModel> resortList = new ArrayList<AlbumItemModel>();
		// Chunks the items into rows of three, adding each row once, when it is full or at the
		// last item, so four items give [3][1]; only the first row receives isDateVisible.
		for(int i = 0; i < videoItemList.size(); i++){
			if(i % 3 == 0){
				tmpList = new ArrayList<MvModel>();
				model = new AlbumItemModel();
				model.setGroup(group);
				model.setVideoList(tmpList);
				if(i == 0){
					model.setDateVisible(isDateVisible);
				}
			}
			
			ArrayList<MvModel> videoList = model.getVideoList();
			videoList.add(videoItemList.get(i));
			if(videoList.size() == 3 || i == videoItemList.size() - 1){
				
				resortList.add(model);
			}
		}
		
		QLog.p("YYY resortList size = " + resortList.size());
		
		// With no items left, nothing is inserted, and the removed rows of that day disappear from
		// listData.
		if(resortList.size() > 0){
			listData.addAll(position, resortList);
		}
	}
	
	/** 删除与UI关联的MediaStore的Uri对应的媒体记录
	 * 
	 * @param mediaUri
	 *            Album或Deluxe界面中的UI所关联的MediaStore的Uri
	 * @return true: 删除成功 false: 删除失败 */
	public boolean deleteMediaRecordByUri(Uri mediaUri) {
		boolean deleted = false;
		int deleteRow = 0;
		if (null == mediaUri) {
			QLog.e("In deleteMediaRecordByUri(): delete fail, uri==null");
		} else {
			QLog.d("In deleteMediaRecordByUri():", "uri=" + mediaUri.toString());
			// delete returns the number of rows removed; one or more counts as success, and zero
			// or a null URI counts as failure.
			deleteRow = Application.getInstance().getContentResolver().delete(mediaUri, null, null);
			if (0 == deleteRow) {
				QLog.d("In deleteMediaRecordByUri():", "deleteRow=" + String.valueOf(deleteRow));
			} else if (deleteRow > 1) {
				QLog.d("In deleteMediaRecordByUri():", "deleteRow=" + String.valueOf(deleteRow));
				deleted = true;
			} else {
				deleted = true;
			}
		}
		return deleted;
	}
	
	/**清除所有子item的选中状态*/
	public void clearPickState(ArrayList<AlbumItemModel> listData){
		int size = listData.size();
		
		// Resets the pick flag of every video in every row, leaving the row layout unchanged.
		for(int i = 0; i < size; i++){
			AlbumItemModel mAlbumItemModel = listData.get(i);
			
			ArrayList<MvModel> videoList = mAlbumItemModel.getVideoList();
			
			for(int j = 0; j < videoList.size(); j++){
				videoList.get(j).setPick(false);
			}
		}
	}
	
	/**删除文件后，重新生成一个List<AlbumItemModel>*/
	public ArrayList<AlbumItemModel> updateVideoList(ArrayList<AlbumItemModel> listData){
		int size = listData.size();
		
		int tmpGroup = 0;
		
		int i=0; //一个日期组内的子item的编号
		
		ArrayList<AlbumItemModel> list = new ArrayList<AlbumItemModel>();
		AlbumItemModel mAlbumItemModel = null;
		ArrayList<MvModel> tmpList = null;
		
		// Walks every video in list order, dropping picked ones and deleting their media records.
		// It repacks the rest with the same day and three-per-row rules as getVideoList, using
		// each item's stored group. It returns a new list without restructuring listData.
		for (int m = 0; m < size; m++) {
			AlbumItemModel mAlbum = listData.get(m);
			
			ArrayList<MvModel> videoList = mAlbum.getVideoList();
			
			for(int n = 0; n < videoList.size(); n++){
				MvModel item = videoList.get(n);
				
				if(!item.isPick()){
					int currentGroup = item.getGroup(); //当前的时间组，即为item中的group字段
					
					if(tmpGroup != currentGroup){ //与上一个日期组不同，表示重新建立一个日期组
						tmpGroup = currentGroup; //把已创建的日期组编号保存在tmpGroup
						
						i = 0;
						
						QLog.p("新的组别，currentGroup = " + currentGroup);
						
						if(mAlbumItemModel != null){
							list.add(mAlbumItemModel);//把每3个视频item组成一个AlbumItemModel，并添加到List<AlbumItemModel>中
						}
						
						//重新建立一个List<VideoItem>，并添加一个VideoItem对象
						tmpList = new ArrayList<MvModel>();
						tmpList.add(item);//每个日期组有一个子item，这个子item包含把几个缩略图和一个日期
						
						mAlbumItemModel = new AlbumItemModel();
						mAlbumItemModel.setGroup(currentGroup);
						mAlbumItemModel.setVideoList(tmpList);
						mAlbumItemModel.setDateVisible(true);//日期组中第一个子item时间可见，其余的子item时间不可见
					}else{
						if(i % 3 == 0){
							QLog.p("新的AlbumItemModel，currentGroup = " + currentGroup);
							
							list.add(mAlbumItemModel);//把每3个视频item组成一个AlbumItemModel，并添加到List<AlbumItemModel>中
							
							//重新建立一个List<VideoItem>，重新建立一个AlbumItemModel
							tmpList = new ArrayList<MvModel>();
							mAlbumItemModel = new AlbumItemModel();
							mAlbumItemModel.setGroup(currentGroup);
							mAlbumItemModel.setVideoList(tmpList);
							mAlbumItemModel.setDateVisible(false);//日期组中第一个子item时间可见，其余的子item时间不可见
						}
						
						//获得当前的List<VideoItem>
						ArrayList<MvModel> videos = mAlbumItemModel.getVideoList();
						//在当前的List<VideoItem>中添加该子item
						videos.add(item);
					}
					i++;//每遍历一次，i值递1，用于统计一个日期组内子item的编号
				}else{
					QLog.p("选中--" + item.getId());
					
					//删除选中的视频
					deleteMediaRecordByUri(contentUri(item.getId()));
				}
			}
		}
		// If every video was picked, no row is created and the returned list is empty.
		if(mAlbumItemModel != null && mAlbumItemModel.getVideoList() != null){
			list.add(mAlbumItemModel);//最后一次判断，把最后一个AlbumItemModel也添加到列表中
		}
		
		return list;
	}
	
}
