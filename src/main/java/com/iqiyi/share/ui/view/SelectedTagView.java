/*
 * Inflates the selected_tag_layout resource as the children of this FrameLayout; it can only be
 * built with an AttributeSet, as from XML.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.iqiyi.share.R;

public class SelectedTagView extends FrameLayout {

	Context context;

	public SelectedTagView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SelectedTagView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context,attrs,defStyle);
		this.context = context;
		inflateView();
	}
	
	private void inflateView(){
		// attachToRoot is true, so the inflated views become children of this FrameLayout
		// directly.
		LayoutInflater.from(this.context).inflate(R.layout.selected_tag_layout,this,true);
	}
}
