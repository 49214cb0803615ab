/*
 * List adapter over the test activity's timestamps array. The array is read on every call, so the
 * list reflects the array's contents at that moment. Each row is a plain TextView showing the
 * index and the timestamp in milliseconds.
 */
package com.iqiyi.share.sdk.videoedit.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Locale;

/**
 * 测试选择界面的列表：每行显示一个取帧时间点（毫秒）。
 */
class VideoSelectAdapter extends BaseAdapter {

    private final TestVideoSelectedActivity activity;

    VideoSelectAdapter(TestVideoSelectedActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.timestamps.length;
    }

    @Override
    public Object getItem(int position) {
        return activity.timestamps[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the old row only when it is a TextView; otherwise a new one is built.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        // Example: position 2 holding 1500 shows 2: 1500 ms.
        view.setText(String.format(Locale.US, "%d: %d ms", position, activity.timestamps[position]));
        return view;
    }
}
