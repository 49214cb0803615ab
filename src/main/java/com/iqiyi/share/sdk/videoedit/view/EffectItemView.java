/*
 * A selectable tile in an effect list, inflated from a layout with a cover image, an index label,
 * a frame, a name and a voice-adjust icon. A click selects the tile and reports it to an
 * EffectItemSelectedListener. With effectType 1, item 0 never stays selected and a click on an
 * already selected tile reports onSelectedItemClicked. effectType 2 shows the index label.
 * setSelected reads both effectType and itemIndex, so both should be set before a tile is
 * selected.
 */
package com.iqiyi.share.sdk.videoedit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.iqiyi.share.sdk.videoedit.IdRes;
import com.iqiyi.share.sdk.videoedit.LayoutRes;
import com.iqiyi.share.sdk.videoedit.util.Logger;

public class EffectItemView extends RelativeLayout implements View.OnClickListener {
    private static final String logTag = EffectItemView.class.getSimpleName();
    private ImageView coverImage;
    private TextView indexText;
    private ImageView frameView;
    private TextView nameText;
    private ImageView voiceAdjustIcon;

    private Context context;
    private EffectItemSelectedListener selectListener;
    private int itemIndex;
    private int effectType;

    public EffectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EffectItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public EffectItemView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Attaches the inflated children directly to this layout, so the findViewById calls below
        // resolve against this view.
        inflater.inflate(LayoutRes.vw_effect_item, this, true);


        coverImage = (ImageView) findViewById(IdRes.vw_effect_item_cover);
        coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
        indexText = (TextView) findViewById(IdRes.vw_effect_item_index);
        frameView = (ImageView) findViewById(IdRes.vw_effect_item_frame);
        nameText = (TextView) findViewById(IdRes.vw_effect_item_name);
        voiceAdjustIcon = (ImageView) findViewById(IdRes.vw_effect_item_voice_adjust);

        setClickable(true);
        setOnClickListener(this);
    }

    public void showVoiceAdjust(){
        voiceAdjustIcon.setVisibility(View.VISIBLE);
    }

    public int getItemIndex() {
        return itemIndex;
    }

    @Override
    public void onClick(View v) {

        long time1 = System.currentTimeMillis();

        // For type 1 item 0 the selection is undone right away, so every click on it reports
        // onItemSelected again.
        if (!isSelected()) {
            setSelected(true);
            // in effect type 1 the first item does not stay selected
            if (effectType == 1 && itemIndex == 0){
                setSelected(false);
            }
            if (null != selectListener) {
                selectListener.onItemSelected(this, itemIndex);
            }
        }else {
            // already selected: in effect type 1 notify the listener again
            if (effectType == 1){
                if (null != selectListener){
                    selectListener.onSelectedItemClicked(this, itemIndex);
                }
            }
        }

        Logger.log(logTag, "time cost2 = " + (System.currentTimeMillis() - time1));
    }

    public void setCoverIndex(String index){
        indexText.setText(index);
    }

    /**
     * Only turns the index label on; switching away from type 2 doesn't hide it again.
     */
    public void setEffectType(int effectType) {
        this.effectType = effectType;

        if (effectType == 2){
            indexText.setVisibility(View.VISIBLE);
        }
    }

    public void setItemCover(int coverId) {
        coverImage.setImageResource(coverId);
    }

    public void setItemCover(Bitmap bitmap) {
        coverImage.setImageBitmap(bitmap);
    }

    public void setItemIndex(int index) {
        this.itemIndex = index;
    }

    public void setItemText(int textId) {
        nameText.setText(textId);
    }

    public void setItemText(String text) {
        nameText.setText(text);
    }

    public void setOnItemSelectedListener(EffectItemSelectedListener selectedListener) {
        selectListener = selectedListener;
    }

    /**
     * Frame and name share the tile's selected state. The voice-adjust icon is visible only for a
     * selected type 1 tile whose index is 2 or more; in every other case it ends up INVISIBLE,
     * which overrides showVoiceAdjust.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        frameView.setSelected(selected);
        nameText.setSelected(selected);

        if (effectType == 1){
            if (selected){
                voiceAdjustIcon.setVisibility(View.VISIBLE);
            }else {
                voiceAdjustIcon.setVisibility(View.INVISIBLE);
            }

            if (itemIndex <= 1) {
                voiceAdjustIcon.setVisibility(View.INVISIBLE);
            }
        }else {
            voiceAdjustIcon.setVisibility(View.INVISIBLE);
        }
    }
}
