/*
 * Static helpers used across the app: builders for cache file paths under the app's files
 * directory, connectivity and mobile-subtype checks, formatters for durations, file sizes and
 * relative times, a generator for a text badge PNG, and Java serialization to and from Base64
 * strings. The class also resolves device identifiers and the version name through static caches,
 * and wraps native getters from the apputil library, which loads during class initialization
 * before any native method can run. It can reinstall MV effect files from raw resources when the
 * installed configuration differs from the bundled one.
 */
package com.iqiyi.share.system;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.share.R;
import com.iqiyi.share.utils.DeviceUtil;
import com.iqiyi.share.utils.DisplayUtil;
import com.iqiyi.share.utils.CodeUtil;
import com.iqiyi.share.utils.FileUtil;
import com.iqiyi.share.utils.QLog;
import com.android.iqiyi.sdk.common.toolbox.StringUtils;
import com.android.iqiyi.sdk.common.toolbox.ZipUtils;
import com.iqiyi.share.controller.account.session.UserSession;
import com.iqiyi.share.controller.device.DeviceIdStore;
import com.iqiyi.share.controller.openid.OpenIdHelper;
import com.iqiyi.share.model.UserInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Date;
import java.util.zip.ZipException;

/**
 * PPQ项目静态工具类
 */
public class PapaqiTools {
	
	/** 日志输出 标识 */
	private static String TAG = PapaqiTools.class.getSimpleName();
	
	/**
	 * Evaluated when the class initializes, so Application.getInstance() must already be set
	 * before any member here is used. It ends with a separator so the path builders can append
	 * relative segments.
	 */
	private static final String filesDirPath = Application.getInstance().getFilesDir().getAbsolutePath()+File.separator;
	/**
	 * 获取精选视频列表存储路径
	 */
	public static final String getSquareVideosPath(){
		// Each path builder joins filesDirPath, a fixed subfolder and a file name, and none of
		// them creates directories.
		String cachePath = filesDirPath + "common/cache/" ;
		return cachePath + "squareVideos.dat";
	}
	
	/**
	 * 获取视频分享后，上传的保存路径
	 */
	public static final String getUploadFinishedPath(String userId){
		// The userId is inserted as given, so getUploadFinishedPath("42") yields
		// <filesDir>/users/42/upload/upload_finished.dat, and a null id becomes the folder "null".
		String cachePath = filesDirPath + "users/"+ userId + "/upload/";
		return cachePath + "upload_finished.dat";
	}
	
	/**
	 * 获取视频上传保存路径
	 */
	public static final String getUploadingPath(String userId){
		String cachePath = filesDirPath + "users/"+ userId + "/upload/";
		return cachePath + "uploading.dat";
	}
	
	/**
	 * 获取电视剧列表文件存储路径
	 */
	public static final String getTvListPath(){
		String cachePath = filesDirPath + "tv/";
		return cachePath + "tvList.data";
	}
	
	
	/**
	 * 获取MV素材信息存储路径
	 */
	public static final String getMvDataPath(){
		String cachePath = filesDirPath + "MVResource/data/";
		return cachePath + "mv.dat";
	}
	
	
	/**
	 * 获取手机通讯录信息存储路径
	 */
	public static final String getPhoneContactsPath(String userId){
		// Unlike the upload paths, an empty or null userId gives null here, so callers must check
		// the result.
		if (TextUtils.isEmpty(userId)){
			return null;
		}
		String cachePath = filesDirPath + "users/"+ userId + "/cache/";
		return cachePath + "phoneContacts.dat";
	}
	
	
	/**
	 * 获取朋友视频列表信息存储路径
	 */
	public static final String getFriendVideosPath(String userId){
		// An empty or null userId returns null, the same as for the contacts path.
		if (TextUtils.isEmpty(userId)){
			return null;
		}
		String cachePath = filesDirPath + "users/"+ userId + "/cache/";
		return cachePath + "friendVideos.dat";
	}
	
	/**
	 * 判断网络是否接通
	 * @return 如果有可用网络连接，返回true；否则，返回false
	 */
	public static boolean isNetworkConnected(Context context) {
		boolean result = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return result;
		}

