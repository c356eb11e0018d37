package fendelor.apps.navBrowser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.StatFs;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.microedition.midlet.MIDlet;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;
import unnamed.GameMain;
import unnamed.ListItem;
import unnamed.MemberInfo;
import unnamed.NavigationLayer2;
import unnamed.PropertyManager;
import unnamed.RecordStore;
import unnamed.WheelList;

/**
 * Runs the app on Robolectric as on a device, for the start command and the job tests: starts
 * NavBrowser through create/start/resume, runs the main looper and the app's background steps,
 * and draws the window as the display would (canvas screens such as the splash go on only after
 * their first paint). Use from tests run with {@code @RunWith(NavBrowserTestRunner.class)}.
 */
public final class TestApp {

	/** The controller of the last started activity, for pause/stop/destroy. */
	public static ActivityController<NavBrowser> controller;

	private TestApp() {
	}

	/** Starts NavBrowser and lets it settle on its first screen. */
	public static NavBrowser startApp() {
		return startApp(null);
	}

	/** Starts NavBrowser with the given intent (e.g. a VIEW intent) and lets it settle. */
	public static NavBrowser startApp(Intent intent) {
		launch(intent);
		settle();
		return controller.get();
	}

	/**
	 * Builds NavBrowser through create/start/resume without running it further. The device has one
	 * shared storage volume, {@link #storage()}, of 8 GB with 1 GB free, unless the test registered
	 * other figures for it (ShadowStatFs) before. In a new test the app's process state is new too
	 * (the sandbox keeps static fields from test to test); a restart within a test keeps it.
	 */
	public static NavBrowser launch(Intent intent) {
		File storage = storage();
		if (!storage.equals(device)) {
			device = storage;
			ReflectionHelpers.setStaticField(PropertyManager.class, "instance", null);
			((Map<?, ?>) ReflectionHelpers.getStaticField(RecordStore.class, "openStores")).clear();
			MIDlet.b = null;
			unnamed.IconLoader.clearCache();
			ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
			if (new StatFs(storage.getPath()).getBlockCountLong() == 0) {
				ShadowStatFs.registerStats(storage, 2097152, 262144, 262144);
			}
		}
		// the canvas takes only the clips that the app's target SDK (34) allows, as on a device
		ReflectionHelpers.callStaticMethod(Canvas.class, "setCompatibilityVersion", ReflectionHelpers.ClassParameter.from(int.class, 34));
		controller = Robolectric.buildActivity(NavBrowser.class, intent).setup();
		return controller.get();
	}

	/**
	 * Starts the stand-in server with one map, the atlas "Alpen" (one level, 47-48 N, 11-12 E), and
	 * points the app at it; stop it with {@link #stopServer}.
	 */
	public static StandInServer startMapServer() throws IOException {
		return startMapServer(Files.createTempDirectory("maps").toFile());
	}

	/** The same, with the server's data folder given (for its names.txt and tours/ beside maps/). */
	public static StandInServer startMapServer(File data) throws IOException {
		File atlas = new File(data, "maps/256/maps/Alps");
		new File(atlas, "L1").mkdirs();
		Files.write(new File(atlas, "atlas.mf").toPath(), "MapNickName=Alpen\nVersion=2\nmapType0=map\nmapName0=L1\n".getBytes());
		Files.write(new File(atlas, "L1/map.mf").toPath(), ("Version=3\nMapWidth=1024\nMapHeight=1024\n"
				+ "RefSection0=0,0,48.0,11.0,1024,0,48.0,12.0,1024,1024,47.0,12.0\nRefSection1=0,0,48.0,11.0,1024,1024,47.0,12.0,0,1024,47.0,11.0\nMapName=L1\nMapPrefix=map\nMapPath=L1\n"
				+ "TiledColumns=4\nTiledRows=4\nTiledWidth=256\nTiledHeight=256\n").getBytes());
		return new StandInServer(0, data).useProperties();
	}

	public static void stopServer(StandInServer server) {
		server.properties().keySet().forEach(System::clearProperty);
		server.stop();
	}

	/** The storage of the device of the current test. */
	private static File device;

	/**
	 * Starts the app for the first time and accepts the terms of use; a notice shown after and
	 * the map list are closed. The app then shows its map
	 * screen.
	 */
	public static NavBrowser firstRun() {
		NavBrowser app = startApp();
		acceptTerms();
		return app;
	}

