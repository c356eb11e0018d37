/*
 * Receives incoming SMS broadcasts and turns each message body that parses as an NmsMessage with a
 * location into a saved message tagged with the sender's address. Each saved message also plays
 * the default notification sound and shows a toast. Before each save, a() makes sure
 * NmsMessage.basePath points at an nms folder found on external storage. The static a and b
 * methods register nothing and return null or false.
 */
package javax.microedition.io;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.gsm.SmsMessage;
import android.widget.Toast;

import java.io.File;

import unnamed.NmsMessage;

public class PushRegistry extends BroadcastReceiver {

	public PushRegistry() {
		super();
	}

	static public String[] a(boolean available) {
		return null;
	}

	static public boolean a(String connection) {
		return false;
	}

	static public void a(String connection, String midlet, String filter) {
	}

	static public String b(String connection) {
		return null;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!intent.getAction().equals("android.intent.action.DATA_SMS_RECEIVED") &&
			!intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
			return;
		}
		Bundle bundle = intent.getExtras();
		// The "pdus" extra holds one raw PDU byte array per message part, and each one is decoded
		// in order into the matching slot of message.
		Object[] messages = (Object[])bundle.get("pdus");
		SmsMessage[] message = new SmsMessage[messages.length];
		for (int i = 0; i < messages.length; i++) {
			message[i] = SmsMessage.createFromPdu(((byte[])messages[i]));
		}
		for (SmsMessage msg:message) {
			String display = msg.getDisplayMessageBody();
			// When there is no text body, as with a data SMS, the raw user data is used as text
			// only if its first two bytes equal the fixed pair checked here; any other message is
			// skipped.
			if (display == null) {
				byte[] data = msg.getUserData();
				if (data != null && data.length > 1) {
					if (data[0] == 0x74 && data[1] == 0x3d) {
						display = new String(data);
					}
				}
			}
			if (display == null) continue;
			// A body that fails to parse or save throws, and the empty catch swallows it so the
			// remaining messages in the same broadcast are still handled; messages without a
			// location are ignored.
			try {
				NmsMessage nms = new NmsMessage(display);
				if (nms.getLocation() != null) {
					String address = msg.getDisplayOriginatingAddress();
					if (address != null) {
						nms.setAddress(msg.getDisplayOriginatingAddress());
					}
					// a() runs before save() so the base path exists for the first saved message;
					// later calls return at once because basePath is then non-null.
					a();
					nms.save();
					
					Uri notification = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
					if (notification != null) {
				        Ringtone r = RingtoneManager.getRingtone(context, notification);
				        if (r != null) {
				        	r.play();
				        }
				    }
					
					Toast.makeText(context, "NMS von " + address, Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
			}
		}
	}

	// Sets the storage path for received messages once, using the first "navbr" folder found
	private void a() {
		if (NmsMessage.basePath == null) {
			File dir = Environment.getExternalStorageDirectory();
			String nmsDir = null;
			if (dir != null) {
				String[] files = dir.list();
				// Each matching entry overwrites nmsDir, so the last match in list order is kept,
				// not the first.
				for (String f:files) {
					if (f.endsWith("navbr")) {
						nmsDir = dir.getAbsolutePath() + "/navbr/nms";
					}
				}
				// Only when the top level has no match is each direct child searched one level
				// deeper, again keeping the last match.
				if (nmsDir == null) {
					File[] roots = dir.listFiles();
					for (File root : roots) {
						files = root.list();
						// A plain file beside the folders has no entries to search.
						if (files == null) continue;
						for (String f:files) {
							if (f.endsWith("navbr")) {
								nmsDir = root.getAbsolutePath() + "/navbr/nms";
							}
						}
					}
				}
			}
			if (nmsDir != null) {
				File nms = new File(nmsDir);
				if (!nms.exists()) {
					nms.mkdir();
				}
				// If no folder is found, basePath stays null and the whole search runs again for
				// the next received message.
				NmsMessage.basePath = "file:/" + nmsDir;
			} 
		}
	}
}
