package unnamed;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import fendelor.apps.navBrowser.NavBrowser;
import fendelor.apps.navBrowser.NavBrowserTestRunner;
import fendelor.apps.navBrowser.TestApp;
import standin.StandInServer;

@RunWith(NavBrowserTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LicenseJobsTest {

	static StandInServer startServer() throws Exception {
		File data = Files.createTempDirectory("maps").toFile();
		File atlas = new File(data, "maps/256/maps/Alps");
		StringBuilder mf = new StringBuilder("MapNickName=Alpen\nVersion=2\n");
		for (int i = 0; i < 3; i++) {
			int size = 256 << i;
			new File(atlas, "L" + i).mkdirs();
			mf.append("mapType" + i + "=map\nmapName" + i + "=L" + i + "\n");
			Files.write(new File(atlas, "L" + i + "/map.mf").toPath(), ("Version=3\nMapWidth=" + size + "\nMapHeight=" + size + "\n"
					+ "RefSection0=0,0,48.0,11.0," + size + ",0,48.0,12.0," + size + "," + size + ",47.0,12.0\nRefSection1=0,0,48.0,11.0," + size + "," + size + ",47.0,12.0,0," + size + ",47.0,11.0\nMapName=L" + i + "\nMapPrefix=map\nMapPath=L" + i + "\n"
					+ "TiledColumns=" + (size / 256) + "\nTiledRows=" + (size / 256) + "\nTiledWidth=256\nTiledHeight=256\n").getBytes());
		}
		Files.write(new File(atlas, "atlas.mf").toPath(), mf.toString().getBytes());
		return new StandInServer(0, data).useProperties();
	}

	static android.widget.EditText find(android.view.View v) {
		if (v instanceof android.widget.EditText) return (android.widget.EditText) v;
		if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) { android.widget.EditText e = find(((android.view.ViewGroup) v).getChildAt(i)); if (e != null) return e; }
		return null;
	}

	@Test
	public void explore() throws Exception {
		StandInServer server = startServer();
		com.android.vending.billing.InAppBillingService play = new com.android.vending.billing.InAppBillingService(org.robolectric.RuntimeEnvironment.getApplication());
		play.addProduct("p01", "4,99 €");
		org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new android.content.Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new android.content.ComponentName("com.android.vending", "Billing"), play);
		try {
			NavBrowser app = TestApp.startApp();
			TestApp.tap("Zustimmen");
			TestApp.tap("Alpen");
			System.out.println("B " + TestApp.screenTexts());
			TestApp.tap("Freischalten");
			System.out.println("C " + TestApp.screenTexts());
			TestApp.tap("Trailview Pro");
			System.out.println("D " + TestApp.screenTexts());
			TestApp.tap("Kaufen");
			System.out.println("E " + TestApp.screenTexts());
			TestApp.tap("Ja");
			System.out.println("F " + TestApp.screenTexts());
			android.content.Intent next = org.robolectric.Shadows.shadowOf(app).peekNextStartedActivityForResult() == null ? null : org.robolectric.Shadows.shadowOf(app).peekNextStartedActivityForResult().intent;
			System.out.println("G " + next);
			org.robolectric.Shadows.shadowOf(app).receiveResult(next, android.app.Activity.RESULT_CANCELED, null);
			TestApp.settle();
			System.out.println("H " + TestApp.screenTexts());
			TestApp.closeDialogs();
			System.out.println("I " + TestApp.screenTexts());
			TestApp.tap("Freischalten");
			System.out.println("J " + TestApp.screenTexts());
			TestApp.tap("Lizenz eingeben");
			System.out.println("K " + TestApp.screenTexts());
			android.widget.EditText edit = find(TestApp.dialog().getWindow().getDecorView());
			edit.setText("ABC123");
			TestApp.tap("Weiter");
			System.out.println("L " + TestApp.screenTexts());
			TestApp.tap("Ok");
			System.out.println("L2 " + TestApp.screenTexts());
			TestApp.closeDialogs();
			System.out.println("L3 " + TestApp.screenTexts());
			fendelor.license.paymentapp.AppPaymentSamsung samsung = new fendelor.license.paymentapp.AppPaymentSamsung();
			samsung.bindBilling(app);
			samsung.addItem("P01", "5,49 €");
			AppPaymentFacade.impl = samsung;
			TestApp.tap("Freischalten");
			TestApp.tap("Trailview Pro");
			System.out.println("M " + TestApp.screenTexts());
			TestApp.tap("Kaufen");
			TestApp.tap("Ja");
			System.out.println("N " + TestApp.screenTexts());
			TestApp.closeDialogs();
			TestApp.openMenu(TestApp.mapScreen().getMapView().getMenuButton());
			TestApp.tap("Hilfe");
			TestApp.tap("Version Info");
			System.out.println("O " + TestApp.screenTexts());
		}
		finally {
			TestApp.stopServer(server);
		}
	}
}
