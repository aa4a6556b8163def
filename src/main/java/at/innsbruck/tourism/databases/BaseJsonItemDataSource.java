/*
 * Maps BaseJsonItem objects to rows of the basejsonitem SQLite table and back, using the read,
 * write and close helpers inherited from DataSource. Each public method opens the database itself,
 * runs its query or writes, and closes it again, so callers need no separate open or close step.
 * toContentValues builds the row that insertOrUpdate writes, and cursorToItem rebuilds an item
 * from each row a select returns. Lookups and deletes by id both match the refid column.
 */
package at.innsbruck.tourism.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import at.innsbruck.tourism.network.models.BaseJsonItem;

import java.util.ArrayList;
import java.util.List;

public class BaseJsonItemDataSource extends DataSource<BaseJsonItem> {
	
	private static final String TAG = "BaseJsonItemDataSource";
	
	public BaseJsonItemDataSource(Context context) {
		super(context);
	}

	@Override
	public long changed() {
		long changed = 0;
		SQLiteDatabase db = read();
		try{
			Cursor cursor = db.query(
					"basejsonitem",
					new String[]{"MAX(changed)"}, 
					null, null, null, null, null);
			
			// An aggregate without GROUP BY yields exactly one row, so this loop runs once; on an
			// empty table that row holds a NULL maximum, and a thrown exception leaves changed at
			// 0.
			for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				changed = cursor.getLong(cursor.getColumnIndex("MAX(changed)"));
			}
			cursor.close();
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return changed;
	}
	
	@Override
	public final long count() {
		SQLiteDatabase db = read();
		long count = DatabaseUtils.queryNumEntries(db, "basejsonitem", null, null);
		db.close();
		return count;
	}
	
	@Override
	public final List<BaseJsonItem> selectAll() {
		SQLiteDatabase db = read();
		List<BaseJsonItem> items = new ArrayList<BaseJsonItem>();
		
		try{
			Cursor cursor = db.query(
					"basejsonitem", 
					DatabaseContract.BaseJsonItemEntry.ALL_COLUMNS, 
					null, null, null, null, null);
			for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				BaseJsonItem item = cursorToItem(cursor);
				items.add(item);
			}
			cursor.close();
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return items;
	}
	
	/**
	 * Matches the refid column, not id, so several rows can come back for one value; no match
	 * gives an empty list.
	 */
	public List<BaseJsonItem> selectBaseJsonItemById(String id) {
		SQLiteDatabase db = read();
		List<BaseJsonItem> items = new ArrayList<BaseJsonItem>();
		
		try{
			String where = "refid=?";
			String[] selection = {id};
			Cursor cursor = db.query(
					"basejsonitem", 
					DatabaseContract.BaseJsonItemEntry.ALL_COLUMNS, 
					where, selection, null, null, null);
			for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				BaseJsonItem item = cursorToItem(cursor);
				items.add(item);
			}
			cursor.close();
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return items;
	}

	@Override
	public void update(List<BaseJsonItem> items) {
		// Each item is written as its own statement with no surrounding transaction; a row that
		// fails is logged and skipped while the others stay written.
		SQLiteDatabase db = write();
		for(BaseJsonItem item : items) {
			insertOrUpdate(db, item);
		}
		close();
	}
	
	private boolean insertOrUpdate(SQLiteDatabase db, BaseJsonItem item) {
		// CONFLICT_REPLACE removes any row clashing on a unique key and inserts the new one; the
		// call returns the new row id, or -1 on error, which is the case logged below.
		if(db.insertWithOnConflict(
				"basejsonitem", 
				null, 
				toContentValues(item), 
				SQLiteDatabase.CONFLICT_REPLACE) > 0) {
			return true;
		}
		Log.w(TAG, "Failed to insert or update item with id " + item.id());
		return false;
	}

	@Override
	public void delete(List<String> ids) {
		SQLiteDatabase db = write();
		for(String id : ids) {
			delete(db, id);
		}
		close();
	}
	
	private boolean delete(SQLiteDatabase db, String id) {
		String selection = "refid=?";
		if(db.delete("basejsonitem", selection, new String[]{id}) > 0) {
			return true;
		}
		Log.w(TAG, "Failed to delete item with id " + id);
		return false;
	}
	
	@Override
	public void wipe() {
		// A null where clause deletes every row of the table.
		write().delete("basejsonitem", null, null);
		close();
	}

	@Override
	protected ContentValues toContentValues(BaseJsonItem item) {
		ContentValues values = new ContentValues();
		values.put("id", item.id());
		values.put("type", item.type());
		values.put("detailtype", item.detailtype);
		values.put("refid", item.refid);
		return values;
	}

	@Override
	protected BaseJsonItem cursorToItem(Cursor cursor) {
		BaseJsonItem item = new BaseJsonItem(cursor.getString(cursor.getColumnIndex("id")));
		item.type = cursor.getInt(cursor.getColumnIndex("type"));
		item.detailtype = cursor.getInt(cursor.getColumnIndex("detailtype"));
		item.refid = cursor.getString(cursor.getColumnIndex("refid"));
		return item;
	}
}
