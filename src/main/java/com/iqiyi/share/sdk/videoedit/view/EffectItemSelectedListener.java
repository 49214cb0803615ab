/*
 * Selection callbacks for effect items, passing the item view and its index.
 */
package com.iqiyi.share.sdk.videoedit.view;

/**
 * 特效条目的选择回调。
 */
public interface EffectItemSelectedListener {
    void onItemSelected(EffectItemView item, int index);

    /** 已选中的条目再次被点击 */
    void onSelectedItemClicked(EffectItemView item, int index);
}
