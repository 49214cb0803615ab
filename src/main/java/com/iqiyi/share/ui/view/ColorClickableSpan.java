/*
 * Clickable text span that draws its text in a fixed color without an underline. On click it
 * passes to a View.OnClickListener after stamping the clicked view with a configured id and
 * optional tag, so one listener can tell spans apart. Parceling writes only the color; the id,
 * listener and tag are not written.
 */
package com.iqiyi.share.ui.view;

import android.os.Parcel;
import android.text.ParcelableSpan;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ColorClickableSpan extends ClickableSpan implements ParcelableSpan {
    private static final String TAG = ColorClickableSpan.class.getSimpleName();
    private final int color;
    private int viewId;
    private View.OnClickListener clickListener;
    private Object tag;

    public ColorClickableSpan(int color) {
        super();
        this.color = color;
    }

    public void setViewId(int id) {
        this.viewId = id;
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getSpanTypeId() {
        return 0;
    }

    @Override
    public void onClick(View view) {
        // Without a listener a click does nothing; the view's id is overwritten on every click,
        // but its tag only when one was set.
        if (clickListener != null) {
            if (tag != null) {
                view.setTag(tag);
            }
            view.setId(viewId);
            clickListener.onClick(view);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        // ClickableSpan underlines links by default; this turns the underline off.
        ds.setUnderlineText(false);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(color);
    }

    /**
     * The framework's own form of writeToParcel (declared by ParcelableSpan in the platform); the
     * same as writeToParcel.
     */
    public void writeToParcelInternal(Parcel parcel, int flags) {
        writeToParcel(parcel, flags);
    }

    /**
     * The framework's own form of getSpanTypeId; the same value.
     */
    public int getSpanTypeIdInternal() {
        return getSpanTypeId();
    }
}
