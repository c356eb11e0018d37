package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The phone's contact list read from Android's contacts provider, with the field numbers of a
 * PIM contact list: 105 formatted name, 115 telephone number, 118 URL. Only contacts holding a
 * number or a URL are listed.
 */
public class MessageFilter {

	public static final int FORMATTED_NAME = 105;
	public static final int TEL = 115;
	public static final int URL = 118;

	private final ContentResolver resolver;

	MessageFilter(ContentResolver resolver) {
		this.resolver = resolver;
	}

	public boolean hasField(int field) {
		return field == FORMATTED_NAME || field == TEL || field == URL;
	}

	/**
	 * The contacts as Records, in the provider's order.
	 */
	public Enumeration elements() {
		Vector records = new Vector();
		Hashtable byContact = new Hashtable();
		Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI,
				new String[] { ContactsContract.Data.CONTACT_ID, ContactsContract.Data.MIMETYPE,
						ContactsContract.Data.DISPLAY_NAME, ContactsContract.Data.DATA1 },
				ContactsContract.Data.MIMETYPE + " = ? OR " + ContactsContract.Data.MIMETYPE + " = ?",
				new String[] { ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
						ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE },
				ContactsContract.Data.CONTACT_ID);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					Long id = Long.valueOf(cursor.getLong(0));
					String value = cursor.getString(3);
					if (value == null) {
						continue;
					}
					Record record = (Record) byContact.get(id);
					if (record == null) {
						record = new Record();
						String name = cursor.getString(2);
						if (name != null) {
							record.addValue(FORMATTED_NAME, name);
						}
						byContact.put(id, record);
						records.addElement(record);
					}
					boolean phone = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(cursor.getString(1));
					record.addValue(phone ? TEL : URL, value);
				}
			} finally {
				cursor.close();
			}
		}
		return records.elements();
	}
}
