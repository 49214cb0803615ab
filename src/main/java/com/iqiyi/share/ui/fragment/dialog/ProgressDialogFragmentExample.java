/*
 * Declares an empty FragmentActivity with no members of its own.
 */
package com.iqiyi.share.ui.fragment.dialog;

import android.support.v4.app.FragmentActivity;

public class ProgressDialogFragmentExample extends FragmentActivity {
}
