package unnamed;

import android.os.CountDownTimer;
import android.widget.Toast;

import javax.microedition.midlet.MIDlet;

/**
 * Utility class for showing dialogs in screen manager.
 */
public class Dialogs {

	/**
	 * Code elsewhere compares actions by identity, so these objects must stay shared.
	 */
	public static MenuItem2 noCommand = new MenuItem2(GermanUiStrings.NoButton,
			3, 2);

	public static MenuItem2 yesCommand = new MenuItem2(GermanUiStrings.YesButton,
			4, 1);

	public static MenuItem2 helpCommand = new MenuItem2("Hilfe",
			8, 4);

	public static MenuItem2 toggleCommand = new MenuItem2(GermanUiStrings.ExitLabel,
			7, 3);

	public static MenuItem2 cancelCommand = new MenuItem2("Abbrechen",
			8, 3);

	public static MenuItem2 continueCommand = new MenuItem2("Weiter",
			4, 1);

	public static MenuItem2 okCommand = new MenuItem2("OK",
			4, 1);

	/**
	 * Presents an information alert with the blue ape icon that is removed
	 * after ten seconds.
	 * 
	 * @param title
	 *            title to be used for alert
	 * @param message
	 *            detail text as string
	 */
	public static void showInfoAlert(String title, String message) {
		if (GameMain.getDisplay() != null) {
			AlertDialogForm feedback = new AlertDialogForm(title, message,
					IconLoader.loadIconFallback("ape_blue.png"), Beeper.clickInfo);
			// The alert is removed automatically after 10000 ms, which is ten seconds.
			feedback.setDuration(10000);
			GameMain.getDisplay().setFocusWithNext(feedback,
					GameMain.getDisplay().getFocusedItem());
		}
	}

	/**
	 * Presents an information alert with the logo icon.
	 * 
	 * @param title
	 *            title to be used for alert
	 * @param message
	 *            detail text as string
	 */
	public static void showLogoAlert(String title, String message) {
		if (GameMain.getDisplay() != null) {
			AlertDialogForm feedback = new AlertDialogForm(title, message,
					IconLoader.loadIconFallback("logo.png"), Beeper.clickInfo);
			GameMain.getDisplay().setFocusWithNext(feedback,
					GameMain.getDisplay().getFocusedItem());
		}
	}

	/**
	 * Presents an alert with an OK button and a link button that opens the
	 * given URL.
	 * 
	 * @param title
	 *            title to be used for alert
	 * @param message
	 *            detail text as string
	 * @param label
	 *            label of link to open
	 * @param url
	 *            URL to be opened when requested
	 * @see HelpDialogListener2
	 */
	public static void showWithHelpLink(String title, String message,
			String label, String url) {
		// The screen that is focused now is captured, so the listener can return to it after
		// either button is pressed.
		Displayable source = GameMain.getDisplay().getFocusedItem();
		Dialogs.showDialogWithCommands(title, message, new MenuItem2[] {
				okCommand, new MenuItem2(label, 4, 99) },
				new HelpDialogListener2(source, url));
	}

	/**
	 * Shows a brief message and returns immediately. Input focus will not
	 * change but rather remain with present screen.
	 * 
	 * @param message
	 *            first line of the text
	 * @param title
	 *            second line of the text
	 */
	public static void showMessage(String message, String title) {
		postToast(message, title, false);
	}

	/**
	 * Shows the text as toast; a long info is shown again by a timer for eight
	 * seconds.
	 */
	static void showToast(final String message, final String title,
			boolean longInfo) {
		String showStr = message;
		if (title != null) {
			if (message != null) {
				showStr = message + "\n" + title;
			} else {
				showStr = title;
			}
		}

		if (ScreenManager.instance.toast != null) {
			ScreenManager.instance.toast.setText(showStr);
			ScreenManager.instance.toast.setDuration(Toast.LENGTH_LONG);
		} else {
			ScreenManager.instance.toast = Toast.makeText(MIDlet.a, showStr,
					Toast.LENGTH_LONG);
		}
		if (longInfo) {
			// The timer shows the toast on every one-second tick for 8 seconds, so a long message
			// stays visible past LENGTH_LONG.
			CountDownTimer timer = new ToastTimer(8000, 1000);
			timer.start();
		} else {
			ScreenManager.instance.toast.show();
		}
	}

	/**
	 * Shows a toast on the UI thread and returns immediately.
	 * 
	 * @param message
	 *            first line of the text
	 * @param title
	 *            second line of the text
	 * @param longInfo
	 *            true to keep the toast visible longer
	 */
	public static void postToast(String message, String title,
			boolean longInfo) {
		// Without a display nothing is shown, and the call returns without error.
		if (GameMain.getDisplay() != null) {
			GameMain.runOnUi(new ShowMessageTask(message, title, longInfo));
		}
	}

