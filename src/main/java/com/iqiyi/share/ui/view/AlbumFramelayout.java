/*
 * Concrete AbsFrameLayout whose content stub inflates R.layout.activity_album_normal and which
 * does no extra setup on the inflated view; it is built only with attributes.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;

import com.iqiyi.share.R;

public class AlbumFramelayout extends AbsFrameLayout
{

	public AlbumFramelayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public AlbumFramelayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void setLayout(ViewStub viewStub)
	{
		viewStub.setLayoutResource(R.layout.activity_album_normal);
	}

	@Override
	protected void setProperty(View view)
	{
		
	}

}
