/*
 * Builds the Intents that open each screen and fills in the extras those screens read. The common
 * helper newIntent adds FLAG_ACTIVITY_NEW_TASK when the caller is not an Activity. Several methods
 * are aliases that delegate to one builder, such as createMainIntent, createLoginIntent or
 * createCameraIntent, so changing the builder changes every alias. The builders only create
 * Intents; the caller starts them or uses them as results.
 */
package com.iqiyi.share.system;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.iqiyi.sdk.net.request.ApiRequest;
import com.iqiyi.share.controller.request.RequestType;
import com.iqiyi.share.ui.view.ListType;

import com.iqiyi.share.model.MaterialItemModel;
import com.iqiyi.share.model.MusicItem;
import com.iqiyi.share.sdk.videoedit.ui.HorizontalCropVideoActivity;
import com.iqiyi.share.ui.CompleteInfoActivity;
import com.iqiyi.share.ui.LoginActivity;
import com.iqiyi.share.ui.MainActivity;
import com.iqiyi.share.ui.MusicSettingForMVActivity;
import com.iqiyi.share.ui.PhoneNumVerifyRegisterActivity;
import com.iqiyi.share.ui.PublishActivity;
import com.iqiyi.share.ui.SettingAccountBindActivity;
import com.iqiyi.share.ui.SinaMidActivity;
import com.iqiyi.share.ui.QRCodeCaptureActivity;
import com.iqiyi.share.ui.UserListActivity;
import com.iqiyi.share.ui.UserLoginActivity;
import com.iqiyi.video.mediaplayer.MvModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 打开各个界面的 Intent。
 */
public class IntentFactory {

	private IntentFactory() {
	}

	/**
	 * MV 预览的裁剪：横版裁剪界面（key_horizontal_trim 为一段素材，key_init_video_ratio 为方形）。params
	 * 为已选的裁剪 {左, 上, 宽, 高}（画面比例），为 null 时由裁剪界面取居中的方形；hasEffect 与 effectIndex
	 * 随 Intent 带上（effect_index）。
	 */
	public static Intent createCropIntent(Context context, MaterialItemModel material, boolean hasEffect,
			int effectIndex, float[] params) {
		// Wraps the one material as a video MvModel holding its path, id, trimmed start and
		// duration, and frame size. material must not be null.
		MvModel model = new MvModel();
		model.setPath(material.getPath());
		model.setId(material.getId());
		model.setItemType(MvModel.TYPE_VIDEO);
		model.setStartTime(material.getStartTime());
		model.setDuration(material.getDuration());
		model.setWidth(material.getWidth());
		model.setHeight(material.getHeight());
		// Crop params shorter than four values are ignored, so the crop screen chooses its own
		// crop. The map key 0 is the position of this model in the one-item list.
		if (params != null && params.length >= 4) {
			HashMap crop = new HashMap();
			crop.put(0, new MvModel.CropInfo(params[0], params[1], params[2], params[3]));
			model.setCropInfo(crop);
		}
		ArrayList list = new ArrayList();
		list.add(model);
		Intent intent = new Intent(context, HorizontalCropVideoActivity.class);
		intent.putParcelableArrayListExtra("key_horizontal_trim", list);
		intent.putExtra("key_init_video_ratio", 1.0f);
		// When hasEffect is false, -1 is sent instead of effectIndex, so the receiver gets one int
		// in place of two values.
		intent.putExtra("effect_index", hasEffect ? effectIndex : -1);
		return intent;
	}

	/**
	 * 给 MV 选配乐：当前的配乐和所用的 MV 模板、滤镜序号
	 */
	public static Intent createMusicIntent(Context context, MusicItem item, int mvIndex, int filterIndex) {
		Intent intent = new Intent(context, MusicSettingForMVActivity.class);
		intent.putExtra("input_music_item", item);
		intent.putExtra("input_mv_index", mvIndex);
		intent.putExtra("input_filter_index", filterIndex);
		return intent;
	}

	/**
	 * 发布导出好的视频：path 为视频文件，sourcePath 为原视频；视频已导出，发布页不再导出
	 */
	public static Intent getPostIntent(Context context, String path, String sourcePath, int width, int height,
			int duration) {
		Intent intent = new Intent(context, PublishActivity.class);
		intent.putExtra("video_path", path);
		intent.putExtra("source_video_path", sourcePath);
		intent.putExtra("is_need_export", false);
		intent.putExtra("trans_code_width", width);
		intent.putExtra("trans_code_height", height);
		intent.putExtra("video_duration", duration);
		return intent;
	}

	// 账号界面（其他版本的登录、注册、资料界面）

