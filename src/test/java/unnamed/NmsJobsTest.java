package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import fendelor.apps.navBrowser.NavBrowserTestRunner;
import fendelor.apps.navBrowser.TestApp;

@RunWith(NavBrowserTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NmsJobsTest {

	static void dump(View v, String ind) {
		System.out.println(ind + v.getClass().getSimpleName() + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "") + " vis=" + v.getVisibility());
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
	}

	static EditText find(View v, int[] n) { return null; }
	static EditText find(View root, int index) {
		java.util.List<EditText> l = new java.util.ArrayList<>(); collectE(root, l); return l.get(index);
	}
	static void collectE(View v, java.util.List<EditText> l) {
		if (v instanceof EditText) l.add((EditText) v);
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectE(((ViewGroup) v).getChildAt(i), l);
	}
	/** An SMS-DELIVER PDU from the number: a data SMS to port 7500 (8-bit) or a text SMS (UCS-2). */
	static byte[] pdu(String from, String text, boolean data) {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		String digits = from.replace("+", "");
		out.write(0); // no SMSC
		out.write(data ? 0x44 : 0x04); // SMS-DELIVER, with a user data header for the port
		out.write(digits.length());
		out.write(from.startsWith("+") ? 0x91 : 0x81);
		String d = digits.length() % 2 == 1 ? digits + "F" : digits;
		for (int i = 0; i < d.length(); i += 2) {
			out.write(Character.digit(d.charAt(i + 1), 16) << 4 | Character.digit(d.charAt(i), 16));
		}
		out.write(0); // PID
		out.write(data ? 0x04 : 0x08); // 8-bit data or UCS-2
		out.write(new byte[] { 0x62, 0x21, 0x31, 0x41, 0x00, 0x00, 0x40 }, 0, 7);
		byte[] body = text.getBytes(data ? java.nio.charset.StandardCharsets.ISO_8859_1 : java.nio.charset.StandardCharsets.UTF_16BE);
		byte[] header = data ? new byte[] { 6, 5, 4, 0x1d, 0x4c, 0, 0 } : new byte[0];
		out.write(header.length + body.length);
		out.write(header, 0, header.length);
		out.write(body, 0, body.length);
		return out.toByteArray();
	}

	static void receive(String from, String text, boolean data) {
		android.content.Intent sms = new android.content.Intent(data ? "android.intent.action.DATA_SMS_RECEIVED" : "android.provider.Telephony.SMS_RECEIVED");
		if (data) sms.setData(android.net.Uri.parse("sms://localhost:7500"));
		sms.putExtra("pdus", new Object[] { pdu(from, text, data) });
		sms.putExtra("format", "3gpp");
		org.robolectric.RuntimeEnvironment.getApplication().sendBroadcast(sms);
		TestApp.settle();
	}

	@Test
	public void exploreReceive() throws Exception {
		standin.StandInServer server = TestApp.startMapServer();
		TestApp.startApp();
		TestApp.tap("Zustimmen");
		TestApp.tap("Alpen");
		receive("+4366412345", "t=1;loc=47:40:00,11:20:00;msg=Hier bin ich;", true);
		System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		System.out.println("FILES " + java.util.Arrays.toString(new java.io.File(TestApp.storage(), "navbr/nms").list()));
		receive("+4366412345", "Hallo", false);
		System.out.println("FILES " + java.util.Arrays.toString(new java.io.File(TestApp.storage(), "navbr/nms").list()));
		receive("+4366499999", "t=1;loc=47:45:00,11:25:00;msg=Text SMS;", false);
		System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		MemberInfo nms = TestApp.mapScreen().getMapView().findItemById(5);
		TestApp.openMenu(nms);
		TestApp.tap("NMS Verwaltung");
		System.out.println("LIST: " + TestApp.screenTexts());
		TestApp.saveScreen(new java.io.File("target/nmslist.png"));
		TestApp.tap("+4366412345");
		System.out.println("AFTER TAP: " + TestApp.screenTexts());
		TestApp.saveScreen(new java.io.File("target/nmsafter.png"));
		System.out.println("CENTER " + fendelor.apps.navBrowser.NavBrowser.getCurrentMap(fendelor.apps.navBrowser.NavBrowser.instance).getCenter());
	}

	@Test
	public void exploreSend() throws Exception {
		standin.StandInServer server = TestApp.startMapServer();
		TestApp.startApp();
		TestApp.tap("Zustimmen");
		TestApp.tap("Alpen");
		MemberInfo nms = TestApp.mapScreen().getMapView().findItemById(5);
		TestApp.openMenu(nms);
		System.out.println("NMSMENU: " + TestApp.screenTexts());
		TestApp.tap("Position versenden");
		System.out.println("DIALOG: " + TestApp.screenTexts());
		for (View e : new View[0]) {}
		android.widget.EditText num = find(TestApp.dialog().getWindow().getDecorView(), 1);
		num.setText("+4366412345");
		TestApp.tap("Optionen");
		System.out.println("OPTIONS: " + TestApp.screenTexts());
		TestApp.tap("Senden");
		System.out.println("AFTER SEND: " + TestApp.screenTexts());
		System.out.println("SMS: " + shadowOf(SmsManager.getDefault()).getLastSentDataMessageParams());
	}
}
