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

  public ScrollableLinearLayout(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }

  public ScrollableLinearLayout(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    this.context = context;
  }

  // Returns the first UserInfoView child, or the last child if there is none
  private View findUserInfoView()
  {
    View child = null;
    for (int i = 0; i < getChildCount(); i++)
    {
      child = getChildAt(i);
      if (child instanceof UserInfoView)
        break;
    }
    return child;
  }

  public boolean dispatchTouchEvent(MotionEvent event)
  {
    // This log line also calls super.onTouchEvent, so every event reaches LinearLayout's
    // onTouchEvent before dispatch.
    Log.d(this.TAG, "dispatchTouchEvent = " + event.getAction() + ", ret = " + super.onTouchEvent(event));
    // Needs at least one child. With none, userInfoView is null and the next lines fail.
    View userInfoView = findUserInfoView();
    // 67dp is the collapsed offset of the header.
    int collapsedOffset = DisplayUtil.dipToPx(this.context, 67.0F);
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)userInfoView.getLayoutParams();
    int action = event.getAction();
    float x = event.getX();
    float y = event.getY();
    switch (action)
    {
    case MotionEvent.ACTION_DOWN:
      if (this.velocityTracker == null)
        this.velocityTracker = VelocityTracker.obtain();
      else
        this.velocityTracker.clear();
      this.velocityY = 0.0F;
      this.velocityTracker.addMovement(event);
      this.lastX = x;
      this.lastY = y;
      break;
    case MotionEvent.ACTION_UP:
      // a fast fling snaps the header fully open or closed
      if (Math.abs(this.velocityY) > 500.0F)
      {
        if (this.movingUp)
        {
          params.topMargin = (-collapsedOffset);
          userInfoView.setLayoutParams(params);
          break;
        }
        QLog.d(this.TAG, "dy > 0");
        params.topMargin = 0;
        userInfoView.setLayoutParams(params);
      }
      break;
    case MotionEvent.ACTION_MOVE:
    {
      int dx = (int)(x - this.lastX);
      int dy = (int)(y - this.lastY);
      // A negative dy means the finger moved up.
      if (dy >= 0)
        this.movingUp = false;
      else
        this.movingUp = true;
      this.velocityTracker.addMovement(event);
      // 1000 gives the velocity in pixels per second.
      this.velocityTracker.computeCurrentVelocity(1000);
      this.velocityY = this.velocityTracker.getYVelocity();
      QLog.d(this.TAG, "vy = " + this.velocityY);
      Log.d(this.TAG, "dy = " + dy + ", dx = " + dx);
      // Treated as vertical only when |dy| > |dx|+5. For example, dx 3 and dy 9 gives 9 > 8.
      if (Math.abs(dy) > Math.abs(dx) + 5)
      {
        if ((params.topMargin == -collapsedOffset) && (dy < 0))
        {
          QLog.d(this.TAG, "already reached top, no more top scroll.");
        }
        else
        {
          // Drags move the header at 1.3 times the finger distance. For example, margin -20 and dy
          // 10 gives -7, then it is clamped to the range -collapsedOffset to 0.
          params.topMargin = (int)(dy * 1.3D + params.topMargin);
          if (params.topMargin > 0)
            params.topMargin = 0;
          else if (params.topMargin < -collapsedOffset)
            params.topMargin = (-collapsedOffset);
          Log.d(this.TAG, "params.topMargin = " + params.topMargin);
          userInfoView.setLayoutParams(params);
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
    return super.dispatchTouchEvent(event);
  }
}
