/*
 * Collects profile details after register or login: avatar, nickname, gender and birthday. It
 * prefills them from the logged-in UserInfo according to the "register_or_login" intent extra. The
 * avatar comes from the camera or the album; a picked image is first copied into an app file. The
 * file is then sent to CropImage, and the crop result is handed to CropPathRunnable. Submitting
 * checks the avatar and the nickname. A changed avatar is uploaded first, otherwise the profile
 * update request is sent, and both responses go to one ProfileResponseListener. Leaving requires
 * two back presses.
 */
package com.iqiyi.share.ui;

import android.app.ActionBar;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.share.utils.FileUtil;
import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.ToastUtil;
import com.iqiyi.share.utils.VideoUtil;
import com.android.iqiyi.sdk.http.request.HttpRequest;
import com.iqiyi.share.R;
import com.iqiyi.share.controller.cropimage.CropImage;
import com.iqiyi.share.controller.http.request.RequestFactory;
import com.iqiyi.share.controller.util.NetworkUtils;
import com.iqiyi.share.data.DataRequestType;
import com.iqiyi.share.data.account.LoginChecker;
import com.iqiyi.share.data.request.RequestManager;
import com.iqiyi.share.model.UserInfo;
import com.iqiyi.share.system.DialogHelper;
import com.iqiyi.share.ui.fragment.dialog.MultiItemSelectDialogFragment;
import com.iqiyi.share.ui.fragment.dialog.ProcessingDialogFragment;
import com.iqiyi.share.ui.view.RoundedImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddMoreInfoGuideActivity extends BaseActivity implements
		View.OnClickListener {

	static final String TAG = AddMoreInfoGuideActivity.class.getSimpleName();

	/**
	 * Request codes for onActivityResult; TAKE_PHOTO and PICK_IMAGES also serve as the item ids in
	 * the photo source dialog.
	 */
	private static final int PICK_IMAGES = 10;

	private static final int TAKE_PHOTO = 11;

	private static final int CROP = 12;

	/**
	 * Set by capturePhoto before the camera starts and read back in the TAKE_PHOTO result branch.
	 */
	private String photoPath;

	/**
	 * Crop destination stored by startCrop; the CROP result branch reads the cropped image path
	 * from it.
	 */
	private Uri mCropUri;

	ScrollView scrollView;
	ImageView avatarPlaceholder;
	RoundedImageView avatarImage;
	private RelativeLayout avatarLayout;
	private RelativeLayout maleLayout;
	private RelativeLayout femaleLayout;
	private TextView headerText;
	private TextView footerText;
	private ImageView maleIcon;
	private ImageView femaleIcon;
	TextView birthdayText;
	private TextView submitButton;
	private EditText nicknameInput;

	/**
	 * Default birthday in epoch milliseconds, put back whenever the stored value is zero or not
	 * positive.
	 */
	long birthdayMills = 631152000000l; // 1990-1-1 000:00:00

	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Set by the first back press; a second press while it is true leaves through SplashActivity.
	 */
	boolean exited = false;
	private boolean isMale = true;

	String imageUrl;
	private String nickname;
	private boolean submitEnabled = true;
	private MultiItemSelectDialogFragment photoSelectDialogFragment;
	int selectedItem = Integer.MIN_VALUE;
	private String loginType;
	UserInfo userInfo;
	private ViewTreeObserver.OnGlobalLayoutListener listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getActionBar();
		actionBar.hide();
		setContentView(R.layout.activity_add_more_info_guide);

		// initViews must run first because bindListener dereferences the views assigned there.
		initViews();
		bindListener();
	}

	private void bindListener() {
		// This watcher is attached alongside the NicknameLengthWatcher added in initViews, so both
		// react to every edit.
		nicknameInput.addTextChangedListener(new NicknameInputWatcher(this));
		birthdayText.setOnClickListener(this);
		maleLayout.setOnClickListener(this);
		femaleLayout.setOnClickListener(this);
		avatarLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	private void initViews() {
		scrollView = (ScrollView) findViewById(R.id.add_more_scroll_view);
		avatarPlaceholder = (ImageView) findViewById(R.id.add_more_info_avatar_placeholder);
		avatarImage = (RoundedImageView) findViewById(R.id.add_more_info_avatar_image);
		avatarLayout = (RelativeLayout) findViewById(R.id.add_more_info_avatar_layout);
		maleLayout = (RelativeLayout) findViewById(R.id.add_more_info_male);
		femaleLayout = (RelativeLayout) findViewById(R.id.add_more_info_female);
		headerText = (TextView) findViewById(R.id.add_more_info_gender_title);
		footerText = (TextView) findViewById(R.id.add_more_info_gender);
		maleIcon = (ImageView) findViewById(R.id.add_more_info_male_icon);
		femaleIcon = (ImageView) findViewById(R.id.add_more_info_female_icon);
		birthdayText = (TextView) findViewById(R.id.add_more_info_birthday_text);
		submitButton = (TextView) findViewById(R.id.add_more_info_submit);
		nicknameInput = (EditText) findViewById(R.id.add_more_info_nickname_input);

		nicknameInput.addTextChangedListener(new NicknameLengthWatcher(this));
		userInfo = LoginChecker.getInstance(getApplicationContext())
				.getUserInfo();
		Intent intent = getIntent();
		loginType = intent
				.getStringExtra("register_or_login");
		// Any other or missing extra loads neither profile, leaving the layout defaults in place.
		if ("register".equals(loginType)) {
			loadRegisterProfile();
		} else if ("login".equals(loginType)) {
			loadLoginProfile();
		}
		// Runs after the prefill so the submit button matches the loaded nickname and birthday
		// text.
		updateSubmitEnabled();

		registerOnGlobalLayoutListener();

		loadNickname();
	}

	private String savedNickname;

	private void loadNickname() {
		// Snapshot of the stored nickname that restoreNickname writes back later.
		savedNickname = userInfo.getNick();
	}

	private void registerOnGlobalLayoutListener() {
		listener = new LayoutListener(this);
		scrollView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
	}

	private void loadLoginProfile() {
		// 性别
		String gender = userInfo.getGender();
		// "0" means female, matching what fillUserInfo writes for a non-male choice; any other
		// value keeps the male default.
		if ("0".equals(gender) && isMale) {
			isMale = false;
		}
		updateGenderState();

		// 昵称
		nickname = userInfo.getNick();
		if (nickname != null && !"".equals(nickname)) {
			nicknameInput.setText(nickname);
			nicknameInput.setSelection(nicknameInput.getText().length());
		}

		// 生日
		birthdayMills = userInfo.getRegisterTime() * 1000L;
		if (birthdayMills > 0) {
			Date date = new Date();
			date.setTime(birthdayMills);
			String birthdayString = dateFormat.format(date);
			birthdayText.setText(birthdayString);
		} else {
			birthdayMills = 631152000000l;
			birthdayText.setText("1990-01-01");
		}

		// 头像
		originalImageUrl = userInfo.getIcon();
		if (originalImageUrl != null && !"".equals(originalImageUrl)) {
			avatarPlaceholder.setVisibility(View.GONE);
			avatarImage.setVisibility(View.VISIBLE);
			avatarImage.setImageUrl(originalImageUrl);
		}
		updateSubmitEnabled();
	}

	private void loadRegisterProfile() {

		// With the original URL set to null, any avatar picked later differs from it and is
		// uploaded.
		avatarImage.setDefaultImageResId(R.drawable.avatar_placeholder);
		avatarImage.setImageUrl(null);
		originalImageUrl = null;

		birthdayMills = 631152000000l;
		birthdayText.setText("1990-01-01");
		birthdayText.setTextColor(getResources().getColor(R.color.guide_birthday_text));

		if (userInfo != null) {
			nicknameInput.setText(userInfo.getNick());
			nickname = userInfo.getNick();
		}
	}

	final void pickImage() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, PICK_IMAGES);
	}

	final void capturePhoto() {
		Intent imageCaptureIntent = new Intent();
		imageCaptureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		// The target file is created before the camera starts so the camera can write into it
		// through EXTRA_OUTPUT.
		photoPath = createPhotoFile();
		File file = new File(photoPath);
		imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(imageCaptureIntent, TAKE_PHOTO);
	}

	private String createPhotoFile() {
		File dir = this
				.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// The name has the form icon<current millis>selfIcon.jpg, so each call gets a new file. On
		// an IOException the path is still returned; the result branches check that the file
		// exists before cropping.
		String fileNameString = "icon"
				+ String.valueOf(System.currentTimeMillis()) + "selfIcon"
				+ ".jpg";
		File file = new File(dir, fileNameString);
		try {
			FileUtil.makeDIRAndCreateFile(file.getAbsolutePath());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file.getAbsolutePath();
	}

    private void updateGenderState() {
        // Both layouts are cleared first so exactly one ends up selected, with the icons swapped
        // to match.
        femaleLayout.setSelected(false);
        maleLayout.setSelected(false);
        if (isMale) {
            maleIcon.setImageResource(R.drawable.gender_male_selected);
            maleLayout.setSelected(true);
            femaleIcon.setImageResource(R.drawable.gender_female_unselected);
        } else {
            femaleIcon.setImageResource(R.drawable.gender_female_selected);
            femaleLayout.setSelected(true);
            maleIcon.setImageResource(R.drawable.gender_male_unselected);
        }
    }

	private void showDatePicker() {
		// A zero value is replaced before seeding the picker. Calendar.MONTH is zero-based, which
		// is the form DatePickerDialog takes.
		if (birthdayMills == 0) {
			birthdayMills = 631152000000l; // 1990-1-1 000:00:00
		}
		final Calendar c = Calendar.getInstance();
		Date date = new Date();
		date.setTime(birthdayMills);
		c.setTime(date);
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		datePickerDialog = new DatePickerDialog(this,
				new DatePickerListener(this), year, month, day);
		datePickerDialog.show();
	}

	private DatePickerDialog datePickerDialog;

	final void dismissProcessing() {
		if (processingDialogFragment != null
				&& processingDialogFragment.isShowing()) {
			processingDialogFragment.dismiss();
			processingDialogFragment = null;
		}
	}

	private ProcessingDialogFragment processingDialogFragment;

	private RequestManager httpRequestManager;

	private ProfileResponseListener responseListener;

	private HttpRequest updateImageRequest;

    private void handleImagePath(Uri mCropUri) {
        if (mCropUri != null) {
            String imgPath = VideoUtil.getPath(getApplicationContext(),
                    getContentResolver(), mCropUri);
            if (imgPath != null) {
                // A Handler created here posts to the main thread, so CropPathRunnable runs after
                // onActivityResult returns. A path that cannot be resolved is ignored.
                new Handler().post(new CropPathRunnable(this, imgPath));
                updateSubmitEnabled();
            }
        }
    }

	private boolean isNumeric(String str) {
		// The * quantifier also matches an empty string: "12345" and "" count as numeric, while
		// "a1" does not.
		Pattern pattern = Pattern.compile("^[0-9]*$");
		Matcher isNum = pattern.matcher(str);
		if (isNum.matches()) {
			return true;
		} else {
			return false;
		}
	}

	private String originalImageUrl;

    final void refreshAvatar() {
        String imageUrl = userInfo.getIcon();
        avatarImage.setImageUrl(imageUrl);
    }

    /**
     * Without a loaded profile only a toast is shown. Otherwise a processing dialog opens, the
     * form is copied into userInfo, and the update request goes out with its result sent to
     * responseListener. dismissProcessing closes the dialog.
     */
    final void submitProfile() {
        if (userInfo == null) {
            ToastUtil.ToastShort(this, R.string.profile_not_loaded);
        } else {
            processingDialogFragment = DialogHelper.showProcessingDialog(this,
                    R.string.profile_submitting);
            String deviceId = NetworkUtils.getDeviceId(this);
            fillUserInfo();
            initRequestManager();
            HttpRequest request = RequestFactory.createUpdateUserInfoRequest(
                    this, deviceId, userInfo);
            httpRequestManager.sendRequest(
                    DataRequestType.DATA_REQUEST_TYPE_UPDATE_USER_INFO,
                    request, responseListener);
        }
    }

	/**
	 * Gender is stored as "1" or "0". Birthday milliseconds become seconds by integer division, so
	 * 631152000000 gives 631152000.
	 */
	private void fillUserInfo() {
		userInfo.setNick(nicknameInput.getText().toString());
		if (isMale) {
			userInfo.setGender("1");
		} else {
			userInfo.setGender("0");
		}
		userInfo.setRegisterTime(birthdayMills / 1000);
	}

	final void restoreNickname() {
		// Puts back the snapshot taken at load time and places the cursor at its end.
		if (savedNickname != null && !"".equals(savedNickname)) {
			nicknameInput.setText(savedNickname);
			nicknameInput.setSelection(savedNickname.length());
		}

	}

	final void startVideoGuide() {
		startActivity(new Intent(this, BrowseTutorialVideoActivity.class));
		// Finishing removes this screen from the task, so Back from the tutorial does not return
		// here.
		finish();
	}

    // Uploads the avatar first when it changed, otherwise saves the profile directly.
    private void uploadOrSave() {
        String deviceId = NetworkUtils.getDeviceId(this);
        // On register the original URL is null, so any non-null avatar is uploaded. What follows
        // the upload is left to responseListener.
        if (imageUrl != null && !imageUrl.equals(originalImageUrl)) {
            initRequestManager();
            updateImageRequest = RequestFactory.createUpdateImageRequest(
                    this, imageUrl, deviceId);
            httpRequestManager.sendRequest(
                    DataRequestType.DATA_REQUEST_TYPE_UPDATE_USER_IMAGE,
                    updateImageRequest, responseListener);
        } else {
            submitProfile();
        }
    }

    /**
     * Lazily creates the request manager and listener once; the image upload and the profile
     * update share them.
     */
    private void initRequestManager() {
        if (httpRequestManager == null) {
            httpRequestManager = new RequestManager(this);
        }
        if (responseListener == null) {
            responseListener = new ProfileResponseListener(this);
        }
    }

    /**
     * submitEnabled works as a latch, so the background drawable changes only on a transition
     * while setEnabled runs on every call. For example, a nickname of "  " trims to empty and
     * disables the button.
     */
    final void updateSubmitEnabled() {
        String nickname = nicknameInput.getText().toString().trim();
        String birthday = birthdayText.getText().toString().trim();
        if (submitEnabled) {
            if (TextUtils.isEmpty(nickname) || TextUtils.isEmpty(birthday)) {
                submitEnabled = false;
                submitButton.setBackground(getResources().getDrawable(
                        R.drawable.guide_submit_bg_disabled));
            }
        } else {
            if (!TextUtils.isEmpty(nickname) && !TextUtils.isEmpty(birthday)) {
                submitEnabled = true;
                submitButton.setBackground(getResources().getDrawable(
                        R.drawable.guide_submit_bg_enabled));
            }
        }
        submitButton.setEnabled(submitEnabled);
    }

    /**
     * Checks run in order: the avatar is required, then the nickname must not be all digits (an
     * empty nickname also fails here), then its length must not exceed MAX_LENGTH. On a nickname
     * failure the cursor moves to the end.
     */
    private void validateAndSubmit() {
        imageUrl = avatarImage.getImageUrl();
        if (imageUrl == null || "".equals(imageUrl)) {
            ToastUtil.ToastShort(getApplicationContext(),
                    R.string.avatar_required);
        } else {
            nickname = nicknameInput.getText().toString();
            if (isNumeric(nickname)) {
                ToastUtil.ToastShort(getApplicationContext(),
                        R.string.nickname_all_digits);
                nicknameInput.setSelection(nickname.length());
            } else if (nickname != null && nickname.length() > NicknameLengthWatcher.MAX_LENGTH) {
                ToastUtil.ToastShort(getApplicationContext(),
                        R.string.nickname_too_long);
                nicknameInput.setSelection(nickname.length());
            } else {
                uploadOrSave();
            }
        }
    }

	public void showPhotoSelectDialog() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction tx = fm.beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag(
				"MultiItemSelectDialogFragment");
		if (prev != null) {
			tx.remove(prev);
		}
		tx.addToBackStack(null);
		// Item ids reuse the request codes, so the selection listener can tell the camera from the
		// album.
		photoSelectDialogFragment = new MultiItemSelectDialogFragment();
		photoSelectDialogFragment.addItem(getString(R.string.photo_take),
				TAKE_PHOTO);
		photoSelectDialogFragment.addItem(getString(R.string.photo_pick_from_album),
				PICK_IMAGES);
		photoSelectDialogFragment.setListener(new PhotoSourceSelectListener(
				this));
		photoSelectDialogFragment.show(tx, "MultiItemSelectDialogFragment");
	}

	public void dismissPhotoSelectDialog() {
		if (null != photoSelectDialogFragment
				&& photoSelectDialogFragment.isShowing()) {
			photoSelectDialogFragment.dismiss();
			photoSelectDialogFragment = null;
		}
	}

	public void startCrop(Uri sourceUri, Uri mCropUri) {
		if (sourceUri != null) {
			this.mCropUri = mCropUri;
			String sourceFilePath = this.mCropUri.toString().replace(
					"file://", "");
			Intent cropIntent = new Intent(this, CropImage.class);
			cropIntent
					.putExtra("image-path", sourceFilePath);
			cropIntent.putExtra("scale", true);
			cropIntent.putExtra("aspectX", 1);
			cropIntent.putExtra("aspectY", 1);
			startActivityForResult(cropIntent, CROP);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		// Cancelled or failed results are ignored for all three request codes.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CROP:
				handleImagePath(mCropUri);
				break;
			case PICK_IMAGES:
				// The returned content URI is resolved to a file path; if no path results, nothing
				// further happens.
				String pickedImagePath = VideoUtil.getPath(
						getApplicationContext(), getContentResolver(),
						imageReturnedIntent.getData());
				if (pickedImagePath != null
						&& !TextUtils.isEmpty(pickedImagePath)) {
					File file = new File(pickedImagePath);
					if (file.exists()) {
						FileInputStream fileInputStream = null;
						try {
							fileInputStream = new FileInputStream(file);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						if (fileInputStream == null) {
							return;
						}
						// Copy the picked image into an app file so the crop works on a private copy.
						String photoPath = createPhotoFile();
						File photoFile = new File(photoPath);
						if (photoFile.exists()) {
							FileUtil.writeFile(photoPath, fileInputStream);
							// The crop reads the copy, so the picked original is never touched.
							startCrop(Uri.fromFile(file),
									Uri.fromFile(photoFile));
						}
					}
				}
				break;
			case TAKE_PHOTO:
				if (photoPath != null && !TextUtils.isEmpty(photoPath)) {
					File file = new File(photoPath);
					if (file.exists()) {
						// The camera output file is both the crop source and its destination.
						startCrop(Uri.fromFile(file), Uri.fromFile(file));
					}
				}
				break;
			}
		}
	}

	@Override
	protected ComponentName getComponent() {
		return getComponentName();
	}

	@Override
	public void onBackPressed() {
		// The first press only arms exit and shows a toast; ExitRunnable is posted to run after
		// 2000 ms.
		if (!exited) {
			exited = true;
			Toast.makeText(this, R.string.press_back_again_to_exit,
					Toast.LENGTH_SHORT).show();
			new Handler().postDelayed(new ExitRunnable(this),
					2000L);
		} else {
			// CLEAR_TOP with the "finish" action is sent to SplashActivity before this activity
			// finishes.
			Intent intent = new Intent(this, SplashActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setAction("finish");
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		QLog.d(TAG, "click id is " + id);
		switch (id) {
		case R.id.add_more_info_avatar_layout:
			showPhotoSelectDialog();
			break;
		case R.id.add_more_info_male:
			isMale = true;
			updateGenderState();
			break;
		case R.id.add_more_info_female:
			isMale = false;
			updateGenderState();
			break;
		case R.id.add_more_info_birthday_text:
			showDatePicker();
			break;
		case R.id.add_more_info_submit:
			validateAndSubmit();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the layout listener registered during initViews so the view tree no longer
		// references this activity.
		scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
	}

}
