/*
 * Opens or creates the SQLite file user_remind.db at schema version 1 for MySqLite.
 */
package db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDataBaseHelp extends SQLiteOpenHelper{
	private static final int DB_VERSION=1;
	private static final String DB_NAME="user_remind.db";
	public MyDataBaseHelp(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Creates remind_list with an autoincrement integer id and a text column remind_time;
		// SQLite does not enforce the VARCHAR(50) length.
		String sql="CREATE TABLE if not exists remind_list(" +
		" id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL," +
		" remind_time VARCHAR(50))";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		
	}
	
	
}
