/*
 * Base container that inflates one layout holding loading, empty and error panels plus a ViewStub
 * for content, and shows one of them at a time. During construction it reads the has_header,
 * has_login and has_footer flags, then calls the subclass hooks setLayout (choose the stub's
 * layout) and setProperty (adjust the inflated content view), in that order. Callers switch panels
 * through showState or showStateWithMsg, which record the state and set visibility, and attach
 * retry clicks to the empty and error panels.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.share.R;

public abstract class AbsFrameLayout extends RelativeLayout
{

	protected boolean hasHeader;

	protected boolean hasLogin;

	protected boolean hasFooter;

	protected View view;

	private RelativeLayout rl_loading;

	private RelativeLayout rl_error;

	private RelativeLayout rl_empty;

	private TextView tv_loading;

	private TextView tv_empty;

	private TextView tv_error;
	
	private TextView bt_empty;

	private State state;

	private Context mContext;

	/** 各状态的面板和内容视图（同 rl_loading、rl_empty、rl_error、view），子类可以调整它们 */
	protected View loadingView;
	protected View emptyView;
	protected View errorView;
	protected View contentView;

	public AbsFrameLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		// Only the field is set here; visibility stays as the inflated layout defines it until a
		// show method runs.
		state = State.STATE_LOADING;
		init(context, attrs);
	}

	public AbsFrameLayout(Context context)
	{
		this(context, null);
	}

	public AbsFrameLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		state = State.STATE_LOADING;
		init(context, attrs);
	}

	/**
	 * Attributes are read before views are inflated so the protected flags already hold their
	 * values when setLayout and setProperty run.
	 */
	private void init(Context context, AttributeSet attrs)
	{
		mContext = context;
		initAttrs(attrs);
		initViews();
		initListeners();
	}

	private void initAttrs(AttributeSet attrs)
	{
        TypedArray arrayType= mContext.obtainStyledAttributes(attrs, R.styleable.AbsFrameLayout);
        hasHeader = arrayType.getBoolean(R.styleable.AbsFrameLayout_has_header, false);
        // These indexes come with R.styleable.AbsFrameLayout from the same build, so each call
        // reads its own flag even if the attributes are reordered.
        hasLogin = arrayType.getBoolean(R.styleable.AbsFrameLayout_has_login, false);
        hasFooter = arrayType.getBoolean(R.styleable.AbsFrameLayout_has_footer, false);
        arrayType.recycle();
	}

	private void initViews()
	{
		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this layout is what lets the findViewById calls below find the panels.
		layoutInflater.inflate(R.layout.view_absframelayout, this, true);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_listview_loading);
		tv_loading = (TextView) findViewById(R.id.tv_listview_loading);
		rl_empty = (RelativeLayout) findViewById(R.id.rl_listview_empty);
		tv_empty = (TextView) findViewById(R.id.tv_listview_empty);
		bt_empty = (TextView) findViewById(R.id.tv_listView_empty_button);
		rl_error = (RelativeLayout) findViewById(R.id.rl_listview_error);
		tv_error = (TextView) findViewById(R.id.tv_listview_error);
		ViewStub listStub = (ViewStub) findViewById(R.id.vs_listview_list);
		// setLayout has to give the stub a layout resource, since ViewStub.inflate fails without
		// one; the hook runs from this constructor, before any subclass field initializers.
		setLayout(listStub);
		// inflate replaces the stub in the hierarchy and returns the new root, which becomes the
		// view shown in STATE_LIST.
		view = listStub.inflate();
		loadingView = rl_loading;
		emptyView = rl_empty;
		errorView = rl_error;
		contentView = view;
		setProperty(view);
	}

	protected abstract void setLayout(ViewStub viewStub);

	protected abstract void setProperty(View view);

	private void initListeners()
	{

	}

	public State getLayoutState()
	{
		return state;
	}

	/**
	 * 设置空和错误时候点击重新加载
	 */
	public void setRetryListener(OnClickListener listener)
	{
		// One listener for both panels, replacing any set through setEmptyViewListener or
		// setErrorViewListener.
		rl_empty.setOnClickListener(listener);
		rl_error.setOnClickListener(listener);
	}

	public void setEmptyViewListener(OnClickListener listener)
	{
		rl_empty.setOnClickListener(listener);
	}

	public void setErrorViewListener(OnClickListener listener)
	{
		rl_error.setOnClickListener(listener);
	}

	/**
	 * 显示对应的状态
	 */
	public void showState(State state)
	{
		// A null message keeps whatever text each panel already shows.
		showStateWithMsg(state, null);
	}

	/**
	 * 显示对应的状态,用于设置错误时候的提示文字或者无数据时候的提示文字
	 */
	public void showStateWithMsg(State state, String msg)
	{
		// STATE_ALL_EMPTY has no case below, so passing it only records the state and leaves
		// visibility as it was; showAllEmpty is what hides everything.
		this.state = state;
		switch (state)
		{
		case STATE_LOADING:
			showLoadingState(msg);
			break;
		case STATE_EMPTY:
			showEmptyState(msg);
			break;
		case STATE_ERROR:
			showErrorState(msg);
			break;
		case STATE_LIST:
			showListState();
			break;
		}
	}

	private void showLoadingState(String msg)
	{
		// INVISIBLE rather than GONE keeps the hidden panels in layout measurement.
		rl_loading.setVisibility(View.VISIBLE);
		rl_empty.setVisibility(View.INVISIBLE);
		rl_error.setVisibility(View.INVISIBLE);
		view.setVisibility(View.INVISIBLE);
		if (msg != null)
		{
			// The text is parsed as HTML, so a message like "Loading <b>5</b>" shows bold digits;
			// null leaves the previous text.
			tv_loading.setText(Html.fromHtml(msg));
		}
	}

	private void showEmptyState(String msg)
	{
		rl_loading.setVisibility(View.INVISIBLE);
		rl_empty.setVisibility(View.VISIBLE);
		// Entering the empty state always hides the extra button, so showEmptyStateButton only
		// takes effect when called after this.
		bt_empty.setVisibility(View.GONE);
		rl_error.setVisibility(View.INVISIBLE);
		view.setVisibility(View.INVISIBLE);
		if (msg != null)
		{
			tv_empty.setText(Html.fromHtml(msg));
		}
	}
	
	public void showEmptyStateButton(int icon,String msg,OnClickListener listener){
		// The icon is a drawable resource drawn left of the text, and the button gets its own
		// click listener, separate from the empty panel's.
		bt_empty.setVisibility(View.VISIBLE);
		bt_empty.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
		bt_empty.setText(msg);
		bt_empty.setOnClickListener(listener);
	}

	private void showErrorState(String msg)
	{
		rl_loading.setVisibility(View.INVISIBLE);
		rl_empty.setVisibility(View.INVISIBLE);
		rl_error.setVisibility(View.VISIBLE);
		view.setVisibility(View.INVISIBLE);
		if (msg != null)
		{
			tv_error.setText(Html.fromHtml(msg));
		}
	}

	private void showListState()
	{
		rl_loading.setVisibility(View.INVISIBLE);
		rl_empty.setVisibility(View.INVISIBLE);
		rl_error.setVisibility(View.INVISIBLE);
		view.setVisibility(View.VISIBLE);
	}

	public void showAllEmpty()
	{
		this.state = State.STATE_ALL_EMPTY;
		rl_loading.setVisibility(View.INVISIBLE);
		rl_empty.setVisibility(View.INVISIBLE);
		rl_error.setVisibility(View.INVISIBLE);
		view.setVisibility(View.INVISIBLE);
	}

	/**
	 * 显示内容视图（STATE_LIST），然后告诉 listener（可以为 null）
	 */
	public void showContent(StateListener listener)
	{
		showState(State.STATE_LIST);
		if (listener != null)
		{
			listener.onStateChanged(State.STATE_LIST);
		}
	}

	/**
	 * The panel shown in STATE_LOADING.
	 */
	public View getLoadingView()
	{
		return rl_loading;
	}

	/**
	 * The panel shown in STATE_EMPTY.
	 */
	public View getEmptyView()
	{
		return rl_empty;
	}

	/**
	 * The panel shown in STATE_ERROR.
	 */
	public View getErrorView()
	{
		return rl_error;
	}

	public enum State
	{
		/**
		 * Each constant carries an int code equal to its declaration position, 0 through 4.
		 */
		STATE_LOADING(0), STATE_LIST(1), STATE_EMPTY(2), STATE_ERROR(3), STATE_ALL_EMPTY(4);
		final int nativeInt;

		State(int ni)
		{
			nativeInt = ni;
		}
	}
}
