/*
 * Stores TitleItem rows in the titleitem table, where refid ties each row to the record that owns
 * it. Lookups and deletes go by refid rather than by the item's own id, so a single call reads or
 * removes all items of one owner; TourDataSource relies on this to keep a tour's via places. Read
 * methods catch and print exceptions and return what they gathered. Every method closes the
 * database before returning, and update wraps its batch in one transaction.
 */
package at.innsbruck.tourism.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import at.innsbruck.tourism.network.models.TitleItem;

import java.util.ArrayList;
import java.util.List;

public class TitleItemDataSource extends DataSource<TitleItem> {

    private static final String TAG = "TitleItemDataSource";

    public TitleItemDataSource(Context context) {
        super(context);
    }

    /**
     * Returns the MAX of the changed column, or 0 if the query throws. Nothing in toContentValues
     * writes a changed column, so the value depends on how the rows got their stamps.
     */
    @Override
    public long changed() {
        long changed = 0;
        SQLiteDatabase database = read();

        try {
            Cursor cursor = database.query("titleitem",
                    new String[]{"MAX(changed)"},
                    null, null, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                changed = cursor.getLong(cursor.getColumnIndex("MAX(changed)"));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }

        return changed;
    }

    /**
     * Counts every row of the titleitem table through DatabaseUtils.queryNumEntries.
     */
    @Override
    public final long count() {
        SQLiteDatabase database = read();
        long count = DatabaseUtils.queryNumEntries(database, "titleitem", null, null);
        database.close();
        return count;
    }

    @Override
    public final List<TitleItem> selectAll() {
        SQLiteDatabase database = read();

        List<TitleItem> items = new ArrayList<>();

        try {
            Cursor cursor = database.query("titleitem",
                    DatabaseContract.TitleItemEntry.ALL_COLUMNS, null, null, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                TitleItem item = cursorToItem(cursor);
                items.add(item);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }

        return items;
    }

    /**
     * Despite the method's name, this matches refid, not id. For a tour id "12" it returns every
     * item stored with refid "12", which may be none, giving an empty list.
     */
    public List<TitleItem> selectTitleItemById(String id) {
        SQLiteDatabase database = read();

        List<TitleItem> items = new ArrayList<>();

        try {
            Cursor cursor = database.query("titleitem",
                    DatabaseContract.TitleItemEntry.ALL_COLUMNS,
                    "refid=?", new String[]{id}, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                TitleItem item = cursorToItem(cursor);
                items.add(item);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }

        return items;
    }

    /**
     * The batch runs in one transaction that is committed at endTransaction because
     * setTransactionSuccessful is called first. An empty list still opens and commits an empty
     * transaction.
     */
    @Override
    public void update(List<TitleItem> items) {
        SQLiteDatabase database = write();

        database.beginTransaction();
        for (TitleItem item : items) {
            insertOrUpdate(database, item);
        }
        database.setTransactionSuccessful();
        database.endTransaction();
        close();
    }

    /**
     * CONFLICT_REPLACE overwrites a row that clashes with a stored one. A -1 result from
     * insertWithOnConflict means the insert failed, which is only logged.
     */
    private boolean insertOrUpdate(SQLiteDatabase database, TitleItem item) {

        boolean affected = database.insertWithOnConflict(
                "titleitem",
                null,
                toContentValues(item),
                SQLiteDatabase.CONFLICT_REPLACE) > 0L;
        if (!affected) {
            Log.w(TAG, "Failed to insert or update item with id " + item.id());
        }
        return affected;
    }

    /**
     * Each value is treated as a refid, so deleting "12" removes all items owned by record 12. An
     * owner that has no items only produces a warning.
     */
    @Override
    public void delete(List<String> ids) {
        SQLiteDatabase database = write();
        for (String id : ids) {
            delete(database, id);
        }

        close();
    }

    /**
     * The where clause is on refid, matching selectTitleItemById, so delete and select always
     * address the same group of rows.
     */
    private boolean delete(SQLiteDatabase database, String id) {
        boolean affected = database.delete(
                "titleitem",
                "refid=?",
                new String[]{id}) > 0;
        if (!affected) {
            Log.w(TAG, "Failed to delete item with id " + id);
        }
        return affected;
    }

    /**
     * Removes every row of titleitem, for all owners at once.
     */
    @Override
    public void wipe() {
        write().delete("titleitem", null, null);
        close();
    }


    /* Bridge Functions */


    @Override
    protected ContentValues toContentValues(TitleItem item) {
        ContentValues cv = new ContentValues();
        cv.put("id", item.id());
        cv.put("title", item.title);
        cv.put("type", item.type());
        cv.put("detailtype", item.detailtype);
        cv.put("refid", item.refid);
        return cv;
    }

    /**
     * Reads the current cursor row without moving the cursor. Each column is looked up by name, so
     * a key missing from the query's columns makes getColumnIndex fail.
     */
    @Override
    protected TitleItem cursorToItem(Cursor cursor) {
        TitleItem item = new TitleItem(
                cursor.getString(cursor.getColumnIndex("id"))
        );
        item.title = cursor.getString(cursor.getColumnIndex("title"));
        item.type = cursor.getInt(cursor.getColumnIndex("type"));
        item.detailtype = cursor.getInt(cursor.getColumnIndex("detailtype"));
        item.refid = cursor.getString(cursor.getColumnIndex("refid"));
        return item;
    }

}
