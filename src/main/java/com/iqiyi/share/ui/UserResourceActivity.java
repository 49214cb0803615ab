/*
 * Lets the signed-in user edit nickname, gender, birthday, signature and avatar, then posts the
 * changes to the server. onCreate fills the fields from the session user and keeps a copy of its
 * original values in editedUser. The Save button runs submitUserInfo, which validates input, sends
 * the update and writes the new values into currentUser before the reply arrives; onRequestSuccess
 * then saves and re-sets the session user and finishes, while a back press writes the copy back.
 * The avatar path runs from the photo dialog to the camera or gallery, then to CropImage and a
 * preview, leaving photoUri for submitUserInfo to upload.
 */
package com.iqiyi.share.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.share.utils.FileUtil;
import com.android.iqiyi.sdk.common.toolbox.StringUtils;
import com.iqiyi.share.utils.VideoUtil;
import com.android.iqiyi.sdk.net.request.ApiRequest;
import com.iqiyi.sdk.imageload.RequestImageView;
import com.iqiyi.share.R;
import com.iqiyi.share.controller.account.session.UserSession;
import com.iqiyi.share.controller.cropimage.CropImage;
import com.iqiyi.share.controller.home.HomeCallback;
import com.iqiyi.share.controller.home.HomeController;
import com.iqiyi.share.controller.request.DecodeListener;
import com.iqiyi.share.controller.request.RequestBuilder;
import com.iqiyi.share.controller.request.RequestManager;
import com.iqiyi.share.controller.request.RequestType;
import com.iqiyi.share.model.UserInfo;
import com.iqiyi.share.system.IntentFactory;
import com.iqiyi.share.system.PapaqiTools;
import com.iqiyi.share.system.PushPreferences;
import com.iqiyi.share.ui.fragment.dialog.ItemSelectDialog;
import com.iqiyi.share.ui.fragment.dialog.OptionDialog;
import com.iqiyi.share.ui.view.AlbumRightView;
import com.iqiyi.share.ui.view.CustomActionView;
import com.iqiyi.sso.sdk.user.UserServiceProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class UserResourceActivity extends BaseActivity implements
		OnClickListener, HomeCallback, DecodeListener {
	private static final String TAG = UserResourceActivity.class
			.getSimpleName();

	/**
	 * Request codes for startActivityForResult; RC_CAMERA and RC_GALLERY also serve as item ids in
	 * the photo dialog, so one value routes both the menu choice and the result.
	 */
	private static final int RC_CROP_IMAGE = 103;
	/**
	 * 打开相机
	 */
	private static final int RC_CAMERA = 102;
	private static final int RC_GALLERY = 101;
	/**
	 * Result code for the login screen; a non-OK result under this code opens the hotline tab,
	 * while an OK result is ignored.
	 */
	private static final int RC_CONNECT = 261;
	private static final String DATE_FORMAT_DEFAULT = "yyyy-MM-dd";
	/**
	 * Shared formatter for the birthday label, e.g. 17 May 1990 is shown as 1990-05-17.
	 */
	static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
			DATE_FORMAT_DEFAULT);
	UserInfo currentUser;
	/**
	 * Birthday in seconds since the epoch, multiplied by 1000 whenever a Date is built from it and
	 * divided by 1000 when a picked date is stored.
	 */
	long birthTime;
	private boolean submitting = false;
	private boolean updateSucceeded = false;
	private HomeController presenter;
	private RequestManager requester;
	private String uploadedIconPath;
	/**
	 * Copy of the user's values taken in onCreate; used to undo local edits on back and to detect
	 * a nickname change after a successful save.
	 */
	private UserInfo editedUser;
	/**
	 * Crop destination set by startCrop; read by onImagePicked for the preview and by
	 * submitUserInfo as the file to upload.
	 */
	private Uri photoUri;
	/**
	 * Where the camera is told to write, kept because the camera result intent is not read for the
	 * image location.
	 */
	private String cameraImagePath;

	/** ui variable start */
	private View genderRow;
	private View birthdayRow;
	private View avatarRow;
	private ImageView avatarArrow;
	EditText nicknameEdit;
	TextView genderText;
	TextView birthdayText;
	private EditText signatureEdit;
	TextView signatureCountText;
	RequestImageView avatarImage;
	private ItemSelectDialog photoDialog;
	private OptionDialog genderDialog;
	private DatePickerDialog datePickerDialog;
	/** ui variable end */

	private boolean isIntentResolvable(Intent intent) {
		// Lists the activities able to handle the intent; an empty list means
		// startActivityForResult would have no target, so openCamera does nothing.
		final PackageManager packageManager = getPackageManager();
		List<ResolveInfo> apps = packageManager.queryIntentActivities(intent,
				0);
		return apps.size() != 0;
	}

	/**
	 * Empty input fails; otherwise every character must be a CJK ideograph in U+4E00 to U+9FA5, an
	 * ASCII digit or letter, or an underscore, so "abc_1" passes and "a b" fails on the space.
	 */
	private boolean isValidNickname(String nickname) {
		if (TextUtils.isEmpty(nickname)) {
			return false;
		} else {
			return nickname.matches("[\\u4E00-\\u9FA50-9a-zA-Z_]+");
		}
	}

	private void showDatePicker() {
		// Captured as "now" when the picker is first built; because the dialog is created only
		// once, its listener keeps comparing against this first Calendar.
		final Calendar c = Calendar.getInstance();

		Date date = new Date();
		// UTC时间需要*1000转ms
		date.setTime(birthTime * 1000);
		// Deprecated Date getters: getYear counts from 1900 (1990 gives 90) and getMonth is
		// zero-based, which is what DatePickerDialog expects.
		int year = date.getYear() + 1900;// getYear()以1900为起点
		int month = date.getMonth();
		int day = date.getDate();

		if (datePickerDialog == null) {
			datePickerDialog = new DatePickerDialog(this,
					new OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker datePicker, int year,
								int month, int day) {
							Calendar selected = Calendar.getInstance();
							selected.set(year, month, day);

							if (selected.after(c)) {
								Toast.makeText(UserResourceActivity.this,
										R.string.error_cal_not_after_today,
										Toast.LENGTH_SHORT).show();
							} else {
								Date selectedDate = selected.getTime();
								// Milliseconds become seconds, e.g. 643000000000 ms becomes
								// 643000000, matching the unit of birthTime.
								long utc11 = selectedDate.getTime();
								// UTC时间需要/1000转s
								utc11 /= 1000;
								birthTime = utc11;

								// 将UTC时间以设定好的格式呈现为字符串
								String birthdayStr = DATE_FORMAT
										.format(selectedDate);
								birthdayText.setText(birthdayStr);
							}
						}
					}, year, month, day);
		}
		datePickerDialog.show();
	}

	/**
	 * Checks run in order (nickname length, empty nickname, nickname characters, signature length,
	 * signature characters) and each failure shows a toast and returns before anything is sent.
	 */
	final void submitUserInfo() {
		if (requester == null) {
			requester = new RequestManager(this);
		}

		String nickname = nicknameEdit.getEditableText().toString().trim();
		// Length is measured with StringUtils.getExactTextLength against 10, the same limit the
		// nickname TextWatcher enforces while typing.
		if (nickname != null
				&& StringUtils.getExactTextLength(nickname) > 10.0F) {
			Toast.makeText(getApplicationContext(),
					R.string.error_nickname_len2, Toast.LENGTH_SHORT).show();
			return;
		} else if (TextUtils.isEmpty(nickname)) {
			Toast.makeText(getApplicationContext(),
					R.string.error_mandatory_name, Toast.LENGTH_SHORT).show();//不能为空
			return;
		}

		if (!isValidNickname(nickname)) {// 不符合命名规则
			Toast.makeText(getApplicationContext(),
					R.string.error_illegal_nickname, // 昵称只能为中文、字母、下划线和数字
					Toast.LENGTH_SHORT).show();
			return;
		}

		boolean gender = false;
		String genderTextStr = genderText.getText().toString().trim();
		if (!TextUtils.isEmpty(genderTextStr)) {
			// Only the male label yields true; an empty or female label gives false, which is
			// stored below as gender "0".
			gender = getString(R.string.title_male).equals(genderTextStr); // "男" "女"
		}

		String signature = signatureEdit.getEditableText().toString().trim();
		// Limit of 30 matches the signature counter; an empty signature passes both checks.
		if (signature != null
				&& StringUtils.getExactTextLength(signature) > 30.0F) {
			Toast.makeText(getApplicationContext(),
					R.string.error_signature_len, Toast.LENGTH_SHORT).show();
			return;
		}
		if (signature != null && StringUtils.isContainsIllegalChar(signature)) {
			Toast.makeText(getApplicationContext(),
					R.string.error_illegal_signature, Toast.LENGTH_SHORT)
					.show();
			return;
		}

		String iconPath = null;
		// photoUri is set only once a crop has been started, so without a new avatar no icon path
		// is sent.
		if (photoUri != null) {
			iconPath = VideoUtil.getPath(getApplicationContext(),
					getContentResolver(), photoUri);
			File f = new File(iconPath);
			if (!TextUtils.isEmpty(iconPath) && f.exists()) { // check if file
																// exists
				currentUser.setIconUrl(iconPath);
			} else {
				iconPath = null;
			}
		}

		uploadedIconPath = iconPath;

		// The request runs asynchronously and its reply comes back to onRequestSuccess or
		// onRequestFailed through this activity as DecodeListener.
		ApiRequest req = RequestBuilder.buildUpdateUserInfo(getApplicationContext(), nickname,
				gender, birthTime, signature, iconPath);
		requester.sendRequest(RequestType.POST_USER_UPDATE_INFO, req, this);

		// sync change to local
		currentUser.setNickname(nickname);
		currentUser.setSignature(signature);
		if (gender) {
			// "1" means male and "0" female, the same encoding read by onCreate and
			// showGenderDialog.
			currentUser.setGender("1");
		} else {
			currentUser.setGender("0");
		}
		currentUser.setBirthday(birthTime);
	}

	/**
	 * Names the file with the current millisecond time so each call gets a new path; a creation
	 * failure is only printed and the path is still returned, so the caller checks that the file
	 * exists.
	 */
	private String createAvatarFile() {
		File folder = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		String timeStamp = String.valueOf(System.currentTimeMillis());
		File file = new File(folder, "icon" + timeStamp + "selfIcon.jpg");

		try {
			FileUtil.makeDIRAndCreateFile(file.getAbsolutePath());
		} catch (IOException e) {
			e.printStackTrace();
		}

		return file.getAbsolutePath();
	}

	/**
	 * Writes the six original fields back into currentUser; returns early if no copy exists yet.
	 */
	final void applyEditedUser() {
		if (editedUser == null) {
			return;
		}

		currentUser.setSsoToken(editedUser.getSsoToken());
		currentUser.setNickname(editedUser.getNickname());
		currentUser.setSignature(editedUser.getSignature());
		currentUser.setBirthday(editedUser.getBirthday());
		currentUser.setGender(editedUser.getGender());
		currentUser.setIconUrl(editedUser.getIconUrl());
	}

	/**
	 * Opens NewFoundActivity on its hotline tab and closes this screen.
	 */
	private void openHotlineTab() {
		Intent intent = IntentFactory.createActivityIntent(getApplicationContext(), true,
				"NewFoundActivity");
		intent.putExtra("hotline_tab", true);
		startActivity(intent);
		finish();
	}

	private void openLogin() {
		Intent intent = IntentFactory.createLoginIntent(getApplicationContext());
		startActivityForResult(intent, RC_CONNECT);
	}

	@Override
	protected ActionBar createActionBar(String title) {
		// Title is the app name with the given text as subtitle; the left view goes through
		// onBackPressed so the undo runs, and the right Save button starts submitUserInfo.
		ActionBar bar = super.createActionBar(getString(R.string.title_papaqi), title);

		CustomActionView customView = (CustomActionView) bar.getCustomView();
		customView.getLeftView().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		AlbumRightView rightView = new AlbumRightView(this);
		rightView.getButton().setText(R.string.title_action_save);
		rightView.getButton().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				submitUserInfo();
			}
		});

		customView.setActionView(rightView);
		return bar;
	}

	@Override
	protected ComponentName getComponent() {
		return getComponentName();
	}

	/**
	 * Decodes the picked file and shows it in the avatar view; the Handler posts to the thread
	 * that created it, which is the main thread when called from onActivityResult.
	 */
	public void onImagePicked(Uri uri) {
		if (uri != null) {
			final String path = VideoUtil.getPath(getApplicationContext(),
					getContentResolver(), uri);
			if (path != null) {
				Handler handler = new Handler();
				handler.post(new Runnable() {
					@Override
					public void run() {
						Bitmap b = BitmapFactory.decodeFile(path);
						avatarImage.setImageBitmap(b);
					}
				});
			}
		}
	}

	/**
	 * Only sourceUri is null-checked; the crop screen gets the path of destUri, so it reads and
	 * overwrites that file, e.g. the gallery copy, or the camera file itself when both URIs are
	 * equal.
	 */
	public void startCrop(Uri sourceUri, Uri destUri) {
		if (sourceUri != null) {
			// Set before launching the crop so both the crop result and a later save find the
			// cropped file.
			photoUri = destUri;

			// Strips the scheme to hand CropImage a plain filesystem path.
			String path = photoUri.toString().replace("file://", "");
			Intent intent = new Intent(this, CropImage.class);
			intent.putExtra("image-path", path);

			intent.putExtra("scale", true);

			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);

			startActivityForResult(intent, RC_CROP_IMAGE);
		}
	}

	@Override
	public void onRequestFailed(RequestType type, int code, String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onRequestSuccess(RequestType type, Object data) {
		// A null payload is treated as a failed update; any other value counts as success.
		if (type == RequestType.POST_USER_UPDATE_INFO) {
			if (data == null) {// 更新用户信息失败
				updateSucceeded = false;
				Toast.makeText(getApplicationContext(),
						R.string.toast_update_user_info_failed,
						Toast.LENGTH_SHORT).show();

			} else {
				updateSucceeded = true;
				Toast.makeText(getApplicationContext(),
						R.string.toast_update_user_info_succeeded,
						Toast.LENGTH_SHORT).show();

				// editedUser still holds the old nickname, so the ending image is regenerated only
				// when the nickname changed.
				if (!TextUtils.equals(editedUser.getNickname(), currentUser.getNickname())) {
					PapaqiTools.getEndingImagePath(currentUser, this, true);
				}

				PushPreferences.saveUser(this, currentUser);// 保存文件存储
				UserSession.getInstance().setCurrentUser(null);// 清空session即session置空
				UserSession.getInstance().setCurrentUser(currentUser);// 更新session

				// The SSO service is updated only for users that have an SSO token.
				if (!TextUtils.isEmpty(currentUser.getSsoToken()))
					UserServiceProvider.updateUserInfo(this, currentUser.getUserId(),
							currentUser.getNickname());

				finish();
			}
		}
	}

	@Override
	public void onLoginRequired() {
		openLogin();
	}

	@Override
	public void onHotlineRequested() {
		openHotlineTab();
	}

	/**
	 * Creates an empty file first and passes its URI as EXTRA_OUTPUT; the path is kept in
	 * cameraImagePath for the result handler.
	 */
	public void openCamera() {
		final Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		File folder = getExternalFilesDir(Environment.DIRECTORY_PICTURES);

		String timeStamp = String.valueOf(System.currentTimeMillis());
		File file = new File(folder, "icon" + timeStamp + "selfIcon.jpg");

		cameraImagePath = file.getAbsolutePath();

		try {
			FileUtil.makeDIRAndCreateFile(cameraImagePath);
		} catch (IOException e) {
			e.printStackTrace();
		}

		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		if (isIntentResolvable(intent)) {
			startActivityForResult(intent, RC_CAMERA);
		}
	}

	/**
	 * Accepts any image MIME type; the chosen item comes back as data.getData() under RC_GALLERY.
	 */
	public void openGallery() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, RC_GALLERY);
	}

	/**
	 * Removes any earlier dialog with the same tag in the same transaction, so only one photo
	 * dialog exists at a time.
	 */
	public void showPhotoDialog() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag(
				"ItemSelectDialogFragment");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		photoDialog = new ItemSelectDialog();
		photoDialog.addItem(getString(R.string.title_take_photo), RC_CAMERA);
		photoDialog.addItem(getString(R.string.title_select_photo), RC_GALLERY);

		photoDialog.setListener(new ItemSelectDialog.ItemSelectDialogListener() {
			@Override
			public void onItemClick(int id) {
				if (id == RC_CAMERA) {
					openCamera();
				} else if (id == RC_GALLERY) {
					openGallery();
				}
				dismissPhotoDialog();
			}
		});

		photoDialog.show(ft, "ItemSelectDialogFragment");
	}

	/**
	 * Preselects by the stored gender of currentUser, not by the label; picking an option only
	 * changes the label, which submitUserInfo reads later.
	 */
	public void showGenderDialog() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag(
				OptionDialog.TAG);
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		String gender = currentUser.getGender();
		genderDialog = new OptionDialog();
		genderDialog.addOption(getString(R.string.title_male),
						201,
						"1".equals(gender));
		genderDialog.addOption(getString(R.string.title_female),
						202,
						"0".equals(gender));
		genderDialog.setListener(new OptionDialog.IOptionDialogListener() {
			@Override
			public void onItemClick(int id) {
				if (id == 201) {
					genderText.setText(R.string.title_male);
				} else if (id == 202) {
					genderText.setText(R.string.title_female);
				}
				dismissGenderDialog();
			}
		});
		genderDialog.show(ft, OptionDialog.TAG);
	}

	/**
	 * Dismisses only a visible dialog; otherwise the reference is kept.
	 */
	public void dismissPhotoDialog() {
		if (photoDialog != null && photoDialog.isVisible()) {
			photoDialog.dismiss();
			photoDialog = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// OK results drive the avatar steps: camera leads to a crop in place, gallery to a copy
		// then a crop, and crop to the preview.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == RC_CAMERA) {
				if (cameraImagePath != null
						&& !TextUtils.isEmpty(cameraImagePath)) {
					File f = new File(cameraImagePath);
					if (f.exists()) {
						Uri uri = Uri.fromFile(f);
						startCrop(uri, uri);
					}
				}
			} else if (requestCode == RC_GALLERY) {
				// Copying the picked image into an app-owned file lets the crop overwrite the copy
				// rather than the gallery original.
				Uri uri = data.getData();

				String path = VideoUtil.getPath(getApplicationContext(),
						getContentResolver(), uri);
				if (path != null && !TextUtils.isEmpty(path)) {
					File f = new File(path);
					if (f.exists()) {

						FileInputStream fis;
						try {
							fis = new FileInputStream(f);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							return;
						}
						
						String newPath = createAvatarFile();
						
						File newFile = new File(newPath);
						if (newFile.exists()) {
							FileUtil.writeFile(newPath, fis);

							startCrop(Uri.fromFile(f), Uri.fromFile(newFile));
						}
						// The stream is closed whether or not the copy was made.
						try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			} else if (requestCode == RC_CROP_IMAGE) {
				onImagePicked(photoUri);
			}
		} else if (requestCode == RC_CONNECT) {
			openHotlineTab();
		}
	}

	@Override
	public void onBackPressed() {
		// Restores the original values before leaving, undoing edits that were sent but not
		// confirmed.
		applyEditedUser();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// The avatar row itself is wired but does nothing; only the avatar image and its arrow
		// open the photo dialog.
		int id = v.getId();
		if (id == R.id.layout_user_resource_gender) {
			showGenderDialog();
		} else if (id == R.id.layout_user_resource_birthday) {
			showDatePicker();
		} else if (id == R.id.layout_user_resource_avatar_upload) {
			// the avatar row itself has no action
		} else if (id == R.id.user_resource_avatar) {
			// open dialog to select photo
			showPhotoDialog();
		} else if (id == R.id.user_resource_avatar_icon) {
			// open dialog to select photo
			showPhotoDialog();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_activity_user_resource);

		createActionBar(getString(R.string.title_user_info));

		
		// resources
		avatarRow = findViewById(R.id.layout_user_resource_avatar_upload);
		avatarImage = (RequestImageView) findViewById(R.id.user_resource_avatar);
		avatarArrow = (ImageView) findViewById(R.id.user_resource_avatar_icon);

		avatarImage.setOnClickListener(this);
		avatarArrow.setOnClickListener(this);
		avatarRow.setOnClickListener(this);

		// nickname
		nicknameEdit = (EditText) findViewById(R.id.user_resource_nickname);

		// gender
		genderText = (TextView) findViewById(R.id.user_resource_gender);
		genderRow = findViewById(R.id.layout_user_resource_gender);
		genderRow.setOnClickListener(this);

		// birthday
		birthdayText = (TextView) findViewById(R.id.user_resource_birthday);
		birthdayRow = findViewById(R.id.layout_user_resource_birthday);
		birthdayRow.setOnClickListener(this);

		// signature
		signatureEdit = (EditText) findViewById(R.id.user_resource_signature);
		signatureCountText = (TextView) findViewById(R.id.user_resource_signature_count);

		currentUser = UserSession.getInstance().getCurrentUser();

		// Copies the six fields that applyEditedUser later writes back.
		editedUser = new UserInfo();
		editedUser.setSsoToken(currentUser.getSsoToken());
		editedUser.setNickname(currentUser.getNickname());
		editedUser.setSignature(currentUser.getSignature());
		editedUser.setIconUrl(currentUser.getIconUrl());
		editedUser.setGender(currentUser.getGender());
		editedUser.setBirthday(currentUser.getBirthday());

		avatarImage.setDefaultImageResId(R.drawable.group_info_guide);
		avatarImage.setErrorImageResId(R.drawable.group_info_guide);
		avatarImage.setImageUrl(null);
		if (currentUser.getIconUrl() != null) {
			avatarImage.setImageUrl(currentUser.getIconUrl());
		}

		if (currentUser.getNickname() != null && !TextUtils.isEmpty(currentUser.getNickname())) {
			nicknameEdit.setText(currentUser.getNickname());
			int textLen = currentUser.getNickname().length();
			// Puts the cursor after the last character.
			nicknameEdit.setSelection(textLen > 0 ? textLen : 0);
		}

		if (currentUser.getGender() != null && !TextUtils.isEmpty(currentUser.getGender())) {
			// "1" shows male and any other non-empty value female; an empty gender leaves the
			// label blank.
			if (currentUser.getGender().equals("1")) {
				genderText.setText(R.string.title_male);
			} else {
				genderText.setText(R.string.title_female);
			}
		}

		if (currentUser.getSignature() != null && !TextUtils.isEmpty(currentUser.getSignature())) {
			signatureEdit.setText(currentUser.getSignature());
			int textLen = currentUser.getSignature().length();
			signatureEdit.setSelection(textLen > 0 ? textLen : 0);

			// Counter shows what is left of 30, e.g. a signature measuring 12 shows "18".
			int textLen2 = (int) StringUtils.getExactTextLength(currentUser
					.getSignature());
			signatureCountText.setText(String.valueOf(30
					- textLen2));
		}

		// 初次赋值为用户自己原本的已有时间信息
		birthTime = currentUser.getBirthday();
		Date date = new Date();
		// Stored seconds become milliseconds, e.g. 643000000 becomes 643000000000, before
		// formatting.
		date.setTime(birthTime * 1000);

		String birthdayStr = DATE_FORMAT.format(date);
		birthdayText.setText(birthdayStr);
		
		
		nicknameEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			
				if (s != null) {
					int len = (int) StringUtils.getExactTextLength(s.toString());
					// Deleting the last character changes the Editable and fires afterTextChanged
					// again, so pasted text is trimmed one character per call until it measures 10
					// or less; at least one character always stays.
					if (len > 10 && s.length() > 1) {
						//过滤掉长度超过限制的最后一个字符
						s.delete(s.length()-1, s.length());
					}
				}
			}
		});
		
		
		//禁用nickname 编辑状态光标
		nicknameEdit.clearFocus();
		// The cursor stays hidden until the field gains focus.
		nicknameEdit.setCursorVisible(false);
		
		//编辑获得焦点时再次激活光标
		nicknameEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				nicknameEdit.setCursorVisible(hasFocus);
			}
		});

		signatureEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				//软键盘消失时，光标设置和字符编辑确认操作
				InputMethodManager imm = (InputMethodManager) 
						getSystemService(INPUT_METHOD_SERVICE);
				// On losing focus, hides the cursor and the soft keyboard.
				if (!hasFocus) {
					signatureEdit.setCursorVisible(false);
					imm.hideSoftInputFromWindow(signatureEdit.getWindowToken(), 0);
				} else {
					signatureEdit.setCursorVisible(true);
				}
				
			}
		});
		
		// input limits
		signatureEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s != null) {
					int len = (int) StringUtils.getExactTextLength(s.toString());
					// Counter never goes below "0", even for an over-long text before trimming.
					if (len <= 30) {
						signatureCountText.setText(String
								.valueOf(30 - len));
					} else {
						signatureCountText.setText("0");
					}
					
					// Same one-character-per-call trimming as the nickname, with a limit of 30.
					if (len > 30 && s.length() > 1) {
						//过滤掉长度超过限制的最后一个字符
						s.delete(s.length()-1, s.length());
					}
				}
			}
		});

		presenter = new HomeController(this);
		// This activity receives onLoginRequired and onHotlineRequested from the controller.
		presenter.setCallback(this);
	}

	@Override
	protected void onDestroy() {
		// Closes both dialogs and releases the controller, so later callbacks do not reach a
		// destroyed controller.
		super.onDestroy();

		dismissPhotoDialog();
		dismissGenderDialog();

		if (presenter != null) {
			presenter.destroy();
			presenter = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (presenter != null) {
			presenter.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// With no user in the session, asks for login; the result returns under RC_CONNECT.
		if (UserSession.getInstance().getCurrentUser() == null) {
			Toast.makeText(getApplicationContext(),
					R.string.toast_please_login, Toast.LENGTH_SHORT).show();
			openLogin();
		}
	}

	public void dismissGenderDialog() {
		if (genderDialog != null && genderDialog.isVisible()) {
			genderDialog.dismiss();
			genderDialog = null;
		}
	}
}
