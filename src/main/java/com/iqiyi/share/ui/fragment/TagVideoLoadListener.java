package com.iqiyi.share.ui.fragment;

/**
 * Set on a TagVideoFragmentBase by the screen showing the tag's videos, so the screen can follow
 * the list's loading.
 */
public interface TagVideoLoadListener {
}
