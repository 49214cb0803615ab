/*
 * Lets the user pick background music for an MV from two tabs in a ViewPager, previews the chosen
 * track through the app-wide MusicPlayer, and returns the choice as a MusicItem. Selection state
 * lives in static fields, many of them package-visible, so it can be read or set from elsewhere in
 * the package. setResultParams decides what confirmSelection returns, and onCreate resets part of
 * that state and seeds it from the input_music_item extra. Player events arrive through
 * PlayerListener: state changes refresh both list adapters and record the track length, and
 * progress is forwarded to the handler.
 */
package com.iqiyi.share.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.share.listener.ShareListener;
import com.iqiyi.share.R;
import com.iqiyi.share.model.MusicItem;
import com.iqiyi.share.system.MusicPlayer;
import com.iqiyi.share.system.PlayerListener;
import com.iqiyi.share.system.PlayerState;
import com.iqiyi.share.ui.view.AlbumRightView;
import com.iqiyi.share.ui.view.CustomActionView;

import java.io.File;
import java.util.List;

public class MusicSettingForMVActivity extends BaseActivity implements 
		ViewPager.OnPageChangeListener, View.OnClickListener, ShareListener, PlayerListener {
	
	private AlbumRightView rightButton;
	private ViewPager viewPager;
	private TabPagerAdapter pagerAdapter;
	/**
	 * onProgress and selectTab both post work to this handler.
	 */
	private Handler handler = new MusicHandler(this);	
	private VolumeSeekbarListener pageListener = new VolumeSeekbarListener(this);
	private TextView firstTabView;
	private TextView secondTabView;
	int tabIndex;
	static MusicListAdapter listAdapter;
	static MvListAdapter mvAdapter;
	static TabFragment firstTabFragment;
	TabFragment secondTabFragment;
	com.iqiyi.share.ui.fragment.dialog.LoadingFragment currentFragment;
	private static String musicPath;
	static int startTime;
	static int endTime;
	static String musicName = null;
	static String title = null;
	static int mvIndex = 0;
	static int filterIndex = 0;
	static String selectedMusicPath;
	static MusicPlayer player;
	private static int selectedIndex;
	static String cachePath;
	static String currentMusicPath = null;
	static MusicItem musicItem = new MusicItem();
	static String currentName;
	static List loadedMusicList = null;
	static List loadedMvList = null;
	
	private static boolean hasPreselectedItem;
	
	/**
	 * Records what confirmSelection will return. With preselected true, confirm returns RESULT_OK
	 * with an empty intent, whatever the path and index.
	 */
	public static void setResultParams(
			boolean preselected, String path, int index) {
		hasPreselectedItem = preselected;
		selectedMusicPath = path;
		selectedIndex = index;
	}
	
	/**
	 * Returns an empty string for null or blank input. Otherwise it replaces slash, colon, comma
	 * and question mark with underscores, so "a/b:c?" becomes "a_b_c_". Other characters,
	 * including surrounding spaces, are kept.
	 */
	public static String sanitizeFileName(String str) {
		String out = "";
		try {
			if (str != null) {
				if (!"".equals(str.trim())) {
					out = str.replace('/', '_').replace(':', '_').replace(',', '_')
							.replace('?', '_');
				}
			}
		} catch (Exception ix) {
			ix.printStackTrace();
		}
		
		return out;
	}
	
	/**
	 * Only 0 and 1 restyle the tab labels, swapping the selected flag and the two text colours;
	 * any other index is only stored. Each call also schedules a FrameSegment on the handler 500
	 * ms later.
	 */
	private void selectTab(int index) {
		tabIndex = index;
		if (tabIndex == 0) {
			secondTabView.setSelected(false);
			firstTabView.setSelected(true);
			firstTabView.setTextColor(0xffffffff);
			secondTabView.setTextColor(0xff00c662);
		} else if (tabIndex == 1) {
			secondTabView.setSelected(true);
			firstTabView.setSelected(false);
			firstTabView.setTextColor(0xff00c662);
			secondTabView.setTextColor(0xffffffff);
		}
		
		handler.postDelayed(new FrameSegment(this), 500L);
	}
	
	private void finishActivity() {
		finish();
	}
	
	/**
	 * Three outcomes: a preselected state returns RESULT_OK with an empty intent, and no selected
	 * path returns RESULT_CANCELED. Otherwise the file must exist; if it does not, a toast shows
	 * and the screen stays open.
	 */
	final void confirmSelection() {
		if (hasPreselectedItem) {
			setResult(Activity.RESULT_OK, new Intent());
			finishActivity();
		} else if (selectedMusicPath == null || "".equals(selectedMusicPath)) {
			setResult(Activity.RESULT_CANCELED);
			finishActivity();
		} else {
			File selectedFile = new File(selectedMusicPath);
			if (!selectedFile.exists()) {
				Toast.makeText(this, R.string.music_file_missing, Toast.LENGTH_SHORT).show();
			} else {
				Intent resultIntent = new Intent();
				MusicItem musicItem = new MusicItem();
				musicItem.setMusicName(musicName);
				musicItem.setTitle(title);
				musicItem.setPath(selectedMusicPath);
				musicItem.setIndex(selectedIndex);
				musicItem.setCurrentName(currentName);
				musicItem.setStartTime(startTime);
				// Duration comes from the length recorded on STATE_PREPARED: startTime 2000 and
				// endTime 180000 give 178000.
				musicItem.setDuration(endTime - startTime);
				
				resultIntent.putExtra("output_music_item", musicItem);
				setResult(Activity.RESULT_OK, resultIntent);
				finishActivity();
			}
		}
	}
	
	@Override
	protected ActionBar setupActionBar(String subtitle) {
		// Builds the bar with a back label and creates rightButton. onCreate relies on this
		// running before it attaches the confirm listener.
		ActionBar actionBar = super.setupActionBar(
				getString(R.string.common_back), subtitle);
		
		CustomActionView actionView = (CustomActionView) actionBar.getCustomView();
		rightButton = new AlbumRightView(this);
		rightButton.getButton().setText(R.string.common_confirm);
		actionView.setActionView(rightButton);
		actionView.getLeftView().setOnClickListener(new Frame(this));
		
		return actionBar;
	}
	
	@Override
	protected ComponentName getActivityComponent() {
		return getComponentName();
	}
	
	@Override
	public void onPageSelected(int position) {
		selectTab(position);
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onProgress(int position, int duration) {
		// Progress goes to the handler as message 512, with position in arg1 and duration in arg2.
		handler.sendMessage(handler.obtainMessage(512, position, duration));
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	
	@Override
	public void onPlayerStateChanged(String path, PlayerState newState) {
		// Both adapters, when present, are refreshed on every state change so their rows can
		// reflect the new state.
		if (mvAdapter != null) {
			mvAdapter.notifyDataSetChanged();
		}
		
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
		
		if (newState == PlayerState.STATE_PREPARED) {
			// endTime takes the prepared track's length, which confirmSelection uses to compute
			// the duration.
			endTime = MusicPlayer.getInstance(this).getDuration();
		}
		
		if (newState == PlayerState.STATE_COMPLETE) {
			// On completion the player is reset, reloaded with currentMusicPath and moved to
			// startTime. Nothing here starts playback again.
			MusicPlayer.getInstance(this).reset();
			if (currentMusicPath != null) {
				MusicPlayer.getInstance(this).setDataSource(currentMusicPath);
				MusicPlayer.getInstance(this).seekTo(startTime);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Tapping a tab pages to it and refreshes the other tab's fragment.
		if (id == R.id.im_first_tab) {
			viewPager.setCurrentItem(0, true);
			secondTabFragment.refresh();
		} else if (id == R.id.im_second_tab) {
			viewPager.setCurrentItem(1, true);
			firstTabFragment.refresh();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_setting_mv);
		// Default title, which the input item's title, or the no-music title, may replace below.
		title = getString(R.string.music_original_title);
		cachePath = getApplicationContext().getFilesDir().getAbsolutePath()
				+ File.separator + "music/cache/mv_music_list.dat";
		setupActionBar(getResources().getString(R.string.music_setting_title));
		firstTabView = (TextView) findViewById(R.id.im_first_tab);
		secondTabView = (TextView) findViewById(R.id.im_second_tab);
		firstTabView.setSelected(true);
		
		secondTabView.setOnClickListener(this);
		firstTabView.setOnClickListener(this);
		// Static state survives from earlier visits, so these fields are reset on every create.
		hasPreselectedItem = false;
		startTime = 0;
		musicName = null;
		
		viewPager = (ViewPager) findViewById(R.id.im_pager);
		pagerAdapter = new TabPagerAdapter(this, getFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		
		selectTab(0);
		// rightButton exists only because setupActionBar ran above.
		rightButton.setOnClickListener(new OnVideoCropListener(this));
		Intent intent = getIntent();
		musicItem = (MusicItem) intent.getSerializableExtra("input_music_item");
		musicPath = musicItem.getPath();
		musicName = musicItem.getMusicName();
		if (!TextUtils.isEmpty(musicItem.getTitle())) {
			title = musicItem.getTitle();
		}
		mvIndex = getIntent().getIntExtra("input_mv_index", 0);
		filterIndex = getIntent().getIntExtra("input_filter_index", 0);
		player = MusicPlayer.getInstance(this);
		player.addListener(this);
		// A non-empty input path is loaded and prepared for preview and becomes the current
		// selection. An empty one sets the name to net_null and marks the state preselected, so
		// confirm returns RESULT_OK with an empty intent.
		if (!TextUtils.isEmpty(musicPath)) {
			currentMusicPath = musicPath;
			player.setDataSource(musicPath);
			player.prepare();
			setResultParams(false, musicPath, musicItem.getIndex());
			viewPager.setCurrentItem(musicItem.getIndex(), true);
		} else {
			musicName = "net_null";
			setResultParams(true, null, 0);
			title = getString(R.string.music_none_title);
		}
	}

	/**
	 * The player is shared by the whole app; it stops telling this screen once it is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		player.removeListener(this);
	}
}
