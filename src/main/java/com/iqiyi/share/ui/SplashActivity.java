/*
 * Shows a four-page first-run guide in a ViewPager, with an indicator that follows the selected
 * page. Touches are fed to a gesture detector so that a left fling on the last page can end the
 * guide. The guide also ends through the button on the fourth page or the back key. Every exit
 * path goes through cancelGuide, which stores first install as false and finishes.
 */
package com.iqiyi.share.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.iqiyi.share.R;
import com.iqiyi.share.ui.view.GuideIndicateView;
import com.iqiyi.share.utils.DisplayUtil;
import com.iqiyi.share.utils.sharedpref.SPGlobalSettingUtil;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity implements GestureDetector.OnGestureListener{
	private static final String TAG = "SplashActivity";
	/**
	 * The distance is in dip and converted with DisplayUtil.dipToPx; the velocity threshold is
	 * compared unconverted against the detector's velocity.
	 */
	private static final int FLING_MIN_DISTANCE = 160;
	private static final int FLING_MIN_VELOCITY = 300;
	
	private ViewPager mViewPager;
	
	private PagerAdapter mAdapter;
	
	private List<View> mListViews;
	
	private GuideIndicateView mIndicateView;
	
	private ImageButton mNextButton;
	private GestureDetector mDector;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		mViewPager = (ViewPager)this.findViewById(R.id.guide_page);
		mIndicateView = (GuideIndicateView)this.findViewById(R.id.guide_indicate);
		// Must run before the adapter is set, because getCount reads mListViews.
		showGuideView();
		
		// This activity is its own listener, and dispatchTouchEvent feeds the detector.
		mDector=new GestureDetector(this);
		mAdapter = new MyPagerAdapter();
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				mIndicateView.setIndicate(position);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void showGuideView(){
		mListViews = new ArrayList<View>();
		LayoutInflater mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		View mFirst = mInflater.inflate(R.layout.layout_guide_view_1, null);
		mListViews.add(mFirst);
		View mSecond = mInflater.inflate(R.layout.layout_guide_view_2, null);
		mListViews.add(mSecond);
		View mThird = mInflater.inflate(R.layout.layout_guide_view_3, null);
		mListViews.add(mThird);
		View mForth = mInflater.inflate(R.layout.layout_guide_view_4, null);
		mListViews.add(mForth);
		// Only the fourth page has the finish button.
		mNextButton = (ImageButton)mForth.findViewById(R.id.guide_4_button);
		mNextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				cancelGuide();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed=false;
		// Back always ends the whole guide; it never steps to the previous page.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancelGuide();
			processed=true;
		} else {
			processed=super.onKeyDown(keyCode, event);
		}
		return processed;
	}
	
	private void cancelGuide(){
		SPGlobalSettingUtil.updateFirstInstall(false);
		this.finish();
	}
	
	/**
	 * Pages are inflated once and reused. instantiateItem adds the stored view and returns the
	 * view itself as the key, so isViewFromObject is a plain identity test. destroyItem detaches
	 * the view but keeps it in the list, so it can be re-added later.
	 */
	private class MyPagerAdapter extends PagerAdapter{

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position), 0);
            return mListViews.get(position);			
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
            return view == object;			
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
		
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Example: on the last page (index 3), a fling from x=900 to x=300 moves 600 px. If that
		// exceeds dipToPx(160), say 480 at density 3, and the horizontal speed is above 300, the
		// guide ends. Only leftward flings count, and earlier pages return false.
		int curIndex = mViewPager.getCurrentItem();
		if (curIndex == mListViews.size() -1) {
			if (e1.getX() - e2.getX() > DisplayUtil.dipToPx(FLING_MIN_DISTANCE) && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				cancelGuide();
				return true;
			}
		} 
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	 public boolean dispatchTouchEvent(MotionEvent ev) {
		 // Every touch reaches the detector before normal dispatch, so flings are seen even when
		 // the ViewPager consumes them. The detector's return value is ignored.
		 mDector.onTouchEvent(ev);  
		 return super.dispatchTouchEvent(ev);
	 }
	
}
