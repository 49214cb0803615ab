/*
 * A Fragment that implements FloatHeaderListener with both callbacks doing nothing. Subclasses
 * override whichever callbacks they need.
 */
package com.iqiyi.share.ui.view;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.iqiyi.share.ui.fragment.floatheader.FloatHeaderListener;

public class ScrollFragment extends Fragment
  implements FloatHeaderListener
{
  public void onFloatHeaderScroll(ViewGroup listView, int firstVisibleItem, int visibleItemCount, int totalItemCount, int position)
  {
  }

  public void adjustScroll(int offset)
  {
  }
}
