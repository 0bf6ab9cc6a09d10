/*
 * Wraps one SQLite file. On first open, onCreate builds it by running each statement of the asset
 * database.sql, and after that the query methods read through the handle that open() stores.
 * open() must come before any query or update, because the handle is null until then. The post
 * queries add an _id and a title column, which the list adapters read, and move to the first row
 * before returning.
 */
package com.talvano.women.tipshome.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.util.Scanner;

/**
 * Access to the app's database, made on first use from the statements of assets/database.sql.
 * open() and closeDatabase() may each be called more than once.
 */
public class DAO extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "tips.db";
	private static final int DATABASE_VERSION = 1;
	// posts with their category name, and _id and a title for the lists
	private static final String POSTS = "SELECT p._poid AS _id, IFNULL(p.po_name, p.po_description) AS title, p.*, c.ca_name FROM posts p"
			+ " LEFT JOIN categories c ON c._caid = p._caid";

	private Context context;
	private SQLiteDatabase database;

	public DAO(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// one statement per ";" at the end of a line
		try {
			// A ";" inside a line does not end a statement. Text after the last ";" and newline
			// still comes back as a final token.
			Scanner scanner = new Scanner(context.getAssets().open("database.sql"), "UTF-8").useDelimiter(";\\s*\n");
			while (scanner.hasNext()) {
				String statement = scanner.next().trim();
				// Skips tokens that are only whitespace, such as blank lines at the end of the
				// asset.
				if (!statement.isEmpty())
					db.execSQL(statement);
			}
			scanner.close();
		} catch (IOException e) {
			// A failed read aborts creation. SQLiteOpenHelper then records no version, so the next
			// open runs onCreate again.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void open() {
		// Creates or opens the file, calling onCreate only when the file is first created.
		// Repeated calls return the helper's same open handle.
		database = getWritableDatabase();
	}

	public void closeDatabase() {
		close();
	}

	/**
	 * The categories, with their key as _id.
	 */
	public Cursor getCategories() {
		return database.rawQuery("SELECT _caid AS _id, ca_name FROM categories ORDER BY _caid", null);
	}

	/**
	 * The posts of a category, on their first row.
	 */
	public Cursor getCategoryPosts(String categoryId) {
		return first(database.rawQuery(POSTS + " WHERE p._caid = ? ORDER BY p._poid", new String[]{categoryId}));
	}

	/**
	 * The favorite posts, on their first row.
	 */
	public Cursor getFavoritePosts() {
		// Compares with the text "1", the value addOrRemoveFavorites writes for a favorite.
		return first(database.rawQuery(POSTS + " WHERE p.po_favorite = ? ORDER BY p._poid", new String[]{"1"}));
	}

	/**
	 * Sets po_favorite of a post to "1" or "0", and returns the number of rows changed.
	 */
	public int addOrRemoveFavorites(String id, String favorite) {
		ContentValues values = new ContentValues();
		values.put("po_favorite", favorite);
		// Returns 0 when no post has that _poid.
		return database.update("posts", values, "_poid = ?", new String[]{id});
	}

	private Cursor first(Cursor cursor) {
		// On an empty result moveToFirst returns false, which is ignored, and the cursor is
		// returned either way.
		cursor.moveToFirst();
		return cursor;
	}
}