	/** Accepts the terms of use of the first run, closing a notice and the map list shown after. */
	public static void acceptTerms() {
		tap("Zustimmen");
		closeDialogs();
	}

	/** Closes the dialogs on screen with their "OK" or "Zurück" button. */
	public static void closeDialogs() {
		for (int i = 0; i < 5 && dialog() != null; i++) {
			tap(screenTexts().contains("OK") ? "OK" : "Zurück");
		}
	}

	/** Exits through the main menu's exit entry, and ends the activity as the system does. */
	public static void exit() {
		openMenu(mapScreen().getMapView().getMenuButton());
		tap("Exit");
		controller.pause().stop().destroy();
		settle();
	}

	/**
	 * An installed app: after the first run (terms) and the next start (which counts as an update
	 * and opens the map list), so that the next start is a normal one that restores the last state.
	 */
	public static void install() {
		firstRun();
		exit();
		startApp();
		closeDialogs();
		exit();
	}

	/**
	 * The phone's shared storage (as /sdcard): the folder that holds the app's external files
	 * folder, so that the two are one volume as on a phone.
	 */
	public static File storage() {
		File files = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
		return new File(files.getPath().substring(0, files.getPath().indexOf("/Android/")));
	}

	/** Runs the app until its screen stays the same for a second, at most 20 s. */
	public static void settle() {
		settle(20000);
	}

