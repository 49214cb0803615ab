/*
 * Backs a media-picking grid whose cells are media items or, in add mode with no items, one text
 * placeholder. Selection is not kept in the adapter but in a shared singleton: the edit state in
 * normal use, or the transcode observable when already-selected items are hidden. Every read
 * therefore goes through selection() and every write through setSelection(), and each click copies
 * the list before changing it. getView binds recycled CellHolder views, and a click either hands
 * the item to the listener (single select) or toggles it against the limit. setItems and
 * setMediaType rebuild the cells without calling notifyDataSetChanged, so callers must trigger the
 * redraw.
 */
package com.iqiyi.share.sdk.videoedit.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.sdk.imageload.core.ImageLoader;
import com.iqiyi.share.sdk.videoedit.core.state.EditStateManager;
import com.iqiyi.share.sdk.videoedit.core.state.TranscodeObservable;
import com.iqiyi.share.sdk.videoedit.media.thumbnail.ThumbCallback;
import com.iqiyi.share.sdk.videoedit.media.thumbnail.ThumbLoader;
import com.iqiyi.share.sdk.videoedit.model.EditItemModel;
import com.iqiyi.share.sdk.videoedit.util.DensityUtil;
import com.iqiyi.video.mediaplayer.MvModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 选素材的宫格。模式 4097 只列素材；模式 4098（从剪辑界面补选）在没有素材时放一个提示格（字符串条目）。
 * 单选时点一下即交给监听者；多选时点击切换选中。选中的素材放在 EditStateManager 的列表里；补选时
 * （不显示已选，setShowAlreadySelected(false)）编辑列表属于剪辑界面，这次的选择放在 TranscodeObservable
 * 里。总数（加上已挑的 pickedCount）不超过 MAX_SELECT。
 */
public class MediaGridAdapter extends BaseAdapter {

    /**
     * These modes are passed as mediaType, and only MODE_ADD changes behavior here, by adding the
     * placeholder cell when the list is empty.
     */
    public static final int MODE_SELECT = 4097;
    public static final int MODE_ADD = 4098;
    /** 一次编辑最多的素材数 */
    public static final int MAX_SELECT = 9;

    private static final String EMPTY_CELL = "暂无可添加的素材";

    private final Context context;
    private int mediaType;
    /**
     * This field is reassigned by setItems and release and is not edited in place, so a caller's
     * list passed to setItems is copied rather than kept.
     */
    private List items = new ArrayList();
    /**
     * Holds what the grid shows: the items plus possibly the String placeholder, so each entry's
     * type must be checked before binding.
     */
    private final List cells = new ArrayList();
    private boolean singleSelect = false;
    private boolean showAlreadySelected = true;
    private int pickedCount = 0;
    private SelectedItemListener selectedItemListener;

    public MediaGridAdapter(Context context, int mediaType) {
        this.context = context;
        this.mediaType = mediaType;
        rebuildCells();
    }

    public void setItems(List list) {
        items = list == null ? new ArrayList() : new ArrayList(list);
        rebuildCells();
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
        rebuildCells();
    }

    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    /**
     * 为 true 时，已在编辑列表中的素材显示为选中
     */
    public void setShowAlreadySelected(boolean showAlreadySelected) {
        this.showAlreadySelected = showAlreadySelected;
    }

    /**
     * 之前已经挑了的素材数，计入 MAX_SELECT
     */
    public void setPickedCount(int pickedCount) {
        this.pickedCount = pickedCount;
    }

    public void setSelectedItemListener(SelectedItemListener listener) {
        this.selectedItemListener = listener;
    }

    /**
     * 本宫格中被选中的素材数
     */
    public int getSelectedCount() {
        return getSelectedItems().size();
    }

    /**
     * 本宫格中被选中的素材，按选择的先后
     */
    public List getSelectedItems() {
        // Walks the shared selection in pick order and keeps only entries present in this grid, so
        // entries of the shared list that this grid does not show are left out. The contains check
        // relies on the models' equals.
        List result = new ArrayList();
        for (Object item : selection()) {
            if (items.contains(item)) {
                result.add(item);
            }
        }
        return result;
    }

    private List selection() {
        // The store is chosen by showAlreadySelected on every call, so changing that flag switches
        // which list the grid reads and writes. Data that is not a List reads as an empty
        // selection.
        Object data = showAlreadySelected ? EditStateManager.getInstance().getData()
                : TranscodeObservable.getInstance().getData();
        return data instanceof List ? (List) data : new ArrayList();
    }

    private void setSelection(List selected) {
        if (showAlreadySelected) {
            EditStateManager.getInstance().setData(selected);
        } else {
            TranscodeObservable.getInstance().setData(selected);
        }
    }

    /**
     * 清空内容，不再回调
     */
    public void release() {
        // Clears cells without calling rebuildCells, so even in MODE_ADD the grid then shows
        // nothing, not the placeholder.
        items = new ArrayList();
        cells.clear();
        selectedItemListener = null;
        notifyDataSetChanged();
    }

    private void rebuildCells() {
        cells.clear();
        cells.addAll(items);
        if (mediaType == MODE_ADD && cells.isEmpty()) {
            cells.add(EMPTY_CELL);
        }
    }

    @Override
    public int getCount() {
        return cells.size();
    }

