package com.iqiyi.share.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.LinearLayout;

import com.iqiyi.share.utils.DisplayUtil;
import com.iqiyi.share.utils.QLog;

/**
 * Vertical drags move the UserInfoView child's topMargin between 0 (open) and -67dp (collapsed).
 */
public class ScrollableLinearLayout extends LinearLayout
{
  private final String TAG = ScrollableLinearLayout.class.getSimpleName();
  private Context context;
  private float lastX;
  private float lastY;
  private boolean movingUp = false;
  private VelocityTracker velocityTracker = null;
  private float velocityY = 0.0F;

  public ScrollableLinearLayout(Context paramContext, AttributeSet paramAttributeSet)
  {
    this(paramContext, paramAttributeSet, 0);
  }

  public ScrollableLinearLayout(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    this.context = paramContext;
  }

  // Returns the first UserInfoView child, or the last child if there is none
  private View findUserInfoView()
  {
    View localView = null;
    for (int i = 0; i < getChildCount(); i++)
    {
      localView = getChildAt(i);
      if (localView instanceof UserInfoView)
        break;
    }
    return localView;
  }

  public boolean dispatchTouchEvent(MotionEvent paramMotionEvent)
  {
    // This log line also calls super.onTouchEvent, so every event reaches LinearLayout's
    // onTouchEvent before dispatch.
    Log.d(this.TAG, "dispatchTouchEvent = " + paramMotionEvent.getAction() + ", ret = " + super.onTouchEvent(paramMotionEvent));
    // Needs at least one child. With none, localView is null and the next lines fail.
    View localView = findUserInfoView();
    // 67dp is the collapsed offset of the header.
    int j = DisplayUtil.dipToPx(this.context, 67.0F);
    LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams)localView.getLayoutParams();
    int action = paramMotionEvent.getAction();
    float x = paramMotionEvent.getX();
    float y = paramMotionEvent.getY();
    switch (action)
    {
    case 0:
      if (this.velocityTracker == null)
        this.velocityTracker = VelocityTracker.obtain();
      else
        this.velocityTracker.clear();
      this.velocityY = 0.0F;
      this.velocityTracker.addMovement(paramMotionEvent);
      this.lastX = x;
      this.lastY = y;
      break;
    case 1:
      // a fast fling snaps the header fully open or closed
      if (Math.abs(this.velocityY) > 500.0F)
      {
        if (this.movingUp)
        {
          localLayoutParams.topMargin = (-j);
          localView.setLayoutParams(localLayoutParams);
          break;
        }
        QLog.d(this.TAG, "dy > 0");
        localLayoutParams.topMargin = 0;
        localView.setLayoutParams(localLayoutParams);
      }
      break;
    case 2:
    {
      int i = (int)(x - this.lastX);
      int k = (int)(y - this.lastY);
      // A negative dy means the finger moved up.
      if (k >= 0)
        this.movingUp = false;
      else
        this.movingUp = true;
      this.velocityTracker.addMovement(paramMotionEvent);
      // 1000 gives the velocity in pixels per second.
      this.velocityTracker.computeCurrentVelocity(1000);
      this.velocityY = this.velocityTracker.getYVelocity();
      QLog.d(this.TAG, "vy = " + this.velocityY);
      Log.d(this.TAG, "dy = " + k + ", dx = " + i);
      // Treated as vertical only when |dy| > |dx|+5. For example, dx 3 and dy 9 gives 9 > 8.
      if (Math.abs(k) > Math.abs(i) + 5)
      {
        if ((localLayoutParams.topMargin == -j) && (k < 0))
        {
          QLog.d(this.TAG, "already reached top, no more top scroll.");
        }
        else
        {
          // Drags move the header at 1.3 times the finger distance. For example, margin -20 and dy
          // 10 gives -7, then it is clamped to the range -j to 0.
          localLayoutParams.topMargin = (int)(k * 1.3D + localLayoutParams.topMargin);
          if (localLayoutParams.topMargin > 0)
            localLayoutParams.topMargin = 0;
          else if (localLayoutParams.topMargin < -j)
            localLayoutParams.topMargin = (-j);
          Log.d(this.TAG, "params.topMargin = " + localLayoutParams.topMargin);
          localView.setLayoutParams(localLayoutParams);
        }
      }
      // The last position is updated on every move, even when the margin did not change.
      this.lastX = x;
      this.lastY = y;
      break;
    }
    default:
      break;
    }
    // Children always receive the event after the header adjustment.
    return super.dispatchTouchEvent(paramMotionEvent);
  }
}
