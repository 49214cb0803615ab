/*
 * Shows the comments for one video, passed as the Serializable "detail_video" extra, in a
 * PullRefreshView whose footer click asks CommentAdapter for more data. The soft keyboard follows
 * the activity's lifecycle. onResume selects the last list position and posts a runnable that
 * focuses the input field and forces the keyboard open. onPause removes that runnable if it is
 * still pending and hides the keyboard. The title bar's left button closes the screen.
 */
package com.iqiyi.share.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.iqiyi.share.R;
import com.iqiyi.share.model.CloudVideoModel;
import com.iqiyi.share.ui.adapter.CommentAdapter;
import com.iqiyi.share.ui.view.PullRefreshView;
import com.iqiyi.share.ui.view.TitleBar;

public class CommentListActivity extends BaseActivity implements
		View.OnClickListener, PullRefreshView.OnClickFootViewListener {

	private TitleBar titleBar;
	private PullRefreshView commentListView = null;
	private CommentAdapter adapter = null;
	private EditText contentText;
	private Handler mHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_comment);
		titleBar = (TitleBar) findViewById(R.id.tb_titlebar);
		
		titleBar.setTitleView("评论", R.drawable.actionbar_cancel_bg, 0);
		titleBar.getLeftButton().setOnClickListener(this);
		
		commentListView = (PullRefreshView) findViewById(R.id.comment_list);
		commentListView.setHasFooter(true);
		commentListView.initView();
		adapter = new CommentAdapter(this, (CloudVideoModel) getIntent().getSerializableExtra("detail_video"), commentListView);
		commentListView.setAdapter(adapter);
		commentListView.setOnClickFootViewListener(this);

		contentText = (EditText) findViewById(R.id.user_input);

		mHandler = new Handler();
		
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ib_titlebar_leftbutton:

			CommentListActivity.this.finish();
			break;
		}
	}

	private void setImeVisibility(boolean visible) {
		if (visible) {
			commentListView.setSelection(adapter.getCount() - 1);
			// The runnable is posted rather than run directly, so it executes after onResume
			// returns. If onPause comes first, removeCallbacks drops it before it runs.
			mHandler.post(mShowImeRunnable);
		} else {
			mHandler.removeCallbacks(mShowImeRunnable);
			InputMethodManager imm = (InputMethodManager) 
					getSystemService(Context.INPUT_METHOD_SERVICE);
			// getSystemService can return null, so both branches skip the keyboard call when no
			// InputMethodManager is available.
			if (imm != null) {
				imm.hideSoftInputFromWindow(contentText.getWindowToken(), 0);
			}
		}
	}
	private Runnable mShowImeRunnable = new Runnable() {
		public void run() {
			InputMethodManager imm = (InputMethodManager) 
					getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				// showSoftInput opens the keyboard for the input field. SHOW_FORCED keeps it open
				// until it is hidden explicitly.
				contentText.requestFocus();
				imm.showSoftInput(contentText, InputMethodManager.SHOW_FORCED);
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		setImeVisibility(true);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		setImeVisibility(false);
	}

	@Override
	public void onClickFootView() {
		
		// A footer click hands paging to the adapter, which was given the video model and this
		// list view in onCreate.
		adapter.getData();
	}

}
