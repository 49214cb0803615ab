/*
 * Shows a bar of four tabs, each with a count text, inflated from user_tab_layout. The setters
 * write each count as decimal text, and adjustThirdCount reads the third count back from its text
 * to add or subtract one. setSelectTab clears all four selected states and then marks only the tab
 * that was asked for.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.share.R;

public class UserTabView extends LinearLayout{

	private Context context;
	private TextView countFirst;
	private View tabFirst;
	private View tabSecond;
	private View tabThird;
	private View tabFourth;
	private TextView countThird;
	private TextView countFourth;
	private TextView countSecond;
	private final String tag = UserTabView.class.getSimpleName();
	
	public UserTabView(Context context) {
		this(context,null);
	}
	
	public UserTabView(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}
	
	public UserTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
		initView(context);
	}
	
	private void initView(Context context) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.user_tab_layout, this, true);
		tabFirst = findViewById(R.id.user_tab_first);
		countFirst = (TextView)findViewById(R.id.user_count_first);
		tabSecond = findViewById(R.id.user_tab_second);
		countSecond = (TextView)findViewById(R.id.user_count_second);
		tabThird = findViewById(R.id.user_tab_third);
		countThird = (TextView)findViewById(R.id.user_count_third);
		tabFourth = findViewById(R.id.user_tab_fourth);
		countFourth = (TextView)findViewById(R.id.user_count_fourth);
	}
	
	/**
	 * Counts are written with count+"", so negative values appear with a minus sign.
	 */
	public void setFirstCount(int count) {
		countFirst.setText(count+"");
	}
	
	/**
	 * The third count lives only in its TextView. If the text is not an integer, for example
	 * before any setThirdCount call, parseInt throws NumberFormatException. Otherwise a text of 5
	 * becomes 6 when adding and 4 when subtracting, with no lower limit.
	 */
	public void adjustThirdCount(boolean isAdd) {
		int countTemp = Integer.parseInt(countThird.getText().toString());
		if (isAdd) {
			countThird.setText(++countTemp+"");
		} else {
			countThird.setText(--countTemp+"");
		}
	}

	public void setSecondCount(int count) {
		countSecond.setText(count+"");
	}

	public void setThirdCount(int count) {
		countThird.setText(count+"");
	}
	
	public void setFourthCount(int count) {
		countFourth.setText(count+"");
	}
	
	/**
	 * Indices 0 to 3 select one tab; any other value leaves all four tabs unselected.
	 */
	public void setSelectTab(int tabIndex) {
		tabFirst.setSelected(false);
		tabSecond.setSelected(false);
		tabThird.setSelected(false);
		tabFourth.setSelected(false);
		
		switch(tabIndex) {
		case 0:
			tabFirst.setSelected(true);
			break;
		case 1:
			tabSecond.setSelected(true);
			break;
		case 2:
			tabThird.setSelected(true);
			break;
		case 3:
			tabFourth.setSelected(true);
			break;
		default:
			break;
		}
	}
}
