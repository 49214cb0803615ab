package com.iqiyi.share.ui.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * Lets screens clear and refill an adapter without knowing its item type.
 */
public abstract class QiyiAdapter extends BaseAdapter
{
    public abstract void clear();

    public abstract void addData(List data, boolean mAsc);
    
    public abstract Object getData();
}
