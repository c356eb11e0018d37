package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * Record store in the manner of J2ME RMS: named stores of byte records with ids counted from 1.
 * Each store is kept in a file under the app's "rms" folder and written after every change;
 * without a running activity the stores live in memory only. Errors are thrown unchecked.
 */
public class RecordStore {

	private static final Hashtable openStores = new Hashtable();

	private final String name;
	private final File file;
	private int openCount;
	private int nextId = 1;
	private final Vector ids = new Vector();
	private final Hashtable records = new Hashtable();

	private RecordStore(String name, File file) {
		this.name = name;
		this.file = file;
	}

	private static File storeFile(String name) {
		if (MIDlet.a == null) {
			return null;
		}
		File dir = new File(MIDlet.a.getFilesDir(), "rms");
		dir.mkdirs();
		return new File(dir, name + ".rms");
	}

	public static synchronized RecordStore openRecordStore(String name, boolean createIfNecessary) {
		RecordStore store = (RecordStore) openStores.get(name);
		if (store == null) {
			File file = storeFile(name);
			store = new RecordStore(name, file);
			if (file != null && file.exists()) {
				store.load();
			} else if (!createIfNecessary) {
				throw new IllegalStateException("RecordStore not found: " + name);
			} else {
				store.save();
			}
			openStores.put(name, store);
		}
		store.openCount++;
		return store;
	}

	public static synchronized void deleteRecordStore(String name) {
		openStores.remove(name);
		File file = storeFile(name);
		if (file == null || !file.exists() || !file.delete()) {
			throw new IllegalStateException("RecordStore not deleted: " + name);
		}
	}

	public void closeRecordStore() {
		synchronized (RecordStore.class) {
			if (--openCount <= 0 && openStores.get(name) == this) {
				openStores.remove(name);
			}
		}
	}

	public synchronized int addRecord(byte[] data, int offset, int length) {
		int id = nextId++;
		records.put(Integer.valueOf(id), copy(data, offset, length));
		ids.addElement(Integer.valueOf(id));
		save();
		return id;
	}

	public synchronized void setRecord(int id, byte[] data, int offset, int length) {
		Integer key = Integer.valueOf(id);
		if (!records.containsKey(key)) {
			throw new IllegalArgumentException("invalid record id " + id);
		}
		records.put(key, copy(data, offset, length));
		save();
	}

	public synchronized byte[] getRecord(int id) {
		byte[] data = (byte[]) records.get(Integer.valueOf(id));
		if (data == null) {
			throw new IllegalArgumentException("invalid record id " + id);
		}
		return copy(data, 0, data.length);
	}

	public synchronized void deleteRecord(int id) {
		Integer key = Integer.valueOf(id);
		if (records.remove(key) == null) {
			throw new IllegalArgumentException("invalid record id " + id);
		}
		ids.removeElement(key);
		save();
	}

	/**
	 * All record ids in ascending order; filter and comparator are not supported (callers pass
	 * null), and the enumeration is not kept up to date.
	 */
	public synchronized RecordEnumeration enumerateRecords(Object filter, Object comparator, boolean keepUpdated) {
		int[] result = new int[ids.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ((Integer) ids.elementAt(i)).intValue();
		}
		return new RecordEnumeration(result);
	}

	private static byte[] copy(byte[] data, int offset, int length) {
		byte[] result = new byte[length];
		if (length > 0) {
			System.arraycopy(data, offset, result, 0, length);
		}
		return result;
	}

	private void load() {
		DataInputStream in = null;
		try {
			in = new DataInputStream(new FileInputStream(file));
			nextId = in.readInt();
			int count = in.readInt();
			for (int i = 0; i < count; i++) {
				Integer id = Integer.valueOf(in.readInt());
				byte[] data = new byte[in.readInt()];
				in.readFully(data);
				ids.addElement(id);
				records.put(id, data);
			}
		} catch (IOException e) {
			throw new IllegalStateException("RecordStore " + name + " unreadable: " + e);
		} finally {
			if (in != null) {
				try { in.close(); } catch (IOException e) {}
			}
		}
	}

	private void save() {
		if (file == null) {
			return;
		}
		File tmp = new File(file.getPath() + ".tmp");
		DataOutputStream out = null;
		try {
			out = new DataOutputStream(new FileOutputStream(tmp));
			out.writeInt(nextId);
			out.writeInt(ids.size());
			for (Enumeration e = ids.elements(); e.hasMoreElements();) {
				Integer id = (Integer) e.nextElement();
				byte[] data = (byte[]) records.get(id);
				out.writeInt(id.intValue());
				out.writeInt(data.length);
				out.write(data);
			}
			out.close();
			out = null;
			if (!tmp.renameTo(file)) {
				throw new IOException("rename failed");
			}
		} catch (IOException e) {
			throw new IllegalStateException("RecordStore " + name + " not written: " + e);
		} finally {
			if (out != null) {
				try { out.close(); } catch (IOException e) {}
			}
		}
	}
}
