/*
 * Shows and edits the signed-in user's profile: avatar, nickname, gender, birthday, location and
 * introduction. onCreate binds the rows and fills the labels from the UserInfo held by
 * LoginChecker. It also starts a background thread for the province list. Each row click opens a
 * dialog, a date picker or an editor activity. Editor and image results return through
 * onActivityResult, which writes the new value into myInfo and sends an update through
 * RequestManager with a UserInfoUpdateCallback. A new avatar comes from the camera or the album,
 * is copied into an app-owned file when picked from the album, and passes through CropImage before
 * upload.
 */
package com.iqiyi.share.ui;

import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.share.utils.FileUtil;
import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.VideoUtil;
import com.android.iqiyi.sdk.http.request.HttpRequest;
import com.iqiyi.share.R;
import com.iqiyi.share.controller.cropimage.CropImage;
import com.iqiyi.share.controller.http.request.RequestFactory;
import com.iqiyi.share.controller.util.NetworkUtils;
import com.iqiyi.share.data.DataRequestType;
import com.iqiyi.share.data.request.RequestManager;
import com.iqiyi.share.data.account.LoginChecker;
import com.iqiyi.share.model.City;
import com.iqiyi.share.model.Province;
import com.iqiyi.share.model.UserInfo;
import com.iqiyi.share.system.ActivityNavigator;
import com.iqiyi.share.system.ProvinceXmlHandler;
import com.iqiyi.share.system.ShareExtraKeys;
import com.iqiyi.share.ui.fragment.dialog.CustomDialogFragment;
import com.iqiyi.share.ui.fragment.dialog.MultiItemSelectDialogFragment;
import com.iqiyi.share.ui.fragment.dialog.SingleItemSelectDialogFragment;
import com.iqiyi.share.ui.view.RoundedImageView;
import com.iqiyi.share.ui.view.wheel.LocationSelectView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class PersonalInfoActivity extends BaseActivity
		implements View.OnClickListener {
	final String simpleName = getClass().getSimpleName();

	/**
	 * Item keys passed to MultiItemSelectDialogFragment.addItem: the photo dialog uses 0 and 1,
	 * and the gender dialog uses 3 and 4.
	 */
	int ITEM_CAMERA = 0;
	int ITEM_ALBUM = 1;
	int ITEM_OTHER = 2;
	int GENDER_MALE = 3;
	int GENDER_FEMALE = 4;

	/**
	 * Request codes for startActivityForResult. Each one is matched by exactly one case in
	 * onActivityResult, so they must stay distinct.
	 */
	private final int REQUEST_CAMERA = 0x100;
	private final int REQUEST_ALBUM = 0x101;
	private final int REQUEST_NICKNAME = 0x102;
	private final int REQUEST_INTRODUCTION = 0x103;
	private final int REQUEST_CROP = 0x104;

	private MultiItemSelectDialogFragment selectDialog;
	/**
	 * Working profile object. Edits are written into it before an update, and the whole object is
	 * passed to createUpdateUserInfoRequest.
	 */
	UserInfo myInfo;
	private UserInfo userInfoCopy;
	/**
	 * Province list parsed from the province.xml asset on a background thread. It stays null until
	 * parsing succeeds.
	 */
	ArrayList provinces;

	String provinceCachePath;
	
	String account;
	private Uri cropUri;
	private String capturePath;
	LoginChecker userInfoManager;

	String nickname;
	long birthday;

	int provinceId;
	int cityId;
	int gender;

	String introduction;

	/**
	 * Avatar URL captured at load time. updateUserImage compares the cropped image path against
	 * it.
	 */
	String oldAvatarUrl;
	String newAvatarUrl;
	String newNickname;
	String newIntroduction;
	String mobileNumber;

	long unusedTimestamp;
	int unusedCounter;

	private RequestManager httpRequester;

	RoundedImageView avatarView;
	private View avatarRow;

	TextView nicknameText;
	private View nicknameRow;

	TextView genderText;
	private View genderRow;

	TextView birthdayText;
	private View birthdayRow;

	TextView locationText;
	private View locationRow;

	TextView introductionText;
	private View introductionRow;

	private CustomDialogFragment locationDialog;

	private DatePickerDialog datePickerDialog;

	/**
	 * Sends all of myInfo, so callers must set the changed field on myInfo first. The callback is
	 * built with the UserInfoField that changed.
	 */
	private void updateUserInfo(UserInfoUpdateCallback callback) {
		HttpRequest requestInfo = RequestFactory.createUpdateUserInfoRequest(this, NetworkUtils.getUserId(this),
				myInfo);
		httpRequester.sendUpdateRequest(
				DataRequestType.DATA_REQUEST_TYPE_UPDATE_USER_INFO,
				requestInfo, callback);
	}

	/**
	 * Sends the new avatar when no old avatar URL was known or the path differs from it.
	 */
	private void updateUserImage(UserInfoUpdateCallback callback) {
		String userId = NetworkUtils.getUserId(this);
		// newAvatarUrl must be non-null here. The REQUEST_CROP branch returns before calling this
		// method when it is null.
		if (oldAvatarUrl == null
				|| !newAvatarUrl.equals(oldAvatarUrl)) {
			HttpRequest requestInfo = RequestFactory.createUpdateUserImageRequest(this, newAvatarUrl,
					userId);
			httpRequester.sendUpdateRequest(
					DataRequestType.DATA_REQUEST_TYPE_UPDATE_USER_IMAGE,
					requestInfo, callback);
		}
	}

	private void bindViews() {
		avatarRow = findViewById(R.id.layout_account_user_image);
		avatarRow.setOnClickListener(this);
		avatarView = (RoundedImageView) findViewById(R.id.user_image);

		nicknameRow = findViewById(R.id.layout_account_nick);
		nicknameRow.setOnClickListener(this);
		nicknameText = (TextView) findViewById(R.id.user_nickname);

		genderRow = findViewById(R.id.layout_account_gender);
		genderRow.setOnClickListener(this);
		genderText = (TextView) findViewById(R.id.user_gender);

		birthdayRow = findViewById(R.id.layout_account_birthday);
		birthdayRow.setOnClickListener(this);
		birthdayText = (TextView) findViewById(R.id.user_birthday);

		locationRow = findViewById(R.id.layout_account_location);
		locationRow.setOnClickListener(this);
		locationText = (TextView) findViewById(R.id.user_location);

		introductionRow = findViewById(R.id.layout_account_introduction);
		introductionRow.setOnClickListener(this);
		introductionText = (TextView) findViewById(R.id.user_introduction);
	}

	/**
	 * Must run after bindViews because it writes into the bound views. Province and city ids come
	 * from getAge() and getScore(), and refreshLocationText and showLocationDialog read them the
	 * same way.
	 */
	private void loadUserInfo() {
		userInfoManager = LoginChecker
				.getInstance(this);
		httpRequester = new RequestManager(this);

		myInfo = userInfoManager.getUserInfo();
		userInfoCopy = userInfoManager.getUserInfo();
		// With no user info, the labels keep their layout text and onClick ignores every row.
		if (myInfo == null) {
			QLog.d(simpleName, "userInfo mMyInfo is null");
		} else {
			oldAvatarUrl = myInfo.getIcon();
			nickname = myInfo.getNick();
			account = myInfo.getGender();
			birthday = myInfo.getRegisterTime();
			provinceId = myInfo.getAge();
			cityId = myInfo.getScore();
			introduction = myInfo.getSignature();

			avatarView.setErrorImageResId(myInfo.isMale() ? R.drawable.default_people_boy
					: R.drawable.default_people_girl);
			avatarView.setImageUrl(myInfo.getIcon());

			nicknameText.setText(myInfo.getNick());
			genderText
					.setText(myInfo.isMale() ? R.string.personal_info_fragment_gender_male
							: R.string.personal_info_fragment_gender_female);

			// Register time is held in seconds. Multiplying by 1000L keeps the product in long and
			// gives the milliseconds Date expects, e.g. 1 becomes 1000 ms.
			long birthdayInSeconds = myInfo.getRegisterTime();
			Date mydate = new Date(birthdayInSeconds * 1000L);
			SimpleDateFormat simpledateformat = new SimpleDateFormat(
					"yyyy.MM.dd");
			String birthday = simpledateformat.format(mydate);
			// Zero means unset, so the fixed default is shown instead of the formatted epoch date.
			if (birthdayInSeconds == 0L) {
				birthdayText.setText("1990.01.01");
			} else {
				birthdayText.setText(birthday);
			}
			String signature = myInfo.getSignature();
			if (signature != null) {
			    // A stored literal string "null" is shown as empty. A real null leaves the label
			    // unchanged.
			    if (signature.equals("null")) {
			        introductionText.setText("");
			    } else {
			        introductionText.setText(myInfo.getSignature());
			    }
			}
		}
	}

	final void openAlbum() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, REQUEST_ALBUM);
	}

	final void openCamera() {
		Intent intentCamera = new Intent();
		intentCamera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		// capturePath is stored before launching, so onActivityResult can find the file the camera
		// writes to EXTRA_OUTPUT.
		capturePath = createIconFile();
		intentCamera.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(capturePath)));
		startActivityForResult(intentCamera, REQUEST_CAMERA);
	}

	/**
	 * Builds a unique name such as icon<millis>selfIcon.jpg in the app's external Pictures
	 * directory. An IOException is only printed and the path is still returned, so callers must
	 * check that the file exists, as the album branch does.
	 */
	private String createIconFile() {
		File dirFile = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		String timeStamp = "icon" + System.currentTimeMillis();
		File inFile = new File(dirFile, timeStamp + "selfIcon.jpg");
		try {
			FileUtil.makeDIRAndCreateFile(inFile.getAbsolutePath());
		} catch (IOException e) {
			e.printStackTrace();
		}

		return inFile.getAbsolutePath();
	}

	private void showBirthdayPicker() {
		// Converts seconds to milliseconds. The zero case then takes the fixed fallback instant
		// below.
		long birthDay = myInfo.getRegisterTime() * 1000L;
		// no birthday set: default to 1990-01-01
		if (birthDay == 0) {
			birthDay = 631152000000L;
		}

		Calendar calendar = Calendar.getInstance();
		Date now = new Date();
		now.setTime(birthDay);
		calendar.setTime(now);
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, which is the same convention DatePickerDialog takes, so it
		// is passed unchanged.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);

		// A new dialog is built on each tap from the stored date. The chosen date is handled by
		// BirthdayPickerListener.
		datePickerDialog = new BirthdayPickerDialog(this, this,
				new BirthdayPickerListener(this), year, month, day);
		datePickerDialog.show();
	}

	private void loadProvincesInBackground() {
		// Province loading runs off the UI thread.
		new Thread(new ProvinceLoadTask(this)).start();
	}

	/**
	 * Parses the asset with SAX into provinces, refreshes the location label, then writes the list
	 * to provinceCachePath. Any Throwable is printed and swallowed, which leaves provinces
	 * unchanged. Because the label refresh comes first, an exception there also skips the cache
	 * write.
	 */
	final void parseProvinceXml() {
		AssetManager assetManager = getAssets();
		InputStream is = null;
		try {
			is = assetManager.open("province.xml");
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			ProvinceXmlHandler handler = new ProvinceXmlHandler();
			sp.parse(is, handler);
			is.close();
			provinces = handler.getProvinces();
			
	        refreshLocationText();

			if (null != provinces) {
				FileUtil.writeSerObjectToFile(provinces, provinceCachePath);
			}
		} catch (Throwable e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Builds the text on the calling thread and hands only the finished string to the UI thread,
	 * because views may be touched only there.
	 */
	final void refreshLocationText() {
		String locationContent = buildLocationText(myInfo.getAge(),
				myInfo.getScore());
        
		runOnUiThread(new ProvinceTextRunnable(this, locationContent));
    }
  
	/**
	 * Finds the province with a matching id, appends its name plus a space, then looks up the city
	 * among that province's cities. If no province matches, no name is appended and the first
	 * province's cities are searched instead. If no city matches, only the province part remains.
	 * Example: with provinces [A id 1, B id 2] where B holds city 5 named X, ids (2, 5) give "B
	 * X", and ids (9, 5) give "" unless A has a city 5. Requires a non-empty provinces list.
	 */
	public String buildLocationText(int provinceId, int cityId) {
  		int i = 0;
  		StringBuffer buffer = new StringBuffer();

  		for (; i < provinces.size(); ++i) {
  			Province province = (Province) provinces.get(i);
  			int pid = province.getId();
  			if (pid == provinceId) {
  				String provinceName = province.getName();
  				buffer.append(provinceName).append(" ");
  				break;
  			}
  		}
  		// province not found: fall back to the first one
  		if (i >= provinces.size()) {
  			i = 0;
  		}
  		Province province = (Province) provinces.get(i);

  		ArrayList citis = province.getCities();

  		for (i = 0; i < citis.size(); ++i) {
  			City city = (City) citis.get(i);
  			int cid = city.getId();
  			if (cid == cityId) {
  				String cityName = city.getName();
  				buffer.append(cityName);
  				break;
  			}
  		}

  		return buffer.toString();
  	}

	public void startCrop(Uri org, Uri dest) {
		if (org != null) {
			cropUri = dest;
			String path = cropUri.toString();
			path = path.replace("file://", "");
			Intent intent = new Intent(this, CropImage.class);
			intent.putExtra("image-path", path);
			intent.putExtra("scale", true);
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			startActivityForResult(intent, REQUEST_CROP);
		}
	}

	@Override
	protected ComponentName getActivityComponentName() {
		return getComponentName();
	}

	/**
	 * Removes any fragment found under the tag "MultiItemSelectDialogFragment" and adds the
	 * transaction to the back stack before showing the dialog.
	 */
	public void showPhotoChoiceDialog() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		Fragment prev = getSupportFragmentManager().findFragmentByTag(
						"MultiItemSelectDialogFragment");
		if (prev != null) {
			ft.remove(prev);
		}

		ft.addToBackStack(null);

		// A fresh dialog replaces selectDialog, and dismissSelectDialog later closes it through
		// this field.
		selectDialog = new MultiItemSelectDialogFragment();
		selectDialog.addItem(getString(R.string.update_icon_dialog_camera), ITEM_CAMERA);
		selectDialog.addItem(getString(R.string.update_icon_dialog_album), ITEM_ALBUM);
		selectDialog.setListener(new MultiItemClickListener(this));
		selectDialog.show(ft,
				SingleItemSelectDialogFragment.TAG);
	}

	public void showLocationDialog() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag(CustomDialogFragment.TAG);
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		locationDialog = new CustomDialogFragment();
		String title = getString(R.string.personal_info_dialog_locatiion);
		locationDialog.setText(title);

		// The wheel is preselected from the same getAge()/getScore() ids and is given the current
		// provinces list.
		LocationSelectView locationView = new LocationSelectView(this);
		locationView.setProvinces(provinces);
		locationView.setSelectedLocation(myInfo.getAge(), myInfo.getScore());
		locationDialog.setSelectListener(new LocationSelectListener(this));
		locationDialog.setContentView(locationView);
		locationDialog.show(ft, CustomDialogFragment.TAG);
	}

	/**
	 * Clears the field only when the dialog is visible; a hidden dialog's reference is kept.
	 */
	public void dismissLocationDialog() {
		if (locationDialog != null && locationDialog.isVisible()) {
			locationDialog.dismiss();
			locationDialog = null;
		}
	}

	public void showGenderDialog() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag(
				"MultiItemSelectDialogFragment");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		selectDialog = new MultiItemSelectDialogFragment();
		Bundle bundle = new Bundle();
		// ok_visible=false is put in the fragment arguments before the dialog is shown.
		bundle.putBoolean("ok_visible",
				false);
		selectDialog.setArguments(bundle);
		selectDialog.addItem(getString(R.string.personal_info_fragment_gender_male),
				GENDER_MALE);
		selectDialog.addItem(getString(R.string.personal_info_fragment_gender_female),
				GENDER_FEMALE);
		selectDialog.setListener(new GenderSelectListener(this));
		selectDialog.show(ft,
				SingleItemSelectDialogFragment.TAG);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CAMERA:
				// capturePath is null if openCamera never ran in this activity instance.
				if (capturePath == null || TextUtils.isEmpty(capturePath)) {
					return;
				}
				File captureFile = new File(capturePath);
				if (!captureFile.exists()) {
					return;
				}

				Uri captureUri = Uri.fromFile(captureFile);
				// The camera photo is cropped in place, because source and destination are the
				// same file.
				startCrop(captureUri, captureUri);
				break;
			case REQUEST_ALBUM:
				// Resolves the picked content Uri to a file path. A pick that cannot be resolved
				// ends here.
				String path = VideoUtil.getPath(getApplicationContext(),
						getContentResolver(), data.getData());
				if (path == null || TextUtils.isEmpty(path)) {
					return;
				}
				File originFile = new File(path);
				if (!originFile.exists()) {
					return;
				}

				Uri uriOrigin = Uri.fromFile(originFile);
				FileInputStream inStream = null;
				try {
					inStream = new FileInputStream(originFile);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return;
				}

				// The picked image is copied into a new app-owned file, and the copy is cropped,
				// so the original file is not written.
				String newPath = createIconFile();
				File inFile = new File(newPath);
				// createIconFile returns a path even when creation failed. The open stream is
				// closed before giving up.
				if (!inFile.exists()) {
					try {
						inStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					return;
				}

				FileUtil.writeFile(newPath, inStream);
				Uri uriNew = Uri.fromFile(inFile);
				startCrop(uriOrigin, uriNew);
				break;
			case REQUEST_NICKNAME:
				// The editor's new text is written into myInfo before the full-profile update is
				// sent.
				newNickname = data
						.getStringExtra(ShareExtraKeys.EXTRA_NEW_NICKNAME);
				myInfo.setNick(newNickname);
				updateUserInfo(new UserInfoUpdateCallback(
						this, UserInfoField.nick));
				break;
			case REQUEST_INTRODUCTION:
				newIntroduction = data
						.getStringExtra(ShareExtraKeys.EXTRA_NEW_INTRODUCTION);
				myInfo.setSignature(newIntroduction);
				updateUserInfo(new UserInfoUpdateCallback(
						this, UserInfoField.introduction));
				break;
			case REQUEST_CROP:
				// cropUri comes from startCrop. Without it, the crop result has no known file.
				if (cropUri == null) {
					return;
				}

				newAvatarUrl = VideoUtil.getPath(getApplicationContext(),
						getContentResolver(), cropUri);
				if (newAvatarUrl == null) {
					return;
				}
				myInfo.setIcon(newAvatarUrl);
				// The avatar path is set on myInfo, and it is uploaded only if it differs from
				// oldAvatarUrl.
				updateUserImage(new UserInfoUpdateCallback(
						this, UserInfoField.account));
				break;
			}
		}
		// Reached only when no branch above returned early.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		// Every action below reads myInfo, so taps are ignored until it is loaded.
		if (myInfo == null) {
			return;
		}
		switch (view.getId()) {
		case R.id.layout_account_user_image:
			showPhotoChoiceDialog();
			break;
		case R.id.layout_account_nick:
			Intent intentNickEdit = ActivityNavigator.createNickEditIntent(this,
					myInfo.getNick());
			startActivityForResult(intentNickEdit, REQUEST_NICKNAME);
			break;
		case R.id.layout_account_gender:
			showGenderDialog();
			break;
		case R.id.layout_account_birthday:
			showBirthdayPicker();
			break;
		case R.id.layout_account_location:
			showLocationDialog();
			break;
		case R.id.layout_account_introduction:
			Intent intentEditIntroduction = ActivityNavigator
					.createIntroductionEditIntent(this);
			// The editor is seeded from the label's current text rather than from myInfo.
			intentEditIntroduction
					.putExtra(ShareExtraKeys.EXTRA_INTRODUCTION,
							introductionText.getText().toString());
			startActivityForResult(intentEditIntroduction, REQUEST_INTRODUCTION);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_personal_info);
		setActionBarTitles("", getString(R.string.account_fragment_entry_personal));

		// loadUserInfo fills the views that bindViews looks up, so it must come second.
		bindViews();
		loadUserInfo();
		loadProvincesInBackground();
	}

	/**
	 * Clears the reference only when the dialog is visible.
	 */
	public void dismissSelectDialog() {
		if (selectDialog != null && selectDialog.isVisible()) {
			selectDialog.dismiss();
			selectDialog = null;
		}
	}
}
