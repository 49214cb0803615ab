/*
 * A selectable music option tile made of an image, a click mask over it and a name. The image,
 * index and name string come from the MusicItem styleable. A tile whose index is 0 starts
 * selected. Tapping the mask selects the tile and reports its index to the listener. Only this
 * tile changes state, so a container calls release on the other tiles and setCurrentSelected to
 * move the selection.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.share.R;

public class MusicItemView extends LinearLayout implements View.OnClickListener {

	public interface OnItemViewClickListener {
		public void onItemSelect(int index);
	}

	private Context mContext;
	private ImageView srcImage;
	private ImageView maskImage;
	private TextView nameText;
	private int srcResId;
	private int srcIndex;
	private int srcNameStringId;
	private boolean clicked;

	private final int MUSIC_LOCAL_INDEX = 1;
	
	private OnItemViewClickListener mListener;

	public MusicItemView(Context context) {
		super(context);
		initView(context);
	}

	public MusicItemView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray arrayType = context.obtainStyledAttributes(attrs,
				R.styleable.MusicItem);
		// Attributes are read by position 0, 1 and 2 of the styleable, so their declared order
		// must be image, index, name. Through the one-argument constructor, all three stay 0.
		srcResId = arrayType.getResourceId(0, 0);
		srcIndex = arrayType.getInt(1, 0);
		srcNameStringId = arrayType.getResourceId(2, 0);
		arrayType.recycle();

		initView(context);
	}
	
	public void setOnItemViewClickListener (OnItemViewClickListener listener){
		this.mListener = listener;
	}

	private void initView(Context context) {
		mContext = context;
		
		LayoutInflater.from(mContext).inflate(R.layout.layout_music_item, this, true);
		srcImage = (ImageView) findViewById(R.id.music_item_src);
		// A resource id of 0 leaves the image with no background.
		srcImage.setBackgroundResource(srcResId);

		maskImage = (ImageView) findViewById(R.id.music_item_mask);
		maskImage.setOnClickListener(this);

		nameText = (TextView) findViewById(R.id.music_item_name);
		if (srcNameStringId != 0) {
			nameText.setText(mContext.getResources().getString(srcNameStringId));
		}
		
		// Index 0 is also the default when the attribute is absent, so such a tile starts
		// selected: its image is disabled and its name takes the selected colour.
		if(srcIndex==0){
			clicked = true;
			
			srcImage.setEnabled(false);
			nameText.setTextColor(mContext.getResources().getColor(R.color.color_effect_selected));
		}
	}
	
	public void release() {
		clicked = false;

		srcImage.setEnabled(true);
		nameText.setTextColor(mContext.getResources().getColor(R.color.color_effect_normal));
	}
	
	
	public void setCurrentSelected(){
		clicked = true;

		srcImage.setEnabled(false);
		nameText.setTextColor(mContext.getResources().getColor(R.color.color_effect_selected));
	}

	@Override
	public void onClick(View v) {
		
		// A tile with index 2 that is not selected becomes selected and reports 2; a second tap
		// does nothing. A tile with index 1 reports on every tap, even while it is selected.
		if(!clicked || srcIndex == MUSIC_LOCAL_INDEX){
			clicked = true;

			srcImage.setEnabled(false);
			nameText.setTextColor(mContext.getResources().getColor(R.color.color_effect_selected));

			if(mListener!=null){
				mListener.onItemSelect(srcIndex);
			}
		}
	}

}