	/**
	 * Shows an alert dialog with an OK button on the UI thread.
	 * 
	 * @param title
	 *            short title of screen
	 * @param message
	 *            detail text as string
	 */
	public static void showNeutralDialog(final String title,
			final String message) {
		if (GameMain.getDisplay() != null) {
			GameMain.runOnUi(new ShowAlertTask(message, title));
		}
	}

	/**
	 * Shows an alert for the given duration.
	 * 
	 * @param title
	 *            title to be used for alert
	 * @param message
	 *            detail text as string
	 * @param duration
	 *            duration in milliseconds
	 */
	public static void showAlertForSeconds(final String title,
			final String message, final int duration) {
		if (GameMain.getDisplay() != null) {
			AlertDialogForm alst = new AlertDialogForm(title, message,
					null, Beeper.clickNormal);
			alst.setDuration(duration);
			GameMain.getDisplay().setFocusWithNext(alst,
					GameMain.getDisplay().getFocusedItem());
		}
	}

	/**
	 * Shows a dialog with back and toggle buttons that returns to the
	 * current screen.
	 * 
	 * @param title
	 *            title to be used for alert
	 * @param message
	 *            detail text as string
	 */
	public static void showNavigationDialog(final String title,
			final String message) {
		if (GameMain.getDisplay() != null) {
			showDialog(title, message,
					GameMain.getDisplay().getFocusedItem(), true,
					false);
		}
	}

	/**
	 * Shows an alert dialog with a toggle button that returns to the given
	 * screen.
	 * 
	 * @param title
	 *            title to be used for alert
	 * @param message
	 *            detail text as string
	 * @param screen
	 *            screen to be activated after confirmation
	 * @param canContinueView
	 *            true to add a back button; then a screen is required
	 * @param canGoBack
	 *            value passed on when the toggle button is chosen
	 */
	public static void showDialog(String title, String message,
			Displayable screen, boolean canContinueView, boolean canGoBack) {
		showDialogInternal(title, message, screen, canContinueView, canGoBack,
				true);
	}

	/**
	 * Nothing is shown when a back button is requested but no screen is given, because the back
	 * action needs a target.
	 */
	private static void showDialogInternal(String title, String message,
			Displayable screen, boolean showWebPage, boolean postponedSwitch,
			boolean showToggleBtn) {
		if (screen != null
				|| showWebPage == false) {

			AlertDialogForm feedback = new AlertDialogForm(title, message,
					null, Beeper.clickInfo);

			if (showWebPage) {
				feedback.addCommand(new MenuItem2(GermanUiStrings.BackLabel,
						8, 1));
			}
			if (showToggleBtn) {
				feedback.addCommand(toggleCommand);
			}

			feedback.setListener(new BrowserListener(postponedSwitch, screen));
			// A duration of -2 is passed, as in the other dialogs that need a button press.
			feedback.setDuration(-2);
			GameMain.getDisplay().setFocusWithNext(feedback,
					screen);
		}
	}

	/**
	 * Shows a form with the text and an OK button.
	 * 
	 * @param title
	 *            short title of screen
	 * @param text
	 *            detail text as string
	 * @param filter
	 *            callback filter
	 */
	public static void showCommandDialog(String title, String text,
			MenuActionListener filter) {
		OptionDialog form = new OptionDialog(title);

		form.addText(text);
		form.addOption(okCommand);
		if (filter != null) {
			form.setListener(filter);
		}
		GameMain.getDisplay().setFocusedItem(form);
	}

	/**
	 * Shows a form displaying a title, a question and two buttons.
	 * 
	 * @param title
	 *            short title of screen
	 * @param question
	 *            detail text as string
	 * @param filter
	 *            callback filter
	 */
	public static void showConfirmDialog(String title, String question,
			MenuActionListener filter) {
		OptionDialog form = new OptionDialog(title);

		// Clears any value left over on a reused form before new options are added.
		form.setNamedValue(null);
		form.addText(question);
		form.addOption(yesCommand);
		form.addOption(noCommand);
		if (filter != null) {
			form.setListener(filter);
		}
		GameMain.getDisplay().setFocusedItem(form);
	}
	
