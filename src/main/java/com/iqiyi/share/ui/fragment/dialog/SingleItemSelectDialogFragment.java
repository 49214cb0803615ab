/*
 * Builds a dialog holding a vertical list of radio-style rows and reports taps to an
 * OnItemSelectListener. Items are queued with addItem before the dialog is shown. onCreateView
 * then turns each queued SelectItem into a 44dp row tagged with its id, puts 1px grey dividers
 * between rows, and empties the queue. The cancel button is tagged -1, so onClick reports it
 * through the same listener as the rows.
 */
package com.iqiyi.share.ui.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.share.utils.DisplayUtil;
import com.iqiyi.share.R;

import java.util.ArrayList;
import java.util.List;

//######################################################
// 说明:单项选择对话框
//######################################################
public class SingleItemSelectDialogFragment extends BaseDialogFragment implements
        View.OnClickListener {
    public final static String TAG = SingleItemSelectDialogFragment.class
            .getSimpleName();

    private LinearLayout listLayout;
    private TextView cancelView;
    private LayoutInflater inflater;

    private OnItemSelectListener listener;

    /**
     * Raw list that holds only SelectItem entries; onCreateView casts it to List<SelectItem> when
     * building the rows.
     */
    private List items = new ArrayList();

    @Override
    public View onCreateView(android.view.LayoutInflater inflater,
            android.view.ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View contentView = inflater.inflate(R.layout.layout_single_select_list,
                container, false);

        listLayout = (LinearLayout) contentView
                .findViewById(R.id.layout_inflater_list);
        LinearLayout contentLayout = (LinearLayout) contentView
                .findViewById(R.id.content_layout);
        cancelView = (TextView) contentView
                .findViewById(R.id.question_button_cancel);
        cancelView.setOnClickListener(this);
        // Cancel reaches the listener with id -1, so an item added with id -1 could not be told
        // apart from cancel.
        cancelView.setTag(Integer.valueOf(-1));

        TextView titleView = (TextView) contentView
                .findViewById(R.id.question_title);
        titleView.setVisibility(View.GONE);

        LinearLayout.LayoutParams params;

        if (items != null && !items.isEmpty()) {
            String title;
            int id;
            boolean checked;
            // i counts the rows added so far and is compared with items.size() to skip the divider
            // after the last row; with 3 items, dividers follow rows 1 and 2 only.
            int i = 0;

            for (SelectItem item : (List<SelectItem>) items) {
                title = item.getTitle();
                id = item.getId();
                checked = item.isChecked();
                View view = this.inflater
                        .inflate(R.layout.popup_list_item, null);
                TextView textView = (TextView) view
                        .findViewById(R.id.popupItemText);
                textView.setText(title);

                ImageView imageView = (ImageView) view
                        .findViewById(R.id.select_img);
                if (checked) {
                    imageView.setImageResource(R.drawable.btn_radio_selected);
                } else {
                    imageView.setImageResource(R.drawable.btn_radio_normal);
                }

                // onClick reads the id back from this tag and unboxes it.
                view.setTag(Integer.valueOf(id));
                view.setOnClickListener(this);
                params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        DisplayUtil.dipToPx(getActivity(), 44));
                listLayout.addView(view, params);

                i++;
                View deviderView = new View(getActivity());
                deviderView.setBackgroundColor(0xFFD7D7D7);
                params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT, 1);
                // 最后一项后面不加分隔线
                if (i < items.size()) {
                    listLayout.addView(deviderView, params);
                }
            }
            // The queue is emptied once the rows exist, so if the view is created again, it has no
            // rows unless addItem is called again first.
            items.clear();
        }

        return contentView;
    }

    /**
     * 加一项（在显示之前加）；checked 的项显示为选中
     */
    public void addItem(String title, int id, boolean checked) {
        items.add(new SelectItem(title, id, checked));
    }

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = (Integer) v.getTag();

        // With no listener set, taps on rows and on cancel do nothing, and nothing here dismisses
        // the dialog.
        if (listener != null) {
            listener.onItemSelected(v, id);
        }
    }
}
