package at.innsbruck.tourism.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import at.innsbruck.tourism.network.models.Filter;
import at.innsbruck.tourism.network.models.Mask;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores filters in the "filters" table keyed by id. A filter's type is not stored; it is set to a
 * fixed value when the row is read.
 */
public class FilterDataSource extends DataSource<Filter> {
    private static final String TAG = "FilterDataSource";

    /**
     * Create a new {@link FilterDataSource}
     * @param context Application context
     */
    public FilterDataSource(Context context) {
        super(context);
    }

    /**
     * Returns the maximum timestamp of the filter changed column in this database
     * @return The maximum timestamp or 0 if an error occurred
     */
    @Override
    public long changed() {
        // An aggregate query always yields exactly one row. On an empty table its value is NULL,
        // which getLong reads as 0, the same result as on an error.
        long changed = 0;
        SQLiteDatabase db = read();
        try {
            // database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy)
            Cursor cursor = db.query(
                    "filters",
                    new String[]{ "MAX(changed)" },
                    null, null, null, null, null);
            cursor.moveToFirst();
            while(!cursor.isAfterLast()) {

                // The column is looked up by its expression text because the query gives it no
                // alias.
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
     * Returns the amount of table entries in this database
     * @return the number of entries
     */
    @Override
    public final long count() {
        SQLiteDatabase db = read();

        long count = DatabaseUtils.queryNumEntries(db, "filters", null, null);

        db.close();
        return count;
    }

    @Override
    public final List<Filter> selectAll() {
        SQLiteDatabase db = read();
        List<Filter> results = new ArrayList<>();

        try {
            // database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy)
            Cursor cursor = db.query(
                    "filters",
                    DatabaseContract.FilterEntry.ALL_COLUMNS,
                    null, null, null, null, null);

            cursor.moveToFirst();
            while(!cursor.isAfterLast()) {
                results.add(cursorToItem(cursor));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return results;
    }

    /**
     * Returns a list of individual filter matching the given filter mask
     * @param mask for filter filtration
     * @return a list of filters matching the mask
     */
    public List<Filter> selectFilterByMask(Mask mask) {
        SQLiteDatabase db = read();
        List<Filter> search = new ArrayList<>();

        try {
            // One placeholder per id in the mask
            StringBuilder stringBuilder = new StringBuilder(" IN(");
            for (String id : mask.order)
                stringBuilder.append(",?");

            // For three ids the builder holds " IN(,?,?,?)". Dropping the first comma gives "
            // IN(?,?,?)", so the selection reads "id IN(?,?,?)". An empty order has no comma to
            // drop and leaves " IN()".
            String selection = (stringBuilder.append(")")
                    .toString()
                    .replaceFirst(",", ""));

            // database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy)
            Cursor cursor = db.query(
                    "filters",
                    DatabaseContract.FilterEntry.ALL_COLUMNS,
                    "id" + selection,
                    mask.order.toArray(new String[0]),
                    null, null, null);


            // The bound arguments come from mask.order in the same order as the placeholders, one
            // per id. No orderBy is given, so rows come back in table order, not mask order.
            cursor.moveToFirst();
            while(!cursor.isAfterLast()) {
                search.add(cursorToItem(cursor));
                cursor.moveToNext();
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }

        return search;
    }

    @Override
    public void update(List<Filter> filters) {
        SQLiteDatabase db = write();

        // Rows are written one at a time without a transaction. A failed row is only logged, and
        // the rest are still written.
        for (Filter filter : filters)
            insertOrUpdate(db, filter);
        close();
    }

    /**
     * Persist all given parameter values in the underlying SQLite database
     * @param db The database
     * @param filter Model class to be persisted
     * @return true if this operation succeeded
     */
    private boolean insertOrUpdate(SQLiteDatabase db, Filter filter) {
        // REPLACE deletes a conflicting row before inserting, so any column not set in
        // toContentValues falls back to its default.
        long modified = db.insertWithOnConflict(
                "filters",
                null,
                toContentValues(filter),
                SQLiteDatabase.CONFLICT_REPLACE);

        // insertWithOnConflict returns -1 on failure and the new row id otherwise.
        if (modified > 0)
            return true;
        else
            Log.w(TAG, "Failed to insert or update item with id " + filter.id());
        return false;
    }

    @Override
    public void delete(List<String> list) {
        SQLiteDatabase db = write();
        for (String id : list)
            delete(db, id);
        close();
    }

    /**
     * Deletes a table entry with given id
     * @param db The database
     * @param id Unique id of the table entry to be deleted
     * @return true if this operation succeeded
     */
    private boolean delete(SQLiteDatabase db, String id) {
        int success = db.delete("filters",
                "id=?",
                new String[] { id });
        // delete returns the number of rows removed, so 0 means no row had this id.
        if (success > 0)
            return true;
        else
            Log.w(TAG, "Failed to delete item with id " + id);
        return false;
    }

    @Override
    public void wipe() {
        SQLiteDatabase db = write();

        // A null where clause removes every row in the table.
        db.delete("filters", null, null);
        close();
    }

    @Override
    protected ContentValues toContentValues(Filter item) {
        ContentValues values = new ContentValues();
        values.put("id", item.id());
        values.put("title", item.title);
        values.put("imageurl", item.imageurl);
        // Writing changed lets changed() report the newest stored value.
        values.put("changed", item.changed);

        return values;
    }

    @Override
    protected Filter cursorToItem(Cursor cursor) {
        Filter filter = new Filter(cursor.getString(cursor.getColumnIndex("id")));
        filter.title = cursor.getString(cursor.getColumnIndex("title"));
        filter.imageurl = cursor.getString(cursor.getColumnIndex("imageurl"));
        filter.changed = cursor.getLong(cursor.getColumnIndex("changed"));
        // Type is not a column, so every filter read from this table gets this same fixed value.
        filter.type = Filter.TYPE;
        return filter;
    }
}
