/*
 * Menu screen with three ways to find friends: phone contacts push ContactPermissionFragment, Sina
 * Weibo pushes the Weibo friend list or asks the user to bind, and search opens
 * SearchFriendActiviy. The fragment observes SnsBindObservable from onCreate until onDestroy, so a
 * binding that finishes later still lands here and either opens the Weibo list or shows a failure
 * toast. The back, contact and Weibo handlers and the binding callback cast the host to
 * MyFriendsActiviy, so it must be hosted there.
 */
package com.iqiyi.share.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.observer.SnsBindObserver;
import com.iqiyi.share.controller.observer.observable.SnsBindObservable;
import com.iqiyi.share.model.SnsBindInfoModel;
import com.iqiyi.share.ui.MyFriendsActiviy;
import com.iqiyi.share.ui.SearchFriendActiviy;
import com.iqiyi.share.ui.view.TitleBar;
import com.iqiyi.share.utils.ToastUtil;

public class AddFriendFragment extends Fragment implements SnsBindObserver{

	private static final String TAG = "addFriendFragment";
	private RelativeLayout weibo;
	private RelativeLayout contact;
	private RelativeLayout search;
	private TitleBar titleBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Paired with removeObserver in onDestroy; both run once per fragment instance.
		SnsBindObservable.getInstance().registerObserver(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_add_friends, container,
				false);
		titleBar = (TitleBar) v.findViewById(R.id.titlebar);
		titleBar.setTitleView("添加朋友",R.drawable.actionbar_cancel_bg, 0);
		titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MyFriendsActiviy)getActivity()).back();
			}
		});
		search = (RelativeLayout) v.findViewById(R.id.rl_add_search);
		contact = (RelativeLayout) v.findViewById(R.id.rl_add_contact);
		weibo = (RelativeLayout) v.findViewById(R.id.rl_add_sina);
		contact.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MyFriendsActiviy) getActivity())
						.addFragmentToStack(new ContactPermissionFragment());
			}
		});
		weibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the current binding snapshot; no data or an unbound account shows the
				// activity's unbind-Sina dialog instead of the list.
				SnsBindInfoModel bindModel = SnsBindObservable.getInstance()
						.getData();
				if (bindModel != null && bindModel.isSinaBinded()) {
					((MyFriendsActiviy) getActivity())
							.addFragmentToStack(AddFriendListFragment
									.newInstance("查询新浪微博好友"));
				} else {
					((MyFriendsActiviy) getActivity())
							.showDialog(MyFriendsActiviy.SHOW_DIALOG_UNBIND_SINA);
				}
			}
		});
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						SearchFriendActiviy.class);
				startActivity(intent);
			}
		});

		// 设置消费点击事件，防止穿透
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		SnsBindObservable.getInstance().removeObserver(this);
	}

	/**
	 * A null model is ignored. This callback arrives outside a click and may come after the
	 * activity has saved its state, which is why the state-loss-allowing push with the
	 * "addFriendFragment" tag is used.
	 */
	@Override
	public void updateSnsBind(SnsBindInfoModel mSnsBindInfoModel) {
		if (mSnsBindInfoModel != null) {
			if (mSnsBindInfoModel.isSinaBinded()) {
				((MyFriendsActiviy) getActivity())
					.addFragmentToStackAllowingStateLoss(AddFriendListFragment
							.newInstance("查询新浪微博好友"),"addFriendFragment");
			} else {
				ToastUtil.ToastShort("绑定新浪微博失败");
			}
		}
	}
}
