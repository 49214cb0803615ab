/*
 * Passes both constructors through to AbsFrameLayout and overrides setLayout and setProperty with
 * empty bodies, so it adds no behavior to those hooks.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;

public class FriendsFrameLayout extends AbsFrameLayout {
	public FriendsFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FriendsFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setLayout(ViewStub viewStub) {

	}

	@Override
	protected void setProperty(View friendsFrameLayout) {

	}

}
