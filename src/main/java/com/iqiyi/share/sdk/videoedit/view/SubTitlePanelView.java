/*
 * Runs a subtitle editing panel for a video timeline. It inflates a layout with a play button, a
 * time label, a split button, a horizontal scroll area and a font-style gallery. Into the scroll
 * content it adds a cut view, a floating preview TextView and a layer of marker icons. Scroll
 * positions are turned into time offsets at a fixed ratio per screen width, shown in the label and
 * passed as seeks to the SubtitlePanelListener, which owns playback, style and subtitle state.
 * setSubtitlePanelListener must be called before applyTotal, resetSubtitleState or onFontChosen,
 * which use the listener without a null check.
 */
package com.iqiyi.share.sdk.videoedit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.share.sdk.videoedit.DrawableRes;
import com.iqiyi.share.sdk.videoedit.IdRes;
import com.iqiyi.share.sdk.videoedit.LayoutRes;
import com.iqiyi.share.sdk.videoedit.StringRes;
import com.iqiyi.share.sdk.videoedit.core.guide.GuideStateStore;
import com.iqiyi.share.sdk.videoedit.model.FontStyle;
import com.iqiyi.share.sdk.videoedit.model.Total;
import com.iqiyi.share.sdk.videoedit.util.DensityUtil;
import com.iqiyi.share.utils.FileUtil;
import com.iqiyi.share.sdk.videoedit.util.Logger;
import com.iqiyi.share.sdk.videoedit.util.TimeUtil;

import java.util.ArrayList;

/**
 * 字幕编辑面板视图
 */
