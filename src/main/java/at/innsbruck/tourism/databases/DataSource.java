package at.innsbruck.tourism.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base class for the per-table sources. Each subclass method opens the database through the shared
 * helper and closes it again before it returns, so no connection is held between calls.
 */
abstract class DataSource<T> {
	
	private static final String TAG = "DataSource";
	
	private final DatabaseOpenHelper databaseHelper;
	
	DataSource(Context context) {
		databaseHelper = new DatabaseOpenHelper(context);
	}
	
	final SQLiteDatabase read() {
		return databaseHelper.getReadableDatabase();
	}
	
	final SQLiteDatabase write() {
		return databaseHelper.getWritableDatabase();
	}
	
	final DataSource close() {
		databaseHelper.close();
		return this;
	}
	
	public abstract long count();
	
	public abstract long changed();
	
	public abstract List<T> selectAll();
	
	public abstract void update(List<T> items);
	
	public abstract void delete(List<String> ids);
	
	public abstract void wipe();
	
	protected abstract ContentValues toContentValues(T item);
	
	protected abstract T cursorToItem(Cursor cursor);
	
	
	/**
	 * Separator for list values kept in one text column. It must never occur inside a single
	 * value, or split returns extra entries.
	 */
	protected static final String SPLIT_CHAR = ";\u00a7#\u00a7;";
	
	/**
	 * For example, ["a", "b"] becomes "a" + SPLIT_CHAR + "b" and [""] gives "". An empty list gives
	 * null, so that it reads back apart from [""].
	 */
	String combine(List<String> values) {
		if(values.isEmpty()) {
			return null;
		}
		String value = "";
		for(String entry : values) {
			value += entry + SPLIT_CHAR;
		}
		if(value.length() > 0) {
			return value.substring(0, value.length() - SPLIT_CHAR.length());
		}
		
		return value;
	}
	
	/**
	 * A null value, which combine gives for an empty list, yields an empty list. An empty string
	 * yields one empty entry, as combine of [""] gives; empty entries at the end are kept.
	 */
	List<String> split(String value) {
		List<String> result = new ArrayList<String>();
		try{
			if(value != null) {
				Collections.addAll(result, value.split(SPLIT_CHAR, -1));
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		return result;
	}
}
