package at.innsbruck.tourism.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import at.innsbruck.tourism.network.models.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores locations in the "locations" table. Rows are selected and deleted by refid, and several
 * rows may share one refid.
 */
public class LocationDataSource extends DataSource<Location> {
    private static final String TAG = "LocationDataSource";

    /**
     * Create a new {@link LocationDataSource}
     * @param context Application context
     */
    public LocationDataSource(Context context) {
        super(context);
    }

    /**
     * Returns the maximum timestamp of the location changed column in this database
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
                    "locations",
                    new String[]{ "MAX(changed)" },
                    null, null, null, null, null);
            cursor.moveToFirst();
            while(!cursor.isAfterLast()) {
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

        long count = DatabaseUtils.queryNumEntries(db, "locations", null, null);

        db.close();
        return count;
    }

    @Override
    public final List<Location> selectAll() {
        SQLiteDatabase db = read();
        List<Location> results = new ArrayList<>();

        try {
            // database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy)
            Cursor cursor = db.query(
                    "locations",
                    DatabaseContract.LocationEntry.ALL_COLUMNS,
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
     * Returns the locations referencing the given id
     * @param id reference id to search for
     * @return a list of locations
     */
    public List<Location> selectLocationById(String id) {
        // The id is matched against refid, so every location with that reference is returned. The
        // list is empty if none match or the query fails.
        SQLiteDatabase db = read();
        List<Location> results = new ArrayList<>();

        try {
            // database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy)
            Cursor cursor = db.query(
                    "locations",
                    DatabaseContract.LocationEntry.ALL_COLUMNS,
                    "refid=?",
                    new String[] { id },
                    null, null, null);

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

    @Override
    public void update(List<Location> locations) {
        SQLiteDatabase db = write();

        // Rows are written one at a time without a transaction. A failed row is only logged, and
        // the rest are still written.
        for (Location location : locations)
            insertOrUpdate(db, location);
        close();
    }

    /**
     * Persist all given parameter values in the underlying SQLite database
     * @param db The database
     * @param location Model class to be persisted
     * @return true if this operation succeeded
     */
    private boolean insertOrUpdate(SQLiteDatabase db, Location location) {
        // REPLACE deletes a conflicting row before inserting, so any column not set in
        // toContentValues falls back to its default.
        long modified = db.insertWithOnConflict(
                "locations",
                null,
                toContentValues(location),
                SQLiteDatabase.CONFLICT_REPLACE);

        // insertWithOnConflict returns -1 on failure and the new row id otherwise. The log names
        // refid because no id is written for a location.
        if (modified > 0)
            return true;
        else
            Log.w(TAG, "Failed to insert or update item with id " + location.refid);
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
     * Deletes the table entries with given reference id
     * @param db The database
     * @param id Reference id of the table entries to be deleted
     * @return true if this operation succeeded
     */
    private boolean delete(SQLiteDatabase db, String id) {
        // One call removes every location sharing this refid. The count covers all of them, and 0
        // means none existed.
        int success = db.delete("locations",
                "refid=?",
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
        db.delete("locations", null, null);
        close();
    }

    @Override
    protected ContentValues toContentValues(Location item) {
        ContentValues values = new ContentValues();
        values.put("address", item.address);
        values.put("zip", item.zip);
        values.put("town", item.town);
        values.put("country", item.country);
        values.put("latitude", item.latitude);
        values.put("longitude", item.longitude);
        values.put("refid", item.refid);

        return values;
    }

    @Override
    protected Location cursorToItem(Cursor cursor) {
        Location location = new Location();
        location.address = cursor.getString(cursor.getColumnIndex("address"));
        location.zip = cursor.getString(cursor.getColumnIndex("zip"));
        location.town = cursor.getString(cursor.getColumnIndex("town"));
        location.country = cursor.getString(cursor.getColumnIndex("country"));
        location.latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
        location.longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
        location.refid = cursor.getString(cursor.getColumnIndex("refid"));

        return location;
    }
}
