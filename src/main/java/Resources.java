import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The text table, the resource files and the record stores.
 */
final class Resources {

	/* indexed by text id; null until TextBank has loaded the text file */
	static String[] strings;

	/**
	 * The game starts only once its text is there.
	 */
	static boolean isLocked() {
		return strings == null;
	}

	static InputStream open(Class owner, String path) throws IOException {
		InputStream in = owner.getResourceAsStream(path);
		if (in == null) {
			throw new IOException("no resource " + path);
		}
		return in;
	}

	static byte[] readAll(String path) throws IOException {
		InputStream in = open(Resources.class, path);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int count;
		while ((count = in.read(buffer)) > 0) {
			out.write(buffer, 0, count);
		}
		in.close();
		return out.toByteArray();
	}

	/**
	 * The one record of a store, or null when nothing is kept there.
	 */
	static byte[] loadRecord(String store) {
		byte[] record = null;
		try {
			RecordStore rs = RecordStore.openRecordStore(store, true);
			if (rs.getNumRecords() > 0) {
				record = rs.getRecord(1);
			}
			rs.closeRecordStore();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
		return record;
	}

	static void saveRecord(String store, byte[] record) {
		try {
			RecordStore rs = RecordStore.openRecordStore(store, true);
			if (rs.getNumRecords() > 0) {
				rs.setRecord(1, record, 0, record.length);
			} else {
				rs.addRecord(record, 0, record.length);
			}
			rs.closeRecordStore();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}
}
