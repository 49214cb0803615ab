/*
 * Hosts a single message list fragment picked by the intent action (comment, follow, like or
 * system messages), under a matching action-bar title. onCreate reads the push flag, sets the
 * title and adds the fragment to message_list_container. checkPushIntent then decides whether to
 * send a message init request. showEmptyView lets the screen show an icon and a text in place of
 * messages.
 */
package com.iqiyi.share.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.share.R;
import com.iqiyi.share.utils.QLog;
import com.android.iqiyi.sdk.http.request.HttpRequest;
import com.iqiyi.share.controller.net.api.FollowListController;
import com.iqiyi.share.data.DataRequestType;
import com.iqiyi.share.data.request.RequestManager;
import com.iqiyi.share.system.TimeFormatter;
import com.iqiyi.share.ui.fragment.ListFragment;
import com.iqiyi.share.ui.fragment.MessageCommentListFragment;
import com.iqiyi.share.ui.fragment.MessageFollowListFragment;
import com.iqiyi.share.ui.fragment.MessageLikeListFragment;
import com.iqiyi.share.ui.fragment.MessagePPQListFragment;
import com.iqiyi.share.ui.view.EmptyMessageView;

public class MessageListActivity extends BaseActivity
{
	private static final String TAG = MessageListActivity.class
			.getSimpleName();
	private String action;
	private ListFragment listFragment;
	private EmptyMessageView emptyMessageView;

	/**
	 * Stores the action and adds the matching fragment under TAG. An empty action logs an error
	 * and closes the screen instead.
	 */
	private void showListFragment(String startAction)
	{
		if (TextUtils.isEmpty(startAction))
		{
			QLog.e(TAG, "start action == null");
			finish();
			return;
		}
		action = startAction;
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if ("message_action_comment".equals(action))
		{
			listFragment = new MessageCommentListFragment();
		} else if ("message_action_follow".equals(action))
		{
			listFragment = new MessageFollowListFragment();
		} else if ("message_action_like".equals(action))
		{
			listFragment = new MessageLikeListFragment();
		} else if ("message_action_PPQ".equals(action))
		{
			listFragment = new MessagePPQListFragment();
		}
		transaction.add(R.id.message_list_container, listFragment, TAG);
		transaction.commit();
	}

	/**
	 * The init request is sent when the app is in the foreground. Otherwise it is sent only when
	 * the intent carries key_push_from_background set to true.
	 */
	private void checkPushIntent()
	{
		if (TimeFormatter.isAppInForeground(getApplicationContext(),
				getComponentName()))
		{
			requestMessageInit();
		} else
		{
			Intent intent = getIntent();
			if (intent != null
					&& intent.getBooleanExtra("key_push_from_background", false))
			{
				requestMessageInit();
			}
		}
	}

	private void requestMessageInit()
	{
		RequestManager requestSender = new RequestManager(this);
		// The reply is handled by an InitRequestCallback that holds this activity.
		HttpRequest request = FollowListController.createRequest(this, 4);
		requestSender.sendRequest(DataRequestType.DATA_REQUEST_TYPE_INIT,
				request, new InitRequestCallback(this));
	}

	public void showEmptyView(int iconRes, String text)
	{
		QLog.d(TAG, "show empty view");
		// Icon and text are set before the view becomes visible, so it never appears with old
		// content.
		emptyMessageView.setEmptyIcon(iconRes);
		emptyMessageView.setEmptyText(text);
		emptyMessageView.setVisibility(View.VISIBLE);
	}

	@Override
	protected ComponentName getLaunchComponent()
	{
		return getComponentName();
	}

	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		setContentView(R.layout.activity_message_list);
		Intent intent = getIntent();
		emptyMessageView = (EmptyMessageView) findViewById(R.id.message_list_empty);
		if (intent != null)
		{
			String action = intent.getAction();
			String topic = null;
			// isPush is overwritten only when the extra is present; without the extra it keeps its
			// earlier value.
			if (intent.hasExtra("key_push"))
			{
				isPush = intent.getBooleanExtra("key_push", false);
			}
			// An action matched by none of these branches leaves topic null for the action bar.
			if ("message_action_comment".equals(action))
			{
				topic = getString(R.string.message_topic_comment);
			} else if ("message_action_PPQ".equals(action))
			{
				topic = getString(R.string.message_topic_system);
			} else if ("message_action_follow".equals(action))
			{
				topic = getString(R.string.message_topic_follow);
			} else if ("message_action_like".equals(action))
			{
				topic = getString(R.string.message_topic_like);
			}
			initActionBar(null, topic);
			showListFragment(action);
		}
		// Runs even when the intent is null, in which case no fragment has been added.
		checkPushIntent();
	}
}
