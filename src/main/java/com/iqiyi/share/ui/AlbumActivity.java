/*
 * Lists the locally stored videos with a storage-usage line and switches between a normal mode and
 * an edit mode for deleting. The activity runs inside a MainActivity parent, whose navigation bar
 * it hides in edit mode and shows again in normal mode. onNormalUI can reload the list on a
 * background thread and pass the result back through the handler. The handler sets the adapter
 * data and then shows either the empty state or the list. isInEditMode tracks the current mode, so
 * the back key leaves edit mode instead of closing the screen.
 */
package com.iqiyi.share.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.album.AlbumController;
import com.iqiyi.share.model.AlbumItemModel;
import com.iqiyi.share.ui.adapter.AlbumAdapter;
import com.iqiyi.share.ui.view.AbsFrameLayout;
import com.iqiyi.share.ui.view.AlbumFramelayout;
import com.iqiyi.share.ui.view.CustomDialog;
import com.iqiyi.share.ui.view.TitleBar;
import com.iqiyi.share.utils.DeviceUtil;
import com.iqiyi.share.utils.QLog;

import java.util.ArrayList;

/**
 * 
 * @ClassName: AlbumActivity
 * @Description: 相册
 * 
 */
public class AlbumActivity extends BaseActivity implements OnClickListener {

	private AlbumFramelayout parentLayout;
	private TitleBar titlBar;
	private TextView albumTipsText;
	private ListView albumList;
	private AlbumAdapter albumAdapter;

	private RelativeLayout tipsLayout;
	private RelativeLayout deleteLayout;
	private TextView deleteText;

	/**
	 * True only from onDeleteVideoUI until the next onNormalUI; onKeyDown uses it to decide
	 * whether the back key is consumed.
	 */
	private boolean isInEditMode = false;

	private Handler handler;
	/**
	 * The handler processes this message code after new data is set; the same handler is also
	 * passed to AlbumAdapter.
	 */
	private final int DEFINE_MSG_NOTIFY = 256;

