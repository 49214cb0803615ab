/*
 * A page indicator: it inflates its layout into itself and adds four equally weighted image views
 * to the inner LinearLayout. setIndicate then shows the selected image at one position and the
 * plain image at the others.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.iqiyi.share.R;

public class GuideIndicateView extends RelativeLayout {
    private static final String TAG = "GuideIndicateView";

    private LayoutInflater mInflater;
    private View mParentView;
    private Context mContext;
    private LinearLayout mRootView;

    /**
     * Fixes both how many dots init adds and how many setIndicate updates.
     */
    private final int mNumIndicate = 4;

    public GuideIndicateView(Context context) {
        super(context);
        init(context);
    }

    public GuideIndicateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GuideIndicateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    private void init(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mParentView = mInflater.inflate(R.layout.view_guide_indicate, this);

        mRootView = (LinearLayout) findViewById(R.id.guide_indicate_vg);
        for (int i = 0; i < mNumIndicate; i++) {
            ImageView image = new ImageView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Equal weights share the row's spare space evenly between the four dots.
            params.weight = 2.5f;
            params.gravity = Gravity.CENTER_VERTICAL;
            mRootView.addView(image, params);
        }
        // Starts with the first position selected.
        setIndicate(0);
    }

    /**
     * A pos outside 0..3 leaves every dot unselected. Children are read by index, so the first
     * four children of the inner layout must be the images added in init.
     */
    public void setIndicate(int pos) {
        for (int i = 0; i < mNumIndicate; i++) {
            if (i == pos) {
                ((ImageView) mRootView.getChildAt(i)).setImageResource(R.drawable.guide_empty_selected);
            } else {
                ((ImageView) mRootView.getChildAt(i)).setImageResource(R.drawable.guide_empty);
            }
        }
    }
}
