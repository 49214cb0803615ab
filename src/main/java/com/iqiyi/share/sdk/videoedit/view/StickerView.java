/*
 * Hosts one editable text sticker over a video preview and keeps the list of committed stickers. A
 * style call (addTypefaceSticker or addStrokeSticker) or setSticker shows the sticker layout.
 * Touches on the text drag it, and touches on the resize handle rotate and scale it about the
 * layout's centre. The ok button, or a tap on the root while the layout is shown, commits it: the
 * text is captured as a PNG, and text, style, transform, bounds and the listener's time range are
 * copied into a new Total that replaces the one being edited. While no sticker is shown, a root
 * tap is checked against saved bounds and the current play time to reopen one.
 */
package com.iqiyi.share.sdk.videoedit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.share.sdk.videoedit.IdRes;
import com.iqiyi.share.sdk.videoedit.LayoutRes;
import com.iqiyi.share.sdk.videoedit.StringRes;
import com.iqiyi.share.sdk.videoedit.model.FontStyle;
import com.iqiyi.share.sdk.videoedit.model.Sticker;
import com.iqiyi.share.sdk.videoedit.model.Subtitle;
import com.iqiyi.share.sdk.videoedit.model.Total;
import com.iqiyi.share.sdk.videoedit.util.DensityUtil;
import com.iqiyi.share.utils.FileUtil;
import com.iqiyi.share.sdk.videoedit.util.Logger;
import com.iqiyi.share.sdk.videoedit.util.ToastUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Editing subtitles
 * 编辑字幕
 */
public class StickerView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {

    static final String TAG = StickerView.class.getSimpleName();

    private Context mContext;

    private ImageView mDeleteView;
    private ImageView mOkView;
    private ImageView mResizeView;
    private StrokeEditText mEditText;

    // represent the sticker on capture layout
    RelativeLayout mStickerLayout;
    private RelativeLayout mRootLayout;

    /**
     * Must be set before any commit, delete or root tap, because those paths call it with no null
     * check.
     */
    IStickerViewListener mStickerViewListener;
    /**
     * Called with the whole list on every commit, with no null check, so it must be set before the
     * first commit.
     */
    private IStickerListener mStickerListener;

    // data related
    private int mResizeDownX;
    /**
     * Together with mResizeDownX, this is the raw screen point where the resize handle was
     * pressed; its distance to the pivot is the base of the scale ratio.
     */
    private int mResizeDownY;
    /**
     * Last raw touch point. Each move uses the delta from it and then resets it, so a step applies
     * only the change since the previous event.
     */
    private int mDownX;
    private int mDownY;
    private int mUpRawX;
    private int mUpRawY;
    /**
     * Raw coordinates of the last ACTION_UP seen by dispatchTouchEvent. onClick uses them to test
     * root taps against saved sticker bounds, since a click callback carries no position.
     */
    private float mRawTouchX;
    private float mRawTouchY;

    /**
     * Time of the last touch-down on the text; move and up events compare against it with a 300 ms
     * threshold.
     */
    private long mDownTime;

    /**
     * Centre of the sticker layout, used for angle and distance. Zero on either axis means it is
     * not computed yet, and onTouch then recomputes it.
     */
    private int mPivotX;
    private int mPivotY;

    private float mScale = 1.1f;
    private float mRotation = 0;
    /**
     * Result of the last captureBitmap: null path and zero size when it failed. saveSticker copies
     * these into the Sticker.
     */
    private String mBitmapPath;
    private int mBitmapWidth;
    private int mBitmapHeight;

    private InputMethodManager mInputMethodManager;

    /**
     * The layout's own params object. Its margins are edited in place and reapplied with
     * setLayoutParams to move the sticker.
     */
    RelativeLayout.LayoutParams mLayoutParams;
    /**
     * Sticker being re-edited. A commit replaces it in mStickers and a delete removes it; it is
     * null for a brand-new sticker.
     */
    Total mCurrentTotal;

    private String mFontDir;

    // initial margins of the sticker layout
    int mInitLeftMargin;
    /**
     * Together with mInitLeftMargin, these are the margins where addTypefaceSticker places a new
     * sticker.
     */
    int mInitTopMargin;
    private final float mInitialRotation = 0;
    private final float mInitialScale = 1.1f;

    //sticker list
    ArrayList mStickers = new ArrayList();

    private Rect mVisibleRect = new Rect();

    /**
     * Set when a touch lasts more than 300 ms; performClick consumes it once.
     */
    private boolean mMoved = false;