		NetworkInfo[] infos = cm.getAllNetworkInfo();
		if (infos == null) {
			return result;
		}

		// The device counts as online as soon as any network reports CONNECTED; if none do, the
		// result stays false.
		for (int i = 0; i < infos.length; i++) {
			if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * 根据移动网络子类型名称返回网络类型编号，未匹配时返回2
	 */
	public static final int getNetworkType(Context context){
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without mobile network info the subtype is "", which matches nothing and falls through
		// to the default code 2.
		NetworkInfo mobileInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		String typeString = mobileInfo == null ? "" : mobileInfo.getSubtypeName();
		// Subtype names are matched exactly, ignoring case, except LTE, which matches any name
		// containing "LTE" with case kept, so "LTE_CA" also maps to 14.
		if (typeString.equalsIgnoreCase("EDGE"))
			return 3;
		else if (typeString.equalsIgnoreCase("UMTS"))
			return 4;
		else if (typeString.equalsIgnoreCase("HSDPA"))
			return 5;
		else if (typeString.equalsIgnoreCase("HSUPA"))
			return 6;
		else if (typeString.equalsIgnoreCase("HSPA"))
			return 7;
		else if (typeString.equalsIgnoreCase("CDMA"))
			return 8;
		else if (typeString.equalsIgnoreCase("EVDO_0"))
			return 9;
		else if (typeString.equalsIgnoreCase("EVDO_A"))
			return 10;
		else if (typeString.equalsIgnoreCase("1xRTT"))
			return 11;
		else if (typeString.equalsIgnoreCase("HSPAP"))
			return 12;
		else if (typeString.contains("LTE"))
			return 14;

		return 2;
	}
	
	/**
	 * 获取视频总时间（时：分：秒）
	 * 
	 * @param duration
	 * @return
	 */
	public static String formatDuration(int duration) {
		// The input is in seconds and allSecond holds whole minutes: 3725 gives allSecond 62, hour
		// 1, minute 2 and second 5, so the result is "01:02:05", while 125 gives "02:05".
		int allSecond = duration / 60;
		int hour = allSecond / 60;
		int second = duration % 60;
		int mimute = allSecond % 60;
		if (hour == 0) {
			return String.format("%02d:%02d", mimute, second);
		} else {
			return String.format("%02d:%02d:%02d", hour, mimute, second);
		}
	}
	
	/**
	 * 获取文件大小 转换成M或K
	 * 
	 * @param fileSize
	 * @return
	 */
	public static String formatFileSize(long fileSize) {
		String size = "";
		// The size is first converted to megabytes, and that value decides whether the K or the M
		// form is used.
		double fSize = fileSize / 1024.00 / 1024.00;
		String strtemp = String.valueOf(fSize);
		if (fSize < 1) {
			// Below 1 MB, this shows whole kilobytes, e.g. 12902 bytes gives "12K".
			strtemp = String.valueOf(fileSize / 1024);
			strtemp = strtemp + "K";
		} else {
			// The M form cuts the decimal text after the first digit past the point, with no
			// rounding: 2500000 bytes is 2.384185791015625 MB and shows "2.3M".
			strtemp = strtemp.substring(0, strtemp.indexOf(".") + 2) + "M";
		}
		size = strtemp;
		return size;
	}
	
	
	
	/**
	 * 缓存版本名
	 */
	private static String versionNameCache = null;
	/**
	 * 获取版本号
	 */
	public static String getVersionName(Context context) {
		// The version name is cached after the first successful lookup, and a failed lookup leaves
		// it null so the next call tries again.
		if (!TextUtils.isEmpty(versionNameCache)) {
			return versionNameCache;
		}
		String packageName = context.getPackageName();
		try {
			versionNameCache = context.getPackageManager().getPackageInfo(
					packageName, PackageManager.GET_CONFIGURATIONS).versionName;
		} catch (NameNotFoundException e) {
			QLog.e(TAG, "getVersionName error :", e);
		}
		return versionNameCache;
	}
	
	
	
	/**
	 * 格式化 指定时间和当前时间 的间隔 转换成多久前
	 * @param context 上下文
	 * @param notiveTime
	 * @return
	 */
	public static String formatTimeAgo(Context context, long notiveTime) {
		if (context == null) {
			QLog.e(TAG, "context == null");
			return null;
		}
		// All buckets compare the elapsed milliseconds against fixed units: 60000 for a minute,
		// 3600000 for an hour, 86400000 for a day, 604800000 for a week, 2592000000 for a 30-day
		// month and 31536000000 for a 365-day year.
		long currentTime = System.currentTimeMillis();
		Date nowDate = new Date(currentTime);
		Date otherDate = new Date(notiveTime);
		
		// 年按365天、月按30天计算
		if (currentTime - notiveTime >= 31536000000L) {
			int value =(int) Math.floor(((double) (currentTime - notiveTime))
					/ 31536000000L);
			return value + context.getString(R.string.time_years_ago);
		} else if (currentTime - notiveTime >= 6L * 2592000000L) {
			return context.getString(R.string.time_half_year_ago);
		} else if (currentTime - notiveTime >= 2592000000L) {
			// Counts are floored: 45 days elapsed is 1.5 months, which prints 1 month.
			int value = (int) Math.floor(((double) (currentTime - notiveTime))
					/ 2592000000L);
			return value + context.getString(R.string.time_months_ago);
		} else if (currentTime - notiveTime >= 3L * 604800000L) {
			return context.getString(R.string.time_three_weeks_ago);
		} else if (currentTime - notiveTime >= 2L * 604800000L) {
			return "2" + context.getString(R.string.time_weeks_ago);
		} else if (currentTime - notiveTime >= 604800000L) {
			return "1" + context.getString(R.string.time_weeks_ago);
		} else if (currentTime - notiveTime >= 3L * 86400000L) {
			// This branch only sees 3 to 6 whole days, because 7 days or more returned earlier.
			int value = (int) Math.floor(((double) (currentTime - notiveTime))
					/ 86400000L);
			return value + context.getString(R.string.time_days_ago);
		} else if (currentTime - notiveTime >= 2L * 86400000L
				&& currentTime - notiveTime < 3L * 86400000L) {
			return context.getString(R.string.time_day_before_yesterday);
		} else if (currentTime - notiveTime >= 86400000L
				&& currentTime - notiveTime < 2L * 86400000L) {
			return context.getString(R.string.time_yesterday);
		} else if (currentTime - notiveTime > 3600000L) {
			int value = (int) Math.floor(((double) (currentTime - notiveTime))
					/ 3600000L);
			return value + context.getString(R.string.time_hours_ago);
		} else if (currentTime - notiveTime > 60000L) {
			int value = (int) Math.floor(((double) (currentTime - notiveTime))
					/ 60000L);
			return value + context.getString(R.string.time_minutes_ago);
		} else {
			return context.getString(R.string.time_just_now);
		}
	}
	
	/**
	 * 获取ending图片路径 
	 * 1,如果个人信息为null,则返回默认ending图片路径
	 * @param userInfo
	 * @param force 为true时重新生成图片
	 * @return
	 */
	public static String getEndingImagePath(UserInfo userInfo,Context context,boolean force) {
		String endingDir = ImageStorage.endingDir;
		FileOutputStream b = null;
		String endingPath="";
		String text = "";
		// A null user gives the shared default folder and empty text, and createTextBadge then
		// picks the background without text.
		if (userInfo == null) {
			endingPath = endingDir+"default/ending.png";
		} else {
		    text = userInfo.getDisplayName();
		    endingPath = endingDir+ userInfo.getUserId() + "/ending.png";
		}
		
		File endingFile = new File(endingPath);
		
		// An existing badge is reused unless force is true, which redraws it, for example after a
		// display name changes.
		if(!endingFile.exists()||force){
			Bitmap bitmap = createTextBadge(text,context);
			
			try {
				// The parent folders and the file are made before the stream opens, because
				// FileOutputStream does not create directories.
				FileUtil.makeDIRAndCreateFile(endingPath);
				b = new FileOutputStream(endingFile);
				// Write errors are only printed, and the path is returned whether or not the PNG
				// was written.
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, b);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (b != null) {
					try {
						b.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return endingPath;
	}
	
	
	/**
	 * Draws text onto one of two drawable backgrounds and returns a new ARGB_8888 bitmap the size
	 * of that background, choosing the empty variant when text is null or empty.
	 */
	public static Bitmap createTextBadge(String text,Context context) {
        Bitmap source;
        if (TextUtils.isEmpty(text)) {
            source = BitmapFactory.decodeResource(
            		context.getResources(), R.drawable.text_badge_bg_empty);
        } else {
            source = BitmapFactory.decodeResource(
            		context.getResources(), R.drawable.text_badge_bg);
        }

        // The background is copied onto a new mutable bitmap, because a Canvas can only draw into
        // a mutable one.
        Bitmap bitmap = Bitmap.createBitmap(
                source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
       
        c.drawBitmap(source, 0, 0, null);
      
        // Paint.DEV_KERN_FLAG (device kerning) is no longer part of the API.
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The color is white with alpha 0xe5, about 90 percent opaque.
        p.setColor(0xe5ffffff);
        
        p.setTypeface(Typeface.DEFAULT);
        // Text size is specified in SP
        int textSize = (int) (8 * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
        // Eight scaled pixels are rounded to the nearest whole pixel, so a scaledDensity of 3.0
        // gives 24.5, which becomes 24.
        p.setTextSize(textSize);
        // The text baseline starts at 129 dp across and 144 dp down, measured from the
        // background's top-left corner.
        c.drawText(text, DisplayUtil.dipToPx(context, 129), DisplayUtil.dipToPx(context, 144), p);
        c.save(Canvas.ALL_SAVE_FLAG);
        c.restore();
        return bitmap;
    }
	
	 /**
	  * Writes the object with Java serialization and returns the bytes as Base64 with flag 0
	  * (DEFAULT: padded, with line breaks), so the object graph must be Serializable.
	  */
	 public static String serializeToBase64(Object param) {
	        ObjectOutputStream oos = null;
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        String result = null;
	        try {
	            oos = new ObjectOutputStream(baos);
	            oos.writeObject(param);
	            byte[] data = baos.toByteArray();
	            result = new String(Base64.encode(data, 0));
	        } catch (IOException e) {
	            QLog.e(TAG, e.toString());
	        } catch (OutOfMemoryError e) {
	            QLog.e(TAG, e.toString());
	        } finally {
	            if (oos != null) {
	                try {
	                    oos.close();
	                } catch (IOException e) {
	                    QLog.e(TAG, e.toString());
	                }
	            }
	        }
	        
	        // IO and out-of-memory failures both give an empty string, never null.
	        if(result==null){
	        	result = "";
	        }
	        return result;
	    }
	 
	 /**
	  * Reverses serializeToBase64; base64 must be non-null, malformed Base64 makes Base64.decode
	  * throw IllegalArgumentException, and stream or class errors reach the caller.
	  */
	 public static Object deserializeFromBase64(String base64) throws IOException, ClassNotFoundException {
	        ObjectInputStream ois = null;
	        ByteArrayInputStream bais = null;
	        Object result = null;
	        byte[] data = Base64.decode(base64.getBytes(),0);
	        // An input that decodes to no bytes returns null without reading.
	        if (data==null || data.length==0){
	        	return result;
	        }
	        try {
	            bais = new ByteArrayInputStream(data);
	            ois = new ObjectInputStream(bais);
	            result = ois.readObject();
	        } finally {
	            if (ois != null) {
	                ois.close();
	            }
	            if (bais != null) {
	                bais.close();
	            }
	        }
	        return result;
	    }
	
	
 
	   public native static String getAPPKeyNative();
	   public native static String getBaiduPushMessageKeyNative();

	   /**
	    * The public wrappers call their native counterparts directly and add no caching or checks.
	    */
	   public static String getBaiduPushMessageKey() {
	       return getBaiduPushMessageKeyNative();
	   }
	   
	  public native static String getBaiduPushAppIdNative();

	  public static String getBaiduPushAppId() {
	      return getBaiduPushAppIdNative();
	  }

	/**
	 * 推送服务的应用 id，同 getBaiduPushAppId
	 */
	public static String getPushAppId() {
		return getBaiduPushAppId();
	}

	public native static String getWXAppIdNative();

	public static String getWXAppId() {
		return getWXAppIdNative();
	}
	   
	   public native static String getLaiwangAppKeyNative();
	   public native static String getLaiwangAppSecretNative();
	   public native static String getTencentAppIdNative();
	   
	   public static String getTencentAppId() {
	       return getTencentAppIdNative();
	   }


	   static{
		   // Runs once when the class initializes, so every native method declared here is bound
		   // before its first call.
		   System.loadLibrary("apputil");
	   }
	   
	   public static String getAppKey() {
	       return getAPPKeyNative();
	    }
	   
	   
	   /**
	    * Each call throws UnsatisfiedLinkError if its library cannot be found, which stops the
	    * libraries after it from loading; a library already loaded is not loaded again.
	    */
	   public static void loadNativeLibraries(){
		   System.loadLibrary("ppqffmpeg_neon");
		   System.loadLibrary("ppqvideoeditor");
		   System.loadLibrary("ppqvideoeditor_neon");
		   System.loadLibrary("mediaedit");
		   System.loadLibrary("vincecore");
		   System.loadLibrary("vinceavformat");
		   System.loadLibrary("vince++");
		   System.loadLibrary("iconv");
		   System.loadLibrary("xml2");
		   System.loadLibrary("vinceopengl");
	   }
	   
		/**
		 * 获取应用程序版本号
		 * 
		 * @param context
		 * @return
		 */
		public static String getAppVersionName(Context context){
			// Unlike getVersionName, nothing is cached here, and a null context or lookup failure
			// returns null.
			String versionName = null;
			 if (context != null) {
		        PackageManager pm = context.getPackageManager();
		        try {
		            versionName = pm.getPackageInfo(context.getPackageName(), 0).versionName;
		        } catch (NameNotFoundException e) {
		            e.printStackTrace();
		        }
		    }
			 
			 return versionName;
		}
		
		private static String deviceIdCache;
		
		/**
		 * 获取设备标识(优先从缓存中获取) <br>
		 * 优先获取缓存中的值,
		 * 否则返回openId,否则就返回null;
		 * 
		 * @param context
		 *            Context
		 * @return Device Id
		 */
		public static String getDeviceId(Context context) {
			// The lookup order is memory cache, then DeviceIdStore, then OpenIdHelper; only a
			// non-blank OpenId is persisted, so an empty result leads to a fresh lookup on the
			// next call.
			if (!TextUtils.isEmpty(deviceIdCache)) {
				return deviceIdCache;
			}
			DeviceIdStore didStore = new DeviceIdStore(context);
			String deviceId = didStore.loadDeviceId();
			if (!TextUtils.isEmpty(deviceId)) {
				deviceIdCache = deviceId;
				return deviceIdCache;
			}
		  
			// 通过OpenId获取
			if (OpenIdHelper.isAvailable()) {
				deviceIdCache = OpenIdHelper.getOpenId();
			}
			QLog.d(TAG, "device id is : " + deviceIdCache);
			if (StringUtils.isNotBlank(deviceIdCache)) {
				didStore.saveDeviceId(deviceIdCache);
			}
			return deviceIdCache;
		}
		
		
		/**
		 * 缓存Imei or Mac Id
		 */
		private static String imeiOrMacIdCache;
		/**
		 * 获取设备唯一标识, imei --> macId --> deviceId
		 * 
		 * <p>
		 * 获取顺序: <br>
		 * 1.从缓存中获取,有就返回 <br>
		 * 2.从本地存储中获取,有就返回并保存至缓存 <br>
		 * 3.从Imei中获取 <br>
		 * 4.没有 .从MacId中获取 <br>
		 * 5.都没有,则获取DeviceId <br>
		 * 
		 * @param context
		 *            Context
		 * @return str
		 */
		public static String getDeviceIdentifier(Context context){
			
			// 1
			if (!TextUtils.isEmpty(imeiOrMacIdCache)) {
				return imeiOrMacIdCache;
			}
			
			// 2
			DeviceIdStore didStore = new DeviceIdStore(context);
			// A stored value wins over the live IMEI and MAC lookups and is kept in the memory
			// cache.
			String ret = didStore.loadImei();
			if (!TextUtils.isEmpty(ret)) {
				imeiOrMacIdCache = ret;
				return imeiOrMacIdCache;
			}

			// 3
			String imeiStr = DeviceUtil.getImei(context);
			// 4
			String macIdStr = DeviceUtil.getMacAddress(context);
			String macEncode = null;
			if (!TextUtils.isEmpty(macIdStr)) {
				macEncode = CodeUtil.toMD5(macIdStr);
			}
			if (!TextUtils.isEmpty(imeiStr)) {
				imeiOrMacIdCache = imeiStr;
			} else if (!TextUtils.isEmpty(macEncode)) {
				imeiOrMacIdCache = macEncode;
			} else {
				// 5
				imeiOrMacIdCache = getDeviceId(context);
			}

			// The chosen value is stored even when getDeviceId returned nothing.
			didStore.saveImeiOrMacId(imeiOrMacIdCache);
			return imeiOrMacIdCache;
		}
		
		/**
		 * Measures a view that may not have been laid out yet, so its measured width and height
		 * can be read afterwards; with no layout params it assumes match-parent width and
		 * wrap-content height.
		 */
		public static void measureView(View view) {
	        ViewGroup.LayoutParams p = view.getLayoutParams();
	        if (p == null) {
	            p = new ViewGroup.LayoutParams(
	                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	        }

	        // The parent spec is 0, which is UNSPECIFIED with size 0, so a fixed width becomes
	        // EXACTLY that width and other widths leave the width open.
	        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
	        int lpHeight = p.height;
	        int childHeightSpec;
	        // Only a positive fixed height is exact, and wrap-content or match-parent measures
	        // with no height limit.
	        if (lpHeight > 0) {
	            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
	        } else {
	            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
	        }
	        view.measure(childWidthSpec, childHeightSpec);
	    }


	   /**
	    * Copies a raw resource to fileStr in 1000-byte chunks; the target folder must exist, and
	    * errors are only printed.
	    */
	   private static void copyRawResourceToFile(int resourceId,String fileStr){
		   InputStream is=null;
		   FileOutputStream os=null;
		   try {
			   is = Application.getInstance().getResources().openRawResource(resourceId);
			   os=new FileOutputStream(fileStr);
			   int count =0;
			   byte[] buf=new byte[1000];
			   while((count = is.read(buf)) > 0){
				   os.write(buf,0,count);
			   }
			   
		   } catch (FileNotFoundException e) {
			   e.printStackTrace();
		   } catch (IOException e) {
			   e.printStackTrace();
		   }finally{
			   try {
				  if(null!=os){
					  os.close();
				  }
				  if(null!=is){
					  is.close();
				  }
			   } catch (IOException e) {
				   e.printStackTrace();
			   }
		   }
	   }
	   
	   private static String computeRawResourceMd5(){
		   MessageDigest digest = null;
		   InputStream in  =null;
		   byte buffer[] = new byte[1024];
		   int len;
		   try {
			   // Hashes the bundled raw mveffect_conf resource, returning null on any failure.
			   digest = MessageDigest.getInstance("MD5");
			   in = Application.getInstance().getResources().openRawResource(R.raw.mveffect_conf);
			   while ((len = in.read(buffer, 0, 1024)) != -1) {
				   digest.update(buffer, 0, len);
			   }
			   in.close();
		   } catch (Exception e) {
			   e.printStackTrace();
			   return null;
		   }
		   // Signum 1 makes the digest a positive number, and toString(16) writes no leading
		   // zeros, so the hex text can be shorter than 32 characters.
		   BigInteger bigInt = new BigInteger(1, digest.digest());
		   return bigInt.toString(16);
	   }
	   
	   /**
	    * Synchronized so two callers cannot copy and unzip into the same folder at the same time.
	    */
	   public static synchronized void updateMvEffectResources(){
		   String zipFile=ImageStorage.mvEffectDir+"mveffect.zip";
		   String confFile = ImageStorage.mvEffectDir+"mveffect_conf.ini";
		   String md5 = FileUtil.getFileMD5(new File(confFile));
		   String rawResourceMd5 = computeRawResourceMd5();
		   // Reinstall happens when the installed config hash is missing or differs from the
		   // bundled one, or when the filters or mv0 folder is empty.
		   if(null==md5 || !md5.equals(rawResourceMd5)||FileUtil.isFolderEmpty(ImageStorage.mvEffectDir+"filters")||FileUtil.isFolderEmpty(ImageStorage.mvEffectDir+"mv0")){
			   copyRawResourceToFile(R.raw.mveffect,zipFile);
			   // The config is copied along with the archive so the next hash check matches and
			   // the install is skipped.
			   copyRawResourceToFile(R.raw.mveffect_conf, confFile);
			   File zip=new File(zipFile);
			   try {
				   ZipUtils.upZipFile(zip, ImageStorage.mvEffectDir);
			   } catch (ZipException e) {
			       e.printStackTrace();
			   } catch (IOException e) {
			       e.printStackTrace();
			   }
			   // The archive copy is deleted after unzipping, even if the unzip failed.
			   FileUtil.deleteFile(zipFile);
		   }
	   }
	   
	   /**
	    * Reads a boolean from the application's manifest meta-data, returning false for null
	    * arguments, missing meta-data, an absent key or an unknown package.
	    */
	   public static boolean getMetaDataBoolean(Context context,String key){
	       if(context==null||key==null){
	           return false;
	       }
	       try {
	            ApplicationInfo appInfo = context.getPackageManager()
	                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
	            Bundle bundle=null;
	            if(appInfo!=null){
	                bundle = appInfo.metaData;
	            }
	            if(bundle!=null){
			        return bundle.getBoolean(key, false);
			    }
	        } 
	        catch (NameNotFoundException e){
                
            }
            return false;
	       
	   }
	   
	public static String buildSafeFilePath(String url) {
		try {
			if (url == null || "".equals(url.trim())) {
				return null;
			}
			url = url.replace('/', '_')
					.replace(':', '_').replace(',', '_').replace('?', '_');
		} catch (Exception e) {
			e.printStackTrace();
			url = "";
		}

		String result = null;
		// The file sits in the current user's folder under userFilesDir, and with no logged-in
		// user the result is null.
		UserInfo user = UserSession.getInstance().getCurrentUser();
		if (user != null) {
			String userId = user.getUserId();
			result = ImageStorage.userFilesDir + userId + File.separator + url;
		}
		return result;
	}
	   
	/**
	 * 获取目录中最后修改的文件路径
	 */
	public static String findLatestFile(Context context) {
		String result = null;
		File latestFilesDir = new File(ImageStorage.latestFilesDir);
		long latestTime = 0;
		File resultFile = null;
		String version = getAppVersionName(context);
		if (latestFilesDir.exists() || latestFilesDir.isDirectory()) {
			// Only files accepted by a FileNameFilter built from the app version name are
			// considered.
			FileNameFilter filter = new FileNameFilter(version);
			final File[] files = latestFilesDir.listFiles(filter);
			for (int i = 0; files != null && i < files.length; i++) {
				// The strict comparison keeps the first of equally recent files in listing order
				// and never picks a file whose lastModified is 0.
				if (files[i].lastModified() > latestTime) {
					latestTime = files[i].lastModified();
					resultFile = files[i];
				}
			}
			if (resultFile != null) {
				result = resultFile.getAbsolutePath();
			}
		}
		return result;
	}
	
}
