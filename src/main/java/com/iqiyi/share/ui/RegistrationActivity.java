/*
 * Shows the daily sign-in screen. It has a horizontal card list whose selected item's bitmap fills
 * a banner, plus the stored points, streak length and the points the next sign would earn.
 * onCreate binds the views, asks the DataLoader for sign data, fills the counters and may send an
 * init request. The sign reply reaches onRequestResult, which loads the cards and opens
 * RegistrationDialogActivity if today is unsigned. Sign state comes from the last-sign and system
 * times held by NetworkUtils, compared as yyyy-MM-dd days in GMT+8.
 */
package com.iqiyi.share.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.share.utils.QLog;
import com.android.iqiyi.sdk.http.request.HttpRequest;
import com.iqiyi.share.R;
import com.iqiyi.share.controller.net.api.FollowListController;
import com.iqiyi.share.controller.util.NetworkUtils;
import com.iqiyi.share.data.DataRequestType;
import com.iqiyi.share.data.callback.RecommendCallback;
import com.iqiyi.share.data.loader.DataLoader;
import com.iqiyi.share.data.request.RequestManager;
import com.iqiyi.share.system.ActivityNavigator;
import com.iqiyi.share.system.TimeFormatter;
import com.iqiyi.share.ui.view.CoinsListener;
import com.iqiyi.share.ui.view.ItemChangeListener;
import com.iqiyi.share.ui.view.RegistrationHorizontal;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class RegistrationActivity extends Activity implements
		View.OnClickListener, RecommendCallback, ItemChangeListener,
		CoinsListener {

	// constants
	public static final String TAG = RegistrationActivity.class.getSimpleName();
	// views
	private RegistrationHorizontal cardView;
	private TextView titleText;
	private TextView closeButton;
	private TextView actionButton;
	private TextView dayCountText;
	private TextView totalText;
	private TextView nextLevelText;
	private TextView signStatusText;
	private RelativeLayout signCard;
	ImageView bannerImage;
	// for video result cards
	private List videoCards = new ArrayList(6);
	private int cardIndex = 0;
	Bitmap currentBitmap;
	/**
	 * Indexed by card position. onItemChanged reads each entry as a WeakReference to a Bitmap, and
	 * a missing or null entry sends it to CardBitmapThread. padBitmapRefs fills this list with one
	 * null per card received.
	 */
	ArrayList bitmapRefs = new ArrayList(6);
	/**
	 * Set when the dialog activity is started and cleared when today's sign is already recorded.
	 */
	private boolean dialogLaunched;
	private DataLoader requestManager;

	Handler handler = new RegistrationHandler(this);

	/**
	 * Parses both yyyy-MM-dd strings as midnight GMT+8 and returns the whole days from smdate to
	 * bdate. The millisecond gap is divided by 86,400,000 and truncated, so consecutive days give
	 * 1 and the same day gives 0. The result is negative when bdate is earlier. Malformed strings
	 * throw ParseException.
	 */
	private int daysBetween(String smdate, String bdate)
			throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		Calendar cal = Calendar.getInstance();
		cal.setTime(sdf.parse(smdate));
		long time1 = cal.getTimeInMillis();
		cal.setTime(sdf.parse(bdate));
		long time2 = cal.getTimeInMillis();
		long between_days = (time2 - time1) / (1000 * 3600 * 24);

		return Integer.parseInt(String.valueOf(between_days));
	}

	/**
	 * Must run after onCreate assigns cardView, because it calls cardView.setSelection. The sign
	 * card starts disabled, and updateSignState enables it once cards arrive and today is
	 * unsigned.
	 */
	private void initViews() {
		titleText = (TextView) findViewById(R.id.src_title);
		closeButton = (TextView) findViewById(R.id.src_back_image);
		actionButton = (TextView) findViewById(R.id.src_message);
		actionButton.setOnClickListener(this);
		// set texts
		titleText.setText(getString(R.string.src_registration_title));
		titleText.setTextColor(getResources().getColor(R.color.black_text));
		// The rules button shows only its icon background, so its text is blanked.
		actionButton.setText("");
		actionButton.setBackground(getResources().getDrawable(
				R.drawable.rules_icon));
		closeButton.setBackground(getResources().getDrawable(R.drawable.back));

		dayCountText = (TextView) findViewById(R.id.src_day_count);
		totalText = (TextView) findViewById(R.id.src_total_text);
		nextLevelText = (TextView) findViewById(R.id.src_next_level);

		bannerImage = (ImageView) findViewById(R.id.src_list_banner);
		// card view
		cardView.setSelection(0);

		signStatusText = (TextView) findViewById(R.id.src_sign_status);
		closeButton.setOnClickListener(this);
		signCard = (RelativeLayout) findViewById(R.id.src_sign);
		signCard.setOnClickListener(this);
		signCard.setEnabled(false);

	}

	/**
	 * Replaces the card list, but an empty list returns early and keeps the current cards.
	 * Otherwise it resets the view, hands it the new list, adds one bitmap slot per card, selects
	 * the first card and then re-evaluates today's sign state.
	 */
	private void updateVideoCards(List cards) {
		QLog.d(TAG, "updateVideoCard() size=" + cards.size());

		if (cards == null || cards.size() == 0) {
			return;
		}

		cardView.reset();

		videoCards = cards;

		cardView.setCards(cards);

		padBitmapRefs(cards.size());

		cardView.setSelection(0);

		updateSignState();

	}

	/**
	 * When today is unsigned, shows the sign label, launches the dialog (only if online) and
	 * enables the sign card. Otherwise it shows the signed label.
	 */
	private void updateSignState() {
		if (hasSignedToday()) {
			signStatusText.setText(getString(R.string.src_registration_signed));
			dialogLaunched = false;

		} else {
			signStatusText.setText(getString(R.string.src_register_sign_btn));
			// dialog
			showRegistrationDialog();

			signCard.setEnabled(true);
		}
	}

	/**
	 * Appends without clearing, so every batch of cards lengthens the list by its size.
	 */
	private void padBitmapRefs(int size) {
		for (int n = 0; n < size; n++) {
			bitmapRefs.add(null);
		}
	}

	/**
	 * Maps a streak length to the points for one sign: 0–2 gives 3, 3–6 gives 5, 7–14 gives 7,
	 * 15–29 gives 9, and 30 or more gives 10. Negative input keeps the default of 3. Example: 5
	 * days falls in 3–6, so it returns 5.
	 */
	private int getLevelForDays(int days) {
		int level = 3;

		if (days >= 0 && days < 3) {
			level = 3;
		} else if (days >= 3 && days < 7) {
			level = 5;
		} else if (days >= 7 && days < 15) {
			level = 7;
		} else if (days >= 15 && days < 30) {
			level = 9;
		} else if (days >= 30) {
			level = 10;
		}

		return level;
	}

	/**
	 * Formats both stored times as GMT+8 calendar days and reports signed only when the two days
	 * match. When both times are 0 the days would match on the epoch day, so that case is counted
	 * as unsigned.
	 */
	private boolean hasSignedToday() {
		final long lastSign = NetworkUtils.getLastSignTime(this);
		final long sysTime = NetworkUtils.getSystemTime(this);

		Date lastSignDate = new Date(lastSign);
		Date sysDate = new Date(sysTime);

		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		df.setTimeZone(TimeZone.getTimeZone("GMT+8"));

		String lastSignStr = df.format(lastSignDate);
		String sysStr = df.format(sysDate);

		QLog.d(TAG, "lastSign=" + lastSign);
		QLog.d(TAG, "sysTime=" + sysTime);
		QLog.d(TAG, "lastSignStr=" + lastSignStr);
		QLog.d(TAG, "sysStr=" + sysStr);

		boolean hasSigned = false;
		if (!lastSignStr.equals(sysStr) || (sysTime == 0 && lastSign == 0)) {

			QLog.d(TAG, "not sign.");
			{
				hasSigned = false;
			}
		} else {
			QLog.d(TAG, "has signed.");

			hasSigned = true;
		}

		return hasSigned;
	}

	/**
	 * Returns 1 when the last sign fell on the previous GMT+8 day and 2 when it was two or more
	 * days ago. It returns -1 for the same day, a later day, or a parse failure. Example: a last
	 * sign at 23:00 and a system time of 01:00 the next day format to days 24 hours apart, so the
	 * result is 1.
	 */
	private int getSignStatus() {
		final long lastSign = NetworkUtils.getLastSignTime(this);
		final long sysTime = NetworkUtils.getSystemTime(this);

		Date lastSignDate = new Date(lastSign);
		Date sysDate = new Date(sysTime);

		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		df.setTimeZone(TimeZone.getTimeZone("GMT+8"));

		String lastSignStr = df.format(lastSignDate);
		String sysStr = df.format(sysDate);

		int status = -1;
		try {
			int betweenDays = daysBetween(lastSignStr, sysStr);
			if (betweenDays == 1) {
				// continued
				status = 1;
			} else if (betweenDays > 1) {
				// discontinued
				status = 2;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return status;
	}

	/**
	 * Without network nothing opens and dialogLaunched keeps its value.
	 */
	private void showRegistrationDialog() {
		if (TimeFormatter.isNetworkAvailable(this)) {
			Intent intent = new Intent(this, RegistrationDialogActivity.class);
			startActivity(intent);

			dialogLaunched = true;
		}
	}

	/**
	 * Passes this activity as the callback; onRequestResult handles the DATA_REQUEST_TYPE_SIGN
	 * reply.
	 */
	private void requestSignData() {
		requestManager.requestData(DataRequestType.DATA_REQUEST_TYPE_SIGN,
				this);
	}

	/**
	 * dayCountText shows the stored points, totalText shows the streak, and nextLevelText shows
	 * what the next sign would earn. Example: a streak of 2 shows getLevelForDays(3) = 5.
	 */
	private void refreshSignInfo() {
		dayCountText.setText(String.valueOf(NetworkUtils
				.getSignPoints(this)));

		totalText.setText(String.valueOf(NetworkUtils
				.getSignDays(this)));
		nextLevelText.setText(String.valueOf(getLevelForDays(NetworkUtils
				.getSignDays(this) + 1)));
	}

	/**
	 * Sends the init request when this activity is on top, or when it was started with
	 * key_push_from_background set to true. Otherwise nothing is sent.
	 */
	private void handleLaunchIntent() {
		if (TimeFormatter.isTopActivity(getApplicationContext(), getComponentName())) {
			requestInitData();
		} else {
			Intent i = getIntent();
			if (i != null
					&& i.getBooleanExtra(
							"key_push_from_background", false)) {
				requestInitData();
			}
		}
	}

	/**
	 * The reply goes to InitRequestCallback, not to onRequestResult.
	 */
	private void requestInitData() {
		RequestManager rm = new RequestManager(this);
		HttpRequest request = FollowListController.createRequest(this, 4);
		rm.sendRequest(DataRequestType.DATA_REQUEST_TYPE_INIT, request, new InitRequestCallback(this));
	}

	/**
	 * Re-reads the stored counters after coins change. The index is not used.
	 */
	@Override
	public void onCoinsSpent(int index) {
		refreshSignInfo();
	}

	/**
	 * Shows the bitmap cached for this position in the banner if its weak reference still holds
	 * it. Otherwise it starts a CardBitmapThread with the supplied bitmap and position.
	 */
	@Override
	public void onItemChanged(int position, Bitmap bmp) {
		QLog.d(TAG, "onItemChange() bmp=" + bmp);

		Bitmap bmpRef = null;
		// A position past the end of the list counts as not cached, so get is not called out of
		// range.
		if (bitmapRefs.size() - 1 < position
				|| (WeakReference) bitmapRefs.get(position) == null) {
			bmpRef = null;
		} else {
			bmpRef = (Bitmap) ((WeakReference) bitmapRefs.get(position)).get();
		}

		if (bmpRef == null) {
			QLog.d(TAG, "onItemChange() bitmapWeakReference=null");

			Thread t = new CardBitmapThread(this, bmp, position);

			t.start();
		} else {
			QLog.d(TAG, "onItemChange() bitmapWeakReference=" + bmpRef);
			currentBitmap = bmpRef;

			if (currentBitmap != null) {
				bannerImage.setImageBitmap(currentBitmap);
			}
		}

	}

	/**
	 * object[0] must hold the request type. For sign requests, object[1] is used only when it is a
	 * List; other types and shapes are ignored.
	 */
	@Override
	public void onRequestResult(Object... object) {
		Object o0 = object[0];
		if (o0 instanceof DataRequestType) {
			DataRequestType type = (DataRequestType) o0;
			if (type == DataRequestType.DATA_REQUEST_TYPE_SIGN) {
				Object o1 = object[1];
				if (o1 instanceof List) {
					List cards = (List) o1;
					updateVideoCards(cards);
				}

			}
		}

	}

	@Override
	public void onRequestFailed(Object... object) {

	}

	@Override
	public void onClick(View source) {
		switch (source.getId()) {
		case R.id.src_sign:
			// The sign card opens the dialog, and the dialog is what records the sign.
			showRegistrationDialog();
			break;
		case R.id.src_back_image:
			finish();
			break;
		case R.id.src_message:
			startActivity(ActivityNavigator.getRulesIntent(this));
			break;
		}
	}

	/**
	 * cardView must be found before initViews, which uses it. refreshSignInfo shows the stored
	 * values at once, before the sign request completes.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration_activity);

		requestManager = new DataLoader(this);

		// card view
		cardView = (RegistrationHorizontal) findViewById(R.id.horizontal_list_view);
		cardView.setItemChangeListener(this);

		initViews();
		requestSignData();
		refreshSignInfo();

		handleLaunchIntent();

	}

	/**
	 * Also runs on return from the dialog, so the counters and label reflect what the dialog
	 * stored. A gap of two or more days sets the streak to 0 before the counters are shown.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (getSignStatus() == 2) {
			NetworkUtils.setSignDays(this, 0);
		}

		refreshSignInfo();

		if (hasSignedToday()) {
			// Once today is signed, the card stops taking clicks; enabling is left to
			// updateSignState.
			signCard.setEnabled(false);
			signStatusText.setText(getString(R.string.src_registration_signed));
		} else {
			signStatusText.setText(getString(R.string.src_register_sign_btn));
		}
	}

}
