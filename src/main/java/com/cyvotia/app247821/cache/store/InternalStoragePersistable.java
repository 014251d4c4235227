package com.cyvotia.app247821.cache.store;

import android.content.Context;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Object kept as a string map in one private internal-storage file; subclasses fill and read the
 * map in serialize and deserialize.
 */
public abstract class InternalStoragePersistable {

	private final String fileName;

	public InternalStoragePersistable(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * The file is prefix + name.
	 */
	public InternalStoragePersistable(String name, String prefix) {
		// For example, prefix "feed_" and name "news" give the file "feed_news".
		this(prefix + name);
	}

	public abstract Map<String, String> serialize(Context c);

	public abstract void deserialize(Context c, Map<String, String> data);

	public boolean save(Context c) throws IOException {
		// MODE_PRIVATE replaces any earlier file of this name.
		ObjectOutputStream out = new ObjectOutputStream(c.openFileOutput(fileName, Context.MODE_PRIVATE));
		try {
			// Copied into a HashMap so that what is written is serializable whatever map serialize
			// returns.
			out.writeObject(new HashMap<String, String>(serialize(c)));
		}
		finally {
			out.close();
		}
		return true;
	}

	@SuppressWarnings("unchecked")
	public boolean restore(Context c) throws IOException, ClassNotFoundException {
		// A missing file throws FileNotFoundException; exists can be checked first.
		ObjectInputStream in = new ObjectInputStream(c.openFileInput(fileName));
		try {
			deserialize(c, (Map<String, String>) in.readObject());
		}
		finally {
			in.close();
		}
		// Always true when no exception was thrown.
		return true;
	}

	public boolean exists(Context c) {
		return c.getFileStreamPath(fileName).exists();
	}

	/**
	 * Deletes the file; true when it was deleted.
	 */
	public boolean destroy(Context c) throws Exception {
		return c.deleteFile(fileName);
	}
}
