package javax.microedition.midlet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;

import unnamed.AppPaymentFacade;
import unnamed.Displayable;

/**
 * The Android Activity that hosts the MIDlet: onCreate starts it with e(), onResume resumes it with
 * f(), onPause pauses it with g(), and onDestroy calls destroyApp unless the MIDlet already ended
 * itself through i_(). A VIEW intent hands its URL to b(String). The in-app billing is bound from
 * onCreate to onDestroy and gets the activity results. The static members give the
 * running activity and its display to the rest of the app.
 */
public abstract class MIDlet extends Activity {

	/** The running activity. */
	public static Activity a;
	/** The dialog that is shown as dialog 0 (see onCreateDialog). */
	public static Displayable b;
	/** Tone generator for key clicks, null where the device has none. */
	public static ToneGenerator e;
	/** Height of the status bar in pixels, taken from the display height for the app's views. */
	public static int g;

	private boolean destroyed;

	public static Activity a() {
		return a;
	}

	/** Converts density-independent pixels to pixels of this display. */
	public static int a(int dp) {
		return Math.round(dp * a.getResources().getDisplayMetrics().density);
	}

	/** Short haptic feedback for a tap. */
	public static void d() {
		if (a != null && a.getWindow() != null) {
			a.getWindow().getDecorView().performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		}
	}

	/** 0 in portrait, 1 in landscape. */
	public static int i() {
		return a.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
	}

	/** True where the touch screen reports more than one pointer. */
	public static boolean j_() {
		return a.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
	}

	/** The display's rotation (Surface.ROTATION_*). */
	public int h_() {
		return getWindowManager().getDefaultDisplay().getRotation();
	}

	public String c(String key) {
		return getAppProperty(key);
	}

	/**
	 * The MIDlet property of that name: a meta-data entry of the application in the manifest;
	 * "SdkVersion" is the platform's API level.
	 */
	public String getAppProperty(String key) {
		if ("SdkVersion".equals(key)) {
			return String.valueOf(android.os.Build.VERSION.SDK_INT);
		}
		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData != null && info.metaData.get(key) != null ? String.valueOf(info.metaData.get(key)) : null;
		}
		catch (PackageManager.NameNotFoundException ex) {
			return null;
		}
	}

	/** Hands the URL to the platform (browser, dialer, maps). */
	public boolean platformRequest(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		return false;
	}

	/** The MIDlet has ended itself: the activity finishes without another destroyApp. */
	public void i_() {
		destroyed = true;
		finish();
	}

	protected abstract void e();

	protected abstract void f();

	protected abstract void g();

	protected abstract void destroyApp(boolean unconditional);

	protected abstract void b(String uri);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		a = this;
		int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
		g = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
		try {
			e = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 50);
		}
		catch (RuntimeException ex) {
			e = null;
		}
		e();
		AppPaymentFacade.init(this);
		openUrl(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		openUrl(intent);
	}

	private void openUrl(Intent intent) {
		if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
			// the app reads file addresses as plain paths: "%20" and the like are decoded
			b(Uri.decode(intent.getData().toString()));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		a = this;
		f();
	}

	@Override
	protected void onPause() {
		g();
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AppPaymentFacade.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		AppPaymentFacade.uninit(this);
		if (!destroyed) {
			destroyed = true;
			destroyApp(true);
		}
		if (e != null) {
			e.release();
			e = null;
		}
		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return b != null ? (Dialog) b.getContent() : null;
	}
}
