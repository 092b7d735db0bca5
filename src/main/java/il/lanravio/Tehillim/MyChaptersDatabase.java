/*
 * Keeps an ordered list of MyChapter entries in a SQLite table. Each save replaces the whole list,
 * and reads return the rows sorted by the stored order column. On upgrade, onUpgrade reads chapter
 * numbers from the legacy column, drops and recreates the table, and saves them back as DIGIT
 * chapters. The public methods open and close the database themselves. The private save takes a
 * database and a close flag so the upgrade can write through the database the helper supplies.
 */
package il.lanravio.Tehillim;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MyChaptersDatabase extends SQLiteOpenHelper {
	private static final String DB_NAME = "my_chapters.db";
	private static final int DB_VERSION = 2;

	private static final String TABLE_NAME = "chapters";
	private static final String COLUMN_ID = "_id";
	private static final String COLUMN_CHAPTER_TYPE = "type";
	private static final String COLUMN_CHAPTER_DATA = "data";
	private static final String COLUMN_CHAPTER_TITLE = "title";
	private static final String COLUMN_CHAPTERS_ORDER = "chapters_order";

	//old database field
	private static final String LEGACY_COLUMN_CHAPTER_NUMBER = "chapterNumber";

	public MyChaptersDatabase(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder creationBuilder = new StringBuilder();
		creationBuilder.append("CREATE TABLE ").append(TABLE_NAME).append(" (")
				.append(COLUMN_ID).append(" integer primary key autoincrement, ")
				.append(COLUMN_CHAPTER_TYPE).append(" INTEGER, ")
				.append(COLUMN_CHAPTER_DATA).append(" INTEGER, ")
				.append(COLUMN_CHAPTER_TITLE).append(" TEXT, ")
				.append(COLUMN_CHAPTERS_ORDER).append(" INTEGER")
				.append(");");
		try {
			db.execSQL(creationBuilder.toString());
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d(this.getClass().getSimpleName(), "onUpgrade(); upgrading database from version "+oldVersion + " to "+newVersion);

		try {
			// If the legacy column is absent the query throws, so the catch below skips the drop
			// and leaves the table as it was.
			Cursor cursor = db.query(TABLE_NAME, new String[]{LEGACY_COLUMN_CHAPTER_NUMBER}, null, null, null, null, null);
			MyChapter[] chapters = null;
			if (cursor != null) {
				int n = cursor.getCount();
				chapters = new MyChapter[n];
				// Each old number becomes an untitled DIGIT chapter, for example a stored 23
				// becomes value "23", and the array keeps the cursor's row order.
				for(int i=0;i<n && cursor.moveToPosition(i);i++) {
					int chapterNum = cursor.getInt(0);
					chapters[i] = new MyChapter(MyChapter.Type.DIGIT, String.valueOf(chapterNum), null);
				}
				cursor.close();
			}

			// drop the old table
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			// create a fresh chapters table
			this.onCreate(db);

			// Passes false so the database handed to onUpgrade by the helper is not closed here.
			saveChapters(db, chapters, false);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public void saveChapters(MyChapter[] chapters)  {
		saveChapters(getWritableDatabase(), chapters, true);
	}

	/**
	 * The array index is written as the order column, so reading back sorted by that column
	 * returns the same sequence that was saved.
	 */
	private void saveChapters(SQLiteDatabase db, MyChapter[] chapters, boolean closeDatabase) {
		try {
			db.beginTransaction();
			try {
				// remove old entries; a failed insert rolls this back too, keeping the old list
				db.delete(TABLE_NAME, null, null);
				for (int i = 0; i < chapters.length; i++) {
					MyChapter chapter = chapters[i];
					ContentValues values = new ContentValues();
					// The value string goes into an INTEGER column; SQLite stores numeric text as
					// an integer and other text as text, and getSavedChapters reads it back with
					// getString either way.
					values.put(COLUMN_CHAPTER_DATA, chapter.getValue());
					values.put(COLUMN_CHAPTER_TYPE, chapter.getChapterType().getValue());
					values.put(COLUMN_CHAPTER_TITLE, chapter.getTitle());
					values.put(COLUMN_CHAPTERS_ORDER, i);
					db.insert(TABLE_NAME, null, values);
				}
				// endTransaction commits only when this mark was reached; otherwise it rolls back
				// the delete and any inserts.
				db.setTransactionSuccessful();
			} catch(Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}

			if (closeDatabase) db.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isEmpty() {
		boolean empty = true;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			// get total number of rows in table
			Cursor cursor = db.rawQuery("SELECT count(" + COLUMN_ID + ") FROM " + TABLE_NAME, null);
			if (cursor!=null) {
				if(cursor.moveToFirst())
				 	empty = cursor.getInt(0) <= 0;
				cursor.close();
			}
			db.close();
		} catch(Exception e) {
			e.printStackTrace();
			return true;
		}
		return empty;
	}

	public MyChapter[] getSavedChapters() {
		MyChapter[] chapters = null;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, COLUMN_CHAPTERS_ORDER + " ASC");
			if (cursor!=null) {
				int n = cursor.getCount();
				chapters = new MyChapter[n];

				for(int i=0;i<n && cursor.moveToPosition(i);i++) {
					MyChapter.Type chapterType;
					// Maps the stored code back to a Type; an unknown code throws, and the catch
					// below logs it and returns the array as filled so far.
					int chapterTypeNum = cursor.getInt(cursor.getColumnIndex(COLUMN_CHAPTER_TYPE));
					if(chapterTypeNum == MyChapter.Type.DATE.getValue()){
						chapterType = MyChapter.Type.DATE;
					} else if (chapterTypeNum == MyChapter.Type.DIGIT.getValue()){
						chapterType = MyChapter.Type.DIGIT;
					} else {
						throw new IllegalArgumentException();
					}
					String data = cursor.getString(cursor.getColumnIndex(COLUMN_CHAPTER_DATA));
					String title = cursor.getString(cursor.getColumnIndex(COLUMN_CHAPTER_TITLE));

					chapters[i] = new MyChapter(chapterType, data, title);
				}
				cursor.close();
			}
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Null if opening or querying fails before the array exists; for an empty table it is a
		// zero-length array.
		return chapters;
	}
}