public class SubTitlePanelView extends LinearLayout implements View.OnClickListener,
		ISubTitleItemListener, ISubtitleThumbListener,
		ISubtitleCutListener, ISubtitleScrollListener {
	private static final String TAG = SubTitlePanelView.class.getSimpleName();
	private ImageView splitButton;//分割按钮
	private HorizontalScrollView fontGallery;//字体样式列表视图
	private SubtitleScrollView scrollView;
	private SubtitleCutView cutView;//字幕缩略图
	private RelativeLayout contentLayout;
	private TextView timeText;//时间进度
	/**
	 * 假字幕
	 */
	private TextView subtitleText;
	/**
	 * Holds one marker ImageView per added subtitle, each tagged with its Total; applyTotal hides
	 * it while a subtitle is edited and resetSubtitleState shows it again.
	 */
	RelativeLayout thumbLayer;

	/**
	 * The same params object that addView attached to subtitleText, kept so updateTextLayout can
	 * change its margin and width and apply them again.
	 */
	private RelativeLayout.LayoutParams textParams;

	/**
	 * Assigned in populateFontGallery; font file names taken from the URLs are looked up under
	 * this directory.
	 */
	private String fontDir;

	/**
	 * Raw list of FontStyle objects, so every read casts its element back to FontStyle.
	 */
	private ArrayList fonts = new ArrayList();// 字体列表
	private SubtitlePanelListener panelListener;

	private ImageView playButton;//播放／暂停按钮
	/**
	 * Local play flag, flipped by the play button and set by setPlayBtnState; scroll handling
	 * checks it together with panelListener.isPlaying().
	 */
	private boolean playing = false;
	private FirstNoticeView firstNotice;
	Context context;

	/**
	 * In dp, converted with dipToPx; used as the height of both the preview text and the marker
	 * layer.
	 */
	private final int thumbHeight = 58;

	/**
	 * Preview drawable per style: buildFontList gives its i-th style fontIds[i], so the 16 entries
	 * must match the 16 styles it builds.
	 */
	private int[] fontIds = new int[] { DrawableRes.edit_effect_subtitle_font0,
			DrawableRes.edit_effect_subtitle_font1,
			DrawableRes.edit_effect_subtitle_font2,
			DrawableRes.edit_effect_subtitle_font3,
			DrawableRes.edit_effect_subtitle_font4,
			DrawableRes.edit_effect_subtitle_font5,
			DrawableRes.edit_effect_subtitle_font6,
			DrawableRes.edit_effect_subtitle_font7,
			DrawableRes.edit_effect_subtitle_font8,
			DrawableRes.edit_effect_subtitle_font9,
			DrawableRes.edit_effect_subtitle_font10,
			DrawableRes.edit_effect_subtitle_font11,
			DrawableRes.edit_effect_subtitle_font12,
			DrawableRes.edit_effect_subtitle_font13,
			DrawableRes.edit_effect_subtitle_font14,
			DrawableRes.edit_effect_subtitle_font15 };

	/**
	 * Every constructor ends in initView, so all views and the font gallery exist once
	 * construction returns.
	 */
	public SubTitlePanelView(Context context) {
		super(context);
		initView(context);
	}

	public SubTitlePanelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public SubTitlePanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}


	/**
	 * 初始化布局
	 */
	private void initView(Context context) {
		this.context = context;
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater inflater;
		inflater = (LayoutInflater) context.getSystemService(infService);
		// Inflated with this as root and attached, which is why the findViewById calls below find
		// the layout's children.
		inflater.inflate(LayoutRes.vw_effect_subtitle_panel, this, true);
		playButton = (ImageView) findViewById(IdRes.vw_edit_effect_subtitle_play);
		playButton.setOnClickListener(this);
		timeText = (TextView) findViewById(IdRes.vw_edit_effect_subtitle_time);
		splitButton = (ImageView) findViewById(IdRes.vw_edit_effect_subtitle_split);
		//字幕缩放区域
		scrollView = (SubtitleScrollView) findViewById(IdRes.vw_edit_effect_subtitle_scroll);
		scrollView.setISubtitleScrollListener(this);
		contentLayout = (RelativeLayout) findViewById(IdRes.vw_edit_effect_subtitle_content);
		// Pads the content by half the screen width on each side, e.g. 540 px each on a 1080 px
		// screen, so a scroll view spanning the screen can bring either content edge to the
		// horizontal middle.
		int padding = DensityUtil.getScreenWidth(context) / 2;
		contentLayout.setPadding(padding, 0, padding, 0);
		cutView = new SubtitleCutView(context);
		cutView.setISubtitleCutViewListener(this);
		// The id must be set before the marker layer is added, because that layer's BELOW rule
		// points at id_cut_view.
		cutView.setId(IdRes.id_cut_view);

		contentLayout.addView(cutView);

		subtitleText = new TextView(context);
		subtitleText.setTextSize(24);
		subtitleText.setGravity(Gravity.CENTER);

		// Preview text is thumbHeight dp tall, placed below the time label with a 7 dp left
		// margin; its width stays wrap_content until updateTextLayout sets it.
		RelativeLayout.LayoutParams laypm = 
				new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtil.dipToPx(context, thumbHeight));
		laypm.addRule(RelativeLayout.BELOW, IdRes.vw_edit_effect_subtitle_time);
		laypm.leftMargin = DensityUtil.dipToPx(context, 7);
		contentLayout.addView(subtitleText,laypm );
		textParams = (RelativeLayout.LayoutParams) subtitleText.getLayoutParams();

		// Marker layer spans the content width directly below the cut view.
		thumbLayer=new RelativeLayout(context);
		RelativeLayout.LayoutParams parm =
				new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(context, thumbHeight));
		parm.addRule(RelativeLayout.BELOW,IdRes.id_cut_view);
		contentLayout.addView(thumbLayer, parm);

		fontGallery = (HorizontalScrollView) findViewById(IdRes.vw_edit_effect_subtitle_gallery);

		// The font list must be built before populateFontGallery, which loops over it.
		fonts = buildFontList();
		populateFontGallery();

		//查看是否第一次使用字幕－>显示第一次使用的新手导引提示信息
		if(GuideStateStore.shouldShowSubtitleThumbGuide(context)){
			showNotice(FullScreenDelegate.NOTICE_TYPE_SUBTITLE_THUMB_POSITION);
		}
	}

	/**
	 * 显示字幕功能的FirstNoticeView
	 * @param noticeType 提示类型, 字幕缩略图位置或字幕时间位置
	 */
	private void showNotice(FullScreenDelegate noticeType){
		// Created lazily on the first call and reused afterwards.
		if (null == firstNotice) {
			firstNotice = new FirstNoticeView(context);
		}
		String title = null;
		// Any type other than the thumb-position one shows the time-position guide.
		if (noticeType == FullScreenDelegate.NOTICE_TYPE_SUBTITLE_THUMB_POSITION) {
			title = context.getResources().getString(StringRes.edit_effect_subtitle_thumb_position_guide);
			firstNotice.showNotice(FullScreenDelegate.NOTICE_TYPE_SUBTITLE_THUMB_POSITION, title);
		} else {
			title = context.getResources().getString(StringRes.edit_effect_subtitle_time_position_guide);
			firstNotice.showNotice(FullScreenDelegate.NOTICE_TYPE_SUBTITLE_TIME_POSITION, title);
		}
		firstNotice.setNoticeFinishListener(new NoticeFinishListener(this));
		//通知字幕区域的提示
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.BELOW, IdRes.vw_edit_effect_subtitle_layout);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The negative top margin of 50 px pulls the notice upward so it overlaps the subtitle
		// layout it is placed below.
		lp.setMargins(0, -50, 0, 0);
		// The notice is added only once, to the play button's parent, which must be a
		// RelativeLayout for the cast; later calls only make it visible again.
		if (firstNotice.getParent() == null) {
			RelativeLayout parentFrame = (RelativeLayout) playButton.getParent();
			parentFrame.addView(firstNotice, lp);
		} else {
			firstNotice.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Linear scale where one screen width equals total_time; e.g. on a 1080 px screen, x = 270
	 * gives 5000 / 1080 * 270 = 1250, and longValue drops any fraction.
	 */
	private long pixelsToTime(double x)
	{
		long total_time=5000;
		double toDouble = (double)total_time / DensityUtil.getScreenWidth(context);
		return Double.valueOf(toDouble * x).longValue();
	}

	/**
	 * 恢复某个字幕信息，包括字体样式、显示时间等
	 * @param total 要恢复的字幕
	 */
	final void applyTotal(Total total) {
		// 需要暂停播放
		if (panelListener.isPlaying()) {
			panelListener.pause();
		}

		// Markers are hidden while this subtitle is edited; resetSubtitleState makes them visible
		// again.
		thumbLayer.setVisibility(View.INVISIBLE);
		//设置字幕的样式
		panelListener.restoreStyle(total);
		panelListener.restoreSubtitle(total);
		// The cut view gets the stored range before updateTextLayout, which reads the subtitle
		// position and width from it.
		cutView.setSubtitleRange(total.range.getStart(),total.range.getEnd());

		subtitleText.setVisibility(View.VISIBLE);
		subtitleText.setText(total.subtitle.getText());
		updateTextLayout();

		// The range start is compared with the cut view's centre as a pixel position; e.g. start
		// 800 and centre 500 scroll the view 300 to the right.
		scrollView.smoothScrollBy(total.range.getStart() - cutView.getCenterPos(), 0);
	}

	/**
	 * 填充字体列表视图窗口
	 */
	private void populateFontGallery() {
		// Downloaded fonts are expected in a fonts folder under the app's internal files
		// directory.
		fontDir = context.getApplicationContext().getFilesDir().getAbsolutePath() + "/fonts/";
		LinearLayout galleryLayout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Raw pixels, not dp, between gallery items.
		params.rightMargin = 16;
		for (int i = 0; i < fonts.size(); i++) {
			SubTitleItemView item = new SubTitleItemView(context);
			item.setFontImage(((FontStyle) fonts.get(i)).getImageRes());
			String fontUrl = ((FontStyle) fonts.get(i)).getFontUrl();
			//检查字体是否已下载
			if (i == 0) { // 第一个字体为系统字体
				item.setDownloadVisible(false);
			} else {
				// Keeps only the part after the last slash, e.g. a URL ending in "/dir/name.ttf"
				// yields "name.ttf".
				String fontFileName = fontUrl.substring(fontUrl.lastIndexOf('/') + 1);
				// 文件不存在,还未下载
				if (!FileUtil.exists(fontDir + fontFileName)) {
					item.setDownloadVisible(true);
				} else { // 文件存在
					if (FileUtil.isFileComplete(fontDir + fontFileName)) { // 已下载完成
						item.setDownloadVisible(false);
					} else { // 为空文件,未下载成功
						item.setDownloadVisible(true);
					}
				}
			}
			item.setISubTitleItemListener(this);
			// The item keeps its FontStyle as its tag.
			item.setTag(fonts.get(i));
			galleryLayout.addView(item, params);
		}
		// All items go into one horizontal row inside the scrolling gallery.
		fontGallery.addView(galleryLayout);
	}

	/**
	 * 创建字体列表
	 */
	private ArrayList buildFontList() {
		// Builds 16 styles with ids "-1" to "14"; several share one font URL and differ only in
		// text colour, outline colour and outline flag, so one file serves them all.
		ArrayList list = new ArrayList();
		// Colours are four-int arrays whose first entry is 255 in every style here.
		FontStyle style1 = new FontStyle();
		style1.setId("-1");
		style1.setFontName("Helvetica");
		style1.setFontUrl("");
		style1.setImageRes(fontIds[0]);
		style1.setTextColor(new int[] { 255, 255, 255, 255 });
		style1.setOutlineColor(new int[] { 255, 255, 255, 255 });
		style1.setOutlineEnabled(false);
		list.add(style1);

		FontStyle style2 = new FontStyle();
		style2.setId("0");
		style2.setFontName("yuweij");
		style2.setFontUrl("http://cdn.example/ext/common/ywsfxsjt.ttf");
		style2.setImageRes(fontIds[1]);
		style2.setTextColor(new int[] { 255, 255, 255, 255 });
		style2.setOutlineColor(new int[] { 255, 255, 255, 255 });
		style2.setOutlineEnabled(false);
		list.add(style2);

		FontStyle style3 = new FontStyle();
		style3.setId("1");
		style3.setFontName("FZMWJW--GB1-0");
		style3.setFontUrl("http://cdn.example/ext/common/fzmwt.ttf");
		style3.setImageRes(fontIds[2]);
		style3.setTextColor(new int[] { 255, 255, 255, 255 });
		style3.setOutlineColor(new int[] { 255, 255, 255, 255 });
		style3.setOutlineEnabled(false);
		list.add(style3);

		FontStyle style4 = new FontStyle();
		style4.setId("2");
		style4.setFontName("FZPXJW");
		style4.setFontUrl("http://cdn.example/ext/common/fzpxt.ttf");
		style4.setImageRes(fontIds[3]);
		style4.setTextColor(new int[] { 255, 255, 255, 255 });
		style4.setOutlineColor(new int[] { 255, 255, 255, 255 });
		style4.setOutlineEnabled(false);
		list.add(style4);

		FontStyle style5 = new FontStyle();
		style5.setId("3");
		style5.setFontName("FZPXJW");
		style5.setFontUrl("http://cdn.example/ext/common/fzpxt.ttf");
		style5.setImageRes(fontIds[4]);
		style5.setTextColor(new int[] { 255, 255, 255, 255 });
		style5.setOutlineColor(new int[] { 255, 0, 0, 0 });
		style5.setOutlineEnabled(true);
		list.add(style5);

		FontStyle style6 = new FontStyle();
		style6.setId("4");
		style6.setFontName("FZMWJW--GB1-0");
		style6.setFontUrl("http://cdn.example/ext/common/fzmwt.ttf");
		style6.setImageRes(fontIds[5]);
		style6.setTextColor(new int[] { 255, 22, 97, 199 });
		style6.setOutlineColor(new int[] { 255, 255, 255, 255 });
		style6.setOutlineEnabled(true);
		list.add(style6);

		FontStyle style7 = new FontStyle();
		style7.setId("5");
		style7.setFontName("FZMWJW--GB1-0");
		style7.setFontUrl("http://cdn.example/ext/common/fzmwt.ttf");
		style7.setImageRes(fontIds[6]);
		style7.setTextColor(new int[] { 255, 51, 100, 11 });
		style7.setOutlineColor(new int[] { 255, 255, 255, 255 });
		style7.setOutlineEnabled(true);
		list.add(style7);

		FontStyle style8 = new FontStyle();
		style8.setId("6");
		style8.setFontName("yuweij");
		style8.setFontUrl("http://cdn.example/ext/common/ywsfxsjt.ttf");
		style8.setImageRes(fontIds[7]);
		style8.setTextColor(new int[] { 255, 246, 50, 188 });
		style8.setOutlineColor(new int[] { 255, 255, 255, 255 });
		style8.setOutlineEnabled(true);
		list.add(style8);

		FontStyle style9 = new FontStyle();
		style9.setId("7");
		style9.setFontName("FZXBSJW--GB1-0");
		style9.setFontUrl("http://cdn.example/ext/common/fzxbt.ttf");
		style9.setImageRes(fontIds[8]);
		style9.setTextColor(new int[] { 255, 255, 240, 0 });
		style9.setOutlineColor(new int[] { 255, 0, 0, 0 });
		style9.setOutlineEnabled(true);
		list.add(style9);

		FontStyle style10 = new FontStyle();
		style10.setId("8");
		style10.setFontName("yuweij");
		style10.setFontUrl("http://cdn.example/ext/common/ywsfxsjt.ttf");
		style10.setImageRes(fontIds[9]);
		style10.setTextColor(new int[] { 255, 255, 255, 255 });
		style10.setOutlineColor(new int[] { 255, 226, 25, 0 });
		style10.setOutlineEnabled(true);
		list.add(style10);

		FontStyle style11 = new FontStyle();
		style11.setId("9");
		style11.setFontName("yuweij");
		style11.setFontUrl("http://cdn.example/ext/common/ywsfxsjt.ttf");
		style11.setImageRes(fontIds[10]);
		style11.setTextColor(new int[] { 255, 187, 187, 187 });
		style11.setOutlineColor(new int[] { 255, 58, 57, 57 });
		style11.setOutlineEnabled(true);
		list.add(style11);

		FontStyle style12 = new FontStyle();
		style12.setId("10");
		style12.setFontName("FZXBSJW--GB1-0");
		style12.setFontUrl("http://cdn.example/ext/common/fzxbt.ttf");
		style12.setImageRes(fontIds[11]);
		style12.setTextColor(new int[] { 255, 0, 0, 0 });
		style12.setOutlineColor(new int[] { 255, 255, 255, 255 });
		style12.setOutlineEnabled(false);
		list.add(style12);

		FontStyle style13 = new FontStyle();
		style13.setId("11");
		style13.setFontName("FZPXJW");
		style13.setFontUrl("http://cdn.example/ext/common/fzpxt.ttf");
		style13.setImageRes(fontIds[12]);
		style13.setTextColor(new int[] { 255, 255, 180, 0 });
		style13.setOutlineColor(new int[] { 255, 0, 0, 0 });
		style13.setOutlineEnabled(true);
		list.add(style13);

		FontStyle style14 = new FontStyle();
		style14.setId("12");
		style14.setFontName("FZPXJW");
		style14.setFontUrl("http://cdn.example/ext/common/fzpxt.ttf");
		style14.setImageRes(fontIds[13]);
		style14.setTextColor(new int[] { 255, 9, 134, 24 });
		style14.setOutlineColor(new int[] { 255, 0, 0, 0 });
		style14.setOutlineEnabled(true);
		list.add(style14);

		FontStyle style15 = new FontStyle();
		style15.setId("13");
		style15.setFontName("FZPXJW");
		style15.setFontUrl("http://cdn.example/ext/common/fzpxt.ttf");
		style15.setImageRes(fontIds[14]);
		style15.setTextColor(new int[] { 255, 247, 19, 146 });
		style15.setOutlineColor(new int[] { 255, 0, 0, 0 });
		style15.setOutlineEnabled(true);
		list.add(style15);

		FontStyle style16 = new FontStyle();
		style16.setId("14");
		style16.setFontName("FZPXJW");
		style16.setFontUrl("http://cdn.example/ext/common/fzpxt.ttf");
		style16.setImageRes(fontIds[15]);
		style16.setTextColor(new int[] { 255, 255, 225, 24 });
		style16.setOutlineColor(new int[] { 255, 0, 0, 0 });
		style16.setOutlineEnabled(true);
		list.add(style16);

		return list;
	}

	/**
	 * Decodes the marker drawable only to read its width, then recycles it; returns 0 if decoding
	 * fails.
	 */
	private int getTHalfWidth() {
		int halfWidth = 0;
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				DrawableRes.edit_effect_subtitle_t);
		if (bitmap != null) {
			halfWidth = bitmap.getWidth() / 2;
			bitmap.recycle();
		}
		return halfWidth;
	}

	@Override
	public int getCenterPos() {
		// Delegates to the cut view, so every position in this class shares the cut view's
		// coordinate system.
		return cutView.getCenterPos();
	}

	public void updateScrollPosition2(double percent) {
		// Percent runs from 0 to 100 of the content width; e.g. width 2000 and percent 25 scroll
		// to 500.
		int range = cutView.getContentViewWidth();
		Logger.debug(TAG, "updateScrollPosition() range = " + range + ", conent Rect = " + cutView.getContentViewWidth());
		scrollView.smoothScrollTo((int) (range * percent / 100), 0);
	}

	@Override
	public void scrollBy(int distanceX) {
		scrollView.smoothScrollBy(distanceX, 0);
	}

	@Override
	public void onSubScrollChanged2(int l, int t, int oldl, int oldt, boolean byUser) {
		// l is the horizontal scroll offset; it is turned into a time and shown on the label
		// before any other handling.
		long timeOffset = pixelsToTime(l);
		timeText.setText(TimeUtil.formatTime(timeOffset));

		Logger.debug(TAG, "--> onSubScrollChanged(), l = " + l + ", byUser = " + byUser + ", timeOffset = " + timeOffset);
		// A user drag pauses playback when either the listener or the local flag says it is
		// playing.
		if (panelListener != null && (panelListener.isPlaying() || playing)) {
			if (byUser) {
				panelListener.pause();
			}
		}
		// Only user scrolls seek, and only while the local flag is false, so scrolls made by code
		// during playback update just the label.
		if ((!playing) && byUser) {
			if (panelListener != null) {
				panelListener.seekTo(timeOffset);
			}
		}
	}

	@Override
	public void onCutViewUpdate(long currentTime, int currentSubPos) {
		timeText.setText(TimeUtil.formatTime(currentTime));

		int scrollRange = cutView.getContentViewWidth();
		// Integer percent, e.g. position 500 over width 2000 gives 25; it is used only in the log
		// line below.
		int percent = currentSubPos * 100 / scrollRange;
		Logger.debug(TAG, "onCutViewUpdateTimeAndVideoProgress -- pos = " + currentSubPos+ ", mScrollView.getScrollRange() = " 
				+ scrollView.getScrollRange() + ", prog = " + percent);
		if (panelListener != null) {
			// Seeks to the cut view's time, not to a time derived from the scroll offset.
			panelListener.seekTo(currentTime);
		}

	}

	@Override
	public void resetSubtitleState(Total total) {
		// 如果是修改字幕, 需要把它的缩略图移除
		if (total != null) {
			// Removes the first marker whose tag equals the given Total; the cast holds because
			// addTotalMarker is the only code here that adds to this layer.
			for (int index = 0; index < thumbLayer.getChildCount(); index++) {
				ImageView childView = (ImageView) thumbLayer.getChildAt(index);
				if (childView.getTag().equals(total)) {
					thumbLayer.removeView(childView);
					break;
				}
			}
			// 回到之前的位置
			scrollView.scrollTo(total.range.getStart(), 0);
		}
		//显示缩略图布局
		thumbLayer.setVisibility(View.VISIBLE);
		// Runs for a null total as well; the marker removal and scroll above only happen when a
		// total is given.
		panelListener.onEditFinished(true);
		cutView.endEditing();
		subtitleText.setVisibility(View.INVISIBLE);
	}
	/**
	 * 所选字体回调
	 * @param style 选中的字体样式
	 */
	@Override
	public void onFontChosen(FontStyle style) {
		if(GuideStateStore.shouldShowSubtitleTimeGuide(context)){
			showNotice(FullScreenDelegate.NOTICE_TYPE_SUBTITLE_TIME_POSITION);
		}
		panelListener.applyFontStyle(style);
	}
	@Override
	public void setSubtitleText(String text) {
		subtitleText.setVisibility(View.VISIBLE);
		// The placeholder prompt text is shown as empty, while null is handed to setText as it is.
		if (text != null && text.equals("点击输入")) {
			subtitleText.setText("");
		} else {
			subtitleText.setText(text);
		}
		// Re-aligns the preview with the cut view after the text changes.
		updateTextLayout();
	}
	@Override
	public void setSplitVisible(boolean visible) {
		if (visible) {
			splitButton.setVisibility(View.VISIBLE);
		} else {
			splitButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void getSubtitleBounds(long[] bounds) {
		// The caller supplies an array of at least five slots: left position, right position, left
		// time, right time, centre position.
		bounds[0] = cutView.getSubtitleLeftPos();
		bounds[1] = cutView.getSubtitleRightPos();
		bounds[2] = cutView.getSubtitleLeftTime();
		bounds[3] = cutView.getSubtitleRightTime();
		bounds[4] = cutView.getCenterPos();
	}

	/**
	 * 添加字幕标记
	 */
	@Override
	public ImageView addTotalMarker(Total total) {
		// Scrolls so the view starts 12 dp to the left of the subtitle's left edge.
		scrollView.scrollTo(cutView.getSubtitleLeftPos() - DensityUtil.dipToPx(context, 12), 0);

		ImageView image = new ImageView(context);
		image.setTag(total);
		image.setImageResource(DrawableRes.edit_effect_subtitle_t);

		// Added before its layout params are read, since the parent RelativeLayout creates them
		// during addView.
		thumbLayer.addView(image);

		((RelativeLayout.LayoutParams) image.getLayoutParams()).leftMargin =
				cutView.getCenterPos() - getTHalfWidth();

		// 为图标添加点击事件
		image.setOnClickListener(new ThumbClickListener(this));

		return image;

	}


	public void resetPanel() {
		// Resets the local flag and the icon through setPlayBtnState, then shows a zero time label
		// and scrolls back to the start.
		playing = false;
		setPlayBtnState(playing);
		timeText.setText("00:00.0");
		scrollView.scrollTo(0, 0);
	}


	@Override
	public void onLayoutChanged() {
		updateTextLayout();
	}

	@Override
	public void showTotal(Total total) {
		applyTotal(total);
	}

	public void updateTextLayout() {
		// Lines the preview text up with the cut view's subtitle rectangle in both left position
		// and width.
		textParams.leftMargin = cutView.getSubtitleLeftPos();
		textParams.width = cutView.getSubtitleRectWidth();
		subtitleText.setLayoutParams(textParams);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Raw screen coordinates are compared with the notice's global visible rect; a touch
		// outside dismisses it.
		if (firstNotice != null && firstNotice.isShown()) {
			int eventX = (int) ev.getRawX();
			int eventY = (int) ev.getRawY();
			Rect viewRect = new Rect();
			firstNotice.getGlobalVisibleRect(viewRect);
			// 判断是否点击在新手导引区域之外
			if (!viewRect.contains(eventX, eventY)) {
				Logger.debug(TAG, "dispatchTouchEvent click outside firstNotice.");
				// 点击在新手导引区域之外, 直接关闭
				firstNotice.dismiss();
			} else {
				Logger.debug(TAG, "dispatchTouchEvent click inside firstNotice.");
			}
		}
		// The event is still passed on in both cases, so a touch that dismisses the notice also
		// reaches the views below.
		return super.dispatchTouchEvent(ev);
	}

	public long getCenterTime()
	{
		return cutView.getCenterTime();
	}

	public SubtitleCutView getCutView()
	{
		return cutView;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == IdRes.vw_edit_effect_subtitle_play) {
			// The flag is flipped before the listener is told, so the icon shows pause while the
			// new state is playing.
			playing = !playing;
			if (panelListener != null) {
				panelListener.onPlayClicked();
			}
			if (playing) {
				playButton.setImageResource(DrawableRes.edit_effect_subtitle_pause);
			} else {
				playButton.setImageResource(DrawableRes.edit_effect_subtitle_play);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// super.onTouchEvent runs only inside the log message and its result is ignored; returning
		// true consumes every touch that reaches this panel.
		Logger.debug(TAG, "onTouchEvent super.onTouchEvent =  " + super.onTouchEvent(event));
		return true;
	}

	public void setPlayBtnState(boolean state) {
		// Sets the local flag and the icon without notifying the listener, unlike onClick.
		playing = state;
		if (state) {
			playButton.setImageResource(DrawableRes.edit_effect_subtitle_pause);
		} else {
			playButton.setImageResource(DrawableRes.edit_effect_subtitle_play);
		}
	}

	public void setSubtitlePanelListener(SubtitlePanelListener mPanelListener) {
		panelListener = mPanelListener;
	}
	public void setVideoInfo(ArrayList mMediaModels) {
		// A null or empty list is ignored, and the cut view keeps any models it already had.
		if (mMediaModels != null && mMediaModels.size() >= 1) {
			cutView.setMediaModels(mMediaModels);
		}
	}

}
