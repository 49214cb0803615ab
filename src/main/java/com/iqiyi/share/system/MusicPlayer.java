/*
 * Plays one audio file at a time through a single shared MediaPlayer, replaced on each
 * setDataSource. Callers call setDataSource, then prepare, or seekTo, which prepares if needed.
 * onPrepared starts playback, and while playing, progressTask reports position every 200 ms on the
 * main looper. Every state change goes through setState, which notifies a snapshot of the
 * listeners and stops progress reports unless the new state is PLAYING. reset releases the player
 * and returns to IDLE without notifying anyone.
 */
package com.iqiyi.share.system;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.iqiyi.share.utils.QLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 试听配乐的播放器（全应用一个）。setDataSource 后 prepare 异步准备，准备好即开始播放；状态变化和播放
 * 进度告诉登记的监听者。
 */
public class MusicPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {

	private static final String TAG = "MusicPlayer";
	private static final long PROGRESS_INTERVAL_MS = 200;

	private static MusicPlayer instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<PlayerListener> listeners = new ArrayList<>();
	private MediaPlayer player;
	private String path;
	private PlayerState state = PlayerState.STATE_IDLE;

	/**
	 * Reschedules itself only while the player exists and is PLAYING; any other state ends the
	 * loop on the next run.
	 */
	private final Runnable progressTask = new Runnable() {
		@Override
		public void run() {
			if (player != null && state == PlayerState.STATE_PLAYING) {
				int position = player.getCurrentPosition();
				int duration = player.getDuration();
				// Iterates over a copy so a listener can add or remove listeners from inside its
				// callback.
				for (PlayerListener listener : new ArrayList<>(listeners)) {
					listener.onProgress(position, duration);
				}
				handler.postDelayed(this, PROGRESS_INTERVAL_MS);
			}
		}
	};

	private MusicPlayer() {
	}

	public static synchronized MusicPlayer getInstance(Context context) {
		if (instance == null) {
			instance = new MusicPlayer();
		}
		return instance;
	}

	public void addListener(PlayerListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(PlayerListener listener) {
		listeners.remove(listener);
	}

	public String getPath() {
		return path;
	}

	public PlayerState getState() {
		return state;
	}

	/**
	 * 换成另一首（之前的播放停止）
	 */
	public void setDataSource(String path) {
		// Releases any earlier player first, so its callbacks and pending seek do not carry over.
		// If the path cannot be set, the state becomes ERROR and prepare then does nothing.
		reset();
		this.path = path;
		player = new MediaPlayer();
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		try {
			player.setDataSource(path);
		} catch (IOException e) {
			QLog.e(TAG, "setDataSource " + path + " failed: " + e);
			setState(PlayerState.STATE_ERROR);
		}
	}

	/**
	 * 异步准备，准备好后开始播放
	 */
	public void prepare() {
		if (player == null || state == PlayerState.STATE_ERROR) {
			return;
		}
		try {
			player.prepareAsync();
			// Marks that prepareAsync is in progress, so that seekTo does not start a second
			// prepare before onPrepared.
			preparing = true;
		} catch (IllegalStateException e) {
			QLog.e(TAG, "prepare " + path + " failed: " + e);
			setState(PlayerState.STATE_ERROR);
		}
	}

	/**
	 * 跳到 position（毫秒）；还没准备好时先准备，准备好后从该位置开始
	 */
	public void seekTo(int position) {
		if (player == null) {
			return;
		}
		// Before preparation the position is kept and applied in onPrepared. For example,
		// seekTo(30000) right after setDataSource stores 30000, prepares, and playback starts at
		// 30 s.
		if (state == PlayerState.STATE_IDLE) {
			pendingSeek = position;
			if (!preparing) {
				prepare();
			}
		} else if (state != PlayerState.STATE_ERROR) {
			player.seekTo(position);
		}
	}

	private int pendingSeek = -1;
	private boolean preparing;

	public int getDuration() {
		if (player == null || state == PlayerState.STATE_IDLE || state == PlayerState.STATE_ERROR) {
			return 0;
		}
		return player.getDuration();
	}

	public void pause() {
		if (player != null && state == PlayerState.STATE_PLAYING) {
			player.pause();
			setState(PlayerState.STATE_PAUSED);
		}
	}

	/**
	 * 停止并释放当前的一首
	 */
	public void reset() {
		// Removing the progress callback before releasing stops progressTask from calling a
		// released player.
		handler.removeCallbacks(progressTask);
		if (player != null) {
			player.release();
			player = null;
		}
		pendingSeek = -1;
		preparing = false;
		state = PlayerState.STATE_IDLE;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		setState(PlayerState.STATE_PREPARED);
		// The pending seek is applied before start, then cleared to -1 so a later prepare does not
		// reuse it.
		if (pendingSeek >= 0) {
			mp.seekTo(pendingSeek);
			pendingSeek = -1;
		}
		// Listeners see PREPARED and then PLAYING back to back; progress reporting starts only
		// after PLAYING is set.
		mp.start();
		setState(PlayerState.STATE_PLAYING);
		handler.post(progressTask);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		setState(PlayerState.STATE_COMPLETE);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		QLog.e(TAG, "play " + path + " error " + what + "/" + extra);
		setState(PlayerState.STATE_ERROR);
		// Returning true marks the error as handled, so MediaPlayer does not go on to call
		// onCompletion.
		return true;
	}

	private void setState(PlayerState newState) {
		state = newState;
		// Leaving PLAYING for any other state, such as PAUSED, COMPLETE or ERROR, cancels the
		// scheduled progress reports.
		if (newState != PlayerState.STATE_PLAYING) {
			handler.removeCallbacks(progressTask);
		}
		for (PlayerListener listener : new ArrayList<>(listeners)) {
			listener.onPlayerStateChanged(path, newState);
		}
	}
}
