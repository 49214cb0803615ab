/*
 * Shows a guide of four steps, one image at a time, and hides itself after the last step. initView
 * inflates the layout into this view and registers the same listener on the four images and on the
 * container. onClick moves forward either by the id of the clicked image or, for a click on the
 * container, by whichever image is currently visible. When the fourth step is clicked, the whole
 * view is set to GONE.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.share.R;

/**
 * 效果引导，点击依次切换各步
 */
public class EffectGuideView extends RelativeLayout implements View.OnClickListener {
	private Context context;
	private LayoutInflater inflater;

	private ImageView firstGuide;
	private ImageView secondGuide;
	private ImageView thirdGuide;
	private ImageView fourthGuide;

	public EffectGuideView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public EffectGuideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);

	}

	/**
	 * Each show method makes exactly one step image visible and the other three INVISIBLE. The
	 * else branch of onClick depends on this to find the current step.
	 */
	private void showSecondGuide() {
		firstGuide.setVisibility(View.INVISIBLE);
		secondGuide.setVisibility(View.VISIBLE);
		thirdGuide.setVisibility(View.INVISIBLE);
		fourthGuide.setVisibility(View.INVISIBLE);
	}

	private void initView(Context context) {
		this.context = context;
		// The layout is inflated with this view as its parent, so findViewById below can find the
		// four images inside it.
		inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_effect_guide, this);

		firstGuide = (ImageView)findViewById(R.id.first_step_guide);
		firstGuide.setOnClickListener(this);
		secondGuide = (ImageView)findViewById(R.id.second_step_guide);
		secondGuide.setOnClickListener(this);
		thirdGuide = (ImageView)findViewById(R.id.third_step_guide);
		thirdGuide.setOnClickListener(this);
		fourthGuide = (ImageView)findViewById(R.id.fourth_step_guide);
		fourthGuide.setOnClickListener(this);
		// A click on the container outside the images also moves the guide forward, through the
		// else branch in onClick.
		setOnClickListener(this);
	}

	private void showThirdGuide() {
		firstGuide.setVisibility(View.INVISIBLE);
		secondGuide.setVisibility(View.INVISIBLE);
		thirdGuide.setVisibility(View.VISIBLE);
		fourthGuide.setVisibility(View.INVISIBLE);
	}

	private void showFourthGuide() {
		firstGuide.setVisibility(View.INVISIBLE);
		secondGuide.setVisibility(View.INVISIBLE);
		thirdGuide.setVisibility(View.INVISIBLE);
		fourthGuide.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// The id decides the next step when a step image itself is clicked.
		int viewId = v.getId();

		if (viewId == R.id.first_step_guide) {
			// 1.显示第二个画面
			showSecondGuide();
		} else if (viewId == R.id.second_step_guide) {
			// 2.显示第三个画面
			showThirdGuide();
		} else if (viewId == R.id.third_step_guide) {
			// 3.显示第四个画面
			showFourthGuide();
		} else if (viewId == R.id.fourth_step_guide) {
			// 4.隐藏视图
			EffectGuideView.this.setVisibility(View.GONE);
		} else {
			// A click on the container carries no step id, so the next step is taken from the
			// first visible image. If none is visible, nothing happens.
			if (firstGuide.getVisibility() == View.VISIBLE) {
				// 1.显示第二个画面
				showSecondGuide();
			} else if (secondGuide.getVisibility() == View.VISIBLE) {
				// 2.显示第三个画面
				showThirdGuide();
			} else if (thirdGuide.getVisibility() == View.VISIBLE) {
				// 3.显示第四个画面
				showFourthGuide();
			} else if (fourthGuide.getVisibility() == View.VISIBLE) {
				// 4.隐藏视图
				EffectGuideView.this.setVisibility(View.GONE);
			}
		}
	}
}
