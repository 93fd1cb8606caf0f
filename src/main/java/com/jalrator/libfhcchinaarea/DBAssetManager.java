/*
 * Copies a SQLite file from assets into the app's database directory, then opens that copy
 * read-only. openAssetDatabase must run before getDatabase, which returns null until then.
 * closeDatabase may be called at any time.
 */
package com.jalrator.libfhcchinaarea;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens a database shipped in assets: the first open copies it to the app's database folder,
 * since SQLite cannot read an asset in place; later opens reuse that copy.
 */
public class DBAssetManager {
	private Context context;
	private String name;
	private boolean copied;
	private SQLiteDatabase db;

	public DBAssetManager(Context context, String name) {
		// The application context is kept when there is one, so this object does not hold an
		// Activity.
		this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
		this.name = name;
	}

	public void openAssetDatabase() {
		File file = context.getDatabasePath(name);
		// The copied flag is per instance, so each new instance copies once and overwrites the
		// file. A deleted file is copied again.
		if (!copied || !file.exists()) {
			copy(file);
		}
		db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
	}

	private void copy(File file) {
		// The databases directory may not exist yet on a fresh install.
		file.getParentFile().mkdirs();
		try {
			InputStream in = context.getAssets().open(name);
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			// The file is copied in 8 KB chunks. copied is set only after every byte is written.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			copied = true;
		} catch (IOException e) {
			// A failed copy becomes an unchecked exception, so openAssetDatabase never opens a
			// partial file silently.
			throw new RuntimeException("cannot copy asset " + name, e);
		}
	}

	public SQLiteDatabase getDatabase() {
		return db;
	}

	public void closeDatabase() {
		// Safe to call before opening or more than once.
		if (db != null && db.isOpen()) {
			db.close();
		}
	}
}