    @Override
    public Object getItem(int position) {
        return cells.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private boolean isSelected(EditItemModel model) {
        // Single-select grids never draw the selected mask, even for items that are in the shared
        // list.
        return !singleSelect && selection().contains(model);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int size = cellSize(parent);
        CellHolder holder;
        if (convertView == null) {
            holder = new CellHolder(context);
            convertView = holder.root;
            convertView.setTag(holder);
        } else {
            holder = (CellHolder) convertView.getTag();
        }
        // Layout params are set on every bind because the cell size follows the grid's current
        // column width.
        convertView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        Object item = getItem(position);
        // The placeholder gets a null click listener because a recycled view may still carry one
        // from a media cell.
        if (item instanceof String) {
            holder.bindText((String) item);
            convertView.setOnClickListener(null);
            return convertView;
        }
        final EditItemModel model = (EditItemModel) item;
        holder.bind(model, size, isSelected(model));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClicked(model, v);
            }
        });
        return convertView;
    }

    private void onItemClicked(EditItemModel model, View view) {
        if (singleSelect) {
            if (selectedItemListener != null) {
                selectedItemListener.onMediaItemSelected(model, view);
            }
            return;
        }
        // Works on a copy so the shared list is replaced through setSelection rather than changed
        // in place.
        List next = new ArrayList(selection());
        if (next.contains(model)) {
            next.remove(model);
            setSelection(next);
            notifyDataSetChanged();
            if (selectedItemListener != null) {
                selectedItemListener.checkEmptySelection();
            }
            return;
        }
        // Earlier picks are counted only when already-selected items are hidden, since they are
        // then absent from next. Example: with pickedCount 3 and 6 items selected here, 6 + 3 = 9
        // reaches MAX_SELECT, so the click is refused with a toast. In the other mode, earlier
        // items are already inside next.
        int already = showAlreadySelected ? 0 : pickedCount;
        if (next.size() + already >= MAX_SELECT) {
            Toast.makeText(context, String.format(Locale.CHINA, "最多选择%d个素材", MAX_SELECT),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        next.add(model);
        setSelection(next);
        notifyDataSetChanged();
    }

    private int cellSize(ViewGroup parent) {
        if (parent instanceof GridView && ((GridView) parent).getColumnWidth() > 0) {
            return ((GridView) parent).getColumnWidth();
        }
        // Falls back to a quarter of the screen width when the parent is not a GridView or reports
        // no column width yet.
        return DensityUtil.getScreenWidth(context) / 4;
    }

    /**
     * 一格的视图：缩略图、视频时长、选中时的半透明遮罩和勾
     */
    private static final class CellHolder {
        final FrameLayout root;
        final ImageView thumb;
        final TextView label;
        final View mask;
        /**
         * Holds the path currently bound. An async thumbnail is shown only if it still matches,
         * because a recycled holder can be rebound while a load is in flight.
         */
        String path;

        CellHolder(Context context) {
            root = new FrameLayout(context);
            thumb = new ImageView(context);
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumb.setBackgroundColor(Color.DKGRAY);
            root.addView(thumb, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mask = new View(context);
            mask.setBackgroundColor(Color.argb(120, 0, 198, 98));
            root.addView(mask, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            label = new TextView(context);
            label.setTextColor(Color.WHITE);
            label.setTextSize(12);
            int padding = DensityUtil.dip2px(context, 4);
            label.setPadding(padding, padding, padding, padding);
            root.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        }

        void bindText(String text) {
            path = null;
            thumb.setImageDrawable(null);
            mask.setVisibility(View.GONE);
            label.setText(text);
            ((FrameLayout.LayoutParams) label.getLayoutParams()).gravity = Gravity.CENTER;
        }

        /**
         * Label gravity is reset here because bindText centers it; without this, a holder recycled
         * from the placeholder would show the duration in the middle.
         */
        void bind(EditItemModel model, int size, boolean selected) {
            ((FrameLayout.LayoutParams) label.getLayoutParams()).gravity = Gravity.BOTTOM | Gravity.RIGHT;
            mask.setVisibility(selected ? View.VISIBLE : View.GONE);
            label.setText(model.getItemType() == MvModel.TYPE_VIDEO ? formatDuration(model.getDurationMs()) : "");
            path = model.getPath();
            // The cache key combines the path and the pixel size, so the same file at two cell
            // sizes is cached separately.
            final String key = path + "@" + size;
            Bitmap cached = ImageLoader.getBitmap(key);
            if (cached != null) {
                thumb.setImageBitmap(cached);
                return;
            }
            // Clears the image first so a recycled view does not show the previous item's
            // thumbnail while the new one loads.
            thumb.setImageDrawable(null);
            final String requested = path;
            ThumbLoader.getInstance(thumb.getContext()).loadThumb(path, size, size, new ThumbCallback() {
                @Override
                public void onThumbBitmap(Bitmap bitmap, int width, int height, int reqWidth, int reqHeight) {
                    // Caches the bitmap even when the holder has moved on, so the next bind of
                    // that path is a cache hit.
                    ImageLoader.putBitmap(key, bitmap);
                    if (requested.equals(path)) {
                        thumb.setImageBitmap(bitmap);
                    }
                }
            });
        }

        private static String formatDuration(long durationMs) {
            // Rounds to the nearest second: 65,400 ms gives 65 s, shown as 1:05, and 59,600 ms
            // rounds up to 1:00.
            long seconds = (durationMs + 500) / 1000;
            return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
        }
    }
}