	public AlbumActivity() {
		// Built with no Looper argument, so it binds to the thread that constructs the activity,
		// and the posted Runnables run there.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DEFINE_MSG_NOTIFY:
					albumAdapter.notifyDataSetChanged();
					// With zero items, the empty message replaces the list and the title bar's
					// right (delete) button is hidden, since there is nothing to select.
					if (albumAdapter.getCount() == 0) {
						parentLayout.showStateWithMsg(AbsFrameLayout.State.STATE_EMPTY,
								getResources().getString(R.string.album_no_any_video));
						titlBar.getRightButton().setVisibility(View.GONE);
					} else {
						parentLayout.showState(AbsFrameLayout.State.STATE_LIST);
					}
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);
		initViews();
		initListeners();
	}

	private void initViews() {
		parentLayout = (AlbumFramelayout) findViewById(R.id.afl_parent);

		titlBar = (TitleBar) parentLayout.findViewById(R.id.album_titlebar);
		albumTipsText = (TextView) parentLayout.findViewById(R.id.album_tips_text);
		albumList = (ListView) parentLayout.findViewById(R.id.album_list);
		tipsLayout = (RelativeLayout) parentLayout.findViewById(R.id.album_tips_layout);
		deleteLayout = (RelativeLayout) parentLayout.findViewById(R.id.album_layout_delete);
		deleteText = (TextView) parentLayout.findViewById(R.id.album_delete_text);

		// A divider height of zero removes the gaps between rows, so any spacing comes from the
		// row layouts.
		albumList.setDividerHeight(0);

		albumAdapter = new AlbumAdapter(AlbumActivity.this, albumList, handler);
		albumList.setAdapter(albumAdapter);

	}

	private void initListeners() {
		deleteLayout.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		QLog.p("AlbumActivity ----------onResume()");	
		// 入口1：初始界面
		onNormalUI(true);

	}

	private void onDeleteVideoUI() {
		// The cast below requires the hosting parent to be a MainActivity, because edit mode hides
		// that activity's navigation bar.
		isInEditMode = true;
		((MainActivity) this.getParent()).getNavigationBar().setVisibility(View.GONE);

		deleteLayout.setVisibility(View.VISIBLE);
		tipsLayout.setVisibility(View.VISIBLE);
		// Relayout and redraw are forced after the visibility changes so the tips bar is redrawn
		// in its edit-mode position.
		this.tipsLayout.requestLayout();
		this.tipsLayout.invalidate();

		albumAdapter.setInEditMode(true);
		albumAdapter.setDeleteText(deleteText);
		titlBar.setTitleView(getString(R.string.title_album), R.drawable.btn_titlebar_capture,
				getString(R.string.cancel));

		titlBar.getRightButton().setBackgroundResource(R.drawable.btn_album_titlebar_buttonbg);
		((TextView) titlBar.getRightButton()).setTextColor(getResources().getColor(R.color.text_gray));
		// The same right button serves as delete in normal mode and cancel in edit mode, so its
		// listener is replaced on each mode switch.
		titlBar.getRightButton().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				QLog.p("按下取消，进入正常界面");
				// Picks are cleared before returning to normal mode so they do not carry over into
				// the next edit session; no reload is needed.
				albumAdapter.clearPickState();
				// 入口2：取消删除后的界面
				onNormalUI(false);
			}
		});
	}

	private void onNormalUI(boolean isNeedRefresh) {

		QLog.p("onNormalUI(), isNeedRefresh=" + isNeedRefresh);
		isInEditMode = false;

		// Storage figures are recomputed on every entry to normal mode, including right after a
		// delete.
		updateAvailableSpace();

		((MainActivity) this.getParent()).getNavigationBar().setVisibility(View.VISIBLE);

		tipsLayout.setVisibility(View.VISIBLE);
		deleteLayout.setVisibility(View.GONE);

		titlBar.setTitleView(getString(R.string.title_album), R.drawable.btn_titlebar_capture,
				getString(R.string.delete));
		titlBar.getLeftButton().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titlBar.getRightButton().setBackgroundResource(R.drawable.btn_album_titlebar_buttonbg);
		((TextView) titlBar.getRightButton()).setTextColor(getResources().getColor(R.color.text_gray));
		titlBar.getRightButton().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onDeleteVideoUI();
			}
		});
		// The adapter is leaving edit mode here, in step with the isInEditMode flag cleared above.
		if (albumAdapter != null) {
			albumAdapter.setInEditMode(false);
		}

		// Only resume and a completed delete pass true; cancel and the back key only switch the
		// mode, so the list is not reloaded.
		if (isNeedRefresh) {
			// 启动异步线程更新数据
			parentLayout.showState(AbsFrameLayout.State.STATE_LOADING);
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					AlbumController ac = new AlbumController();
					// The video scan runs off the UI thread so that listing storage does not block
					// the screen.
					final ArrayList<AlbumItemModel> data = ac.getVideoList();
					// The data is set on the handler's thread right before notifyDataSetChanged, so
					// the list never sees new content without a notification.
					handler.post(new Runnable() {
						@Override
						public void run() {
							albumAdapter.setData(data);
							// handleMessage is called directly inside the posted Runnable, so the
							// notify runs at once on the handler's thread instead of being queued
							// again.
							handler.handleMessage(Message.obtain(handler, DEFINE_MSG_NOTIFY));
						}
					});
				}
			});
			// Priority 3 is below Thread.NORM_PRIORITY (5), so the scan yields to normal-priority
			// work such as the UI.
			thread.setPriority(3);
			thread.start();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In edit mode, back returns to normal mode without a reload and consumes the key;
		// otherwise the default handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && isInEditMode) {
			onNormalUI(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.album_layout_delete:
			// Taps are ignored unless the adapter reports a deletable selection, so the confirm
			// dialog never opens with nothing picked.
			if (albumAdapter.isDeleteEnable()) {
				CustomDialog dialog = new CustomDialog.Builder(AlbumActivity.this)
						.setMessage(getString(R.string.album_delete_confirm))
						.setPositiveButton(R.string.ok, new OnClickListener() {

							@Override
							public void onClick(View v) {
								// After the delete, onNormalUI(true) reloads both the list and the
								// storage line from disk.
								albumAdapter.deleteVideos();
								// 入口3：删除视频后的界面
								onNormalUI(true);
							}
						}).setNegativeButton(R.string.cancel, null).create();
				dialog.setCancelable(false);
				dialog.show();
			}
			break;

		default:
			break;
		}
	}

	private void updateAvailableSpace() {
		// Both values are formatted by DeviceUtil.getSizeString, with used space placed first and
		// available space second.
		long availableSpace = DeviceUtil.getAvailableSpace();
		long usedSpace = DeviceUtil.getUsedSpace();

		albumTipsText.setText("已用" + DeviceUtil.getSizeString(usedSpace) + ", " + DeviceUtil.getSizeString(availableSpace)
				+ "可用");
	}

	public void goTop() {
		// Scrolls only when the list is the visible state; in the loading or empty states there is
		// no list to move.
		if (parentLayout.getLayoutState() == AbsFrameLayout.State.STATE_LIST) {
			albumList.setSelection(0);
		}
	}
}