    /**
     * Scale at resize touch-down, so each move recomputes from the press instead of compounding
     * per event.
     */
    private float mBaseScale = 1.0f;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * @param px1 point x
     * @param py1 point y
     * @return 点与中心点连线的角度(度)
     */
    private float calculateAngle(int px1, int py1) {
        // Angle of the pivot-to-point vector from atan2, in degrees from -180 to 180. Screen y
        // grows downward, so angles increase clockwise: a point straight right of the pivot gives
        // 0, and one straight below gives 90.
        double abs = px1- mPivotX;
        double ord = py1- mPivotY;
        float radian = (float) Math.atan2(ord, abs);
        return (float) Math.toDegrees(radian);
    }

    /**
     * Inflates the layout into this view and wires the click and touch listeners. The sticker
     * layout starts invisible until a style call or setSticker shows it.
     */
    private void init(Context context) {
        mContext = context;

        LayoutInflater.from(mContext).inflate(LayoutRes.vw_effect_subtitle_stickerview, this, true);

        mRootLayout = (RelativeLayout) findViewById(IdRes.sticker_root);
        mRootLayout.setOnClickListener(this);

        mStickerLayout = (RelativeLayout) findViewById(IdRes.sticker_layout);
        mStickerLayout.setVisibility(View.INVISIBLE);
        mLayoutParams = (RelativeLayout.LayoutParams) mStickerLayout.getLayoutParams();

        mEditText = (StrokeEditText) findViewById(IdRes.sticker_text);
        mEditText.requestFocus();
        mEditText.setOnTouchListener(this);
        // 将光标定位到文本的最后
        mEditText.setSelection(mEditText.getText().length());

        mEditText.addTextChangedListener(new StickerTextWatcher(this));

        mDeleteView = (ImageView) findViewById(IdRes.sticker_delete);
        mDeleteView.setOnClickListener(this);

        mOkView = (ImageView) findViewById(IdRes.sticker_ok);
        mOkView.setOnClickListener(this);

        mResizeView = (ImageView) findViewById(IdRes.sticker_resize);
        mResizeView.setOnTouchListener(this);

        mStickerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new StickerLayoutListener(this));

        // Fonts are looked up only by file name in this app-private directory; applyFontStyle
        // appends the name directly, so the trailing slash is needed.
        mFontDir = mContext.getApplicationContext().getFilesDir().getAbsolutePath() + "/fonts/";

        mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Stores rotation through setPosY, scale through setPosX, left and top through setWidthPx and
     * setHeightPx, text colour through setTextSize and stroke colour through setTextColor.
     * applySticker reads these back through the matching getters, so the two mappings must stay in
     * step.
     */
    private void saveSticker(final Sticker sticker, Subtitle subtitle) {
        sticker.setPosY(mRotation);
        sticker.setPosX(mScale);
        sticker.setWidthPx(mStickerLayout.getLeft());
        sticker.setHeightPx(mStickerLayout.getTop());
        sticker.setTypeface(mEditText.getTypeface());
        sticker.setText(mEditText.getText().toString());
        sticker.setTextSize(mEditText.getCurrentTextColor());
        sticker.setTextColor(mEditText.getStrokeColor());
        Rect rect = new Rect();
        // Bounds are in screen coordinates, which is what onClick compares against the raw touch
        // point.
        mStickerLayout.getGlobalVisibleRect(rect);
        sticker.setBounds(rect);
        // Centre in parent coordinates, stored through setOpacity and setRotation. For example,
        // left 40 and measured width 200 give cx 140.
        int cx = mStickerLayout.getLeft() + mStickerLayout.getMeasuredWidth()/2;
        int cy = mStickerLayout.getTop() + mStickerLayout.getMeasuredHeight()/2;
        Logger.d(TAG, "saveStickerData() ---------cx = " + cx +", cy = "+cy);
        sticker.setOpacity(cx);
        sticker.setRotation(cy);
        // Scaled text width, truncated to int: a text 300 px wide at scale 1.1 stores 330.
        sticker.setZOrder((int)(mEditText.getMeasuredWidth()*mScale));
        // Reads the fields set by captureBitmap, so that capture must run first.
        sticker.setImagePath(mBitmapPath);
        sticker.setSortOrder(mBitmapWidth);
        sticker.setFlag(mBitmapHeight);
        // fillTimeRange must fill five slots: [0] and [1] become the subtitle's left and top, [2]
        // and [3] its start and end time, and [4] its track. The int casts drop anything beyond
        // int range.
        long[] timeInfo = new long[5];
        mStickerViewListener.fillTimeRange(timeInfo);
        subtitle.setLeft((int)timeInfo[0]);
        subtitle.setTop((int)timeInfo[1]);
        subtitle.setStartTime(timeInfo[2]);
        subtitle.setEndTime(timeInfo[3]);
        subtitle.setTrack((int)timeInfo[4]);
    }

