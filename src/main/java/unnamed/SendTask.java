package unnamed;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;

/**
 * Shows a list to pick one of the labels from, on the UI thread.
 */
final class SendTask implements Runnable {
	final String title;
	final String[] labels;
	final BitmapImage icon;
	final MenuActionListener listener;

	SendTask(String title, String[] labels, BitmapImage icon, MenuActionListener listener) {
		this.title = title;
		this.labels = labels;
		this.icon = icon;
		this.listener = listener;
	}

	@Override
	public void run() {
		if (GameMain.getDisplay() != null) {
			ListScreen list = new ListScreen(title, 3);
			for (int i = 0; i < labels.length; i++) {
				list.addItem(labels[i], null);
			}
			if (icon != null && list.getContent() instanceof AlertDialog) {
				((AlertDialog) list.getContent()).setIcon(new BitmapDrawable(icon.bitmap));
			}
			list.setListener(listener);
			GameMain.getDisplay().setFocusedItem(list);
		}
	}
}
