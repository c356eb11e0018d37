/*
 * Builds an option form on the UI thread from prepared buttons, listener, style, icon and items,
 * and then gives it focus. Nothing is built while no display exists.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;

final class ShowFormTask implements Runnable {
	final String title;
	final MenuItem2[] commands;
	final MenuActionListener listener;
	final Event menu;
	final BitmapImage icon;
	final MenuItem4[] items;

	ShowFormTask(String title2, MenuItem2[] buttons,
			MenuActionListener filter, Event style, BitmapImage icon2,
			MenuItem4[] arguments) {
		this.title = title2;
		this.commands = buttons;
		this.listener = filter;
		this.menu = style;
		this.icon = icon2;
		this.items = arguments;
	}

	@Override
	public void run() {
		if (GameMain.getDisplay() != null) {
			OptionDialog feedback = new OptionDialog(title);
			// A null button array falls back to the app's default menu entry, while an empty array
			// adds no option at all.
			if (commands != null) {
				for (int i = 0; i < commands.length; i++) {
					feedback.addOption(commands[i]);
				}
			} else {
				feedback.addOption(GameMain.menuEntry);
			}

			if (listener != null) {
				feedback.setListener(listener);
			}
			if (menu != null) {
				feedback.setItemStyle(menu);
			}
			if (icon != null) {
				feedback.setIcon(new BitmapDrawable(icon.bitmap));
			}
			// Unlike the other arguments, items is not null-checked. An empty array yields a form
			// with options only.
			for (int i = 0; i < items.length; i++) {
				feedback.addItem(items[i]);
			}

			GameMain.getDisplay().setFocusedItem(feedback);
		}
	}
}
