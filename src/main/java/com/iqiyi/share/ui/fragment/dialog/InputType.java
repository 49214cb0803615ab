/*
 * The caller picks one of these two values to set what the dialog's input field accepts.
 */
package com.iqiyi.share.ui.fragment.dialog;

/**
 * InputDialogFragment 输入框的种类：普通文字，或只能输入数字。
 */
public enum InputType {
	TYPE_NOTMAL,
	TYPE_NUMBER
}
