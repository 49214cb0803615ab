/*
 * Overlay for an album item in edit mode: a background mark and a check icon that swap together
 * between picked and unpicked drawables, starting unpicked once the layout is inflated.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iqiyi.share.R;

public class AlbumItemEditView extends LinearLayout{
	
	private Context mContext;
	private View bgView;
	private ImageView checkView;
	

	public AlbumItemEditView(Context context) {
		this(context,null);
	}
	
	public AlbumItemEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		mContext = context;
		LayoutInflater.from(mContext).inflate(R.layout.layout_album_edit_view, this,true);
		bgView=findViewById(R.id.album_item_edit_mark);
		checkView=(ImageView) findViewById(R.id.album_item_edit_check);
		updateViewOnCheck(false);
	}
	
	public void updateViewOnCheck(boolean isCheck){
		// Both drawables are set on every call, so the two views never disagree; true selects the
		// pick versions, false the edit and no-pick ones.
		bgView.setBackgroundResource(isCheck?R.drawable.album_image_pick_bg:R.drawable.album_image_edit_bg);
		checkView.setImageResource(isCheck?R.drawable.album_edit_pick:R.drawable.album_edit_no_pick);
	}
	


}
