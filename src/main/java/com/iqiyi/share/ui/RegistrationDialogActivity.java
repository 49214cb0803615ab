/*
 * Records one daily sign from a dialog-style screen. Tapping the sign text while online updates
 * the stored streak, adds points for the new streak and stamps the last-sign time, then closes.
 * Without network it shows a wait toast and closes. The level icon reflects the streak the next
 * sign would reach. Back is consumed, and onClick finishes only for the sign text.
 */
package com.iqiyi.share.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.share.utils.ToastUtil;
import com.iqiyi.share.R;
import com.iqiyi.share.controller.util.NetworkUtils;
import com.iqiyi.share.system.TimeFormatter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class RegistrationDialogActivity extends Activity implements View.OnClickListener {

	// views
	private RelativeLayout rootLayout;
	private TextView confirmText;
	private ImageView levelIcon;

	/**
	 * Same table as in RegistrationActivity: 0–2 gives 3, 3–6 gives 5, 7–14 gives 7, 15–29 gives
	 * 9, and 30 or more gives 10.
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
	 * Whole GMT+8 days from smdate to bdate, truncated; consecutive days give 1.
	 */
	private int daysBetween(String smdate, String bdate) throws ParseException {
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

	private void initViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.rst_rl_coin);
		rootLayout.setOnClickListener(this);

		confirmText = (TextView) findViewById(R.id.rst_sign);
		confirmText.setOnClickListener(this);

		levelIcon = (ImageView) findViewById(R.id.rst_levelIcon);

		updateLevelIcon();
	}

	/**
	 * Uses the stored streak plus one, the streak after this sign, with the same bounds as
	 * getLevelForDays. Example: a streak of 2 gives 3, so the steel icon is shown.
	 */
	private void updateLevelIcon() {
		int level = NetworkUtils.getSignDays(this) + 1;
		if (level >= 0 && level < 3) {
			levelIcon.setImageResource(R.drawable.wood);
		} else if (level >= 3 && level < 7) {
			levelIcon.setImageResource(R.drawable.steel);
		} else if (level >= 7 && level < 15) {
			levelIcon.setImageResource(R.drawable.platinum);
		} else if (level >= 15 && level < 30) {
			levelIcon.setImageResource(R.drawable.gold);
		} else if (level >= 30) {
			levelIcon.setImageResource(R.drawable.diamon);
		}
	}

	/**
	 * Returns 1 for the previous day, 2 for a gap of two or more days, and -1 otherwise, including
	 * a parse failure.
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration_dialog_activity);

		initViews();
	}

	@Override
	public void onClick(View source) {
		switch (source.getId()) {
		case R.id.rst_sign:
			if (TimeFormatter.isNetworkAvailable(this)) {
				// Points are added after the streak changes, so they are based on the streak this
				// sign reaches. Example: a stored streak of 2 earns getLevelForDays(3) = 5.
				int status = getSignStatus();
				
				// A first-ever sign has a last-sign time of 0, so the gap is large and the status
				// is 2. The streak becomes 1 and the sign earns getLevelForDays(1) = 3.
				if (status == 1) {
					NetworkUtils.setSignDays(this, NetworkUtils.getSignDays(this) + 1);
				} else if (status == 2) {
					NetworkUtils.setSignDays(this, 1);
				}
				if (status != -1) {
					NetworkUtils.setSignPoints(this,NetworkUtils.getSignPoints(this) + getLevelForDays(NetworkUtils.getSignDays(this)));
				}
				// Stamped for every status, including -1, which changes no counters.
				NetworkUtils.setLastSignTime(this,NetworkUtils.getSystemTime(this));

			} else {
				ToastUtil.ToastShort(this, R.string.common_wait);
			}
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return true;

		default:
			break;
		}

		return false;
	}

}
