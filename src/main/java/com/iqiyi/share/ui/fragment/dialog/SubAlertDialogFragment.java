/*
 * Subclass of AlertDialogFragment that adds nothing and inherits its behaviour unchanged.
 */
package com.iqiyi.share.ui.fragment.dialog;

public class SubAlertDialogFragment extends AlertDialogFragment {

}
