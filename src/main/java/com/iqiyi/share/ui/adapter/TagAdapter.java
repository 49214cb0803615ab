package com.iqiyi.share.ui.adapter;

import android.widget.BaseAdapter;

/**
 * Adapter of a {@link com.iqiyi.share.ui.view.SelectedTagLayout}: one TextView per tag. A tag
 * the user may remove by tapping it is an enabled item ({@link #isEnabled(int)}).
 */
public abstract class TagAdapter extends BaseAdapter {
}
