/*
 * Base Fragment whose show() opens a loading dialog that ignores outside touches and whose
 * dismiss() closes it.
 */
package com.quarevex;

import android.support.v4.app.Fragment;

import com.widget.CustomProgressDialog;

/**
 * 带加载动画的Fragment：show()打开加载框，dismiss()关闭
 */
public class DialogFragment extends Fragment {

	protected CustomProgressDialog dialog;

	protected void show() {
		dialog = CustomProgressDialog.createDialog(getActivity());
		dialog.setMessage("加载中...");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	protected void dismiss() {
		// Calling dismiss() before any show() does nothing.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