	/**
	 * Shows an alert with the back and confirm buttons.
	 * 
	 * @param title
	 *            short title of screen
	 * @param values
	 *            detail text as string
	 * @param filter
	 *            callback filter
	 */
	public static void showOptionDialog(String title, String values,
			MenuActionListener filter) {
		if (GameMain.getDisplay() != null) {
			AlertDialogForm feedback = new AlertDialogForm(title, values,
					null, Beeper.clickInfo);
			feedback.addCommand(yesCommand);
			feedback.addCommand(noCommand);
			if (filter != null) {
				feedback.setListener(filter);
			}
			feedback.setDuration(-2);
			GameMain.getDisplay().setFocusWithNext(feedback,
					GameMain.getDisplay().getFocusedItem());
		}
	}

	/**
	 * Shows an alert with the given buttons.
	 * 
	 * @param title
	 *            title to be used for alert
	 * @param message
	 *            detail text as string
	 * @param values
	 *            buttons of the alert
	 * @param filter
	 *            callback filter
	 */
	public static void showDialogWithCommands(String title, String message,
			MenuItem2[] values, MenuActionListener filter) {
		if (GameMain.getDisplay() != null) {
			AlertDialogForm feedback = new AlertDialogForm(title, message,
					null, Beeper.clickInfo);

			for (int i = 0; i < values.length; i++) {
				feedback.addCommand(values[i]);
			}
			if (filter != null) {
				feedback.setListener(filter);
			}
			feedback.setDuration(-2);
			GameMain.getDisplay().setFocusWithNext(feedback,
					GameMain.getDisplay().getFocusedItem());
		}
	}

	/**
	 * Shows a form with the given items and buttons on the UI thread. Without
	 * buttons the default menu entry is added.
	 * 
	 * @param title
	 *            headline of the form
	 * @param arguments
	 *            items of the form
	 * @param icon
	 *            icon of the form, may be null
	 * @param filter
	 *            callback filter, may be null
	 * @param style
	 *            item style, may be null
	 * @param buttons
	 *            buttons of the form, may be null
	 */
	public static void showFormWithCommands(String title,
			MenuItem4[] arguments, final BitmapImage icon,
			final MenuActionListener filter, final Event style,
			MenuItem2[] buttons) {
		GameMain.runOnUi(new ShowFormTask(title, buttons, filter,
				style, icon, arguments));
	}

	/**
	 * Shows a form with a cancel button whose listener marks the task.
	 * 
	 * @param title
	 *            label text of the form
	 * @param text
	 *            value stored in the form
	 * @param target
	 *            task that receives the label and the mark
	 */
	public static void showConfirmation(String title, String text,
			final TextTask target) {
		// Whatever action is chosen, the listener marks the task and clears the form's value.
		showConfirmationWithListener(title, text, new MarkResultListener(
				target), target);
	}

	/**
	 * Shows a form with a cancel button and a label for the task on the UI
	 * thread.
	 * 
	 * @param title
	 *            label text of the form
	 * @param text
	 *            value stored in the form
	 * @param dialog
	 *            callback filter
	 * @param target
	 *            task that receives the label
	 */
	public static void showConfirmationWithListener(String title, String text,
			MenuActionListener dialog, TextTask target) {
		GameMain.runOnUi(new CreateLabelTask(target, title, dialog,
				text));
	}

	/**
	 * Shows a list of labels for selection on the UI thread.
	 * 
	 * @param title
	 *            title of the list
	 * @param id
	 *            entries to be shown
	 * @param filter
	 *            callback filter for the selection
	 * @param icon
	 *            icon of the list, may be null
	 */
	public static void showList(String title, String id[],
			MenuActionListener filter, BitmapImage icon) {
		GameMain.runOnUi(new SendTask(title, id, icon, filter));
	}

	/**
	 * Opens a given URL through the platform.
	 * 
	 * @param url
	 *            resource to be opened
	 */
	public static void openPlatformUrl(String url) {
		try {
			AppState.getInstance().getMidlet().platformRequest(url);
		} catch (Exception e) {
			Logger.logErrorWithTrace("platformRequest",
					e);
		}
	}

	/**
	 * Opens the platform navigation between two coordinates.
	 * 
	 * @param source
	 *            start of the route
	 * @param target
	 *            end of the route
	 */
	public static void openNavigation(Coordinate source, Coordinate target) {
		try {
			NavigationHandler adapter = HeartRatePlatform.getInstance()
					.createNavigation();
			// A platform without navigation support is only logged. Callers are not told about it.
			if (adapter == null) {
				throw new Exception("Navigation wird nicht unterstützt!");
			} else {
				adapter.openRoute(source, target);
			}
		} catch (Exception e) {
			Logger.logErrorWithTrace("platformRequestGeo",
					e);
		}
	}

}
