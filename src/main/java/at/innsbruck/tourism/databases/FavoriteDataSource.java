package at.innsbruck.tourism.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import at.innsbruck.tourism.network.models.Favorite;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores favorites in the "favorite" table as an id plus a detail type. Every public method opens
 * the database and closes it again before it returns.
 */
public class FavoriteDataSource extends DataSource<Favorite> {
    private static final String TAG = "FavoriteDataSource";

    /**
     * Create a new {@link FavoriteDataSource}
     * @param context Application context
     */
    public FavoriteDataSource(Context context) {
        super(context);
    }

    /**
     * Returns the maximum timestamp of the favorite changed column in this database
     * @return The maximum timestamp or 0 if an error occurred
     */
    @Override
    public long changed() {
        // An aggregate query always yields exactly one row. On an empty table its value is NULL,
        // which getLong reads as 0, so an empty table and an error give the same result.
        long changed = 0;
        SQLiteDatabase db = read();
        try {
            // database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy)
            Cursor cursor = db.query(
                    "favorite",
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

        long count = DatabaseUtils.queryNumEntries(db, "favorite", null, null);

        db.close();
        return count;
    }

    @Override
    public final List<Favorite> selectAll() {
        SQLiteDatabase db = read();
        List<Favorite> results = new ArrayList<>();

        try {
            // database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy)
            Cursor cursor = db.query(
                    "favorite",
                    DatabaseContract.FavoriteEntry.ALL_COLUMNS,
                    null, null, null, null, null);

            cursor.moveToFirst();
            while(!cursor.isAfterLast()) {
                // Only the first row for each id is kept, and later rows with the same id are
                // dropped. The inner scan makes this quadratic in the number of rows.
                Favorite favorite = cursorToItem(cursor);
                boolean found = false;
                for (Favorite result : results) {
                    if (favorite.id().equals(result.id())) {
                        found = true;
                        break;
                    }
                }
                if (!found)
                    results.add(favorite);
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
     * Returns a individual favorite with the given id from the favorite table
     * @param id to search for
     * @return a object with given id or an empty object
     */
    public Favorite selectFavoriteById(String id) {
        SQLiteDatabase db = read();
        Favorite favorite = new Favorite();

        try {
            // database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy)
            Cursor cursor = db.query(
                    "favorite",
                    DatabaseContract.FavoriteEntry.ALL_COLUMNS,
                    "id=?",
                    new String[] { id },
                    null, null, null);

            // If several rows share the id, the last one read wins. If none match, or the query
            // fails, the empty Favorite created above is returned.
            cursor.moveToFirst();
            while(!cursor.isAfterLast()) {
                favorite = cursorToItem(cursor);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }

        return favorite;
    }

    @Override
    public void update(List<Favorite> favorites) {
        SQLiteDatabase db = write();

        // Rows are written one at a time without a transaction. A failed row is only logged, and
        // the rest are still written.
        for (Favorite favorite : favorites)
            insertOrUpdate(db, favorite);
        close();
    }

    /**
     * Persist all given parameter values in the underlying SQLite database
     * @param db The database
     * @param favorite Model class to be persisted
     * @return true if this operation succeeded
     */
    private boolean insertOrUpdate(SQLiteDatabase db, Favorite favorite) {
        // REPLACE deletes a conflicting row before inserting, so any column not set in
        // toContentValues falls back to its default.
        long modified = db.insertWithOnConflict(
                "favorite",
                null,
                toContentValues(favorite),
                SQLiteDatabase.CONFLICT_REPLACE);

        // insertWithOnConflict returns -1 on failure and the new row id otherwise.
        if (modified > 0)
            return true;
        else
            Log.w(TAG, "Failed to insert or update item with id " + favorite.id());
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
        // delete returns the number of rows removed, so 0 means no row had this id.
        int success = db.delete("favorite",
                "id=?",
                new String[] { id });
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
        db.delete("favorite", null, null);
        close();
    }

    @Override
    protected ContentValues toContentValues(Favorite item) {
        ContentValues values = new ContentValues();
        values.put("id", item.id());
        values.put("detailtype", item.contentType);
        return values;
    }

    @Override
    protected Favorite cursorToItem(Cursor cursor) {
        Favorite favorite = new Favorite(cursor.getString(cursor.getColumnIndex("id")));
        favorite.contentType = cursor.getString(cursor.getColumnIndex("detailtype"));

        return favorite;
    }
}
