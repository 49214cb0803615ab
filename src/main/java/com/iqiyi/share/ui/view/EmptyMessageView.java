/*
 * Placeholder view that shows an icon and a message, inflated from layout_empty_message into
 * itself by all three constructors; setEmptyIcon and setEmptyText only update those two children.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.share.R;

public class EmptyMessageView extends RelativeLayout {
	
	private static final String TAG = EmptyMessageView.class.getSimpleName();
	private Context context;
	private View contentView;
	private ImageView iconView;
	private TextView messageView;

	public EmptyMessageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public EmptyMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public EmptyMessageView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context ctx) {
		context = ctx;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a non-null root this call attaches the layout to this view and returns the root, so
		// contentView is this view itself.
		contentView = inflater.inflate(R.layout.layout_empty_message, this);
		iconView = (ImageView) contentView.findViewById(R.id.empty_icon);
		messageView = (TextView) contentView.findViewById(R.id.empty_message);
	}

	/**
	 * Takes a drawable resource id, not a bitmap.
	 */
	public void setEmptyIcon(int resId) {
		iconView.setImageResource(resId);
	}
	
	public void setEmptyText(String message) {
		messageView.setText(message);
	}
}