	/** Runs the app until its screen stays the same for a second, at most maxMillis. */
	public static void settle(long maxMillis) {
		long end = System.currentTimeMillis() + maxMillis, stableSince = System.currentTimeMillis();
		List<String> last = null;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			List<String> now = screenTexts();
			if (!now.equals(last)) {
				last = now;
				stableSince = System.currentTimeMillis();
			}
			else if (System.currentTimeMillis() - stableSince > 1000) {
				return;
			}
			try {
				Thread.sleep(20);
			}
			catch (InterruptedException e) {
				return;
			}
		}
	}

	/** The dialog on top, or null. */
	public static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			return dialog;
		}
		// a dialog still shown under one that was closed (e.g. a form under its notice)
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				return shown.get(i);
			}
		}
		return null;
	}

	/**
	 * The texts on screen, window then dialog: those of text views and those drawn on canvases
	 * (the window is drawn for this, as the display would).
	 */
	public static List<String> screenTexts() {
		List<String> texts = new ArrayList<>();
		collect(controller.get().getWindow().getDecorView(), texts);
		WheelList list = shownList();
		if (list != null) {
			texts.addAll(labels(list));
		}
		Dialog dialog = dialog();
		if (dialog != null) {
			collect(dialog.getWindow().getDecorView(), texts);
		}
		return texts;
	}

	private static void collect(View root, List<String> texts) {
		textViews(root, texts);
		draw(root, texts);
	}

	private static void textViews(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				textViews(group.getChildAt(i), texts);
			}
		}
	}

	/** Draws the view into a bitmap, adding the texts drawn on its canvases to texts. */
	private static Bitmap draw(View view, final List<String> texts) {
		return draw(view, texts, null);
	}

	/**
	 * The map screen when it is on screen, else null. Its menu bar (getMapView()) holds the main,
	 * search, map, track and destination menus as the values of its buttons.
	 */
	public static NavigationLayer2 mapScreen() {
		NavBrowser app = NavBrowser.instance;
		NavigationLayer2 screen = app != null ? NavBrowser.getMapController(app) : null;
		return screen != null && GameMain.getMainScreen() != null && GameMain.getMainScreen().isShown() ? screen : null;
	}

	/**
	 * The menu open on the map screen (a WheelList drawn on its canvas; its items' texts are kept
	 * in cached images, so they are read from the list), else null.
	 */
	public static WheelList shownList() {
		NavigationLayer2 screen = mapScreen();
		if (screen == null || !screen.getMapView().isEnabled() || !screen.getMapView().isScrollable()) {
			return null;
		}
		Object value = screen.getMapView().findItemById(screen.getMapView().getSelectedId()).getValue();
		return value instanceof WheelList ? (WheelList) value : null;
	}

	/** The labels of the list's items. */
	public static List<String> labels(WheelList list) {
		List<String> labels = new ArrayList<>();
		for (int i = 0; i < list.countVisible(); i++) {
			labels.add(list.getItemLabel(i));
		}
		return labels;
	}

	/**
	 * Opens the menu of a button of the map screen's menu bar (e.g.
	 * mapScreen().getMapView().getMenuButton()) by tapping as a user would: the menu handle at the
	 * bottom left shows the bar, a tap on a button selects it, a tap on the selected one opens it.
	 */
	public static WheelList openMenu(MemberInfo button) {
		View view = (View) GameMain.getMainScreen();
		for (int i = 0; i < 3 && shownList() != button.getValue(); i++) {
			if (!mapScreen().getMapView().isEnabled()) {
				tapAt(view, 35, view.getHeight() - 4);
			}
			tapAt(view, (button.bounds.left + button.bounds.right) / 2f, (button.bounds.top + button.bounds.bottom) / 2f);
		}
		if (shownList() != button.getValue()) {
			throw new AssertionError("menu did not open: " + screenTexts());
		}
		return shownList();
	}

	/**
	 * Draws the view into a bitmap; each text drawn on its canvases goes to texts, and its middle
	 * in the view's coordinates to points.
	 */
	private static Bitmap draw(View view, final List<String> texts, final List<float[]> points) {
		int w = view.getWidth() > 0 ? view.getWidth() : 320, h = view.getHeight() > 0 ? view.getHeight() : 470;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				if (texts != null && text.trim().length() > 0) {
					texts.add(text);
					if (points != null) {
						float[] point = {x + paint.measureText(text) / 2, y - paint.getTextSize() / 3};
						getMatrix().mapPoints(point);
						points.add(point);
					}
				}
				super.drawText(text, x, y, paint);
			}
		});
		return bitmap;
	}

	/**
	 * Taps the text on screen: a view showing it (the dialog's first), else the place where a
	 * canvas drew it. Fails when the text is not on screen.
	 */
	public static void tap(String text) {
		WheelList list = shownList();
		for (int i = 0; list != null && i < list.countVisible(); i++) {
			ListItem item = list.getVisibleChild(i);
			if (text.equals(list.getItemLabel(i))) {
				tapAt((View) GameMain.getMainScreen(), item.offsetX + item.originX + item.width / 2f,
						item.offsetY + item.originY + item.getHeight() / 2f);
				return;
			}
		}
		Dialog dialog = dialog();
		View view = dialog != null ? find(dialog.getWindow().getDecorView(), text) : null;
		if (view == null) {
			view = find(controller.get().getWindow().getDecorView(), text);
		}
		if (view != null) {
			while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
				view = (View) view.getParent();
			}
			if (view.getParent() instanceof AdapterView) {
				AdapterView<?> rows = (AdapterView<?>) view.getParent();
				int position = rows.getPositionForView(view);
				rows.performItemClick(view, position, rows.getItemIdAtPosition(position));
			}
			else {
				view.performClick();
			}
		}
		else {
			View root = dialog != null ? dialog.getWindow().getDecorView() : controller.get().getWindow().getDecorView();
			List<String> texts = new ArrayList<>();
			List<float[]> points = new ArrayList<>();
			draw(root, texts, points);
			int i = texts.indexOf(text);
			if (i < 0) {
				throw new AssertionError("not on screen: " + text + " in " + screenTexts());
			}
			tapAt(root, points.get(i)[0], points.get(i)[1]);
			return;
		}
		settle();
	}

	/** Presses and releases the pointer at x, y of the view (in its own coordinates). */
	public static void tapAt(View view, float x, float y) {
		View root = view.getRootView();
		int[] at = new int[2], rootAt = new int[2];
		view.getLocationInWindow(at);
		root.getLocationInWindow(rootAt);
		x += at[0] - rootAt[0];
		y += at[1] - rootAt[1];
		long time = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
		settle();
	}

	private static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Writes a PNG of the window with the shown dialog over its middle. */
	public static void saveScreen(File file) throws Exception {
		Bitmap bitmap = draw(controller.get().getWindow().getDecorView(), null);
		Dialog dialog = dialog();
		if (dialog != null) {
			View top = dialog.getWindow().getDecorView();
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(draw(top, null), (bitmap.getWidth() - top.getWidth()) / 2f, (bitmap.getHeight() - top.getHeight()) / 2f, null);
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
