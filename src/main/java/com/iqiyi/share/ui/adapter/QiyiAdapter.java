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

    /**
     * Same as addData.
     */
    public void addItems(List data, boolean hasMore) {
        addData(data, hasMore);
    }

    /**
     * Same as addData.
     */
    public void appendData(List data, boolean hasMore) {
        addData(data, hasMore);
    }

    /**
     * Same as clear.
     */
    public void clearItems() {
        clear();
    }

    /**
     * Same as clear (CloudVideoAdapter empties its combined rows instead).
     */
    public void clearData() {
        clear();
    }

    /**
     * The rows when getData returns them as a list, null otherwise.
     */
    public List getDataList() {
        Object data = getData();
        return data instanceof List ? (List) data : null;
    }
}
