/*
 * Static helpers for the remind_list table: adding a URLBen's name, deleting a row by id, and
 * listing all rows as URLBen objects.
 */
package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenmetro.kyx.entity.URLBen;

import java.util.ArrayList;
import java.util.List;

public class MySqLite {
	/**
	 * Created on first use with whichever Context the first call passes, then shared by all
	 * methods.
	 */
	private static MyDataBaseHelp help = null;

	/**
	 * 添加
	 */
	public static void addUrl(Context context, URLBen site) {
		if (help == null)
			help = new MyDataBaseHelp(context);
		SQLiteDatabase db = help.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Only the name is stored; the database assigns the id.
		values.put("remind_time", site.getName());
		db.insert("remind_list", null, values);
		db.close();
	}

	/**
	 * 根据id删除url
	 * 
	 * @param context
	 * @param id
	 */
	public static void delete(Context context, String id){
		if (help == null)
			help = new MyDataBaseHelp(context);
		SQLiteDatabase db = help.getWritableDatabase();
		db.delete("remind_list", "id=?", new String[] { id });
	}

	/**
	 * 查询所有
	 */
	public static List<URLBen> getAllUrls(Context context) {
		List<URLBen> urlList = new ArrayList<URLBen>();
		if (help == null)
			help = new MyDataBaseHelp(context);
		SQLiteDatabase db = help.getWritableDatabase();
		String sql = "select * from remind_list";
		Cursor cursor = db.rawQuery(sql, null);
		if(cursor!=null)
		{
			while(cursor.moveToNext())
			{
				String id=cursor.getString(cursor.getColumnIndex("id"));
				String name=cursor.getString(cursor.getColumnIndex("remind_time"));
				// Rows with a null or empty remind_time are left out of the list.
				if(name!=null&&name.length()>0)
				{
					URLBen ben=new URLBen();
					ben.setName(name);
					// The row id goes into the url field, so the id that delete expects is read
					// back with getUrl.
					ben.setUrl(id);
					urlList.add(ben);
				}
			}
			cursor.close();
			db.close();
		}
		return urlList;
	}


}
