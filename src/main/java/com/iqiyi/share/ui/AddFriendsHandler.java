/*
 * Runs on the main looper and turns messages from the add-friends entry page and the contact
 * loader into fragment changes on the activity. Each entry message adds a fragment under its tag
 * and then sets a title state. MSG_CONTACTS passes its own message code as the title state, while
 * the two search messages pass TITLE_QQ or TITLE_SEARCH. The section message acts only while the
 * phone-contact fragment is attached, so it depends on MSG_CONTACTS having been handled first.
 */
package com.iqiyi.share.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentManager;

import com.iqiyi.share.ui.fragment.PhoneContactFragment;
import com.iqiyi.share.ui.fragment.SeekBarFragment;
import com.iqiyi.share.ui.fragment.UserSearchFragment;

import java.util.List;

/**
 * 加好友页面（AddFriendsActivity）的主线程 Handler。入口页（AddFriendsFragment）选了一项：
 * MSG_CONTACTS 打开手机通讯录，MSG_QQ / MSG_WEIBO 打开找用户的页面（标题分别为 QQ 好友、搜索好友，
 * 后者带邀请按钮）；通讯录读好后（MSG_CONTACT_SECTIONS，obj 为 {字母列表, 位置列表}）显示右侧的快速
 * 索引栏。
 */
class AddFriendsHandler extends Handler {

	static final int MSG_CONTACTS = 201;
	static final int MSG_QQ = 202;
	static final int MSG_WEIBO = 203;
	static final int MSG_CONTACT_SECTIONS = 204;

	/** 标题状态：QQ 好友 */
	static final int TITLE_QQ = 2021;
	/** 标题状态：搜索好友，带邀请按钮 */
	static final int TITLE_SEARCH = 2022;

	private final AddFriendsActivity activity;

	AddFriendsHandler(AddFriendsActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages still queued when the activity is closing are dropped, so no fragment is added
		// to a finishing activity.
		if (activity.isFinishing()) {
			return;
		}
		switch (msg.what) {
		case MSG_CONTACTS:
			activity.addFragment(new PhoneContactFragment(), PhoneContactFragment.TAG);
			// The title state here is the message code itself (201), not one of the TITLE_
			// constants.
			activity.updateActionBarTitle(MSG_CONTACTS);
			break;
		case MSG_QQ:
			activity.addFragment(new UserSearchFragment(), UserSearchFragment.TAG);
			activity.updateActionBarTitle(TITLE_QQ);
			break;
		case MSG_WEIBO:
			activity.addFragment(new UserSearchFragment(), UserSearchFragment.TAG);
			activity.updateActionBarTitle(TITLE_SEARCH);
			break;
		case MSG_CONTACT_SECTIONS:
			// obj must be a two-element array, with the letter list at index 0 and the position
			// list at index 1; any other shape fails at the cast or index in showSections.
			showSections((Object[]) msg.obj);
			break;
		default:
			break;
		}
	}

	private void showSections(Object[] sections) {
		FragmentManager fm = activity.getSupportFragmentManager();
		// Sections that arrive when no contact fragment is attached are ignored.
		if (fm.findFragmentByTag(PhoneContactFragment.TAG) == null) {
			return;
		}
		activity.showSeekBarFragment();
		// Runs pending transactions, such as one showSeekBarFragment may queue, so the seek bar
		// can be found by its tag on the next line.
		fm.executePendingTransactions();
		SeekBarFragment seekBar = (SeekBarFragment) fm.findFragmentByTag(SeekBarFragment.TAG);
		// setSections needs the fragment's view; if the view is not created yet, the sections are
		// skipped.
		if (seekBar != null && seekBar.getView() != null) {
			seekBar.setSections((List) sections[0], (List) sections[1]);
		}
	}
}
