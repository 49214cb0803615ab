/*
 * Shows one subtitle font choice as a tile in a row, and either downloads its font or reports it
 * as selected when tapped. A click first disables every other tile in the parent LinearLayout and
 * collects the tiles whose FontStyle tag has the same id. It then drops clicks that come too fast,
 * starts a FontDownloadManager download while the download icon shows, or passes the font to the
 * ISubTitleItemListener. Afterwards it re-enables all the tiles. A shared downloading flag, copied
 * to the collected tiles by setDownloading, blocks both another download and selection until it is
 * cleared.
 */
package com.iqiyi.share.sdk.videoedit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.iqiyi.share.sdk.videoedit.IdRes;
import com.iqiyi.share.sdk.videoedit.LayoutRes;
import com.iqiyi.share.sdk.videoedit.download.font.FontDownloadManager;
import com.iqiyi.share.sdk.videoedit.model.FontStyle;
import com.iqiyi.share.sdk.videoedit.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;

public class SubTitleItemView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {
    private static final String TAG = SubTitleItemView.class.getSimpleName();
    Context context;
    private View itemView;
    private ImageView bgImage;
    ImageView downloadImage;
    private ImageView fontImage;
    ProgressView progressView;
    private ISubTitleItemListener listener;

    private boolean downloading = false;
    /**
     * Starts at construction time, so a click within one second of creating the view is ignored.
     */
    private long lastClickTime = System.currentTimeMillis();
    /**
     * Filled by updateSiblings with every tile, this one included, whose tag has the clicked font
     * id; setDownloading writes to all of them.
     */
    ArrayList sameTagItems = new ArrayList();
    private float downX;
    private float downY;

    public SubTitleItemView(Context context) {
        super(context);
        init(context);
    }

    public SubTitleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SubTitleItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // With attachToRoot true, inflate returns this view, so the click listener below is set on
        // the tile itself.
        itemView = ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutRes.vw_effect_subtitle_item, this, true);

        bgImage = (ImageView) itemView.findViewById(IdRes.vw_effect_subtitle_item_bg);
        downloadImage = (ImageView) itemView.findViewById(IdRes.vw_effect_subtitle_item_download);
        fontImage = (ImageView) findViewById(IdRes.vw_effect_subtitle_item_font);
        progressView = (ProgressView) findViewById(IdRes.vw_effect_subtitle_item_progress);

        itemView.setOnClickListener(this);
    }


    /**
     * Enables all sibling items again, or disables every other sibling and collects
     * the items that share the clicked item's font id.
     */
    private void updateSiblings(View childAt, boolean visible) {
        // Only a LinearLayout parent is handled. Each child, the clicked one included, must carry
        // a FontStyle tag, because the id is read from it without a check.
        if (childAt.getParent() != null && childAt.getParent() instanceof LinearLayout) {
            LinearLayout mLinSmSub = (LinearLayout) childAt.getParent();
            String e = ((FontStyle) childAt.getTag()).getId();
            for (int i = 0; i < mLinSmSub.getChildCount(); i++) {
                View v = mLinSmSub.getChildAt(i);
                if (visible) {
                    v.setEnabled(true);

                } else {
                    if (!v.equals(childAt)) {
                        v.setEnabled(false);

                    }
                     // Runs for the clicked tile too, since its id matches itself, so it is always
                     // added when it has a LinearLayout parent.
                     if (e.equals(((FontStyle) v.getTag()).getId())){
                        sameTagItems.add((SubTitleItemView) v);
                     }
                }
            }

        }
    }

    void setDownloading(boolean downloading) {
        this.downloading = downloading;
        // Sets the flag on every collected same-font tile so that their needsDownload also returns
        // false while the font loads.
        if(sameTagItems.size()>0){
            Iterator it = sameTagItems.iterator();
            while (it.hasNext()){
                 ((SubTitleItemView)it.next()).downloading = downloading;
            }
        }

    }

    /**
     * Download is needed only while the download icon is VISIBLE; setDownloadVisible(false) uses
     * GONE, which also fails this test.
     */
    private boolean needsDownload() {
        return downloadImage.getVisibility() == VISIBLE && !downloading;
    }


    @Override
    public void onClick(View v) {
        // Siblings are locked before any early return, so each return path below re-enables them
        // first.
        updateSiblings(v, false);
        long current = System.currentTimeMillis();
        Logger.log(TAG, "click span time " + (current - lastClickTime));
        // Debounce: with a last click at 4500 ms and this one at 5000 ms, the 500 ms gap drops it.
        // The timestamp still moves to 5000, so steady tapping keeps being ignored.
        if (current - lastClickTime < 1000) {
            updateSiblings(v, true);
            lastClickTime = current;
            return;
        }
        lastClickTime = current;

        if (v.getTag() != null && v.getTag() instanceof FontStyle) {
            final FontStyle fontStyle = (FontStyle) v.getTag();
            if (needsDownload()) {
                FontDownloadManager.getInstance(context).download(fontStyle, new SubTitleDownloadCallback(this, v, fontStyle));
            } else {
                Logger.log(TAG, "onClick downloading = " + downloading);
                if (downloading) {
                    updateSiblings(v, true);
                    return;
                } else {
                    // Reached only when no download is needed and none is running, i.e. the font
                    // is already local.
                    listener.onFontSelected(fontStyle);
                }
            }
        }
        // Also runs right after a download starts, so siblings are not kept disabled while it
        // runs.
        updateSiblings(v, true);

    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Shrinks to 90% about the centre; fill-after keeps it shrunk until the release
                // animation.
                ScaleAnimation scaleAnim = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                scaleAnim.setDuration(100);
                scaleAnim.setFillAfter(true);
                itemView.startAnimation(scaleAnim);
                break;
            case MotionEvent.ACTION_UP:
                ScaleAnimation scaleAnim2 = new ScaleAnimation(0.9f, 1f, 0.9f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                scaleAnim2.setDuration(50);
                scaleAnim2.setFillAfter(true);
                itemView.startAnimation(scaleAnim2);
                break;
            // Other actions, including a cancel, leave the tile at the 0.9 scale.
            default:
                break;
        }
        // Returns true for every action, so the event is always reported as consumed.
        return true;
    }


    public void setDownloadVisible(boolean show) {
        if (show) {
            downloadImage.setVisibility(VISIBLE);
        } else {
            downloadImage.setVisibility(GONE);
        }
    }

    public void setFontImage(int res) {

        fontImage.setImageResource(res);
    }

    public void setISubTitleItemListener(ISubTitleItemListener listener) {
        this.listener = listener;
    }
}
