/*
 * The states that MusicPlayer moves through and reports to its listeners.
 */
package com.iqiyi.share.system;

/**
 * MusicPlayer 的状态。
 */
public enum PlayerState {
	STATE_IDLE,
	STATE_PREPARED,
	STATE_PLAYING,
	STATE_PAUSED,
	STATE_COMPLETE,
	STATE_ERROR
}
