/*
 * Builds a title-less dialog from the my_dialog layout and adds one row per entry of items. Each
 * row holds the icon at the same index in icons and the item text. Clicking a row closes the
 * dialog and then passes that row's text to itemSelect.
 */
package com.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvalin.R;

/**
 * 选择对话框：标题下列出各项（图标+文字），点一项回调itemSelect并关闭
 */
public class MyDialog {

	public interface MyDialogItemOnClick {
		void itemSelect(String itemSelect);
	}

	public static void showPhotoDialog(Activity activity, String title,
			int[] icons, final String[] items, final MyDialogItemOnClick itemOnClick) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.my_dialog);
		TextView dialog_title = (TextView) dialog.findViewById(R.id.dialog_title);
		dialog_title.setText(title);
		LinearLayout more_items_liner = (LinearLayout) dialog
				.findViewById(R.id.more_items_liner);
		float density = activity.getResources().getDisplayMetrics().density;
		// Padding is 12dp and icons are 32dp square; at density 3 that gives 36 px padding and 96
		// px icons.
		int padding = (int) (12 * density);
		// icons is read at every index of items, so it needs at least items.length entries.
		for (int i = 0; i < items.length; i++) {
			final String item = items[i];
			LinearLayout row = new LinearLayout(activity);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(padding, padding, padding, padding);
			ImageView icon = new ImageView(activity);
			icon.setImageResource(icons[i]);
			row.addView(icon, new LinearLayout.LayoutParams((int) (32 * density),
					(int) (32 * density)));
			TextView text = new TextView(activity);
			text.setText(item);
			text.setTextSize(16);
			text.setPadding(padding, 0, 0, 0);
			row.addView(text);
			row.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Dismiss comes before the callback, so the callback runs with the dialog
					// already closed.
					dialog.dismiss();
					itemOnClick.itemSelect(item);
				}
			});
			more_items_liner.addView(row);
		}
		dialog.show();
	}
}
