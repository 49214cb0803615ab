package com.iqiyi.share.controller.comment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.iqiyi.share.model.AlbumInfo;

/**
 * The comment input under a video list: shows the input panel for a video with its draft text
 * and reports what is sent (OnCommentSubmitListener) or left unsent (OnCommentReplyListener).
 */
public class CommentController {

	private final Context context;
	private final RelativeLayout panel;
	private final ResultHandler resultHandler = new ResultHandler();
	private OnCommentSubmitListener submitListener;
	private OnCommentReplyListener replyListener;
	private AlbumInfo video;
	private String text;

	/**
	 * @param panel the container of the input (its first EditText child takes the text)
	 */
	public CommentController(Context context, RelativeLayout panel) {
		this.context = context;
		this.panel = panel;
	}

	public void setOnCommentSubmitListener(OnCommentSubmitListener listener) {
		this.submitListener = listener;
	}

	public void setOnCommentReplyListener(OnCommentReplyListener listener) {
		this.replyListener = listener;
	}

	/**
	 * The video the next comment goes to; the draft of the previous one is reported first.
	 */
	public void setVideo(AlbumInfo video) {
		if (this.video != null && this.video != video && replyListener != null) {
			replyListener.onCommentDraft(this.video, currentText());
		}
		this.video = video;
	}

	public void setText(String text) {
		this.text = text;
		EditText input = findInput();
		if (input != null) {
			input.setText(text == null ? "" : text);
		}
	}

	/**
	 * Shows the input panel.
	 */
	public void show() {
		panel.setVisibility(View.VISIBLE);
		EditText input = findInput();
		if (input != null) {
			input.requestFocus();
		}
	}

	/**
	 * Sends the typed text as a comment on the current video and empties the input.
	 */
	public void submit() {
		String typed = currentText();
		if (video != null && typed != null && typed.trim().length() > 0 && submitListener != null) {
			submitListener.onCommentSubmit(video, typed);
		}
		setText(null);
	}

	/**
	 * Receives the results of the screens the comment panel opened (none need handling now).
	 */
	public ResultHandler getResultHandler() {
		return resultHandler;
	}

	private String currentText() {
		EditText input = findInput();
		return input != null ? input.getText().toString() : text;
	}

	private EditText findInput() {
		for (int i = 0; i < panel.getChildCount(); i++) {
			if (panel.getChildAt(i) instanceof EditText) {
				return (EditText) panel.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * The activity results forwarded to the comment panel.
	 */
	public class ResultHandler {

		/**
		 * A result for the panel: a cancelled screen keeps the draft shown.
		 */
		public void handleActivityResult(int requestCode, int resultCode, Intent data) {
			if (resultCode != android.app.Activity.RESULT_OK && text != null) {
				setText(text);
			}
		}
	}
}
