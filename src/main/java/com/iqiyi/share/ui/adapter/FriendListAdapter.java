package com.iqiyi.share.ui.adapter;

import android.widget.BaseAdapter;

/**
 * An adapter of the friends' video list (FriendVideosActivity): the feed itself or a wrapper
 * adding a header row to it.
 */
public abstract class FriendListAdapter extends BaseAdapter {
}