	/**
	 * 主界面（MainActivity）；clearTop 为 true 时清掉它之上的界面。tab 为要显示的页面名（如
	 * "NewFoundActivity"），放在 main_tab_name 中，可以为 null。
	 */
	public static Intent createMainIntent(Context context, boolean clearTop, String tab) {
		Intent intent = new Intent(context, MainActivity.class);
		// CLEAR_TOP with SINGLE_TOP closes the screens above an existing MainActivity and reuses
		// that instance rather than creating a new one.
		if (clearTop) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		// Starting an activity from a non-Activity context, such as a service or the application,
		// requires a new task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		if (tab != null) {
			intent.putExtra("main_tab_name", tab);
		}
		return intent;
	}

	/**
	 * 同 createMainIntent
	 */
	public static Intent createActivityIntent(Context context, boolean clearTop, String tab) {
		return createMainIntent(context, clearTop, tab);
	}

	/**
	 * 同 createMainIntent
	 */
	public static Intent createIntent(Context context, boolean clearTop, String tab) {
		return createMainIntent(context, clearTop, tab);
	}

	/**
	 * 登录界面（UserLoginActivity），登录成功时返回三个凭据（papaqi_access_token、qichuan_op_token、
	 * passport_auth_token）
	 */
	public static Intent createLoginIntent(Context context) {
		return newIntent(context, UserLoginActivity.class);
	}

	/**
	 * 账号登录界面，同 createLoginIntent
	 */
	public static Intent createAccountLoginIntent(Context context) {
		return createLoginIntent(context);
	}

	/**
	 * 本应用账号（用户名、密码）的登录界面（LoginActivity）
	 */
	public static Intent createPapaqiLoginIntent(Context context) {
		return newIntent(context, LoginActivity.class);
	}

	/**
	 * 新浪微博登录界面（SinaMidActivity）
	 */
	public static Intent createSinaLoginIntent(Context context) {
		return newIntent(context, SinaMidActivity.class);
	}

	/**
	 * 手机号注册：先填手机号（PhoneNumVerifyRegisterActivity）
	 */
	public static Intent createRegisterIntent(Context context) {
		return newIntent(context, PhoneNumVerifyRegisterActivity.class);
	}

	/**
	 * 手机号注册的最后一步（CompleteInfoActivity）：手机号和校验过的验证码，填昵称、密码
	 */
	public static Intent createRegisterIntent(Context context, String authCode, String phoneNumber) {
		// Unlike the one-argument overload, this opens CompleteInfoActivity and passes the
		// verified code and phone number under auth_code and phone_number.
		Intent intent = newIntent(context, CompleteInfoActivity.class);
		intent.putExtra("auth_code", authCode);
		intent.putExtra("phone_number", phoneNumber);
		return intent;
	}

	/**
	 * 账号安全设置：手机绑定（SettingAccountBindActivity）
	 */
	public static Intent createSafetySettingIntent(Context context) {
		return newIntent(context, SettingAccountBindActivity.class);
	}

	/**
	 * 编辑好的图片的结果：path 为图片文件，uri 为它的 content 地址（data）
	 */
	public static Intent createImageResultIntent(Context context, String path, Uri uri) {
		// No component is set, because this Intent is handed back as an activity result and is not
		// used to start a screen.
		Intent intent = new Intent();
		intent.setData(uri);
		intent.putExtra("image_path", path);
		return intent;
	}

	/**
	 * Shared by the account screens; the new-task flag is added only when context is not an
	 * Activity.
	 */
	private static Intent newIntent(Context context, Class<?> activity) {
		Intent intent = new Intent(context, activity);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	/**
	 * 用户列表（UserListActivity）：标题、取列表的请求和它的种类、列表的种类
	 */
	public static Intent createListIntent(Context context, String title, ApiRequest request, RequestType type,
			ListType listType) {
		Intent intent = new Intent(context, UserListActivity.class);
		intent.putExtra("user_list_title", title);
		intent.putExtra("user_list_request_param", request);
		intent.putExtra("user_list_request_tag", type);
		// listType must not be null. Only its value is sent, under user_list_mode.
		intent.putExtra("user_list_mode", listType.getValue());
		return intent;
	}

	/**
	 * 加一台电视：扫它的二维码或输入设备号（QRCodeCaptureActivity），加好时返回 RESULT_OK
	 */
	public static Intent createPickDeviceIntent(Context context) {
		// No new-task flag is added, so this needs an Activity context; it is meant for
		// startActivityForResult, given the RESULT_OK reply.
		return new Intent(context, QRCodeCaptureActivity.class);
	}

	/**
	 * Picking one video on the device to post (MediaSelectedActivity in single-pick mode); works
	 * from any context.
	 */
	public static Intent createVideoSelectIntent(Context context) {
		Intent intent = new Intent(context, com.iqiyi.share.sdk.videoedit.ui.MediaSelectedActivity.class);
		intent.putExtra("key_single_media_select", true);
		// The new-task flag is added even from an Activity, which is what lets this work from any
		// context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * Recording a video (see ActivityNavigator.getCameraIntent).
	 */
	public static Intent createCameraIntent(Context context) {
		// The false passed to ActivityNavigator.getCameraIntent is fixed for every caller of this
		// method and its alias.
		return ActivityNavigator.getCameraIntent(context, false);
	}

	/**
	 * Same as createCameraIntent (recording a video to post).
	 */
	public static Intent createCaptureIntent(Context context) {
		return createCameraIntent(context);
	}

	/**
	 * Same as createLoginIntent.
	 */
	public static Intent getLoginIntent(Context context) {
		return createLoginIntent(context);
	}

	/**
	 * The settings (SettingActivity); works from any context.
	 */
	public static Intent getSettingsIntent(Context context) {
		// The true flag is what lets this settings Intent be started from a non-Activity context.
		return ActivityNavigator.getSettingsIntent(context, true);
	}
}
