/*
 * Entry screen for adding friends, with three choices: contacts, QQ and Weibo. Each choice sends a
 * different empty message to the hosting AddFriendsActivity's handler, which does the actual work.
 * Tencent stat page tracking is paired in onResume and onPause and is skipped in debuggable
 * builds.
 */
package com.iqiyi.share.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.share.R;
import com.iqiyi.share.system.Application;
import com.iqiyi.share.ui.AddFriendsActivity;

/**
 * 加好友界面
 */
public class AddFriendsFragment extends Fragment implements android.view.View.OnClickListener {

	public final static String TAG = AddFriendsFragment.class.getSimpleName();
	
	private View contactsView, qqFriendsView, weiboFriendsView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_add_friends_entry, container, false);
		contactsView = root.findViewById(R.id.contacts_name);
		contactsView.setOnClickListener(this);
		qqFriendsView = root.findViewById(R.id.qq_name);
		qqFriendsView.setOnClickListener(this);
		weiboFriendsView = root.findViewById(R.id.weibo_name);
		weiboFriendsView.setOnClickListener(this);
		return root;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

	@Override
	public void onResume() {
		super.onResume();
		// Skipping tracking only when the build is debuggable keeps the onResume and onPause
		// reports in matching pairs.
		if(!Application.getInstance().isDebuggable()){
			com.tencent.stat.StatService.onResume(getActivity());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if(!Application.getInstance().isDebuggable()){
			com.tencent.stat.StatService.onPause(getActivity());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		// Clicks map to codes 201 (contacts), 202 (QQ) and 203 (Weibo); the host must be an
		// AddFriendsActivity, else the cast throws ClassCastException. Other views are ignored.
		if(id == R.id.contacts_name){
			((AddFriendsActivity)getActivity()).getHandler().sendEmptyMessage(201);
		}else if(id == R.id.qq_name){
			((AddFriendsActivity)getActivity()).getHandler().sendEmptyMessage(202);
		}else if(id == R.id.weibo_name){
			((AddFriendsActivity)getActivity()).getHandler().sendEmptyMessage(203);
		}
	}

}