    /**
     * Only the file name of the style's font path is used, and the font file must already exist in
     * mFontDir. If the name is empty, the file is missing or loading throws, typeface stays null
     * and the default face is used.
     */
    private void applyFontStyle(FontStyle fontStyle, boolean isTypeface) {
        String fontFileName = FileUtil.getFileName(fontStyle.getFontPath());
        Typeface typeface = null;
        if (fontFileName != null && !TextUtils.isEmpty(fontFileName)) {
            String fontFilePath = mFontDir + fontFileName;

            if (new File(fontFilePath).exists()) {
                try {
                    typeface = Typeface.createFromFile(fontFilePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // With isTypeface set, the text is reset to the placeholder that onTouch clears on the
        // next touch-down; the stroke path keeps the typed text.
        if (isTypeface) {
            mEditText.setText("点击输入");
        }
        mEditText.setTypeface(typeface);

        // Colour arrays are read as alpha, red, green, blue in that order, so they need at least
        // four entries.
        int[] colorInfo = fontStyle.getTextColor();
        mEditText.setTextColor(Color.argb(colorInfo[0], colorInfo[1], colorInfo[2], colorInfo[3]));

        colorInfo = fontStyle.getStrokeColor();

        // The style type is parsed as an integer, so a non-numeric type throws
        // NumberFormatException. Type "3" with stroke enabled sets the stroke colour; type "2"
        // clears the stroke.
        if (Integer.parseInt(fontStyle.getType()) > 2 && fontStyle.isStrokeEnabled()) {
            mEditText.setStrokeColor(Color.argb(colorInfo[0], colorInfo[1], colorInfo[2], colorInfo[3]));
        } else {
            mEditText.clearStroke();
        }

        // Focus and the cursor are restored at the end, since setText above can move the
        // selection.
        mEditText.requestFocus();
        mEditText.setSelection(mEditText.getText().length());
    }

    /**
     * Euclidean distance from the pivot: a point 30 px right of it and 40 px below gives 50.
     */
    private float calculateDistance(int point2X, int point2Y) {
        int abs1 = point2X - mPivotX;
        int abs2 = point2Y - mPivotY;
        return FloatMath.sqrt(abs1 * abs1 + abs2 * abs2);
    }

    /**
     * Restores what saveSticker stored, through the same getter mapping. It also syncs mScale and
     * mRotation, so a later resize drag starts from the restored transform.
     */
    private void applySticker(Total total) {
        mEditText.setText(total.sticker.getText());
        mEditText.setTypeface(total.sticker.getTypeface());
        mEditText.setTextColor(total.sticker.getTextSize());
        mEditText.setStrokeColor(total.sticker.getTextColor());
        mEditText.requestFocus();

        mLayoutParams.leftMargin = total.sticker.getWidthPx();
        mLayoutParams.topMargin = total.sticker.getHeightPx();

        mStickerLayout.setLayoutParams(mLayoutParams);
        mStickerLayout.setRotation(total.sticker.getPosY());
        mStickerLayout.setScaleX(total.sticker.getPosX());
        mStickerLayout.setScaleY(total.sticker.getPosX());

        mScale = total.sticker.getPosX();
        mRotation = total.sticker.getPosY();
        mStickerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Left and top are parent-relative; adding half the measured size gives the centre. For
     * example, left 100 and width 200 give mPivotX 200. It must be recomputed after the layout
     * moves, which onTouch does when a long touch ends.
     */
    private void updatePivot() {
        // center of mStickerLayout
        mPivotX = mStickerLayout.getLeft() + mStickerLayout.getMeasuredWidth()/2;
        mPivotY = mStickerLayout.getTop() + mStickerLayout.getMeasuredHeight()/2;
        Logger.d(TAG, "updatePivotPos() ---------mPivotX = " + mPivotX+", mPivotY = "+mPivotY);
    }

    /**
     * Renders the edit text into its drawing cache and writes it as a PNG named by the current
     * time under files/bitmap. The cursor is hidden only while the cache is built, so it is not
     * drawn into the image.
     */
    private void captureBitmap() {
        mEditText.setCursorVisible(false); //去除编辑框的光标
        mEditText.setDrawingCacheEnabled(true);
        mEditText.buildDrawingCache(true);

        Bitmap bmp = mEditText.getDrawingCache();
        mEditText.setCursorVisible(true);
        // Cleared before the write so the next Sticker never gets the previous capture's file. A
        // null drawing cache makes compress throw and also ends in the catch.
        mBitmapPath = null;
        mBitmapWidth = 0;
        mBitmapHeight = 0;

        try {
            String nameImage = System.currentTimeMillis() + ".png";
            String imagePath = mContext.getApplicationContext().getFilesDir().getAbsolutePath() + "/bitmap/" + nameImage;
            FileUtil.ensureFile(imagePath);
            FileOutputStream fOutputStream = new FileOutputStream(new File(imagePath));
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fOutputStream);
            // Path and size are set only after compress succeeds. On an exception they stay
            // cleared and the error is only printed.
            mBitmapPath = imagePath;
            mBitmapWidth = bmp.getWidth();
            mBitmapHeight = bmp.getHeight();
            fOutputStream.flush();
            fOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets only the fields; addTypefaceSticker has already set the view's rotation and scale to
     * the same initial values.
     */
    private void resetTransform() {
        //重置rotation和scale
        mRotation = mInitialRotation;
        mScale = mInitialScale;
        updatePivot();
    }

    /**
     * Commits exactly as tapping ok does, so it does nothing while the ok button is not visible.
     */
    public void confirmSticker() {
        onClick(mOkView);
    }

    /**
     * restore sticker
     */
    public void setSticker(Total total) {
        // A null total is ignored. Otherwise it becomes mCurrentTotal, so the next commit or
        // delete replaces or removes it in mStickers.
        if (total != null) {
            mCurrentTotal = total;
            applySticker(total);
        }
    }

    /**
     * Styled Text
     *
     * @param fontStyle FontStyle
     */
    public void addTypefaceSticker(FontStyle fontStyle) {
        // Turns the stroke flag off first; applyFontStyle sets a stroke colour again only when the
        // style needs one.
        mEditText.setStrokeState(false);
        applyFontStyle(fontStyle, true);
        // A new styled sticker always starts at the initial margins, rotation 0 and scale 1.1,
        // while addStrokeSticker keeps the current position and transform.
        mLayoutParams.leftMargin = mInitLeftMargin;
        mLayoutParams.topMargin = mInitTopMargin;
        mStickerLayout.setLayoutParams(mLayoutParams);
        mStickerLayout.setRotation(mInitialRotation);
        mStickerLayout.setScaleX(mInitialScale);
        mStickerLayout.setScaleY(mInitialScale);
        mStickerLayout.setVisibility(VISIBLE);

        mStickerLayout.getGlobalVisibleRect(mVisibleRect);
        Logger.d(TAG, "addTypeFaceSticker()--visibleRect = [" + mVisibleRect.left + ", "
                + mVisibleRect.top + ", " + mVisibleRect.right + "," + mVisibleRect.bottom + "]" + " , rectW = " + mVisibleRect.width());

        resetTransform();
    }

    /**
     * Stroke Text
     *
     * @param fontStyle FontStyle
     */
    public void addStrokeSticker(FontStyle fontStyle) {
        // Changes only the text's look and leaves its content, position and transform as they are.
        mEditText.setStrokeState(true);
        applyFontStyle(fontStyle, false);
    }

    public boolean isTextEmpty() {
        int len = mEditText.getText().toString().length();
        if (len < 1) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only up positions are kept. They arrive here before the click that onClick handles.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            mRawTouchX = ev.getRawX();
            mRawTouchY = ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    public RelativeLayout getmStickerLayout() {
        return mStickerLayout;
    }

    // touch sticker root layout
    @Override
    public void onClick(View v) {
        // ignore click when view is not visible
        int id = v.getId();
        if (v.getVisibility() == View.VISIBLE) {
            // Every handled click hides the keyboard first.
            mInputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
            // Delete hides the editor and reports mCurrentTotal, which is null for a sticker never
            // committed; it is removed from mStickers only if it is there.
            if (id == IdRes.sticker_delete) {
                mStickerLayout.setVisibility(View.INVISIBLE);
                mStickerViewListener.onStickerRemoved(mCurrentTotal);
                if (mStickers.contains(mCurrentTotal)) {
                    mStickers.remove(mCurrentTotal);
                    mCurrentTotal = null;
                }
            } else if (id == IdRes.sticker_ok || id == IdRes.sticker_root) {

                // A root tap while no sticker is shown reopens a saved one instead of committing.
                // The first saved sticker whose screen bounds contain the last up point and whose
                // time range contains the play time is reported; with no match, nothing happens.
                if ((id == IdRes.sticker_root) && mStickerLayout.getVisibility() != VISIBLE) {
                    //验证是否单击在当前sticker
                    for (Iterator it = mStickers.iterator(); it.hasNext(); ) {
                        Total t = (Total) it.next();
                        Rect rect = t.sticker.getBounds();
                        boolean isClickRoot = rect.contains((int)mRawTouchX, (int)mRawTouchY);
                        if (isClickRoot) {
                            int currentTime = mStickerViewListener.getCurrentTime();
                            // Both ends are inclusive: start 1000 and end 3000 match at current
                            // time 3000.
                            if (t.subtitle.getStartTime() <= currentTime &&
                                t.subtitle.getEndTime() >= currentTime) {
                                Logger.d(TAG, "click in sticker layout area");
                                mStickerViewListener.onStickerClicked(t);
                                return;
                            } else {
                                Logger.d(TAG, "click not in subtitle area");
                            }
                        } else {
                            Logger.d(TAG, "click not in sticker layout area");
                        }
                    }
                    return;
                }

                // new sticker added
                int len = mEditText.getText().toString().length();
                // This point is reached from ok, or from a root tap while the editor is shown, so
                // tapping outside the text also commits it. Empty text shows a toast and commits
                // nothing.
                if (len < 1) {
                    ToastUtils2.showToast(mContext, StringRes.sticker_content_cannot_be_empty, Gravity.CENTER, 0, 0);
                    return;
                }

                Sticker sticker = new Sticker();
                Subtitle subtitle = new Subtitle();
                Total total = new Total();
                // captureBitmap has to run before saveSticker, which copies its path and size.
                captureBitmap();
                saveSticker(sticker, subtitle);
                total.sticker = sticker;
                total.subtitle = subtitle;

                //appy new text
                mStickerLayout.setVisibility(View.INVISIBLE);
                // The edited sticker, if any, is removed before the new one is added, so
                // re-editing replaces it instead of duplicating it. The removed callback fires
                // even when mCurrentTotal is null.
                mStickerViewListener.onStickerRemoved(mCurrentTotal);
                if (mStickers.contains(mCurrentTotal)) {
                    mStickers.remove(mCurrentTotal);
                    mCurrentTotal = null;
                }

                mStickerViewListener.onStickerAdded(total);
                mStickers.add(total);
                // Passes the mStickers reference itself, which may be the list supplied through
                // setToastList.
                mStickerListener.onStickersChanged(mStickers);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // update pivot position if not yet known
        if (mPivotX == 0 || mPivotY == 0) {
            updatePivot();
        }

        Rect rect = new Rect();
        // Height of the preview area, taken as screen width times 9/16: 1080 px wide gives 607.
        // Drags are bounded by it.
        int rootHeight = DensityUtil.getScreenWidth(mContext) * 9 / 16;
        DensityUtil.dip2px(mContext, 74.0F);
        final int action = event.getAction();
        final int rawx = (int) event.getRawX();
        final int rawy = (int) event.getRawY();
        // oldX is reused, first for the corner's angle and then for the touch-down distance.
        float oldX;
        long currentTime = System.currentTimeMillis();

        boolean result = true;
        // Touches on the resize handle rotate and scale. All other touches come from the edit text
        // and either drag or fall through to normal handling.
        if (v.getId() == IdRes.sticker_resize) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mResizeDownX = rawx;
                    mBaseScale = mScale;
                    mDownX = rawx;
                    mResizeDownY = rawy;
                    mDownY = rawy;
                    break;
                case MotionEvent.ACTION_MOVE:
                    mStickerLayout.getGlobalVisibleRect(rect);
                    //resize view position
                    oldX = calculateAngle(rect.right, rect.bottom);
                    float argAngle = calculateAngle(rawx, rawy);
                    // Rotation is the angle from the pivot to the finger minus the angle to the
                    // layout's visible bottom-right corner: 100° minus 45° sets 55°.
                    mRotation = argAngle - oldX;
                    mStickerLayout.setRotation(argAngle - oldX);

                    //resize the sticker
                    oldX = calculateDistance(mResizeDownX, mResizeDownY);
                    // Scale is the scale at touch down times the distance to the pivot now over the
                    // distance at touch down: 100px at down and 150px now gives 1.5 times it. It
                    // never goes below 0.5.
                    mScale = mBaseScale * calculateDistance(rawx, rawy) / oldX;
                    if (mScale <= 0.5) mScale = 0.5f;
                    mStickerLayout.setScaleX(mScale);
                    mStickerLayout.setScaleY(mScale);
                    Logger.d(TAG, "oldX = " + mVisibleRect.right + ", oldY = " + mVisibleRect.bottom
                            + ", rawx = " + rawx + ", rawy = " + rawy + ", scale = " + mScale);
                    Logger.d(TAG, "rect = [" + rect.left + ", " + rect.top + ", " + rect.right + "," + rect.bottom + "]" + " , rectW = " + rect.width());
                    mDownX = rawx;
                    mDownY = rawy;
                    break;
                case MotionEvent.ACTION_UP:
                    mUpRawX = rawx;
                    mUpRawY = rawy;
                    break;
                default:
                    break;
            }
        } else {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // The placeholder set by applyFontStyle is cleared on the first touch; any
                    // other text is kept.
                    if (mEditText.getText().toString().equals("点击输入")) {
                        mEditText.setText("");
                    }
                    mInputMethodManager.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);

                    mDownX = rawx;
                    mDownY = rawy;
                    mDownTime = currentTime;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int deltX = rawx - mDownX;
                    int deltY = rawy - mDownY;

                    // A move counts as a drag only after more than 300 ms since the press. Earlier
                    // moves return this layout's onTouchEvent result, which decides whether the
                    // edit text still handles the event itself.
                    if (currentTime - mDownTime > 300) {
                        mMoved = true;
                        mStickerLayout.getGlobalVisibleRect(rect);
                        Logger.d(TAG, "getTop() = " + mStickerLayout.getTop() + "getBottom() = " + mStickerLayout.getBottom());
                        // The step is cancelled on both axes if it would put the top more than
                        // half the layout's height above the area, or the bottom more than half
                        // below rootHeight. For example, height 100, top 10 and a step of -70 give
                        // -60, which is below -50, so nothing moves. Horizontal moves are not
                        // bounded.
                        if (mStickerLayout.getTop() + deltY < 0 - mStickerLayout.getMeasuredHeight()/2 ||
                            mStickerLayout.getBottom() + deltY > rootHeight + mStickerLayout.getMeasuredHeight()/2) {
                            deltX = deltY = 0;
                        }
                        // Margins accumulate in place, and setLayoutParams triggers a new layout
                        // at the new spot.
                        mLayoutParams.leftMargin += deltX;
                        mLayoutParams.topMargin += deltY;
                        mStickerLayout.setLayoutParams(mLayoutParams);
                        Logger.d(TAG, "getLeft() = " + mStickerLayout.getLeft() + "getTop() = "
                                + mStickerLayout.getTop() + ", measurW = " + mStickerLayout.getMeasuredWidth()
                                + ", measurH = " + mStickerLayout.getMeasuredHeight());
                        mDownX = rawx;
                        mDownY = rawy;
                        result = true;
                    } else {
                        result = super.onTouchEvent(event);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    long interval = currentTime - mDownTime;
                    if (interval > 300) { //相当于一个标记，不能让缩放隐藏误判为move
                        // After a long press the layout may have moved, so the pivot is
                        // recomputed. mMoved is set so this view's performClick drops the next
                        // click.
                        updatePivot();
                        mMoved = true;
                        result = true;
                    } else {
                        result = super.onTouchEvent(event);
                    }
                    break;
                default:
                    result = super.onTouchEvent(event);
                    break;
            }
        }

        return result;
    }

    @Override
    public boolean performClick() {
        // a finished move does not count as a click
        if (mMoved) {
            // The flag is consumed, so only the one click right after a long touch is dropped.
            mMoved = false;
            return false;
        } else {
            final boolean result = super.performClick();
            Logger.d(TAG, "---performClick()---  return  " + result);
            return result;
        }
    }

    public void setIStickerListener(IStickerListener l) {
        mStickerListener = l;
    }

    public void setIStickerViewListener(IStickerViewListener l) {
        mStickerViewListener = l;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
    }

    /**
     * Replaces the list reference, so later commits and deletes change the caller's list, and root
     * taps are tested against it.
     */
    public void setToastList(ArrayList stickers) {
        mStickers = stickers;
    }
}
